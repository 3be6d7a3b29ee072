/*
 * Shows a quick-order screen with either the maternal or the domestic service panel, chosen by the
 * "flag" extra of the host activity's intent. onCreateView inflates the layout, reads that flag,
 * picks the panel in setUi and wires the tiles in initView; onResume runs setUi again. Each
 * service tile starts a booking activity and passes its own "flag" code. The service-phone icon in
 * either panel opens a dialog that can place a phone call.
 */
package com.cyreza.dali.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.fragment.quickorder.DomesticClean;
import com.cyreza.dali.fragment.quickorder.DomesticMaid;
import com.cyreza.dali.fragment.quickorder.DomesticMore;
import com.cyreza.dali.fragment.quickorder.MaternalGalac;
import com.cyreza.dali.fragment.quickorder.MaternalHer;
import com.cyreza.dali.fragment.quickorder.MaternalInfant;
import com.cyreza.dali.fragment.quickorder.MaternalTraining;
import com.cyreza.dali.utils.ToastUtil;

/**
 * 功能:快速下单页面
 */
public class QuickorderFragment extends Fragment implements View.OnClickListener {
	private View view;
	// 家政服务
	private ImageView cleanimg,hcleanimg,forestimg,maidimg,nannyimg,moreimg;
	
	//母婴服务
	private ImageView galacimg,herimg,parentingimg,trainingimg;
	
	/**
	 * Public and never assigned in this class, so it stays null unless other code sets it; setUi
	 * writes the panel title into it only when it is non-null.
	 */
	public TextView homeText;
	
	private ImageView serviceimg_maternal;
	private ImageView serviceimg_domestic;
	private TextView titleTextView;
	
	private LinearLayout domestic_layout;
	private LinearLayout maternal_layout;
	
	private boolean login_status;
	
	private static final int DIALOG_0 = 1;
	
	/**
	 * Holds the host activity's "flag" extra: "0" shows only the maternal panel and "1" shows only
	 * the domestic panel. Any other value, including null when the extra is absent, leaves both
	 * panels as the layout inflated them.
	 */
	String flag = "";
	
	public QuickorderFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获得主页显示的是母婴卡还是家政卡
		view = inflater.inflate(R.layout.fragment_quickorder, container,false);
		// Read before setUi runs, because setUi branches on this value.
		flag = this.getActivity().getIntent().getStringExtra("flag");
		
		// Both layouts must be found before setUi and initView, since both methods use them
		// directly.
		domestic_layout = (LinearLayout)view.findViewById(R.id.domesticserver_layout);
		maternal_layout = (LinearLayout)view.findViewById(R.id.maternalserver_layout);
		
