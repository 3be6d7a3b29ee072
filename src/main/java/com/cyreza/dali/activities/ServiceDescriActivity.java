/*
 * Shows a service description page in a ProgressWebView, picked by the "flag" extra. onCreate maps
 * the flag to a short serviceId and appends it to a fixed query URL. It loads that URL with
 * JavaScript, file access and zoom enabled, and later links open in the same view.
 */
package com.cyreza.dali.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.view.ProgressWebView;

/**
 * 服务描述
 * 
 */
public class ServiceDescriActivity extends Activity implements
		View.OnClickListener {
	/** headerback */
	private ImageView mImageView;
	/** 标题 */
	private TextView titleTextView;
	/** 服务编号 */
	public static String serviceId = "";
	/*
	 * 部分网页内容（web）加ProgressWebView，实现自定义进度显示的WebView 注释：网页展示的主页面布局
	 */
	protected ProgressWebView webview;
	 String flag = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, as window features must be requested before content is
		// set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicedescri);
		webview = (ProgressWebView) this.findViewById(R.id.web_webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		flag = this.getIntent().getStringExtra("flag");
		// 按 flag 选择服务编号
		if("0".equals(flag)){
			serviceId = "cgbj";
		}
		if("1".equals(flag)){
			serviceId = "sdbj";
		}else if("2".equals(flag)){
			serviceId = "xjkh";
		}else if("4".equals(flag)){
			serviceId = "bmfw";
		}else if("3".equals(flag)){
			serviceId = "zdg";
		}else if("6".equals(flag)){
			serviceId = "crs";
		}else if("7".equals(flag)){
			serviceId = "yes";
		}else if("8".equals(flag)){
			serviceId = "ys";
		}else if("9".equals(flag)){
			serviceId = "px";
		}
		webview.loadUrl("http://m.service-host.example/m/service/servieInfo?serviceId="
				+ serviceId);
		webview.setWebViewClient(new webViewClient());
		titleTextView = (TextView) this.findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_servicedescri));
		initView();
	}

	private void initView() {
		mImageView = (ImageView) this.findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
	}

	private void setHeaderTitile(String headerTitle) {
		this.titleTextView.setText(headerTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			// Every branch finishes, but only for flags 0–4 and 6–9; for "5", null or any other
			// flag the back icon does nothing.
			if("0".equals(flag)){
				finish();
			}else if("2".equals(flag)){
				finish();
			}else if("1".equals(flag)){
				finish();
			}else if("3".equals(flag) || "4".equals(flag)){
				finish();
			}else if("6".equals(flag)){
				finish();
			}else if("7".equals(flag)){
				finish();
			}else if("8".equals(flag)){
				finish();
			}else if("9".equals(flag)){
				finish();
			}
			break;
		}
	}


	/**
	 * 供加载web，在WebView内打开网页
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same view and returns true so it is not handed to another
			// app.
			view.loadUrl(url);
			return true;
		}
	}
}
