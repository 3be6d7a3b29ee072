/*
 * Collects a security question and answer for the number passed in the "phone" extra. A spinner
 * offers four fixed questions. The complete button posts the chosen text, the trimmed answer and
 * the number to Url.QUESTIO, and a "0" reply hands LoginActivity to ToastUtil.setIntent and closes
 * the screen. Skip does the same without a request, while the back icon hands over
 * RegisterActivity instead.
 */
package com.cyreza.dali.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreza.dali.R;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SecurityActivity extends Activity implements View.OnClickListener {
	/** 安全问题 */
	private static final String[] list = { "你的家乡在哪里？", "你的生日是？",
		"你的初中学校名称?", "你大学班主任叫什么?" };
	/** 手机号码 */
	public static String phone = "";
	/** 问题 */
	private String question;
	/** 答案 */
	private String answer;
	/** 问题 */
	private TextView questiontv;
	/** 返回 */
	private ImageView mImageView;
	/** 答案 */
	private EditText answeret;
	/** 完成 */
	private Button completebtn;
	/** 跳过 */
	private Button skipbtn;
	private TextView titleTextView;
	private Spinner mspinner;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_security);
		phone = this.getIntent().getStringExtra("phone");
		// Must be found before setHeaderTitile writes to it.
		titleTextView = (TextView) this.findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_security));
		ininView();
	}

	private void ininView() {
		questiontv = (TextView) this.findViewById(R.id.question_tv);
		answeret = (EditText) this.findViewById(R.id.answer_et);

		completebtn = (Button) this.findViewById(R.id.complete_btn);
		completebtn.setOnClickListener(this);
		skipbtn = (Button) this.findViewById(R.id.skip_btn);
		skipbtn.setOnClickListener(this);
		mImageView = (ImageView) this.findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);

		mspinner = (Spinner) findViewById(R.id.spinner_questions);
		// The spinner starts on position 0, so getSelectedItem in complete returns an item even if
		// the list was never opened.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspinner.setAdapter(adapter);

		mspinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String content = list[arg2];
				// Keeps the spinner shown whenever a choice is made or cleared.
				arg0.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});
		mspinner.setOnTouchListener(new Spinner.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the spinner still opens its list
				// as usual.
				return false;
			}

		});
		mspinner.setOnFocusChangeListener(new Spinner.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});
	}
	
	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through and do nothing.
		switch (v.getId()) {
		case R.id.header_iv_logo:
			ToastUtil.setIntent(this,RegisterActivity.class);
			finish();
			break;
		case R.id.complete_btn:
			complete();
			break;
		case R.id.skip_btn:

			skip();
			break;
		}
	}
	/**
	 * 标题
	 * @param headerTitle
	 */
	private void setHeaderTitile(String headerTitle) {
		this.titleTextView.setText(headerTitle);
	}

	/**
	 * 完成
	 */
	public void complete() {
		question = mspinner.getSelectedItem().toString();
		// There is no empty check, so a blank answer is sent as an empty string.
		answer = answeret.getText().toString().trim();

		// 创建传递所需的参数
		RequestParams params = createParams();
		MyHttpClient.post(Url.QUESTIO, params,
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
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							// Code "0" means the answer was saved; any other code shows the
							// server's message and keeps the screen open.
							if ("0".equals(code)) {
								Toast.makeText(getApplication(), "问题设置成功!",
										Toast.LENGTH_SHORT).show();
								ToastUtil.setIntent(SecurityActivity.this,
										LoginActivity.class);
								finish();
							} else {
								Toast.makeText(getApplication(), message,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
						}
					}

				});
	}

	/**
	 * 跳过
	 */
	public void skip() {
		ToastUtil.setIntent(this, LoginActivity.class);
		finish();
	}

	/**
	 * 创建请求参数
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		// The phone value comes from the static field set in onCreate.
		params.put("muserModel.phone", phone);
		params.put("muserModel.question", question);
		params.put("muserModel.answer", answer);
		return params;
	}
}
