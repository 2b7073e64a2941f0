/*
 * Opens the settings screen beside a running engine and clicks each of its first three rows in
 * turn. After each click it checks that the engine now acts differently: the food stock text is no
 * longer drawn, a tap with no food shows no toast, and a tap no longer starts a feeding.
 */
package com.cymeto.lwp.pandafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {

	static void click(LiveWallpaperSettings settings, int position) {
		// Clicks the row at the given position of the preference list, which toggles that row's
		// box.
		settings.getListView().performItemClick(null, position, position);
	}

	@Test
	public void eachBoxChangesWhatTheRunningEngineDoes() {
		WallpaperHost host = WallpaperHost.start(480, 800);
		LiveWallpaperSettings settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
		// Runs whatever the activity has posted to the main looper before any row is clicked.
		shadowOf(Looper.getMainLooper()).idle();

		click(settings, 1); // show food stock
		assertFalse(host.frame().contains("text:"));

		// The stock is emptied so that the tap below would otherwise show the warning toast.
		host.engine.foodStock = 0;
		click(settings, 2); // food stock warning
		host.tap(20, 100);
		assertEquals(0, ShadowToast.shownToastCount());

		// The stock is refilled so that a tap left on would start a feeding.
		host.engine.foodStock = 5;
		click(settings, 0); // touch
		host.tap(20, 100);
		assertFalse(host.engine.onFeeding);
	}
}
