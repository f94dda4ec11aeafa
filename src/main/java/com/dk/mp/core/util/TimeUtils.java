package com.dk.mp.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

	/**
	 * 今天的日期
	 * @return yyyy-MM-dd
	 */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前时间
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * 当前年份
	 * @return yyyy
	 */
	public static String getNowyear() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	/**
	 * 当前月份
	 * @return yyyy-MM
	 */
	public static String getNowMonth() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	/**
	 * 上一个月
	 * @param month yyyy-MM
	 * @return yyyy-MM,格式不对时返回原值
	 */
	public static String getMonthBefore(String month) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(month));
			c.add(Calendar.MONTH, -1);
			return format.format(c.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return month;
		}
	}

	/**
	 * 两个时间相差的天数
	 * @param start 开始时间(毫秒)
	 * @param end 结束时间(毫秒)
	 * @return 天数
	 */
	public static long getDaysBetween(String start, String end) {
		return (Long.parseLong(end) - Long.parseLong(start)) / (24 * 60 * 60 * 1000);
	}
}
