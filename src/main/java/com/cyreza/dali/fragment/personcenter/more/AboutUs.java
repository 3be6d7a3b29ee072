/*
 * Shows the about page: onCreate hides the window title, sets the header text, posts a request
 * with type "1" to Url.SERVICEtTER, and then binds the views. The asynchronous handler parses the
 * returned JSON and puts its obj.text field into contenttv. A failed request and an unparsable
 * body both end in the same toast. Tapping the header logo closes the activity.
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
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 * @Type AboutUs
 */
public class AboutUs extends Activity implements OnClickListener{
	private ImageView mImageView;
	String servicetype="1";
	private TextView titleTextView,contenttv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features can only be requested before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_more_about);
		
		// Looked up before setHeaderTitile, which writes to this view.
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_personcenter_more_us));
		
		// The request goes out before initView assigns contenttv, and onSuccess writes to
		// contenttv, so contenttv must be assigned by the time the response is handled.
		serviceterms();
		
		initView();
	}
	
	/**
	 * 更多--关于我们
	 */
	private void serviceterms(){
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
				System.out.println("请求失败");
				super.onFailure(arg0, arg1);
				ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
			}
			
			@Override
			public void onSuccess(int arg0, String arg1) {
				System.out.println("---------------------"+arg1);
				try {
					JSONObject json = new JSONObject(arg1);
					// The obj value is read as a string and parsed again, so a body like
					// {"obj":"{\"text\":\"Hi\"}"} shows Hi. A missing obj or text key throws
					// JSONException and lands in the catch below.
					JSONObject obj = new JSONObject(json.getString("obj"));
					String contents = obj.getString("text");
					contenttv.setText(contents);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
				}
			}
		});
	}
	
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		// The server chooses the content by this type. ServiceCommitment posts to the same URL
		// with "2".
		params.put("type", servicetype);
		return params;
	}
	
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
		
		contenttv = (TextView) findViewById(R.id.aboutus_tv);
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
