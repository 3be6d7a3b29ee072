/*
 * A FrameLayout date chooser built from four NumberPickers: day, month, year and weekday. One
 * Calendar, mCalendar, is the single source of truth. Each picker's listener writes its field into
 * mCalendar and then calls updateDate. updateDate forces the date to be at least tomorrow and
 * pushes mCalendar back into every picker, resizing the day range to the month's length. The
 * getters read mCalendar, and setCalendar swaps in the caller's own instance without copying it.
 */
package com.cyreza.dali.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyreza.dali.R;

import java.util.Calendar;

public class DatePicker  extends FrameLayout {
	
	private Context mContext;
	private NumberPicker mDayPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mYearPicker;
	private NumberPicker mWeekPicker;
	private Calendar mCalendar;
	private String[] mMonthDisplay;
	private String[] mWeekDispaly;
	
	
	public DatePicker(Context context) {
		this(context,null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		
		// Starts at the current moment; the updateDate call at the end of the constructor then
		// moves it to tomorrow.
		mCalendar=Calendar.getInstance();
		
		// The display arrays must exist before setDisplayedValues is called below.
		initMonthDisplay();
		inintWeekDisplay();
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.date_picker, this, true);
		
		mDayPicker = (NumberPicker) findViewById(R.id.date_day);
		mMonthPicker = (NumberPicker) findViewById(R.id.date_month);
		mYearPicker = (NumberPicker) findViewById(R.id.date_year);
		mWeekPicker = (NumberPicker) findViewById(R.id.date_week);
		
		mDayPicker.setMinValue(1);
		mDayPicker.setMaxValue(31);
		// This placeholder is replaced by updateDate at the end of the constructor.
		mDayPicker.setValue(20);
		mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		
		// 0..11 matches Calendar's zero-based MONTH, so value 0 shows "1月".
		mMonthPicker.setMinValue(0);
		mMonthPicker.setMaxValue(11);
		mMonthPicker.setDisplayedValues(mMonthDisplay);
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
		
		mYearPicker.setMinValue(1950);
		mYearPicker.setMaxValue(2100);
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
		
		mWeekPicker.setMaxValue(0);
		mWeekPicker.setMaxValue(6);
		mWeekPicker.setDisplayedValues(mWeekDispaly);
		mWeekPicker.setValue(mCalendar.get(Calendar.DAY_OF_WEEK));
		
		mWeekPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Calendar resolves a DAY_OF_WEEK change within the current week, so the day of
				// month, and possibly the month, can change too. updateDate then redraws those
				// pickers.
				mCalendar.set(Calendar.DAY_OF_WEEK, newVal);
				updateDate();
			}
		});
		
		mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Calendar is lenient, so an overflowing day rolls forward. For example, Jan 31
				// set to February in a non-leap year becomes Mar 3, and updateDate then shows
				// March.
				mCalendar.set(Calendar.MONTH, newVal);
				updateDate();
			}
		});
		mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The day picker's range is kept to the current month's length, so the value set
				// here stays within that month.
				mCalendar.set(Calendar.DAY_OF_MONTH, newVal);
				updateDate();
			}
		});
		mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mCalendar.set(Calendar.YEAR, newVal);
				updateDate();
			}
		});
		// Performs the first sync and the tomorrow-or-later check.
		updateDate();
	}

	private void inintWeekDisplay() {
		mWeekDispaly=new String[7];
		mWeekDispaly[0]="星期日";
		mWeekDispaly[1]="星期一";
		mWeekDispaly[2]="星期二";
		mWeekDispaly[3]="星期三";
		mWeekDispaly[4]="星期四";
		mWeekDispaly[5]="星期五";
		mWeekDispaly[6]="星期六";
	}

	private void initMonthDisplay() {
		mMonthDisplay=new String[12];
		mMonthDisplay[0]="1月";
		mMonthDisplay[1]="2月";
		mMonthDisplay[2]="3月";
		mMonthDisplay[3]="4月";
		mMonthDisplay[4]="5月";
		mMonthDisplay[5]="6月";
		mMonthDisplay[6]="7月";
		mMonthDisplay[7]="8月";
		mMonthDisplay[8]="9月";
		mMonthDisplay[9]="10月";
		mMonthDisplay[10]="11月";
		mMonthDisplay[11]="12月";
		
	}

	private void updateDate() {
		Calendar calendar=Calendar.getInstance();
		// Whole days since the epoch, found by integer division of milliseconds by 86,400,000; the
		// boundaries are UTC days, not local ones.
		long currentTime=calendar.getTimeInMillis()/(1000*60*60*24);
		long checkedDay=mCalendar.getTimeInMillis()/(1000*60*60*24);
		// the selected date must be after today; otherwise fall back to tomorrow
		if(currentTime>=checkedDay){
			// A selection on today or earlier is replaced by the current time plus one day. For
			// example, with both day numbers at 19000, the result is day 19001.
			mCalendar.setTime(calendar.getTime());
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The day range follows the month, so February of a non-leap year gives 1..28.
		mDayPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
		mWeekPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DAY_OF_WEEK));
		mWeekPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_WEEK));
		mWeekPicker.setValue(mCalendar.get(Calendar.DAY_OF_WEEK));
		
		// The year range stays fixed at 1950..2100 from the constructor.
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
		
	}
	
	public int getDay(){
		return mCalendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getMonth(){
		return mCalendar.get(Calendar.MONTH);
	}
	
	public int getWeek(){
		return mCalendar.get(Calendar.DAY_OF_WEEK);
	}
	
	public int getYear(){
		return mCalendar.get(Calendar.YEAR);
	}
	
	public Calendar getCalendar(){
		// Returns the live instance; changes made to it do not reach the pickers until setCalendar
		// is called.
		return mCalendar;
	}
	
	public void setCalendar(Calendar calendar){
		// The caller's Calendar is kept and later mutated by the pickers, and updateDate may move
		// it forward to tomorrow.
		mCalendar=calendar;
		updateDate();
	}

}
