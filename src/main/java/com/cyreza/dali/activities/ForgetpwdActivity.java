/*
 * Resets a password by phone verification. The code button posts the entered phone to request a
 * code and starts a 60-second countdown on itself. The submit button checks the phone, code and
 * new password before posting the reset, and both requests build their parameters in createParams
 * from fields read just beforehand. A successful reset closes the screen; any other server reply
 * shows the returned message.
 */
package com.cyreza.dali.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetpwdActivity extends Activity{
	/**
	 * These are filled from the inputs right before a request and read by createParams; until the
	 * first submit, pwd, codes and enteret are null.
	 */
	private String phone,pwd,codes,enteret;

	@ViewInject(R.id.forg_submit_btn)
	private Button submit;
	
	@ViewInject(R.id.phone_code_et2)
	private EditText code;
	
	@ViewInject(R.id.edt_pwd)
	private EditText edt_pwd;

	@ViewInject(R.id.enter_answer__et)
	private EditText enter;
	
	@ViewInject(R.id.security_et)
	private EditText security;

	@ViewInject(R.id.service_btn)
	private Button servicebtn;

	/**
	 * Not annotated, so these are set only by initView.
	 */
	private Button phonecode;
	private EditText phonenumber;
	@ViewInject(R.id.header_iv_logo)
	private ImageView mImageView;

    private CountDownTimer mCountDownTimer;// 定时器对象

	private TextView titleTextView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpwd);
		// Must run after setContentView so the injected views exist; it also binds submit through
		// its @OnClick annotation.
		ViewUtils.inject(this);
		titleTextView=(TextView)findViewById(R.id.title_tv);
		setHeaderTttle(getResources().getString(R.string.title_forget));
		initView();
	}
	
    public void setHeaderTttle(String title) {
        titleTextView.setText(title);
    }

	private void initView() {
		 phonenumber=(EditText)findViewById(R.id.forget_number_et);
		 mImageView=(ImageView)findViewById(R.id.header_iv_logo);
		 mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.SetIntent(ForgetpwdActivity.this, LoginActivity.class,true);
			}
		});
		 servicebtn=(Button)findViewById(R.id.service_btn);
						servicebtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// ACTION_CALL places the call at once instead of opening the
								// dialer, and it needs the CALL_PHONE permission.
								Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"000-00000000"));
								startActivity(it);
							}
						});
		 phonecode=(Button)findViewById(R.id.forget_code_btn);
					phonecode.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							phone = phonenumber.getText().toString().trim();
							if ("".equals(phone)) {
								ToastUtil.showToast(getApplicationContext(), "请输入手机号");
							} else {
								// Only phone was just read for this request; the other parameters
								// carry whatever the last submit read, or null.
								MyHttpClient.post(Url.CODE, createParams(),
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
												ToastUtil.showToast(ForgetpwdActivity.this.getApplication(),
														"网络或服务器原因，请稍后重新操作");
											}

											@Override
											public void onSuccess(int i,String content) {
												try {
													JSONObject jsonObject = new JSONObject(content);
													String code = jsonObject.getString("code");
													String message = jsonObject.getString("message");
													// The server signals success with code "0"; any
													// other code shows the server's message (duration 0
													// is Toast.LENGTH_SHORT).
													if("0".equals(code)){
														ToastUtil.showToast(ForgetpwdActivity.this, "验证码发送成功!");
													}else{
														Toast.makeText(ForgetpwdActivity.this.getApplication(), message,0).show();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
								// The countdown starts as soon as the request is sent, without
								// waiting for the reply, so the button stays locked for 60 seconds
								// even if the request fails.
								mCountDownTimer.start();
							}
						}
					});
				    // The timer is created after the listener above but before any click can
				    // arrive, so mCountDownTimer is set by the time the listener starts it.
				    mCountDownTimer = new CountDownTimer(1*60000, 1000) { // 60 秒倒计时
				        @Override
				        public void onTick(long millisUntilFinished) { // 剩余时间
				            phonecode.setClickable(false); //设置不能点击
				            // Shows whole seconds left; for example, 59999 ms remaining displays
				            // 59.
				            phonecode.setText(millisUntilFinished/1000+""); //设置倒计时时间
				        }

				        @Override
				        public void onFinish() { // 倒计时完成
				        	phonecode.setClickable(true);// 重新获得点击
				        	phonecode.setText("重新获取验证码"); // 倒计时完成显示
				        }
				    };
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching the button after the activity is gone.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

	@OnClick(R.id.forg_submit_btn)
	public void submit(View view){
		phone = phonenumber.getText().toString().trim();
		pwd = edt_pwd.getText().toString().trim();
		codes = code.getText().toString().trim();
		enteret = enter.getText().toString().trim();
		
	
		// Fields are checked in the order phone, code, password, and only the first empty one is
		// reported. The security answer is not checked and may be sent empty.
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(ForgetpwdActivity.this, "请输入手机号", 0).show();
		}else if(TextUtils.isEmpty(codes)){
			Toast.makeText(ForgetpwdActivity.this, "请输入验证码", 0).show();
		}else if(TextUtils.isEmpty(pwd)){
			Toast.makeText(ForgetpwdActivity.this, "密码不能为空", 0).show();
		}else{
			MyHttpClient.post(Url.FORGETPWD, createParams(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							ToastUtil.showToast(ForgetpwdActivity.this.getApplication(),
									"网络或服务器原因，请稍后重新操作");
						}

						@Override
						public void onSuccess(int arg0,String content) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								String code = jsonObject.getString("code");
								String message = jsonObject.getString("message");
								if("0".equals(code)){
									Toast.makeText(ForgetpwdActivity.this.getApplication(), "密码修改成功!", 0).show();
									// The screen closes only when the server reports code "0".
									ForgetpwdActivity.this.finish();
								}else{
									Toast.makeText(ForgetpwdActivity.this.getApplication(), message, 0).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	

	private RequestParams createParams(){
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// This value comes from stored preferences, not from the number the user typed, which is
		// sent under phone.
		params.put("muserModel.phone", DaliSharedPreferences.getPreferences().getPhone());
		params.put("muserModel.answer", enteret);
		params.put("code", codes);
		params.put("pwd", pwd);
		return params;
	}
}
