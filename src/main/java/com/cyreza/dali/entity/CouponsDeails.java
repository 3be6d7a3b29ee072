/*
 * Holds a coupon's face value and validity period as private strings.
 */
package com.cyreza.dali.entity;

public class CouponsDeails {
	private String denomination ;//券的面额
	private String indate ;//券有效期限
	public CouponsDeails() {
		super();
	}
	
}
