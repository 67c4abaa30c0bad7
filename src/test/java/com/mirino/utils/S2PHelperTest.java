/*
 * Checks S2PHelper under Robolectric. Whether the S2P mapping is done depends on a non-blank token
 * in the other package's preferences. The setup screen is started with the game's package and
 * title. The hide, delete and show messages are read back after a round trip through a Parcel, as
 * another process would receive them.
 */
package com.mirino.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.os.Parcel;

import com.cyrenex.store.TestBase;

import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class S2PHelperTest extends TestBase {

	/** The message as the other app's process receives it. */
	static Message delivered(Message msg) {
		// The parcel must be rewound to position 0 after writing, or createFromParcel would start
		// reading at the end of the data.
		Parcel parcel = Parcel.obtain();
		msg.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return Message.CREATOR.createFromParcel(parcel);
	}

	@Test
	public void s2pTokenDecidesMappingAndSetupStarts() throws Exception {
		S2PHelper helper = new S2PHelper(app);
		String s2p = "com.mirino.s2p";
		assertFalse(helper.isS2PMappingDone());
		PackageInfo info = new PackageInfo();
		info.packageName = s2p;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = s2p;
		info.applicationInfo.targetSdkVersion = 22;
		info.applicationInfo.dataDir = Files.createTempDirectory(s2p).toString();
		shadowOf(app.getPackageManager()).installPackage(info);
		// Installing the package alone is not enough: the mapping needs a token in its FL
		// preferences, and a blank one such as a single space does not count.
		assertFalse(helper.isS2PMappingDone());
		Context other = app.createPackageContext(s2p, 0);
		other.getSharedPreferences("FL", Context.MODE_PRIVATE).edit().putString("token", " ").commit();
		assertFalse(helper.isS2PMappingDone());
		other.getSharedPreferences("FL", Context.MODE_PRIVATE).edit().putString("token", "t0k").commit();
		assertTrue(helper.isS2PMappingDone());

		// The activity is started from the application context, so the intent needs
		// FLAG_ACTIVITY_NEW_TASK, which the last assert checks.
		helper.startS2PGPSetup("com.example.game", "Game");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(helper.S2P_GP_ACTION, started.getAction());
		assertEquals("com.example.game", started.getStringExtra(S2PHelper.PACKAGE));
		assertEquals("Game", started.getStringExtra("title"));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void messagesRoundTripThroughTheirReaders() {
		// Both flag values are tried so that each reader is seen to return the flag and not a
		// constant. The force-launch flag belongs only to hide messages, and the forced flag only
		// to delete messages.
		for (boolean flag : new boolean[] {true, false}) {
			Message hide = delivered(S2PHelper.getPackageHideMessage("a.hide", flag));
			assertEquals(S2PHelper.HIDE_PACKAGE, hide.what);
			assertEquals("a.hide", S2PHelper.getPackageFromMessage(hide));
			assertEquals(flag, S2PHelper.needToForceLaunch(hide));
			assertFalse(S2PHelper.getIsForcedFromMessage(hide));

			Message delete = delivered(S2PHelper.getPackageDeleteMessage("a.delete", flag));
			assertEquals(S2PHelper.DELETE_PACKAGE, delete.what);
			assertEquals("a.delete", S2PHelper.getPackageFromMessage(delete));
			assertEquals(flag, S2PHelper.getIsForcedFromMessage(delete));
			assertFalse(S2PHelper.needToForceLaunch(delete));
		}
		Message show = delivered(S2PHelper.getPackageShowMessage("a.show"));
		assertEquals(S2PHelper.SHOW_PACKAGE, show.what);
		assertEquals("a.show", S2PHelper.getPackageFromMessage(show));
		assertFalse(S2PHelper.needToForceLaunch(show) || S2PHelper.getIsForcedFromMessage(show));
		// A message with no data gives a null package rather than throwing.
		assertNull(S2PHelper.getPackageFromMessage(Message.obtain()));
	}
}
