/*
 * Books a training service for a logged-in user. The screen takes a date plus half-hour slot from
 * a popup, a contact phone, a contact name and an optional note, then posts them as a new order.
 * The popup writes the chosen date and slot into pretimebtn's text and into value. submit reads
 * every field back from the widgets and validates it, and only then calls createParams, which
 * sends the fields submit has just set. The launching intent's flag extra is forwarded to the
 * terms and notes screens and sent as the service type.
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
import com.cyreza.dali.fragment.MyTableMaternal;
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
 * 培训服务快速下单界面
 */
public class MaternalTraining extends Activity implements View.OnClickListener{
    private ImageView mImageView; // 返回键
    private TextView titleTextView; // 标头标题
    private Button termbtn, pretimebtn,termsbtn; // 服务须知  // 时间  // 条款声明
    private EditText contactet,thecontactet ,noteet;
    private Button submitBtn,submit; // 提交
    private NumberPicker time_num; // 时间
    private String name, phone,note,pretime; // 联系人 // 联系人电话 // 备注 // 培训时间
    private List<String> mTimeDispaly;
    /**
     * Rebuilt each time the popup opens; the touch listener nulls it after dismissing, so it is
     * tested for null before use.
     */
    private PopupWindow popupwindow; // 日历捕获
    private SimpleDateFormat sdf ;
    /**
     * Keeps the last confirmed date and seeds each new DatePicker with it, so reopening the popup
     * shows the previous choice.
     */
    Calendar mCalendar = Calendar.getInstance();
    DatePicker datePicker;
    /**
     * Slot text alone, e.g. "14:00", sent as order.time_quantum; empty until a time is confirmed.
     */
    String value="";
    String flag="";
    /**
     * Cleared in onCreate; if it holds text, submit opens the order list screen rather than
     * posting.
     */
    String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quickorder_training);
        sdf= new SimpleDateFormat("yyyy-MM-dd");
        // Null when the launcher set no "flag" extra; forwarded as is to child screens and sent as
        // order.service_type.
        flag=getIntent().getStringExtra("flag");
        orderId=null;
        ViewUtils.inject(this);
        titleTextView = (TextView) findViewById(R.id.title_tv);
        setHeaderTitile(getResources().getString(R.string.title_training));
        
        inintTimeDisplay(); // 时间选择的数据源
        ininView(); 
    }
    private void inintTimeDisplay(){
        mTimeDispaly = new ArrayList<String>();
        // 21 slots at half-hour steps: index i is 8:00 plus i times 30 minutes, so index 12 is
        // 14:00 and index 20 is 18:00.
        mTimeDispaly.addAll(Arrays.asList(new String[]{"8:00","8:30","9:00","9:30","10:00","10:30","11:00",
                "11:30","12:00","12:30","13:00","13:30","14:00","14:30","15:00",
                "15:30","16:00","16:30","17:00","17:30","18:00"}));
    }
    
    private void setHeaderTitile(String title){
        titleTextView.setText(title);
    }
    
    private void ininView() {
        mImageView=(ImageView) findViewById(R.id.header_iv_logo);
        mImageView.setOnClickListener(this);
        termbtn=(Button) findViewById(R.id.service_term_btn); //  服务须知
        termbtn.setOnClickListener(this);
        
        pretimebtn=(Button)findViewById(R.id.training_time); // 日期 
        pretimebtn.setOnClickListener(this);
        contactet=(EditText) findViewById(R.id.training_contact);  // 联系电话
        thecontactet = (EditText)findViewById(R.id.training_thecontact);// 联系人
        noteet =(EditText)findViewById(R.id.training_note_tv);
        termsbtn=(Button) findViewById(R.id.terms_btn); // 条款声明
        termsbtn.setOnClickListener(this);
        submit=(Button) findViewById(R.id.submit_btn); // 提交订单
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_iv_logo:
            finish();
            break;
        case R.id.terms_btn: //  条款声明
            Intent intterms = new Intent(this, TermsActivity.class);
            intterms.putExtra("flag", flag);
            startActivity(intterms);
            break;
        case R.id.service_term_btn://  服务须知
            Intent intclean = new Intent(this, ServiceDescriActivity.class);
            intclean.putExtra("flag", flag);
            startActivity(intclean);
            break;
        case R.id.submit_btn:
            // Submitting needs the stored login flag to be true; an unset flag reads as false and
            // leads to the login screen instead.
            boolean login_status  = DaliSharedPreferences.getPreferences().getResultBoolean("login_status", false);
            if(!login_status){
                ToastUtil.SetIntent(this, LoginActivity.class, true);
            }else{
                submit();
            }
            break;
        case R.id.training_time:
            // A second tap closes an open popup; otherwise a new one is built from the current
            // mCalendar and shown 5 pixels below the button.
            if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
                return;
            } else {
                initmPopupWindowTraining();
                popupwindow.showAsDropDown(v, 0, 5);
            }
            break;
        default:
            break;
        }
    }
    
    private void initmPopupWindowTraining(){ // 选择培训时间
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
        // The last index is size - 1, i.e. 20, keeping one picker position per slot label.
        time_num.setMaxValue(mTimeDispaly.size() - 1);
        String[] result = new String[mTimeDispaly.size()];
        time_num.setDisplayedValues(mTimeDispaly.toArray(result ));
        // 绑定到窗体
        popupwindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // With a background drawable set, the focusable popup closes when the user touches outside
        // it.
        popupwindow.setAnimationStyle(R.style.PopupAnimation);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches reaching the content view itself dismiss the popup and clear the field;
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
                // Stores the picked date back into mCalendar for the next time the popup opens.
                mCalendar.set(Calendar.YEAR, datePicker.getYear());
                mCalendar.set(Calendar.MONTH, datePicker.getMonth());
                mCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
                mCalendar.set(Calendar.DAY_OF_WEEK, datePicker.getWeek());
                // time_num's value indexes mTimeDispaly, e.g. 12 gives "14:00".
                value = mTimeDispaly.get(time_num.getValue());
                // MONTH is zero-based, hence the +1, and nothing is zero-padded: the 7th of
                // January in year Y at 14:00 shows as "Y-1-7 14:00".
                pretimebtn.setText(mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-"
                        + mCalendar.get(Calendar.DAY_OF_MONTH) + " "
                        + value);
                popupwindow.dismiss();
            }
        });
    }
    
    private void submit(){ // 提交订单
        if(!StringUtils.isNull(orderId)){
            ToastUtil.SetIntent(this, MyTableMaternal.class, true);
        }else {
            // All values are read from widget text at submit time, so whatever the user last typed
            // is sent.
            pretime = pretimebtn.getText().toString().trim() ; // 培训时间
            phone = contactet.getText().toString().trim(); // 联系人电话
            name = thecontactet.getText().toString().trim(); // 联系人
            note =noteet.getText().toString().trim();
            // Checks time, then phone, then name; the first failure shows its toast and stops.
            // Text equal to a field's label is rejected like empty text, and the note is not
            // checked, so it may be empty.
            if (StringUtils.isNull(pretime)||"培训时间".equals(pretime.trim())) {
                ToastUtil.showToast(this, "请选择时间，不能为空");
            }else if(!StringUtils.isMobileNO(phone) || "联系电话".equals(phone.trim())) {
                ToastUtil.showToast(this, "亲，请输输入正确的手机号码");
            }else if(StringUtils.isNull(name)||"联系人".equals(name.trim())) {
                ToastUtil.showToast(this, "请输入联系人，不能为空");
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
                            // Missing "code" or "message", or a body that is not JSON, ends in the
                            // catch below with only a printed stack trace.
                            JSONObject jsonObject = new JSONObject(content);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // "0" means the order was created: a long toast appears and the screen
                            // closes; other codes show the server's message.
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
    
    private RequestParams createParams() {  // 提交订单传参
        RequestParams requestParams = new RequestParams();
        // The training time is sent under the infant.i_time key, as the full button text (date
        // plus slot), while value carries the slot alone.
        requestParams.put("infant.i_time", pretime);
        requestParams.put("order.order_phone", phone);
        requestParams.put("order.order_contacts", name);
        // The optional note goes out even when empty.
        requestParams.put("order.comment", note);
        requestParams.put("order.time_quantum", value);
        requestParams.put("order.muser_id", DaliSharedPreferences.getPreferences().getUserId());
        requestParams.put("order.service_type", flag);
        return requestParams;
    }
		
}
