/*
 * Lists VIP cards in a ListView, one row per VipCard showing only its title. The vip_item layout
 * is inflated when no recycled row is given, and its single TextView is cached in a ViewHold tag
 * so reused rows skip the lookup.
 */
package com.cyreza.dali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.entity.VipCard;

import java.util.ArrayList;

public class VipCardAdapter extends BaseAdapter {
	private int mRecourcelID;
	private Context context;
	private ArrayList<VipCard> vipcard;

	public VipCardAdapter(Context context, ArrayList<VipCard> vipcard,
			int mRecourcelID) {
		super();
		this.context = context;
		this.vipcard = vipcard;
		this.mRecourcelID = mRecourcelID;
	}

	@Override
	public int getCount() {
		// Reads the list passed in at construction each time, so a null list throws
		// NullPointerException and an empty one gives no rows.
		return vipcard.size();
	}

	@Override
	public Object getItem(int position) {
		return vipcard.get(position);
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
					R.layout.vip_item, null);
			vHold = new ViewHold();
			vHold.vipcard = (TextView) convertView.findViewById(R.id.vip_tv);
			convertView.setTag(vHold);
		} else {
			vHold = (ViewHold) convertView.getTag();
		}
		vHold.vipcard.setText(vipcard.get(position).getTitle());
		return convertView;
	}

	class ViewHold {
		TextView vipcard;
	}
}
