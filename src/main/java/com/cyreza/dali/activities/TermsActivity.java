/*
 * Fetches service terms text and shows it in a TextView. onCreate turns the "flag" extra into a
 * type code and wires the views. It then calls contents(), which posts that code to
 * Url.SERVICEtTER and writes the reply's terms text into contenttv. The back icon closes the
 * screen only for flags 0 through 10.
 */
package com.cyreza.dali.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsActivity extends Activity implements View.OnClickListener {
	/** headerback */
	private ImageView mImageView;
	/** 内容 */
	private TextView contenttv;
	/** 标题 */
	private TextView titleTextView;
	String flag = "";
	/**
	 * Stays "" when flag is "5", missing or outside 0–10, and "" is then sent as the type.
	 */
	String servicetype = "";
	String contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);

		flag = this.getIntent().getStringExtra("flag");
		// 按 flag 选择服务条款类型
		if ("0".equals(flag) || "1".equals(flag)) {

			// Flags 0–4 map to "2", 6–9 to "3" and "10" to "1".
			servicetype = "2";
		} else if ("2".equals(flag)) {
			servicetype = "2";
		} else if ("3".equals(flag) || "4".equals(flag)) {
			servicetype = "2";
		} else if ("6".equals(flag)) {
			servicetype = "3";
		} else if ("7".equals(flag)) {
			servicetype = "3";
		} else if ("8".equals(flag)) {
			servicetype = "3";
		} else if ("9".equals(flag)) {
			servicetype = "3";
		} else if ("10".equals(flag)) {
			servicetype = "1";
		}

		titleTextView = (TextView) this.findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_serviceterms));
		// initView runs before contents() so contenttv is set before any reply arrives.
		initView();
		contents();
	}

	private void initView() {
		mImageView = (ImageView) this.findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
		contenttv = (TextView) this.findViewById(R.id.content_tv);
	}

	private void setHeaderTitile(String headerTitle) {
		this.titleTextView.setText(headerTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			// Flags 0–10 all finish; any other flag, or none, leaves the back icon inert.
			if ("0".equals(flag)) {
				finish();
			} else if ("1".equals(flag)) {
				finish();
			} else if ("2".equals(flag)) {
				finish();
			} else if ("3".equals(flag)) {
				finish();
			} else if ("4".equals(flag)) {
				finish();
			} else if ("5".equals(flag)) {
				finish();

			} else if ("6".equals(flag)) {
				finish();
			} else if ("7".equals(flag)) {
				finish();
			} else if ("8".equals(flag) || "9".equals(flag) || "10".equals(flag)) {
				finish();
			}
			break;
		}
	}

	// 服务条款
	/**
	 * 获取服务条款内容
	 */
	private void contents() {

		// 创建传递所需的参数
		RequestParams params = createParams();
		MyHttpClient.post(Url.SERVICEtTER, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						System.out.println("请求开始");
						super.onStart();
					}

					@Override
					public void onFailure(Throwable arg0) {
						System.out.println("请求结束");
						super.onFailure(arg0);

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						System.out.println("请求失败");
						super.onFailure(arg0, arg1);
						ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
					}

					@Override
					public void onSuccess(int arg0, String content) {
						System.out.println("---------------------" + content);
						try {
							// obj is read as a string and parsed again, which works whether it
							// arrives as a nested object or as JSON text. Its text field becomes
							// the terms shown, and a missing key shows the network toast.
							JSONObject json = new JSONObject(content);
							JSONObject jsonObject = new JSONObject(
									json.getString("obj"));
							String contents = jsonObject.getString("text");
							contenttv.setText(contents);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
						}
					}

				});
	}

	/**
	 * 创建请求参数
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		// type is the only value sent, the code chosen in onCreate.
		params.put("type", servicetype);
		return params;
	}
}