		setUi();
		initView();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Applied again on each resume, so a homeText assigned after the view was created still
		// receives the title.
		setUi();
	}
	/**
	 * 功能:初始化控件
	 */
	private void initView(){
		//家政服务
		cleanimg = (ImageView) view.findViewById(R.id.clean_img);
		cleanimg.setOnClickListener(this);
		hcleanimg = (ImageView) view.findViewById(R.id.hclean_img);
		hcleanimg.setOnClickListener(this);
		forestimg = (ImageView) view.findViewById(R.id.forest_img);
		forestimg.setOnClickListener(this);
		maidimg = (ImageView) view.findViewById(R.id.maid_img);
		maidimg.setOnClickListener(this);
		nannyimg = (ImageView) view.findViewById(R.id.nanny_img);
		nannyimg.setOnClickListener(this);
		moreimg = (ImageView) view.findViewById(R.id.more_img);
		moreimg.setOnClickListener(this);
		
		//母婴服务
		galacimg = (ImageView) view.findViewById(R.id.galac_img);
		galacimg.setOnClickListener(this);
		herimg = (ImageView) view.findViewById(R.id.her_img);
		herimg.setOnClickListener(this);
		parentingimg = (ImageView) view.findViewById(R.id.parenting_img);
		parentingimg.setOnClickListener(this);
		trainingimg = (ImageView) view.findViewById(R.id.training_img);
		trainingimg.setOnClickListener(this);
		
		//母婴服务电话图标
		serviceimg_maternal = (ImageView)maternal_layout.findViewById(R.id.service_phone);
		serviceimg_maternal.setOnClickListener(this);
		
		//家政服务电话图标
		serviceimg_domestic = (ImageView)domestic_layout.findViewById(R.id.service_phone);
		serviceimg_domestic.setOnClickListener(this);
	}
	/**
	 * 功能:设置响应事件
	 */
	@Override
	public void onClick(View v) {
		// Each tile passes a code in "flag" that the target activity reads; for example hclean_img
		// and clean_img both open DomesticClean, with "1" and "0" telling them apart. These are
		// the same codes ShareAddress branches on.
		switch(v.getId()){
		//家政服务
		case R.id.clean_img:
			Intent intclean = new Intent(getActivity(),DomesticClean.class);
			intclean.putExtra("flag", "0");
			startActivity(intclean);
			break;
		case R.id.hclean_img:
			Intent inthclean = new Intent(getActivity(),DomesticClean.class);
			inthclean.putExtra("flag", "1");
			startActivity(inthclean);
			break;
		case R.id.forest_img:
			Intent intforest = new Intent(getActivity(),DomesticMaid.class);
			intforest.putExtra("flag", "2");
			startActivity(intforest);
			break;
		case R.id.maid_img:
			Intent intmaid = new Intent(getActivity(),DomesticMaid.class);
			intmaid.putExtra("flag", "3");
			startActivity(intmaid);
			break;
		case R.id.nanny_img:
			Intent intnanny = new Intent(getActivity(),DomesticMaid.class);
			intnanny.putExtra("flag", "4");
			startActivity(intnanny);
			break;
		case R.id.more_img:
			ToastUtil.SetIntent(getActivity(),DomesticMore.class,true);
			break;
		//母婴服务
		case R.id.galac_img:
			Intent intgalac = new Intent(getActivity(),MaternalGalac.class);
			intgalac.putExtra("flag", "6");
			startActivity(intgalac);
			break;
		case R.id.her_img:
			Intent inther = new Intent(getActivity(),MaternalHer.class);
			inther.putExtra("flag", "8");
			startActivity(inther);
			break;
		case R.id.parenting_img:
			Intent intparent = new Intent(getActivity(),MaternalInfant.class);
			intparent.putExtra("flag", "7");
			startActivity(intparent);
			break;
		case R.id.training_img:
			Intent inttrain = new Intent(getActivity(),MaternalTraining.class);
			inttrain.putExtra("flag", "9");
			startActivity(inttrain);
			break;
		//服务电话图标
		case R.id.service_phone:
			CreatDialog(DIALOG_0);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 在线客服的dialog
	 */
	private void CreatDialog(int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater factory= null;
		View textEntryView = null;
		// Only DIALOG_0 sets a view and buttons; any other id reaches show() with an empty
		// builder.
		switch(id){
		case DIALOG_0:
			factory = LayoutInflater.from(getActivity());
	        textEntryView = factory.inflate(R.layout.activity_service, null);
	        
			builder.setView(textEntryView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// ACTION_CALL dials at once without a confirmation step, and Android requires
					// the CALL_PHONE permission for it.
					Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:000-00000000"));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			break;
		}
		  builder.create().show();
	}
	
	/*
	 * 设置界面的ui
	 */
	private void setUi(){
		login_status = DaliSharedPreferences.getPreferences().getResultBoolean("login_status",false);
		if("0".equals(flag)){
			domestic_layout.setVisibility(View.GONE);
			maternal_layout.setVisibility(View.VISIBLE);
			if(homeText!=null){
				homeText.setText("母婴服务");
			}
		}else if("1".equals(flag)){
			domestic_layout.setVisibility(View.VISIBLE);
			maternal_layout.setVisibility(View.GONE);
			if(homeText!=null){
				homeText.setText("家政服务");
			}
		}
	}
	
}
