/*
 * Collects an order form (service address, a date plus half-hour slot, phone, contact name and a
 * price entry) and posts it to the server once the user is logged in. Address, name and phone come
 * back from ShareAddress through onActivityResult and prefill the form. The date and slot come
 * from a popup that is rebuilt on each open and writes into the shared mCalendar and value fields.
 * submit copies the views into fields and checks them in order, then createParams sends those
 * fields together with the slot, the stored user id and the flag extra.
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
import com.lidroid.xutils.ViewUtils;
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
 * Every listened view routes through the one onClick switch, and the launch intent's flag is
 * forwarded to each child screen and sent as the service type.
 */
public class MaternalHer extends Activity implements OnClickListener {
	private TextView titleTextView;
	private ImageView mImageView;//返回按钮
	private Button termbtn;
	private Button addressbtn;
	private EditText contact;
	private EditText chooseet;
	private EditText thecontact;
	private Button pretimebtn;
	private Button termsbtn;
	private Button submitbtn;

	/**
	 * Stays null until the time button is first pressed; it is replaced on each open and cleared
	 * by the touch listener.
	 */
	private PopupWindow popupwindow;
	private Button submitBtn;
	DatePicker datePicker;
	private NumberPicker time_num;// 时间选择
	/**
	 * Holds the last confirmed date, so the next popup opens on it.
	 */
	Calendar mCalendar = Calendar.getInstance();
	private SimpleDateFormat sdf;
	private List<String> mTimeDispaly;
	/**
	 * Text of the confirmed time slot, sent as order.time_quantum; it stays empty if no slot was
	 * ever confirmed.
	 */
	String value = "";

	private String address;
	private String pretime;
	private String phone;
	private String name;
	private String choose;

