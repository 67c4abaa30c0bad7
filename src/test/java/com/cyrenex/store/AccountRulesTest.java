/*
 * Checks CloudApi's response codes before accounts exist, for an unpaid account and for a server
 * that cannot be reached, along with device and purchase JSON parsing, SHA-1 hex output, handling
 * of an empty HTTP body and the captcha matching of the downgrade dialog. Each test stands alone
 * on TestBase's app and `stub`.
 */
package com.cyrenex.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.cyrenex.store.iap.AppPlayerSubscriptionService_;
import com.cyrenex.store.model.Device;
import com.cyrenex.store.model.User;
import com.cyrenex.store.stub.StubServer;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class AccountRulesTest extends TestBase {

	@Test
	public void cloudApiResponseCodes() throws Exception {
		CloudApi api = CloudApi.getInstance(app);
		// With no account on the device, account info, devices and buy all answer response_code 3.
		// Devices also give "[]" as data, and the buy bundle has a separate upper-case
		// RESPONSE_CODE of 6.
		assertEquals(3, api.getAccountInfo(app, EMAIL).getInt("response_code"));
		Bundle devices = api.getDevices(app);
		assertEquals(3, devices.getInt("response_code"));
		assertEquals("[]", devices.getString("data"));
		Bundle buy = api.buyAppPlayerSubscription(app, "2.0", "USD");
		assertEquals(6, buy.getInt("RESPONSE_CODE"));
		assertEquals(3, buy.getInt("response_code"));
		Intent bind = new Intent(app, AppPlayerSubscriptionService_.class);
		IBsPremiumSubscription premium = IBsPremiumSubscription.Stub.asInterface(
				Robolectric.buildService(AppPlayerSubscriptionService_.class, bind).create().get().onBind(bind));
		// Without accounts the service answers 1 and sends nothing to the server, even with a null
		// last argument.
		assertEquals(1, premium.getSubscriptionStatus("2.0", "m", "US", null).getInt("response_code"));
		assertTrue(stub.received("get_subscription_status").isEmpty());

		addGoogleAccount(EMAIL);
		addLocalAccount(EMAIL);
		Bundle refund = api.DowngradeUser(app);
		// Downgrading an unpaid account gives code 1 and an explanation as data.
		assertEquals(1, refund.getInt("response_code"));
		assertEquals("No paid subscription to downgrade.", refund.getString("data"));
		// The first element of the pair is the status. The second follows whether the server has a
		// card for the user: false before setCard and true after.
		assertEquals(Pair.create(0, false), api.registerUser(EMAIL));
		stub.setCard(EMAIL, "Visa-4242");
		assertEquals(Pair.create(0, true), api.registerUser(EMAIL));

		// Port 1 on the loopback address cannot be reached, so account info, registration and PIN
		// setup each return -1.
		CloudApi.ROOT_URL = "http://127.0.0.1:1/";
		assertEquals(-1, api.getAccountInfo(app, EMAIL).getInt("response_code"));
		assertEquals(Pair.create(-1, false), api.registerUser(EMAIL));
		assertEquals(-1, api.SetupPin(app, "1234"));
	}

	@Test
	public void deviceParsing() {
		// An activated_on value in milliseconds is formatted as a date containing 2020. A
		// last_activity_ts of 0 and a non-numeric "soon" both become "--", and an empty os is
		// still accepted.
		List<Device> devices = Device.getListfromJson("[{\"guid\":\"g1\",\"os\":\"Win\",\"activated_on\":\"1600000000000\",\"last_activity_ts\":\"0\"},"
				+ "{\"guid\":\"g2\",\"os\":\"\",\"activated_on\":\"soon\",\"last_activity_ts\":\"1600000000000\"}]");
		assertEquals(2, devices.size());
		assertEquals("g1", devices.get(0).mGuid);
		assertEquals("Win", devices.get(0).mName);
		assertTrue(devices.get(0).mActivateOn.contains("2020"));
		assertEquals("--", devices.get(0).mLastActivity);
		assertEquals("--", devices.get(1).mActivateOn);
		// An entry without the required fields drops the whole list rather than only that entry,
		// and input that is not JSON also gives an empty list.
		assertTrue(Device.getListfromJson("[{\"guid\":\"g1\",\"os\":\"\",\"activated_on\":\"1\",\"last_activity_ts\":\"1\"},{\"guid\":\"g2\"}]").isEmpty());
		assertTrue(Device.getListfromJson("not json").isEmpty());
	}

	@Test
	public void purchaseParsing() throws Exception {
		// Sorted by time, newest first: 3000, 2000, 1000 gives B, C, A. A missing purchase_state
		// becomes 0, a missing refund_amount becomes "", and system_proc fills mDevice.
		List<Purchase> purchases = Purchase.BuildFromJson("[{\"app_name\":\"A\",\"time\":\"1000\",\"purchase_state\":2,\"refund_amount\":\"$1\"},"
				+ "{\"app_name\":\"B\",\"time\":\"3000\"},{\"app_name\":\"C\",\"time\":\"2000\",\"system_proc\":\"pc\"}]");
		assertEquals("B", purchases.get(0).mAppName);
		assertEquals("C", purchases.get(1).mAppName);
		assertEquals("A", purchases.get(2).mAppName);
		assertEquals(0, purchases.get(0).mState);
		assertEquals("", purchases.get(0).mRefundAmount);
		assertEquals(2, purchases.get(2).mState);
		assertEquals("$1", purchases.get(2).mRefundAmount);
		assertEquals("pc", purchases.get(1).mDevice);
		assertTrue(Purchase.BuildFromJson("[]").isEmpty());
		// A missing time throws NumberFormatException, and an object in place of an array throws
		// JSONException.
		assertThrows(NumberFormatException.class, () -> Purchase.BuildFromJson("[{\"app_name\":\"A\"}]"));
		assertThrows(JSONException.class, () -> Purchase.BuildFromJson("{}"));
	}

	@Test
	public void sha1KeepsLeadingZerosAndEmptyAvatarReplyIsIgnored() throws Exception {
		// The full 40-character hex digest is compared, so hex output that dropped a leading zero
		// digit would not be equal.
		assertEquals("0f0dffcb564f9997ffae6bd42b818b68b1d3e48a", Utils.sha1Hash("pin21"));
		HttpResponse empty = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		empty.setEntity(new StringEntity(""));
		// An empty 200 body must be parsed without throwing. The return value is not checked.
		Utils.parseResponse(empty);
	}

	@Test
	public void captchaMatch() {
		AccountHomeActivity_ host = Robolectric.buildActivity(AccountHomeActivity_.class).setup().get();
		User user = new User();
		user.setCaptchaString(StubServer.CAPTCHA);
		DowngradeSubscriptionDialog dialog = new DowngradeSubscriptionDialog(host, user);
		dialog.show();
		EditText field = dialog.findViewById(R.id.edittext_downgrade);
		Button button = dialog.findViewById(R.id.button_downgrade);
		// The captcha in upper case differs only in case, so the button stays disabled and DONE
		// reports the case-sensitive error. Text with an extra character gets the other error, and
		// the dialog stays open. Only an exact match enables the button and lets DONE close the
		// dialog.
		field.setText(StubServer.CAPTCHA.toUpperCase());
		assertFalse(button.isEnabled());
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(host.getString(R.string.field_is_case_sensitive), field.getError().toString());
		field.setText(StubServer.CAPTCHA + "x");
		assertFalse(button.isEnabled());
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(host.getString(R.string.please_type_correct_string), field.getError().toString());
		assertTrue(dialog.isShowing());
		field.setText(StubServer.CAPTCHA);
		assertTrue(button.isEnabled());
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(dialog.isShowing());
	}
}
