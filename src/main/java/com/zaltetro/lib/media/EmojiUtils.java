/*
 * Converts emoji between the local form and the bracketed form used on the wire with two regexes,
 * and turns emoji names in text into image spans. Only the codes f000 to f099 and f100 to f105
 * match, so a code such as f106 stays plain text in both directions.
 */
package com.zaltetro.lib.media;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情编码与显示。输入框和本地记录里表情是 zaltetro_f000..zaltetro_f105 (与表情图片同名)，
 * 发出去时编码为 [f000]..[f105]，收到时再还原。
 */
public class EmojiUtils {

	private static final Pattern TOKEN_PATTERN = Pattern.compile("zaltetro_(f0[0-9]{2}|f10[0-5])");
	private static final Pattern WIRE_PATTERN = Pattern.compile("\\[(f0[0-9]{2}|f10[0-5])\\]");

	// 发送前：zaltetro_f025 -> [f025]
	public static String encodeEmotions(Context context, String text) {
		if (text == null) {
			return null;
		}
		// $1 is the bare code, so the prefix is dropped and brackets are put around it; a null
		// text gives null.
		return TOKEN_PATTERN.matcher(text).replaceAll("[$1]");
	}

	// 收到或显示时：[f025] -> zaltetro_f025，已是 zaltetro_f025 的文字不变
	public static String replaceEmoji(Context context, String text) {
		if (text == null) {
			return null;
		}
		// Text already in local form has no brackets, so running this twice gives the same result
		// as running it once.
		return WIRE_PATTERN.matcher(text).replaceAll("zaltetro_$1");
	}

	/**
	 * This and the next two methods are plain aliases of replaceEmoji.
	 */
	public static String convertEmoji(Context context, String text) {
		return replaceEmoji(context, text);
	}

	public static String replaceEmojiCodes(Context context, String text) {
		return replaceEmoji(context, text);
	}

	public static String replaceMucEmojiCodes(Context context, String text) {
		return replaceEmoji(context, text);
	}

	/**
	 * Every match of regex whose name is a drawable becomes that picture; other matches stay text.
	 */
	public static SpannableString toEmojiSpannable(Context context, String text, String regex) {
		SpannableString spannableString = new SpannableString(text);
		// The caller's regex is compiled again on every call and matches case-insensitively.
		Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
		while (matcher.find()) {
			// Because the match is lowercased first, ZALTETRO_F025 and zaltetro_f025 find the same
			// drawable; getIdentifier returns 0 when no drawable has that name.
			int resId = context.getResources().getIdentifier(matcher.group().toLowerCase(), "drawable",
					context.getPackageName());
			if (resId != 0) {
				spannableString.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
