/*
 * Shows a fixed "more" quick-order page whose only action is the header logo, which opens
 * MyTableMaternal through ToastUtil.SetIntent and then finishes this activity.
 */
package com.cyreza.dali.fragment.quickorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.fragment.MyTableMaternal;
import com.cyreza.dali.utils.ToastUtil;

public class DomesticMore extends Activity implements OnClickListener {
	private ImageView mImageView;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the platform throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickorder_more);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_quiceorder_more));
		initView();
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
	}

	private void setHeaderTitile(String titleContent) {
		titleTextView.setText(titleContent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.header_iv_logo:
			ToastUtil.SetIntent(DomesticMore.this,
					MyTableMaternal.class, false);
			DomesticMore.this.finish();
			break;

		default:
			break;
		}
	}

}
