/*
 * Exercises the address screens under Robolectric. The tests add an address through ShareAddress
 * and read it back under every flag, check the field validation of AddDress and Addresses, and run
 * the add, change and delete flow through ManageAddress and ChangeAddress. Each test logs in the
 * demo user first. List checks poll with loaded until the adapter reaches the expected row count,
 * because the lists are filled after the screen starts.
 */
package com.cyreza.dali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreza.dali.entity.AddressList;
import com.cyreza.dali.fragment.ShareAddress;
import com.cyreza.dali.fragment.personcenter.address.AddDress;
import com.cyreza.dali.fragment.personcenter.address.Addresses;
import com.cyreza.dali.fragment.personcenter.address.ChangeAddress;
import com.cyreza.dali.fragment.personcenter.address.ManageAddress;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses: ShareAddress for the order screens, ManageAddress for the person center. */
public class AddressTest extends AppTest {

	/**
	 * Waits until the list has an adapter and its count equals the expected number of rows.
	 */
	private static ListView loaded(android.app.Activity screen, final int rows) {
		final ListView list = (ListView) screen.findViewById(R.id.list_msg);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row view, with no recycled view, and reads the text of the given child.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void shareAddressAddsListsAndAnswersUnderTheKeyOfTheFlag() {
		login(DEMO_PHONE, DEMO_PWD);
		// Each pair is a flag and the extra key under which the picked AddressList is returned;
		// for example, flag "3" answers under "maid_address".
		String[][] keys = { { "0", "address" }, { "1", "name" }, { "3", "maid_address" }, { "6", "galac_address" },
				{ "7", "infant_address" }, { "8", "her_address" } };
		ShareAddress share = start(ShareAddress.class, new Intent().putExtra("flag", "0"));
		// The demo user starts with no addresses.
		loaded(share, 0);
		click(share, R.id.add_ressbtn);
		addAddress(next(share, AddDress.class));
		for (String[] key : keys) {
			// A new screen per flag, each listing the one saved address.
			share = start(ShareAddress.class, new Intent().putExtra("flag", key[0]));
			ListView list = loaded(share, 1);
			assertEquals("人民路1号101室", row(list, 0, R.id.address_tv));
			shadowOf(list).performItemClick(0);
			AddressList picked = (AddressList) shadowOf(share).getResultIntent().getSerializableExtra(key[1]);
			assertEquals("张三", picked.getName());
			assertTrue(share.isFinishing());
		}
	}

	@Test
	public void addressFormsRefuseEmptyFieldsAndBadPhones() {
		login(DEMO_PHONE, DEMO_PWD);
		AddDress add = start(AddDress.class, new Intent());
		// Checks run in this order: address, house number, contact, phone.
		click(add, R.id.add_save_btn);
		assertEquals("请输地址，不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_dress_et, "人民路1号");
		click(add, R.id.add_save_btn);
		assertEquals("请输门牌号，不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_house_et, "101室");
		click(add, R.id.add_save_btn);
		assertEquals("请输入联系人，不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_pserson_et, "张三");
		// Starts with 12, so it fails the phone check even though it has 11 digits.
		type(add, R.id.add_phone_et, "12345678901");
		click(add, R.id.add_save_btn);
		assertEquals("亲，请输输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		Addresses addresses = start(Addresses.class, new Intent());
		type(addresses, R.id.add_dresses_et, "人民路1号");
		// A single space counts as an empty house number.
		type(addresses, R.id.addresses_house_et, " ");
		click(addresses, R.id.addresses_save_btn);
		assertEquals("请输门牌号，不能为空", ShadowToast.getTextOfLatestToast());
		type(addresses, R.id.addresses_house_et, "2");
		type(addresses, R.id.addresses_pserson_et, "李四");
		// Too short to be accepted as a phone number.
		type(addresses, R.id.addresses_phone_et, "139");
		click(addresses, R.id.addresses_save_btn);
		assertEquals("亲，请输输入正确的手机号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void manageAddressAddsChangesAndDeletes() {
		login(DEMO_PHONE, DEMO_PWD);
		ManageAddress manage = start(ManageAddress.class, new Intent());
		loaded(manage, 0);
		click(manage, R.id.add_ressbtn);
		Addresses add = next(manage, Addresses.class);
		type(add, R.id.add_dresses_et, "人民路1号");
		type(add, R.id.addresses_house_et, "101室");
		type(add, R.id.addresses_pserson_et, "张三");
		type(add, R.id.addresses_phone_et, "13912345678");
		click(add, R.id.addresses_save_btn);
		waitForToast("地址保存成功!");
		assertTrue(add.isFinishing());

		manage = start(ManageAddress.class, new Intent());
		ListView list = loaded(manage, 1);
		shadowOf(list).performItemClick(0);
		ChangeAddress change = next(manage, ChangeAddress.class);
		assertEquals("张三", ((TextView) change.findViewById(R.id.add_pserson_et)).getText().toString());
		// Clearing the name triggers the contact check on the change screen.
		type(change, R.id.add_pserson_et, "");
		click(change, R.id.add_save_btn);
		assertEquals("请输入联系人，不能为空", ShadowToast.getTextOfLatestToast());
		type(change, R.id.add_pserson_et, "张三丰");
		click(change, R.id.add_save_btn);
		waitForToast("地址添加成功!");
		// Saving a change opens a new ManageAddress, which now shows the updated name.
		manage = next(change, ManageAddress.class);
		list = loaded(manage, 1);
		assertEquals("张三丰", row(list, 0, R.id.name_tv));

		shadowOf(list).performItemClick(0);
		change = next(manage, ChangeAddress.class);
		click(change, R.id.add_remove_btn);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog's button before waiting for
		// the toast.
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast("地址删除成功!");
		// After the delete, the list is empty again.
		loaded(next(change, ManageAddress.class), 0);
	}
}
