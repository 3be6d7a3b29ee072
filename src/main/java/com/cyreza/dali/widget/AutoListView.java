/*
 * Tracks a pull gesture in onTouchEvent using mStartY and mRefreshing, then passes every event on
 * to ListView so normal scrolling still works. After reloading, the owner must call
 * onRefreshComplete, which hides the header and allows the next pull. The footer text is set by
 * setResultSize and onLoadComplete.
 */
package com.cyreza.dali.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreza.dali.R;

/**
 * 下拉刷新列表：表头占第 0 行，所以第一条数据在第 1 行。在顶部下拉超过阈值后松开，表头显示刷新中并调用
 * onRefresh()，onRefreshComplete() 后表头收起。允许加载更多时才有表尾。
 */
public class AutoListView extends ListView {
	private TextView mHeaderTip;
	private View mFooter;
	private TextView mFooterText;
	private boolean mRefreshing;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float mStartY = -1;
	private OnRefreshListener mOnRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderTip = (TextView) header.findViewById(R.id.tip);
		// Added as a non-selectable header, so taps on it produce no item click.
		addHeaderView(header, null, false);
		mFooter = inflater.inflate(R.layout.listview_footer, this, false);
		mFooterText = (TextView) mFooter.findViewById(R.id.more);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setLoadEnable(boolean loadEnable) {
		// Removed first, so repeated calls never add a second footer.
		removeFooterView(mFooter);
		if (loadEnable) {
			addFooterView(mFooter, null, false);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderTip.setVisibility(View.GONE);
	}

	public void onLoadComplete() {
		mFooterText.setText(R.string.more);
	}

	/** 本次返回条数为 0 时表尾显示已全部加载 */
	public void setResultSize(int resultSize) {
		mFooterText.setText(resultSize == 0 ? R.string.load_full : R.string.more);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 60 dp in pixels; for example, density 3 gives 180.
		float threshold = 60 * getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when the header row is visible at the top and no refresh is
			// running.
			mStartY = getFirstVisiblePosition() == 0 && !mRefreshing ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only positions below the start update the tip; moving back above the start leaves
			// the last text shown.
			if (mStartY >= 0 && ev.getY() > mStartY) {
				mHeaderTip.setVisibility(View.VISIBLE);
				mHeaderTip.setText(ev.getY() - mStartY > threshold ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: at density 2 the threshold is 120; down at 100 and up at 250 is 150 and
			// refreshes, while up at 200 is 100 and hides the header.
			if (mStartY >= 0 && ev.getY() - mStartY > threshold) {
				mRefreshing = true;
				mHeaderTip.setText("正在刷新...");
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else if (!mRefreshing) {
				mHeaderTip.setVisibility(View.GONE);
			}
			mStartY = -1;
			break;
		default:
			break;
		}
		// Always passes the event on to ListView, so the list scrolls as usual.
		return super.onTouchEvent(ev);
	}
}
