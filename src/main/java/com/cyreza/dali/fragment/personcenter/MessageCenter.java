/*
 * Shows a system message for the user. initView wires the back icon and sends a parameterless POST
 * through xUtils HttpUtils. On success, the reply's "code" decides what happens: 0 puts "obj" into
 * tv_message, and anything else toasts "message". tv_message is looked up in onCreate before
 * initView, because the callback writes to it.
 */
package com.cyreza.dali.fragment.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class MessageCenter extends Activity implements OnClickListener {

	private TextView titleTextView;
	private ImageView mImageView;// 返回图标
	private TextView tv_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_messagecenter);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		// Must be assigned before initView starts the request, since onSuccess sets its text.
		tv_message = (TextView) findViewById(R.id.tv_message);
		setHeaderTitile(getResources().getString(
				R.string.title_personcenter_messagecenter));
		initView();
	}

	private void initView() {
		// 系统状态栏中的默认返回图标
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);

		// 获取用户信息
		HttpUtils http = new HttpUtils();
		HttpRequest.HttpMethod post = HttpRequest.HttpMethod.POST;

		String url = "http://m.homeshop.example/m/user/findInfo";
		http.send(post, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Failures are only logged; nothing is shown to the user, and the view keeps its
				// layout text.
				Log.d("MessageCenter", "onFailure:" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d("MessageCenter", "onSuccess:" + arg0.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);
					// Read as an int, so a missing or non-numeric code throws JSONException, which
					// is only printed.
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (code == 0) {
						String obj = jsonObject.getString("obj");
						// An empty "obj" string is replaced by placeholder text, so the view shows
						// something on every successful reply.
						if ("".equals(obj)) {
							tv_message.setText("暂无消息");
						} else {
							tv_message.setText(obj);
						}
					} else {
						ToastUtil.showToast(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void setHeaderTitile(String tttle) {
		titleTextView.setText(tttle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.header_iv_logo:
			finish();
			break;
		}
	}
}
