/*
 * Follows an order after it is placed: the orders tab lists, the detail screen, cancel, paying
 * with and without coupons, and evaluation. Tests log in with the demo account and place training
 * orders through MaternalTraining, which needs no address, then open them from the tab screen.
 * Results that Android would pass between screens are handed back by hand with receiveResult,
 * along the path a user takes: CouponActivity to Pay, Pay to OrderDetails, OrderDetails to the tab
 * screen. The lists hold a header row, so each expected row count is one above the number of
 * orders.
 */
package com.cyreza.dali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyreza.dali.activities.CouponActivity;
import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.entity.Coupon;
import com.cyreza.dali.entity.Order;
import com.cyreza.dali.fragment.MyTableMaternal;
import com.cyreza.dali.fragment.order.OrderDetails;
import com.cyreza.dali.fragment.order.ToevaluateDetails;
import com.cyreza.dali.fragment.personcenter.Pay;
import com.cyreza.dali.fragment.quickorder.MaternalTraining;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders tab, order details with cancel and pay, coupons, and the evaluation. */
public class OrdersTest extends AppTest {

	/** A training order of 200 (no address needed), placed through its screen. */
	private static void placeTraining(int slot) {
		// Flag "9" is the training screen, as OrderScreensTest's title check shows.
		MaternalTraining training = start(MaternalTraining.class, new Intent().putExtra("flag", "9"));
		// The slot sets the order's time; slot 0 shows as 8:00 in the list.
		chooseTime(training, R.id.training_time, slot);
		type(training, R.id.training_contact, "13912345678");
		type(training, R.id.training_thecontact, "王五");
		click(training, R.id.submit_btn);
		// Waiting for the placed toast means the order exists before the caller lists it.
		waitForToast(OrderScreensTest.PLACED);
	}

	/**
	 * Sends down, move and up at x 10, from y 5 to the given y within 100 ms, a pull gesture that
	 * makes the list reload.
	 */
	private static void pull(View list, float to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Opens the first unfinished order from the orders tab. */
	private static OrderDetails openDetails(MyTableMaternal tabs) {
		// Requires exactly one unfinished order: the two rows are the header and that order, at
		// position 1.
		ListView unfinished = rows(tabs, R.id.unfinished_lv, 2);
		shadowOf(unfinished).performItemClick(1);
		final OrderDetails details = next(tabs, OrderDetails.class);
		// Waits for the detail list's single row before the caller reads or clicks on the screen.
		rows(details, R.id.list_order, 1);
		return details;
	}

	@Test
	public void ordersTabListsUnfinishedAndCompletedOrdersAndRefreshes() {
		MyTableMaternal loggedOut = ordersTab();
		// Logged out, the tab shows the not-logged-in frame with its login button.
		assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.quick_not_framelayout).getVisibility());
		click(loggedOut, R.id.quick_login_btn);
		next(loggedOut, LoginActivity.class);

		login(DEMO_PHONE, DEMO_PWD);
		placeTraining(0);
		MyTableMaternal tabs = ordersTab();
		ListView unfinished = rows(tabs, R.id.unfinished_lv, 2);
		// Slot 0 ends in 8:00; the date is whatever the time popup offered.
		assertTrue(text(unfinished, 1, R.id.order_time_tv).endsWith(" 8:00"));
		assertEquals("培训", text(unfinished, 1, R.id.order_type_tv));
		assertEquals("待支付", text(unfinished, 1, R.id.order_status_tv));

