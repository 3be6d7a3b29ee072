/*
 * Holds one membership card's title, set once and read back.
 */
package com.cyreza.dali.entity;

/**
 * 会员卡
 */
public class VipCard {
	private String title;

	public VipCard(String title) {
		super();
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
