/*
 * Login screen: ViewUtils.inject binds the annotated fields, and initView wires buttons to the
 * terms, forgot-password and register screens, plus the logo to MyTableMaternal. submit validates
 * the phone and password and posts them with device fields from createParams. A response with code
 * "0" navigates to HomePage, marks the login in Public and stores the phone, the login status and
 * the returned obj as userid in DaliSharedPreferences; any other code toasts the server message.
 * The phone and pwd fields carry the input from submit to createParams.
 */
package com.cyreza.dali.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreza.dali.R;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.entity.Public;
import com.cyreza.dali.fragment.MyTableMaternal;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.StringUtils;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * The annotated fields are filled by ViewUtils.inject; several are assigned again through
	 * findViewById with the same ids, which yields the same views.
	 */
	@ViewInject(R.id.title_tv)
	private TextView titleTextView;
	@ViewInject(R.id.header_iv_logo)
	private ImageView mImageView;
	private Button forgetbtn;
    //请求参数
    @ViewInject(R.id.log_phone_et)
	private EditText phoneNumber;     //用户名
	@ViewInject(R.id.log_pwd_et)
	private EditText pwdet;          // 密码
	@ViewInject(R.id.reg_btn)
	private Button regBtn;      //注册
	@ViewInject(R.id.terms_btn)
	private Button termsbtn;

    private Button loginBtn;//登录
	private Dialog mDialog;

	/**
	 * Reassigned from the launching intent's "flag" extra in onCreate, and becomes null when that
	 * extra is absent.
	 */
	String flag = "";
    private String phone;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The feature request comes before setContentView, which is what Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		flag = getIntent().getStringExtra("flag");
		// Injection must follow setContentView, since the fields are bound to views found in the
		// inflated content.
		ViewUtils.inject(this);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTttle(getResources().getString(R.string.title_login));
		initView();
	}

	public void setHeaderTttle(String title) {
		titleTextView.setText(title);
	}

	private void initView() {

		termsbtn = (Button) findViewById(R.id.terms_btn);
		termsbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intclean = new Intent(LoginActivity.this, TermsActivity.class);
				intclean.putExtra("flag", "10");
				startActivity(intclean);

			}
		});

		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.SetIntent(LoginActivity.this, MyTableMaternal.class, true);
			}
		});


		forgetbtn = (Button) findViewById(R.id.forget_btn);
		forgetbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			ToastUtil.SetIntent(LoginActivity.this,ForgetpwdActivity.class,true);
			}
		});

		regBtn = (Button) findViewById(R.id.reg_btn);
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.setIntent(LoginActivity.this, RegisterActivity.class);
				// Finishing here removes the login screen, so pressing back from registration does
				// not return to it.
				finish();
			}
		});
		loginBtn = (Button) findViewById(R.id.login_btn);
		// The login button uses the activity's own onClick, which dispatches by view id.
		loginBtn.setOnClickListener(this);
	}

	// 登录
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			submit();
			break;
		default:
			break;
		}
	}

    //登录表单提交验证
    public void submit() {

        phone = phoneNumber.getText().toString().trim();
        pwd = pwdet.getText().toString().trim();

        // 验证手机号
        if (!StringUtils.isMobileNO(phone)) {
            ToastUtil.showToast(this, "请输正确手机号");
            return;
        }
        // 验证密码非空
        if (StringUtils.isNull(pwd)) {
            ToastUtil.showToast(this, "请输密码，不能为空");
        } else {

            // Reached only when both checks pass; the result is handled asynchronously in the
            // callbacks below.
            MyHttpClient.post(Url.LOGIN, createParams(), new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    System.out.println("请求开始");
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    super.onFinish();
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

                    ToastUtil.showToast(getApplication(),"网络或服务器原因，请稍后重新操作");

                }

                @Override
                public void onSuccess(int arg0, String arg1) {
                    System.out.println("---------------------" + arg1);

                    try {
                        JSONObject jsonObject = new JSONObject(arg1);

						// If code or message is missing, getString throws, and the catch block
						// shows the network-error toast instead of the server message.
						String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");

                        if ("0".equals(code)) {
							// obj is read only on success and is later stored as the userid.
							String obj = jsonObject.getString("obj");
                            ToastUtil.showToast(LoginActivity.this, "登录成功!");

							// Navigation starts before the login state is saved, but both happen
							// in the same callback.
							ToastUtil.SetIntent(LoginActivity.this, HomePage.class,true);
                            Public.SetIsLoginType(true);

							//保存电话号码等信息到手机缓存，密码不保存
							DaliSharedPreferences.getPreferences().SaveResultString("phonenumber", phone);
                            DaliSharedPreferences.getPreferences().saveBoolen("login_status", true);
                            DaliSharedPreferences.getPreferences().SaveResultString("userid", obj);

                        } else {
                            Toast.makeText(LoginActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(getApplication(),"网络或服务器原因，请稍后重新操作");
                    }

                }


            });
        }
    }

    /**
     * Reads the phone and pwd fields, so it must run after submit has set them.
     */
    private RequestParams createParams() {
        RequestParams params = new RequestParams();

        params.put("muserModel.phone", phone);
        params.put("muserModel.pwd", pwd);
        params.put("muserModel.equipment_type", "0");
        params.put("muserModel.equipment_id", "android");

        return params;
    }

	/**
	 * 显示圆角加载进度条
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		// HOME and SEARCH keys are consumed by returning true; every other key returns false and
		// gets the dialog's default handling.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};

			// The dialog is created and shown before its content is replaced with the given
			// layout.
			mDialog = new AlertDialog.Builder(mContext).create();

			mDialog.setOnKeyListener(keyListener);
			mDialog.show();
			// 注意此处要放在show之后 否则会报异常
			mDialog.setContentView(layout);

	}

}
