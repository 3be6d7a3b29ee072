/*
 * Lets a user sign up with a mobile number, a password typed twice and an SMS code. The code
 * button posts the number to Url.CODE and starts a 60-second countdown that locks the button. The
 * register button checks the fields and then posts to Url.REGIST. Both requests build their form
 * in createParams from the phone, password1 and codes fields, and a "0" reply to registration
 * hands the number on to SecurityActivity.
 */
package com.cyreza.dali.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreza.dali.R;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.StringUtils;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegisterActivity extends Activity {
	/** 输入手机号 */
	private String phone;
	/** 密码1 */
	private String password1;
	/** 密码2 */
	private String password2;
	/** 短信验证 */
	private String codes;
	/** 返回 */
	@ViewInject(R.id.header_iv_logo)
	private ImageView mImageView;
	/** 输入手机号文本 */
	@ViewInject(R.id.phone_number_et)
	private EditText phoneEditText;
	@ViewInject(R.id.title_tv)
	private TextView titleTextView;
	/** 输入短信验证码文本 */
	@ViewInject(R.id.phone_code_et)
	private EditText codeEditText;
	/** 密码1文本 */
	@ViewInject(R.id.pwd_et)
	private EditText pwdEditText;
	/** 密码2文本 */
	@ViewInject(R.id.res_pwd_et)
	private EditText resPwdEditext;
	/** 邀请码 */
	@ViewInject(R.id.invite_code_et)
	private EditText inviteEditext;
	@ViewInject(R.id.register_btn)
	private Button register;
	@ViewInject(R.id.phone_code_btn)
	private Button phonecode;
	/**
	 * Built in initView after the click listener is attached but before any click can run, so the
	 * listener's start() call always finds it.
	 */
	private CountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// Fills the @ViewInject fields and binds the @OnClick methods, so it must follow
		// setContentView and come before setHeaderTtitle, which uses the injected titleTextView.
		ViewUtils.inject(this);
		setHeaderTtitle(getResources().getString(R.string.title_register));
		initView();
	}

	private void initView() {
		phonecode = (Button) findViewById(R.id.phone_code_btn);
		phonecode.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only phone is refreshed here; createParams also sends password1 and codes, which
				// hold what the last register() call stored, or null if it has not run.
				phone = phoneEditText.getText().toString().trim();

				// 创建传递所需的参数
				RequestParams params = createParams();
				MyHttpClient.post(Url.CODE, params,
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
									JSONObject jsonObject = new JSONObject(
											content);
									// getString throws JSONException when code or message is
									// absent, so such a reply only prints a stack trace and shows
									// no toast.
									String code = jsonObject.getString("code");
									String message = jsonObject
											.getString("message");
									if ("0".equals(code)) {
										ToastUtil.showToast(
												RegisterActivity.this, "验证码发送成功!");
									} else {
										Toast.makeText(getApplication(),
												message, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
				// Runs as soon as the request is queued, not on its reply, so the button locks for
				// 60 s even when sending fails.
				mCountDownTimer.start();
			}

		});
		// The timer runs 60000 ms and ticks every 1000 ms, showing whole seconds left (59999 /
		// 1000 = 59) while the button stays unclickable. onFinish restores the label and the
		// click.
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				phonecode.setClickable(false);
				phonecode.setText(millisUntilFinished / 1000 + "");
			}

			@Override
			public void onFinish() {
				phonecode.setText("重新获取验证码");
				phonecode.setClickable(true);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so onTick and onFinish no longer touch phonecode once the screen is
		// gone.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

	public void setHeaderTtitle(String headTitle) {
		this.titleTextView.setText(headTitle);
	}

	@OnClick(R.id.header_iv_logo)
	public void mImageView(View view) {
		ToastUtil.setIntent(this, LoginActivity.class);
		this.finish();
		
	}

	@OnClick(R.id.register_btn)
	public void register(View view) {
		phone = phoneEditText.getText().toString().trim();
		password1 = pwdEditText.getText().toString().trim();
		password2 = resPwdEditext.getText().toString().trim();
		codes = codeEditText.getText().toString().trim();

		// Checks stop at the first failure, so a valid number with an empty password shows only
		// the password toast. The equality check also rejects a filled password with an empty
		// confirmation.
		if (!StringUtils.isMobileNO(phone)) {
			ToastUtil.showToast(this, "请输正确手机号");
		} else if (TextUtils.isEmpty(password1)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (!password1.equals(password2)) {
			Toast.makeText(this, "请重新输入，两次密码不一致！", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(codes)) {
			Toast.makeText(this, "请重输入验证码，不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			// 创建传递所需的参数
			RequestParams params = createParams();
			// Reached only when every check passes, so the form carries the freshly read phone,
			// password1 and codes.
			MyHttpClient.post(Url.REGIST, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {

					super.onStart();
				}

				@Override
				public void onFailure(Throwable arg0) {
					super.onFailure(arg0);

				}

				@Override
				public void onFinish() {

					super.onFinish();
				}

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
						String message = jsonObject.getString("message");
						if ("0".equals(code)) {
							ToastUtil.showToast(RegisterActivity.this,
									"恭喜您，注册成功!");
							// Re-reads the field, which may have been edited while the request was
							// in flight, and passes it on as the "phone" extra.
							phone = phoneEditText.getText().toString().trim();
							Intent intent = new Intent(RegisterActivity.this,
									SecurityActivity.class);
							intent.putExtra("phone", phone);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(getApplication(), message,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		}
	}

	/**
	 * 创建请求参数
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		// The number goes out under two keys, and "yzm" carries the SMS code.
		params.put("phone", phone);
		params.put("muserModel.phone", phone);
		params.put("muserModel.pwd", password1);
		params.put("yzm", codes);
		return params;
	}
}
