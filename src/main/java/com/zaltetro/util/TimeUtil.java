/*
 * Turns stored timestamp text into list labels: a relative phrase, a clock time for today, or a
 * plain date. Both formatters share parse and daysBefore, which counts calendar days back to
 * today.
 */
package com.zaltetro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具: 数据库时间戳 "yyyy-MM-dd HH:mm:ss" (可按字符串排序) 与列表中的显示。
 */
public class TimeUtil {

	private static final TimestampFormat timestampFormat = new TimestampFormat();
	private static final DateOnlyFormat dateOnlyFormat = new DateOnlyFormat();

	// 当前时间, 与 ChatUtils.currentDateTime 格式相同
	public static String getCurrentTimeString() {
		return timestampFormat.get().format(new Date());
	}

	/**
	 * Returns null for null input or for text the formatter rejects, so callers test for null
	 * instead of catching an exception.
	 */
	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			return timestampFormat.get().parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Counts calendar days, not 24-hour spans: 23:50 yesterday is 1 day back even ten minutes
	 * later. The loop stops at 11, so anything older reports 11, and a future time reports 0.
	 */
	private static int daysBefore(Date time) {
		Calendar day = Calendar.getInstance();
		day.setTime(time);
		Calendar today = Calendar.getInstance();
		int days = 0;
		while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)
				|| (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))) {
			day.add(Calendar.DAY_OF_YEAR, 1);
			if (++days > 10) {
				break;
			}
		}
		return days;
	}

	// 相对时间: n分钟前 / n小时前 / 昨天 / 前天 / n天前 (10天内) / 日期
	public static String formatRelativeTime(String rawTime) {
		Date time = parse(rawTime);
		if (time == null) {
			return "Unknown";
		}
		int days = daysBefore(time);
		if (days == 0) {
			long ms = System.currentTimeMillis() - time.getTime();
			// Integer division floors the value, so 59 minutes ago gives "59分钟前" and 90 minutes
			// gives "1小时前". Anything under a minute still shows 1 minute.
			int hours = (int) (ms / 3600000l);
			return hours == 0 ? Math.max(ms / 60000l, 1L) + "分钟前" : hours + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days <= 10) {
			return days + "天前";
		}
		return dateOnlyFormat.get().format(time);
	}

	// 今天显示 "HH:mm", 否则 "yyyy-MM-dd"; 纯数字按毫秒时间戳处理, 无法解析的原样返回
	public static String formatTime(String rawTime) {
		if (rawTime == null) {
			return "";
		}
		Date time = parse(rawTime);
		// This is reached only when the timestamp pattern failed; all-digit text is read as epoch
		// milliseconds.
		if (time == null && rawTime.matches("\\d+")) {
			time = new Date(Long.parseLong(rawTime));
		}
		if (time == null) {
			return rawTime;
		}
		if (daysBefore(time) == 0) {
			return new SimpleDateFormat("HH:mm").format(time);
		}
		return dateOnlyFormat.get().format(time);
	}
}
