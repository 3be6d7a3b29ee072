/*
 * Checks the person tab and the screens reached from it, both logged out and logged in with the
 * demo account, plus the terms text screen. Screens whose text comes from the server are read
 * through waitForText or waitFor until it arrives. Clicks that only start an activity are checked
 * through the intent the tab records, without starting it. Several tests change the account's
 * nickname, gender or password and then read it back through a fresh screen or a new login.
 */
package com.cyreza.dali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.activities.TermsActivity;
import com.cyreza.dali.db.DaliSharedPreferences;
import com.cyreza.dali.fragment.MyTableMaternal;
import com.cyreza.dali.fragment.personcenter.ChangepwdActivity;
import com.cyreza.dali.fragment.personcenter.CouponDetailsActivity;
import com.cyreza.dali.fragment.personcenter.MessageCenter;
import com.cyreza.dali.fragment.personcenter.PersonData;
import com.cyreza.dali.fragment.personcenter.address.ManageAddress;
import com.cyreza.dali.fragment.personcenter.more.AboutUs;
import com.cyreza.dali.fragment.personcenter.more.MoreInfor;
import com.cyreza.dali.fragment.personcenter.more.ServiceCommitment;
import com.cyreza.dali.fragment.personcenter.more.UseHelp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The person tab and the screens it opens; the text screens. */
public class PersonCenterTest extends AppTest {

