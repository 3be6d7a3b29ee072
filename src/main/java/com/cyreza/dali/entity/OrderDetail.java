/*
 * Serializable full-detail model for one order, covering contact, address, payment fields and
 * comment, all kept as strings except muser_id. The full constructor stores its fields and derives
 * the status text with Order.buildOrderStatus and the service-type text with its own copy of the
 * buildTypeStr table; the no-argument constructor derives nothing. Setters change single fields
 * without recomputing either description.
 */
package com.cyreza.dali.entity;

import java.io.Serializable;

public class OrderDetail implements Serializable {
	private int muser_id;
	private String order_time;
	private String order_status;
	private String order_contacts;
	private String order_phone;
	private String order_addr;
	private String service_type;
	private String order_pay;
	private String deal_price;// 交易价格
	private String real_price;// 实际支付
	private String balance_pay;
	private String coupon;
	private String comment;
	private String orderstatusDes;
	private String serviceTypeDes;
	private String order_number;
	
	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	/**
	 * Leaves every string null and muser_id 0, including both description fields, until setters
	 * fill them.
	 */
	public OrderDetail() {
		super();
	}

	/**
	 * order_number comes before comment here, unlike the field order, so positional callers must
	 * keep this sequence; all fourteen arguments are stored unchecked.
	 */
	public OrderDetail(int muser_id, String order_time, String order_status,
			String order_contacts, String order_phone, String order_addr,
			String service_type, String order_pay, String deal_price,
			String real_price, String balance_pay, String coupon,String order_number,
			String comment) {
		super();
		this.muser_id = muser_id;
		this.order_time = order_time;
		this.order_status = order_status;
		this.order_contacts = order_contacts;
		this.order_phone = order_phone;
		this.order_addr = order_addr;
		this.service_type = service_type;
		this.order_pay = order_pay;
		this.deal_price = deal_price;
		this.real_price = real_price;
		this.balance_pay = balance_pay;
		this.coupon = coupon;
		this.comment = comment;
		this.order_number = order_number;
		// Unknown or null status codes give the empty string, as in Order.
		orderstatusDes = Order.buildOrderStatus(order_status);
		// Same code-to-name table as Order.buildTypeStr, but an unmatched or null code leaves
		// serviceTypeDes null rather than empty; for example "3" gives 钟点工 and "x" gives null. The
		// two tables have to be kept in step by hand.
		if ("0".equals(service_type)) {
			serviceTypeDes = "常规保洁";
		} else if ("1".equals(service_type)) {
			serviceTypeDes = "深度保洁";
		} else if ("2".equals(service_type)) {
			serviceTypeDes = "新家开荒";
		} else if ("3".equals(service_type)) {
			serviceTypeDes = "钟点工";
			
		} else if ("4".equals(service_type)) {
			serviceTypeDes = "保姆服务";
		} else if ("5".equals(service_type)) {
			serviceTypeDes="更多服务";
		} else if ("6".equals(service_type)) {
			serviceTypeDes = "催乳师";
		} else if ("7".equals(service_type)) {
			serviceTypeDes = "育儿嫂";
		} else if ("8".equals(service_type)) {
			serviceTypeDes = "月嫂";
		} else if ("9".equals(service_type)) {
			serviceTypeDes = "培训";
		}
	}

	

	public String getOrderstatusDes() {
		return orderstatusDes;
	}

	public void setOrderstatusDes(String orderstatusDes) {
		this.orderstatusDes = orderstatusDes;
	}

	public int getMuser_id() {
		return muser_id;
	}

	public void setMuser_id(int muser_id) {
		this.muser_id = muser_id;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_status() {
		return order_status;
	}

	/**
	 * Does not refresh orderstatusDes; set it separately when changing the code.
	 */
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_contacts() {
		return order_contacts;
	}

	public void setOrder_contacts(String order_contacts) {
		this.order_contacts = order_contacts;
	}

	public String getOrder_phone() {
		return order_phone;
	}

	public void setOrder_phone(String order_phone) {
		this.order_phone = order_phone;
	}

	public String getOrder_addr() {
		return order_addr;
	}

	public void setOrder_addr(String order_addr) {
		this.order_addr = order_addr;
	}

	public String getService_type() {
		return service_type;
	}

	/**
	 * Likewise leaves serviceTypeDes as derived from the constructor argument.
	 */
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getOrder_pay() {
		return order_pay;
	}

	public void setOrder_pay(String order_pay) {
		this.order_pay = order_pay;
	}

	public String getDeal_price() {
		return deal_price;
	}

	public void setDeal_price(String deal_price) {
		this.deal_price = deal_price;
	}

	public String getReal_price() {
		return real_price;
	}

	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}

	public String getBalance_pay() {
		return balance_pay;
	}

	public void setBalance_pay(String balance_pay) {
		this.balance_pay = balance_pay;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getServiceTypeDes() {
		return serviceTypeDes;
	}

	public void setServiceTypeDes(String serviceTypeDes) {
		this.serviceTypeDes = serviceTypeDes;
	}
}
