/*
 * Shows a month calendar of attendance records. getSignRecord sends the shown date range through
 * VolleyUtil; the reply comes back to handleMessage as a SoapResult. It is parsed into
 * signRecordInfos, and showSignInfo builds a CalendarAdapter on a new GridView and swaps it into
 * the ViewFlipper. The previous/next buttons and taps on cells from a neighbouring month change
 * jumpMonth, rebuild the grid with the records already held and copy the adapter's first and end
 * dates. Then they request that range again. jumpMonth, startDate, endDate and mCalendarAdapter
 * are the state these steps share.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.pam.R;
import com.iflytek.pam.activity.SignClock.business.IflySetting;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignRecordActivity extends BaseActivity implements Handler.Callback,
        AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
    private ImageButton back_btn;
    @ViewInject(id = R.id.btn_prev_month)
    private LinearLayout mPrevMonthLayout;
    @ViewInject(id = R.id.btn_next_month)
    private LinearLayout nNextLayout;
    @ViewInject(id = R.id.tv_month)
    private TextView mTopMonthText;
    @ViewInject(id = R.id.flipper)
    private ViewFlipper mflipper;

    private PAMApplication iFlyApp = null;
    private CalendarAdapter mCalendarAdapter = null;
    private GridView gridView = null;
    private int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
    /**
     * Passed to every CalendarAdapter but set only here and in onDestroy; month moves change
     * jumpMonth alone.
     */
    private int jumpYear = 0;
    /**
     * Today's year, month and day, parsed once in the constructor; addTextToTopTextView and
     * onItemClick compare the shown month against them.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Unpadded pattern: the constructor splits its output on '-', and a month such as May comes
     * out as 5, not 05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    private IflySetting mIflySetting = IflySetting.getInstance();

    /**
     * Records from the latest successful reply; null until one arrives, then reused unchanged when
     * the month moves locally.
     */
    List<SignRecordInfo> signRecordInfos = null;
    private Gson gson = new Gson();
    private JsonParser jsonParser = new JsonParser();
    private VolleyUtil mVolleyUtil;
    private Handler mHandler;
    /**
     * Query range for getSignRecord: empty on the first request, then filled from the adapter's
     * getFirstDate and getEndDate after each grid change.
     */
    private String startDate = "";
    private String endDate = "";

    /**
     * 构造时记录当前的年、月、日
     */
    public SignRecordActivity() {
        Date date = new Date();

        String currentDate = sdf.format(date); //当期日期
        // Splitting on '-' gives year, month and day in that order.
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iFlyApp = (PAMApplication) getApplication();
        setContentView(R.layout.activity_sign_record);

        // initData must come first, because initView sends the first request through mVolleyUtil.
        initData();
        initView();
    }

    private void initData() {
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
    }

    private void initView() {
        setListener();
        // The first request goes out with empty startDate and endDate.
        getSignRecord();
        isShowButtomView(true);

    }

    public void clickDeal(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private void showSignInfo() {
        // Only a null list, meaning no reply has been parsed yet, shows the toast; an empty list
        // still builds a calendar.
        if (signRecordInfos == null) {
            BaseToast.showToastNotRepeat(getApplicationContext(), "考勤记录为空", SysCode.TOAST_TIME);
        } else {
            addGridView(); // 添加一个gridView
            // The adapter is rebuilt with the current jumpMonth and jumpYear, so the fetched
            // records land on the month the user moved to.
            mCalendarAdapter = new CalendarAdapter(this, getResources(),
                    jumpMonth, jumpYear, signRecordInfos);
            gridView.setAdapter(mCalendarAdapter);
            // 获取当前显示日期的查询日期
            startDate = mCalendarAdapter.getFirstDate();
            endDate = mCalendarAdapter.getEndDate();

            // With a grid already shown, the new one goes in at index 1, the flipper steps to it
            // and the old grid at index 0 is removed, leaving one child; the very first grid is
            // simply added.
            if (mflipper.getChildCount() > 0) {
                mflipper.addView(gridView, 1);
                mflipper.showPrevious();
                mflipper.removeViewAt(0);
            } else {
                mflipper.addView(gridView, 0);
            }
            addTextToTopTextView(mTopMonthText); // 将当月显示在头标题中

        }
    }

    private void isShowButtomView(boolean isShow) {
        // true sends what = 2 and false sends 1; the message is dropped when ConstantSetting holds
        // no handler.
        Message message = new Message();
        if (isShow) {
            message.what = 2;
        } else {
            message.what = 1;
        }
        if (ConstantSetting.mButtomViewHandle != null) {
            ConstantSetting.mButtomViewHandle.sendMessage(message);
        }
    }

    /**
     * 监听下一月,前一月等。
     */
    private void setListener() {

        // Each click first moves the grid locally with the old records; nextMonth and prevMonth
        // must run before getSignRecord because they set the startDate and endDate it sends.
        nNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth(); // 下一个月
                getSignRecord();
            }
        });

        mPrevMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevMonth(); // 上一个月
                getSignRecord();

            }
        });
    }

    /**
     * 移动到下一月，同时本月在头标题显示（进入当前月，那么下一月按钮不可点击）
     */
    private void nextMonth() {
        // No calendar is shown yet (no reply, or it failed): the caller's request asks again.
        if (mCalendarAdapter == null) {
            return;
        }
        // The shown month as year-month text, parsed with the same yyyy-MM pattern as today's
        // month so the two can be compared.
        String currentDate = mCalendarAdapter.getShowYear() + "-"
                + mCalendarAdapter.getShowMonth();
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        String nowMouth = dateFormat.format(date);
        try {
            Date currentMouthdate = dateFormat.parse(currentDate);
            Date nowMouthdate = dateFormat.parse(nowMouth);
            int months = DateUtil.getMonths(currentMouthdate, nowMouthdate);
            // A result of 0 from DateUtil.getMonths ends the move before jumpMonth changes.
            if (months == 0) {
                return;
            }
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the move goes ahead without the
            // check.
            e.printStackTrace();
        }
        // Shows and re-enables the previous button that prevMonth may have hidden.
        mPrevMonthLayout.setVisibility(View.VISIBLE);
        mPrevMonthLayout.setEnabled(true);
        addGridView(); // 添加一个gridView
        jumpMonth++; // 下一个月
        mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
                jumpYear, signRecordInfos);
        gridView.setAdapter(mCalendarAdapter); // 设置适配器
        // 获取当前显示日期的查询日期
        startDate = mCalendarAdapter.getFirstDate();
        endDate = mCalendarAdapter.getEndDate();

        // The new grid goes in at index 1, the flipper steps forward to it and the old grid at
        // index 0 is removed.
        mflipper.addView(gridView, 1);
        mflipper.showNext();
        mflipper.removeViewAt(0);
        addTextToTopTextView(mTopMonthText); // 移动到下一月后，将当月显示在头标题中
    }

    /**
     * 移动到上一个月，同时本月在头标题中显示
     */
    private void prevMonth() {
        if (mCalendarAdapter == null) {
            return;
        }
        String currentDate = mCalendarAdapter.getShowYear() + "-"
                + mCalendarAdapter.getShowMonth();
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        String nowMouth = dateFormat.format(date);
        try {
            Date currentMouthdate = dateFormat.parse(currentDate);
            Date nowMouthdate = dateFormat.parse(nowMouth);
            int months = DateUtil.getMonths(currentMouthdate, nowMouthdate);
            // A result of 1 hides the previous button but still makes the move; 2 ends the method
            // with no change.
            if (months == 1) {
                mPrevMonthLayout.setVisibility(View.INVISIBLE);
            }
            if (months == 2) {
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Next is made visible; addTextToTopTextView hides it again only if the new month equals
        // today's month.
        nNextLayout.setVisibility(View.VISIBLE);
        addGridView(); // 添加一个gridView
        jumpMonth--; // 上一个月
        mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
                jumpYear, signRecordInfos);
        gridView.setAdapter(mCalendarAdapter); // 设置适配器
        // 获取当前显示日期的查询日期
        startDate = mCalendarAdapter.getFirstDate();
        endDate = mCalendarAdapter.getEndDate();

        mflipper.addView(gridView, 1);
        mflipper.showPrevious();
        mflipper.removeViewAt(0);
        addTextToTopTextView(mTopMonthText); // 移动到上一月后，将当月显示在头标题中

    }

    /**
     * 在头部显示年月
     *
     * @param view
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        textDate.append(mCalendarAdapter.getShowYear()).append("年")
                .append(mCalendarAdapter.getShowMonth()).append("月")
                .append("\t");
        // Year and month are joined with no separator and compared as text with year_c and month_c
        // joined the same way; a match colours the title ben_color and hides the next button, any
        // other month gets sys_color and shows it.
        String moth = mCalendarAdapter.getShowYear() + ""
                + mCalendarAdapter.getShowMonth();
        String now = year_c + "" + month_c;
        if (moth.equalsIgnoreCase(now)) {
            view.setTextColor(getResources()
                    .getColor(R.color.ben_color));
            nNextLayout.setVisibility(View.INVISIBLE);
        } else {
            view.setTextColor(getResources()
                    .getColor(R.color.sys_color));
            nNextLayout.setVisibility(View.VISIBLE);
        }
        view.setText(textDate);
    }

    /**
     * 添加gridView
     */
    private void addGridView() {
        // A fresh GridView is inflated on every change because the flipper still holds the old one
        // until it is removed; this activity receives its item clicks.
        gridView = (GridView) View.inflate(this, R.layout.calendar_gridview,
                null);

        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // jumpMonth and jumpYear go back to 0, and the content view is replaced with an empty
        // layout.
        jumpMonth = 0;
        jumpYear = 0;

        setContentView(R.layout.view_null);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        // nums must hold at least two characters or substring throws; its first two characters
        // become the two tags.
        String nums = mCalendarAdapter.getisunusual(position);
        String work_tag = nums.substring(0, 1);
        String abnormal_tag = nums.substring(1, 2);

        String dateStr = mCalendarAdapter.getDateByClickItem(position);
        // A shown year after year_c moves back a month. Otherwise the month field of the clicked
        // cell's date decides: showing month 5, a cell dated in month 4 moves back, month 6 moves
        // forward, month 5 stays. Each move is followed by a new request.
        if (mCalendarAdapter.getIntShowYear() > year_c) {
            this.prevMonth();
            getSignRecord();
        } else if (mCalendarAdapter.getIntShowYear() == year_c
                || mCalendarAdapter.getIntShowYear() < year_c) {
            if (mCalendarAdapter.getIntShowMonth() > Integer
                    .parseInt(dateStr.split("\\-")[1])) {
                this.prevMonth();
                getSignRecord();
            } else if (mCalendarAdapter.getIntShowMonth() < Integer
                    .parseInt(dateStr.split("\\-")[1])) {
                this.nextMonth();
                getSignRecord();
            }
        }

    }

    /**
     * 判断项目是在前台还是后台
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as background.
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void getSignRecord() {
        Map<String, String> dto = new HashMap<String, String>();
        JsonObject jsonObject = new JsonObject();
        // pageDto is sent as a JSON string whose pageSize is the text "42", not a number.
        jsonObject.addProperty("pageSize", "42");
        dto.put("pageDto", jsonObject.toString());
        dto.put("userId", iFlyApp.getUserInfo().getUserDetail().getUserId());
        dto.put("startDate", startDate);
        dto.put("endDate", endDate);
        // HANDLER_FIRST must match the msg.what case in handleMessage, or the reply is ignored.
        mVolleyUtil.init("78f07aa3811640c9814cebebf34c5255", dto,
                SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "查询中。。。");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast runs before the switch, so every message sent to this handler must carry a
        // SoapResult.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case SysCode.HANDLE_MSG.HANDLER_FIRST:
                if (result.isFlag()) {
                    // The reply data must be a JSON object with a "result" array; Gson maps its
                    // elements to SignRecordInfo.
                    JsonObject jsonObject = jsonParser.parse(result.getData())
                            .getAsJsonObject();
                    JsonArray array = jsonObject.get("result").getAsJsonArray();
                    signRecordInfos = gson
                            .fromJson(
                                    array,
                                    new TypeToken<List<SignRecordInfo>>() {
                                    }.getType());
                    showSignInfo();
                } else {
                    BaseToast.showToastNotRepeat(this, result.getErrorName(),
                            SysCode.TOAST_TIME);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

}
