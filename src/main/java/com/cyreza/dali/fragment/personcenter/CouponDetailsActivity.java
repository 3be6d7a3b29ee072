/*
 * Shows the logged-in user's coupons in a list. onCreate posts the stored user id to the coupon
 * endpoint. On success, each element of the reply's "obj" array becomes a Coupon, and these are
 * collected into mCoupon and handed to a new CouponDetailsAdapter on the ListView. The adapter is
 * attached through handler.post, so the list update runs as a separate message on the Handler's
 * looper. The header logo closes the screen.
 */
package com.cyreza.dali.fragment.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.adapter.CouponDetailsAdapter;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.entity.Coupon;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券类
 */
public class CouponDetailsActivity extends Activity implements OnClickListener {

	private ImageView mImageView;// 返回图标
	private TextView titleTextView;
	private ArrayList<Coupon> mCoupon;// 优惠券通用类
	private ListView list;// 优惠券显示lisi
	private Handler handler;// 用于在主线程更新列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView so the window is created without a title
		// bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupondetails);

		titleTextView = (TextView) findViewById(R.id.title_tv);

		setHeaderTttle(getResources().getString(
				R.string.title_personcenter_coupon));

		// 优惠券接口
		CouponsDeails();
		// The request is already in flight at this point; handler and list are used only inside
		// onSuccess, so both must be assigned before the response is handled.
		handler = new Handler();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);

		list = (ListView) findViewById(R.id.lsit_coupondetails);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	private void setHeaderTttle(String title) {
		titleTextView.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:// 系统状态栏中的默认返回图标
			finish();
			break;

		}
	}

	/**
	 * 获取优惠券
	 */
	private void CouponsDeails() {
		MyHttpClient.post(Url.COUPON, createParams(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {

						System.out.println("请求开始");
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error) {
						System.out.println("请求结束");
						super.onFailure(error);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						System.out.println("请求失败");
						super.onFailure(error, content);
						// Shown when the request itself fails; a reply that arrives but cannot be
						// parsed shows the same text from the catch block below.
						ToastUtil.showToast(CouponDetailsActivity.this,"网络或服务器原因，请稍后重新操作");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// 返回信息
						System.out.println("---------------------" + content);
						try {
							JSONObject jsonObj = new JSONObject(content);
							JSONArray array = jsonObj.getJSONArray("obj");
							// A fresh list is built for every successful reply, so earlier entries
							// are not kept; an empty "obj" array gives an empty list and an empty
							// adapter.
							mCoupon = new ArrayList<Coupon>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = (JSONObject) array.get(i);

								// Every field is required: one coupon missing a key, or with a
								// non-numeric id, throws JSONException, so no list is shown at
								// all, only the error toast.
								int id = obj.getInt("id");
								int muser_id = obj.getInt("muser_id");
								String denomination = obj
										.getString("denomination");
								String status = obj.getString("status");
								String indate = obj.getString("indate");
								String time = obj.getString("time");

								// 封装优惠券信息
								Coupon coupon = new Coupon(id, muser_id,
										denomination, status, indate, time);

								mCoupon.add(coupon);

							}
							// Defers setAdapter to the Handler's thread; mCoupon is read when the
							// Runnable runs, not when it is posted.
							handler.post(new Runnable() {

								@Override
								public void run() {

									CouponDetailsAdapter adapter = new CouponDetailsAdapter(
											CouponDetailsActivity.this, mCoupon,
											R.layout.activity_coupondetails);
									list.setAdapter(adapter);
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
						}
					}
				});
	}

	/**
	 * 获取userId
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		// The user id comes from stored preferences and is the only parameter sent.
		params.put("userId", DaliSharedPreferences.getPreferences().getUserId());
		return params;

	}
}
