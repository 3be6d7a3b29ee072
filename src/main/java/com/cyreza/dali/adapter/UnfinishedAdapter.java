/*
 * Fills a ListView with one row per Order, showing the order's built title and its service-type
 * and status descriptions. Its layout, ids and bindings are the same as CompletedAdapter's.
 * order_item is inflated only when no recycled row is passed in. The three TextViews are cached in
 * a ViewHold tag, and each call refills them from the list position.
 */
package com.cyreza.dali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.entity.Order;

import java.util.ArrayList;

public class UnfinishedAdapter extends BaseAdapter {
	private Context context;
	private int mRecourcelID;
	private ArrayList<Order> order;

	// 构造
	public UnfinishedAdapter(Context context, ArrayList<Order> order,
			int mRecourcelID) {
		super();
		this.context = context;
		this.order = order;
		this.mRecourcelID = mRecourcelID;
	}

	@Override
	public int getCount() {
		return this.order.size();
	}

	@Override
	public Object getItem(int position) {
		return order.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vHold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.order_item, null);
			vHold = new ViewHold();
			vHold.order_time = (TextView) convertView
					.findViewById(R.id.order_time_tv);
			vHold.service_type = (TextView) convertView
					.findViewById(R.id.order_type_tv);
			vHold.order_status = (TextView) convertView
					.findViewById(R.id.order_status_tv);
			convertView.setTag(vHold);
		} else {
			vHold = (ViewHold) convertView.getTag();
		}

		// The time view receives buildTitle() rather than a bare time value.
		vHold.order_time.setText(order.get(position).buildTitle());
		vHold.service_type.setText(order.get(position).getServiceTypeDes());
		vHold.order_status.setText(order.get(position).getOrderstatusDes());
		return convertView;
	}

	class ViewHold {
		TextView order_time;
		TextView service_type;
		TextView order_status;
	}
}
