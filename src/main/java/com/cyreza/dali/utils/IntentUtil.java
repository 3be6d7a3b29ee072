/*
 * Static helpers that start another Activity from the given one, or open a URL. Each method builds
 * a fresh Intent and starts it at once, so no state is shared between calls. Variants add a slide
 * animation, pass a Bundle of extras, ask for a result, or finish the caller.
 */
package com.cyreza.dali.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyreza.dali.R;

public class IntentUtil {
	 public static void setIntent(Activity thisActivity, Class<?> classContext) {
			Intent intent = new Intent(thisActivity, classContext);
			thisActivity.startActivity(intent);
			// This runs right after startActivity, so the slide-in/slide-out animations apply to
			// this transition and not the system default.
			thisActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);	
		}
	    public static void SetIntents(Activity activity, Class<?> classContext,int code, Bundle bun) {
			 Intent intent=new Intent(activity,classContext);
			  intent.putExtras(bun);
			  // The result comes back to the caller's onActivityResult, tagged with this same
			  // request code.
			  activity.startActivityForResult(intent, code);
		}
	    public static void SetIntent(Activity activity, Class<?> classContext , Boolean finish){
	          Intent intent=new Intent(activity,classContext);
	          activity.startActivity(intent);
	     
	          if(finish){
	             // The caller finishes only after the new Activity has been started, which takes
	             // it off the back stack.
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
	   public static void SetIntentUrl(Activity activity,String url) {
	     Intent it = new Intent(Intent.ACTION_VIEW,
	     Uri.parse(url));
	     // Naming an explicit component means startActivity throws ActivityNotFoundException when
	     // that browser package is absent.
	     it.setClassName("com.android.browser",
	     "com.android.browser.BrowserActivity");
	     try {
	         activity.startActivity(it);
	     } catch (ActivityNotFoundException e) {
	         // Without that browser, any app that opens the link is chosen.
	         it.setComponent(null);
	         // If no installed app can view the URL, this call throws ActivityNotFoundException
	         // back to the caller.
	         activity.startActivity(it);
	     }
	   }
}
