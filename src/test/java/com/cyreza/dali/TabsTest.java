/*
 * Checks the tab screen, MyTableMaternal and its MyTableDomestic subclass, opened from HomePage's
 * entries or directly by AppTest.tabs: which service card a flag shows, which tab is highlighted,
 * that each service icon opens its order screen with its flag and title, and that a card's phone
 * icon offers a call. Tabs are switched by clicking and then idling the main looper, so the
 * fragment change takes effect before views are read.
 */
package com.cyreza.dali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyreza.dali.activities.HomePage;
import com.cyreza.dali.fragment.MyTableDomestic;
import com.cyreza.dali.fragment.MyTableMaternal;
import com.cyreza.dali.fragment.quickorder.DomesticClean;
import com.cyreza.dali.fragment.quickorder.DomesticMaid;
import com.cyreza.dali.fragment.quickorder.DomesticMore;
import com.cyreza.dali.fragment.quickorder.MaternalGalac;
import com.cyreza.dali.fragment.quickorder.MaternalHer;
import com.cyreza.dali.fragment.quickorder.MaternalInfant;
import com.cyreza.dali.fragment.quickorder.MaternalTraining;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tab screen and its quick-order tab. */
public class TabsTest extends AppTest {

	/**
	 * findViewById also finds hidden views, so this reads the visibility of views not on screen.
	 */
	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * The color currently applied; the selected tab's text is black.
	 */
	private static int textColor(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void homePageEntriesOpenTheTabsOnTheMatchingCard() {
		HomePage home = start(HomePage.class, new Intent());
		// The maternal entry opens the tab screen with only the maternal card shown and the
		// quick-order tab titled for it.
		click(home, R.id.maternal_img);
		MyTableMaternal maternal = next(home, MyTableMaternal.class);
		assertEquals(View.VISIBLE, visibility(maternal, R.id.maternalserver_layout));
		assertEquals(View.GONE, visibility(maternal, R.id.domesticserver_layout));
		assertEquals("母婴服务", ((TextView) maternal.findViewById(R.id.quickorder_text)).getText().toString());

		// next consumes each started intent, so the second click's intent is the one read here.
		click(home, R.id.domestic_img);
		MyTableDomestic domestic = next(home, MyTableDomestic.class);
		// Flag 1 selects the domestic card and title, and the quick-order tab is the highlighted
		// one.
		assertEquals("1", domestic.getIntent().getStringExtra("flag"));
		assertEquals(View.VISIBLE, visibility(domestic, R.id.domesticserver_layout));
		assertEquals(View.GONE, visibility(domestic, R.id.maternalserver_layout));
		assertEquals("家政服务", ((TextView) domestic.findViewById(R.id.quickorder_text)).getText().toString());
		assertEquals(Color.BLACK, textColor(domestic, R.id.quickorder_text));
	}

	@Test
	public void eachTabShowsItsScreenAndIsHighlighted() {
		MyTableMaternal tabs = tabs("0");
		// Idling lets the fragment switch run before the title is read through shown.
		click(tabs, R.id.order_layout);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单管理", ((TextView) shown(tabs, R.id.fragment_title_tv)).getText().toString());
		assertEquals(Color.BLACK, textColor(tabs, R.id.order_text));
		// Tabs that are not selected take #82858b.
		assertEquals(Color.parseColor("#82858b"), textColor(tabs, R.id.quickorder_text));
		// Which order view shows depends on login state, so either is accepted.
		assertTrue(tabs.findViewById(R.id.tabhost_info).isShown() || tabs.findViewById(R.id.quick_login_btn).isShown());

		click(tabs, R.id.person_layout);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.BLACK, textColor(tabs, R.id.person_text));
		assertEquals(Color.parseColor("#82858b"), textColor(tabs, R.id.order_text));
		// The person tab is only checked to have inflated its more button.
		assertTrue(tabs.findViewById(R.id.personcenter_more_btn) != null);

		// The home tab starts HomePage as a new activity rather than showing a fragment.
		click(tabs, R.id.home_layout);
		next(tabs, HomePage.class);
	}

	@Test
	public void eachServiceIconOpensItsOrderScreenWithItsFlag() {
		// Each row holds the icon, the order screen it opens and the flag it passes; DomesticClean
		// and DomesticMaid each serve several icons, told apart by flag.
		Object[][] icons = { { R.id.clean_img, DomesticClean.class, "0" }, { R.id.hclean_img, DomesticClean.class, "1" },
				{ R.id.forest_img, DomesticMaid.class, "2" }, { R.id.maid_img, DomesticMaid.class, "3" },
				{ R.id.nanny_img, DomesticMaid.class, "4" }, { R.id.galac_img, MaternalGalac.class, "6" },
				{ R.id.her_img, MaternalHer.class, "8" }, { R.id.parenting_img, MaternalInfant.class, "7" },
				{ R.id.training_img, MaternalTraining.class, "9" } };
		// No flag extra: the icons are clicked whether or not their card is shown, since
		// findViewById and performClick do not need visibility.
		MyTableMaternal tabs = tabs(null);
		for (Object[] icon : icons) {
			click(tabs, (Integer) icon[0]);
			@SuppressWarnings("unchecked")
			Activity screen = next(tabs, (Class<Activity>) icon[1]);
			// Each screen's title must equal its icon's content description, so renaming one means
			// renaming the other.
			assertEquals(icon[2], screen.getIntent().getStringExtra("flag"));
			assertEquals(tabs.findViewById((Integer) icon[0]).getContentDescription().toString(),
					((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
		}
		// The more icon opens DomesticMore; no flag is checked for it.
		click(tabs, R.id.more_img);
		next(tabs, DomesticMore.class);
	}

	@Test
	public void theCardsPhoneIconOpensTheServicePhoneDialog() {
		MyTableMaternal tabs = tabs("1");
		// Looked up within the domestic card, which flag 1 shows, so this card's phone icon is
		// clicked rather than the first view with that id in the whole tree.
		tabs.findViewById(R.id.domesticserver_layout).findViewById(R.id.service_phone).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button starts a call to the same number as HomePage's phone dialog.
		Intent call = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:000-00000000", call.getDataString());
	}
}
