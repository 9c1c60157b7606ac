/*
 * Decides whether a given date is a day off, using a holiday table of start dates with their
 * lengths in days and a table of make-up working days. A lazily created singleton fills both
 * tables in init. isHoliday checks the holiday table first, then the working-day table, and only
 * then treats Saturday and Sunday as days off. todayIsHoliday feeds the current local date into
 * the same check.
 */
package com.prireza.sdks.norteria;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 判断今天之内的日期是否为节假日，需要更新最新的放假日期。
 * 节假日表Map：KEY-日期，VALUE:假期天数
 * 周末表Map:KEY-日期（因节假日调休而需要上班的日期），VALUE-天数。
 */
public class HolidayUtil {
    private final static String TAG = "HolidayUtil";
    /**
     * Null until the first getInstance call, which creates the instance and fills it.
     */
    private static HolidayUtil mHolidayUtil;
    HashMap<String, Integer> holiday_map; //节假日表
    HashMap<String, Integer> workday_map; //周末表，本来是放假但是作为周末上班的日期。

    public static HolidayUtil getInstance() {
        if (mHolidayUtil == null) {
            mHolidayUtil = new HolidayUtil();
            // init must run before isHoliday because both maps stay null until it does, so an
            // instance made with new and never initialised throws NullPointerException in
            // isHoliday.
            mHolidayUtil.init();

        }
        return mHolidayUtil;

    }

    /**
     * Replaces both maps with new ones, so calling it again drops any entries added since. Keys
     * must follow the yyyy-MM-dd pattern that isHoliday parses.
     */
    public  void init() {

        holiday_map = new HashMap<>();
        workday_map = new HashMap<>();
        //节假日：新年元旦
        holiday_map.put("2020-01-01", 1);
        //节假日：春节
        holiday_map.put("2020-01-24", 7);
        //节假日：清明
        holiday_map.put("2020-04-04", 3);
        //节假日：劳动节
        holiday_map.put("2020-05-01", 5);
        //节假日：端午
        holiday_map.put("2020-06-25", 3);
        //节假日：中秋国庆
        holiday_map.put("2020-10-01", 8);


        //周末：春节
        workday_map.put("2020-01-19", 1);
        workday_map.put("2020-02-01", 1);

        //周末：劳动节
        workday_map.put("2020-04-26", 1);
        workday_map.put("2020-05-09", 1);

        //周末：端午
        workday_map.put("2020-06-28", 1);
        //周末：中秋国庆
        workday_map.put("2020-09-27", 1);
        workday_map.put("2020-10-10", 1);




    }

    /**
     *  判断今天是否节假日，可调休至周末。
     * @return false 不为节假日，true 是节假日
     */
    public boolean todayIsHoliday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 gives the 1 to 12 month that isHoliday expects,
        // and isHoliday subtracts it again.
        return isHoliday(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * 判断指定时间是否在节假日内，可调休至周末
     *
     * @return true 是节假日，false 不为节假日
     */
    public boolean isHoliday(int year, int month, int day) {
        boolean isHoliday = false;
        //获取指定日期。
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the time of day stays at the current time, while
        // each parsed table start is local midnight.
        calendar.set(year, month - 1, day);

        //遍历节假日表
        Iterator<Map.Entry<String, Integer>> iterator_holiday = holiday_map.entrySet().iterator();
        while (iterator_holiday.hasNext()) {
            Map.Entry<String, Integer> entry = iterator_holiday.next();
            String date_str = entry.getKey();
            int days = entry.getValue();

            // The date is parsed in the default time zone, the same zone that Calendar.getInstance
            // uses.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = formatter.parse(date_str);
                Calendar calendar_start = Calendar.getInstance();
                Calendar calendar_end = Calendar.getInstance();
                calendar_start.setTime(date);
                calendar_end.setTime(date);
                calendar_end.add(Calendar.DAY_OF_MONTH, days);
                // Each entry covers the half-open span from its start to start plus days. For
                // 2020-01-24 with 7 days, the end is 2020-01-31 00:00, so any time on 2020-01-30
                // matches and 2020-01-31 does not.
                if (calendar.equals(calendar_start) || (calendar.after(calendar_start) && calendar.before(calendar_end))) {
                    // The holiday table is checked first, so a date listed in both tables counts
                    // as a holiday.
                    return true;
                }


            } catch (ParseException e) {
                // An unparsable key only prints a stack trace, and the loop moves on to the next
                // entry.
                e.printStackTrace();
            }


        }

        //遍历周末表
        Iterator<Map.Entry<String, Integer>> iterator_workday = workday_map.entrySet().iterator();
        while (iterator_workday.hasNext()) {
            Map.Entry<String, Integer> entry = iterator_workday.next();
            String date_str = entry.getKey();
            int days = entry.getValue();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = formatter.parse(date_str);
                Calendar calendar_start = Calendar.getInstance();
                Calendar calendar_end = Calendar.getInstance();
                calendar_start.setTime(date);
                calendar_end.setTime(date);
                calendar_end.add(Calendar.DAY_OF_MONTH, days);
                if (calendar.equals(calendar_start) || (calendar.after(calendar_start) && calendar.before(calendar_end))) {

                    // A match here overrides the weekend rule. For example, 2020-02-01 is a
                    // Saturday, but it is listed as a working day, so the method returns false.
                    return false;
                }


            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
        //不在两张表中的日期，周六、周日为节假日
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Dates in neither table, including other years, fall back to this rule.
        if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY){
            // Example: 2020-03-07 is in neither table and falls on a Saturday, so it returns true,
            // while a Wednesday outside both tables returns false.
            isHoliday = true;
        }


        return isHoliday;

    }

    /**
     * Both results are discarded, so the only output comes from stack traces of bad keys.
     */
    public static void main(String[] args) {
        HolidayUtil.getInstance().todayIsHoliday();
        HolidayUtil.getInstance().isHoliday(2020,1,1);
    }


}
