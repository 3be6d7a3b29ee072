/*
 * Drives each quick-order screen as a user would, against the server AppTest starts, and checks
 * the toast each missing field raises before the order is placed. Most tests first log in with the
 * demo account and save one address. They then open a screen with the flag that picks its service,
 * pick that address back through ShareAddress, choose a time slot and submit. A placed order ends
 * either by starting MyTableMaternal or by finishing the screen, and some tests then read the
 * order back through the orders tab and OrderDetails. The helpers must run in that order, since
 * pickAddress needs a saved address and a login.
 */
package com.cyreza.dali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.activities.ServiceDescriActivity;
import com.cyreza.dali.activities.TermsActivity;
import com.cyreza.dali.fragment.MyTableMaternal;
import com.cyreza.dali.fragment.order.OrderDetails;
import com.cyreza.dali.fragment.personcenter.address.AddDress;
import com.cyreza.dali.fragment.quickorder.DomesticClean;
import com.cyreza.dali.fragment.quickorder.DomesticMaid;
import com.cyreza.dali.fragment.quickorder.DomesticMore;
import com.cyreza.dali.fragment.quickorder.MaternalGalac;
import com.cyreza.dali.fragment.quickorder.MaternalHer;
import com.cyreza.dali.fragment.quickorder.MaternalInfant;
import com.cyreza.dali.fragment.quickorder.MaternalTraining;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The quick-order screens: cleaning, maid, maternal and more. */
public class OrderScreensTest extends AppTest {
	/**
	 * The toast every order screen shows once an order is accepted; OrdersTest waits on it too.
	 */
	static final String PLACED = "亲，您的订单已提交成功，我们的服务人员将在上门前与您联系，谢谢！";

	/**
	 * Reads a view's text straight from the activity, unlike AppTest.text, which reads a view
	 * inside a list row.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The flag extra picks which service a screen offers, as the asserted titles show:
	 * DomesticClean gives one title with "0" and another with "1".
	 */
	private static <T extends Activity> T screen(Class<T> type, String flag) {
		return start(type, new Intent().putExtra("flag", flag));
	}

	/**
	 * The order screens need a logged-in user, and pickAddress needs at least one saved address,
	 * so this runs before any address is picked.
	 */
	private void loggedInWithAnAddress() {
		login(DEMO_PHONE, DEMO_PWD);
		addAddress(start(AddDress.class, new Intent()));
	}

