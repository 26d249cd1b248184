/*
 * Converts between date strings and Date objects using three shared SimpleDateFormat patterns:
 * date only, date with seconds, and date with minutes. dateToStr turns a full timestamp into a
 * label for today, yesterday or the day before, or falls back to the timestamp without seconds.
 * The parse helpers return null on a ParseException rather than throwing, and all patterns use the
 * device's default time zone.
 */
package com.prirenix.it.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换类
 */
public class DateUtil {
    /**
     * Pattern letters are case-sensitive: MM is the month, mm the minutes, and HH the 24-hour
     * clock.
     */
    final static SimpleDateFormat formatdate = new SimpleDateFormat(  "yyyy-MM-dd" );
    final static SimpleDateFormat formatdateTime = new SimpleDateFormat(  "yyyy-MM-dd HH:mm:ss" );
    final static SimpleDateFormat formatDateTime = new SimpleDateFormat(  "yyyy-MM-dd HH:mm" );

    /**
     * 把<i>yyyy-MM-dd HH:mm:ss<i/> 格式化成指定的时间
     * @param dateStr
     * @return String
     */
    public static String dateToStr(String dateStr){
        // Expects "yyyy-MM-dd HH:mm:ss" split on a single space; the time part is cut at its last
        // colon, so 09:30:15 shows as 09:30.
        String str="";
        try {
            String currDate=DateUtil.getCurrDate();
            String []dateTimes= dateStr.split(" ");
            if(dateTimes[0].equals(currDate)){
                str="今天  "+dateTimes[1].substring(0, dateTimes[1].lastIndexOf(":"));
            }else {
                // Yesterday and the day before are found by adding one, then two, days to the
                // input date and comparing with today's date. Both sides come from date-only
                // strings, so both sit at midnight and compare equal only on the same day.
                Date date1=toDate(currDate);
                Date date2=toDate(dateTimes[0]);
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(date2);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                Date mydate1 = calendar.getTime();

                if(date1.equals(mydate1)){
                    str="昨天  "+dateTimes[1].substring(0, dateTimes[1].lastIndexOf(":"));
                }else {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    mydate1 = calendar.getTime();
                    if(date1.equals(mydate1)){
                        str="前天  "+dateTimes[1].substring(0, dateTimes[1].lastIndexOf(":"));
                    }else {
                        str=dateStr.substring(0, dateStr.lastIndexOf(":"));
                    }

                }
            }
        }catch (Exception e){
            // Any failure, such as a string without a space or an unparseable date, lands here; a
            // string with no colon makes this substring throw out of the method as well.
            str=dateStr.substring(0,dateStr.lastIndexOf(":"));
        }
        return str;
    }

    /**
     * 获取当前时间
     * @return String
     */
    public static String getCurrTime(){
        Date date=new Date();
        return formatdateTime.format(date);
    }

    /**
     * 获取当前日期
     * @return String
     */
    public static String getCurrDate(){
        Date date=new Date();
        return formatdate.format(date);
    }
    /**
     * 把<i>yyyy-MM-dd<i/> 格式化成日期<i>Date<i/>
     * @param dateStr
     * @return Date
     */
    public static Date toDate(String dateStr){
        // Returns null for a string that does not match yyyy-MM-dd, so callers must check the
        // result before using it.
        Date date=null;
        try {
            date=formatdate.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 把<i>yyyy-MM-dd HH:mm<i/> 格式化成日期<i>Date<i/>
     * @param day
     * @return Date
     */
    public static Date toDay(String day){
        // Same null-on-failure rule, using the minutes pattern.
        Date date=null;
        try {
            date=formatDateTime.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 把<i>yyyy-MM-dd HH:mm:ss<i/> 格式化成日期<i>Date<i/>
     * @param dateTimeStr
     * @return Date
     */
    public static Date toDateTime(String dateTimeStr){
        // Same null-on-failure rule, using the seconds pattern.
        Date date=null;
        try {
            date=formatdateTime.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 把日期<i>Date<i/>格式化成<i>yyyy-MM-dd<i/> 字符串
     * @param date
     * @return
     */
    public static String formatDate( Date date ) {
        return formatdate.format(date);
    }


    /**
     * 把日期<i>Date<i/>格式化成<i>yyyy-MM-dd HH:mm:ss<i/> 字符串
     * @param datetime
     * @return String
     */
    public static String formatDateTime( Date datetime ) {
        return formatdateTime.format(datetime);
    }

    /**
     * 把毫秒<i>datetime<i/>格式化成<i>yyyy-MM-dd<i/> 字符串
     * @param datetime
     * @return String
     */
    public static String formatDate(Long datetime) {
        // The Long is unboxed here, so a null argument throws a NullPointerException.
        Date date=new Date(datetime);
        return formatdate.format( date );
    }

    /**
     * 把毫秒<i>datetime<i/>格式化成<i>yyyy-MM-dd HH:mm:ss<i/> 字符串
     * @param datetime
     * @return String
     */
    public static String formatDateTime(Long datetime) {
        Date date=new Date(datetime);
        return formatdateTime.format(date );
    }

    /**
     * 根据当前日期，获得追加好天数的日期
     * @param days 追加天数
     * @return String
     */
    public static String countCurrentDateForDay(int days){
        // 1000L forces long arithmetic, so days × 86,400,000 ms cannot overflow an int; for
        // example, days = 2 moves 172,800,000 ms ahead, and a negative value moves back.
        long now =new Date().getTime()+1000L*24*60*60*days;
        return formatdate.format(new Date(now));
    }
}
