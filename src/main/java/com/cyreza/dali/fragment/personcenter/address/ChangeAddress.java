/*
 * Edits or deletes one saved address passed in from ManageAddress. onCreate fills four text fields
 * from the AddressList extra and keeps its id. The save button checks the fields and posts them to
 * the update endpoint. The delete button opens a confirmation dialog that posts to the delete
 * endpoint. Both requests are built by createParams from the same fields, read the same
 * code/message JSON reply, and on code "0" return to ManageAddress.
 */
package com.cyreza.dali.fragment.personcenter.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreza.dali.R;
import com.cyreza.dali.entity.AddressList;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.StringUtils;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址
 *
 */
public class ChangeAddress extends Activity implements View.OnClickListener{
	/**
	 * Dialog selector matched in CreatDialog; onClick passes the literal 1, which equals this
	 * value and so picks the delete dialog.
	 */
	private final static int DIALOG_0 = 1;
	/**
	 * Trimmed input read by save() and sent by createParams; these are assigned only in save(), so
	 * they hold null until it has run once.
	 */
	private String dress,house,person,phone;
	private EditText dresset,houseet,psersonet,phoneet;
	private Button savebtn,removebtn;
	private AddressList address;
	/**
	 * Address id from the extra, turned into the addrId request parameter with toString() for both
	 * update and delete.
	 */
	Object id;
	private String addrId;
	private TextView titleTextView;
	private ImageView mImageView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personcenter_address_modify);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTttle(getResources().getString(R.string.title_changeaddress));

		initView();
		// The launching intent must carry a serialized AddressList under "address", as
		// ManageAddress supplies on item click; without it the setText calls below fail on a null
		// reference.
		address = (AddressList) getIntent().getSerializableExtra("address");
		System.out.println("------------------"+address);
		dresset.setText(address.getAddr());
		houseet.setText(address.getHouse_number());
		psersonet.setText(address.getName());
		phoneet.setText(address.getPhone());
		id=address.getId();

		
	}

	/**
	 * 设置标题
	 * @param str
	 */
	public void setHeaderTttle(String str){
		titleTextView.setText(str);
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);

		savebtn = (Button) findViewById(R.id.add_save_btn);
		savebtn.setOnClickListener(this);

		removebtn = (Button) findViewById(R.id.add_remove_btn);
		removebtn.setOnClickListener(this);
		
		dresset = (EditText) findViewById(R.id.add_dress_et);
		
		houseet = (EditText) findViewById(R.id.add_house_et);
		
		psersonet = (EditText) findViewById(R.id.add_pserson_et);
		
		phoneet = (EditText) findViewById(R.id.add_phone_et);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo: //返回
			// Back goes to ManageAddress through ToastUtil.SetIntent, the same call used after a
			// successful save or delete, because ManageAddress finished itself when it opened this
			// screen.
			ToastUtil.SetIntent(ChangeAddress.this,ManageAddress.class,true);
			break;
		case R.id.add_save_btn: //保存回到上一级页面
			save();
			break;
		case R.id.add_remove_btn:  //删除数据
			CreatDialog(1);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Builds and shows an AlertDialog for the given selector; only DIALOG_0 gets a layout and
	 * buttons, and create().show() runs after the switch for any value.
	 */
	private void CreatDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View textEntryView;
		switch (id) {
		case DIALOG_0:
			textEntryView = LayoutInflater.from(this).inflate(R.layout.activit_deleteaddress, null);
			builder.setView(textEntryView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					// The delete request reuses createParams, so it carries addrId plus the
					// edit-field values last read by save().
					MyHttpClient.post(Url.DELETEADDR,createParams(), new AsyncHttpResponseHandler(){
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
							// Only the two-argument failure callback shows a message to the user.
							ToastUtil.showToast(ChangeAddress.this.getApplication(), "网络或服务器原因，地址删除失败");
						}
						@Override
						public void onSuccess(int arg0, String arg1) {
							System.out.println("---------------------"+arg1);
							try {
								// The reply must be a JSON object with "code" and "message"; if
								// either key is missing, the JSONException is caught below and
								// nothing is shown.
								JSONObject jsonObject=new JSONObject(arg1);
								String code=jsonObject.getString("code");
								String message=jsonObject.getString("message");
								// Only code "0" counts as success: {"code":"0",...} shows the
								// success toast and returns to ManageAddress, while
								// {"code":"1","message":"x"} just toasts x and stays here.
								if("0".equals(code)){
									// A duration of 0 is the value of Toast.LENGTH_SHORT.
									Toast.makeText(getApplicationContext(), "地址删除成功!", 0).show();
									ToastUtil.SetIntent(ChangeAddress.this,ManageAddress.class,true);
								}else{
									Toast.makeText(getApplicationContext(), message, 0).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					});
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
		builder.create().show();
	}
	
	/**
	 * 修改方法
	 */
	public void save() {
		// Trimming first means input of only spaces counts as empty in the checks below.
		dress=dresset.getText().toString().trim();
		house=houseet.getText().toString().trim();
		person=psersonet.getText().toString().trim();
		phone=phoneet.getText().toString().trim();
		
		// Fields are checked in screen order (address, house number, contact, phone); only the
		// first empty one is reported, and no request is sent.
		if(StringUtils.isNull(dress)){
			Toast.makeText(ChangeAddress.this, "请输地址，不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isNull(house)){
			Toast.makeText(ChangeAddress.this, "请输门牌号，不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isNull(person)){
			Toast.makeText(ChangeAddress.this, "请输入联系人，不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isNull(phone)){
			Toast.makeText(ChangeAddress.this, "请输电话，不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// Posts to the update endpoint; the reply is handled like the delete reply, with code
			// "0" returning to ManageAddress.
			MyHttpClient.post(Url.UPDATEADR,createParams(), new AsyncHttpResponseHandler(){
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
					ToastUtil.showToast(ChangeAddress.this.getApplication(), "网络或服务器原因，添加失败");
				}

				@Override
				public void onSuccess(int arg0, String arg1) {
					System.out.println("---------------------"+arg1);
					try {
						JSONObject jsonObject=new JSONObject(arg1);
						String code=jsonObject.getString("code");
						String message=jsonObject.getString("message");
						if("0".equals(code)){
							Toast.makeText(getApplicationContext(), "地址添加成功!", 0).show();
							ToastUtil.SetIntent(ChangeAddress.this,ManageAddress.class,true);
						}else{
							Toast.makeText(getApplicationContext(), message, 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			});
			
		}
	}
	
	/**
	 * Shared by update and delete: sends the id as addrId and the four fields under comAddr.*
	 * names.
	 */
	private RequestParams createParams(){
		RequestParams params=new RequestParams();
		params.put("addrId",id.toString());
		params.put("comAddr.addr",dress);
		params.put("comAddr.name",person);
		params.put("comAddr.phone",phone);
		params.put("comAddr.house_number",house);
		return params;
	}

}
