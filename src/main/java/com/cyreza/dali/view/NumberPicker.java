package com.cyreza.dali.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework NumberPicker, with a change listener that receives this class, as DatePicker
 * and the order screens' time popups use it.
 */
public class NumberPicker extends android.widget.NumberPicker {

	/** 两位数显示，如 5 显示为 05 */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
