/*
 * Shows the service terms page: onCreate hides the window title, sets the header text, posts type
 * "2" to Url.SERVICEtTER, and then binds the views. The response handler parses the JSON body and
 * puts its obj.text field into serverterms. Request failures and parse errors are only logged, and
 * the text view is left unchanged. The header logo closes the activity.
 */
package com.cyreza.dali.fragment.personcenter.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多--服务公约
 * @Type ServiceCommitment
 */
public class ServiceCommitment extends Activity implements OnClickListener{
	private ImageView mImageView;
	private TextView titleTextView,serverterms;
	String servicetype = "2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_serverterms);
		
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_personcenter_more_servicecommitment));
		
		// The request is sent before initView assigns serverterms, which onSuccess writes to once
		// the response is handled.
		contents();
		
		initView();
	}
	
	/**
	 * 更多--服务公约
	 */
	private void contents() {
		MyHttpClient.post(Url.SERVICEtTER, createParams(), new AsyncHttpResponseHandler() {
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
				// No toast is shown here, unlike AboutUs, so a failed request leaves the terms
				// view unchanged.
				System.out.println("请求失败");
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				System.out.println("---------------------" + arg1);
				try {
					JSONObject json = new JSONObject(arg1);
					// obj is read as a string and parsed again. A missing obj or text key throws
					// JSONException, which is only printed.
					JSONObject obj = new JSONObject(json.getString("obj"));
					String contents = obj.getString("text");
					serverterms.setText(contents);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		// Type "2" selects this content from the same endpoint that AboutUs calls with "1".
		params.put("type", servicetype);
		return params;
	}
	
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
		
		serverterms = (TextView) findViewById(R.id.server_tv);
	}

	private void setHeaderTitile(String title) {
		titleTextView.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			finish();
			break;
		default:
			break;
		}
	}
}
