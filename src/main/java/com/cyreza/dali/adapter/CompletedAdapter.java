/*
 * Feeds a ListView with one row per Order, each showing a title built by the order plus its
 * service-type and status descriptions. The list is kept by reference, so getCount and getView
 * read whatever it holds at call time. getView inflates the order_item layout only when the
 * ListView offers no recycled row; otherwise it reuses the ViewHold stored in the row's tag.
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

public class CompletedAdapter extends BaseAdapter {
	private Context context;
	private int mRecourcelID;
	private ArrayList<Order> order;

	// 构造
	public CompletedAdapter(Context context, ArrayList<Order> order,
			int mRecourcelID) {
		super();
		this.context = context;
		this.order = order;
		this.mRecourcelID = mRecourcelID;
	}

	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw NullPointerException; an empty
		// list yields zero rows.
		return this.order.size();
	}

	@Override
	public Object getItem(int position) {
		return order.get(position);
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

		// The time view receives buildTitle(), not a raw time value.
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
