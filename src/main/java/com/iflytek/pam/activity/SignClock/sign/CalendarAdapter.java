/*
 * Builds a 42-cell month grid for a calendar view and shows each day's clock-in and clock-out
 * times under its date. The constructor allocates the cell array and works out the target month
 * from today's date plus a month offset. It then fills each cell with "day-month" text through
 * getCalendar and getweek, and indexes the sign records by yyyy-MM-dd in two maps. getView,
 * getSignTime and getDateStr rebuild that same key from a cell's text and look it up in both maps.
 * getView and the first and last date getters read cells against showYear, while getDateStr and
 * getMonthByClickItem use currentYear and currentMonth.
 */
package com.iflytek.pam.activity.SignClock.sign;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.pam.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private boolean isLeapyear = false; // 是否为闰年
    private int daysOfMonth = 0; // 某月的天数
    /**
     * Index of the cell holding day 1, which is also the number of leading previous-month cells;
     * getweek, getStartPositon and getEndPosition all depend on it.
     */
    private int dayOfWeek; // 具体某一天是星期几
    /**
     * Only used to number the leading cells: the first of them shows lastDaysOfMonth - dayOfWeek +
     * 1.
     */
    private int lastDaysOfMonth = 0; // 上一个月的总天数
    private Context context;
    /**
     * Created in initCalendarAdapter; getCalendar calls into it, so the grid can only be filled
     * after construction has set it.
     */
    private SpecialCalendar sc = null;

    private String currentYear = ""; //当前年
    private String currentMonth = ""; //当前月
    private String showYear = ""; // 用于在头部显示的年份
    private String showMonth = ""; // 用于在头部显示的月份
    private String animalsYear = "";
    private String leapMonth = ""; // 闰哪一个月
    /**
     * 异常次数
     */
    private int unusualSum;
    private String sys_year = ""; //系统当前时间
    private String sys_month = "";
    private String sys_day = "";

    /**
     * Key format shared by both time maps; parsing and formatting with it turns a cell date such
     * as yyyy-3-5 into yyyy-03-05, matching the keys built in selectThreeMonthSignData.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    //上班打卡的时间显示哈希表
    private HashMap<String, String> sub1TimetxtMap;
    //下班打卡的时间显示哈希表
    private HashMap<String, String> sub2TimetxtMap;

    /**
     * One "day-month" string per cell, six rows of seven; padding cells use month - 1 or month +
     * 1, so the month part can be 0 in a January grid or 13 in a December grid.
     */
    private String[] dayNumbers;

    /**
     * Order matters: dayNumbers must exist before initCalendarAdapter fills it. Any exception
     * while indexing records is caught and printed, so the maps keep whatever was stored before it
     * and the adapter still builds.
     */
    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, List<SignRecordInfo> mSignRecordList) {
        sub1TimetxtMap = new HashMap<>();
        sub2TimetxtMap = new HashMap<>();

        dayNumbers = new String[42];

        initCalendarAdapter(context, rs, jumpMonth, jumpYear);

        try {
            selectThreeMonthSignData(mSignRecordList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records are skipped when null or when clockDate is not exactly 8 chars (yyyyMMdd). A
     * clock-in or clock-out time that is missing or shorter than 4 chars, such as "未打卡", is kept
     * as it is.
     */
    private void selectThreeMonthSignData(List<SignRecordInfo> mSignRecordList) {
        unusualSum = 0;
        for (SignRecordInfo info : mSignRecordList) {
            if (info != null && info.getClockDate().length() == 8) {
                // e.g. yyyy0305 becomes yyyy-03-05, the same form dateFormat produces, so the grid
                // lookups find it.
                String date = info.getClockDate().substring(0, 4) + "-" + info.getClockDate().substring(4, 6) + "-"
                        + info.getClockDate().substring(6, 8);
                String in = info.getClockInTime(), out = info.getClockOutTime();
                // Only the first four characters are used, so 0855 and 085530 both become 08:55.
                String start = in == null || in.length() < 4 ? in : in.substring(0, 2) + ":" + in.substring(2, 4);
                String end = out == null || out.length() < 4 ? out : out.substring(0, 2) + ":" + out.substring(2, 4);
                // A later record for the same date replaces the earlier one in both maps.
                sub1TimetxtMap.put(date, start);
                sub2TimetxtMap.put(date, end);
            }
        }
    }

    private void initCalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear) {
        Date date = new Date();
        // Unpadded pattern, so the split below yields plain numbers such as yyyy-3-5.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String currentDate = sdf.format(date); // 当期日期
        int year_c = Integer.parseInt(currentDate.split("-")[0]);
        int month_c = Integer.parseInt(currentDate.split("-")[1]);
        int day_c = Integer.parseInt(currentDate.split("-")[2]);
        sysTime(year_c, month_c, day_c);

        this.context = context;
        sc = new SpecialCalendar();

        int year = year_c + jumpYear;
        int month = month_c + jumpMonth;
        // 年份只由月份偏移推算
        if (month > 0) {
            // e.g. current month 11 with jumpMonth 3 gives 14, and 14 % 12 = 2 in year_c + 1; a
            // sum of exactly 24 takes this branch and becomes December of year_c + 1.
            if (month % 12 == 0) {
                year = year_c + month / 12 - 1;
                month = 12;
            } else {
                year = year_c + month / 12;
                month = month % 12;
            }
        } else {
            // Java's / and % truncate toward zero: a sum of 0 gives December of year_c - 1, -3
            // gives September of year_c - 1, and -13 gives November of year_c - 2.
            year = (year_c - 1) + month / 12;
            month = month % 12 + 12;
            if (month % 12 == 0) {
            }
        }

        // These hold the computed target month, not the system date.
        currentYear = String.valueOf(year);// 得到当前的年份
        currentMonth = String.valueOf(month);
        getCalendar(year, month);

    }

    private void sysTime(int year, int month, int day) {
        sys_year = String.valueOf(year);
        sys_month = String.valueOf(month);
        sys_day = String.valueOf(day);
    }

    static class ViewHolder {
        static TextView dateTextView;
        static TextView startWorkTimeTextView;
        static TextView offWorkTimeTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is reused as it is, so every text and colour below is set again on each
        // call and nothing carries over from the cell it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
        }

        TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
        TextView startWorkTimeTextView = (TextView) convertView.findViewById(R.id.startWorkTimeTextView);
        TextView offWorkTimeTextView = (TextView) convertView.findViewById(R.id.offWorkTimeTextView);

        // e.g. cell "5-3" with showYear yyyy gives yyyy-3-5; a padding cell with month 0 or 13
        // relies on the lenient default parse rolling into the next or previous year.
        String strDate = showYear + "-" + dayNumbers[position].split("\\-")[1] + "-"
                + dayNumbers[position].split("\\-")[0];
        try {
            Date date = dateFormat.parse(strDate);
            strDate = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateTextView.setText(dayNumbers[position].split("\\-")[0]);
        String sub1Timetxt = sub1TimetxtMap.get(strDate);
        // A date with no record, a null time, or the text null is shown as a single space.
        if (sub1Timetxt == null || sub1Timetxt.equals("null")) {
            sub1Timetxt = " ";
        }

        String sub2Timetxt = sub2TimetxtMap.get(strDate);
        if (sub2Timetxt == null || sub2Timetxt.equals("null")) {
            sub2Timetxt = " ";
        }

        startWorkTimeTextView.setText(sub1Timetxt);
        offWorkTimeTextView.setText(sub2Timetxt);

        startWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
        startWorkTimeTextView.setTextColor(Color.parseColor("#999999"));
        offWorkTimeTextView.setBackgroundColor(Color.TRANSPARENT);
        offWorkTimeTextView.setTextColor(Color.parseColor("#999999"));

        // 设置周末的颜色
        if (position % 7 == 0 || position % 7 == 6) {
            // The first and last column of each seven-cell row get the grey weekend colour.
            dateTextView.setTextColor(Color.parseColor("#999999"));
        } else {
            dateTextView.setTextColor(context.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    public void getCalendar(int year, int month) {
        isLeapyear = sc.isLeapYear(year); // 是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数
        getweek(year, month);

    }

    private void getweek(int year, int month) {
        int j = 1;
        // 得到当前月的所有日程日期(这些日期需要标记)
        for (int i = 0; i < dayNumbers.length; i++) {
            // e.g. dayOfWeek 3, lastDaysOfMonth 30, daysOfMonth 31 and month 5 give cells 0-2 as
            // 28-4 to 30-4, cells 3-33 as 1-5 to 31-5, and cells 34-41 as 1-6 to 8-6.
            if (i < dayOfWeek) { // 前一个月
                int temp = lastDaysOfMonth - dayOfWeek + 1;
                dayNumbers[i] = (temp + i) + "-" + (month - 1);

            } else if (i < daysOfMonth + dayOfWeek) { // 本月
                String day = String.valueOf(i - dayOfWeek + 1); // 得到的日期

                dayNumbers[i] = (i - dayOfWeek + 1) + "-" + month;

                // 对于当前月才去标记当前日期
                if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month))
                        && sys_day.equals(day)) {

                }
                // Repeated for each day of the month with the same values; this is where the
                // header year and month, and the year getView keys on, are set.
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));

            } else { // 下一个月
                dayNumbers[i] = j + "-" + (month + 1);
                j++;
            }
        }

    }

    public String getUnusualSum() {
        return unusualSum + "";
    }

    /**
     * Normalises strDate as getView does and returns "in-out", with a missing entry, 未打卡 or 已维护
     * left as an empty part, e.g. 08:55 and 未打卡 give "08:55-".
     */
    public String getSignTime(String strDate) {
        try {
            Date date = dateFormat.parse(strDate);
            strDate = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String sub1timetxt = sub1TimetxtMap.get(strDate);
        String sub2timetxt = sub2TimetxtMap.get(strDate);

        String[] nums = new String[] { "", "" };

        if (sub1timetxt != null) {
            if (sub1timetxt.equals("未打卡") || sub1timetxt.equals("已维护")) {
                nums[0] = "";
            } else {
                nums[0] = sub1timetxt;
            }
        }
        if (sub2timetxt != null) {
            if (sub2timetxt.equals("未打卡") || sub2timetxt.equals("已维护")) {
                nums[1] = "";
            } else {
                nums[1] = sub2timetxt;
            }
        }

        return nums[0] + "-" + nums[1];
    }

    public String getisunusual(int poistion) {

        String strDate = currentYear + "-" + dayNumbers[poistion].split("\\-")[1] + "-"
                + dayNumbers[poistion].split("\\-")[0];
        try {
            Date date = dateFormat.parse(strDate);
            strDate = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String[] nums = new String[]{"0", "0"};

        nums[0] = "3";
        nums[1] = "3";

        return nums[0] + nums[1];
    }

    /**
     * Returns year-month-day=周X=in=out; a missing time appears as the text null through string
     * concatenation.
     */
    public String getDateStr(int poistion) {

        String strDate = currentYear + "-" + dayNumbers[poistion].split("\\-")[1] + "-"
                + dayNumbers[poistion].split("\\-")[0];
        Date date = null;
        try {
            date = dateFormat.parse(strDate);
            strDate = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the cases below map
        // to 日 through 六.
        Calendar c = Calendar.getInstance();
        String Week = "周";
        c.setTime(date);
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                Week += "日";
                break;
            case 2:
                Week += "一";
                break;
            case 3:
                Week += "二";
                break;
            case 4:
                Week += "三";
                break;
            case 5:
                Week += "四";
                break;
            case 6:
                Week += "五";
                break;
            case 7:
                Week += "六";
                break;
        }

        // The year and month here come from currentYear and currentMonth, while the weekday and
        // times above use the month stored in the cell.
        return currentYear + "-" + currentMonth + "-" + dayNumbers[poistion].split("\\-")[0] + "=" + Week + "="
                + sub1TimetxtMap.get(strDate) + "=" + sub2TimetxtMap.get(strDate);
    }

    /**
     * 点击每一个item时返回item中的日期
     */
    public String getDateByClickItem(int position) {
        return dayNumbers[position];
    }

    /**
     * e.g. a leading cell in a May grid gives "30-4------5".
     */
    public String getMonthByClickItem(int position) {
        return dayNumbers[position] + "------" + currentMonth;

    }

    /**
     * 在点击gridView时，得到这个月中第一天的位置
     */
    public int getStartPositon() {
        // Index of day 1 shifted by seven, e.g. dayOfWeek 3 gives 10.
        return dayOfWeek+7;
    }

    /**
     * 在点击gridView时，得到这个月中最后一天的位置
     */
    public int getEndPosition() {
        // Same seven-cell shift, e.g. dayOfWeek 3 and 31 days give 40.
        return (dayOfWeek + daysOfMonth + 7 - 1);
    }

    @Override
    public int getCount() {
        // Always 42, one per cell, whatever the month's length.
        return dayNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getShowYear() {
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    /**
     * showYear is filled while the grid is built during construction, so the parse has a number to
     * read after that.
     */
    public int getIntShowYear() {
        return Integer.parseInt(showYear);
    }

    public String getShowMonth() {
        return showMonth;
    }

    public int getIntShowMonth() {
        return Integer.parseInt(showMonth);
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    public String getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }

    /**
     * 获取显示日历的第一天日期
     */
    public String getFirstDate() {
        // Cell 0 is the first padding day, which can fall in the previous month or year.
        return cellDate(dayNumbers[0]);
    }

    /**
     * 获取显示日历的最后一天日期
     */
    public String getEndDate() {
        // Cell 41 is the last next-month padding day, e.g. 8-6 in the example above gives
        // yyyy0608.
        return cellDate(dayNumbers[41]);
    }

    /**
     * A cell's date as yyyyMMdd, e.g. cell "5-3" gives showYear + "0305". The month 0 or 13 of a
     * January or December view rolls into the year before or after.
     */
    private String cellDate(String cell) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(showYear), Integer.parseInt(cell.split("\\-")[1]) - 1,
                Integer.parseInt(cell.split("\\-")[0]));
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

}
