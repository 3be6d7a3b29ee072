/*
 * Shows an order's payment screen from the intent extras and pays the order from the account
 * balance. onCreate reads orderId, price, portion and order_number. The coupon row opens
 * CouponActivity for a result, and onActivityResult stores the chosen coupon ids and total and
 * then redraws the amount. pay posts orderId, userId and couponId to Url.BLANCE and closes the
 * screen when the reply's code is "0".
 */
package com.cyreza.dali.fragment.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreza.dali.R;
import com.cyreza.dali.activities.CouponActivity;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付：显示服务、订单号和价格，可选优惠券，用余额支付。成功时以 RESULT_OK 返回 OrderDetails。
 */
public class Pay extends Activity implements OnClickListener {
	/**
	 * Request code sent to CouponActivity and checked again in onActivityResult.
	 */
	private static final int CHOOSE_COUPON = 1;
	private TextView titleTextView;
	private ImageView mImageView;
	private TextView amounttv;
	private TextView coupontv;
	private Button paybtn;
	private String orderId;
	private double price;
	/** 选中的优惠券ID，以 "^" 连接 */
	private String couponId = "";
	/** 选中的优惠券总金额 */
	private double denomination;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_pay);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getResources().getString(R.string.title_personcenter_pay));
		Bundle bundle = getIntent().getExtras();
		orderId = bundle.getString("orderId");
		// The intent must carry extras with a numeric price string; a missing bundle or price
		// throws here.
		price = Double.parseDouble(bundle.getString("price"));
		((TextView) findViewById(R.id.pay_note)).setText(bundle.getString("portion")
				+ "  " + bundle.getString("order_number"));
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
		amounttv = (TextView) findViewById(R.id.pay_amount);
		coupontv = (TextView) findViewById(R.id.tv_tocoupon);
		coupontv.setOnClickListener(this);
		paybtn = (Button) findViewById(R.id.goto_pay_btn);
		paybtn.setOnClickListener(this);
		showAmount();
	}

	/** 应付金额 = 价格 - 优惠券金额，不低于 0 */
	private void showAmount() {
		// Example: a price of 88.5 with coupons worth 10 shows ￥78.50; a price of 50 with coupons
		// worth 60 shows ￥0.00.
		amounttv.setText(String.format("￥%.2f", Math.max(0, price - denomination)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			finish();
			break;
		case R.id.tv_tocoupon:
			startActivityForResult(new Intent(this, CouponActivity.class), CHOOSE_COUPON);
			break;
		case R.id.goto_pay_btn:
			pay();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CouponActivity answers with result code 0, so only the data is checked.
		if (requestCode == CHOOSE_COUPON && data != null) {
			// The result must include couponId. Each result replaces the earlier choice instead of
			// adding to it.
			couponId = data.getCharSequenceExtra("couponId").toString();
			denomination = data.getDoubleExtra("denomination", 0);
			coupontv.setText(String.format("优惠券  -￥%.2f", denomination));
			showAmount();
		}
	}

	/**
	 * 余额支付
	 */
	private void pay() {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("userId", DaliSharedPreferences.getPreferences().getUserId());
		// Sends the ids exactly as CouponActivity returned them; the coupon total is only shown on
		// screen, not sent.
		params.put("couponId", couponId);
		MyHttpClient.post(Url.BLANCE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
			}

			@Override
			public void onSuccess(int arg0, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					// message is read before code is checked, so a reply without it reaches the
					// catch below even when code is "0", and the screen stays open.
					String message = jsonObject.getString("message");
					if ("0".equals(code)) {
						ToastUtil.showToast(Pay.this, "支付成功!");
						// setResult must come before finish for the calling screen to receive
						// RESULT_OK.
						setResult(RESULT_OK, new Intent());
						finish();
					} else {
						Toast.makeText(Pay.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
