/*
 * Lets a logged-in user book a maternal-and-infant service. The screen collects an address, a
 * contact phone, a contact name and a date plus half-hour slot, then posts them as a new order.
 * The address screen reports back through onActivityResult, which fills the address, phone and
 * name widgets. The time popup writes its choice into servicetimebtn's text and into value. save
 * reads every field back from the widgets' text and validates it; only then does createParams turn
 * those fields into request parameters, so save must run before createParams. The launching
 * intent's flag extra is forwarded to each child screen and sent as the service type.
 */
package com.cyreza.dali.fragment.quickorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
 * 母婴服务快速下单界面
 */
public class MaternalInfant extends Activity implements View.OnClickListener{
    private ImageView mImageView;
    private TextView titleTextView;
    private Button addressbtn,termbtn, termsbtn,servicetimebtn; // 地址 // 服务须知 // 条款声明 // 服务时间
    private EditText contact,thecontact;
    private Button submitBtn,subtn; // 订单提交
    private NumberPicker time_num; // 时间
    private String name, phone, address,servertime; // 联系人 // 联系人电话 // 地址 //服务时间
    /**
     * Reset to null in onCreate; when it holds text, save opens the order list screen instead of
     * posting a new order.
     */
    String orderId;
    /**
     * Time slots offered by the popup; the picker's value is used as an index into this list.
     */
    private List<String> mTimeDispaly;
    /**
     * Rebuilt each time the time popup opens; the touch listener sets it to null after dismissing
     * it, so callers test for null before using it.
     */
    private PopupWindow popupwindow; // 日历捕获
    private SimpleDateFormat sdf ;
    /**
     * Holds the last confirmed date and is handed to every new DatePicker, so reopening the popup
     * starts from the previous choice.
     */
    Calendar mCalendar = Calendar.getInstance();
    DatePicker datePicker;
    String flag="";
    /**
     * The chosen slot alone, e.g. "9:30", sent as order.time_quantum; empty until a time is
     * confirmed.
     */
    String value="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quickorder_infant);
        // Null if the launcher set no "flag" extra; it is passed as is to the terms, notes and
        // address screens and sent as order.service_type.
        flag=getIntent().getStringExtra("flag");
        orderId=null;
        sdf= new SimpleDateFormat("yyyy-MM-dd");
        ViewUtils.inject(this);
        titleTextView = (TextView) findViewById(R.id.title_tv);
        setHeaderTitile(getResources().getString(R.string.title_parenting));
		
