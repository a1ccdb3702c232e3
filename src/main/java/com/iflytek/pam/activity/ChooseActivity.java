/*
 * Shows a list of ChooseVo options passed in by the caller and returns the tapped one as the
 * activity result. The caller supplies the list under the data extra, plus optional title, type
 * and selected extras. The selected value goes to ChooseAdapter, and the type is sent back
 * unchanged so the caller can tell which choice has returned. The activity registers itself with
 * PAMApplication on create and unregisters on destroy.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.adapter.ChooseAdapter;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.ChooseVo;

import java.util.ArrayList;

public class ChooseActivity extends BaseActivity {
    /**
     * 标题key
     */
    public static final String KEY_TITLE = "title";
    /**
     * 选中内容key
     */
    public static final String KEY_SELECTED = "selected";
    /**
     * 码值
     */
    public static final int KEY_CODE = 100;
    /**
     * 类型key
     */
    public static final String KEY_TYPE = "type";
    /**
     * 返回按钮
     */
    @ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "onClick")
    private ImageButton back;
    /**
     * 确定按钮
     */
    @ViewInject(id = R.id.sure, listenerName = "onClick", methodName = "onClick")
    private TextView sure;
    /**
     * 列表中内容列表
     */
    @ViewInject(id = R.id.choose)
    private ListView listView;
    /**
     * 标题
     */
    @ViewInject(id = R.id.title)
    private TextView titleTv;
    /**
     * 数据适配器
     */
    private ChooseAdapter adapter;

    private PAMApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age);
        // The list must be supplied, because the click listener uses each position directly as an
        // index into this same list.
        final ArrayList<ChooseVo> data = (ArrayList<ChooseVo>) getIntent().getSerializableExtra("data");
        String title = getIntent().getStringExtra(KEY_TITLE);
        final String type = getIntent().getStringExtra(KEY_TYPE);
        // A blank title leaves whatever text the layout already shows.
        if (StringUtils.isNotBlank(title)) {
            titleTv.setText(title);
        }
        String selected = getIntent().getStringExtra(KEY_SELECTED);
        application = (PAMApplication)getApplicationContext();
        // Registration here is paired with deleteActivity in onDestroy.
        if(application != null){
        	application.addActivity(this);
        }
        adapter = new ChooseAdapter(this, data, selected);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ChooseVo chooseVo = data.get(position);
                Intent intent = new Intent();
                intent.putExtra("data", chooseVo);
                intent.putExtra(KEY_TYPE, type);
                // The picked item goes back under data with the type sent back unchanged; leaving
                // through back_btn finishes without setResult, so the caller gets RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 返回按钮或者确定按钮的点击事件
     *
     * @param v
     */
    public void onClick(View v) {
        // Only back_btn is handled here; clicks on sure also arrive but fall to default.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
    	// The activity unregisters before super.onDestroy, matching the addActivity call in
    	// onCreate.
    	if(application != null){
        	application.deleteActivity(this);
        }
        super.onDestroy();
    }
}
