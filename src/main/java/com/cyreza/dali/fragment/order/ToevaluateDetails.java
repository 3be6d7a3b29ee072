/*
 * Shows the details of an order awaiting evaluation and collects three whole-star ratings for
 * quality, attitude and efficiency. The order arrives as the "order" extra, and its details are
 * fetched from the detail endpoint and bound to a list through ToevaluateDetailsAdapter.
 * Submitting turns the bars into integer strings and rejects any zero rating. It then posts them
 * with createParams to the evaluation endpoint and closes the screen when the server answers code
 * "0". The same createParams builds both requests, so the detail request also carries the rating
 * fields, which are still empty at that point.
 */
package com.cyreza.dali.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.adapter.ToevaluateDetailsAdapter;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.entity.Order;
import com.cyreza.dali.entity.OrderDetail;
import com.cyreza.dali.utils.MyHttpClient;
import com.cyreza.dali.utils.StringUtils;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.utils.Url;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

 /**
 * 
 * @ClassName: ToevaluateDetails
 * @Description: (待评价的订单详情)
 * 
 */
public class ToevaluateDetails extends Activity implements OnClickListener{
	/**
	 * 订单图片
	 */
	private ImageView images;
	/**
	 * Each bar gets a step size of 1, so ratings are whole stars and the int cast in submit drops
	 * nothing.
	 */
	private RatingBar qualityBar,attitudeBar,efficiencyBar;
	private Button parity_orderbtn;
	
