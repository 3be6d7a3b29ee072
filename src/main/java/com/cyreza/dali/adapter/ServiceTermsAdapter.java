/*
 * Presents service terms in a ListView, one row per ServiceTerms entry with its name, price, tool,
 * criterion, guarantee and matter fields. Fresh rows are inflated from serviceterms_iteme and
 * their six TextViews cached in a ViewHold tag. Recycled rows reuse that holder, and every field
 * is rewritten from the list on each call. The list is held by reference, so edits to it appear
 * the next time the ListView asks for rows.
 */
package com.cyreza.dali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.entity.ServiceTerms;

import java.util.ArrayList;

public class ServiceTermsAdapter extends BaseAdapter {
	private Context context;
	private int mRecourcelID;
	private ArrayList<ServiceTerms> serviceterms;

	// 构造
	public ServiceTermsAdapter(Context context, ArrayList<ServiceTerms> serviceterms,
			int mRecourcelID) {
		super();
		this.context = context;
		this.serviceterms = serviceterms;
		this.mRecourcelID = mRecourcelID;
	}

	@Override
	public int getCount() {
		// A null list throws NullPointerException here; an empty one shows nothing.
		return this.serviceterms.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceterms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vHold = null;
		// The layout is inflated and the six views looked up only when no recycled row is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.serviceterms_iteme, null);
			vHold = new ViewHold();
			vHold.name = (TextView) convertView
					.findViewById(R.id.service_name);
			vHold.price = (TextView) convertView
					.findViewById(R.id.service_price);
			vHold.tool = (TextView) convertView
					.findViewById(R.id.service_tool);
			vHold.criterion = (TextView) convertView
					.findViewById(R.id.service_criterion);
			vHold.guarantee = (TextView) convertView.findViewById(R.id.service_guarantee);
			vHold.matter = (TextView) convertView.findViewById(R.id.service_matter);
			convertView.setTag(vHold);
		} else {
			// Recycled rows already hold a ViewHold set by the branch above.
			vHold = (ViewHold) convertView.getTag();
		}
		vHold.name.setText(serviceterms.get(position).getService_name());
		vHold.price.setText(serviceterms.get(position).getService_price());
		vHold.tool.setText(serviceterms.get(position).getService_tool());
		vHold.criterion.setText(serviceterms.get(position).getService_criterion());
		vHold.guarantee.setText(serviceterms.get(position).getService_guarantee());
		vHold.matter.setText(serviceterms.get(position).getService_matter());
		
		return convertView;
	}

	class ViewHold {
		TextView name;
		TextView price;
		TextView tool;
		TextView criterion;
		TextView guarantee;
		TextView matter;
	}
}