        inintTimeDisplay(); // 时间选择数据源
        ininView(); 
    }

	private void inintTimeDisplay(){
        mTimeDispaly = new ArrayList<String>();
        // 21 half-hour slots from 8:00 to 18:00, so index i stands for 8:00 plus i times 30
        // minutes, e.g. index 3 is 9:30.
        mTimeDispaly.addAll(Arrays.asList(new String[]{"8:00","8:30","9:00","9:30","10:00","10:30","11:00","11:30","12:00",
                "12:30","13:00","13:30","14:00","14:30","15:00","15:30","16:00","16:30","17:00","17:30","18:00"}));
    }
    
	private void setHeaderTitile(String title){
        titleTextView.setText(title);
    }
 
    private void ininView() {
        mImageView=(ImageView) findViewById(R.id.header_iv_logo);
        mImageView.setOnClickListener(this);
        termbtn=(Button) findViewById(R.id.service_term_btn); //  服务须知
        termbtn.setOnClickListener(this);
        addressbtn=(Button) findViewById(R.id.infants_address_btn); // 服务地址
        addressbtn.setOnClickListener(this);
        contact=(EditText) findViewById(R.id.infants_contact);  // 联系电话
        thecontact = (EditText)findViewById(R.id.infants_thecontact);
        servicetimebtn=(Button)findViewById(R.id.infantsnurse_time);  // 服务时间
        servicetimebtn.setOnClickListener(this);
        termsbtn=(Button) findViewById(R.id.terms_btn); // 条款声明
        termsbtn.setOnClickListener(this);
        subtn=(Button) findViewById(R.id.infants_submit_btn); // 提交订单
        subtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_iv_logo:
            finish();
            break;
		case R.id.terms_btn: // 条款声明
			Intent intterms = new Intent(this, TermsActivity.class);
			intterms.putExtra("flag", flag);
            startActivity(intterms);
            break;
    	case R.id.service_term_btn://  服务须知
            Intent intclean = new Intent(this, ServiceDescriActivity.class);
            intclean.putExtra("flag", flag);
            startActivity(intclean);
            break;
    	case R.id.infants_address_btn:// 服务地址
            Intent intent = new Intent(this, ShareAddress.class);
            String id ="Table_id";
            intent.putExtra("flag", flag);
            intent.putExtra("id", id);
            // onActivityResult does not check this request code 7; it reacts to any RESULT_OK.
            startActivityForResult(intent, 7);
            break;
    	case R.id.infantsnurse_time: // 服务时间
            // Works as a toggle: a second tap closes the open popup, otherwise a fresh popup is
            // built so it starts from mCalendar's current date.
            if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
                return;
            } else {
                initmPopupWindowServertime();
                popupwindow.showAsDropDown(v, 0, 5);
            }
            break;
    	case R.id.infants_submit_btn: //提交订单
    	    // Orders are placed only when the stored login flag is true; it reads as false if it
    	    // was never written.
    	    boolean login_status  = DaliSharedPreferences.getPreferences().getResultBoolean("login_status", false);
    	    if(!login_status){
    	        ToastUtil.SetIntent(this, LoginActivity.class, true);
    	    }else{
    	        save();
    	    }
            break;	
        default:
            break;
        }
        
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode only; the address screen may return any of three extras, read
        // below in a fixed order.
        switch (resultCode) {
        case RESULT_OK:
            String result="";
            Bundle mBundle=data.getExtras();
            AddressList infant_address=(AddressList) mBundle.get("infant_address"); // 地址
            if(infant_address != null){
               result=infant_address.getAddr()+infant_address.getHouse_number();
               name = infant_address.getName();
               phone = infant_address.getPhone();
            }
            // Read after infant_address, so when both are present this entry's address, name and
            // phone take effect.
            AddressList bundlename=(AddressList) mBundle.get("name");
            if (bundlename != null) {
                result=bundlename.getAddr()+bundlename.getHouse_number();
                name = bundlename.getName();
                phone = bundlename.getPhone();
            }
            // A map-derived address replaces the text address but leaves the name and phone from
            // the earlier extras as they are; with none of the three extras, result stays an empty
            // string.
            Object bundle_address = mBundle.get("address_baidu");  //百度地址
            if(bundle_address != null){
                result = "" + bundle_address;
            }
            // save later reads the address from this button's text, not from the AddressList
            // object.
            addressbtn.setText(result);
            contact.setText(phone);
            thecontact.setText(name);
            break;
        default:
            break;
        }
    }
    
    private void initmPopupWindowServertime(){ // 服务时间
        View contentView=getLayoutInflater().inflate(R.layout.popview_data_items, null,false);
        submitBtn=(Button) contentView.findViewById(R.id.get_time_btn);
        datePicker=(DatePicker) contentView.findViewById(R.id.datePicker);
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.DATE, +1);
        }
        datePicker.setCalendar(mCalendar);
        time_num = (NumberPicker) contentView.findViewById(R.id.time_num);
        time_num.setMaxValue(0);
        // Max index is size - 1, i.e. 20, so each picker position matches one displayed label.
        time_num.setMaxValue(mTimeDispaly.size() - 1);
        String[] result = new String[mTimeDispaly.size()];
        time_num.setDisplayedValues(mTimeDispaly.toArray(result ));
        // 绑定到窗体
        popupwindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // The background drawable lets the focusable popup be closed by touching outside it.
        popupwindow.setAnimationStyle(R.style.PopupAnimation);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches that reach the content view itself close the popup and clear the field;
        // returning false leaves the event to further handling.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View data) {
                // Copies the picked date into mCalendar, so the next popup opens on it.
                mCalendar.set(Calendar.YEAR, datePicker.getYear());
                mCalendar.set(Calendar.MONTH, datePicker.getMonth());
                mCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
                mCalendar.set(Calendar.DAY_OF_WEEK, datePicker.getWeek());
                // The picker value is an index, e.g. 3 selects "9:30".
                value = mTimeDispaly.get(time_num.getValue());
                // Calendar months are zero-based, hence the +1; parts are not zero-padded, so the
                // 5th of March in year Y with slot 9:30 shows as "Y-3-5 9:30".
                servicetimebtn.setText(mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1	) + "-"
                        + mCalendar.get(Calendar.DAY_OF_MONTH) + " "
                        + value);
                popupwindow.dismiss();
            }
        });
    }
    
    public void save(){  //新增订单
        // When orderId is set, no new order is posted.
        if(!StringUtils.isNull(orderId)){
            ToastUtil.SetIntent(this, MyTableMaternal.class, true);
        }else{
            // All four values come from widget text, so edits the user makes after picking an
            // address are what gets sent.
            address = addressbtn.getText().toString().trim(); // 地址
            phone = contact.getText().toString().trim(); // 联系人电话
            name = thecontact.getText().toString().trim(); // 联系人
            servertime = servicetimebtn.getText().toString().trim() ;
            // Checks run in the order address, phone, name, time; the first failure shows its
            // toast and nothing is posted. Text equal to a field's label counts the same as empty
            // text.
            if (StringUtils.isNull(address)||"服务地址".equals(address.trim())) {
                ToastUtil.showToast(this, "请输正确地址，不能为空");
            }else if(!StringUtils.isMobileNO(phone) || "联系电话".equals(phone.trim())) {
                ToastUtil.showToast(this, "亲，请输入正确的手机号");
            }else if(StringUtils.isNull(name)||"联系人".equals(name.trim())) {
                ToastUtil.showToast(this, "请输入联系人，不能为空");
            }else if(StringUtils.isNull(servertime)||"服务时间".equals(servertime.trim())) {
                ToastUtil.showToast(this, "请选择服务时间，不能为空");
            }else{
                MyHttpClient.post(Url.MATADDORDER, createParams(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }

                    @Override
                    public void onFailure(Throwable e, String responseString) {
                        super.onFailure(e, responseString);
                        ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        System.out.println("---------------------" + content);
                        try {
                            // Expects "code" and "message" fields; if either is missing or the
                            // body is not JSON, the exception is printed and the user sees
                            // nothing.
                            JSONObject jsonObject = new JSONObject(content);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // Code "0" means the order was created: a long toast is shown and the
                            // screen closes; any other code shows the server's message.
                            if ("0".equals(code)) {
                                ToastUtil.showToastLong(getApplication(),"亲，您的订单已提交成功，我们的服务人员将在上门前与您联系，谢谢！");
                                finish();
                            } else {
                                Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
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
     * 
     * @return  新增订单传参
     */
    private RequestParams createParams() {
        RequestParams requestParams = new RequestParams();
        // Sends the fields save assigned just before; servertime is the full button text (date
        // plus slot) while value is the slot alone.
        requestParams.put("order.order_addr", address);
        requestParams.put("order.order_phone", phone);
        requestParams.put("order.order_contacts", name);
        requestParams.put("infant.i_time", servertime);
        requestParams.put("order.time_quantum", value);
        // The user id is read from preferences at the moment the request is built.
        requestParams.put("order.muser_id", DaliSharedPreferences.getPreferences().getUserId());
        requestParams.put("order.service_type", flag);
        return requestParams;
    }
}
