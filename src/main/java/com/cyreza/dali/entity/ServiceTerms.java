/*
 * Describes one service offering as the strings id, service_name, service_price, service_tool,
 * service_criterion, service_guarantee and service_matter. Values enter through a seven-argument
 * constructor, and each is reachable both as a public field and through a getter and setter pair
 * on that same field.
 */
package com.cyreza.dali.entity;

public class ServiceTerms {
	public String id;
	public String service_name;
	public String service_price;
	public String service_tool;
	public String service_criterion;
	public String service_guarantee;
	public String service_matter;
	/**
	 * Argument order must match the field order above; since all seven are String, a misordered
	 * call still compiles and swaps values. No argument is checked, so nulls are stored as given.
	 */
	public ServiceTerms(String id, String service_name, String service_price,
			String service_tool, String service_criterion,
			String service_guarantee, String service_matter) {
		super();
		this.id = id;
		this.service_name = service_name;
		this.service_price = service_price;
		this.service_tool = service_tool;
		this.service_criterion = service_criterion;
		this.service_guarantee = service_guarantee;
		this.service_matter = service_matter;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getService_price() {
		return service_price;
	}
	public void setService_price(String service_price) {
		this.service_price = service_price;
	}
	public String getService_tool() {
		return service_tool;
	}
	public void setService_tool(String service_tool) {
		this.service_tool = service_tool;
	}
	public String getService_criterion() {
		return service_criterion;
	}
	public void setService_criterion(String service_criterion) {
		this.service_criterion = service_criterion;
	}
	public String getService_guarantee() {
		return service_guarantee;
	}
	public void setService_guarantee(String service_guarantee) {
		this.service_guarantee = service_guarantee;
	}
	public String getService_matter() {
		return service_matter;
	}
	public void setService_matter(String service_matter) {
		this.service_matter = service_matter;
	}
	
	
	
}
