/*
 * Feeds a list of Coupon objects to a ListView as coupon_item rows, each showing the amount, the
 * validity text and a check box. The check state is kept by position in a static map that other
 * classes reach through getIsSelected. getView redraws every row from that map, so a selection
 * follows its position even when rows are recycled.
 */
package com.cyreza.dali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.entity.Coupon;

import java.util.HashMap;
import java.util.List;

/**
 * Binds each Coupon to a coupon_item row with a check box. The checked positions live in a static
 * map that CouponActivity updates on each row click; a position not in the map is unchecked.
 */
public class CouponAdapter extends BaseAdapter {
	/**
	 * Static, so it belongs to the class: constructing a new adapter replaces it and drops every
	 * earlier selection.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private Context context;
	private List<Coupon> coupon;

	// 构造
	public CouponAdapter(Context context, List<Coupon> coupon) {
		super();
		this.context = context;
		this.coupon = coupon;
		isSelected = new HashMap<Integer, Boolean>();
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vHold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.coupon_item, null);
			vHold = new ViewHold();
			vHold.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			vHold.amount = (TextView) convertView.findViewById(R.id.amount_tv);
			vHold.validtime = (TextView) convertView
					.findViewById(R.id.validtime_tv);
			convertView.setTag(vHold);
		} else {
			vHold = (ViewHold) convertView.getTag();
		}
		// Set on every bind, including recycled rows; a missing entry or FALSE gives an unchecked
		// box, so the map never needs to be prefilled.
		vHold.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		vHold.amount.setText("￥" + coupon.get(position).getDenomination());
		vHold.validtime.setText(coupon.get(position).getIndate());
		return convertView;
	}

	class ViewHold {
		CheckBox cb;
		TextView amount;
		TextView validtime;
	}
}
