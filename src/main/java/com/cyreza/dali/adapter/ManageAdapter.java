/*
 * Backs a ListView of saved addresses; each row shows a contact name, a phone number and a single
 * address line. Rows come from address_item, inflated only when no recycled view is given, with
 * their TextViews cached in a ViewHold tag. The list is read by reference on every getCount and
 * getView call.
 */
package com.cyreza.dali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.entity.AddressList;

import java.util.ArrayList;

public class ManageAdapter extends BaseAdapter {
	private Context context;
	private int mRecourcelID;
	private ArrayList<AddressList> mAddlist;

	// 构造
	public ManageAdapter(Context context, ArrayList<AddressList> mAddlist,
			int mRecourcelID) {
		super();
		this.context = context;
		this.mAddlist = mAddlist;
		this.mRecourcelID = mRecourcelID;
	}

	@Override
	public int getCount() {
		return this.mAddlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddlist.get(position);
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
					R.layout.address_item, null);
			vHold = new ViewHold();
			vHold.name = (TextView) convertView.findViewById(R.id.name_tv);
			vHold.phone = (TextView) convertView.findViewById(R.id.phone_tv);
			vHold.addr = (TextView) convertView.findViewById(R.id.address_tv);
			convertView.setTag(vHold);
		} else {
			// The ListView passes back rows this adapter created, so the tag is the ViewHold set
			// in the branch above.
			vHold = (ViewHold) convertView.getTag();
		}
		vHold.name.setText(mAddlist.get(position).getName());
		vHold.phone.setText(mAddlist.get(position).getPhone()); 
		// Street address and house number are joined with no separator, e.g. "Park Road" and "12"
		// give "Park Road12"; a null part prints as "null".
		vHold.addr.setText(mAddlist.get(position).getAddr()+mAddlist.get(position).getHouse_number()); 
		return convertView;
	}

	class ViewHold {
		TextView name;
		TextView phone;
		TextView addr;
		TextView status;
	}
}
