/*
 * Stand-in for the Pgyer update SDK, which no registry serves here: an update-check service
 * that this machine cannot reach, so it finds no update.
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
	public static void register(Activity activity) {
	}
}
