/*
 * Small string helpers that accept null.
 */
package com.zaltetro.util;

/**
 * 字符串工具
 */
public class StringUtils {

	// 转为整数, 失败返回 0 (版本号可能以字符串返回)
	public static int toInt(Object o) {
		if (o == null) {
			return 0;
		}
		try {
			// Whitespace is trimmed first, so " 42 " gives 42, while "4.2" or "abc" give 0.
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// null, "" 或只有空白都算空
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
