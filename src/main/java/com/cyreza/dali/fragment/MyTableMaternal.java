/*
 * Shows a MyFragment that fills the window's content area, with the title bar removed.
 * requestWindowFeature comes before super.onCreate because window features must be requested
 * before any content exists.
 */
package com.cyreza.dali.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 四个标签页的主界面（MyFragment），打开时在首页预约标签；QuickorderFragment 读取本界面的 "flag"：
 * "0" 母婴服务，"1" 家政服务。
 */
public class MyTableMaternal extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction()
				.add(android.R.id.content, new MyFragment()).commit();
	}
}
