/*
 * Date helpers built on SimpleDateFormat and Calendar in the default locale. They turn
 * "yyyy-MM-dd" and Chinese-style date strings into weekday names, minute gaps and ordering checks,
 * and they build week ranges starting on Monday. A static block fills one shared list of every
 * calendar day from 2013 through 2100 before any method runs, and CreateData hands out that list.
 * The parse-based helpers print the exception and return a default of 0, false or -1 when parsing
 * fails.
 */
package www.sino.com.freport.utils.toolutils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {
    private static final int START_YEAR = 2013,END_YEAR = 2100;
    public static String CurrentDate = "今天";
	
	/**
	 * Months with 31 days; months in neither array are February.
	 */
	private static String[] months_big = { "1", "3", "5", "7", "8", "10", "12"};
	private static String[] months_little = { "4", "6", "9", "11"};
	
	private static List<String> list_big = null;
	private static List<String> list_little = null; 
	
	static {
		 // These lists must be set before initData runs, because it reads them to find each
		 // month's length.
		 list_big = Arrays.asList(months_big);
		 list_little = Arrays.asList(months_little);
		 // initData appends to strArray, so the list must exist first; the field declaration after
		 // this block has no initializer, so it does not reset it.
		 strArray = new ArrayList<String>();
		 strArray = initData();
	}
	static List<String> strArray;
	public static List<String> CreateData() {
		return strArray;
	}
	
	
	public static String[] getWeekDays() {
		SimpleDateFormat df = new SimpleDateFormat("E\nd",Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// Steps back to the Monday of the current week; on Sunday it goes back six days.
		while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			calendar.add(Calendar.DAY_OF_WEEK, -1);
		}
		// The first two slots are column headers, followed by eight days from this week's Monday
		// through next Monday, each shown as the weekday name, a newline and the day of the month.
		String[] dates = new String[10];
		dates[0]="姓名";
		dates[1]="职务";
		for (int i = 2; i < 10; i++) {
			dates[i] = df.format(calendar.getTime());
			calendar.add(Calendar.DATE, 1);
		}
		return dates;
	}
	
	public static String[] getWeekDay() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			calendar.add(Calendar.DAY_OF_WEEK, -1);
		}
		// Eight dates from this week's Monday through next Monday inclusive.
		String[] dates = new String[8];
		for (int i = 0; i < 8; i++) {
			dates[i] = df.format(calendar.getTime());
			calendar.add(Calendar.DATE, 1);
		}
		return dates;
	}
	
	public static String getWeek(String weekDay)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());        
        Date date = null;
		try {
			date = format.parse(weekDay);
		} catch (ParseException e) {
			System.out.println("输入的日期格式不合理！");
		}   
		SimpleDateFormat sdf = new SimpleDateFormat("E",Locale.getDefault());
		
		return sdf.format(date);
	}
	
	public static String getYMD(String weekDay)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());        
        Date date = null;
		try {
			date = format.parse(weekDay);
		} catch (ParseException e) {
			System.out.println("输入的日期格式不合理！");
		}   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault());
		
		return sdf.format(date);
	}
	public static long getGapCount(String startDate, String endDate) {
		long interval=0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.getDefault());
			Date begin = sdf.parse(startDate);
			Date end = sdf.parse(endDate);
			// Whole minutes from start to end, negative if end comes first, truncated toward zero;
			// it stays 0 if either string fails to parse.
			interval = (end.getTime() - begin.getTime()) / 1000 / 60;  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return interval;
	}
	
	//得到两个时间的大小   endDate >= startDate
		public static boolean getDateSize(String startDate, String endDate) {
			boolean flag=false;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
				Date startBegin = sdf.parse(startDate);
				Date endBegin = sdf.parse(endDate);
				if(endBegin.getTime() >= startBegin.getTime())
					flag = true;   
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return flag;
		}
		//得到两个时间的大小   endDate > startDate
		public static boolean getDateSize2(String startDate, String endDate) {
			boolean flag=false;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
				Date startBegin = sdf.parse(startDate);
				Date endBegin = sdf.parse(endDate);
				if(endBegin.getTime() > startBegin.getTime())
					flag = true;   
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return flag;
		}

	private static List<String> initData() {
		// Covers 88 years, with February getting 29 days under the Gregorian rule, so 2100 gets
		// 28; entries are unpadded, such as "2013年1月1日".
		for(int i=START_YEAR;i<=END_YEAR;i++){//年
			String year_str = i+"年";
			for(int j=1;j<=12;j++){//月
				String month_str = j+"月";
				int max_day;
				if(list_big.contains(String.valueOf(j))){
					max_day=31;
				}else if(list_little.contains(String.valueOf(j))){
					max_day=30;
				}else{
					if(((i%4==0&&i%100!=0)||(i%400==0))){
						max_day=29;
					}else{
						max_day=28;
					}
				}

				for(int k=1;k<=max_day;k++){//日
					String day_str = k+"日";
					strArray.add(year_str+month_str+day_str);
				}
			}
		}
		return strArray;
	}
	
	/**
	 * 当前日期
	 */
	public static String getCurrentDate(){
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		return formatter.format(System.currentTimeMillis());
	}
	
	public static int getCurrenthours() {
		Calendar cale = Calendar.getInstance();
		return cale.get(Calendar.HOUR_OF_DAY);
	}
	
	public static int getCurrentMinutes() {
		Calendar cale = Calendar.getInstance();
		return cale.get(Calendar.MINUTE);
	}
	
	/**
	 * Parses pTime with the same "E\nd" pattern and prints it back in that format; a parse failure
	 * is thrown to the caller.
	 */
	public static void dayForWeek(String pTime) throws Throwable {  
        SimpleDateFormat df = new SimpleDateFormat("E\nd",Locale.getDefault());  
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(df.parse(pTime));  
        
        String work=df.format(df.parse(pTime));
		
        System.out.println(work);  
	}
  
	/*
	 * 获取当前日期是星期几
	 * */
	public static int dayForWeekCurrent() {
		int w=-1;
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// Calendar counts Sunday=1 through Saturday=7, so this maps Monday=1 through
			// Saturday=6 and Sunday=7.
			if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				w = 7;
			else
				w = calendar.get(Calendar.DAY_OF_WEEK)-1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return w;
	}
	
	/*
	 * 获取指定日期是星期几
	 * */
	public static int dayForWeekCurrent(Date date) {
		int w=-1;
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				w = 7;
			else
				w = calendar.get(Calendar.DAY_OF_WEEK)-1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return w;
	}
	
	/**
	 * 获取上周日的日期
	 */
	public static Date afterSunday(int to){
		// Goes back `to` days from now and keeps the current time of day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, - to);
		return c.getTime();
	}
	/**
	 * 获取周日的日期
	 */
	public static Date beforG(int to){
		Calendar c = Calendar.getInstance();
		// Goes forward `to` days from now and keeps the current time of day.
		c.add(Calendar.DATE, to);
		return c.getTime();
	}
	
	/**
	 * 传一个参数获取一周的时间
	 */
	public static List<Date> dateToWeek(Date mdate) {
		// Returns nine dates: the previous Sunday, Monday through Sunday of mdate's week, then the
		// following Monday, all at mdate's time of day.
		int weekDay = dayForWeekCurrent(mdate);
		if(weekDay==7){
			//如果是周日将该天回退一天  就是说刚好周六
			Calendar c = Calendar.getInstance();
			c.setTime(mdate);
			c.add(Calendar.DATE, -1);
			mdate = c.getTime();
		}
		// After the Sunday shift, b runs from 1 (Monday) to 6 (Saturday), so fTime lands on the
		// preceding Sunday; for a Wednesday, b=3 and fTime is three days earlier.
		int b = mdate.getDay();
		List<Date> list = new ArrayList<Date>();
        // 时间戳  
        Long fTime = mdate.getTime() - b * 24 * 3600000;  
        // 求出一周的时间  
        for (int a = 1; a <= 7; a++) {  
            Date fdate = new Date();  
            fdate.setTime(fTime + (a * 24 * 3600000));  
            list.add(a-1, fdate);  
        } 
        //需要获取的该周的上周的周日和该周周日的后一天
        //向前添加
        list.add(0,new Date(fTime));
        //向后添加
        // The day after the week's Sunday: eight days after fTime.
        list.add(new Date(fTime + 8 * 24 * 3600000)); 
        
        return list;
	}
}
