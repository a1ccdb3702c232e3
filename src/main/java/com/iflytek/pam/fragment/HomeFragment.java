/*
 * Home tab fragment that shows home.html in a hybrid web view and connects page actions and
 * account events to the hosting HomeActivity. createView builds the handler, request helper and
 * DAO and reads the stored token. The page is loaded lazily the first time the fragment is shown.
 * Page actions from HomePlugin go through mHandler to handleMessage, while bus events in
 * excuteAction1 and excuteAction3 update the token and call the activity's tab refresh methods.
 * isRepeat is the shared flag that decides whether the next showing reloads the page.
 */
package com.iflytek.pam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.R;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.customview.CustomDataStatusView;
import com.iflytek.pam.dao.CIPAccountDao;
import com.iflytek.pam.domain.CIPAccount;
import com.iflytek.pam.util.MessageBus;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.VolleyUtil;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HomeFragment extends BaseWebFragment implements Handler.Callback {

    public static final String START_DOWNLOAD_SERVICE = "start_download_service";
    public static final String REFRESH_MINE = "refresh_mine";
    public static final String AUTO_SERICE = "auto_serice";
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    private static final int REQUEST_CUSTOM = 999;
    private VolleyUtil mVolleyUtil;
    private Gson gson;
    private CIPAccountDao cipAccountDao;
    private PAMApplication application;

    /**
     * 用户访问令牌
     */
    private String token = "";
    private String areaId = "";

    private Handler mHandler;

    private CustomDataStatusView statusView;
    private LinearLayout webLayout;
    private HomeActivity activity = null;
    private boolean isFirst = true;
    private ArrayList<String> addList = new ArrayList<String>();
    private ArrayList<String> deleteList = new ArrayList<String>();
    public String areaCode = "";

    private boolean isRepeat = false;

    private boolean autoService = false;

    private String str = "该版本是强制更新版本，请确认更新";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host unconditionally, so this fragment may only be attached to a HomeActivity;
        // any other host throws ClassCastException here.
        this.activity = (HomeActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for bus events for the whole fragment lifetime; onDestroy unregisters, and the
        // two calls must stay paired.
        mBasicBus.register(this);
    }

    @Override
    protected ViewGroup buildWebContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.home_web_view);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this.activity, mHandler);
        gson = new Gson();
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        cipAccountDao = new CIPAccountDao(getActivity());
        application = (PAMApplication) getActivity().getApplication();
        statusView = (CustomDataStatusView) rootView.findViewById(R.id.cdsv_data);
        statusView.setVisibility(View.GONE);
        webLayout = (LinearLayout) rootView.findViewById(R.id.home_web_view);
        CIPAccount account = cipAccountDao.getAccountByUserId(application.getString("userId"));
        // The token is taken only when a userId is stored and an account row exists for it; an
        // empty userId or no matching row leaves token as "".
        if (!TextUtils.isEmpty(application.getString("userId")))
            if (account != null)
                token = account.getToken();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // isRepeat starts false, so home.html is loaded once, the first time the fragment is
            // unhidden; later unhides skip the load until excuteAction1 clears the flag.
            if (!isRepeat) {
                isRepeat = true;
                loadUrl(PAMApplication.handleUrl("home.html"));
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Same one-shot load as onHiddenChanged, triggered by the visibility callback;
            // whichever callback fires first sets isRepeat, and the other then does nothing.
            if (!isRepeat) {
                isRepeat = true;
                loadUrl(PAMApplication.handleUrl("home.html"));
            }
        }
        super.onVisibilityChangedToUser(isVisibleToUser);
    }

    @Override
    protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> pluginEntries) {
        super.loadConfig(context, preferences, pluginEntries);
        // Registers HomePlugin under the service name "HomePlugin" so that calls from the page
        // using that name reach its execute method.
        pluginEntries.add(new PluginEntry("HomePlugin", new HomePlugin()));
    }

    @Subscribe
    public void excuteAction1(CIPAccount account) {
        // A CIPAccount posted on the bus clears isRepeat so home.html reloads the next time this
        // tab is shown, refreshes three activity tabs and adopts the account's token.
        isRepeat = false;
        ((HomeActivity) getActivity()).changeService();
        ((HomeActivity) getActivity()).changeMine();
        ((HomeActivity) getActivity()).changeDiscover();
        token = account.getToken();
    }

    @Subscribe
    public void excuteAction3(String success) {
        ((HomeActivity) getActivity()).changeService();
        ((HomeActivity) getActivity()).changeDiscover();
        // Every String posted on the bus refreshes the service and discover tabs; only
        // "exit_login" also drops the token and runs loginOut() in the page.
        if (StringUtils.isNotBlank(success) && "exit_login".equals(success)) {
            token = "";
            mAppView.loadUrl("javascript: loginOut()");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
    }

    public class HomePlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            boolean isAction = false;
            // Only "familyClick" is handled, and any other action returns false. The work is
            // posted to mHandler so the activity call runs in handleMessage on the handler's
            // thread.
            if (StringUtils.isEquals("familyClick", action)) {
                isAction = true;
                mHandler.sendEmptyMessage(12407);
            }
            return isAction;
        }
    }

    @Override
    public void onDestroy() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        mBasicBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // An empty message carries a null obj, and casting null succeeds, so the 12407 case runs
        // without a result.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case 12407:
                ((HomeActivity) getActivity()).jumpServiceFragment();
                break;
        }
        return false;
    }
}
