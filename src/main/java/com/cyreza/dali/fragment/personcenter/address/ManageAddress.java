/*
 * Lists the signed-in user's saved addresses and opens the add and edit screens. Each onResume
 * posts the list request with the user id and phone from DaliSharedPreferences. It parses the
 * "obj" array into AddressList objects and, through the Handler, swaps in a new ManageAdapter.
 * Tapping a row opens ChangeAddress with that row's AddressList and closes this screen. The add
 * button opens Addresses without closing, so returning triggers a fresh load.
 */
package com.cyreza.dali.fragment.personcenter.address;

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
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 * 
 */
public class ManageAddress extends Activity {
	private Button addressbtn;
	private ListView lv;
	private TextView titleTextView;
	/**
	 * Backing list of the current adapter; row click positions index into it, and it stays null
	 * until the first successful load.
	 */
	private ArrayList<AddressList> mAddlist;
	private ImageView mImageView;
	private LinkedList<String> list;
	/**
	 * Created in onCreate, which precedes the first onResume, so list() always has it to post to.
	 */
	private Handler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_address_manage);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		getIntent().getStringExtra("address");

		setHeaderTttle(getResources().getString(R.string.title_manageaddress));

		initView();
		handler=new Handler();

	
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv=(ListView)findViewById(R.id.list_msg);
		addressbtn = (Button) findViewById(R.id.add_ressbtn);
		addressbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add();
			}
		});

	}

	
	/**
	 * 设置标题
	 * @param str
	 */
	private void setHeaderTttle(String str){
		titleTextView.setText(str);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list each time the user comes back
		// from the add or edit screens.
		list();
		
		
	}
	
	private void list(){
		// Expects a JSON object whose "obj" key holds the address array; a missing key or
		// malformed reply is caught and leaves the current list unchanged.
		MyHttpClient.post(Url.LISTADDRESS,createParams(), new AsyncHttpResponseHandler(){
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
				// Only the two-argument failure callback shows a message to the user.
				ToastUtil.showToast(ManageAddress.this.getApplication(), "网络或服务器原因，请稍后重新操作");
			}
			@Override
			public void onSuccess(int arg0, String arg1) {
				System.out.println("!---------------------!"+arg1);
				try {
					JSONObject jsonObject=new JSONObject(arg1);
					JSONArray jsonArray=jsonObject.getJSONArray("obj");
					// A fresh list replaces the old one once it is complete; the click listener
					// reads mAddlist, so positions match the newest adapter.
					final ArrayList<AddressList> addlist =new ArrayList<AddressList>();
					for(int i=0;i < jsonArray.length();i++){
						// Each entry needs id, muser_id, name, phone, addr, house_number and
						// deflut; one missing key throws, the whole refresh is dropped and the
						// previous list and adapter stay.
						JSONObject addresses=(JSONObject)jsonArray.get(i);
						AddressList addressList =new AddressList(addresses.getInt("id"), addresses.getInt("muser_id"), 
								addresses.getString("name"), addresses.getString("phone"), 
								addresses.getString("addr"), addresses.getString("house_number"), addresses.getInt("deflut"));
						addlist.add(addressList);
					}
					// Handing the finished list to the handler keeps the adapter swap on the
					// thread the handler was created on, the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mAddlist = addlist;
							ManageAdapter adapter = new ManageAdapter(ManageAddress.this, mAddlist, R.layout.address_item);
							lv.setAdapter(adapter);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});

		// Registered again on each list() call, replacing the previous listener; a click maps
		// position arg2 to mAddlist, so the third row sends mAddlist.get(2).
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ManageAddress.this,ChangeAddress.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", (Serializable) mAddlist.get(arg2));
				intent.putExtras(bundle);
		        startActivity(intent);
		        // Once this screen is closed, ChangeAddress navigates back on its own through
		        // ToastUtil.SetIntent.
		        finish();
			}
		});

	}

	public void add() {
		Intent intents=new Intent(this,Addresses.class);
		String ids="Table_id"+"";
		// Passes flag "1" and the literal string "Table_id" as id to Addresses; there is no
		// finish() here, so onResume reloads when the user returns.
		intents.putExtra("flag", "1");
		intents.putExtra("id", ids);
		startActivity(intents);
		
	}
	
	private RequestParams createParams(){
		RequestParams params=new RequestParams();
		// The list request is scoped by the stored user id and phone.
		params.put("muserId", DaliSharedPreferences.getPreferences().getUserId());
		params.put("order.order_phone",DaliSharedPreferences.getPreferences().getPhone());
		return params;
	}
	
}
