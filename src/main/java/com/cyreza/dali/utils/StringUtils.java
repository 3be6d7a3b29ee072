package com.cyreza.dali.utils;

/**
 * 字符串校验
 */
public class StringUtils {

	/** null 或只含空白时为 true */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null 或 "" 时为 true */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 11 位大陆手机号：1 开头，第二位 3 到 9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}
}