	/**
	 * Switching tabs posts work on the main looper, so idling lets the person fragment show before
	 * its views are read.
	 */
	private static MyTableMaternal personTab() {
		MyTableMaternal tabs = tabs("0");
		click(tabs, R.id.person_layout);
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the view shows exactly this text, for screens filled by a server answer.
	 */
	private static void waitForText(final Activity activity, final int id, final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	@Test
	public void personTabPromptsLoginThenShowsThePhoneAndItsRows() {
		MyTableMaternal loggedOut = personTab();
		// Logged out, the prompt frame is shown and the logged-in frame hidden.
		assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.quick_not_framelayout).getVisibility());
		assertEquals(View.GONE, loggedOut.findViewById(R.id.quick_is_framelayout).getVisibility());
		click(loggedOut, R.id.quick_login_btn);
		next(loggedOut, LoginActivity.class);

		login(DEMO_PHONE, DEMO_PWD);
		MyTableMaternal tabs = personTab();
		assertEquals("个人中心", ((TextView) shown(tabs, R.id.fragment_title_tv)).getText().toString());
		assertEquals(DEMO_PHONE, text(tabs, R.id.personcenter_phone_tv));
		// Each pair is a row's clickable view and the activity it must start.
		Object[][] rows = { { R.id.personcenter_data_img, PersonData.class },
				{ R.id.personcenter_adress_btn, ManageAddress.class },
				{ R.id.personcenter_change_btn, ChangepwdActivity.class },
				{ R.id.personcenter_coupon_tv, CouponDetailsActivity.class },
				{ R.id.personcenter_message_btn, MessageCenter.class }, { R.id.personcenter_more_btn, MoreInfor.class } };
		for (Object[] row : rows) {
			click(tabs, (Integer) row[0]);
			// Only the recorded intent is checked; the screens are not started.
			assertEquals(((Class<?>) row[1]).getName(),
					shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void personDataLoadsChoosesAGenderAndSaves() {
		login(DEMO_PHONE, DEMO_PWD);
		PersonData data = start(PersonData.class, new Intent());
		waitForText(data, R.id.data_nick_et, "演示用户");
		assertEquals(DEMO_PHONE, text(data, R.id.data_phonenumber_tv));
		// The demo account starts on the female option; the popup's man button switches it.
		assertEquals("女士", text(data, R.id.gender_btn));
		click(data, R.id.gender_btn);
		popup().findViewById(R.id.man_btn).performClick();
		assertEquals("男士", text(data, R.id.gender_btn));
		// A nickname of a single space is refused like an empty one.
		type(data, R.id.data_nick_et, " ");
		click(data, R.id.data_save_btn);
		assertEquals("请输入昵称，不能为空", ShadowToast.getTextOfLatestToast());
		type(data, R.id.data_nick_et, "小王");
		click(data, R.id.data_save_btn);
		waitForToast("保存成功！");
		assertTrue(data.isFinishing());

		// A new screen loads again, so the saved nickname and gender must show there.
		PersonData again = start(PersonData.class, new Intent());
		waitForText(again, R.id.data_nick_et, "小王");
		assertEquals("男士", text(again, R.id.gender_btn));
	}

	@Test
	public void changePasswordChecksTheOldOne() {
		login(DEMO_PHONE, DEMO_PWD);
		ChangepwdActivity change = start(ChangepwdActivity.class, new Intent());
		// The checks run in order: old password, new password, match, then the old password
		// against the account.
		click(change, R.id.save_btn);
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.original_pwd_et, "wrong");
		click(change, R.id.save_btn);
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.new_pwd_et, "abc");
		type(change, R.id.confirm_pwd_et, "abd");
		click(change, R.id.save_btn);
		assertEquals("请重新输入，两次密码不一致！", ShadowToast.getTextOfLatestToast());
		type(change, R.id.confirm_pwd_et, "abc");
		click(change, R.id.save_btn);
		// With the fields valid, the wrong old password is rejected.
		waitForToast("原密码错误");
		type(change, R.id.original_pwd_et, DEMO_PWD);
		click(change, R.id.save_btn);
		waitForToast("密码修改成功! ");
		assertTrue(change.isFinishing());
		// Logging in with the new password must succeed, showing the change took effect.
		login(DEMO_PHONE, "abc");
	}

	@Test
	public void couponsAndTheNewestMessageAreShown() {
		login(DEMO_PHONE, DEMO_PWD);
		CouponDetailsActivity coupons = start(CouponDetailsActivity.class, new Intent());
		ListView list = rows(coupons, R.id.lsit_coupondetails, 2);
		// Row 0 is the coupon of 20 and its end date.
		assertEquals("￥20", text(list, 0, R.id.amount_tv));
		assertEquals("2027-12-31", text(list, 0, R.id.validtime_tv));

		MessageCenter messages = start(MessageCenter.class, new Intent());
		// Waits for the message text, which arrives after the screen starts.
		waitForText(messages, R.id.tv_message, "新用户注册即送优惠券，下单时可在支付页面使用。");
	}

	@Test
	public void moreOpensItsScreensClearsTheCacheAndLogsOut() {
		login(DEMO_PHONE, DEMO_PWD);
		MoreInfor more = start(MoreInfor.class, new Intent());
		click(more, R.id.more_service_btn);
		ServiceCommitment commitment = next(more, ServiceCommitment.class);
		waitForText(commitment, R.id.server_tv, "家政服务条款：服务人员按预约时间上门，服务前与您电话确认；如需取消，请在服务开始前于订单管理中取消待支付的订单。");
		click(more, R.id.more_about_btn);
		AboutUs about = next(more, AboutUs.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(about, R.id.aboutus_tv).startsWith("欢迎使用家政母婴服务。");
			}
		});
		click(more, R.id.more_help_btn);
		UseHelp help = next(more, UseHelp.class);
		// The help screen gets flag "1" from MoreInfor.
		assertEquals("1", help.getIntent().getStringExtra("flag"));
		assertEquals("使用帮助", text(help, R.id.title_tv));

		click(more, R.id.more_exit_btn);
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		// Read with a default of true, a false result shows logout stored false rather than
		// leaving the key absent.
		assertFalse(DaliSharedPreferences.getPreferences().getResultBoolean("login_status", true));

		// Clearing the cache asks for confirmation; after the positive button and an idle,
		// MoreInfor finishes.
		click(more, R.id.more_clearcache_btn);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		confirm.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more.isFinishing());
	}

	@Test
	public void termsShowTheTextOfTheirType() {
		// Each pair is a flag and the start of the text it shows: flags 0 and 3 share one text, 7
		// has another, 10 a third.
		String[][] flags = { { "10", "欢迎使用" }, { "0", "家政服务条款" }, { "3", "家政服务条款" }, { "7", "母婴服务条款" } };
		for (final String[] flag : flags) {
			final TermsActivity terms = start(TermsActivity.class, new Intent().putExtra("flag", flag[0]));
			assertEquals("服务条款", text(terms, R.id.title_tv));
			// The content arrives after the screen starts, so its start is polled rather than read
			// at once.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text(terms, R.id.content_tv).startsWith(flag[1]);
				}
			});
		}
	}
}
