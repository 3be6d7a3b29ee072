/*
 * Collects a new address made up of a street address, house number, contact name and phone number,
 * then posts it to the ADDRESS endpoint together with the stored user id. The back icon closes the
 * screen. The save button reads and validates the four fields in order and sends them only when
 * all pass. Code "0" from the server confirms the save and closes the screen, and any other code
 * shows the server's own message.
 */
package com.cyreza.dali.fragment.personcenter.address;

import android.app.Activity;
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

public class AddDress extends Activity{

	private ImageView mImageView;
	private TextView titleTextView;
	private EditText add_dress_et,houseet,psersonet,phoneet;
	private Button savebtn;
	private String dress,house,person,phone;
	/**
	 * Read from the launching intent's "flag" extra. It is null when the extra is absent.
	 */
	String flag = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.personcenter_address_add);
		flag = getIntent().getStringExtra("flag");
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTttle(getResources().getString(R.string.title_address));
		initView();
	}
	public void setHeaderTttle(String string) {
		titleTextView.setText(string);
	}
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		houseet = (EditText) findViewById(R.id.add_house_et);
		psersonet = (EditText) findViewById(R.id.add_pserson_et);
		phoneet = (EditText) findViewById(R.id.add_phone_et);
		savebtn = (Button) findViewById(R.id.add_save_btn);
		savebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
		add_dress_et = (EditText) findViewById(R.id.add_dress_et);
	}
	
	/**
	 * Each field is trimmed and checked in order: address, house number, contact, then phone. Only
	 * the first failure is reported. The phone must pass StringUtils.isMobileNO rather than just
	 * being non-empty.
	 */
	private void save(){
		dress = add_dress_et.getText().toString().trim();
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
		}else {
			// The request is sent only after all four checks pass, so createParams always sees the
			// values just read.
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
					ToastUtil.showToast(AddDress.this.getApplication(), "网络或服务器原因，请稍后重新操作");
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					System.out.println("---------------------"+content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						String code = jsonObject.getString("code");
						String message = jsonObject.getString("message");
						
						// The code is compared as a string, so a numeric 0 in the JSON also
						// matches, because getString converts it.
						if("0".equals(code)){
							Toast.makeText(AddDress.this.getApplication(), "地址保存成功!", Toast.LENGTH_SHORT).show();
							finish();
						}else {
							Toast.makeText(AddDress.this.getApplication(), message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * The address values go under comAddr-prefixed keys, and the user id comes from shared
	 * preferences at call time.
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
	
	
}