	String flag = "";
	/**
	 * Checked first in submit; a non-empty value sends the user to MyTableMaternal instead of
	 * posting.
	 */
	String orderId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quickorder_her);
		sdf = new SimpleDateFormat("yyyy-MM-dd");//日期格式化
		ViewUtils.inject(this);
		titleTextView = (TextView)findViewById(R.id.title_tv);
		flag = this.getIntent().getStringExtra("flag");
		setHeaderTitile(getResources().getString(R.string.title_her));
		// The slot list must exist before any popup opens, because the picker's range is taken
		// from its size.
		inintTimeDisplay();
		ininView();
		
	}

	private void inintTimeDisplay(){
		mTimeDispaly=new ArrayList<String>();
		// 21 slots from 8:00 to 18:00 in 30-minute steps, so picker indices run 0 to 20.
		mTimeDispaly.addAll(Arrays.asList("8:00", "8:30", "9:00", "9:30", "10:00", "10:30", "11:00", "11:30", "12:00", "12:30"
				, "13:00","13:30", "14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00", "17:30"
				, "18:00"));
	}
	
	private void setHeaderTitile(String title) {
		titleTextView.setText(title);
	}
	private void ininView(){
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
		termbtn = (Button) findViewById(R.id.service_term_btn);
		termbtn.setOnClickListener(this);
		addressbtn = (Button) findViewById(R.id.service_address_btn);
		addressbtn.setOnClickListener(this);
		contact = (EditText) findViewById(R.id.her_contact);
		chooseet = (EditText) findViewById(R.id.her_choose);
		thecontact = (EditText) findViewById(R.id.her_thecontact);
		pretimebtn = (Button) findViewById(R.id.her_pretime_btn);
		pretimebtn.setOnClickListener(this);
		termsbtn = (Button) findViewById(R.id.terms_btn);
		termsbtn.setOnClickListener(this);
		submitbtn = (Button) findViewById(R.id.submit_btn);
		submitbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_iv_logo:
				finish();
				break;
			case R.id.terms_btn:
				Intent intterms = new Intent(this, TermsActivity.class);
				intterms.putExtra("flag", flag);
				startActivity(intterms);
				break;
			case R.id.service_term_btn:
				Intent intclean = new Intent(this, ServiceDescriActivity.class);
				intclean.putExtra("flag", flag);
				startActivity(intclean);
				break;
			case R.id.service_address_btn:
				Intent intent = new Intent(this, ShareAddress.class);
				String id="Table_id";
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				// onActivityResult switches only on resultCode, so this request code 8 is not
				// checked there.
				startActivityForResult(intent, 8);
				break;
			case R.id.submit_btn:
				// Without a stored login flag the user is sent to LoginActivity and nothing is
				// posted.
				boolean login_status = DaliSharedPreferences.getPreferences()
						.getResultBoolean("login_status", false);
				if (!login_status) {
					ToastUtil.SetIntent(this, LoginActivity.class, true);
				} else {
					submit();
				}
				break;
			case R.id.her_pretime_btn:
				// The same button toggles: a second press closes a showing popup instead of
				// opening another.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					initmPopupWindowViewData();
					popupwindow.showAsDropDown(v, 0, 5);
				}
				break;
			default:
				break;
			}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and data is read without a null check.
		switch (resultCode) {
		case Activity.RESULT_OK:
			String result ="";
			Bundle bundle = data.getExtras();
			// Later keys override earlier ones: "name" replaces the "her_address" values, and
			// "address_baidu" then replaces only the address text, keeping the earlier name and
			// phone.
			AddressList addressList = (AddressList) bundle.get("her_address");
			if(addressList!=null){
				result = addressList.getAddr() + addressList.getHouse_number();
				name = addressList.getName();
				phone = addressList.getPhone();
			}
			AddressList addr = (AddressList) bundle.get("name");
			if(addr!=null){
				result = addr.getAddr() + addr.getHouse_number();
				name = addr.getName();
				phone = addr.getPhone();
			}
			
			Object addrBaidu = bundle.get("address_baidu");
			if(addrBaidu!=null){
				result = ""+addrBaidu;
			}
			
			addressbtn.setText(result);
			contact.setText(phone);
			thecontact.setText(name);
			break;
		default:
			break;
		}
	}
	private void initmPopupWindowViewData() {
		// 下拉菜单弹出的内容view
		View customView = getLayoutInflater().inflate(
				R.layout.popview_data_items, null, false);
		submitBtn = (Button) customView.findViewById(R.id.get_time_btn);
		datePicker = (DatePicker) customView.findViewById(R.id.datePicker);
		// 日历为空时默认为明天
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
			mCalendar.add(Calendar.DATE, 1);
		}
		datePicker.setCalendar(mCalendar);
		time_num = (NumberPicker) customView.findViewById(R.id.time_num);
		// The range ends at size-1, that is 20, so each picker value indexes mTimeDispaly
		// directly.
		time_num.setMaxValue(0);
		time_num.setMaxValue(mTimeDispaly.size() - 1);
		String[] result=new String[mTimeDispaly.size()];
		time_num.setDisplayedValues(mTimeDispaly.toArray(result));
		// 创建一个PopupWindow
		// 参数1：contentView 指定PopupWindow的内容
		// 参数2：width 指定PopupWindow的width
		// 参数3：height 指定PopupWindow的height
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置窗体的动画
		popupwindow.setAnimationStyle(R.style.PopupAnimation);
		// 设置弹出窗体的背景
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置view的OnTouchListener监听器，触摸时关闭窗体
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 窗体正在显示时，设置窗体消失
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					// Cleared so the next time-button press builds a fresh popup.
					popupwindow = null;
				}
				return false;
			}
		});
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// MONTH is 0-based, hence the +1 in the label: month index 2, day 5 and slot index
				// 3 give a label ending "-3-5 9:30".
				mCalendar.set(Calendar.YEAR, datePicker.getYear());
				mCalendar.set(Calendar.MONTH, datePicker.getMonth());
				mCalendar.set(Calendar.DATE, datePicker.getDay());
				mCalendar.set(Calendar.DAY_OF_WEEK, datePicker.getWeek());
				value = mTimeDispaly.get(time_num.getValue());
				pretimebtn.setText(mCalendar.get(Calendar.YEAR)+"-"+(mCalendar.get(Calendar.MONTH)+1)+"-"+mCalendar.get(Calendar.DATE)+" "+value);
				popupwindow.dismiss();
			}
		});
	}
	
	//提交请求
	private void submit() {
		// Reaching the else branch means no order id is set, so the form is read and validated.
		if (!StringUtils.isNull(orderId)) {
			ToastUtil.SetIntent(this, MyTableMaternal.class, true);
		} else {
			// These fields are what createParams reads later, so they must be refreshed here
			// before posting.
			address = addressbtn.getText().toString().trim();
			pretime = pretimebtn.getText().toString().trim();
			phone = contact.getText().toString().trim();
			name = thecontact.getText().toString().trim();
			choose = chooseet.getText().toString().trim();
			// Each check rejects empty text or the view's unchanged placeholder label, and only
			// the first failing check shows a toast.
			if (StringUtils.isNull(address)|| "服务地址".equals(address.trim())) {
				ToastUtil.showToast(this, "请输正确地址，不能为空");
			} else if (StringUtils.isNull(pretime)|| "预产时间".equals(pretime.trim())) {
				ToastUtil.showToast(this, "请选择预产时间，不能为空");
			} else if (!StringUtils.isMobileNO(phone)||"联系电话".equals(phone.trim())) {
				ToastUtil.showToast(this, "亲，请输入正确的手机号");	
			} else if (StringUtils.isNull(name)|| "联系人".equals(name.trim())) {
				ToastUtil.showToast(this, "请输入联系人，不能为空");
			} else {
				// The request is sent only after all four checks pass; the price entry and the
				// slot are not validated.
				MyHttpClient.post(Url.MATADDORDER, createParams(),
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFailure(Throwable arg0) {
								super.onFailure(arg0);
							}

							@Override
							public void onFailure(Throwable arg0, String arg1) {
								super.onFailure(arg0, arg1);
								// Only this two-argument failure callback tells the user about
								// network or server errors.
								ToastUtil.showToast(getApplication(),"网络或服务器原因，请稍后重新操作");
							}

							@Override
							public void onSuccess(int arg0, String content) {
								System.out.println("---------------------"+content);
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(content);
									String code = jsonObject
											.getString("code");
									String message = jsonObject
											.getString("message");
									// A code of "0" confirms the order and closes the screen; any
									// other code shows the server's message instead.
									if ("0".equals(code)) {
										ToastUtil
												.showToastLong(
														getApplication(),
														"亲，您的订单已提交成功，我们的服务人员将在上门前与您联系，谢谢！");
										finish();
									} else {
										Toast.makeText(
												getApplication(),
												message,
												Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									// A missing code or message key throws here, so the user sees
									// no feedback.
									e.printStackTrace();
								}
							}
						});

			}
		}
	}

	/**
	 * Builds the form body from the fields set in submit, so calling it before submit has copied
	 * the views would send stale or null values.
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("order.order_addr", address);
		params.put("infant.i_time", pretime);
		params.put("order.order_phone", phone);
		params.put("order.order_contacts", name);
		params.put("infant_order.i_price", choose);
		params.put("order.time_quantum", value);
		// The user id comes from stored preferences, not from the form.
		params.put("order.muser_id", DaliSharedPreferences.getPreferences()
				.getUserId());
		params.put("order.service_type", flag);
		return params;
	}
}
