package com.cyreza.dali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.fragment.MyTableMaternal;
import com.cyreza.dali.fragment.ShareAddress;
import com.cyreza.dali.fragment.personcenter.address.AddDress;
import com.cyreza.dali.view.NumberPicker;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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
	protected DaliServer server;

	@Before
	public void startServer() throws Exception {
		server = DaliServer.start(0);
		System.setProperty("dali.url", "http://127.0.0.1:" + server.getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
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
					throw new AssertionError("timed out waiting; latest toast: " + ShadowToast.getTextOfLatestToast());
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

	/** The view of this id that is on screen, where hidden fragments hold others. */
	public static View shown(Activity activity, int id) {
		return find(activity.getWindow().getDecorView(), id);
	}

	private static View find(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view; toasts shown before are forgotten, so a toast awaited next is one the click caused. */
	public static void click(Activity activity, int id) {
		ShadowToast.reset();
		View view = activity.findViewById(id);
		if (!view.performClick()) {
			throw new AssertionError("no click listener on " + activity.getResources().getResourceEntryName(id));
		}
	}

	/** The tab screen as HomePage opens it, on the quick-order tab. */
	public static MyTableMaternal tabs(String flag) {
		return start(MyTableMaternal.class, new Intent().putExtra("flag", flag));
	}

	/** LoginActivity as a logged-out user reaches it: the person tab's login button. */
	public static LoginActivity openLogin() {
		MyTableMaternal tabs = tabs("0");
		click(tabs, R.id.person_layout);
		shadowOf(Looper.getMainLooper()).idle();
		click(tabs, R.id.quick_login_btn);
		return next(tabs, LoginActivity.class);
	}

	/** A field of the app's object that no view shows, such as what a screen has loaded. */
	public static Object field(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the screen's time popup and confirms the slot of this index on the date it offers. */
	public static void chooseTime(Activity screen, int timeButton, int slot) {
		click(screen, timeButton);
		View popup = popup();
		((NumberPicker) popup.findViewById(R.id.time_num)).setValue(slot);
		popup.findViewById(R.id.get_time_btn).performClick();
	}

	/** Saves the demo address (张三, 人民路1号101室) through AddDress, as ShareAddress's add button opens it. */
	public static void addAddress(AddDress add) {
		type(add, R.id.add_dress_et, "人民路1号");
		type(add, R.id.add_house_et, "101室");
		type(add, R.id.add_pserson_et, "张三");
		type(add, R.id.add_phone_et, "13912345678");
		click(add, R.id.add_save_btn);
		waitForToast("地址保存成功!");
	}

	/** Picks the first address in ShareAddress, opened by the screen's address button. */
	public static Intent pickAddress(Activity screen, int addressButton) {
		click(screen, addressButton);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		ShareAddress share = start(ShareAddress.class, request.intent);
		final ListView list = (ListView) share.findViewById(R.id.list_msg);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		shadowOf(list).performItemClick(0);
		Intent result = shadowOf(share).getResultIntent();
		shadowOf(screen).receiveResult(request.intent, shadowOf(share).getResultCode(), result);
		return result;
	}

	public static MyTableMaternal ordersTab() {
		MyTableMaternal tabs = tabs("0");
		click(tabs, R.id.order_layout);
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	public static ListView rows(Activity screen, int id, final int count) {
		final ListView list = (ListView) shown(screen, id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/** The text of a view in the data row at this position (the orders lists hold a header). */
	public static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Logs in through LoginActivity. */
	public static void login(String phone, String pwd) {
		LoginActivity login = openLogin();
		type(login, R.id.log_phone_et, phone);
		type(login, R.id.log_pwd_et, pwd);
		click(login, R.id.login_btn);
		waitForToast("登录成功!");
	}
}