		placeTraining(1);
		// The second order is not listed until the pull reloads the list, which the three-row wait
		// confirms.
		pull(unfinished, 200);
		rows(tabs, R.id.unfinished_lv, 3);
		((TabHost) tabs.findViewById(R.id.tabhost_info)).setCurrentTab(0);
		// Tab 0 holds the completed list, here only its header since no order is done.
		rows(tabs, R.id.completed_lv, 1);
	}

	@Test
	public void orderDetailsShowTheOrderAndCancelRemovesItFromTheList() {
		login(DEMO_PHONE, DEMO_PWD);
		placeTraining(0);
		MyTableMaternal tabs = ordersTab();
		OrderDetails details = openDetails(tabs);
		ListView detail = (ListView) details.findViewById(R.id.list_order);
		assertEquals("培训", text(detail, 0, R.id.item_type_tv));
		assertEquals("王五", text(detail, 0, R.id.item_contact_tv));
		assertEquals("待支付", text(detail, 0, R.id.item_status_tv));

		click(details, R.id.esc_order_btn);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast("恭喜你,订单取消成功");
		// The detail screen reports the cancel through its result code, which the tab screen uses
		// to drop the order.
		assertEquals(OrderDetails.ESC_ORDER_SUCCESS, shadowOf(details).getResultCode());
		shadowOf(tabs).receiveResult(details.getIntent(), shadowOf(details).getResultCode(),
				shadowOf(details).getResultIntent());
		// One row means only the header is left.
		assertEquals(1, ((ListView) shown(tabs, R.id.unfinished_lv)).getAdapter().getCount());
	}

	@Test
	public void payWaitsForTheOrdersDetails() {
		login(DEMO_PHONE, DEMO_PWD);
		final OrderDetails details = start(OrderDetails.class,
				new Intent().putExtra("order", new Order("2026-12-01 10:00", "0", "9", "999")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the screen has set mOrder, so the click below meets a loaded screen.
				return field(details, "mOrder") != null;
			}
		});
		// Drops activities started while loading, so the null check below covers only the pay
		// click.
		shadowOf(details).clearNextStartedActivities();
		click(details, R.id.pay_order_btn);
		// Pay is refused with the error toast and no Pay screen is started.
		assertEquals("网络或服务器原因，请稍后重新操作", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void payWithCouponsFromTheBalanceThenEvaluate() {
		login(DEMO_PHONE, DEMO_PWD);
		placeTraining(0);
		MyTableMaternal tabs = ordersTab();
		OrderDetails details = openDetails(tabs);
		click(details, R.id.pay_order_btn);
		ShadowActivity.IntentForResult payRequest = shadowOf(details).getNextStartedActivityForResult();
		Pay pay = start(Pay.class, payRequest.intent);
		// The amount is the full order price before coupons.
		assertEquals("￥200.00", ((TextView) pay.findViewById(R.id.pay_amount)).getText().toString());

		click(pay, R.id.tv_tocoupon);
		ShadowActivity.IntentForResult couponRequest = shadowOf(pay).getNextStartedActivityForResult();
		CouponActivity coupons = start(CouponActivity.class, couponRequest.intent);
		ListView list = rows(coupons, R.id.lv_coupon, 2);
		// Runs pending main-thread work so the rows are ready before they are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(0);
		// Selects both listed coupons: ids 2 and 3 are joined with ^ and their values sum to 30.
		shadowOf(list).performItemClick(1);
		click(coupons, R.id.tv_finish);
		Intent chosen = shadowOf(coupons).getResultIntent();
		assertEquals("2^3", chosen.getCharSequenceExtra("couponId").toString());
		assertEquals(30.0, chosen.getDoubleExtra("denomination", 0), 0.001);
		shadowOf(pay).receiveResult(couponRequest.intent, shadowOf(coupons).getResultCode(), chosen);
		// 200 less the 30 of the coupons gives 170.
		assertEquals("￥170.00", ((TextView) pay.findViewById(R.id.pay_amount)).getText().toString());

		click(pay, R.id.goto_pay_btn);
		// The balance covers this order, so payment succeeds and Pay returns RESULT_OK.
		waitForToast("支付成功!");
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		shadowOf(details).receiveResult(payRequest.intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		// OrderDetails turns Pay's RESULT_OK into PAY_ORDER_SUCCESS for the tab screen.
		assertEquals(OrderDetails.PAY_ORDER_SUCCESS, shadowOf(details).getResultCode());
		shadowOf(tabs).receiveResult(details.getIntent(), OrderDetails.PAY_ORDER_SUCCESS,
				shadowOf(details).getResultIntent());
		// The paid order has left the unfinished list, leaving only the header.
		assertEquals(1, ((ListView) shown(tabs, R.id.unfinished_lv)).getAdapter().getCount());

		// On a paid result the tab screen starts the evaluation screen.
		ToevaluateDetails evaluate = next(tabs, ToevaluateDetails.class);
		ListView detail = rows(evaluate, R.id.parity_list_order, 1);
		assertEquals("已支付", text(detail, 0, R.id.item_status_tv));
		click(evaluate, R.id.parity_order_btn);
		// Evaluation is refused while the ratings are unset.
		assertEquals("请给服务质量打分，不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.quality_bar)).setRating(5);
		((RatingBar) evaluate.findViewById(R.id.attitude_bar)).setRating(4);
		((RatingBar) evaluate.findViewById(R.id.efficiency_bar)).setRating(3);
		click(evaluate, R.id.parity_order_btn);
		waitForToast("评价成功，谢谢您的宝贵意见！");
		assertTrue(evaluate.isFinishing());

		((TabHost) tabs.findViewById(R.id.tabhost_info)).setCurrentTab(0);
		ListView completed = rows(tabs, R.id.completed_lv, 2);
		// The evaluated order moves to the completed list with the evaluated status.
		assertEquals("已评价", text(completed, 1, R.id.order_status_tv));
		shadowOf(completed).performItemClick(1);
		// Opened from the completed list, the evaluation screen gets flag "1".
		assertEquals("1", next(tabs, ToevaluateDetails.class).getIntent().getStringExtra("flag"));
	}

	@Test
	public void payIsRefusedWhenTheBalanceIsShort() {
		login(DEMO_PHONE, DEMO_PWD);
		// The first order is paid from the balance and the second refused, so the balance covers
		// one order of 200 but not another.
		for (int slot = 0; slot < 2; slot++) {
			placeTraining(slot);
			// Each pass finds one unfinished order, since the first is paid before the second is
			// placed.
			OrderDetails details = openDetails(ordersTab());
			click(details, R.id.pay_order_btn);
			Pay pay = start(Pay.class, shadowOf(details).getNextStartedActivityForResult().intent);
			click(pay, R.id.goto_pay_btn);
			waitForToast(slot == 0 ? "支付成功!" : "余额不足");
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void couponsAreLimitedToFiveAndSummed() {
		login(DEMO_PHONE, DEMO_PWD);
		CouponActivity activity = start(CouponActivity.class, new Intent());
		// The demo account has two coupons.
		ListView list = rows(activity, R.id.lv_coupon, 2);
		// Adds four coupons straight into the screen's own list and refreshes the adapter, giving
		// six rows with no server change.
		List<Coupon> coupons = (List<Coupon>) field(activity, "list_coupon");
		String[] amounts = { "5.5", "1", "2", "3" };
		for (int i = 0; i < amounts.length; i++) {
			coupons.add(new Coupon(10 + i, 1, amounts[i], "0", "2027-12-31", "2026-12-01"));
		}
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking all six selects the first five and refuses the sixth with the limit toast.
		for (int i = 0; i < 6; i++) {
			shadowOf(list).performItemClick(i);
		}
		assertEquals("最多使用五张优惠券", ShadowToast.getTextOfLatestToast());
		// Deselecting row 0 frees a place, so row 5 is then taken.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(5);
		click(activity, R.id.tv_finish);
		Intent result = shadowOf(activity).getResultIntent();
		// The five kept ids are joined with ^; 21.5 is 5.5 + 1 + 2 + 3 from the added coupons, so
		// coupon 3 counts 10.
		assertEquals("3^10^11^12^13", result.getCharSequenceExtra("couponId").toString());
		assertEquals(21.5, result.getDoubleExtra("denomination", 0), 0.001);
	}
}
