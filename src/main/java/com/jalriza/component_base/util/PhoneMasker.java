/*
 * Masks the 4th through 7th characters of a phone string: "abcdefghijk" becomes "abc****hijk".
 * Empty or null input comes back as it is, and non-empty input shorter than 7 characters throws.
 */
package com.jalriza.component_base.util;

import android.text.TextUtils;

public class PhoneMasker {

	/**
	 * 隐藏手机号的中间的4位
	 *
	 * @param phone
	 * @return
	 */
	public static String maskPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return phone;
		}

		StringBuffer sb = new StringBuffer();
		return sb.append(phone.substring(0, 3))
				.append("****")
				.append(phone.substring(7))
				.toString();
	}

}
