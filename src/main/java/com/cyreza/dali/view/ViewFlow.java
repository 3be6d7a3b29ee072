/*
 * Wraps AdapterViewFlipper for the banner. setTimeSpan and startAutoFlowTimer map onto the flip
 * interval and startFlipping, and every setDisplayedChild call reports the new view and index to
 * the attached indicator.
 */
package com.cyreza.dali.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterViewFlipper;

/**
 * 首页广告轮播：AdapterViewFlipper 负责翻页，每次切换都告知指示器。
 */
public class ViewFlow extends AdapterViewFlipper {
	/** 实际图片张数，指示器按它画圆点 */
	private int mSideBuffer = 1;
	private FlowIndicator mIndicator;

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// Links both ways, so the indicator can read the image count back through getmSideBuffer.
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		// The long is cast to int milliseconds, so values above Integer.MAX_VALUE wrap.
		setFlipInterval((int) timeSpan);
	}

	public void startAutoFlowTimer() {
		startFlipping();
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		// Switches made before setFlowIndicator go unreported. The index passed on is the raw
		// adapter position, which the indicator reduces modulo the image count.
		if (mIndicator != null) {
			mIndicator.onSwitched(getCurrentView(), getDisplayedChild());
		}
	}
}
