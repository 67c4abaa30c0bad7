/*
 * Checks the store's model and download rules: App.build reads a JSON app and keeps its text,
 * DownloadInfo turns byte counts into a percent, Purchase.BuildFromJson orders a JSON array newest
 * first with defaults for missing fields, and Downloader maps DownloadManager states onto Status
 * values. The last test runs against Robolectric's ShadowDownloadManager and the shared stub
 * server. It finds the download id in the preferences the downloader writes.
 */
package com.cyrenex.store.mobile.fragments;

import android.app.DownloadManager;
import android.content.Context;

import com.cyrenex.store.TestBase;
import com.cyrenex.store.mobile.StoreTest;
import com.cyrenex.store.mobile.model.App;
import com.cyrenex.store.mobile.model.DownloadInfo;
import com.cyrenex.store.mobile.util.Constants.Status;
import com.cyrenex.store.mobile.util.Downloader;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StoreRulesTest extends TestBase {

	@Test
	public void appBuildReadsEveryFieldAndKeepsTheJson() throws Exception {
		JSONObject json = new JSONObject("{\"title\":\"T\",\"developer\":\"D\",\"iconUrl\":\"i\",\"apkUrl\":\"a\","
				+ "\"pkg\":\"p\",\"downloads\":\"5\",\"description\":\"x\",\"screenshots\":[\"s1\",\"s2\"]}");
		App app = App.build(json);
		assertEquals(Arrays.asList("T", "D", "i", "a", "p", "5", "x"),
				Arrays.asList(app.title, app.developer, app.iconUrl, app.apkUrl, app.pkg, app.downloads, app.description));
		assertEquals(Arrays.asList("s1", "s2"), app.screenshots);
		// Building again from app.json gives the same string as the original JSONObject, so json
		// round-trips to the text of the input.
		assertEquals(json.toString(), App.build(new JSONObject(app.json)).json);
		json.remove("screenshots");
		// Screenshots are optional and come back null, but apkUrl is required: without it build
		// must throw JSONException.
		assertNull(App.build(json).screenshots);
		json.remove("apkUrl");
		try {
			App.build(json);
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void downloadProgressIsAPercentOfAKnownTotal() {
		DownloadInfo info = new DownloadInfo();
		info.downloadedBytes = 10;
		// totalBytes is still 0 here, so the percent must be 0 rather than a division by zero.
		assertEquals(0, info.getPercentageProgress());
		info.totalBytes = 3;
		info.downloadedBytes = 1;
		// 1 of 3 bytes is 33.3 percent, truncated to 33, not rounded up.
		assertEquals(33, info.getPercentageProgress());
		info.totalBytes = 6_000_000_000L;
		info.downloadedBytes = 4_500_000_000L;
		// Both counts lie above the int range and must still give 75, so the computation may not
		// pass through an int.
		assertEquals(75, info.getPercentageProgress());
	}

	@Test
	public void purchasesSortNewestFirstWithDefaults() throws Exception {
		// Times are strings, and 5000001000 and 2147484648 (Integer.MAX_VALUE plus 1001) lie
		// beyond the int range, so the order new, mid, old holds only if times are compared as
		// longs.
		List<Purchase> list = Purchase.BuildFromJson("[{\"app_name\":\"old\",\"time\":\"1000\",\"purchase_state\":2},"
				+ "{\"app_name\":\"new\",\"time\":\"5000001000\"},{\"app_name\":\"mid\",\"time\":\"2147484648\"}]");
		assertEquals("new", list.get(0).mAppName);
		assertEquals("mid", list.get(1).mAppName);
		assertEquals("old", list.get(2).mAppName);
		// Only old gives purchase_state; the others must default to 0, and missing product and
		// device names must default to empty strings.
		assertEquals(2, list.get(2).mState);
		assertEquals(0, list.get(0).mState);
		assertEquals("", list.get(0).mProductName);
		assertEquals("", list.get(0).mDevice);
		assertTrue(Purchase.BuildFromJson("[]").isEmpty());
		// A row without time must fail with NumberFormatException rather than be sorted with a
		// default.
		try {
			Purchase.BuildFromJson("[{\"app_name\":\"no time\"}]");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void downloadManagerStatesMapToStoreStatuses() throws Exception {
		// The reset comes before getInstance so that the first status seen is IDLE, for an app
		// never enqueued.
		StoreTest.resetDownloader();
		Context context = this.app;
		Downloader downloader = Downloader.getInstance(context);
		ShadowDownloadManager dm = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
		App app = new App();
		app.pkg = "com.example.one";
		app.apkUrl = stub.baseUrl() + "/apps/one.apk";
		assertEquals(Status.IDLE, downloader.getDownloadInfo(app).status);
		downloader.enqueueApp(app, context);
		assertEquals(1, dm.getRequestCount());
		// enqueueApp keeps the DownloadManager id under the app's package name in
		// StoreSharedPrefs, and the shadow request is looked up through that id.
		ShadowRequest request = shadowOf(dm.getRequest(context.getSharedPreferences("StoreSharedPrefs", 0).getLong(app.pkg, 0)));
		// -1 is what DownloadManager reports for an unknown size; each status below must still
		// give totalBytes plus downloadedBytes of 0.
		request.setTotalSize(-1);
		request.setBytesSoFar(-1);
		// Pending, running and paused all count as DOWNLOADING; only successful and failed leave
		// it.
		int[][] map = {{DownloadManager.STATUS_PENDING, Status.DOWNLOADING}, {DownloadManager.STATUS_RUNNING, Status.DOWNLOADING},
				{DownloadManager.STATUS_PAUSED, Status.DOWNLOADING}, {DownloadManager.STATUS_SUCCESSFUL, Status.DOWNLOADED},
				{DownloadManager.STATUS_FAILED, Status.FAILED}};
		for (int[] pair : map) {
			request.setStatus(pair[0]);
			DownloadInfo info = downloader.getDownloadInfo(app);
			assertEquals(pair[1], info.status);
			assertEquals(0, info.totalBytes + info.downloadedBytes);
		}
		downloader.removeDownload(downloader.getDownloadInfo(app));
		assertEquals(Status.IDLE, downloader.getDownloadInfo(app).status);

		// The request count is 0 below only because removeDownload took the first request away; a
		// package name with a path step must make enqueueApp enqueue nothing.
		app.pkg = "../escape";
		downloader.enqueueApp(app, context);
		assertEquals(0, dm.getRequestCount());
	}
}
