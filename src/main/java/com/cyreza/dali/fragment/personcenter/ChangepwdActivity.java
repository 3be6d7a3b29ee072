/*
 * Lets the user change their password: pressing save reads the three text fields, checks them
 * locally, then posts the new and old passwords to the password-update endpoint. save() stores the
 * trimmed inputs in fields, and createParams() then reads those fields, so createParams() must run
 * only after save() has filled them. The reply is parsed as JSON. A "code" of "0" closes the
 * screen, and any other code shows the server's "message". The header logo closes the screen
 * without saving.
 */
package com.cyreza.dali.fragment.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangepwdActivity extends Activity implements OnClickListener {

	private TextView titleTextView;
	private ImageView mImageView;// 返回图标

	private Button savebtn;// 提交按钮

	private EditText originalpwd;// 输入原密码
	private EditText newpwd;// 输入新密码
	private EditText confirmpwd;// 确认输入密码

	/**
	 * Filled by save() from the trimmed field text and read afterwards by createParams(); they
	 * hold the last attempted values between clicks.
	 */
	private String original;// 接受原密码
	private String newpw;// 接收新密码
	private String confirm;// 接收确认新密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepwd);
		// Looked up before setHeaderTttle is called, because that method writes straight into this
		// view.
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTttle(getResources().getString(R.string.title_change));
		initView();
	}

	private void initView() {
		// 系统状态栏中的默认返回图标
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);

		savebtn = (Button) findViewById(R.id.save_btn);
		savebtn.setOnClickListener(this);

		originalpwd = (EditText) findViewById(R.id.original_pwd_et);
		newpwd = (EditText) findViewById(R.id.new_pwd_et);
		confirmpwd = (EditText) findViewById(R.id.confirm_pwd_et);
	}

	public void setHeaderTttle(String tttle) {
		titleTextView.setText(tttle);
	}

	@Override
	public void onClick(View v) {
		// The save button and the header logo share this listener, so the view id picks the
		// action; other ids do nothing.
		switch (v.getId()) {
		case R.id.save_btn:
			save();
			break;
		case R.id.header_iv_logo:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 保存新密码
	 */
	public void save() {
		// Because of trim(), leading and trailing spaces are not part of the password, and an
		// input of only spaces counts as empty below.
		original = originalpwd.getText().toString().trim();
		newpw = newpwd.getText().toString().trim();
		confirm = confirmpwd.getText().toString().trim();
		// 判断原密码和新密码是否有输入值
		if (TextUtils.isEmpty(original)) {
			Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(newpw)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// 判断新密码和确认新密码的值是否相同
		if (!newpw.equals(confirm)) {
			Toast.makeText(this, "请重新输入，两次密码不一致！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 网络请求，提交输入信息
		MyHttpClient.post(Url.UPDATEPWD, createParams(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// 网络请求成功，处理服务器返回的信息
						try {
							JSONObject jsonObject = new JSONObject(content);
							// 取出返回值
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							if ("0".equals(code)) {
								ToastUtil.showToast(ChangepwdActivity.this,
										"密码修改成功! ");
								finish();
							} else {
								Toast.makeText(ChangepwdActivity.this, message,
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
	 * 修改原密码和新密码相关数据。
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		// The account is identified by the phone number stored in preferences, not by anything
		// typed on this screen.
		params.put("muserModel.phone",
				DaliSharedPreferences.getPreferences().getPhone());
		params.put("muserModel.pwd", newpw);
		params.put("pwd", original);
		return params;
	}
}
