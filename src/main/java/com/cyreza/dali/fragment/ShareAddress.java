/*
 * Lists the user's saved addresses from the server and hands the tapped one back to the calling
 * booking screen as an activity result. onCreate reads the caller's "flag" and starts the request.
 * The success callback builds AddressList objects and posts an adapter update through the handler.
 * The item listener picks the result extra key from the flag. onRestart reloads the list, so
 * addresses added through AddDress appear when the user comes back.
 */
package com.cyreza.dali.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.adapter.ManageAdapter;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.entity.AddressList;
import com.cyreza.dali.fragment.personcenter.address.AddDress;
import com.cyreza.dali.fragment.quickorder.DomesticClean;
import com.cyreza.dali.fragment.quickorder.DomesticMaid;
import com.cyreza.dali.fragment.quickorder.MaternalGalac;
import com.cyreza.dali.fragment.quickorder.MaternalHer;
import com.cyreza.dali.fragment.quickorder.MaternalInfant;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理地址
 */
public class ShareAddress extends Activity {
	private ListView lv;
	private ArrayList<AddressList> mAddlist;
	private ImageView mImageView;
	private Handler handler;
	
	private Button addressbtn;
	/**
	 * Replaced in onCreate by the caller's "flag" extra, which can be null; a null or unmatched
	 * value makes a tap do nothing.
	 */
	private String flag="0";
	private TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_address_manage);
		titleTextView = (TextView)this.findViewById(R.id.title_tv);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		intent.getStringExtra("address");
		intent.getStringExtra("address_new");
		intent.getStringExtra("maid_address");
		intent.getStringExtra("galac_address");
		intent.getStringExtra("her_address");
		intent.getStringExtra("infant_address");
		setHeaderTttle(getResources().getString(R.string.title_manageaddress));
		
		initView();
		list();
		
		// The success callback posts through this handler, which is assigned only after list() has
		// started the request, so the code depends on the response arriving after onCreate
		// returns.
		handler = new Handler();
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Must be set before list() runs, because list() attaches the item click listener to it.
		lv = (ListView) findViewById(R.id.list_msg);
		
		addressbtn = (Button)findViewById(R.id.add_ressbtn);
		addressbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intclean = new Intent(ShareAddress.this,AddDress.class);
				startActivity(intclean);
			}
		});
	}
	
	private void setHeaderTttle(String title){
		titleTextView.setText(title);
	}
	
	@Override
	protected void onRestart() {
		// Fetches the list again when the activity restarts, for example after returning from
		// AddDress.
		list();
		super.onRestart();
	}
	
	/*
	 * 获取列表的信息
	 */
	private void list() {
		MyHttpClient.get(Url.LISTADDR, createParams(),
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
						ToastUtil.showToast(getApplication(), "数据请求失败，请稍后重新操作");
					}

					@Override
					public void onSuccess(int arg0, final String content) {
						System.out.println("!---------------------!" + content);
						try {
							JSONObject json = new JSONObject(content);
							// Expects a top-level object with an "obj" array. A missing key or a
							// wrong type throws JSONException, which is caught and printed, so the
							// adapter already on screen is not replaced.
							JSONArray jsonArray = json.getJSONArray("obj");

							// A new list is built on each successful response. The click listener
							// reads this field when a tap happens, so it indexes the most recent
							// list.
							mAddlist = new ArrayList<AddressList>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject addresses = (JSONObject) jsonArray.get(i);
								mAddlist.add(new AddressList(addresses.getInt("id"),
												addresses.getInt("muser_id"),
												addresses.getString("name"),
												addresses.getString("phone"),
												addresses.getString("addr"),
												addresses.getString("house_number"),
												addresses.getInt("deflut")));
							}
							// Sets the adapter through the handler so that the ListView is changed
							// on the thread that owns the handler.
							handler.post(new Runnable() {
								@Override
								public void run() {
									ManageAdapter adapter = new ManageAdapter(ShareAddress.this,mAddlist,R.layout.address_item);
									lv.setAdapter(adapter);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
		/*
		 * 点击地址列表使其单独可以被预约使用
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Maps the booking code to a result key: "0" or "1" returns "address", "2" to "4"
				// return "maid_address", "6" returns "galac_address", "7" returns "infant_address"
				// and "8" returns "her_address". The class set on each intent does not start
				// anything, because setResult only hands the data back to the caller.
				if("0".equals(flag)||"1".equals(flag)){
					Intent intent = new Intent(ShareAddress.this,DomesticClean.class);
					intent.putExtra("address",(Serializable)mAddlist.get(arg2));
					// The same AddressList object is also sent under "name".
					intent.putExtra("name",(Serializable)mAddlist.get(arg2));
					setResult(RESULT_OK, intent);
					finish();
				}else if("2".equals(flag)||"3".equals(flag)||"4".equals(flag)){
					Intent intent = new Intent(ShareAddress.this,DomesticMaid.class);
					intent.putExtra("maid_address",(Serializable)mAddlist.get(arg2));
					setResult(RESULT_OK, intent);
					finish();
				}else if("6".equals(flag)){
					Intent intent = new Intent(ShareAddress.this,MaternalGalac.class);
					intent.putExtra("galac_address",(Serializable)mAddlist.get(arg2));
					setResult(RESULT_OK, intent);
					finish();
				}else if("7".equals(flag)){
					Intent intent = new Intent(ShareAddress.this,MaternalInfant.class);
					intent.putExtra("infant_address",(Serializable)mAddlist.get(arg2));
					setResult(RESULT_OK, intent);
					finish();
				}else if("8".equals(flag)){
					Intent intent = new Intent(ShareAddress.this,MaternalHer.class);
					intent.putExtra("her_address",(Serializable)mAddlist.get(arg2));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * Sends the stored user id and phone number from shared preferences as query parameters.
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("userId", DaliSharedPreferences.getPreferences().getUserId());
		params.put("order.order_phone", DaliSharedPreferences.getPreferences().getPhone());
		return params;
	}
}
