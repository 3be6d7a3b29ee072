/*
 * Shows the person center page and switches between two panels using the login_status flag in
 * DaliSharedPreferences: a logged-in panel with the phone number, and a login prompt. onCreateView
 * binds the views, gives every entry row the same click listener, and then calls setUi to apply
 * the state. onResume applies the state again. onClick maps each row id to the screen it opens and
 * starts that screen.
 */
package com.cyreza.dali.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.fragment.personcenter.ChangepwdActivity;
import com.cyreza.dali.fragment.personcenter.CouponDetailsActivity;
import com.cyreza.dali.fragment.personcenter.MessageCenter;
import com.cyreza.dali.fragment.personcenter.PersonData;
import com.cyreza.dali.fragment.personcenter.address.ManageAddress;
import com.cyreza.dali.fragment.personcenter.more.MoreInfor;

/**
 * 个人中心fragment。未登录时显示登录提示，已登录时显示手机号和各个入口。
 */
public class PersoncenterFragment extends Fragment implements View.OnClickListener {
	private View view;
	private FrameLayout personis_framelayout;
	private FrameLayout personno_framelayout;
	private TextView phonetv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_personcenter, container, false);
		personis_framelayout = (FrameLayout) view.findViewById(R.id.quick_is_framelayout);
		personno_framelayout = (FrameLayout) view.findViewById(R.id.quick_not_framelayout);
		phonetv = (TextView) view.findViewById(R.id.personcenter_phone_tv);
		((TextView) view.findViewById(R.id.fragment_title_tv))
				.setText(getResources().getString(R.string.title_personcenter));
		// Every id listed must exist in fragment_personcenter; otherwise findViewById returns null
		// and setting the listener throws.
		int[] rows = { R.id.quick_login_btn, R.id.personcenter_data_img,
				R.id.personcenter_adress_btn, R.id.personcenter_change_btn,
				R.id.personcenter_coupon_tv, R.id.personcenter_message_btn,
				R.id.personcenter_more_btn };
		for (int id : rows) {
			view.findViewById(id).setOnClickListener(this);
		}
		// Called only after the three views above are bound, because setUi uses them.
		setUi();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从登录页面返回时刷新登录状态
		setUi();
	}

	/**
	 * 设置已登录未登录状态
	 */
	private void setUi() {
		boolean login_status = DaliSharedPreferences.getPreferences().getResultBoolean("login_status", false);
		// When the user is logged out the phone text is not touched, so it keeps its last value.
		if (login_status) {
			personis_framelayout.setVisibility(View.VISIBLE);
			personno_framelayout.setVisibility(View.GONE);
			phonetv.setText(DaliSharedPreferences.getPreferences().getPhone());
		} else {
			personis_framelayout.setVisibility(View.GONE);
			personno_framelayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.quick_login_btn:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			// The host activity is finished and the method returns, so the shared startActivity at
			// the end is skipped.
			getActivity().finish();
			return;
		case R.id.personcenter_data_img:
			target = PersonData.class;
			break;
		case R.id.personcenter_adress_btn:
			target = ManageAddress.class;
			break;
		case R.id.personcenter_change_btn:
			target = ChangepwdActivity.class;
			break;
		case R.id.personcenter_coupon_tv:
			target = CouponDetailsActivity.class;
			break;
		case R.id.personcenter_message_btn:
			target = MessageCenter.class;
			break;
		case R.id.personcenter_more_btn:
			target = MoreInfor.class;
			break;
		default:
			return;
		}
		// target is set here, because every case that reaches this point assigns it.
		startActivity(new Intent(getActivity(), target));
	}
}
