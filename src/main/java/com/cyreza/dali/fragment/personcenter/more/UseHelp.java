/*
 * Shows the usage help layout under a title bar whose logo image closes the screen; no other click
 * does anything.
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

/**
 * 更多--使用帮助
 */
public class UseHelp extends Activity implements OnClickListener {
	private ImageView mImageView;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_more_help);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getResources().getString(R.string.title_personcenter_more_herlp));
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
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
