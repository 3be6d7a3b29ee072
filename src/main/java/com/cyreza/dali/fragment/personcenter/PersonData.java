/*
 * Shows and edits the signed-in user's profile, which is a nickname, a phone number and a gender.
 * On creation it posts to the FINDUSER endpoint and fills the nickname field, the phone label and
 * the gender button from the reply's obj object. Tapping the gender button opens a popup with two
 * choices, and the chosen label is copied onto that button. The save button checks the form and
 * posts it to the UPDATE endpoint. The nick and gender fields are state shared with createParams,
 * which reads whatever save last stored in them.
 */
package com.cyreza.dali.fragment.personcenter;

import android.app.Activity;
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
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.StringUtils;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single listener method handles every click on this screen by switching on the view id,
 * including the two popup buttons, which register this same activity.
 */
public class PersonData  extends Activity implements View.OnClickListener {
	
	private TextView titleTextView;
	private ImageView mImageView;
	private TextView phonetv;
	private EditText nciket;
	/**
	 * Built again each time it opens. It is set to null when its content is touched.
	 */
	private PopupWindow popupwindow;//性别选择  
    private Button genderbtn,wen_btn,man_btn,sumitBtn,gender_btn;
    private ImageView man_img,wen_img;
    /**
     * Filled by save from the form just before the update request is built, and read by
     * createParams.
     */
    private String nick;//昵称
    private String gender;//性别
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	  
		// This must run before setContentView, because Android rejects window features requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.personcenter_persondata);
		
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTttle(getResources().getString(R.string.title_personcenter_data));
		// The reply arrives asynchronously through the handler, which writes into views that
		// inintView looks up.
		persondata();
		inintView();
	}
	
	/**
	 * Posts the user id, plus the current nick and gender values, and on success shows the
	 * returned name, phone and sex.
	 */
	private void persondata() {
		MyHttpClient.post(Url.FINDUSER, createParams(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				System.out.println("请求开始");
				super.onStart();
				
			}
			
			@Override
			public void onFailure(Throwable t) {
				System.out.println("请求结束");
				super.onFailure(t);
				
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				System.out.println("请求失败");
				super.onFailure(t, strMsg);
				ToastUtil.showToast(PersonData.this.getApplication(), "网络或服务器原因，请稍后重新操作");
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println("---------------------"+content);
				try {
					JSONObject json = new JSONObject(content);
					// obj is read as a string and parsed again, so this works whether the server
					// nests it as an object or sends it as encoded JSON text.
					JSONObject person = new JSONObject(json.getString("obj"));
					String ncikets = person.getString("name");
					String phonenumber =person.getString("phone");
					String genders = person.getString("sex");
					
					// Sex "0" becomes 男士, and any other value becomes 女士. These are the same
					// labels that createParams maps back to "0" and "1".
					if ("0".equals(genders)) {
						genders = "男士";
					}else {
						genders = "女士";
					}
					
					nciket.setText(ncikets);
					phonetv.setText(phonenumber);
					genderbtn.setText(genders);
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
				}
			}
		});
	}

	private void inintView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
		genderbtn = (Button) findViewById(R.id.gender_btn);
		genderbtn.setOnClickListener(this);
		phonetv = (TextView) findViewById(R.id.data_phonenumber_tv);
		nciket = (EditText) findViewById(R.id.data_nick_et);
		sumitBtn = (Button) findViewById(R.id.data_save_btn);
		sumitBtn.setOnClickListener(this);
		
	}

	public void setHeaderTttle(String string) {
		titleTextView.setText(string);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			finish();
			break;
		case R.id.gender_btn:
			// A second tap on the gender button while the popup is showing closes it. Otherwise a
			// new popup is built and shown.
			if (popupwindow!=null && popupwindow.isShowing()) {
	        	popupwindow.dismiss();
	        }	
			else {
				initmPopupWindowView();
				// The popup opens below the tapped button, offset 5 pixels down.
				popupwindow.showAsDropDown(v, 0, 5);//在v的下方弹出
			}
			break;
			
		case R.id.data_save_btn://保存
			save();
			break;
		
		case R.id.man_btn:
			// The trimmed button label is copied exactly, so the later 男士 comparison in
			// createParams can match it.
			genderbtn.setText(man_btn.getText().toString().trim());
			man_img.setVisibility(View.VISIBLE);
			popupwindow.dismiss();
			break;
		case R.id.wen_btn:
			genderbtn.setText(wen_btn.getText().toString().trim());
			wen_img.setVisibility(View.VISIBLE);
			popupwindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	/** 
     * 性别选择 
     */  
	@SuppressWarnings("deprecation")
	public void initmPopupWindowView() {  
        // 获取自定义布局文件的视图  
        View customView = getLayoutInflater().inflate(R.layout.popview_gender_items, null, false);  
        // The final true makes the popup focusable.
        popupwindow = new PopupWindow(customView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);  
        popupwindow.setAnimationStyle(R.style.PopupAnimation);  
        // 控制popupwindow点击屏幕其他地方消失  
        popupwindow.setBackgroundDrawable(new BitmapDrawable());// 设置空的背景  
        customView.setOnTouchListener(new View.OnTouchListener() {// 触摸弹窗时关闭  
 
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                if (popupwindow != null && popupwindow.isShowing()) {  
                    popupwindow.dismiss();  
                    popupwindow = null;  
                }  
                // Returning false leaves the touch unconsumed.
                return false;  
            }  
        });  
        man_img = (ImageView) customView.findViewById(R.id.man_img);
        wen_img = (ImageView) customView.findViewById(R.id.wen_img);
        man_btn=(Button) customView.findViewById(R.id.man_btn);
        wen_btn=(Button) customView.findViewById(R.id.wen_btn);
		man_btn.setOnClickListener(this);
		wen_btn.setOnClickListener(this);
        
    }  
	
	/**
	 * Checks that the nickname is not empty before the gender, shows a toast only for the first
	 * failure, and posts only when both pass.
	 */
	public void save(){
		nick = nciket.getText().toString().trim();
		// The gender is whatever text the button holds, set either by the profile load or by a
		// popup choice.
		gender = genderbtn.getText().toString().trim();
		
		if(StringUtils.isNull(nick)){
			Toast.makeText(this, "请输入昵称，不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(StringUtils.isNull(gender)){
			Toast.makeText(this, "请选择性别，不能为空", Toast.LENGTH_SHORT).show();
		}else {
			MyHttpClient.post(Url.UPDATE, createParams(),new AsyncHttpResponseHandler(){
				
					@Override
					public void onStart() {
						System.out.println("请求开始");
						super.onStart();
					}
					
					@Override
					public void onFailure(Throwable t) {
						System.out.println("请求结束");
						super.onFailure(t);
					}
					
					@Override
					public void onFailure(Throwable t, String strMsg) {
						System.out.println("请求失败");
						super.onFailure(t, strMsg);
						ToastUtil.showToast(PersonData.this.getApplication(), "请求失败，请稍后重新操作");
					}
					
				@Override
				public void onFinish() {
					super.onFinish();
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					System.out.println("---------------------"+content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						String code = jsonObject.getString("code");
						String message = jsonObject.getString("message");
						// Code "0" confirms and closes the screen, and code "1" shows the server's
						// message. Any other code gives no feedback.
						if("0".equals(code)){
							ToastUtil.showToast(PersonData.this, "保存成功！");
							finish();
						}
						if("1".equals(code)){
							Toast.makeText(PersonData.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}

	/**
	 * Both requests use these parameters. If gender is 男士, sex is sent as "0". Any other value,
	 * including null before save has run, sends "1".
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("muserId", DaliSharedPreferences.getPreferences().getUserId());
		params.put("name", nick);
		if("男士".equals(gender)){
			params.put("sex", "0");
		}else {
			params.put("sex", "1");
		}
		return params;
	}

	
}
