/*
 * Shows a web page whose address comes from the hosting activity's intent extra "extra_url", with
 * no bridge plugins beyond the base ones. createView reads the signed-in account and token and
 * stores the address. onActivityCreated then loads it, so the lifecycle order of those two
 * callbacks is what makes the page appear. Messages posted by VolleyUtil reach handleMessage but
 * are ignored. The bus registration made in onCreate is undone in onDestroy.
 */
package com.iflytek.pam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.customview.CustomDataStatusView;
import com.iflytek.pam.dao.CIPAccountDao;
import com.iflytek.pam.domain.CIPAccount;
import com.iflytek.pam.util.MessageBus;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import java.util.List;

public class UnanListFragment extends BaseWebFragment implements Handler.Callback {

    private LinearLayout webLayout;
    private CustomDataStatusView statusView;
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    private Gson gson;
    private String token = "";
    public boolean isRepeat = true;
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;
    private PAMApplication application;
    /**
     * Filled in createView and loaded in onActivityCreated. If the intent has no "extra_url",
     * getStringExtra returns null and this field becomes null.
     */
    public String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy on the same shared bus.
        mBasicBus.register(this);
    }

    @Override
    protected ViewGroup buildWebContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.service_web_view);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_unanlist, container, false);
        webLayout = (LinearLayout) v.findViewById(R.id.service_web_view);
        statusView = (CustomDataStatusView) v.findViewById(R.id.cdsv_data);
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(getActivity(), mHandler);
        gson = new Gson();
        cipAccountDao = new CIPAccountDao(getActivity());
        application = (PAMApplication) getActivity().getApplication();
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        // The token is set only when a userId is stored and its account exists. Otherwise it stays
        // "".
        if (!TextUtils.isEmpty(application.getString("userId")) && cipAccount != null)
            token = cipAccount.getToken();
        // Depends on the hosting activity's intent, so each activity instance decides which page
        // this fragment shows.
        url = getActivity().getIntent().getStringExtra("extra_url");
        return v;
    }

    @Override
    public void onActivityCreated(
            @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment lifecycle calls this after createView, so url is already read from the
        // intent when it is loaded here.
        loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Refreshes only after a RESULT_OK answer to INTENT_ROOTCODE.
            if (requestCode == SysCode.INTENT_CODE.INTENT_ROOTCODE) {
                Log.d("PoorFamily", "onActivityResult requestCode : " + requestCode);
                refresh();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> entries) {
        super.loadConfig(context, preferences, entries);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message falls to the empty default, and returning false leaves it to the plain
        // Handler, which also does nothing.
        switch (msg.what) {
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (mVolleyUtil != null) {
            // Dismissing the Volley helper first keeps late responses from being posted to
            // mHandler once the fragment is destroyed.
            mVolleyUtil.dismiss();
        }
        mBasicBus.unregister(this);
        super.onDestroy();
    }

}
