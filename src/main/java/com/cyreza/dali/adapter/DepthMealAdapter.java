/*
 * Shows meal options in a ListView, each row pairing a meal's proportion with its depth price. It
 * shares the meal_item layout with MealAreaAdapter, filling packs_1 with the proportion and
 * areas_1 with the price. The found views are kept in a ViewHold tag so recycled rows skip the
 * lookups.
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

public class DepthMealAdapter extends BaseAdapter {
	private Context context;
	private int mRecourcelID;
	private ArrayList<Meal> meal;

	// 构造
	public DepthMealAdapter(Context context, ArrayList<Meal> meal,
			int mRecourcelID) {
		super();
		this.context = context;
		this.meal = meal;
		this.mRecourcelID = mRecourcelID;
	}

	@Override
	public int getCount() {
		return this.meal.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
		return meal.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vHold = null;
		// Only a fresh row is inflated and searched; a recycled convertView already carries its
		// ViewHold in the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.meal_item, null);
			vHold = new ViewHold();
			vHold.meal_proportion = (TextView) convertView
					.findViewById(R.id.packs_1);
			vHold.depth_price = (TextView) convertView
					.findViewById(R.id.areas_1);
			convertView.setTag(vHold);
		} else {
			vHold = (ViewHold) convertView.getTag();
		}
		vHold.depth_price.setText(meal.get(position).getDepth_price());
		vHold.meal_proportion.setText(meal.get(position).getMeal_proportion());
		return convertView;
	}

	class ViewHold {
		TextView meal_proportion;
		TextView depth_price;
	}
}
