// Stand-in for the hybrid host's web fragment: the subclass's createView(...) plus an IFlyWebView in
// buildWebContainer(view), with the plugins of loadConfig(...) and the ConfigParser registry behind
// the page's bridge. onVisibilityChangedToUser(...) reports when the fragment starts/stops being
// seen: on resume/pause while not hidden, and on show/hide while resumed.
//
// Tests call a plugin the way a page does (see PluginBridge):
//   fragment.getAppView().getBridge().exec(service, action, argsJson, callbackId);
//   shadowOf(Looper.getMainLooper()).idle();
// and read the page's answer from shadowOf(fragment.getAppView()).getLastLoadedUrl().
package com.iflytek.mobilex.hybrid.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWebFragment extends Fragment implements ActivityInterface {
    protected IFlyWebView mAppView;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** The view group in view the web view goes into. */
    protected abstract ViewGroup buildWebContainer(View view);

    /** Adds this screen's own plugins to entries. */
    protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> entries) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        mAppView = new IFlyWebView(getActivity());
        List<PluginEntry> entries = new ArrayList<>();
        loadConfig(getActivity(), new IFlyPreferences(), entries);
        mAppView.init(this, entries);
        buildWebContainer(view).addView(mAppView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    public IFlyWebView getAppView() {
        return mAppView;
    }

    public void loadUrl(String url) {
        mAppView.loadUrl(url);
    }

    /** Loads the page shown again. */
    public void refresh() {
        if (mAppView != null && mAppView.getPageUrl() != null) {
            mAppView.loadUrl(mAppView.getPageUrl());
        }
    }

    public void onVisibilityChangedToUser(boolean isVisibleToUser) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisibilityChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onVisibilityChangedToUser(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            onVisibilityChangedToUser(!hidden);
        }
    }

    @Override
    public void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode) {
        mAppView.getBridge().expectResult(requestCode, plugin);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAppView != null && mAppView.getBridge() != null) {
            mAppView.getBridge().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (mAppView != null) {
            mAppView.destroy();
        }
        super.onDestroy();
    }
}
