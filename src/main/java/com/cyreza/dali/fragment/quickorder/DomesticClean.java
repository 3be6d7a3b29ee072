/*
 * Collects a domestic cleaning order and posts it to the server. The address comes back from
 * ShareAddress through onActivityResult. The package comes from a server list shown in a popup,
 * and the date and half-hour slot come from a second popup that checks the choice against slots
 * the server reports as full. The "flag" extra ("0" or "1") picks the title, the list adapter,
 * which price is shown and sent, and the service type. Both popups share one popupwindow field.
 * The chosen package (cacheMeal) and slot (value) are kept in fields that submit and createParams
 * later read.
 */
package com.cyreza.dali.fragment.quickorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreza.dali.R;
import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.activities.ServiceDescriActivity;
import com.cyreza.dali.activities.TermsActivity;
import com.cyreza.dali.adapter.DepthMealAdapter;
import com.cyreza.dali.adapter.MealAreaAdapter;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.entity.AddressList;
import com.cyreza.dali.entity.Meal;
import com.cyreza.dali.fragment.MyTableMaternal;
import com.cyreza.dali.fragment.ShareAddress;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.StringUtils;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.cyreza.dali.view.DatePicker;
import com.cyreza.dali.view.NumberPicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomesticClean extends Activity implements OnClickListener {

	private Button termbtn; // 服务条款
	private Button addressbtn; // 服务地点
	private Button packagebtn; // 套餐选择
	private Button timebtn; // 服务时间
	private Button termsbtn; // 条款
	private Button submit;
	private ImageView mImageView;
	ListView listView;
	/**
	 * Service type from the launching intent; only "0" and "1" are compared, and any other value
	 * leaves the title and the package adapter unset.
	 */
	String flag = "";
	private PopupWindow popupwindow;
	private TextView titleTextView;
	/**
	 * Unlike meall, this list is only ever re-created and never filled.
	 */
	private LinkedList<String> Meal;
	/**
	 * Packages from the latest list response, in server order; list positions index straight into
	 * it.
	 */
	private ArrayList<Meal> meall;
	private String address;
	private String domestic;
	private String timeQuantum;
	String name;
	String phone;
	private String time;
	private String pack;
	private String note;
	private EditText notetv;
	private List<String> mTimeDispaly;
	private NumberPicker time_num;
	DatePicker datePicker;
	/**
	 * Kept across popup openings so the date picker reopens on the last chosen date;
	 * GetDataTimeString replaces it with the picker's calendar.
	 */
	Calendar mCalendar = Calendar.getInstance();
	/**
	 * Last chosen slot text, such as "9:30", sent as order.time_quantum.
	 */
	String value = "";
	/**
	 * Set only by a package list click; submit and createParams read its id and prices.
	 */
	Meal cacheMeal = null;
	/**
	 * When non-null, submit opens MyTableMaternal with this id and the package price instead of
	 * posting a new order.
	 */
	String orderId = null;
	private SimpleDateFormat sdf;
	ListView lv;
	private Button subitBtn;
	private Handler handler;
	/**
	 * Slots the server reports as full, each stored as exp_date + " " + slot so it can be matched
	 * exactly against GetDataTimeString output.
	 */
	List<String> expList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quickorder_cleaning);
	    sdf = new SimpleDateFormat("yyyy-MM-dd");
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		handler = new Handler();
		titleTextView = (TextView) findViewById(R.id.title_tv);
		// Only these two flag values set a title; otherwise the layout's own title text stays.
		if ("0".equals(flag)) {
			setHeaderTitile(getResources().getString(R.string.title_clean));
		} else if ("1".equals(flag)) {
			setHeaderTitile(getResources().getString(R.string.title_hclean));
		}
		inintTimeDisplay();
		ininView();
	}

	/**
	 * Builds the 21 half-hour slots from 8:00 to 18:00; a NumberPicker value of n means entry n,
	 * so 3 gives "9:30".
	 */
	private void inintTimeDisplay() {
		mTimeDispaly = new ArrayList<String>();
		String[] timeArr = { "8:00", "8:30", "9:00", "9:30", "10:00", "10:30",
				"11:00", "11:30", "12:00", "12:30", "13:00", "13:30", "14:00",
				"14:30", "15:00", "15:30", "16:00", "16:30", "17:00", "17:30",
				"18:00" };
		mTimeDispaly.addAll(Arrays.asList(timeArr));
	}

	private void setHeaderTitile(String title) {
		titleTextView.setText(title);
	}

	private void ininView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
		termbtn = (Button) findViewById(R.id.service_term_btn);
		termbtn.setOnClickListener(this);
		addressbtn = (Button) findViewById(R.id.service_address_btn);
		addressbtn.setOnClickListener(this);
		packagebtn = (Button) findViewById(R.id.package_btn);
		packagebtn.setOnClickListener(this);
		timebtn = (Button) findViewById(R.id.time_btn);
		timebtn.setOnClickListener(this);
		notetv = (EditText) findViewById(R.id.note_tv);

		termsbtn = (Button) findViewById(R.id.terms_btn);
		termsbtn.setOnClickListener(this);
		submit = (Button) findViewById(R.id.submit_btn);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			// Goes to MyTableMaternal and closes this screen rather than stacking it.
			ToastUtil.SetIntent(this, MyTableMaternal.class, false);
			finish();
			break;
		case R.id.terms_btn:// 条款
			Intent intterms = new Intent(this,
					TermsActivity.class);
			intterms.putExtra("flag", "0");
			startActivity(intterms);
			break;
		case R.id.service_term_btn:// 服务条款

			Intent intclean = new Intent(this,
					ServiceDescriActivity.class);
			intclean.putExtra("flag", flag);
			startActivity(intclean);
			break;
		case R.id.service_address_btn:// 服务地址
			Intent intent = new Intent(this, ShareAddress.class);
			String id = "Table_id";
			intent.putExtra("flag", flag);
			intent.putExtra("id", id);
			// Request code 0 is not checked in onActivityResult; only the result code decides.
			startActivityForResult(intent, 0);
			break;
		case R.id.time_btn:// 服务时间
			// Each tap either closes the open popup or builds a fresh one, so every opening
			// fetches its data again.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowViewData();
				popupwindow.showAsDropDown(v, 0, 5);
			}
			break;
		case R.id.package_btn:// 套餐选择
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowViewMeal();
				popupwindow.showAsDropDown(v, 0, 5);
			}

			break;
		case R.id.submit_btn:
			// A user who is not logged in is sent to LoginActivity and nothing is submitted.
			boolean login_status = DaliSharedPreferences.getPreferences()
					.getResultBoolean("login_status", false);
			if (!login_status) {
				ToastUtil.SetIntent(this, LoginActivity.class, true);
			} else {
				submit();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and its extras are read directly.
		switch (resultCode) {
		case RESULT_OK:
			String result = "";
			Bundle bundle = data.getExtras();
			AddressList addressList = (AddressList) bundle.get("address");
			// Later keys override earlier ones: "name" replaces the "address" text and contact,
			// and "address_baidu" replaces only the text. If none is present the button is set to
			// an empty string, which submit then rejects.
			if (addressList != null) {
				// 收货地址
				result = addressList.getAddr() + addressList.getHouse_number();
				// 收货人
				name = addressList.getName();
				phone = addressList.getPhone();
			}
			addressList = (AddressList) bundle.get("name");
			if (addressList != null) {
				result = addressList.getAddr() + addressList.getHouse_number();
				// 收货人
				name = addressList.getName();
				phone = addressList.getPhone();
			}

			Object address_baidu = bundle.get("address_baidu");
			if (address_baidu != null) {
				// The contact name and phone are left as the last AddressList result set them.
				result = "" + address_baidu;
			}
			addressbtn.setText(result);
			break;
		default:
			break;
		}

	}

	/**
	 * 套餐
	 */
	private void initmPopupWindowViewMeal() {
		View customView = getLayoutInflater().inflate(
				R.layout.popview_meal_items, null, false);
		listView = (ListView) customView.findViewById(R.id.area_lv);
		// 创建一个PopuWidow对象
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupwindow.setAnimationStyle(R.style.PopupAnimation);
		// A background drawable is set so that touching outside or pressing back can dismiss the
		// popup.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// The list arrives asynchronously, so the popup shows empty until the adapter is posted
		// below.
		MyHttpClient.post(Url.LISTMEAL, null,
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
						System.out.println("!---------------------!" + content);
						try {
							Meal= new LinkedList<String>();
							JSONObject jsonObject = new JSONObject(content);
							JSONArray jsonArray = jsonObject
									.getJSONArray("obj");
							meall = new ArrayList<Meal>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject mmeal = (JSONObject) jsonArray
										.get(i);
								// Each entry needs all five keys; a missing one throws
								// JSONException and the adapter is never set.
								if (mmeal != null) {
									String meal = mmeal
											.getString("meal_name");
									String meal_proportion = mmeal
											.getString("meal_proportion");
									String meal_price = mmeal
											.getString("meal_price");
									String depth_price = mmeal
											.getString("depth_price");
									meall.add(new Meal(mmeal.getString("id"),
											meal, meal_proportion, meal_price,
											depth_price));
								}
							}

							// The adapter is assigned through the handler created in onCreate,
							// after meall is fully built.
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The two adapters receive the same meall list.
									if ("0".equals(flag)) {
										MealAreaAdapter adapter = new MealAreaAdapter(
												DomesticClean.this,
												meall, R.layout.meal_item);
										listView.setAdapter(adapter);
									} else if ("1".equals(flag)) {
										DepthMealAdapter depadapder = new DepthMealAdapter(
												DomesticClean.this,
												meall, R.layout.meal_item);
										listView.setAdapter(depadapder);
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
				// The listener is attached right away, before the response arrives.
				listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					listView.getItemAtPosition(arg2);
					// The position maps to meall because the adapter was built from that list.
					cacheMeal = meall.get(arg2);
					// Type "0" shows meal_price and type "1" shows depth_price, which matches the
					// price createParams sends.
					if ("0".equals(flag)) {
						packagebtn.setText(cacheMeal.getMeal_proportion()
								+ "  " + cacheMeal.getMeal_price());
					} else if ("1".equals(flag)) {
						packagebtn.setText(cacheMeal.getMeal_proportion()
								+ "  " + cacheMeal.getDepth_price());
					}
					popupwindow.dismiss();
				}
			});
	}

	/**
	 * 服务时间
	 */
	private void initmPopupWindowViewData() {

		View customView = getLayoutInflater().inflate(
				R.layout.popview_data_items, null, false);

		Button submitBtn = (Button) customView.findViewById(R.id.get_time_btn);
		datePicker = (DatePicker) customView.findViewById(R.id.datePicker);
		// Only when the calendar is null does the picker start one day after now.
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		datePicker.setCalendar(mCalendar);
		// 时间间隔
		time_num = (NumberPicker) customView.findViewById(R.id.time_num);

		time_num.setMaxValue(0);
		// Maximum 20 for 21 slots, so each picker value indexes mTimeDispaly.
		time_num.setMaxValue(mTimeDispaly.size() - 1);
		String[] result = new String[mTimeDispaly.size()];
		time_num.setDisplayedValues(mTimeDispaly.toArray(result));

		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popupwindow.setAnimationStyle(R.style.PopupAnimation);

		popupwindow.setBackgroundDrawable(new BitmapDrawable());

		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String dateTimeString = GetDataTimeString();
				// A full slot keeps the popup open and leaves the time button unchanged.
				if(expList.contains(dateTimeString)){
					Toast.makeText(getApplicationContext(), "该时间已经排满，请选择其他时间", Toast.LENGTH_SHORT).show();
				}else{
					timebtn.setText(dateTimeString);
					popupwindow.dismiss();
				}
			}
		});
		// Full slots are fetched after the popup is built; a confirm tap before the response
		// checks the previous contents of expList, which is cleared only on success.
		MyHttpClient.post(Url.EXPDATE, null, new AsyncHttpResponseHandler(){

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
				super.onFailure(arg0, arg1);
				ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
			}

			@Override
			public void onSuccess(int arg0, String content) {
				expList.clear();
				System.out.println("---------------------" + content);
				try {
					JSONObject json = new JSONObject(content);
					// "obj" is read as a string and parsed again into an array.
					JSONArray arrays= new JSONArray(json.getString("obj"));
					for(int i=0;i<arrays.length();i++){
						JSONObject obj=(JSONObject) arrays.get(i);
						// A comma list expands to one entry per slot: exp_val "9:00,9:30" with
						// exp_date D adds "D 9:00" and "D 9:30".
						String [] exp_vals=obj.getString("exp_val").split(",");
						String exp_date=obj.getString("exp_date");
						for(int j=0;j<exp_vals.length;j++){
							expList.add(exp_date+" "+exp_vals[j]);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}});
	}

	/**
	 * Returns year-MM-dd plus a space and the slot, with the month and day zero-padded by hand and
	 * the slot left unpadded. For example, month index 2 and day 5 with picker value 3 gives year
	 * + "-03-05 9:30". The slot text is also stored in value.
	 */
	private String GetDataTimeString() {
		mCalendar.set(Calendar.YEAR, datePicker.getYear());
		mCalendar.set(Calendar.MONTH, datePicker.getMonth());

		mCalendar.set(Calendar.DATE, datePicker.getDay());
		mCalendar.set(Calendar.DAY_OF_WEEK, datePicker.getWeek());
		value = mTimeDispaly.get(time_num.getValue());

		// The string is built from the picker's calendar, and that calendar becomes the field kept
		// for the next opening.
		mCalendar = datePicker.getCalendar();
		String dateTime = null;
		// Calendar.MONTH is zero-based, hence the +1 before the single-digit test.
		if (mCalendar.get(Calendar.MONTH) + 1 < 10) {
			if (mCalendar.get(Calendar.DAY_OF_MONTH) < 10) {
				dateTime = mCalendar.get(Calendar.YEAR) + "-0"
						+ (mCalendar.get(Calendar.MONTH) + 1) + "-0"
						+ mCalendar.get(Calendar.DAY_OF_MONTH) + " " + value;
			} else {
				dateTime = mCalendar.get(Calendar.YEAR) + "-0"
						+ (mCalendar.get(Calendar.MONTH) + 1) + "-"
						+ mCalendar.get(Calendar.DAY_OF_MONTH) + " " + value;
			}
		} else {
			if (mCalendar.get(Calendar.DAY_OF_MONTH) < 10) {
				dateTime = mCalendar.get(Calendar.YEAR) + "-"
						+ (mCalendar.get(Calendar.MONTH) + 1) + "-0"
						+ mCalendar.get(Calendar.DAY_OF_MONTH) + " " + value;
			} else {
				dateTime = mCalendar.get(Calendar.YEAR) + "-"
						+ (mCalendar.get(Calendar.MONTH) + 1) + "-"
						+ mCalendar.get(Calendar.DAY_OF_MONTH) + " " + value;
			}
		}
		Log.d("DomesticClean", dateTime);
		return dateTime;
	}

	/**
	 * 提交订单
	 */
	private void submit() {

		if (!StringUtils.isNull(orderId)) {
			Intent intent = new Intent(this, MyTableMaternal.class);
			Bundle bundle = new Bundle();
			bundle.putString("price", cacheMeal.getMeal_price());
			bundle.putString("portion", cacheMeal.getMeal_proportion());
			bundle.putString("orderId", orderId);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			address = addressbtn.getText().toString().trim();
			time = timebtn.getText().toString().trim();
			pack = packagebtn.getText().toString().trim();
			note = notetv.getText().toString().trim();
			// Fields are checked in order: address, time, package. An empty value or the button's
			// placeholder text stops at the first failure with a toast.
			if (StringUtils.isNull(address) || "服务地址".equals(address.trim())) {
				Toast.makeText(this, "请输正确地址，不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (StringUtils.isNull(time) || "预约时间".equals(time.trim())) {
				Toast.makeText(this, "请选择时间，不能为空", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isNull(pack) || "套餐选择".equals(pack.trim())) {
				Toast.makeText(this, "请选择套餐，不能为空", Toast.LENGTH_SHORT).show();
			} else {
				String url = "";
				// Both service types post to the same URL; flag is still sent as
				// order.service_type.
				if ("0".equals(flag)) {
					url = Url.DOMADDORDER;
				} else if ("1".equals(flag)) {
					url = Url.DOMADDORDER;
				}
				MyHttpClient.post(url, createParams(),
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
								ToastUtil.showToast(getApplication(),
										"网络或服务器原因，请稍后重新操作");
							}

							@Override
							public void onSuccess(int arg0, String content) {
								System.out.println("---------------------"
										+ content);
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String code = jsonObject.getString("code");
									String message = jsonObject
											.getString("message");
									// Code "0" means accepted: a long toast, then a move to
									// MyTableMaternal. Any other code shows the server's message.
									if ("0".equals(code)) {
										ToastUtil
												.showToastLong(
														getApplication(),
														"亲，您的订单已提交成功，我们的服务人员将在上门前与您联系，谢谢！");
										ToastUtil.SetIntent(
												DomesticClean.this,
												MyTableMaternal.class, true);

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
			}
		}

	}

	/**
	 * Reads the fields submit has just filled, plus cacheMeal, value, name and phone from earlier
	 * selections, so it must run after those assignments.
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("order.order_addr", address);
		params.put("homemaking.h_time", time);
		params.put("homemaking.meal_id", cacheMeal.getId());
		params.put("order.comment", note);
		// 实际金额
		if (flag.equals("0")) {
			params.put("order.deal_price", cacheMeal.getMeal_price());
		} else {
			params.put("order.deal_price", cacheMeal.getDepth_price());
		}
		params.put("order.time_quantum", value);
		params.put("order.order_phone", phone);
		params.put("order.order_contacts", name);
		// The user id comes from shared preferences, which is why submit checks the login flag
		// first.
		params.put("order.muser_id", DaliSharedPreferences.getPreferences()
				.getUserId());
		params.put("order.service_type", flag);

		return params;
	}

}
