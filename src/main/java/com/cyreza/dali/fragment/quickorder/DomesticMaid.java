/*
 * Runs a booking screen for home services, where the "flag" extra from the launching Intent picks
 * the title, the banner and the service_type that is sent. The address comes back from
 * ShareAddress through onActivityResult, the date and half-hour slot come from a popup, and the
 * note is typed in directly. Submit first checks the stored login status. submit then reads the
 * address, time and note back from the widgets, and createParams adds the contact fields and the
 * slot saved by the earlier steps. The order is posted to Url.DOMADDORDER, and a JSON reply with
 * code "0" counts as success.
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

/**
 * 家政服务预约下单页面，flag 区分服务类型
 */
public class DomesticMaid extends Activity implements OnClickListener {
	/**
	 * Service type code; getStringExtra gives null when the extra is absent, and only "2", "3" and
	 * "4" get a title.
	 */
	String flag = "";
	private ImageView mImageView;
	private TextView titleTextView;
	private Button addressbtn, timebtn, termsbtn, submitbtn, termbtn;
	private EditText notetv;
	private ImageView iv_banner;
	/**
	 * Contact name and phone are set only from an AddressList result, so they are sent as null if
	 * the user never picked a listed address.
	 */
	String name;
	String phone;
	private String address;
	private String note;
	private String time;
	/**
	 * Holds the last confirmed date, so each newly built popup opens on the previous choice.
	 */
	Calendar mCalendar = Calendar.getInstance();
	DatePicker datePicker;
	/**
	 * Slot text such as "8:30", stored when the popup is confirmed and sent as order.time_quantum;
	 * it stays empty until then.
	 */
	String value = "";
	/**
	 * When non-empty, submit goes to the order list instead of posting again.
	 */
	String orderId = null;
	private Button submitBtn;
	private PopupWindow popupwindow;
	private NumberPicker time_num;
	/**
	 * Slot labels; the NumberPicker value is used directly as an index into this list.
	 */
	private List<String> mTimeDispaly;
	private SimpleDateFormat sdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quickorder_maid);
		flag = getIntent().getStringExtra("flag");
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		titleTextView = (TextView) findViewById(R.id.title_tv);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		// Flag "4" sets only the title, so its banner stays as the layout defines it.
		if ("3".equals(flag)) {
			setHeaderTitile(getResources().getString(R.string.title_maid));
			iv_banner.setImageResource(R.drawable.qingjie);
		} else if ("2".equals(flag)) {
			setHeaderTitile(getResources().getString(R.string.title_forest));
			iv_banner.setImageResource(R.drawable.qingjie);
		} else if ("4".equals(flag)) {
			setHeaderTitile(getResources().getString(R.string.title_nanny));
		}
		inintTimeDisplay();
		ininView();
	}

	private void inintTimeDisplay() {
		mTimeDispaly = new ArrayList<String>();
		// 21 entries from 8:00 to 18:00 in 30-minute steps, so index 0 is "8:00" and index 20 is
		// "18:00".
		mTimeDispaly.addAll(Arrays.asList(new String[] { "8:00", "8:30",
				"9:00", "9:30", "10:00", "10:30", "11:00", "11:30", "12:00",
				"12:30", "13:00", "13:30", "14:00", "14:30", "15:00", "15:30",
				"16:00", "16:30", "17:00", "17:30", "18:00" }));
	}

	private void setHeaderTitile(String titleContent) {
		titleTextView.setText(titleContent);

	}

	private void ininView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);

		termbtn = (Button) findViewById(R.id.service_term_btn);
		termbtn.setOnClickListener(this);
		addressbtn = (Button) findViewById(R.id.service_address_btn);
		addressbtn.setOnClickListener(this);
		timebtn = (Button) findViewById(R.id.time_btn);
		timebtn.setOnClickListener(this);
		notetv = (EditText) findViewById(R.id.inform_tv);
		termsbtn = (Button) findViewById(R.id.terms_btn);
		termsbtn.setOnClickListener(this);

		submitbtn = (Button) findViewById(R.id.submit_btn);
		submitbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			ToastUtil.SetIntent(DomesticMaid.this, MyTableMaternal.class,
					false);
			DomesticMaid.this.finish();
			break;
		case R.id.terms_btn:
			Intent intterms = new Intent(DomesticMaid.this,
					TermsActivity.class);
			intterms.putExtra("flag", flag);
			startActivity(intterms);
			break;
		case R.id.service_term_btn:
			Intent intterm = new Intent(DomesticMaid.this,
					ServiceDescriActivity.class);
			intterm.putExtra("flag", flag);
			startActivity(intterm);
			break;
		case R.id.service_address_btn:
			Intent intent = new Intent(DomesticMaid.this, ShareAddress.class);
			String id = "Table_id";
			intent.putExtra("flag", flag);
			intent.putExtra("id", id);
			// onActivityResult switches on resultCode only, so request code 3 is not checked
			// there.
			startActivityForResult(intent, 3);
			break;
		case R.id.time_btn:
			// The popup is rebuilt on every open, so the pickers start from mCalendar each time.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowViewData();
				popupwindow.showAsDropDown(v, 0, 5);
			}
			break;
		case R.id.submit_btn:
			boolean flagtemp = DaliSharedPreferences.getPreferences()
					.getResultBoolean("login_status", false);
			// 先判断是否登陆 ，如果未登陆 转去 登陆界面
			if (!flagtemp) {
				ToastUtil.SetIntent(DomesticMaid.this, LoginActivity.class,
						true);
			} else {
				submit();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK is treated as an address result, and data is assumed to be non-null.
		switch (resultCode) {
		case RESULT_OK:

			String result = "";
			Bundle bundle = data.getExtras();
			AddressList addressList = (AddressList) bundle.get("maid_address");
			if (addressList != null) {
				result = addressList.getAddr() + addressList.getHouse_number();
				name = addressList.getName();
				phone = addressList.getPhone();
			}
			// The extras are checked in order, and a later one overwrites the text;
			// "address_baidu" replaces only the text and leaves name and phone from an earlier
			// pick, or null.
			AddressList addr = (AddressList) bundle.get("name");
			if (addr != null) {
				result = addr.getAddr() + addr.getHouse_number();
				name = addr.getName();
				phone = addr.getPhone();
			}
			Object addra = bundle.get("address_baidu");
			if (addra != null) {
				result = addra + "";
			}
			// If none of the three extras is present, the button becomes "", which then fails the
			// empty check in submit.
			addressbtn.setText(result);
			break;

		default:
			break;
		}
	}

	private void initmPopupWindowViewData() {
		View customView = getLayoutInflater().inflate(
				R.layout.popview_data_items, null, false);
		submitBtn = (Button) customView.findViewById(R.id.get_time_btn);
		datePicker = (DatePicker) customView.findViewById(R.id.datePicker);
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
			mCalendar.add(Calendar.DATE, 1);
		}
		datePicker.setCalendar(mCalendar);
		time_num = (NumberPicker) customView.findViewById(R.id.time_num);
		time_num.setMaxValue(0);
		// The range 0..size-1 (0..20) matches the list indices used by the confirm button.
		time_num.setMaxValue(mTimeDispaly.size() - 1);
		String[] result = new String[mTimeDispaly.size()];
		time_num.setDisplayedValues(mTimeDispaly.toArray(result));
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupwindow.setAnimationStyle(R.style.PopupAnimation);
		// Gives the focusable popup a background so that touches outside it and the back key can
		// dismiss it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// This listener fires for touches that the pickers and button don't consume, and returning
		// false lets those touches continue. Nulling the field makes the next time_btn click build
		// a fresh popup.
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
				mCalendar.set(Calendar.YEAR, datePicker.getYear());
				mCalendar.set(Calendar.MONTH, datePicker.getMonth());
				mCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
				mCalendar.set(Calendar.DAY_OF_WEEK, datePicker.getWeek());
				int position = time_num.getValue();
				value = mTimeDispaly.get(position);
				// Calendar months are 0-based, hence the +1; MONTH 0, day 5 and slot index 3 give
				// "YYYY-1-5 9:30", with no zero padding.
				timebtn.setText(mCalendar.get(Calendar.YEAR) + "-"
						+ ((mCalendar.get(Calendar.MONTH)) + 1) + "-"
						+ mCalendar.get(Calendar.DAY_OF_MONTH) + " " + value);
				// The popup is dismissed but not nulled; the next time_btn click sees it is not
				// showing and rebuilds it.
				popupwindow.dismiss();

			}
		});
	}

	private void submit() {
		if (!StringUtils.isNull(orderId)) { // 订单已经提交
			ToastUtil.SetIntent(DomesticMaid.this, MyTableMaternal.class, true);
		} else {
			address = addressbtn.getText().toString().trim();
			time = timebtn.getText().toString().trim();
			note = notetv.getText().toString().trim();
			// The address must be non-empty and the texts must differ from these fixed strings. An
			// empty time is not rejected here.
			if (!StringUtils.isNull(address)
					&& !"服务地址".equals(address.trim())
					&& !"预约时间".equals(time)) {
				String url = "";
				// All three flags use the same URL; any other flag leaves url as "".
				if ("3".equals(flag)) {
					url = Url.DOMADDORDER;
				} else if ("2".equals(flag)) {
					url = Url.DOMADDORDER;
				} else if ("4".equals(flag)) { // 保姆
					url = Url.DOMADDORDER;
				}
				MyHttpClient.post(url, createParams(),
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
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								// Only this overload shows the network message; the overload that
								// takes just a Throwable delegates to super.
								ToastUtil
										.showToast(getApplication(),
												"网络或服务器原因，请稍后重新操作");
							}

							@Override
							public void onSuccess(int i, String s) {

								try {

									JSONObject jsonObject = new JSONObject(s);
									// A missing "code" or "message" key throws a JSONException,
									// which is only printed, so the user sees nothing.
									String code = jsonObject.getString("code");
									String message = jsonObject
											.getString("message");
									if ("0".equals(code)) {
										ToastUtil
												.showToastLong(
														getApplication(),
														"亲，您的订单已提交成功，我们的服务人员将在上门前与您联系，谢谢！");
										ToastUtil.SetIntent(DomesticMaid.this,
												MyTableMaternal.class, true);

									} else {
										// Any code other than "0" shows the server's message and
										// leaves the form as it is.
										Toast.makeText(
												DomesticMaid.this
														.getApplicationContext(),
												message, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
			} else {
				Toast.makeText(DomesticMaid.this, "请输正确地址，并且选择预约时间",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Must run after submit has set address, time and note. The user id is read from shared
	 * preferences at call time.
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();

		params.put("order.order_addr", address);
		params.put("homemaking.h_time", time);
		params.put("order.comment", note);
		params.put("order.order_phone", phone);
		params.put("order.order_contacts", name);
		// h_time carries the full button text, date plus slot, while time_quantum carries only the
		// slot.
		params.put("order.time_quantum", value);
		params.put("order.muser_id", DaliSharedPreferences.getPreferences()
				.getUserId());
		params.put("order.service_type", flag);

		return params;
	}
}
