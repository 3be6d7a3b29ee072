/*
 * Shows meal options in a ListView, each row pairing a meal's proportion with its meal price. It
 * inflates the same meal_item layout as DepthMealAdapter, writing the proportion to packs_1 and
 * the price to areas_1. Rows are recycled through a ViewHold kept in the view tag.
 */
package com.cyreza.dali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.entity.Meal;

import java.util.ArrayList;

public class MealAreaAdapter extends BaseAdapter {
	private Context context;
	private int mRecourcelID;
	private ArrayList<Meal> meal;

	// 构造
	public MealAreaAdapter(Context context, ArrayList<Meal> meal,
			int mRecourcelID) {
		super();
		this.context = context;
		this.meal = meal;
		this.mRecourcelID = mRecourcelID;
	}

	@Override
	public int getCount() {
		// An empty list gives no rows.
		return this.meal.size();
	}

	@Override
	public Object getItem(int position) {
		return meal.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vHold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.meal_item, null);
			vHold = new ViewHold();
			vHold.meal_proportion = (TextView) convertView
					.findViewById(R.id.packs_1);
			vHold.meal_price = (TextView) convertView
					.findViewById(R.id.areas_1);
			convertView.setTag(vHold);
		} else {
			vHold = (ViewHold) convertView.getTag();
		}
		// Each row is refilled in full, so a recycled view never keeps text from the meal it
		// showed before.
		vHold.meal_price.setText(meal.get(position).getMeal_price());
		vHold.meal_proportion.setText(meal.get(position).getMeal_proportion());
		return convertView;
	}

	class ViewHold {
		TextView meal_proportion;
		TextView meal_price;
	}
}
