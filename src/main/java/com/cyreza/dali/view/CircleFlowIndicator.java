/*
 * Draws the banner indicator dots for the ViewFlow it is attached to. ViewFlow calls onSwitched on
 * every page change; the position is stored there and a redraw is requested.
 */
package com.cyreza.dali.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告指示器：每张实际图片一个小圆点，当前图片（位置 % 张数）的圆点填另一种颜色。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrent;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintInactive.setColor(Color.WHITE);
		mPaintActive.setColor(Color.parseColor("#1E88E5"));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewFlow == null) {
			return;
		}
		// The dot count is the value set through setmSideBuffer; with a count of 0 the loop below
		// draws nothing and the modulo never runs.
		int count = mViewFlow.getmSideBuffer();
		float radius = 4 * getResources().getDisplayMetrics().density;
		// Dot centers are 3 radii apart. Example: density 2 gives radius 8; with count 3 and width
		// 200, left = (200 - 64) / 2 + 8 = 76, so the centers are 76, 100 and 124.
		float left = (getWidth() - (count * 3 - 1) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 3 * radius, getHeight() / 2f, radius,
					i == mCurrent % count ? mPaintActive : mPaintInactive);
		}
	}
}
