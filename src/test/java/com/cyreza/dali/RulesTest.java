/*
 * Checks the plain rules the screens rely on: string and phone checks, order titles and status
 * texts, the date picker's lower bound, the launch helpers and toast, and two list adapters. It
 * does not extend AppTest, so no server starts; Robolectric supplies the application Context and a
 * bare Activity where one is needed.
 */
package com.cyreza.dali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyreza.dali.activities.HomePage;
import com.cyreza.dali.adapter.ServiceTermsAdapter;
import com.cyreza.dali.adapter.VipCardAdapter;
import com.cyreza.dali.entity.Order;
import com.cyreza.dali.entity.OrderDetail;
import com.cyreza.dali.entity.ServiceTerms;
import com.cyreza.dali.entity.VipCard;
import com.cyreza.dali.utils.IntentUtil;
import com.cyreza.dali.utils.StringUtils;
import com.cyreza.dali.utils.ToastUtil;
import com.cyreza.dali.view.DatePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The rules the jobs rest on, and the adapters that no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void stringChecks() {
		// isNull trims, so null and whitespace-only text count as null, while text with spaces
		// around a letter does not.
		assertTrue(StringUtils.isNull(null));
		assertTrue(StringUtils.isNull(" \t"));
		assertFalse(StringUtils.isNull(" a "));
		// isEmpty does not trim: "" is empty but a single space is not.
		assertTrue(StringUtils.isEmpty(""));
		assertFalse(StringUtils.isEmpty(" "));
		// Any second digit from 3 to 9 passes, so 138 and 199 starts are both accepted.
		assertTrue(StringUtils.isMobileNO("13800000000"));
		assertTrue(StringUtils.isMobileNO("19912345678"));
		// Each fails for one reason: null, a second digit of 2, ten digits, twelve digits, a
		// letter, and a leading space, which fails because matches needs the whole string to fit
		// the pattern.
		for (String bad : new String[] { null, "12800000000", "1380000000", "138000000001", "1380000000a", " 13800000000" }) {
			// The failing input is the assert message, so a failure names which one.
			assertFalse(bad, StringUtils.isMobileNO(bad));
		}
	}

	@Test
	public void orderTitlesAndStatusTexts() {
		// The home order has its H time set, so its title is that time followed by the time
		// quantum.
		Order home = new Order("2026-12-01 10:00", "0", "1", "7");
		home.setH_time("2027-01-05 9:30");
		home.setI_time("2027-02-01 8:00");
		home.setTime_quantum("9:30");
		assertEquals("2027-01-05 9:30 9:30", home.buildTitle());
		Order infant = new Order("2026-12-01 10:00", "3", "8", "8");
		infant.setH_time("");
		infant.setI_time("2027-2-1 8:00");
		infant.setTime_quantum("8:00");
		assertEquals("2027-2-1 8:00 8:00", infant.buildTitle());
		assertEquals("深度保洁", home.getServiceTypeDes());
		// Status text follows the second constructor argument: "0" gives 待支付 and "3" gives 已支付,
		// matching buildOrderStatus below.
		assertEquals("待支付", home.getOrderstatusDes());
		assertEquals("已支付", infant.getOrderstatusDes());
		// Codes 0 to 3 and 5 have texts; 4, like null, gives an empty string rather than null.
		assertEquals(Arrays.asList("待支付", "已取消", "完成", "已支付", "", "已评价", ""),
				Arrays.asList(Order.buildOrderStatus("0"), Order.buildOrderStatus("1"), Order.buildOrderStatus("2"),
						Order.buildOrderStatus("3"), Order.buildOrderStatus("4"), Order.buildOrderStatus("5"),
						Order.buildOrderStatus(null)));
		// Type 9 is training; a code past the table, such as 10, gives an empty string.
		assertEquals("培训", Order.buildTypeStr("9"));
		assertEquals("", Order.buildTypeStr("10"));
		// An order whose other three constructor arguments differ but whose fourth matches counts
		// as equal; a different fourth argument or the one-argument form does not.
		assertTrue(home.equals(new Order("", "1", "0", "7")));
		assertFalse(home.equals(infant));
		assertFalse(home.equals(new Order("待支付")));
		// hashCode agrees with equals, so the set keeps one of the two equal orders.
		assertEquals(1, new HashSet<Order>(Arrays.asList(home, new Order("", "1", "0", "7"))).size());
		// With 0 and 10 in its third and seventh arguments OrderDetail gives null, not the empty
		// string Order gives for an unknown code; with 5 and 8 it gives 月嫂.
		assertNull(new OrderDetail(1, "", "0", "", "", "", "10", "", "", "", "", "", "", "").getServiceTypeDes());
		assertEquals("月嫂", new OrderDetail(1, "", "5", "", "", "", "8", "", "", "", "", "", "", "").getServiceTypeDes());
	}

	@Test
	public void datePickerKeepsTheDateAfterToday() {
		Context context = RuntimeEnvironment.getApplication();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A new picker starts on tomorrow, compared by day of year so the time of day does not
		// matter.
		DatePicker picker = new DatePicker(context);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), picker.getCalendar().get(Calendar.DAY_OF_YEAR));

		// A date three days back is not kept: the picker moves to tomorrow, and getYear follows
		// it, which matters when tomorrow falls in the next year.
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -3);
		picker.setCalendar(past);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), picker.getCalendar().get(Calendar.DAY_OF_YEAR));
		assertEquals(tomorrow.get(Calendar.YEAR), picker.getYear());

		// A date after tomorrow is kept as set; getMonth matches Calendar.MONTH, so it is
		// zero-based, and getWeek matches DAY_OF_WEEK.
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DAY_OF_MONTH, 10);
		picker.setCalendar(later);
		assertEquals(later.get(Calendar.DAY_OF_MONTH), picker.getDay());
		assertEquals(later.get(Calendar.MONTH), picker.getMonth());
		assertEquals(later.get(Calendar.DAY_OF_WEEK), picker.getWeek());
	}

	@Test
	public void launchHelpersSendTheRequestCodeAloneAndTheToastShowsItsTitle() {
		// A bare Activity hosts the launches; HomePage is only the target class and is never
		// created, as Robolectric records started intents without running them.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Code 1 goes through IntentUtil and code 2 through ToastUtil, so each helper is seen to
		// pass its own number as the request code and to add no intent flags.
		for (int code = 1; code <= 2; code++) {
			if (code == 1) {
				IntentUtil.SetIntents(activity, HomePage.class, code, new Bundle());
			} else {
				ToastUtil.SetIntents(activity, HomePage.class, code, new Bundle());
			}
			ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(code, started.requestCode);
			assertEquals(0, started.intent.getFlags());
		}
		// ToastUtil's view is a TextView whose text is the base title.
		ToastUtil toast = new ToastUtil(activity);
		toast.setBaseTitle("温馨提示");
		assertEquals("温馨提示", ((TextView) toast.getView()).getText().toString());
	}

	@Test
	public void adaptersBindTheirEntitiesToTheirRows() {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<VipCard> cards = new ArrayList<VipCard>(Arrays.asList(new VipCard("金卡"), new VipCard("银卡")));
		// getView is called with a null parent below, so rows inflate without any list.
		VipCardAdapter vip = new VipCardAdapter(context, cards, R.layout.vip_item);
		// getCount is the list size; position 1 binds the second card's name to vip_tv.
		assertEquals(2, vip.getCount());
		assertEquals("银卡", ((TextView) vip.getView(1, null, null).findViewById(R.id.vip_tv)).getText().toString());

		ArrayList<ServiceTerms> terms = new ArrayList<ServiceTerms>();
		// The first argument is not checked; the other six, in order, appear in the six views
		// listed below.
		terms.add(new ServiceTerms("1", "常规保洁", "120", "吸尘器", "无死角", "不满意重做", "提前预约"));
		View row = new ServiceTermsAdapter(context, terms, R.layout.serviceterms_iteme).getView(0, null, null);
		int[] ids = { R.id.service_name, R.id.service_price, R.id.service_tool, R.id.service_criterion,
				R.id.service_guarantee, R.id.service_matter };
		String[] texts = { "常规保洁", "120", "吸尘器", "无死角", "不满意重做", "提前预约" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
		}
	}
}