	/**
	 * 订单详情列表
	 */
	private ListView parity_orderlist;
	/**
	 * 评分
	 */
	String parity="";
	/**
	 * Rating strings that submit fills just before posting. Until then they stay "", and that is
	 * what the detail request sends.
	 */
	String quality="";
	String attitude="";
	String efficiency="";
	private Handler handler;
	/**
	 * Holds the single parsed detail, or stays null if no reply has parsed.
	 */
	private ArrayList<OrderDetail> mOrder;
	
	
	private TextView titleTextView;
	/** 标题栏返回按钮 */
	private ImageView mImageView;
	/** 跳转过来的标志 */
	String flag = "";
	/** 订单 */
	private Order order;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.order_toevaluatedetails);
	
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		// This extra must be present, because createParams dereferences order and the detail
		// request is sent a few lines below.
		order = (Order) intent.getSerializableExtra("order");
		// 设置标题
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_toevaluatedetails));

		//加载订单详情数据
		orderdetails();
		// The Handler is created on the main thread, so the adapter Runnable posted from onSuccess
		// runs on the UI thread.
		handler = new Handler();
		initView();
	}

	private void initView() {
		//头部返回按钮
	    mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
		//待评价订单的订单详情listview
		parity_orderlist = (ListView) findViewById(R.id.parity_list_order);
		//订单的图片
		images=(ImageView)findViewById(R.id.image);
		//质量评分的控件
		qualityBar=(RatingBar)findViewById(R.id.quality_bar);
		qualityBar.setStepSize(1.0f);
		// Moving any bar sets the order picture's alpha to rating/5 of 255. For example, 3 stars
		// gives (int)(255*3/5)=153, and 0 stars makes it transparent. The bar moved last decides
		// the alpha.
		qualityBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {  
		    //如果评分值改变，则RatingBar值发生改变，主要是拖动的时候响应   
		    public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {   
		    	images.setAlpha((int) (255f * rating / 5.0f));
		        float currentRating = qualityBar.getRating();  
		        qualityBar.setTextAlignment((int) currentRating);
		    }  
		});  
		//服务态度
		attitudeBar=(RatingBar)findViewById(R.id.attitude_bar);
		attitudeBar.setStepSize(1.0f);
		attitudeBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {  
		    //如果评分值改变，则RatingBar值发生改变，主要是拖动的时候响应   
		    public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {   
		    	images.setAlpha((int) (255f * rating / 5.0f));
		        float currentRating = attitudeBar.getRating();  
		        attitudeBar.setTextAlignment((int) currentRating);
		    }  
		});  
		
	    //服务效率
		efficiencyBar=(RatingBar)findViewById(R.id.efficiency_bar);
		//设置每次精度
		efficiencyBar.setStepSize(1.0f);
		efficiencyBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {  
		    //如果评分值改变，则RatingBar值发生改变，主要是拖动的时候响应   
		    public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {   
		    	images.setAlpha((int) (255f * rating / 5.0f));
		        float currentRating = efficiencyBar.getRating();
		        
		        efficiencyBar.setTextAlignment((int) currentRating);
		        
		    }  
		});  
		
		//立即评价提交的button
		parity_orderbtn=(Button)findViewById(R.id.parity_order_btn);
		// The back arrow and the submit button share this activity's onClick, which dispatches on
		// the view id.
		parity_orderbtn.setOnClickListener(this);
	}

	private void setHeaderTitile(String title) {
		titleTextView.setText(title);
	}


	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_iv_logo:
			finish();
			break;
		case R.id.parity_order_btn:
			submit();
			break;
		default:
			break;
		}
	}
	/**
	 * 请求详情接口
	 */
	private void orderdetails() {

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
							// The reply is read as one flat object. A missing key throws
							// JSONException, leaving mOrder empty and no adapter set.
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
								handler.post(new Runnable() {
									@Override
									public void run() {
										ToevaluateDetailsAdapter adapter = new ToevaluateDetailsAdapter(ToevaluateDetails.this,
												mOrder, R.layout.order_toevaluatedetails);
										parity_orderlist.setAdapter(adapter);
									}
								});						
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});	
	}
	
	
	/**
	 * 提交评分
	 */
	private void submit() {
		
		// Ratings are truncated to int and converted to text, so 4.0 becomes "4". The checks below
		// run in the order quality, attitude, efficiency. The first "0" shows its toast and
		// returns, so nothing is sent until all three bars are at least 1.
		quality=String.valueOf((int) qualityBar.getRating());
		attitude=String.valueOf((int) attitudeBar.getRating());
		efficiency=String.valueOf((int) efficiencyBar.getRating());
		
		if (StringUtils.isNull(quality) || "0".equals(quality)) {
			ToastUtil.showToast(ToevaluateDetails.this, "请给服务质量打分，不能为空");
			return;
		} else if (StringUtils.isNull(attitude) || "0".equals(attitude)) {
			ToastUtil.showToast(ToevaluateDetails.this, "请给服务态度打分，不能为空");
			return;
		} else if (StringUtils.isNull(efficiency) || "0".equals(efficiency)) {
			ToastUtil.showToast(ToevaluateDetails.this, "请给服务时效打分，不能为空");
			return;
		}
		// createParams now picks up the ratings just computed, together with the order id and the
		// stored user id.
		MyHttpClient.post(Url.PARITY, createParams(),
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
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						System.out.println("请求失败");

						super.onFailure(arg0, arg1);
						ToastUtil.showToast(getApplication(), "网络或服务器原因，请稍后重新操作");
					}

					@Override
					public void onSuccess(int arg0, String content) {
						System.out.println("---------------------" + content);
						try {
							JSONObject jsonobject = new JSONObject(content);
							String code = jsonobject.getString("code");
							String message = jsonobject.getString("message");
							// Code "0" means the evaluation was accepted. The screen then closes
							// without setting a result. Any other code shows the server's message
							// and keeps the ratings on screen for another try.
							if ("0".equals(code)) {
								ToastUtil.showToast(ToevaluateDetails.this, "评价成功，谢谢您的宝贵意见！");
								ToevaluateDetails.this.finish();
							} else {
								ToastUtil.showToast(ToevaluateDetails.this, message);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}
	
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("orderId", order.getOrderId());
		// The same order id is sent twice, under orderId for the detail lookup and under
		// evaluate.order_id for the evaluation.
		params.put("evaluate.order_id", order.getOrderId());
		params.put("isHomeInfant", order.getHomeId() == null ? "0" : "1");
		// The user id is read from DaliSharedPreferences each time parameters are built, not
		// cached in this activity.
		params.put("evaluate.muser_id", DaliSharedPreferences.getPreferences().getUserId());
		params.put("evaluate.service_quality", quality);
		params.put("evaluate.service_attitude", attitude);
		params.put("evaluate.service_efficiency", efficiency);
		
		return params;
	}
}
