package com.iflytek.pam.base;

import com.iflytek.android.framework.base.BaseActivity;

/**
 * 大多数原生页面的基类：注解注入控件、登记到 ActivityTack 都由 BaseActivity 完成，
 * 各页面自己设置布局和标题栏。
 */
public class RootActivity extends BaseActivity {
}
