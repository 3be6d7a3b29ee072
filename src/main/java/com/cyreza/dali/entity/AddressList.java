/*
 * Serializable address entry holding a contact name, phone, address text and house number, keyed
 * by id, plus the integers muser_id and deflut. Public fields and matching getters and setters
 * give two equivalent ways to read or change each value.
 */
package com.cyreza.dali.entity;

import java.io.Serializable;

public class AddressList implements Serializable {
	public int id ;
	public int muser_id;
	public String name;
	public String phone;
	public String addr;
	public String house_number;
	public int deflut;

	/**
	 * Stores all seven arguments as given, with no checks, so any string may be null.
	 */
	public AddressList(int id, int muser_id, String name, String phone,
			String addr, String house_number, int deflut) {
		super();
		this.id = id;
		this.muser_id = muser_id;
		this.name = name;
		this.phone = phone;
		this.addr = addr;
		this.house_number = house_number;
		this.deflut = deflut;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMuser_id() {
		return muser_id;
	}

	public void setMuser_id(int muser_id) {
		this.muser_id = muser_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getHouse_number() {
		return house_number;
	}

	public void setHouse_number(String house_number) {
		this.house_number = house_number;
	}

	public int getDeflut() {
		return deflut;
	}

	public void setDeflut(int deflut) {
		this.deflut = deflut;
	}

}
