/*
 * Shows one unfinished order, passed in as the Serializable "order" extra, by posting its id to
 * the detail endpoint and binding the parsed reply to a list through OrderDetailsAdapter. Its
 * buttons either start Pay for a result or open a confirm dialog that posts the cancel request.
 * Both requests build their parameters with createParams, so order must already be set. A
 * successful cancel or payment finishes this screen and returns the order to the caller, using
 * ESC_ORDER_SUCCESS or PAY_ORDER_SUCCESS as the result code.
 */
package com.cyreza.dali.fragment.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.adapter.OrderDetailsAdapter;
import com.cyreza.dali.entity.Meal;
import com.cyreza.dali.entity.Order;
import com.cyreza.dali.entity.OrderDetail;
import com.cyreza.dali.fragment.personcenter.Pay;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

 /**
  * 
  * @ClassName: OrderDetails
  * @Description: 未完成的订单详情
  * 
  */
@SuppressWarnings("deprecation")
public class OrderDetails extends Activity{

	/**
	 * 订单详情列表
	 */
	@ViewInject(R.id.list_msg)
	private ListView unfinished_lv;
	String list_msg;
	private Handler handler;
	/**
	 * Holds the parsed detail for this order. It stays null until a detail reply arrives, and
	 * pay() reads only element 0 from it.
	 */
	private ArrayList<OrderDetail> mOrder;
	private Button pay_order;
	private Button esc_order;
	/**
	 * 取消对话框
	 */

	private Dialog mDialog;
	/**
	 * Id passed to CreatDialog to pick the cancel-order dialog. The switch there builds content
	 * only for this value.
	 */
	private static final int DIALOG_ESC_ORDER = 1;

