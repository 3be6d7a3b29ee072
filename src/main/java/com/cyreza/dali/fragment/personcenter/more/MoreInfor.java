/*
 * Shows the "more" menu. onCreate sets the header title and registers this activity as the click
 * listener for the logo and five buttons, and onClick routes each tap by view id. Service terms,
 * about and help each open their own activity, and help also gets a flag extra. Clear cache opens
 * a confirm dialog whose positive button closes this screen. The exit button sets the saved
 * login_status flag to false and shows a toast without leaving the screen. The exit method builds
 * a dialog that finishes, launches the home screen and ends the process.
 */
package com.cyreza.dali.fragment.personcenter.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreza.dali.R;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.utils.ToastUtil;

public class MoreInfor extends Activity implements OnClickListener{
	private ImageView mImageView;
	private Button moer_service_btn;//服务公约
	private Button more_about_btn;//关于我们
	private Button more_clearcache_btn;//清除缓存
	private Button more_help_btn;//使用帮助
	private Button more_exit_btn;//退出
	private TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, the only point where window features may be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_more);
		
		// Assigned before setHeaderTitile, which writes to it.
		titleTextView = (TextView) findViewById(R.id.title_tv);
		setHeaderTitile(getResources().getString(R.string.title_personcenter_more));
		
		initView();
	}
	
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.header_iv_logo);
		mImageView.setOnClickListener(this);
		
		moer_service_btn = (Button) findViewById(R.id.more_service_btn);
		moer_service_btn.setOnClickListener(this);
		
		more_about_btn = (Button) findViewById(R.id.more_about_btn);
		more_about_btn.setOnClickListener(this);
		
		more_clearcache_btn = (Button) findViewById(R.id.more_clearcache_btn);
		more_clearcache_btn.setOnClickListener(this);
		
		more_help_btn = (Button) findViewById(R.id.more_help_btn);
		more_help_btn.setOnClickListener(this);
		
		more_exit_btn = (Button) findViewById(R.id.more_exit_btn);
		more_exit_btn.setOnClickListener(this);
	}

	private void setHeaderTitile(String title) {
		titleTextView.setText(title);
	}

	@Override
	public void onClick(View v) {
		// Each case matches an id registered in initView. The logo finishes this activity, and any
		// other id falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.header_iv_logo:
			finish();
			break;
		case R.id.more_service_btn://服务公约
			Intent i1 = new Intent(this, ServiceCommitment.class);
			startActivity(i1);
			break;
			
		case R.id.more_about_btn://关于我们
			Intent i2 = new Intent(this, AboutUs.class);
			startActivity(i2);
			break;
			
		case R.id.more_clearcache_btn://清除缓存
			cleanCache();
			break;
			
		case R.id.more_help_btn://使用帮助
			Intent intclean = new Intent(this, UseHelp.class);
			// Passed as the String "1", not an int, so UseHelp has to read it as a string extra.
			intclean.putExtra("flag", "1");
			startActivity(intclean);
			break;
			
		case R.id.more_exit_btn:
			// Only the stored login_status flag is cleared here. This activity stays open after
			// the toast, and repeated taps repeat the same write.
			DaliSharedPreferences.getPreferences().saveBoolen("login_status", false);
			ToastUtil.showToast(getApplicationContext(), "已退出登录");
			break;

		default:
			break;
		}
	}
	
	private void exit() {
		AlertDialog alertDialog = new AlertDialog.Builder(MoreInfor.this)
				.setTitle("提醒")
				.setMessage("是否退出程序")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Finishes this activity, then opens the launcher home screen in a
								// new task before System.exit(0) ends the process.
								MoreInfor.this.finish();

								// 先添加Category
								Intent startMain = new Intent(
										Intent.ACTION_MAIN);
								startMain.addCategory(Intent.CATEGORY_HOME);
								// FLAG_ACTIVITY_NEW_TASK makes the home screen launch as a
								// separate task from this app's task.
								startMain
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MoreInfor.this.startActivity(startMain);
								System.exit(0);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel does nothing beyond the dialog's own dismissal.
								return;
							}
						}).create();
		alertDialog.show();
	}
	
	protected void cleanCache() {
		Builder builder = new Builder(this);
		builder.setMessage("是否清除缓存？");

		builder.setTitle("清除缓存");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming dismisses the dialog and then finishes this activity.
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
