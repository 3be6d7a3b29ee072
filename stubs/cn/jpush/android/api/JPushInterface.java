/*
 * Stand-in for the JPush Android client, which no registry serves here: a push service that
 * this machine cannot reach, so init does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void init(Context context) {
	}
}