	private TextView titleTextView;
	/** 标题栏返回按钮 */
	@ViewInject(R.id.header_iv_logo)
	private ImageView mImageView;
	/** 跳转过来的标志 */
	String flag = "";
	Meal cacheMeal = null;
	/** 订单 */
	private Order order;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.order_details);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		// The launching intent must carry this extra, because createParams calls
		// order.getOrderId() with no null check and the detail request is sent on the next line.
		order = (Order) intent.getSerializableExtra("order");
		//加载订单详情数据
		orderdetails();
		// 设置标题
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_order_details));

		// The Handler is created on the main thread, so the Runnable posted from onSuccess sets
		// the list adapter on the UI thread.
		handler = new Handler();
		initView();
	}

	private void setHeaderTitile(String title) {
		titleTextView.setText(title);
	}

	/**
	 * 获取订单详情
	 */
	private void orderdetails() {

		// Sends the order id and home flag. Each callback below runs when the asynchronous reply
		// arrives.
		MyHttpClient.post(Url.DETAILSORDER, createParams(),
				new AsyncHttpResponseHandler() {

					// 开始请求
					public void onStart() {
						System.out.println("请求开始");
						super.onStart();
						
					}

					@Override
					public void onFailure(Throwable arg0) {
						System.out.println("请求结束");
						super.onFailure(arg0);
						ToastUtil.showToast(getApplication(), "数据加载完成！");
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
							
							// The reply is read as one flat JSON object. If any key is missing,
							// getString or getInt throws JSONException, mOrder stays the new empty
							// list and no adapter is set.
							JSONObject orders = new JSONObject(content);
							mOrder = new ArrayList<OrderDetail>();
								
							String order_addr = orders.getString("order_addr");
							String order_phone = orders.getString("order_phone");
							String order_contacts = orders.getString("order_contacts");
							String order_number = orders.getString("order_number");
							
							mOrder.add(new OrderDetail(
									orders.getInt("muser_id"), 
									orders.getString("order_time"), 
									orders.getString("order_status"), 
									order_contacts,
									order_phone,
									order_addr,
									orders.getString("service_type"),
									orders.getString("order_pay"), 
									orders.getString("deal_price"), 
									orders.getString("real_price"), 
									orders.getString("balance_pay"), 
									orders.getString("coupon"), 
									order_number,
									orders.getString("comment")));
								// Exactly one OrderDetail has been added above, so the list shows
								// a single row.
								handler.post(new Runnable() {
									@Override
									public void run() {
										OrderDetailsAdapter adapter = new OrderDetailsAdapter(OrderDetails.this,
												mOrder, R.layout.order_details);
										unfinished_lv.setAdapter(adapter);
									}
								});						
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});	
	}

	private void initView() {
		pay_order = (Button) findViewById(R.id.pay_order_btn);
		pay_order.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 跳转到支付
				pay();
			}
		});
		esc_order = (Button) findViewById(R.id.esc_order_btn);
			esc_order.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 创建取消订单对话框
				CreatDialog(DIALOG_ESC_ORDER);
			}
		});
		
		unfinished_lv = (ListView) findViewById(R.id.list_order);
		
		titleTextView = (TextView) findViewById(R.id.title_tv);
	
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		// The back arrow finishes without setting a result, so the caller sees no cancel or
		// payment.
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/***
	 * 取消对话框
	 * 
	 * @param id
	 */

	protected void CreatDialog(final int id) {

		// The builder is created for every id. For an id other than DIALOG_ESC_ORDER, the dialog
		// shown at the end has no view and no buttons.
		AlertDialog.Builder builder = new Builder(OrderDetails.this);

		switch (id) {
		case DIALOG_ESC_ORDER:
			View textEntryView = LayoutInflater.from(OrderDetails.this).inflate(
					R.layout.activity_escorder, null);
			builder.setView(textEntryView);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							esc_order.setVisibility(View.VISIBLE);
							// Cancelling reuses createParams, so the cancel endpoint receives the
							// same orderId and isHomeInfant fields as the detail request.
							MyHttpClient.post(Url.ESCORDER, createParams(),
									new AsyncHttpResponseHandler(){
								@Override
								public void onFailure(Throwable arg0,
										String arg1) {
									super.onFailure(arg0, arg1);
									ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
								}
								@Override
								public void onSuccess(int arg0, String content) 
								{
									System.out.println("---------------------" + content);
									try {
										JSONObject jsonobject = new JSONObject(content);
										String code = jsonobject.getString("code");
										String message = jsonobject.getString("message");
										// The server reports success with code "0". Any other code
										// shows the server's message and leaves this screen open.
										if ("0".equals(code)) {
											ToastUtil.showToast(OrderDetails.this, "恭喜你,订单取消成功");
											// Sends the launching intent back with the Order under
											// "order", with result code ESC_ORDER_SUCCESS, so the
											// caller can tell which order was cancelled.
											Intent intent = getIntent();
											intent.putExtra("order", order);
											setResult(ESC_ORDER_SUCCESS, intent);
											finish();
										} else {
											ToastUtil.showToast(OrderDetails.this, message);
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							});
						}
					});
			// The negative button only dismisses the dialog and sends nothing.
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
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
	 * Result code handed back to the caller after a successful cancel.
	 */
	public static final int ESC_ORDER_SUCCESS = 1002;

	// 支付
	protected void pay() {

		// Needs a successful detail reply first. mOrder is null before any reply and empty if
		// parsing failed; then nothing is opened.
		if (mOrder == null || mOrder.isEmpty()) {
			ToastUtil.showToast(this, "网络或服务器原因，请稍后重新操作");
			return;
		}
		// Only the first entry is used, since onSuccess adds exactly one.
		OrderDetail detail = mOrder.get(0);

		Intent intent = new Intent(this, Pay.class);
		Bundle bundle = new Bundle();
		// Pay receives the deal price, the service type description, the order id and the order
		// number in one Bundle.
		bundle.putString("price", detail.getDeal_price());
		bundle.putString("portion", detail.getServiceTypeDes());
		bundle.putString("orderId", order.getOrderId());
		bundle.putString("order_number", detail.getOrder_number());
		
		intent.putExtras(bundle);
		
		// Started for a result so that onActivityResult can forward Pay's outcome to this screen's
		// caller.
		startActivityForResult(intent, PAY_ORDER);
	}
 
	/**
	 * PAY_ORDER_SUCCESS is the result code returned to the caller, and PAY_ORDER is the request
	 * code used when starting Pay.
	 */
	public static final int PAY_ORDER_SUCCESS = 1003;
	public static final int PAY_ORDER = 1004;

	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("orderId",order.getOrderId());
		// Sends "1" whenever the order has a non-null home id, and "0" otherwise. For example, an
		// order whose getHomeId() returns null sends "0".
		params.put("isHomeInfant", order.getHomeId() == null ? "0" : "1");
		return params;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. For PAY_ORDER, the data intent Pay returned is given the
		// order and relayed with PAY_ORDER_SUCCESS before this screen closes.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case PAY_ORDER:
				data.putExtra("order", order);
				setResult(PAY_ORDER_SUCCESS, data);
				finish();
				break;
			// This branch does nothing. No activity in this class is started with
			// ESC_ORDER_SUCCESS as its request code.
			case ESC_ORDER_SUCCESS:
				break;
			default:
				break;
			}
		}
	}
	
}
