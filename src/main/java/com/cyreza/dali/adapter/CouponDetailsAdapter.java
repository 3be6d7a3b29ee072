/*
 * Lists coupons in a ListView, one row per Coupon, showing its denomination after a ￥ sign and its
 * validity date. Rows are inflated from couponsdeails_item once and their two TextViews cached in
 * a ViewHold tag. Recycled rows are refilled from the list position.
 */
package com.cyreza.dali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.entity.Coupon;

import java.util.ArrayList;

public class CouponDetailsAdapter extends BaseAdapter {
	private Context context;
	private int mRecourcelID;
	private ArrayList<Coupon> coupon;

	// 构造
	public CouponDetailsAdapter(Context context, ArrayList<Coupon> coupon,
			int mRecourcelID) {
		super();
		this.context = context;
		this.coupon = coupon;
		this.mRecourcelID = mRecourcelID;
	}

	@Override
	public int getCount() {
		return this.coupon.size();
	}

	@Override
	public Object getItem(int position) {
		return coupon.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vHold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.couponsdeails_item, null);
			vHold = new ViewHold();
			vHold.amount = (TextView) convertView.findViewById(R.id.amount_tv);
			vHold.validtime = (TextView) convertView
					.findViewById(R.id.validtime_tv);
			convertView.setTag(vHold);
		} else {
			vHold = (ViewHold) convertView.getTag();
		}
		// Concatenation turns any denomination into text, e.g. 50 becomes ￥50; a null value would
		// show ￥null.
		vHold.amount.setText("￥"+coupon.get(position).getDenomination());
		vHold.validtime.setText(coupon.get(position).getIndate());
		return convertView;
	}

	class ViewHold {
		TextView amount;
		TextView validtime;
	}
}
