/*
 * Books a service order: the user picks an address from another screen, a date and half-hour slot
 * in a popup, and confirms contact details, then the order is posted to the server. onClick routes
 * each tap, onActivityResult fills the address and contact views, and the popup's confirm button
 * writes the chosen slot into value and the time button's label. submit copies the visible texts
 * into the address, pretime, phone and name fields, checks them, and only then calls createParams,
 * which reads those fields, so that order must hold.
 */
package com.cyreza.dali.fragment.quickorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreza.dali.R;
import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.activities.ServiceDescriActivity;
import com.cyreza.dali.activities.TermsActivity;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.entity.AddressList;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaternalGalac extends Activity implements OnClickListener {

	private Button termbtn;// 服务说明
	private Button addressbtn;// 地址选择
	private Button pretimebtn;// 预约时间
	private Button termsbtn;// 服务协议
	private Button subtn;// 立刻预约
	private TextView titleTextView;
	private ImageView mImageView;
	/**
	 * Keeps the date chosen in the popup across openings, so reopening the popup starts from the
	 * last confirmed date.
	 */
	Calendar mCalendar = Calendar.getInstance();
	/**
	 * Service type taken from the launching intent; it is passed on to every screen opened here
	 * and sent as order.service_type.
	 */
	String flag = "";
	/**
	 * Time slot text chosen in the popup, such as "9:30"; it stays empty until the popup's confirm
	 * button is pressed and is sent as order.time_quantum.
	 */
	String value = "";
	/**
	 * Nothing in this class assigns this, so submit's branch that opens the order list runs only
	 * if it is set to a non-empty value.
	 */
	String orderId = null;
	private EditText contact;
	private EditText thecontact;
	private PopupWindow popupwindow;
	private String pretime;
	private String name;
	private SimpleDateFormat sdf;
	private String address;
	private NumberPicker time_num;
	private List<String> mTimeDispaly;
	private String phone;
	DatePicker datePicker;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quickorder_galac);

		// Created here but never used for formatting in this class; the time label is built by
		// hand in the popup's confirm handler.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		flag = getIntent().getStringExtra("flag");
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_galac));
		inintTimeDisplay();
		ininView();
	}

	private void inintTimeDisplay() {
		mTimeDispaly = new ArrayList<String>();
		// 21 half-hour slots from 8:00 to 18:00; the picker index maps straight into this list, so
		// index 3 gives "9:30".
		mTimeDispaly.addAll(Arrays.asList("8:00", "8:30", "9:00", "9:30",
				"10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00",
				"13:30", "14:00", "14:30", "15:00", "15:30", "16:00", "16:30",
				"17:00", "17:30", "18:00"));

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

		pretimebtn = (Button) findViewById(R.id.galac_pretime_btn);
		pretimebtn.setOnClickListener(this);

		contact = (EditText) findViewById(R.id.galac_contact);
		thecontact = (EditText) findViewById(R.id.galac_thecontact);

		termsbtn = (Button) findViewById(R.id.terms_btn);
		termsbtn.setOnClickListener(this);

		subtn = (Button) findViewById(R.id.submit_btn);
		subtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			finish();
			break;
		case R.id.terms_btn:// 服务协议
			Intent intterms = new Intent(this, TermsActivity.class);
			intterms.putExtra("flag", flag);
			startActivity(intterms);

			break;
		case R.id.service_term_btn:// 服务说明
			Intent intclean = new Intent(this, ServiceDescriActivity.class);
			intclean.putExtra("flag", flag);
			startActivity(intclean);
			break;
		case R.id.service_address_btn:// 地址选择
			Intent intent = new Intent(this, ShareAddress.class);
			String id = "Table_id";
			intent.putExtra("flag", flag);
			intent.putExtra("id", id);
			// Request code 6 is not checked on return; onActivityResult branches only on the
			// result code.
			startActivityForResult(intent, 6);

			break;
		case R.id.submit_btn://立刻预约
			// Unknown login state defaults to false, so the user is sent to the login screen
			// instead of submitting.
			boolean login_status = DaliSharedPreferences.getPreferences()
					.getResultBoolean("login_status", false);
			if (!login_status) {
				ToastUtil.SetIntent(MaternalGalac.this,
						LoginActivity.class,
						true);
			} else {
				submit();
			}
			break;
		case R.id.galac_pretime_btn:// 日期选择器
			// The same button toggles the popup: a second tap while it is showing closes it,
			// otherwise a fresh popup is built each time.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowViewData();
				// 以下拉方式显示popwindow
				popupwindow.showAsDropDown(v, 0, 5);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String result = "";
		// Only RESULT_OK is handled; a cancelled pick leaves the address and contact views
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			AddressList addressList = (AddressList) bundle
					.get("galac_address");
			if (addressList != null) {
				result = addressList.getAddr() + addressList.getHouse_number();
				name = addressList.getName();
				phone = addressList.getPhone();
			}
			// Extras are checked in order, and a later non-null one overwrites result, so
			// "address_baidu" wins over "name", which wins over "galac_address".
			AddressList addr = (AddressList) bundle.get("name");
			if (addr != null) {
				result = addr.getAddr() + addr.getHouse_number();
				name = addr.getName();
				phone = addr.getPhone();
			}

			// This extra only replaces the address text; name and phone keep whatever the earlier
			// extras set.
			Object addrBaidu = bundle.get("address_baidu");
			if (addrBaidu != null)
				result = addrBaidu + "";

			// The address lives only in the button label; submit later reads it back from there.
			addressbtn.setText(result);
			contact.setText(phone);
			thecontact.setText(name);
			break;

		default:
			break;
		}
	}

	private void initmPopupWindowViewData() {

		View customView = getLayoutInflater().inflate(
				R.layout.popview_data_items, null, false);// 用于显示日期和预约时间

		submitBtn = (Button) customView.findViewById(R.id.get_time_btn);

		datePicker = (DatePicker) customView.findViewById(R.id.datePicker);

		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		datePicker.setCalendar(mCalendar);

		time_num = (NumberPicker) customView.findViewById(R.id.time_num);
		time_num.setMaxValue(0);
		// The picker's range is 0 to 20, one index per entry of mTimeDispaly, and the labels
		// replace the bare numbers.
		time_num.setMaxValue(mTimeDispaly.size() - 1);
		String[] result = new String[mTimeDispaly.size()];
		time_num.setDisplayedValues(mTimeDispaly.toArray(result));

		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupwindow.setAnimationStyle(R.style.PopupAnimation);
		// 控制popupwindow点击屏幕其他地方消失
		popupwindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景图片，不能在布局中设置，要通过代码来设置
		// Any touch on the popup content dismisses it and clears the reference, so the next tap on
		// the time button builds a new popup.
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker's month is stored as given; the label below adds 1, which suits a
				// zero-based month such as Calendar.MONTH, where 2 prints as 3.
				mCalendar.set(Calendar.YEAR, datePicker.getYear());
				mCalendar.set(Calendar.MONTH, datePicker.getMonth());
				mCalendar.set(Calendar.DATE, datePicker.getDay());
				mCalendar.set(Calendar.DAY_OF_WEEK, datePicker.getWeek());
				value = mTimeDispaly.get(time_num.getValue());
				// Builds a label such as year-3-5 9:30 with unpadded month and day; submit sends
				// this whole text as the booking time.
				pretimebtn.setText(mCalendar.get(Calendar.YEAR) + "-"
						+ (mCalendar.get(Calendar.MONTH) + 1) + "-"
						+ mCalendar.get(Calendar.DAY_OF_MONTH) + " " + value);
				popupwindow.dismiss();

			}
		});
	}

	private void submit() {
		// A non-empty orderId means an order already exists, so the user goes to the order list
		// instead of booking again.
		if (!StringUtils.isNull(orderId)) {
			// 已经预约过服务
			ToastUtil.SetIntent(MaternalGalac.this,
					MyTableMaternal.class,
					true);
		} else {
			// The values are re-read from the views on every submit, overwriting what
			// onActivityResult stored, so manual edits to the contact fields are sent.
			address = addressbtn.getText().toString().trim();
			pretime = pretimebtn.getText().toString().trim();

			phone = contact.getText().toString().trim();
			name = thecontact.getText().toString().trim();

			// Each check also rejects the field's own Chinese label text, which is treated as
			// nothing chosen; the first failing check shows its message and nothing is posted.
			if (StringUtils.isNull(address)
					|| "服务地址".equals(address.trim())) {
				Toast.makeText(this, "请输正确地址，不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (StringUtils.isNull(pretime)
					|| "服务时间".equals(pretime.trim())) {
				ToastUtil.showToast(this, "请选择时间，不能为空");
				return;
			} else if (!StringUtils.isMobileNO(phone)
					|| "联系电话".equals(phone.trim())) {
				ToastUtil.showToast(this, "亲，请输入正确的手机号");
			} else if (StringUtils.isNull(name) || "联系人".equals(name.trim())) {
				ToastUtil.showToast(this, "请输入联系人，不能为空");
			} else {
				// The request runs asynchronously; the screen stays open until a success response
				// with code "0" arrives.
				MyHttpClient.post(Url.MATADDORDER, createParams(),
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
								// A failed request leaves the screen open so the user can submit
								// again.
								ToastUtil.showToast(MaternalGalac.this
										.getApplication(), "网络或服务器原因，请稍后重新操作");

							}

							@Override
							public void onSuccess(int statusCode, String content) {
								System.out
										.println("---------------------"
												+ content);
								JSONObject jsonObject;
								try {
									// The reply must be JSON with both "code" and "message"; a
									// missing key throws JSONException and no message is shown.
									jsonObject = new JSONObject(content);
									final String code = jsonObject
											.getString("code");
									String message = jsonObject
											.getString("message");
									// Only code "0" counts as success and closes the screen; any
									// other code shows the server's message.
									if ("0".equals(code)) {
										ToastUtil
												.showToastLong(
														MaternalGalac.this
																.getApplication(),
														"亲，您的订单已提交成功，我们的服务人员将在上门前与您联系，谢谢！");
										MaternalGalac.this.finish();
									} else {
										Toast.makeText(MaternalGalac.this.getApplication(), message,
												Toast.LENGTH_SHORT).show();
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
	 * Reads the fields set by submit, so it must be called after submit's validation; the user ID
	 * comes from the stored preferences.
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("order.order_addr", address);// 地址
		params.put("infant.i_time", pretime);
		params.put("order.time_quantum", value);// 预约时段
		params.put("order.order_phone", phone);// 电话
		params.put("order.muser_id", DaliSharedPreferences.getPreferences()
				.getUserId());// 用户ID
		params.put("order.order_contacts", name);// 联系人
		params.put("order.service_type", flag);// 服务类型
		return params;
	}

}
