/*
 * Lists the current user's coupons, lets the user tick up to five, and returns the chosen ones to
 * the calling activity. onCreate wires the views and binds CouponAdapter to list_coupon, then
 * calls getCoupons, which appends each parsed coupon to that same list and refreshes the adapter
 * through the handler. Each tick or untick updates checkNum and the two selection lists. tv_finish
 * turns those lists into a result Intent, while the header logo closes the screen without setting
 * a result.
 */
package com.cyreza.dali.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.adapter.CouponAdapter;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.entity.Coupon;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 * 
 */
public class CouponActivity extends Activity implements View.OnClickListener{
	TextView tv_finish;
	ImageView header_iv_logo;
	ListView lv_coupon;
	/**
	 * The adapter renders this same list instance, so item clicks can index into it by position.
	 */
	List<Coupon> list_coupon;
	CouponAdapter adapter;
	Handler handler;
	List<String> list_couponId;//优惠券ID
	List<String> list_couponPrice;//优惠券金额
	/**
	 * Stays equal to the size of list_couponId, because it rises and falls with each add and
	 * remove below.
	 */
	private int checkNum;//记录选中的条目数量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coupon);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        header_iv_logo = (ImageView) findViewById(R.id.header_iv_logo);
		lv_coupon = (ListView) findViewById(R.id.lv_coupon);

		tv_finish.setOnClickListener(this);
		header_iv_logo.setOnClickListener(this);
		handler = new Handler();
		list_coupon = new ArrayList<Coupon>();
		//将选中的优惠券ID
		list_couponId = new ArrayList<String>();
		//将选中的优惠券金额
		list_couponPrice = new ArrayList<String>();
		adapter = new CouponAdapter(this, list_coupon);
		lv_coupon.setAdapter(adapter);
		lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The limit check reads the row's CheckBox before it is toggled. With checkNum at
				// 5, clicking an unchecked row shows a toast and returns, while clicking a checked
				// row falls through and unticks it.
				CheckBox cb = (CheckBox)view.findViewById(R.id.item_cb);
				//如果已经有5张
				if(checkNum>=5&&!cb.isChecked()){
					ToastUtil.showToast(getApplicationContext(), "最多使用五张优惠券");
					return ;
				}
				// The toggle happens only after the limit check, so a refused click leaves the row
				// unchanged.
				cb.toggle();
                                                                                                                            //将CheckBox的选中状况记录下来
                                                                                                                           CouponAdapter.getIsSelected().put(position, cb.isChecked()); 
                                                                                                                           //调整选定条目
                                                                                                                           if (cb.isChecked() == true) {
                                                                                                                           //如果是新勾选的，就执行此处
                                                                                                                        	   checkNum = checkNum+1;
                                                                                                                                // IDs are stored as strings so they can later be
                                                                                                                                // joined with ^ and removed by value.
                                                                                                                                list_couponId.add(list_coupon.get(position).getId()+"");
                                                                                                                                list_couponPrice.add(list_coupon.get(position).getDenomination());
                                                                                                                            } else {
                                                                                                                            //如果是取消勾选的，就执行此处
                                                                                                                              checkNum = checkNum-1;
                                                                                                                              // remove(Object) drops the first equal string. With
                                                                                                                              // two ticked coupons worth "10", unticking either
                                                                                                                              // one removes one "10", so the summed amount stays
                                                                                                                              // correct even if the two lists no longer line up
                                                                                                                              // index for index.
                                                                                                                              list_couponId.remove(list_coupon.get(position).getId()+"");
                                                                                                                              list_couponPrice.remove(list_coupon.get(position).getDenomination());
                                                                                                                            }
			}
		});
		getCoupons();
	}

	private void getCoupons() {
		MyHttpClient.post(Url.COUPON, createParams(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						System.out.println("请求开始");
						super.onStart();
					}

					@Override
					public void onFailure(Throwable arg0) {

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						ToastUtil.showToast(CouponActivity.this.getApplication(),
								"网络或服务器原因，请稍后重新操作");
					}

					@Override
					public void onSuccess(int arg0,String content) {
						Log.d("yby", content);
						try {
							// Expects an obj array whose items carry id, muser_id, denomination,
							// status, indate and time; a missing key throws JSONException.
							JSONObject responseJsonObject = new JSONObject(content);
							JSONArray jsonArray = responseJsonObject.getJSONArray("obj");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject coupons = (JSONObject) jsonArray.get(i);
								String denomination = coupons.getString("denomination");
								String status = coupons.getString("status");
								String indate = coupons.getString("indate");
								String time = coupons.getString("time");
								Coupon coupen = new Coupon(coupons.getInt("id"),coupons.getInt("muser_id"),denomination,status,indate,time);
								list_coupon.add(coupen);
							}
							// The handler was created in onCreate, so the refresh runs on the main
							// thread. If parsing throws earlier, this post is skipped, and coupons
							// already appended stay in the list without a refresh.
							handler.post(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Both values come from DaliSharedPreferences; the phone is sent under the order.order_phone
	 * key.
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("userId", DaliSharedPreferences.getPreferences().getUserId());
		params.put("order.order_phone", DaliSharedPreferences.getPreferences().getPhone());
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			this.finish();
			break;
		case R.id.tv_finish:
			Intent intent = new Intent();
			// For selected ids 3 and 7 this builds "3^7^"; the trailing ^ is cut off below.
			StringBuffer stringBuffer = new StringBuffer("");
			stringBuffer.append("");
			for (int i = 0; i < list_couponId.size(); i++) {   
			    stringBuffer.append(list_couponId.get(i)+"^");   
			} 
			double denomination = 0;
			//优惠券金额
			for (int i = 0; i < list_couponPrice.size(); i++) {
				// Amounts are summed as doubles, so "5" and "10" give 15.0. A non-numeric amount
				// throws NumberFormatException.
				denomination += Double.parseDouble(list_couponPrice.get(i));
			}
			
			// The buffer is non-empty only when at least one coupon is selected; otherwise the
			// caller receives "" and 0.0.
			if(stringBuffer.length() != 0){
				// Dropping the last character turns "3^7^" into "3^7". subSequence returns a
				// CharSequence, so this extra is stored as a CharSequence, while the empty branch
				// stores a String.
				intent.putExtra("couponId", ((""+stringBuffer)).subSequence(0, stringBuffer.length()-1));
				intent.putExtra("denomination", denomination);
			}else{
				intent.putExtra("couponId", "");
				intent.putExtra("denomination", denomination);
			}
			setResult(0, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true marks the event handled, so the default back handling, which would finish
		// the screen, never runs.
		case KeyEvent.KEYCODE_BACK:
			// 返回键被拦截，只能通过页面上的按钮离开
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