	/**
	 * The meals arrive from the server, so the popup's list is polled until it has an adapter
	 * before its first row is clicked.
	 */
	private static void chooseMeal(DomesticClean clean) {
		click(clean, R.id.package_btn);
		final ListView meals = (ListView) popup().findViewById(R.id.area_lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return meals.getAdapter() != null;
			}
		});
		shadowOf(meals).performItemClick(0);
	}

	/**
	 * The click clears earlier toasts, so the awaited text must be one this click raised.
	 */
	private static void submit(Activity screen, int button, String toast) {
		click(screen, button);
		waitForToast(toast);
	}

	@Test
	public void cleaningOrderIsPlacedWithAddressMealTimeAndNote() {
		loggedInWithAnAddress();
		DomesticClean clean = screen(DomesticClean.class, "0");
		assertEquals("常规保洁", text(clean, R.id.title_tv));
		// Each empty field is refused in turn: address first, then time, then meal.
		submit(clean, R.id.submit_btn, "请输正确地址，不能为空");
		Intent picked = pickAddress(clean, R.id.service_address_btn);
		assertTrue(picked.hasExtra("address"));
		// The button shows the picked address as street and house joined, 人民路1号 plus 101室.
		assertEquals("人民路1号101室", text(clean, R.id.service_address_btn));
		submit(clean, R.id.submit_btn, "请选择时间，不能为空");
		chooseTime(clean, R.id.time_btn, 3);
		// Slot 3 reads 9:30, and slot 0 reads 8:00 in OrdersTest; the date is matched only by
		// shape, as it is whatever date the popup offers.
		assertTrue(text(clean, R.id.time_btn).matches("\\d{4}-\\d{2}-\\d{2} 9:30"));
		submit(clean, R.id.submit_btn, "请选择套餐，不能为空");
		chooseMeal(clean);
		// The first meal's price follows the flag: 120 here for flag "0", 200 for flag "1".
		assertEquals("60平米以内  120", text(clean, R.id.package_btn));
		type(clean, R.id.note_tv, "请带拖把");
		submit(clean, R.id.submit_btn, PLACED);
		// A placed cleaning order starts the tab screen.
		next(clean, MyTableMaternal.class);
	}

	@Test
	public void deepCleaningShowsTheDepthPriceAndLoggedOutGoesToLogin() {
		// Logged out, choosing a meal still works, but submit goes to LoginActivity before any
		// field check.
		DomesticClean clean = screen(DomesticClean.class, "1");
		assertEquals("深度保洁", text(clean, R.id.title_tv));
		chooseMeal(clean);
		assertEquals("60平米以内  200", text(clean, R.id.package_btn));
		click(clean, R.id.submit_btn);
		next(clean, LoginActivity.class);
	}

	@Test
	public void aFullSlotIsRefused() {
		loggedInWithAnAddress();
		// Keeps the time text both orders booked, so the third screen can look for it.
		String slot = null;
		// Two orders on the same first slot; after them that slot is reported as full.
		for (int i = 0; i < 2; i++) {
			DomesticClean clean = screen(DomesticClean.class, "0");
			pickAddress(clean, R.id.service_address_btn);
			chooseTime(clean, R.id.time_btn, 0);
			slot = text(clean, R.id.time_btn);
			chooseMeal(clean);
			submit(clean, R.id.submit_btn, PLACED);
		}
		final DomesticClean third = screen(DomesticClean.class, "0");
		// Opening the popup makes the screen load its list of full times into expList, which
		// arrives later, hence the wait until it holds the booked slot.
		click(third, R.id.time_btn);
		final String full = slot;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((List<?>) field(third, "expList")).contains(full);
			}
		});
		// The picker is confirmed as it opened, and the refusal shows that value is the full slot;
		// the button keeps its placeholder text.
		popup().findViewById(R.id.get_time_btn).performClick();
		assertEquals("该时间已经排满，请选择其他时间", ShadowToast.getTextOfLatestToast());
		assertEquals("预约时间", text(third, R.id.time_btn));
	}

	@Test
	public void maidNewHomeAndNannyOrdersArePlaced() {
		loggedInWithAnAddress();
		// Indexed by flag - 2, so flags 2, 3 and 4 map to the three entries.
		String[] titles = { "新家开荒", "钟点工", "保姆服务" };
		for (int flag = 2; flag <= 4; flag++) {
			DomesticMaid maid = screen(DomesticMaid.class, String.valueOf(flag));
			assertEquals(titles[flag - 2], text(maid, R.id.title_tv));
			// These screens check address and time together with one toast.
			submit(maid, R.id.submit_btn, "请输正确地址，并且选择预约时间");
			assertTrue(pickAddress(maid, R.id.service_address_btn).hasExtra("maid_address"));
			// Passing the flag as the slot gives each of the three orders a different time.
			chooseTime(maid, R.id.time_btn, flag);
			type(maid, R.id.inform_tv, "下午来");
			submit(maid, R.id.submit_btn, PLACED);
			next(maid, MyTableMaternal.class);
		}
		MyTableMaternal tabs = ordersTab();
		// Four rows are the header plus the three orders; position 1 is the first data row.
		shadowOf(rows(tabs, R.id.unfinished_lv, 4)).performItemClick(1);
		ListView detail = rows(next(tabs, OrderDetails.class), R.id.list_order, 1);
		assertEquals("张三", text(detail, 0, R.id.item_contact_tv));
		assertEquals("人民路1号101室", text(detail, 0, R.id.item_address_tv));
	}

	@Test
	public void lactationAndInfantCareOrdersTakeTheAddressesContact() {
		loggedInWithAnAddress();
		// Here picking the address also fills the contact phone and name fields, which stay
		// editable.
		MaternalGalac galac = screen(MaternalGalac.class, "6");
		assertEquals("催乳师", text(galac, R.id.title_tv));
		submit(galac, R.id.submit_btn, "请输正确地址，不能为空");
		assertTrue(pickAddress(galac, R.id.service_address_btn).hasExtra("galac_address"));
		assertEquals("13912345678", text(galac, R.id.galac_contact));
		assertEquals("张三", text(galac, R.id.galac_thecontact));
		submit(galac, R.id.submit_btn, "请选择时间，不能为空");
		chooseTime(galac, R.id.galac_pretime_btn, 2);
		// A seven-digit phone is refused, so the check is on the number's form, not only on
		// emptiness.
		type(galac, R.id.galac_contact, "1391234");
		submit(galac, R.id.submit_btn, "亲，请输入正确的手机号");
		type(galac, R.id.galac_contact, "13912345678");
		submit(galac, R.id.submit_btn, PLACED);
		// These screens finish themselves after a placed order instead of starting the tab screen.
		assertTrue(galac.isFinishing());

		MaternalInfant infant = screen(MaternalInfant.class, "7");
		assertEquals("育儿嫂", text(infant, R.id.title_tv));
		assertTrue(pickAddress(infant, R.id.infants_address_btn).hasExtra("infant_address"));
		// The contact is cleared to reach the empty-contact check, since the picked address filled
		// it.
		type(infant, R.id.infants_thecontact, "");
		submit(infant, R.id.infants_submit_btn, "请输入联系人，不能为空");
		type(infant, R.id.infants_thecontact, "李四");
		submit(infant, R.id.infants_submit_btn, "请选择服务时间，不能为空");
		chooseTime(infant, R.id.infantsnurse_time, 4);
		submit(infant, R.id.infants_submit_btn, PLACED);
		assertTrue(infant.isFinishing());
	}

	@Test
	public void maternityNurseAndTrainingOrdersArePlaced() {
		loggedInWithAnAddress();
		MaternalHer her = screen(MaternalHer.class, "8");
		assertEquals("月嫂", text(her, R.id.title_tv));
		assertTrue(pickAddress(her, R.id.service_address_btn).hasExtra("her_address"));
		// With the address set, the first check is the due date.
		submit(her, R.id.submit_btn, "请选择预产时间，不能为空");
		chooseTime(her, R.id.her_pretime_btn, 0);
		type(her, R.id.her_choose, "8800");
		submit(her, R.id.submit_btn, PLACED);
		assertTrue(her.isFinishing());

		MaternalTraining training = screen(MaternalTraining.class, "9");
		assertEquals("培训", text(training, R.id.title_tv));
		// The training screen needs no address; it checks time, then phone, then contact.
		submit(training, R.id.submit_btn, "请选择时间，不能为空");
		chooseTime(training, R.id.training_time, 5);
		submit(training, R.id.submit_btn, "亲，请输输入正确的手机号码");
		type(training, R.id.training_contact, "13912345678");
		submit(training, R.id.submit_btn, "请输入联系人，不能为空");
		type(training, R.id.training_thecontact, "王五");
		type(training, R.id.training_note_tv, "周末班");
		submit(training, R.id.submit_btn, PLACED);
		assertTrue(training.isFinishing());
		MyTableMaternal tabs = ordersTab();
		// Three rows are the header plus the nurse and training orders; both carry the same phone,
		// the nurse's taken from the address and the training's typed.
		for (int row = 1; row <= 2; row++) {
			shadowOf(rows(tabs, R.id.unfinished_lv, 3)).performItemClick(row);
			ListView detail = rows(next(tabs, OrderDetails.class), R.id.list_order, 1);
			assertEquals("13912345678", text(detail, 0, R.id.item_phone_tv));
		}
	}

	@Test
	public void orderScreensOpenTheirTermsAndServicePage() {
		MaternalGalac galac = screen(MaternalGalac.class, "6");
		click(galac, R.id.terms_btn);
		// The terms screen receives the caller's flag unchanged.
		assertEquals("6", next(galac, TermsActivity.class).getIntent().getStringExtra("flag"));
		click(galac, R.id.service_term_btn);
		ServiceDescriActivity page = next(galac, ServiceDescriActivity.class);
		assertEquals("服务说明", text(page, R.id.title_tv));
		// The service page loads an address chosen for this screen's service into its WebView, and
		// its header logo closes it.
		assertEquals("http://m.service-host.example/m/service/servieInfo?serviceId=crs",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl());
		click(page, R.id.header_iv_logo);
		assertTrue(page.isFinishing());
	}

	@Test
	public void theHeaderArrowClosesTermsAndServicePageForEachCallersFlag() {
		// The two screens take different flag sets, terms with "10" but not "1", the service page
		// with "1" but not "10"; each must close from its header arrow.
		for (String flag : new String[] { "0", "2", "3", "4", "6", "7", "8", "9", "10" }) {
			TermsActivity terms = screen(TermsActivity.class, flag);
			click(terms, R.id.header_iv_logo);
			assertTrue("terms " + flag, terms.isFinishing());
		}
		for (String flag : new String[] { "0", "1", "2", "3", "4", "6", "7", "8", "9" }) {
			ServiceDescriActivity page = screen(ServiceDescriActivity.class, flag);
			click(page, R.id.header_iv_logo);
			assertTrue("service page " + flag, page.isFinishing());
		}
	}

	@Test
	public void moreServicesShowAndGoBack() {
		// The more-services screen needs no flag; its header arrow starts the tab screen and
		// finishes itself.
		DomesticMore more = start(DomesticMore.class, new Intent());
		assertEquals("更多服务", text(more, R.id.title_tv));
		click(more, R.id.header_iv_logo);
		next(more, MyTableMaternal.class);
		assertTrue(more.isFinishing());
	}
}
