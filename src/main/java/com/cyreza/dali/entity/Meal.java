/*
 * Holds one meal option as strings (id, meal, meal_proportion, meal_price, depth_price), filled by
 * a five-argument constructor and read or replaced through getters and setters.
 */
package com.cyreza.dali.entity;

public class Meal {
	private String id;
	private String meal;
	private String meal_proportion;
	/**
	 * Prices are kept as strings, so any arithmetic needs parsing by the caller.
	 */
	private String meal_price;
	private String depth_price;
	/**
	 * Argument order is id, meal, proportion, meal price, depth price; since all five are String,
	 * swapping two of them still compiles.
	 */
	public Meal(String id, String meal, String meal_proportion,
			String meal_price, String depth_price) {
		super();
		this.id = id;
		this.meal = meal;
		this.meal_proportion = meal_proportion;
		this.meal_price = meal_price;
		this.depth_price = depth_price;
	}
	public String getMeal() {
		return meal;
	}
	public void setMeal(String meal) {
		this.meal = meal;
	}
	public String getMeal_proportion() {
		return meal_proportion;
	}
	public void setMeal_proportion(String meal_proportion) {
		this.meal_proportion = meal_proportion;
	}
	public String getMeal_price() {
		return meal_price;
	}
	public void setMeal_price(String meal_price) {
		this.meal_price = meal_price;
	}
	public String getDepth_price() {
		return depth_price;
	}
	public void setDepth_price(String depth_price) {
		this.depth_price = depth_price;
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	
}
