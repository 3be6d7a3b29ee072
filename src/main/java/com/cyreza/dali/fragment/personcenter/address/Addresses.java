/*
 * A second address entry screen with the same flow as AddDress, but bound to its own layout and
 * view ids. The back icon closes the screen, and the save button validates the address, house
 * number, contact and phone in order. Only when all checks pass does it post them to the ADDRESS
 * endpoint with the stored user id. Code "0" from the server confirms and closes the screen, and
 * any other code shows the server's message as a toast.
 */
package com.cyreza.dali.fragment.personcenter.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.cyreza.dali.utils.StringUtils;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Addresses extends Activity{

	private ImageView mImageView;
	private TextView titleTextView;
	private EditText add_dresses_et,houseet,psersonet,phoneet;
	private Button savebtn;
	private String dress,house,person,phone;
	/**
	 * Read from the launching intent's "flag" extra. It is null if no extra was passed.
	 */
	String flag = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.personcenter_addresses_add);
		flag = getIntent().getStringExtra("flag");
		
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTttle(getResources().getString(R.string.title_address));
		initView();
	}

	/**
	 * The view ids use the addresses_ prefix, except for the address field, which is
	 * add_dresses_et.
	 */
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		houseet = (EditText) findViewById(R.id.addresses_house_et);
		psersonet = (EditText) findViewById(R.id.addresses_pserson_et);
		phoneet = (EditText) findViewById(R.id.addresses_phone_et);
		savebtn = (Button) findViewById(R.id.addresses_save_btn);
		savebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
		add_dresses_et = (EditText) findViewById(R.id.add_dresses_et);
	}
	
	/**
	 * Trims all four fields and stops at the first failing check, showing its toast. The phone
	 * must satisfy StringUtils.isMobileNO.
	 */
	protected void save() {
		dress = add_dresses_et.getText().toString().trim();
		house = houseet.getText().toString().trim();		
		person = psersonet.getText().toString().trim();
		phone = phoneet.getText().toString().trim();
		
		if(StringUtils.isNull(dress)){
			Toast.makeText(this, "请输地址，不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(StringUtils.isNull(house)){
			Toast.makeText(this, "请输门牌号，不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(StringUtils.isNull(person)){
			Toast.makeText(this, "请输入联系人，不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(!StringUtils.isMobileNO(phone)){
			Toast.makeText(this, "亲，请输输入正确的手机号码", Toast.LENGTH_SHORT).show();
		}
		else {
			// Uses the same ADDRESS endpoint and parameter names as AddDress, so the server sees
			// no difference between the two screens.
			MyHttpClient.post(Url.ADDRESS, createParams(), new AsyncHttpResponseHandler(){
				
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onFailure(Throwable t) {
					super.onFailure(t);
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					ToastUtil.showToast(Addresses.this.getApplication(), "网络或服务器原因，请稍后重新操作");

				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					System.out.println("---------------------"+content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						String code = jsonObject.getString("code");
						String message = jsonObject.getString("message");
						
						// Only code "0" counts as success. An unparseable body is logged and
						// leaves the screen open.
						if("0".equals(code)){
							Toast.makeText(Addresses.this.getApplication(), "地址保存成功!", Toast.LENGTH_SHORT).show();
							Intent pData = new Intent(Addresses.this,ManageAddress.class);
							finish();
						}else {
							Toast.makeText(Addresses.this.getApplication(), message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * The values come from the fields that save has just set, under comAddr-prefixed keys.
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("muserId", DaliSharedPreferences.getPreferences().getUserId());
		params.put("comAddr.addr", dress);
		params.put("comAddr.house_number", house);
		params.put("comAddr.name", person);
		params.put("comAddr.phone", phone);
		return params;
	}

	private void setHeaderTttle(String string) {
		titleTextView.setText(string);
	}
	
}
