/*
 * A Toast subclass whose view is a plain TextView, plus static helpers. The constructor creates
 * the TextView and installs it as the view, and setBaseTitle changes only that text. The static
 * showToast methods use the stock Toast.makeText layout instead and ignore this subclass. The
 * remaining static methods start Activities the same way IntentUtil does. The only difference is
 * that the three-argument SetIntent here also plays the slide animation.
 */
package com.cyreza.dali.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreza.dali.R;

public class ToastUtil extends Toast {
    private static Toast toast;
    private TextView titleTextView;

    /**
     * Construct a Toast whose view is the title TextView that {@link #setBaseTitle} fills.
     *
     * @param context The context to use. Usually your
     *                {@link android.app.Application} or
     *                {@link Activity} object.
     */
    public ToastUtil(Context context) {
        super(context);
        // The view is created here and kept in titleTextView, so setBaseTitle can change its text
        // later.
        titleTextView = new TextView(context);
        setView(titleTextView);
    }

    /**
     * This only updates the text; the caller still has to call show() to display it.
     */
    public void setBaseTitle(String title) {
        titleTextView.setText(title);
    }

 
    public static void showToast(Context context, String text) {
        // Each call builds and shows a new Toast with the default layout and short duration.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
    public static void setIntent(Activity thisActivity, Class<?> classContext) {
		Intent intent = new Intent(thisActivity, classContext);
		thisActivity.startActivity(intent);
		thisActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);	
	}
    /**
     * This matches the same-named IntentUtil method but also plays the push-right/push-left
     * animation before the optional finish.
     */
    public static void SetIntent(Activity activity, Class<?> classContext , Boolean finish){
        Intent intent=new Intent(activity,classContext);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        if(finish){
           activity.finish();   
        }
  }

  public static void SetIntent(Activity activity, Class<?> classContext ,Boolean finish,Bundle bun,String IntenName){
        Intent intent=new Intent();
        intent.setClass(activity, classContext);
        intent.putExtras(bun);
        activity.startActivity(intent);
        if(finish){
           activity.finish();   
        }   
  }
    /**
     * The request code comes back in the caller's onActivityResult together with any result data.
     */
    public static void SetIntents(Activity activity, Class<?> classContext,int code, Bundle bun) {
	
		 Intent intent=new Intent(activity,classContext);
		  intent.putExtras(bun);
		  activity.startActivityForResult(intent, code);
	}
}
