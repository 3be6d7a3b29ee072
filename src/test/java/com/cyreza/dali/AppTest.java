package com.cyreza.dali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.db.DaliSharedPreferences;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.DaliServer;

/**
 * Base of the app's tests: the app under Robolectric (DL_Application from the manifest) against
 * the stand-in server started in-process, reached through dali.url and the JVM's http proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String DEMO_PHONE = "13800000000";
	public static final String DEMO_PWD = "123456";
	protected static DaliServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = DaliServer.start(0);
		System.setProperty("dali.url", "http://127.0.0.1:" + server.getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The preferences singleton outlives Robolectric's application of the test before. */
	@Before
	public void freshPreferences() throws Exception {
		Field instance = DaliSharedPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Idles the main looper until the condition holds, as answers arrive from other threads. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The activity that this one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return start(type, intent);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (!view.performClick()) {
			throw new AssertionError("no click listener on " + activity.getResources().getResourceEntryName(id));
		}
	}

	/** Logs in through LoginActivity, as the demo user unless said. */
	public static void login(String phone, String pwd) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.log_phone_et, phone);
		type(login, R.id.log_pwd_et, pwd);
		click(login, R.id.login_btn);
		waitForToast("登录成功!");
	}
}
