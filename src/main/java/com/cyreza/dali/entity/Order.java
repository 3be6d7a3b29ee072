/*
 * Serializable list-row model for an order. Constructors store raw codes and times, and the status
 * and service-type display strings are derived once at construction by the static mappers
 * buildOrderStatus and buildTypeStr; OrderDetail reuses the status mapper. buildTitle joins the
 * booking time with the time slot. Equality and hashing use only orderId, so sets and maps
 * collapse orders that share an id.
 */
package com.cyreza.dali.entity;

import com.cyreza.dali.utils.StringUtils;

import java.io.Serializable;

public class Order implements Serializable {

	private static final long serialVersionUID = -8975062022566204292L;
	private String orderId;
	private String order_time;
	private String order_status;
	private String service_type;
	private String orderstatusDes;
	private String serviceTypeDes;
	private String time_quantum;// 时间段
	private String h_time;
	private String i_time;
	private String homeId;
	private String infantId;
	private String order_number;

	public String buildTitle() {
		
		// Picks i_time when StringUtils.isEmpty reports h_time empty, otherwise h_time, then
		// appends a space and time_quantum; for example h_time empty, i_time "10:00", time_quantum
		// "AM" gives "10:00 AM".
		return StringUtils.isEmpty(h_time)?i_time+" "+time_quantum:h_time+" "+time_quantum;
	}
	
	
	
	public String getOrder_number() {
		return order_number;
	}



	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}



	public Order(String order_time, String order_status, String service_type,
			String orderId) {
		super();
		this.order_time = order_time;
		this.order_status = order_status;
		this.service_type = service_type;
		this.orderId = orderId;
		// Derived here only; later calls to setOrder_status or setService_type leave both
		// description fields unchanged.
		this.orderstatusDes = buildOrderStatus(order_status);
		// service_type keeps the code; serviceTypeDes holds its display name, such as 常规保洁.
		this.serviceTypeDes = buildTypeStr(service_type);
	}

	public static String buildOrderStatus(String order_status) {
		// Codes other than 0, 1, 2, 3 and 5, including null, yield the empty string; for example
		// "3" gives the paid label 已支付.
		String result = "";
		if ("0".equals(order_status)) {
			result = "待支付";
		} else if ("1".equals(order_status)) {
			result = "已取消";
		} else if ("2".equals(order_status)) {
			result = "完成";
		} else if ("3".equals(order_status)) {
			result = "已支付";
		} else if ("5".equals(order_status)) {
			result = "已评价";
		}
		return result;
	}

	// 服务类型编号转为显示名称

	public static String buildTypeStr(String service_type) {
		// Maps codes "0" through "9" to display names, for example "8" gives 月嫂; any other code,
		// or null, returns the empty string.
		String result = "";
		if ("0".equals(service_type)) {
			result = "常规保洁";
		} else if ("1".equals(service_type)) {
			result = "深度保洁";
		} else if ("2".equals(service_type)) {
			result = "新家开荒";
		} else if ("3".equals(service_type)) {
			result = "钟点工";
		} else if ("4".equals(service_type)) {
			result = "保姆服务";
		} else if ("5".equals(service_type)) {
			result = "更多服务";
		} else if ("6".equals(service_type)) {
			result = "催乳师";
		} else if ("7".equals(service_type)) {
			result = "育儿嫂";
		} else if ("8".equals(service_type)) {
			result = "月嫂";
		} else if ("9".equals(service_type)) {
			result = "培训";
		}
		return result;
	}

	public String getOrderstatusDes() {
		return orderstatusDes;
	}

	public void setOrderstatusDes(String orderstatusDes) {
		this.orderstatusDes = orderstatusDes;
	}

	/**
	 * Sets only the status text; every other field stays null, including orderId, so all orders
	 * built this way are equal to each other.
	 */
	public Order(String orderstatusDes) {
		super();
		this.orderstatusDes = orderstatusDes;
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

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getServiceTypeDes() {
		return serviceTypeDes;
	}

	public void setServiceTypeDes(String serviceTypeDes) {
		this.serviceTypeDes = serviceTypeDes;
	}

	public String getOrderId() {
		return orderId;

	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;

	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public String getInfantId() {
		return infantId;
	}

	public void setInfantId(String infantId) {
		this.infantId = infantId;
	}

	public String getH_time() {
		return h_time;
	}

	public void setH_time(String h_time) {
		this.h_time = h_time;
	}

	public String getI_time() {
		return i_time;
	}

	public void setI_time(String i_time) {
		this.i_time = i_time;
	}

	public String getTime_quantum() {
		return time_quantum;
	}

	public void setTime_quantum(String time_quantum) {
		this.time_quantum = time_quantum;
	}

	/**
	 * Two orders are equal when their orderId values match, null included, and other fields are
	 * ignored.
	 */
	@Override
	public boolean equals(Object o) {
		// The instanceof test alone already rejects null; subclasses of Order also pass it.
		if (o ==null || !(o instanceof Order)) {
			return false;
		}
		Order ot = (Order)o;
		return ot.orderId == null ? this.orderId == null : ot.orderId.equals(this.orderId);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal orderIds give equal hashes, and a null id hashes to 0.
		return orderId == null ? 0 : orderId.hashCode();
	}
	
	

}
