/*
 * Binds OrderDetail entries to ListView rows built from details_item, showing time, status,
 * contact, phone, address, service type and order number. Its layout, view ids and bindings match
 * OrderDetailsAdapter's. A row is inflated and its seven TextViews looked up only when no recycled
 * view comes in. The found views ride along in a ViewHold tag, and each call rewrites all seven
 * fields from the entry at that position.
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

public class ToevaluateDetailsAdapter extends BaseAdapter {
	private Context context;
	private int mRecourcelID;
	private ArrayList<OrderDetail> orderDetails;

	// 构造
	public ToevaluateDetailsAdapter(Context context, ArrayList<OrderDetail> orderDetails,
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
		// Positions outside 0 to size minus one throw IndexOutOfBoundsException from
		// ArrayList.get.
		return orderDetails.get(position);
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
			// The holder set as the tag here is what the else branch casts back for a recycled
			// row.
			convertView.setTag(vHold);
		} else {
			vHold = (ViewHold) convertView.getTag();
		}

		// All seven setText calls run every time, so a reused row never shows an earlier entry's
		// text.
		vHold.order_time.setText(orderDetails.get(position).getOrder_time());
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
