/*
 * Exercises LocationActivity and the address book through ServerTestBase's helpers, each test
 * under its own phone number. A place is chosen by keyword search or from nearby results once fix
 * is given coordinates. It comes back as a PoiBean in the "address" extra and shows up again as a
 * saved place. Addresses go from AddressOperateActivity's form to AddressManageActivity's list,
 * and results are handed back by hand through receiveResult. In choose mode a row or its checkbox
 * returns a ShippingAddressBean, and an await on code 38 follows each default change.
 */
package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mireno.dzlife.activity.AddressManageActivity;
import com.mireno.dzlife.activity.AddressOperateActivity;
import com.mireno.dzlife.activity.LocationActivity;
import com.mireno.dzlife.bean.AddressListBean;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.bean.ShippingAddressBean;
import com.mireno.dzlife.callback.AddressListResponse;
import com.mireno.dzlife.request.AddressFormParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the location, and the address book. */
public class LocationAddressJobsTest extends ServerTestBase {

	@Test
	public void choosePlaceBySearchOrNearbyReturnsItAndKeepsItInSavedPlaces() throws Exception {
		login("13900090001");
		LocationActivity screen = launch(LocationActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.list_search_result);
		// Code 25 is awaited before the test checks that a new account starts with no rows.
		await(25);
		assertEquals(0, list.getChildCount());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_clear_search).getVisibility());
		EditText search = screen.findViewById(R.id.edit_address_search);
		search.setText("江岸");
		// Typing text shows the clear button.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_clear_search).getVisibility());
		enter(search);
		// Enter starts the search, and the wait polls until the single match appears.
		waitFor("the matches", () -> rows(list).equals(List.of("望江花园")));
		tapRow(list, 0);
		waitFor("the place to return", screen::isFinishing);
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result is RESULT_OK with the chosen PoiBean, whose location is one comma-joined
		// string.
		assertEquals("113.3450,23.1050", ((PoiBean) result.getSerializableExtra("address")).location);

		LocationActivity again = launch(LocationActivity.class, new Intent());
		ListView saved = again.findViewById(R.id.list_search_result);
		// A fresh screen lists the place chosen before as a saved place.
		waitFor("the saved place", () -> rows(saved).equals(List.of("望江花园")));
		again.findViewById(R.id.layout_location_of_my).performClick();
		fix(113.3000, 23.1280);
		// After the fix the list holds four nearby places, ordered by distance from the given
		// coordinates.
		waitFor("the places near, nearest first", () -> rows(saved).equals(List.of("老街市场", "青柳小区", "望江花园", "科技园北门")));
	}

	@Test
	public void locationSearchAndFixFailures() throws Exception {
		login("13900090002");
		LocationActivity screen = launch(LocationActivity.class, new Intent());
		EditText search = screen.findViewById(R.id.edit_address_search);
		// Enter on an empty box sets an error on the field instead of searching.
		enter(search);
		assertEquals("关键字不能为空！", String.valueOf(search.getError()));
		search.setText("火星");
		enter(search);
		// A keyword with no match shows an alert, and the wait polls the newest dialog's message
		// view.
		waitFor("the not-found dialog", () -> {
			TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_message);
			return message != null && "没有找到相关位置".contentEquals(message.getText());
		});
		fix(113.3000, 23.1280); // the fix asked for at start only frees the locator
		// With the location service removed, the next request for a fix fails and shows a failure
		// toast.
		Shadow.<ShadowContextImpl>extract(screen.getBaseContext()).removeSystemService(Context.LOCATION_SERVICE);
		screen.findViewById(R.id.layout_location_of_my).performClick();
		waitFor("the failed fix", () -> "定位失败".equals(toast()));
	}

	@Test
	public void addressListOpensTheFormToAddOrEditARow() throws Exception {
		login("13900090003");
		AddressManageActivity screen = launch(AddressManageActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.address_list);
		waitFor("the addresses", () -> rows(list).equals(List.of("河滨路18号青柳小区3栋502")));
		screen.findViewById(R.id.add_area).performClick();
		Intent add = nextStarted();
		assertEquals(AddressOperateActivity.class.getName(), add.getComponent().getClassName());
		// Add opens the form without an address extra, while edit passes the row's address.
		assertNull(add.getSerializableExtra("address"));
		row(list, 0).findViewById(R.id.btn_edit).performClick();
		AddressOperateActivity form = launch(AddressOperateActivity.class, nextStarted());
		assertEquals("河滨路18号青柳小区3栋502", ((TextView) form.findViewById(R.id.address)).getText().toString());
		assertEquals("13900090003", ((TextView) form.findViewById(R.id.mobile)).getText().toString());
		// The edit form comes filled with the row's address and the account's mobile, and it shows
		// delete.
		assertEquals(View.VISIBLE, form.findViewById(R.id.delete).getVisibility());
	}

	@Test
	public void chooseAnAddressForCheckoutByRowOrCheckBox() throws Exception {
		login("13900090004");
		// A second address is added by a direct post before the list opens in choose mode.
		addAddress("江岸大道66号望江花园1栋", "李小姐", "13900090005");
		Intent choose = new Intent().putExtra("is_choose_address", true);
		AddressManageActivity screen = launch(AddressManageActivity.class, choose);
		ListView list = screen.findViewById(R.id.address_list);
		waitFor("the addresses", () -> rows(list).size() == 2);
		// Tapping row 1 finishes the screen with that address as the result.
		tapRow(list, 1);
		assertTrue(screen.isFinishing());
		assertEquals("江岸大道66号望江花园1栋", chosen(screen).address);
		await(38);

		AddressManageActivity again = launch(AddressManageActivity.class, choose);
		ListView list2 = again.findViewById(R.id.address_list);
		// Reopened, the chosen address has become the default: its box is checked and the other is
		// not.
		waitFor("the new default", () -> rows(list2).size() == 2 && box(list2, 1).isChecked() && !box(list2, 0).isChecked());
		assertEquals(View.VISIBLE, box(list2, 0).getVisibility());
		// In choose mode the checkbox chooses too. Clicking row 0's box returns that address and
		// makes it the default on the server.
		box(list2, 0).performClick();
		assertTrue(again.isFinishing());
		assertEquals("河滨路18号青柳小区3栋502", chosen(again).address);
		await(38);
		assertTrue(addresses().get(0).isdefault);
	}

	@Test
	public void addEditAndDeleteShowInTheList() throws Exception {
		login("13900090006");
		AddressManageActivity screen = launch(AddressManageActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.address_list);
		waitFor("the addresses", () -> rows(list).size() == 1);
		screen.findViewById(R.id.add_area).performClick();
		// save fills the form, waits for the success toast and hands the result to the list.
		save(screen, nextStarted(), "创新路1号科技园B座", "王先生", "13900090007", "添加成功");
		// The new address is appended after the existing one.
		waitFor("the added address", () -> rows(list).equals(List.of("河滨路18号青柳小区3栋502", "创新路1号科技园B座")));

		row(list, 1).findViewById(R.id.btn_edit).performClick();
		save(screen, nextStarted(), "创新路3号科技园C座", "王先生", "13900090007", "修改成功");
		waitFor("the edited address", () -> rows(list).equals(List.of("河滨路18号青柳小区3栋502", "创新路3号科技园C座")));

		row(list, 0).findViewById(R.id.btn_edit).performClick();
		Intent edit = nextStarted();
		AddressOperateActivity form = launch(AddressOperateActivity.class, edit);
		// Deleting from the edit form finishes it with a toast. Its result is then passed back so
		// the list reloads without that row.
		form.findViewById(R.id.delete).performClick();
		waitFor("the delete", form::isFinishing);
		assertEquals("删除成功", toast());
		shadowOf(screen).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitFor("the list without it", () -> rows(list).equals(List.of("创新路3号科技园C座")));
		await(38); // the default was deleted, so the one left is made default
	}

	@Test
	public void formChecksInOrderFirstAddressMadeDefaultRecycledRowSilent() throws Exception {
		login("13900090008");
		AddressOperateActivity form = launch(AddressOperateActivity.class, new Intent());
		EditText address = form.findViewById(R.id.address), name = form.findViewById(R.id.name), mobile = form.findViewById(R.id.mobile);
		// Checks stop at the first bad field: an empty address flags only the address and leaves
		// name unchecked.
		form.findViewById(R.id.save).performClick();
		assertEquals("地址不能为空！", String.valueOf(address.getError()));
		assertNull(name.getError());
		address.setText("中山路205号");
		form.findViewById(R.id.save).performClick();
		assertEquals("姓名不能为空！", String.valueOf(name.getError()));
		assertNull(mobile.getError());
		name.setText("赵先生");
		// "1390009" has seven digits and fails the 11-digit mobile rule.
		mobile.setText("1390009");
		form.findViewById(R.id.save).performClick();
		assertEquals("手机号码为11位数字！", String.valueOf(mobile.getError()));
		assertFalse(form.isFinishing());
		// No invalid save reached the server, which still holds the account's single starting
		// address.
		assertEquals(1, addresses().size());

		// with none default, the list (from the me tab) makes the first one default, locally and on the server
		addAddress("中山路205号", "赵先生", "13900090009");
		// Deleting the starting address leaves only the new one, which is not the default.
		post(ApiUrls.DELETE_ADDRESS, idParams(addresses().get(0).id), new AddressListResponse(360));
		await(360);
		AddressManageActivity screen = launch(AddressManageActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.address_list);
		waitFor("the list", () -> rows(list).equals(List.of("中山路205号")));
		// Opened without the choose extra, the list checks the first row and sends the change,
		// awaited as code 38.
		assertTrue(box(list, 0).isChecked());
		await(38);
		assertTrue(addresses().get(0).isdefault);

		// choosing: a recycled row (showing the second, unchecked) bound to the default must not choose
		addAddress("江岸大道66号", "赵先生", "13900090009");
		AddressManageActivity choose = launch(AddressManageActivity.class, new Intent().putExtra("is_choose_address", true));
		ListView list2 = choose.findViewById(R.id.address_list);
		waitFor("the list", () -> rows(list2).size() == 2);
		// Binding position 0, the default, into row 1's view flips its unchecked box to checked.
		// That flip must not count as a choice, so the screen stays open with no result.
		View recycled = list2.getAdapter().getView(0, row(list2, 1), list2);
		assertTrue(((CheckBox) recycled.findViewById(R.id.checkbox)).isChecked());
		assertFalse(choose.isFinishing());
		assertNull(shadowOf(choose).getResultIntent());
	}

	// ---- helpers ----

	private static void enter(EditText edit) {
		// Only the Enter key-down is dispatched, and that is enough for the search and the
		// empty-keyword check.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** The row the list shows for position i. */
	private static View row(ListView list, int i) {
		// getChildAt counts from the first visible row, so i must be on screen or the result is
		// null.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static CheckBox box(ListView list, int i) {
		return row(list, i).findViewById(R.id.checkbox);
	}

	private static void tapRow(ListView list, int i) {
		// Clicks with the row view, its position, and the position again as id.
		list.performItemClick(row(list, i), i, i);
	}

	/** The first line of each row, as the list draws it (also the rows scrolled out of sight). */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<>();
		// Each position is bound fresh with no recycled view, so off-screen rows count and the
		// visible rows are left untouched.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_tv)).getText().toString());
		return names;
	}

	private static ShippingAddressBean chosen(Activity screen) {
		// Reads the address that the choose-mode list returned.
		return (ShippingAddressBean) shadowOf(screen).getResultIntent().getSerializableExtra("address");
	}

	/** Fills the form opened by intent, saves, and hands its result back to the list. */
	private static void save(AddressManageActivity manage, Intent intent, String address, String name, String mobile, String done) throws Exception {
		AddressOperateActivity form = launch(AddressOperateActivity.class, intent);
		((EditText) form.findViewById(R.id.address)).setText(address);
		((EditText) form.findViewById(R.id.name)).setText(name);
		((EditText) form.findViewById(R.id.mobile)).setText(mobile);
		form.findViewById(R.id.save).performClick();
		waitFor(done, form::isFinishing);
		assertEquals(done, toast());
		// Robolectric does not deliver the form's result to the list, so it is passed by hand.
		shadowOf(manage).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	private void addAddress(String address, String name, String mobile) throws Exception {
		AddressFormParams p = new AddressFormParams();
		p.setAddress(address);
		p.setName(name);
		p.setMobile(mobile);
		// Each helper waits on its own code: 90 for add, 70 for the list.
		post(ApiUrls.ADD_ADDRESS, p.getParams(), new AddressListResponse(90));
		await(90);
	}

	private static org.json.JSONObject idParams(int id) {
		AddressFormParams p = new AddressFormParams();
		// A delete needs only the id, so nothing else is set.
		p.setId(id);
		return p.getParams();
	}

	private ArrayList<ShippingAddressBean> addresses() throws Exception {
		post(ApiUrls.ADDRESS_LIST, new org.json.JSONObject(), new AddressListResponse(70));
		// In these tests index 0 matches the list's first row.
		return ((AddressListBean) await(70).args[0]).addresslist;
	}
}
