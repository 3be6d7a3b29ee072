/*
 * Lists OrderDetail entries in a ListView, each row showing time, status, contact, phone, address,
 * service type and order number. getView inflates details_item only for a fresh row, finds the
 * seven TextViews once and stores them in a ViewHold tag. Later calls with a recycled row just
 * pull that holder back out. Every field is rewritten on each call, so no stale text carries over.
 * The same layout and bindings appear in ToevaluateDetailsAdapter.
 */
package com.cyreza.dali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.entity.OrderDetail;

import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {
	private Context context;
	private int mRecourcelID;
	private ArrayList<OrderDetail> orderDetails;

	// 构造
	public OrderDetailsAdapter(Context context, ArrayList<OrderDetail> orderDetails,
			int mRecourcelID) {
		super();
		this.context = context;
		this.orderDetails = orderDetails;
		this.mRecourcelID = mRecourcelID;
	}

	@Override
	public int getCount() {
		return this.orderDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return orderDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it shifts when entries before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vHold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.details_item, null);
			vHold = new ViewHold();
			vHold.order_time = (TextView) convertView
					.findViewById(R.id.item_time_tv);
			vHold.order_status = (TextView) convertView
					.findViewById(R.id.item_status_tv);
			vHold.order_contacts = (TextView) convertView
					.findViewById(R.id.item_contact_tv);
			vHold.order_phone = (TextView) convertView.findViewById(R.id.item_phone_tv);
			vHold.order_addr = (TextView) convertView.findViewById(R.id.item_address_tv);
			vHold.service_type = (TextView) convertView.findViewById(R.id.item_type_tv);
			vHold.order_number = (TextView) convertView.findViewById(R.id.item_number_tv);
			// Tagging the holder here lets the else branch recover it; without the tag, getTag
			// would return null and the setText calls below would fail on a recycled row.
			convertView.setTag(vHold);
		} else {
			vHold = (ViewHold) convertView.getTag();
		}
		vHold.order_time.setText(orderDetails.get(position).getOrder_time());
		// Status and service type use the description getters rather than raw values.
		vHold.order_status.setText(orderDetails.get(position).getOrderstatusDes());
		vHold.order_contacts.setText(orderDetails.get(position).getOrder_contacts());
		vHold.order_phone.setText(orderDetails.get(position).getOrder_phone());
		vHold.order_addr.setText(orderDetails.get(position).getOrder_addr());
		vHold.service_type.setText(orderDetails.get(position).getServiceTypeDes());
		vHold.order_number.setText(orderDetails.get(position).getOrder_number());
		
		return convertView;
	}

	class ViewHold {
		TextView order_time;
		TextView order_status;
		TextView order_contacts;
		TextView order_phone;
		TextView order_addr;
		TextView service_type;
		TextView order_number;
	}
}
