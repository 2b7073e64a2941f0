/*
 * Runs the engine under Robolectric through WallpaperHost and checks its frame timing, the panda's
 * idle actions, taps, feeding, food refills, rotation and teardown. Each frame is read back as the
 * text WallpaperHost builds from the shadow canvas, so the helpers count or parse bitmap names in
 * that text. Time moves only through host.run and the helpers that call it, so each expected count
 * follows from the lengths run. Tests set engine fields such as panda_state, foodStock, daftar and
 * runnableInterval directly, to fix choices the engine would otherwise make at random or over
 * hours.
 */
package com.cymeto.lwp.pandafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * What the engine does, driven through WallpaperHost as the wallpaper system drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	/**
	 * Counts the times part occurs in text, as pieces minus one; the -1 limit keeps trailing empty
	 * pieces, so "xa" split on "a" gives two pieces and a count of 1, not 0.
	 */
	static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	/**
	 * Each frame draws the background once, so counting it counts the frames run in the given
	 * time.
	 */
	static int framesIn(WallpaperHost host, long millis) {
		return count(host.drawnIn(millis), "raw/background2");
	}

	/** Returns what the frames drew until the feeding ended. */
	static String feeding(WallpaperHost host) {
		StringBuilder frames = new StringBuilder();
		// The cap of 120 frames ends the loop even if the feeding never ends.
		for (int i = 0; i < 120 && host.engine.onFeeding; i++) {
			frames.append(host.frame()).append('\n');
		}
		return frames.toString();
	}

	static int foodY(String frame) {
		// Takes the y from the "makanan_bambu at (x,y)" entry; passing the frame as the message
		// shows the whole frame if it is missing.
		Matcher at = Pattern.compile("makanan_bambu at \\(-?\\d+,(-?\\d+)\\)").matcher(frame);
		assertTrue(frame, at.find());
		return Integer.parseInt(at.group(1));
	}

	/** Hides the wallpaper for the given minutes and shows it again. */
	static void away(WallpaperHost host, long minutes) {
		host.show(false);
		// Minutes become milliseconds: 45 minutes runs the looper for 2,700,000 ms.
		host.run(minutes * 60 * 1000);
		host.show(true);
	}

	/** A lying panda whose posture's draw always gives the action numbered so. */
	static WallpaperHost lyingPanda(byte action) {
		WallpaperHost host = WallpaperHost.start(480, 800);
		host.engine.panda_state = 0;
		host.engine.setGambarObjekUtama();
		// With all five entries the same, every draw gives this action, whatever order the draws
		// take.
		host.engine.randRandomState0.daftar = new byte[] { action, action, action, action, action };
		return host;
	}

	@Test
	public void startLoadsTheSceneAndTheFirstFrameDrawsEveryLayer() {
		String first = WallpaperHost.start(480, 800).drawn();
		for (String layer : new String[] { "raw/background2", "drawable/awan1 ", "drawable/awan2 ",
				"drawable/awan3 ", "raw/bgbambu1", "raw/bgtanah2bawah", "raw/bgtanah2atas", "drawable/p_",
				"raw/fg2", "text: Food stock: 5" }) {
			assertTrue(layer, first.contains(layer));
		}
		// Eight dandelions are drawn, so the count must be exactly 8 and not just present.
		assertEquals(8, count(first, "drawable/dandelion"));
	}

	@Test
	public void framesRunAboutEvery166MsWhileVisibleAndStopWhenHiddenOrTheSurfaceGoes() {
		WallpaperHost host = WallpaperHost.start(480, 800);
		// Six frames in a second puts the interval at about 166 ms.
		assertEquals(6, framesIn(host, 1000));
		host.show(false);
		assertEquals(0, framesIn(host, 1000));
		host.show(true);
		// The surface goes while the wallpaper is still shown, so the zero count comes from the
		// surface alone.
		host.engine.onSurfaceDestroyed(host.holder);
		assertEquals(0, framesIn(host, 1000));
	}

	@Test
	public void anIdlePandaActsAfterFiveSecondsAndTheActionEndsBackInIdle() {
		WallpaperHost host = lyingPanda((byte) 1); // the tail: 5 passes of 2 frames
		LiveWallpaperService.NekoEngine engine = host.engine;
		host.run(5900);
		// At 5.9 s the panda is still idle; by 6.2 s its action has started.
		assertFalse(engine.onAksiRandom);
		host.run(300);
		assertTrue(engine.onAksiRandom);
		host.frame();
		// The second frame of the action already shows the tail posture.
		assertTrue(host.frame().contains("p_baring_buntut1"));
		// the animation stops before the 10 s limit
		host.run(1700);
		assertFalse(engine.onAksiRandom);

		// sleep loops, so only its time limit ends it
		engine.randRandomState0.daftar = new byte[] { 0, 0, 0, 0, 0 };
		// Sleep is action 0; after 6.2 s the panda is asleep and the zzz is shown.
		host.run(6200);
		assertTrue(engine.showZZZ);
		engine.runnableInterval = 15; // pins the sleep's random limit
		host.run(15000);
		// After 15 s the sleep goes on; it has ended one second later.
		assertTrue(engine.showZZZ);
		host.run(1000);
		assertFalse(engine.showZZZ);
		assertFalse(engine.onAksiRandom);
		// a limit of 0 would leave tick off and the sleep endless; 300 draws of 15 meet it
		for (int i = 0; i < 300; i++) {
			// Each call draws a new limit, and each draw must stay above 0.
			engine.setAksiRandom();
			assertTrue(engine.runnableInterval > 0);
		}
	}

	@Test
	public void aTapOnThePandaStartsAnActionAndWakesASleepingOne() {
		WallpaperHost host = lyingPanda((byte) 0); // sleep
		LiveWallpaperService.NekoEngine engine = host.engine;
		// Aims at the panda's middle across and three quarters down its height, inside its box.
		int x = (int) (engine.orang.posisiX + engine.orang.width / 2);
		int y = (int) (engine.orang.posisiY + engine.orang.height * 0.75f);
		host.tap(x, y);
		assertTrue(engine.onAksiRandom);
		assertTrue(host.frame().contains("drawable/zzz"));
		// A second tap on the sleeping panda ends the sleep and takes the zzz away.
		host.tap(x, y);
		assertFalse(engine.onAksiRandom);
		assertFalse(host.frame().contains("drawable/zzz"));
	}

	@Test
	public void foodFallsAndThePandaEatsItWhereItLandsOrRollsToItFirst() {
		WallpaperHost host = WallpaperHost.start(480, 800);
		ObjekUtama panda = host.engine.orang;
		// Food dropped above the panda's centre lands within its reach.
		host.tap((int) (panda.posisiX + panda.width / 2), 100);
		// Two frames in a row show the food lower down, since y grows downward.
		assertTrue(foodY(host.frame()) < foodY(host.frame()));
		String inReach = feeding(host);
		assertTrue(inReach.contains("p_makan8"));
		assertFalse(inReach.contains("p_guling"));
		// Eating one piece takes the stock from 5 to 4.
		assertEquals(4, host.engine.foodStock);
		assertTrue(host.frame().contains("text: Food stock: 4"));

		// A tap near the left edge drops food away from the panda.
		host.tap(20, 100);
		String far = feeding(host);
		// The rolling frames must appear, and must come before the first eating frame.
		assertTrue(far.indexOf("p_guling") >= 0 && far.indexOf("p_guling") < far.indexOf("p_makan1"));
		assertTrue(far.contains("p_makan8"));
		assertTrue(host.frame().contains("text: Food stock: 3"));
	}

	@Test
	public void aTapWithNoFoodToastsTheMinutesToTheNextRefill() {
		WallpaperHost host = WallpaperHost.start(480, 800);
		host.engine.foodStock = 0;
		// Three hours are 180 minutes; after 45 of them the toast reports 180 - 45 = 135 minutes
		// to go.
		away(host, 45);
		host.tap(20, 100);
		assertFalse(host.engine.onFeeding);
		assertEquals("Wait till next food stock up on 135 minutes later", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void foodRefillsOnePerFullThreeHoursUpToFiveWhenShownAgain() {
		WallpaperHost host = WallpaperHost.start(480, 800);
		LiveWallpaperService.NekoEngine engine = host.engine;
		engine.foodStock = 1;
		// 179 minutes are one short of a full three hours, so the stock stays at 1.
		away(host, 179);
		assertEquals(1, engine.foodStock);
		away(host, 1);
		assertEquals(2, engine.foodStock);
		assertTrue(host.frame().contains("text: Food stock: 2"));
		// the time left over after a refill is not carried forward
		away(host, 5 * 60 + 59);
		assertEquals(3, engine.foodStock);
		away(host, 1);
		assertEquals(3, engine.foodStock);
		// 900 minutes are five full periods, but the stock stops at 5.
		away(host, 15 * 60);
		assertEquals(5, engine.foodStock);
	}

	@Test
	public void rotationMovesTheGroundAndRescalesAndThePandaRollsBackIntoView() {
		WallpaperHost host = WallpaperHost.start(480, 800);
		LiveWallpaperService.NekoEngine engine = host.engine;
		float cloudX = engine.awan1.posisiX;
		int ground = engine.bgtanahbawah.getHeight();
		engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, 800, 480);
		// In landscape the ground's top sits at 80% of its height above the bottom: a 200-pixel
		// ground on a 480 height starts at 320.
		assertEquals(480 - 0.8f * ground, engine.posisiYbgtanahbawah, 0.01f);
		// Cloud x is scaled by new width over old: 120 becomes 120 * 800 / 480 = 200.
		assertEquals(cloudX * 800 / 480, engine.awan1.posisiX, 0.01f);
		assertTrue(host.frame().contains("with width 800 and height 480"));

		// 600 lies past the right edge once the width goes back to 480.
		engine.orang.posisiX = 600;
		engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, 480, 800);
		// In portrait the ground's bottom meets the surface's bottom at 800.
		assertEquals(0, engine.posisiYbgtanahbawah + ground - 800, 0.01f);
		assertTrue(host.frame().contains("p_guling"));
		host.run(8000);
		// After 8 s the panda's centre is back inside the 480 width and its action has ended.
		assertTrue(engine.orang.posisiX + engine.orang.width / 2 <= 480);
		assertFalse(engine.onAksiRandom);
	}

	@Test
	public void destroyingAPreviewEngineFreesItsBitmapsAndStopsTheService() {
		WallpaperHost live = WallpaperHost.start(480, 800);
		Bitmap kept = live.engine.background;
		live.stop();
		// A live engine keeps its bitmaps on destroy and leaves the service running.
		assertFalse(kept.isRecycled());
		assertFalse(shadowOf(live.service).isStoppedBySelf());

		// The flag is static and makes every engine report itself a preview, so the finally block
		// clears it for the other tests.
		WallpaperHost.ShadowEngine.preview = true;
		try {
			WallpaperHost preview = WallpaperHost.start(480, 800);
			Bitmap freed = preview.engine.background;
			preview.stop();
			assertTrue(freed.isRecycled());
			assertNull(preview.engine.background);
			assertTrue(shadowOf(preview.service).isStoppedBySelf());
		}
		finally {
			WallpaperHost.ShadowEngine.preview = false;
		}
	}
}
