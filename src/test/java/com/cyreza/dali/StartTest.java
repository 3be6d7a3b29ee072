/*
 * Drives HomePage, built from the package's launch intent, against the server AppTest starts: the
 * banner's load, its timed advance and link, the drawn screen saved as a PNG under target/start,
 * the phone dialogs and the double-back exit. The banner test also checks that destroying HomePage
 * ends each Timer thread it started. GraphicsMode NATIVE gives real drawing, so the saved PNG
 * shows the rendered screen.
 */
package com.cyreza.dali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyreza.dali.activities.HomePage;
import com.cyreza.dali.view.ViewFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher's HomePage against the stand-in server, its screen saved as a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void homePageShowsTheServedBanner() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyreza.dali");
		// Threads alive now are left out later, so only threads started while HomePage ran are
		// checked after destroy.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class, launch).setup();
		final HomePage home = controller.get();
		assertTrue(home.findViewById(R.id.homepage_notice_vf).isShown());
		final ViewFlow banner = (ViewFlow) home.findViewById(R.id.viewflow);
		// The banner's adapter and first page come only after the server's answer arrives on
		// another thread.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null && banner.getCurrentView() != null;
			}
		});
		assertEquals(2, banner.getmSideBuffer());
		assertEquals(2000, banner.getDisplayedChild());
		// Idling 4.6 seconds of main-looper time moves the banner on by exactly one page.
		ShadowLooper.idleMainLooper(4600, TimeUnit.MILLISECONDS);
		assertEquals(2001, banner.getDisplayedChild());
		// A page's image is set only once loaded, so drawing waits for a non-null drawable.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) ((ViewGroup) banner.getCurrentView()).getChildAt(0)).getDrawable() != null;
			}
		});
		View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start/homepage.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("HomePage drawn to " + png.getAbsolutePath());
		// A non-empty file shows the PNG was written, not that it looks right.
		assertTrue(png.length() > 0);

		// With checkActivities on, an intent that no activity resolves throws, so a browser
		// activity taking http VIEW intents is registered before the click.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, links);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		((ViewGroup) banner.getCurrentView()).getChildAt(0).performClick();
		// The click on the page's image starts a VIEW intent for that page's link.
		assertEquals("http://m.shop.example/m/banner", shadowOf(home).getNextStartedActivity().getDataString());

		// Destroying HomePage must end each Timer thread it started; each gets five seconds to
		// finish.
		controller.destroy();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				thread.join(5000);
				assertFalse(thread.getName(), thread.isAlive());
			}
		}
	}

	@Test
	public void phoneDialogCallsAndBackTwiceLeaves() {
		HomePage home = start(HomePage.class, new Intent());
		// The phone image and the phone note each open a dialog whose positive button starts a
		// call to the service number.
		for (int id : new int[] { R.id.phone_img, R.id.phone_note }) {
			click(home, id);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent call = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:000-00000000", call.getDataString());
		}

		// System.exit becomes a SecurityException carrying the status, so the test outlives the
		// app's exit; checkPermission allows everything else, including setting the old manager
		// back.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			// The first back press is consumed and only shows a toast.
			assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			// A second press right after it exits through System.exit; reaching fail means it did
			// not.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the second back within two seconds leaves the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The earlier manager is restored even when an assert fails, so later tests in this
			// JVM are not affected.
			System.setSecurityManager(before);
		}
	}
}
