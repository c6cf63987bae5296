/*
 * Chat-screen helpers: showing or hiding the soft keyboard, stamping the current time, gating
 * new-message vibration and sound on stored preferences plus a quiet-hours window, and turning
 * stored "yyyy-MM-dd HH:mm:ss" strings into relative labels. vibrateIfAllowed and
 * playNewMessageSound read the same AccountStore keys and both defer to outsideQuietWindow. The
 * sound path keeps one MediaPlayer in a static field, built on first use and reused after.
 * parseDate and formatRelativeTime take per-thread SimpleDateFormat instances from the two
 * ThreadLocal holders, so threads do not share a formatter.
 */
package com.zaltetro.lib.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.ui.activity.KFChatActivity;
import com.zaltetro.ui.activity.MUCChatActivity;
import com.zaltetro.ui.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class ChatUtils {

	private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	
	/**
	 * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance, created on
	 * that thread's first get().
	 */
	private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new DateTimeFormatHolder();
	private static final ThreadLocal<SimpleDateFormat> monthDayFormat = new MonthDayFormatHolder();
	private static MediaPlayer player;
	
	// 显示或隐藏键盘  
	public static void toggleKeyboardForKFChat(Context context, boolean show) {  
	    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);   
	    if (show) {
			// toggleSoftInput flips the current state, so a show request while the keyboard is
			// already up hides it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
	    } else {
	    	// Hiding casts context to KFChatActivity and reads the focused view's window token, so
	    	// the context must be that activity with some view focused.
	    	imm.hideSoftInputFromWindow(((KFChatActivity)context).getCurrentFocus().getWindowToken(), 0);
	    }
	}
	
	/**
	 * Same as the KF variant, except that the hide branch casts to MUCChatActivity.
	 */
	public static void toggleKeyboardForMUCChat(Context context, boolean show) {  
	    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);   
	    if (show) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
	    } else {
	    	imm.hideSoftInputFromWindow(((MUCChatActivity)context).getCurrentFocus().getWindowToken(), 0);
	    }
	}
	
	public static String currentTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss"); 
		return formatter.format(new Date(System.currentTimeMillis()));
	}
	
	public static String currentDateTime() {
		// Same pattern as dateTimeFormat, so parseDate can read this output back.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
		return formatter.format(new Date(System.currentTimeMillis()));
	}
	
	
	/**
	 * The master notification switch and the vibrate switch both default to on when they are
	 * unset.
	 */
	public static void vibrateIfAllowed(Context context) 
    { 
    	AccountStore accountStore = AccountStore.getInstance(context); 
    	if (!accountStore.getBoolean("new_message_notification", true)) 
    	{ 
    		return; 
    	}

    	if (!accountStore.getBoolean("new_message_vibrate", true)) 
    	{ 
    		return; 
    	} 

    	Calendar now = Calendar.getInstance(); 
    	int hour = now.get(Calendar.HOUR_OF_DAY); 
    	int minute = now.get(Calendar.MINUTE); 
    	int mFrom = accountStore.getInt("quiet_time_start_hour", 23); 
    	int mFromMinute = accountStore.getInt("quiet_time_start_minute", 30); 
    	int mTo = accountStore.getInt("quiet_time_stop_hour", 7); 
    	int mToMinute = accountStore.getInt("quiet_time_stop_minute", 30); 
    	// Vibrates only outside the quiet window. With the defaults 23:30–7:30, 12:00, 23:10 and
    	// 7:45 vibrate; 3:00 and 23:45 stay silent.
    	if (outsideQuietWindow(hour * 60 + minute, mFrom * 60 + mFromMinute, mTo * 60 + mToMinute)) 
    	{ 
    		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE); 
		    // Repeat index -1 means the pattern plays once: a 100 ms pause, then a 400 ms buzz.
		    vibrator.vibrate(new long[]{100,400}, -1); 
    	} 
    } 
    
    /** Whether now lies outside the quiet window from..to (minutes of the day, both ends quiet), which may cross midnight. */
    public static boolean outsideQuietWindow(int now, int from, int to)
    {
    	// Example with the defaults: from 1410 and to 450 cross midnight, so now 720 gives 720 <
    	// 1410 and 720 > 450, which is true; now 180 fails the second test. When from equals to,
    	// only that one minute is quiet.
    	return from <= to ? (now < from || now > to) : (now < from && now > to);
    }
    
	public static void playNewMessageSound(Context c) 
    { 
		// The player is built before the preference checks and kept for later calls; if creation
		// fails it stays null, the method returns silently, and the next call tries again.
		if (player == null) {
			player = MediaPlayer.create(c, R.raw.zaltetro_newmsg);
		}
		if (player == null) 
		{ 
			return; 
		} 
		AccountStore accountStore = AccountStore.getInstance(c); 
    	if (!accountStore.getBoolean("new_message_notification", true)) 
    	{ 
    		return; 
    	} 

    	if (!accountStore.getBoolean("new_message_voice", true)) 
    	{ 
    		return; 
    	}
    	
    	Calendar now = Calendar.getInstance(); 
    	int hour = now.get(Calendar.HOUR_OF_DAY); 
    	int minute = now.get(Calendar.MINUTE); 
    	int mFrom = accountStore.getInt("quiet_time_start_hour", 23); 
    	int mFromMinute = accountStore.getInt("quiet_time_start_minute", 30); 
    	int mTo = accountStore.getInt("quiet_time_stop_hour", 7); 
    	int mToMinute = accountStore.getInt("quiet_time_stop_minute", 30); 
    	if (outsideQuietWindow(hour * 60 + minute, mFrom * 60 + mFromMinute, mTo * 60 + mToMinute)) 
    	{ 
    		// The one shared player is restarted for each message; after a finished playback,
    		// start() plays again from the beginning.
    		player.start(); 
    	} 
    } 

	public static Date parseDate(String timeStr) {
		Date time;

		try {  
			// A null input and text that does not fit the pattern both yield null, which
			// formatRelativeTime shows as "Unknown".
			time = (timeStr == null) ? null : dateTimeFormat.get().parse(timeStr);  
		} catch (ParseException e) {  
			time = null;   
		}  

		return time;
	}
	
	public static String formatRelativeTime(String rawTime, Context c) {  
        Date time = parseDate(rawTime);  

        String timestr = null;  
        if (null == time) {  
            timestr = "Unknown"; // Unknown time  
        } else {  
            Calendar today = Calendar.getInstance();  
            // Same MM-dd as today
            if (monthDayFormat.get().format(today.getTime()).equals(monthDayFormat.get().format(time))) {  
                // Whole hours, truncated: 59 minutes gives 0 and falls to the minute label, which
                // Math.max keeps at 1 or more, so a message 20 seconds old reads as 1 minute.
                int hours = (int) ((today.getTimeInMillis() - time.getTime()) / 3600000l);  
                if (hours == 0) {  
                    timestr = Math.max((today.getTimeInMillis() - time.getTime()) / (60000l), 1L) + c.getString(R.string.zaltetro_minuites_ago);  
                } else {  
                    timestr = hours + c.getString(R.string.zaltetro_hours_ago);
                }  
            } else {  
                // Local days: the zone's offset is added before dividing by 86,400,000.
                long offset = (time.getTime() + today.getTimeZone().getOffset(time.getTime())) / (24 * 60 * 60 * 1000l);
                long currentOffset = (today.getTimeInMillis() + today.getTimeZone().getOffset(today.getTimeInMillis())) / (24 * 60 * 60 * 1000l);  
                // Difference of local day numbers: 23:50 yesterday against 00:10 now gives 1 even
                // though only 20 minutes passed, so the label is yesterday.
                int days = (int) (currentOffset - offset);  
                if (0 == days) {  
                    int hours = (int) ((today.getTimeInMillis() - time.getTime()) / 3600000l);  
                    if (hours == 0) {  
                        timestr = Math.max((today.getTimeInMillis() - time.getTime()) / (60000l), 1L) + c.getString(R.string.zaltetro_minuites_ago);
                    } else {  
                        timestr = hours + c.getString(R.string.zaltetro_hours_ago);
                    }  
                } else if (1 == days) {  
                    timestr = c.getString(R.string.zaltetro_yestoday);  
                } else if (2 == days) {  
                    timestr = c.getString(R.string.zaltetro_the_day_before_yestoday);  
                } else if (2 < days && days <= 10) {  
                    timestr = days + c.getString(R.string.zaltetro_days_ago);  
                } else if (days > 10) {
                    timestr = monthDayFormat.get().format(time);  
                } else {
                    // Negative days, meaning a time later than now, give an empty string.
                    timestr = "";
                }
            }  
        }  

        return timestr;  
    }  
}
