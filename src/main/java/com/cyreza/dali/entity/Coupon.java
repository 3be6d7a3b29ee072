/*
 * Holds one coupon's data. The constructor sets all six fields, but only id, denomination and
 * indate can be read back; CouponAdapter uses the last two for the amount and validity text.
 */
package com.cyreza.dali.entity;

/**
 * 优惠券
 */
public class Coupon {
	private int id;
	private int muser_id;
	private String denomination;// 券的面额
	private String status;
	private String indate;// 券有效期限
	private String time;

	public Coupon(int id, int muser_id, String denomination, String status,
			String indate, String time) {
		super();
		this.id = id;
		this.muser_id = muser_id;
		this.denomination = denomination;
		this.status = status;
		this.indate = indate;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getDenomination() {
		return denomination;
	}

	public String getIndate() {
		return indate;
	}
}
