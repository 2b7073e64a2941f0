package com.cymeto.lwp.pandafree;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the Android wallpaper system under Robolectric, the project's host: it creates
 * LiveWallpaperService, asks it for an engine and calls the engine's callbacks in the system's
 * order, runs the main looper so that the engine's Handler posts its frames, and hands it taps.
 * Started by the README's command; the tests drive the engine through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	/**
	 * isPreview() reads state that only the system's attach sets, and attach can't run here; the
	 * host answers for it (robolectric.properties names this shadow).
	 */
	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		static boolean preview = false;

		@Implementation
		protected boolean isPreview() {
			return preview;
		}
	}

	LiveWallpaperService service;
	LiveWallpaperService.NekoEngine engine;
	SurfaceHolder holder;

	/**
	 * Creates the service and its engine on a display of the given size, gives the engine a
	 * surface of that size and shows it.
	 */
	static WallpaperHost start(int width, int height) {
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp");
		WallpaperHost host = new WallpaperHost();
		host.service = Robolectric.setupService(LiveWallpaperService.class);
		host.engine = (LiveWallpaperService.NekoEngine) host.service.onCreateEngine();
		host.holder = host.engine.getSurfaceHolder();
		host.engine.onCreate(host.holder);
		host.set("mDrawingAllowed", true);
		host.engine.onSurfaceCreated(host.holder);
		host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, width, height);
		host.show(true);
		return host;
	}

	void set(String field, boolean value) {
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, field, value);
	}

	void show(boolean visible) {
		set("mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	void tap(int x, int y) {
		engine.onCommand(WallpaperManager.COMMAND_TAP, x, y, 0, null, false);
	}

	/** Runs the main looper, and with it the clock, for the given time. */
	void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the next frame and returns what it drew. */
	String frame() {
		return drawnIn(engine.updateRate);
	}

	/** Runs the given time and returns what its frames drew. */
	String drawnIn(long millis) {
		shadowOf(engine.canvas).resetCanvasHistory();
		run(millis);
		return drawn();
	}

	/** What the canvas drew since its history was last reset: a line a bitmap, then the text. */
	String drawn() {
		ShadowCanvas canvas = shadowOf(engine.canvas);
		StringBuilder drawn = new StringBuilder(canvas.getDescription());
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			drawn.append("\ntext: ").append(canvas.getDrawnTextEvent(i).text);
		}
		return drawn.toString();
	}

	/** Hides the wallpaper, destroys its surface and then the engine, as the system does. */
	void stop() {
		show(false);
		set("mDrawingAllowed", false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
	}

	/**
	 * The start example: -Dsize=WIDTHxHEIGHT, -Dseconds=N and -Dtaps=x:y@second,... Once a
	 * simulated second it delivers that second's taps and prints what the next frame drew and any
	 * toast shown.
	 */
	@Test
	public void example() {
		String[] size = System.getProperty("size", "480x800").split("x");
		int seconds = Integer.parseInt(System.getProperty("seconds", "20"));
		String[] taps = System.getProperty("taps", "").split(",");
		WallpaperHost host = start(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		int toasts = 0;
		for (int second = 0; second < seconds; second++) {
			for (String tap : taps) {
				String[] parts = tap.split("[:@]");
				if (parts.length == 3 && Integer.parseInt(parts[2]) == second) {
					System.out.println("tap at " + parts[0] + "," + parts[1]);
					host.tap(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
				}
			}
			System.out.println("second " + second + ":\n" + host.frame());
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			host.run(1000 - host.engine.updateRate);
		}
		host.stop();
	}
}
