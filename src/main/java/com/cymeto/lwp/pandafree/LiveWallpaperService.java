/*
 * Runs an animated panda scene as an Android live wallpaper, where the user can tap the panda or
 * drop food for it. Each engine redraws the scene on a Handler loop while it is visible. Every
 * frame it first moves the feeding steps forward, then paints the layers from back to front, then
 * schedules the next frame. After that it may start a random action or end the current one. State
 * fields on the engine hold the panda's posture, the current action and the feeding stage. Touch
 * taps and preference changes also change this state. The sprite objects share their canvas size
 * through ObjekParent.
 */
package com.cymeto.lwp.pandafree;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.Toast;

/**
 * Hands out one NekoEngine per wallpaper instance. All of them share the static lwpHandler for
 * frame scheduling.
 */
public class LiveWallpaperService extends WallpaperService {

	/**
	 * Name of the private SharedPreferences file that holds the touch and food-stock display
	 * flags.
	 */
	public static final String SHARED_PREFS_NAME = "nekoSettings";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// Each engine loads its own bitmaps and sprites, so a preview and the live wallpaper do
		// not share scene state.
		return new NekoEngine();
	}

	/**
	 * Holds the whole scene and drives it. nekoRun is the single frame step, and the lifecycle
	 * callbacks, taps and preference changes only change fields that nekoRun then reads.
	 */
	class NekoEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Starts at -1 so that the first preference pass sees a different theme and loads and
		 * scales every bitmap.
		 */
		int theme = -1;
		boolean responTouch = true, adaObjekTerbang = false, showFoodStock = true, showFoodStockWarning = true;
		Bitmap bgbambu, background, gambarOrang, fgdepan, bgtanahbawah, bgtanahatas;
		Canvas canvas = null;
		SurfaceHolder surfaceHolder;
		/**
		 * Frame delay in milliseconds. The integer division gives 166 ms, which is about six
		 * frames per second.
		 */
		long mStartRunnable, updateRate = 1000 / 6;
		int width = 0, height = 0;
		ObjekUtama orang;
		ObjekMakanan makanan;
		ObjekTerbangNonTouch snow1, snow2, snow3, snow4, snow5, snow6, snow7, snow8, awan1, awan2, awan3, zzz;
		ObjekTerbang kupu1, kupu2, kupu3;
		float posisiYbgtanahbawah, posisiYbgtanahatas, posisiYfgdepan, posisiYbgbambu, posisiXteks, posisiYteks, posisiYzzz,
				shiftY = 0f, densityLayar, shiftYdepan = 0f;
		BitmapFactory.Options options = new BitmapFactory.Options();
		Paint paintFont = new Paint(), paintFontStroke = new Paint();
		/**
		 * panda_state picks the posture family (0, 1 or 2) used for the idle loop and for random
		 * actions. foodStock stays between 0 and 5.
		 */
		byte panda_state = 0, foodStock = 5;

		private SharedPreferences myPrefs;

		/**
		 * runnableInterval is the number of seconds before tick returns the panda to idle, and 0
		 * means tick is not called at all. intervalAksiRandom is the number of idle seconds before
		 * a random action starts.
		 */
		long runnableInterval = 0, cekRunnableInterval = 0,
				intervalAksiRandom = 5, cekIntervalAksiRandom = 0, mStartAksiRandom,
				lastFoodStockUp;
		boolean onAksiRandom = false, onFeeding = false, onDropping = false, onNotice = false,
				onChasing = false, onEating = false, showMakanan = false, showZZZ = false;

		/**
		 * There is one generator per posture for the action draw, plus one per posture for the
		 * two-way posture-change draw.
		 */
		Acak randRandomState0 = new Acak((byte) 5);
		Acak randRandomState1 = new Acak((byte) 5);
		Acak randRandomState2 = new Acak((byte) 5);
		Acak randBaringBerdiri = new Acak((byte) 2);
		Acak randDudukBerdiri = new Acak((byte) 2);
		Acak randDudukBaring = new Acak((byte) 2);

		/**
		 * Field initializers run before the constructor body, so the label is read through the
		 * service's resources while the engine is being built.
		 */
		String strKalimatFoodStock = getResources().getString(R.string.foodStock);
		String strFoodStock = strKalimatFoodStock + ": " + foodStock;

		NekoEngine() {
			// With inScaled false, bitmaps decode at their stored pixel size and are not scaled
			// for screen density. The code then scales them itself.
			options.inScaled = false;

			// These are the display sizes used before any surface exists. onSurfaceChanged later
			// replaces them with the real surface size.
			height = getResources().getDisplayMetrics().heightPixels;
			width = getResources().getDisplayMetrics().widthPixels;
			densityLayar = getResources().getDisplayMetrics().density;

			// The sprite objects must exist before the preference pass, because
			// onSharedPreferenceChanged configures the snow and kupu sprites.
			prepareObjects();

			myPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			myPrefs.registerOnSharedPreferenceChangeListener(this);
			// Calling the listener once by hand applies the stored settings and loads the theme
			// bitmaps at startup.
			onSharedPreferenceChanged(myPrefs, null);

			// food stock text font
			paintFont.setColor(Color.WHITE);
			paintFont.setTextSize(15 * densityLayar);
			paintFont.setAntiAlias(true);
			paintFont.setStyle(Paint.Style.FILL);

			paintFontStroke.setColor(Color.BLACK);
			paintFontStroke.setTextSize(15 * densityLayar);
			paintFontStroke.setAntiAlias(true);
			paintFontStroke.setStyle(Paint.Style.STROKE);
			// The stroke paint is drawn first and the fill paint second, so the food-stock text
			// gets a black outline under white letters.
			paintFontStroke.setStrokeWidth(2 * densityLayar);

			posisiXteks = 20 * densityLayar;
			posisiYteks = 50 * densityLayar;

			// Starts the idle clock, so the first random action can begin only after
			// intervalAksiRandom seconds of frames.
			mStartAksiRandom = SystemClock.uptimeMillis();

			// Uses elapsedRealtime, which keeps counting during deep sleep, so food stock refills
			// in real time even while the device sleeps.
			lastFoodStockUp = SystemClock.elapsedRealtime();
		}

		void prepareObjects() {
			// Publishes the canvas size to the sprite classes before any sprite is constructed.
			ObjekParent.canvasWidth = width;
			ObjekParent.canvasHeight = height;

			makanan = new ObjekMakanan(getApplicationContext());

			// The position values are passed as they stand; how they map to pixels is decided by
			// ObjekUtama.
			orang = new ObjekUtama(getApplicationContext()
					, 50f // posisiX
					, 85 // posisiY
			);

			snow1 = new ObjekTerbangNonTouch(getApplicationContext(), 50, 0);
			snow2 = new ObjekTerbangNonTouch(getApplicationContext(), 30, 0);
			snow3 = new ObjekTerbangNonTouch(getApplicationContext(), 60, 15);
			snow4 = new ObjekTerbangNonTouch(getApplicationContext(), 90, 20);
			snow5 = new ObjekTerbangNonTouch(getApplicationContext(), 10, 35);
			snow6 = new ObjekTerbangNonTouch(getApplicationContext(), 80, 10);
			snow7 = new ObjekTerbangNonTouch(getApplicationContext(), 20, 50);
			snow8 = new ObjekTerbangNonTouch(getApplicationContext(), 70, 55);
			awan1 = new ObjekTerbangNonTouch(getApplicationContext(), 40, 10);
			awan2 = new ObjekTerbangNonTouch(getApplicationContext(), 90, 20);
			awan3 = new ObjekTerbangNonTouch(getApplicationContext(), 10, 30);
			kupu1 = new ObjekTerbang(getApplicationContext(), -20, 30, 0, 8);
			kupu2 = new ObjekTerbang(getApplicationContext(), 120, 50, 5, 8);
			kupu3 = new ObjekTerbang(getApplicationContext(), -20, 70, 10, 8);
			zzz = new ObjekTerbangNonTouch(getApplicationContext(), 40, 10);

			setGambarAwan();
			setGambarMakanan();
			setGambarZZZ();

			// Math.random() * 3 truncated to an int is 0, 1 or 2, so the panda starts in a random
			// posture.
			panda_state = (byte) (Math.random() * 3);
			setGambarObjekUtama();
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// All three flags are read again on every change. The theme reload below runs only
			// when the theme number changes.
			responTouch = prefs.getBoolean("touch", true);
			setTouchEventsEnabled(responTouch);
			showFoodStock = prefs.getBoolean("showFoodStock", true);
			showFoodStockWarning = prefs.getBoolean("showFoodStockWarning", true);
			// The theme number is fixed, so the block below runs only on the first call, when
			// theme is still -1.
			int themeBaru = 2;

			if (themeBaru != theme) {
				theme = themeBaru;
				// The order matters here. setTheme loads the bitmaps, which the scaling steps then
				// resize, and setPosisiBitmap reads the scaled heights.
				setTheme();
				scaleBackground(width, height);
				scaleEnvironment();
				setPosisiBitmap();
				setGambarSalju();
				setGambarKupu();
			}
		}

		/**
		 * The frame list repeats entries so that some images stay on screen for several frames.
		 * There are 15 frames in all.
		 */
		void setGambarZZZ() {
			int listGambar[] = { R.drawable.zzz1, R.drawable.zzz1, R.drawable.zzz1
					, R.drawable.zzz2
					, R.drawable.zzz2, R.drawable.zzz2
					, R.drawable.zzz3
					, R.drawable.zzz3, R.drawable.zzz3
					, R.drawable.zzz2, R.drawable.zzz2, R.drawable.zzz2
					, R.drawable.zzz3, R.drawable.zzz3, R.drawable.zzz3 };

			zzz.updateList(listGambar, -1, false, false);
		}

		/**
		 * Five frame lists are shared among eight sprites. Each sprite gets its own step pair, so
		 * sprites with the same images still drift at different speeds.
		 */
		void setGambarSalju() {
			int listGambar1[] = { R.drawable.dandelion1, R.drawable.dandelion2
					, R.drawable.dandelion3, R.drawable.dandelion2 };
			int listGambar2[] = { R.drawable.dandelion4, R.drawable.dandelion4
					, R.drawable.dandelion5, R.drawable.dandelion5 };
			int listGambar3[] = { R.drawable.dandelion3, R.drawable.dandelion2
					, R.drawable.dandelion1, R.drawable.dandelion1
					, R.drawable.dandelion2, R.drawable.dandelion2 };
			int listGambar4[] = { R.drawable.dandelion2, R.drawable.dandelion3
					, R.drawable.dandelion2, R.drawable.dandelion1 };
			int listGambar5[] = { R.drawable.dandelion6, R.drawable.dandelion6
					, R.drawable.dandelion7, R.drawable.dandelion7 };

			snow1.updateList(listGambar1, -1, true, true);
			snow2.updateList(listGambar2, -1, true, true);
			snow3.updateList(listGambar3, -1, true, true);
			snow4.updateList(listGambar4, -1, true, true);
			snow5.updateList(listGambar5, -1, true, true);
			snow6.updateList(listGambar5, -1, true, true);
			snow7.updateList(listGambar2, -1, true, true);
			snow8.updateList(listGambar3, -1, true, true);

			snow1.setStep(16, 12);
			snow2.setStep(20, 14);
			snow3.setStep(15, 10);
			snow4.setStep(18, 14);
			snow5.setStep(20, 9);
			snow6.setStep(15, 14);
			snow7.setStep(25, 14);
			snow8.setStep(20, 10);

			// Every drifting sprite is limited to the full screen width and starts with both
			// direction flags false.
			snow1.batasAtas = 0f;
			snow1.batasKanan = width;
			snow1.batasKiri = 0f;
			snow1.arahBawah = false;
			snow1.arahKiri = false;

			snow2.batasAtas = 0f;
			snow2.batasKanan = width;
			snow2.batasKiri = 0f;
			snow2.arahBawah = false;
			snow2.arahKiri = false;

			snow3.batasAtas = 0f;
			snow3.batasKanan = width;
			snow3.batasKiri = 0f;
			snow3.arahBawah = false;
			snow3.arahKiri = false;

			snow4.batasAtas = 0f;
			snow4.batasKanan = width;
			snow4.batasKiri = 0f;
			snow4.arahBawah = false;
			snow4.arahKiri = false;

			snow5.batasAtas = 0f;
			snow5.batasKanan = width;
			snow5.batasKiri = 0f;
			snow5.arahBawah = false;
			snow5.arahKiri = false;

			snow6.batasAtas = 0f;
			snow6.batasKanan = width;
			snow6.batasKiri = 0f;
			snow6.arahBawah = false;
			snow6.arahKiri = false;

			snow7.batasAtas = 0f;
			snow7.batasKanan = width;
			snow7.batasKiri = 0f;
			snow7.arahBawah = false;
			snow7.arahKiri = false;

			snow8.batasAtas = 0f;
			snow8.batasKanan = width;
			snow8.batasKiri = 0f;
			snow8.arahBawah = false;
			snow8.arahKiri = false;
		}

		/**
		 * The same pair of frames is used for all three kupu sprites, with a separate list for
		 * facing right. kupu2 starts with arahKiri set, unlike the other two.
		 */
		void setGambarKupu() {
			int listGambar[] = { R.drawable.lebah1, R.drawable.lebah2 };
			int listGambarKanan[] = { R.drawable.lebah_r1, R.drawable.lebah_r2 };

			kupu1.updateList(listGambar, -1, false, false);
			kupu1.updateListKanan(listGambarKanan);
			kupu1.setStep(18, 2);
			kupu1.arahKiri = false;

			kupu2.updateList(listGambar, -1, false, false);
			kupu2.updateListKanan(listGambarKanan);
			kupu2.setStep(22, 2);
			kupu2.arahKiri = true;

			kupu3.updateList(listGambar, -1, false, false);
			kupu3.updateListKanan(listGambarKanan);
			kupu3.setStep(19, 3);
			kupu3.arahKiri = false;

			// nekoRun and onSurfaceChanged handle the kupu sprites only once this flag is true.
			adaObjekTerbang = true;
		}

		void setGambarAwan() {
			int listAwan1[] = { R.drawable.awan1 };
			awan1.updateList(listAwan1, -1, true, false);
			// The three clouds move at 0.25, 0.5 and 1 units per step, so the layers drift apart
			// at different speeds.
			awan1.setStep(0.25f, 0);
			awan1.batasKiri = 0f;
			awan1.batasKanan = width;

			int listAwan2[] = { R.drawable.awan2 };
			awan2.updateList(listAwan2, -1, true, false);
			awan2.setStep(0.5f, 0);
			awan2.batasKiri = 0f;
			awan2.batasKanan = width;

			int listAwan3[] = { R.drawable.awan3 };
			awan3.updateList(listAwan3, -1, true, false);
			awan3.setStep(1f, 0);
			awan3.batasKiri = 0f;
			awan3.batasKanan = width;
		}

		void setGambarMakanan() {
			int listGambar[] = { R.drawable.makanan_bambu };
			makanan.updateList(R.drawable.makanan_bambu, listGambar);
		}

		void setPosisiYMakanan() {
			// Rests the food so that its bottom lines up with the panda's bottom edge. The landing
			// check in cekFeeding uses the same line.
			makanan.posisiY = orang.posisiY + orang.height - makanan.height;
		}

		void setPosisiYOrang() {
			// The panda stands three quarters of the lower ground layer's height above the bottom.
			// For example, a height of 1920 and a ground layer 412 tall give a baseline of 1920 -
			// 309 = 1611.
			float baseY = height - 0.75f * bgtanahbawah.getHeight() ;
			orang.posisiY = baseY - orang.height;
			// The zzz sprite is placed 20% of the panda's height below its top.
			posisiYzzz = orang.posisiY + 0.2f * orang.height;
		}

		/**
		 * Puts the panda back into the idle loop for its posture and clears the current action. It
		 * does nothing while feeding, so tick and taps cannot overwrite the feeding animations.
		 */
		void setGambarObjekUtama() {

			if (!onFeeding) {

				if (panda_state == 0) {

					// Most frames repeat so the idle pose holds still, with a few alternate frames
					// mixed in. The list has 29 entries.
					int listGambar[] = { R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring1
							, R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring2
							, R.drawable.p_baring1 , R.drawable.p_baring2 , R.drawable.p_baring1 , R.drawable.p_baring1
							, R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring1
							, R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring1
							, R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring1
							, R.drawable.p_baring2 , R.drawable.p_baring1 , R.drawable.p_baring1 , R.drawable.p_baring1
							, R.drawable.p_baring1 , R.drawable.p_baring1 };
					orang.updateList(listGambar, -1, false, false);
					orang.setStep(0, 0);
					// The touch area is given as fractions of the sprite, and each posture uses a
					// different box for orang.touch.
					orang.setTouchArea(0.2f, 0.8f, 0.5f, 1f);
				}
				else if (panda_state == 1) {

					int listGambar[] = { R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk1
							, R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk2
							, R.drawable.p_duduk1 , R.drawable.p_duduk2 , R.drawable.p_duduk1 , R.drawable.p_duduk1
							, R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk1
							, R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk1
							, R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk1
							, R.drawable.p_duduk2 , R.drawable.p_duduk1 , R.drawable.p_duduk1 , R.drawable.p_duduk1
							, R.drawable.p_duduk1 , R.drawable.p_duduk1 };
					orang.updateList(listGambar, -1, false, false);
					orang.setStep(0, 0);
					orang.setTouchArea(0.3f, 0.7f, 0.4f, 1f);
				}
				else {

					int listGambar[] = { R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1
							, R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri2
							, R.drawable.p_berdiri1 , R.drawable.p_berdiri2 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1
							, R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1
							, R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1
							, R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1
							, R.drawable.p_berdiri2 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1 , R.drawable.p_berdiri1
							, R.drawable.p_berdiri1 , R.drawable.p_berdiri1 };
					orang.updateList(listGambar, -1, false, false);
					orang.setStep(0, 0);
					orang.setTouchArea(0.3f, 0.7f, 0.3f, 1f);
				}

				// runnableInterval 0 stops tick from running, and resetting mStartAksiRandom
				// starts a new idle period before the next random action.
				onAksiRandom = false;
				showZZZ = false;
				runnableInterval = 0;
				mStartAksiRandom = SystemClock.uptimeMillis();
			}
		}

		/**
		 * A tap on the panda while zzz is showing returns it to idle. Any other tap on the panda
		 * starts a random action.
		 */
		void setGambarAksi() {

			if (showZZZ) {

				setGambarObjekUtama();
			}
			else {

				setAksiRandom();
			}
		}

		/**
		 * Chooses and starts an action for the current posture. Values 0 to 3 from that posture's
		 * Acak pick a specific animation, and any other value changes the posture. Posture changes
		 * set panda_state right away, so the idle loop that tick later restores already matches
		 * the new posture.
		 */
		void setAksiRandom() {

			// Refilling food here means that long idle stretches are counted even when no feeding
			// tap happens.
			cekFoodStockUp();
			onAksiRandom = true;
			// Ten seconds is the default limit for an action. The sleep branches replace it with
			// their own random limit.
			runnableInterval = 10;
			byte rand = -1, randState;

			if (panda_state == 0) { // baring

				rand = randRandomState0.next();

				if (rand == 0) {  // baring tidur

					int listGambar[] = { R.drawable.p_baring_tidur1, R.drawable.p_baring_tidur1, R.drawable.p_baring_tidur1, R.drawable.p_baring_tidur1, R.drawable.p_baring_tidur2, R.drawable.p_baring_tidur2, R.drawable.p_baring_tidur2, R.drawable.p_baring_tidur2, R.drawable.p_baring_tidur1, R.drawable.p_baring_tidur1, R.drawable.p_baring_tidur1 };
					orang.updateList(listGambar, -1, false, false);
					orang.onStopWait = false;
					orang.setStep(0, 0);

					showZZZ = true;
					// (int)(Math.random() * 14 + 1) gives 1 to 14, so the sleep lasts 15 to 210
					// seconds in steps of 15; a limit of 0 would stop tick and never end it.
					runnableInterval = (int) (Math.random() * 14 + 1) * 15;
				}
				else if (rand == 1) { // baring ekor gerak

					int listGambar[] = { R.drawable.p_baring1, R.drawable.p_baring_buntut1 };
					orang.updateList(listGambar, 4, false, false);
					orang.onStopWait = false;
					orang.setStep(0, 0);

					showZZZ = false;
				}
				else if (rand == 2) { // baring gerak

					int listGambar[] = { R.drawable.p_baring1, R.drawable.p_baring_gerak1, R.drawable.p_baring_gerak2, R.drawable.p_baring_gerak2, R.drawable.p_baring_gerak2, R.drawable.p_baring_gerak2, R.drawable.p_baring_gerak2, R.drawable.p_baring_gerak2, R.drawable.p_baring_gerak1, R.drawable.p_baring1 };
					orang.updateList(listGambar, 0, false, false);
					orang.onStopWait = false;
					orang.setStep(0, 0);

					showZZZ = false;
				}
				else if (rand == 3) { // baring 2 tangan

					int listGambar[] = { R.drawable.p_baring_tangan1, R.drawable.p_baring_tangan2 };
					orang.updateList(listGambar, 4, false, false);
					orang.onStopWait = false;
					orang.setStep(0, 0);

					showZZZ = false;
				}
				else { // baring -> duduk atau berdiri

					// randDudukBerdiri's result picks between moving to state 1 and going on
					// through state 1 to state 2.
					randState = randDudukBerdiri.next();

					if (randState == 0) { // baring -> duduk

						int listGambar[] = { R.drawable.p_baring_ke_duduk };
						orang.updateList(listGambar, 0, false, false);
						orang.onStopWait = false;
						orang.setStep(0, 0);
						panda_state = 1;
					}
					else { // baring -> duduk -> berdiri

						int listGambar[] = { R.drawable.p_baring_ke_duduk, R.drawable.p_duduk1,
								R.drawable.p_duduk_ke_berdiri1, R.drawable.p_duduk_ke_berdiri2 };
						orang.updateList(listGambar, 0, false, false);
						orang.onStopWait = false;
						orang.setStep(0, 0);
						panda_state = 2;
					}

					showZZZ = false;
				}
			}
			else if (panda_state == 1) { // duduk

				rand = randRandomState1.next();

				if (rand == 0) { // duduk tidur

					int listGambar[] = { R.drawable.p_duduk_tidur1, R.drawable.p_duduk_tidur1, R.drawable.p_duduk_tidur1, R.drawable.p_duduk_tidur1, R.drawable.p_duduk_tidur2, R.drawable.p_duduk_tidur2, R.drawable.p_duduk_tidur2, R.drawable.p_duduk_tidur2, R.drawable.p_duduk_tidur1, R.drawable.p_duduk_tidur1, R.drawable.p_duduk_tidur1 };
					orang.updateList(listGambar, -1, false, false);
					orang.onStopWait = false;
					orang.setStep(0, 0);

					showZZZ = true;
					runnableInterval = (int) (Math.random() * 14 + 1) * 15;

				}
				else if (rand == 1) { // duduk wave

					int listGambar[] = { R.drawable.p_duduk_wave1, R.drawable.p_duduk_wave2
							, R.drawable.p_duduk_wave3, R.drawable.p_duduk_wave2, R.drawable.p_duduk_wave3
							, R.drawable.p_duduk_wave2, R.drawable.p_duduk_wave3, R.drawable.p_duduk_wave2
							, R.drawable.p_duduk_wave3, R.drawable.p_duduk_wave2, R.drawable.p_duduk_wave3 };
					orang.updateList(listGambar, 0, false, false);
					orang.onStopWait = false;
					orang.setStep(0, 0);

					showZZZ = false;
				}
				else if (rand == 2) { // duduk guling

					int listGambar[] = { R.drawable.p_guling1, R.drawable.p_guling2
							, R.drawable.p_guling3, R.drawable.p_guling4, R.drawable.p_guling5 };
					// This is the only state-1 action that moves the panda sideways, with a step
					// of 8. It also gets a right-facing frame list for when arahKiri is false.
					orang.updateList(listGambar, 1, false, false);
					int listGambarKanan[] = { R.drawable.p_guling5, R.drawable.p_guling4
							, R.drawable.p_guling3, R.drawable.p_guling2, R.drawable.p_guling1 };
					orang.updateListKanan(listGambarKanan);
					orang.onStopWait = false;
					orang.setStep(8, 0);

					showZZZ = false;
				}
				else if (rand == 3) { // duduk goyang

					// Half the time it plays the long action below. Otherwise it calls itself
					// again for a new draw from the same posture's generator.
					if (Math.random() < 0.5) { // duduk goyang tangan

						int listGambar[] = { R.drawable.p_duduk_iklan1, R.drawable.p_duduk_iklan2
								, R.drawable.p_duduk_iklan3, R.drawable.p_duduk_iklan4
								, R.drawable.p_duduk_iklan3, R.drawable.p_duduk_iklan4
								, R.drawable.p_duduk_iklan3, R.drawable.p_duduk_iklan4
								, R.drawable.p_duduk_iklan3, R.drawable.p_duduk_iklan4
								, R.drawable.p_duduk_iklan3, R.drawable.p_duduk_iklan4
								, R.drawable.p_duduk_iklan3, R.drawable.p_duduk_iklan4
								, R.drawable.p_duduk_iklan3, R.drawable.p_duduk_iklan4
								, R.drawable.p_duduk_iklan3, R.drawable.p_duduk_iklan4 };
						orang.updateList(listGambar, 0, false, false);
						orang.onStopWait = false;
						orang.setStep(0, 0);

						showZZZ = false;

					}
					else { // ulang

						// The nested call sets its own fields and mStartRunnable. The outer call
						// then sets mStartRunnable again after it returns.
						setAksiRandom();
					}
				}
				else { // duduk -> baring atau berdiri

					// Both results leave posture 1, moving either to state 0 or to state 2.
					randState = randBaringBerdiri.next();

					if (randState == 0) { // duduk -> baring

						// The same single transition frame is used as for the opposite change.
						int listGambar[] = { R.drawable.p_baring_ke_duduk };
						orang.updateList(listGambar, 0, false, false);
						orang.onStopWait = false;
						orang.setStep(0, 0);
						panda_state = 0;
					}
					else { // duduk -> berdiri

						int listGambar[] = { R.drawable.p_duduk_ke_berdiri1, R.drawable.p_duduk_ke_berdiri2 };
						orang.updateList(listGambar, 0, false, false);
						orang.onStopWait = false;
						orang.setStep(0, 0);
						panda_state = 2;
					}

					showZZZ = false;
				}
			}
			else { // berdiri

				rand = randRandomState2.next();

				if (rand == 0) { // berdiri tidur

					int listGambar[] = { R.drawable.p_berdiri_tidur1, R.drawable.p_berdiri_tidur1, R.drawable.p_berdiri_tidur1, R.drawable.p_berdiri_tidur1, R.drawable.p_berdiri_tidur2, R.drawable.p_berdiri_tidur2, R.drawable.p_berdiri_tidur2, R.drawable.p_berdiri_tidur2, R.drawable.p_berdiri_tidur1, R.drawable.p_berdiri_tidur1, R.drawable.p_berdiri_tidur1 };
					orang.updateList(listGambar, -1, false, false);
					orang.onStopWait = false;
					orang.setStep(0, 0);

					showZZZ = true;
					runnableInterval = (int) (Math.random() * 14 + 1) * 15;
				}
				else if (rand == 1) { // berdiri wave

					int listGambar[] = { R.drawable.p_berdiri_wave1, R.drawable.p_berdiri_wave2 };
					orang.updateList(listGambar, 2, false, false);
					orang.onStopWait = false;
					orang.setStep(0, 0);

					showZZZ = false;
				}
				else if (rand == 2) { // berdiri happy

					int listGambar[] = { R.drawable.p_berdiri_happy2, R.drawable.p_berdiri_happy1
							, R.drawable.p_berdiri_happy2, R.drawable.p_berdiri_happy3 };
					orang.updateList(listGambar, 1, false, false);
					int listGambarKanan[] = { R.drawable.p_berdiri_happy2, R.drawable.p_berdiri_happy3
							, R.drawable.p_berdiri_happy2, R.drawable.p_berdiri_happy1 };
					orang.updateListKanan(listGambarKanan);
					orang.onStopWait = false;
					orang.setStep(0, 0);

					showZZZ = false;
				}
				else if (rand == 3) { // berdiri goyang

					if (Math.random() < 0.5) { // berdiri goyang tangan

						int listGambar[] = { R.drawable.p_berdiri_iklan1, R.drawable.p_berdiri_iklan2
								, R.drawable.p_berdiri_iklan3, R.drawable.p_berdiri_iklan4
								, R.drawable.p_berdiri_iklan3, R.drawable.p_berdiri_iklan4
								, R.drawable.p_berdiri_iklan3, R.drawable.p_berdiri_iklan4
								, R.drawable.p_berdiri_iklan3, R.drawable.p_berdiri_iklan4
								, R.drawable.p_berdiri_iklan3, R.drawable.p_berdiri_iklan4
								, R.drawable.p_berdiri_iklan3, R.drawable.p_berdiri_iklan4
								, R.drawable.p_berdiri_iklan3, R.drawable.p_berdiri_iklan4
								, R.drawable.p_berdiri_iklan3, R.drawable.p_berdiri_iklan4 };
						orang.updateList(listGambar, 0, false, false);
						orang.onStopWait = false;
						orang.setStep(0, 0);

						showZZZ = false;
					}
					else { // ulang

						setAksiRandom();
					}
				}
				else { // berdiri -> duduk atau baring

					randState = randDudukBaring.next();

					if (randState == 0) { // berdiri -> duduk

						// The transition frames are played in reverse order of the state-1 to
						// state-2 change.
						int listGambar[] = { R.drawable.p_duduk_ke_berdiri2, R.drawable.p_duduk_ke_berdiri1 };
						orang.updateList(listGambar, 0, false, false);
						orang.onStopWait = false;
						orang.setStep(0, 0);
						panda_state = 1;
					}
					else { // berdiri -> duduk -> baring

						int listGambar[] = { R.drawable.p_duduk_ke_berdiri2, R.drawable.p_duduk_ke_berdiri1,
								R.drawable.p_duduk1, R.drawable.p_baring_ke_duduk };
						orang.updateList(listGambar, 0, false, false);
						orang.onStopWait = false;
						orang.setStep(0, 0);

						panda_state = 0;
					}

					showZZZ = false;
				}
			}

			// Starts the action clock that tick compares with runnableInterval.
			mStartRunnable = SystemClock.uptimeMillis();
		}

		/**
		 * Decodes the background at full size. After each OutOfMemoryError it doubles inSampleSize
		 * (1, 2, 4 and so on) and tries again, so the loop only ends once a decode succeeds.
		 */
		void setBackground() {
			// background
			options.inSampleSize = 1;

			// The loop is needed because a failed decode leaves background null, and the while
			// condition checks exactly that.
			do {
				try {
					background = BitmapFactory.decodeResource(getResources(), R.raw.background2,
							options);
				}
				catch (OutOfMemoryError e) {
					options.inSampleSize *= 2;
					background = null;
				}
			}
			while (background == null);
		}

		/**
		 * Loads every scenery layer with the same retry-on-memory-error loop. inSampleSize is set
		 * back to 1 before each layer, because the shared options would otherwise keep the last
		 * reduction.
		 */
		void setTheme() {
			setBackground();

			// gambar bambu
			options.inSampleSize = 1;
			do {
				try {
					bgbambu = BitmapFactory.decodeResource(getResources(), R.raw.bgbambu1, options);
				}
				catch (OutOfMemoryError e) {
					options.inSampleSize *= 2;
					bgbambu = null;
				}
			}
			while (bgbambu == null);

			// bg tanah bawah
			options.inSampleSize = 1;
			do {
				try {
					bgtanahbawah = BitmapFactory.decodeResource(getResources(), R.raw.bgtanah2bawah,
							options);
				}
				catch (OutOfMemoryError e) {
					options.inSampleSize *= 2;
					bgtanahbawah = null;
				}
			}
			while (bgtanahbawah == null);

			// bgtanah atas
			options.inSampleSize = 1;
			do {
				try {
					bgtanahatas = BitmapFactory.decodeResource(getResources(), R.raw.bgtanah2atas,
							options);
				}
				catch (OutOfMemoryError e) {
					options.inSampleSize *= 2;
					bgtanahatas = null;
				}
			}
			while (bgtanahatas == null);

			// foreground terdepan
			options.inSampleSize = 1;
			do {
				try {
					fgdepan = BitmapFactory.decodeResource(getResources(), R.raw.fg2, options);
				}
				catch (OutOfMemoryError e) {
					options.inSampleSize *= 2;
					fgdepan = null;
				}
			}
			while (fgdepan == null);
		}

		/**
		 * Every layer is anchored to the bottom of the surface by its own height. shiftY pushes
		 * the ground layers and bgbambu down in landscape, and shiftYdepan does the same for the
		 * foreground.
		 */
		void setPosisiBitmap() {

			// bgtanah bawah
			posisiYbgtanahbawah = height - bgtanahbawah.getHeight() + shiftY;

			// bgtanah atas
			posisiYbgtanahatas = posisiYbgtanahbawah - bgtanahatas.getHeight();

			// fg depan
			posisiYfgdepan = height - fgdepan.getHeight() + shiftYdepan;

			// bg bambu
			posisiYbgbambu = height - bgbambu.getHeight() + shiftY;
		}

		/**
		 * Adds one food per full three hours since the last refill, with a maximum of 5. For
		 * example, 7 hours gives 7 / 3 = 2, and a stock of 4 becomes 6 and is then capped at 5.
		 * The refill time is reset to now, so the hour left over is not carried forward.
		 */
		void cekFoodStockUp() {

			// up food stock 1 tiap 3 jam
			byte bykStock = (byte) (((SystemClock.elapsedRealtime() - lastFoodStockUp) / 1000 / 60 / 60) / 3);

			if (bykStock > 0) {

				foodStock += bykStock;

				// maksimal 5
				if (foodStock > 5) {
					foodStock = 5;
				}

				// The label is rebuilt only when the stock changes, so nekoRun can draw the stored
				// string every frame.
				strFoodStock = strKalimatFoodStock + ": " + foodStock;
				lastFoodStockUp = SystemClock.elapsedRealtime();
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

		}

		@Override
		public void onDestroy() {

			super.onDestroy();

			// Stops any pending frame, so the runnable cannot draw after the engine is torn down,
			// and stops a torn-down engine from reacting to later settings changes.
			lwpHandler.removeCallbacks(lwpRunnable);
			myPrefs.unregisterOnSharedPreferenceChangeListener(this);

			// Only a preview engine frees its bitmaps and stops the service. Any exception during
			// this cleanup is ignored.
			if (isPreview()) {
				try {
					background.recycle();
					gambarOrang.recycle();
					bgbambu.recycle();
					bgtanahbawah.recycle();
					bgtanahatas.recycle();
					fgdepan.recycle();
					background = null;
					gambarOrang = null;
					bgbambu = null;
					bgtanahbawah = null;
					bgtanahatas = null;
					fgdepan = null;
					stopSelf();

					System.gc();
				}
				catch (Exception e) {
				}
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {

			super.onVisibilityChanged(visible);

			if (visible) {
				// Refills food for the time spent hidden. It then restarts the idle clock, so
				// being hidden does not set off a random action at once.
				cekFoodStockUp();
				mStartAksiRandom = SystemClock.uptimeMillis();
				// Draws one frame immediately, and that frame posts the next ones while the
				// wallpaper stays visible.
				nekoRun();
			}
			else {

				lwpHandler.removeCallbacks(lwpRunnable);
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {

			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {

			super.onSurfaceDestroyed(holder);

			// Frames need a surface to lock, so the loop stops when the surface goes away.
			lwpHandler.removeCallbacks(lwpRunnable);
		}

		/**
		 * Turns the panda left and rolls it back toward the screen. The panda is reset to idle
		 * when the rolling stops or after 15 seconds.
		 */
		void objekBalikLayar() {

			orang.arahKiri = true;

			onAksiRandom = true;
			runnableInterval = 15;

			// The loop count comes from the distance between the panda and a quarter of the screen
			// width, divided by 25 times stepFactor. For example, posisiX 1500, width 1080 and
			// stepFactor 1 give (1500 - 270) / 25 = 49.
			int loopJ = (int) ((orang.posisiX - 0.25f * width) / (25 * orang.stepFactor));

			int listGambar[] = { R.drawable.p_guling1, R.drawable.p_guling2
					, R.drawable.p_guling3, R.drawable.p_guling4, R.drawable.p_guling5 };
			orang.updateList(listGambar, loopJ - 1, false, false);

			int listGambarKanan[] = { R.drawable.p_guling5, R.drawable.p_guling4
					, R.drawable.p_guling3, R.drawable.p_guling2, R.drawable.p_guling1 };
			orang.updateListKanan(listGambarKanan);

			orang.onStopWait = false;
			orang.setStep(5, 0);

			mStartRunnable = SystemClock.uptimeMillis();

			// Restarts the idle clock, so a random action cannot start while the panda is still
			// rolling back.
			mStartAksiRandom = SystemClock.uptimeMillis();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			// In landscape the ground layers move down by 20% of the lower ground layer's height.
			// The foreground moves a further 30% of its own height.
			if (width > height) {

				shiftY = 0.2f * bgtanahbawah.getHeight();

				// fg depan
				shiftYdepan = shiftY + (float) (0.3 * (fgdepan.getHeight()));
			}
			else {
				shiftY = 0;
				shiftYdepan = 0;

				// In portrait, if the panda's centre is now beyond the right edge, it rolls back
				// into view and is set to state 1.
				if ((orang.posisiX + 0.5f * orang.width) > width) {

					objekBalikLayar();
					panda_state = 1;
				}
			}

			// This compares the new width with the old field before that field is overwritten. The
			// background is decoded again because scaleBackground leaves a cropped copy that
			// cannot be rescaled for a new width.
			if (this.width != width) {

				setBackground();

				scaleBackground(width, height);

				snow1.updateCanvas();
				snow2.updateCanvas();
				snow3.updateCanvas();
				snow4.updateCanvas();
				snow5.updateCanvas();
				snow6.updateCanvas();
				snow7.updateCanvas();
				snow8.updateCanvas();
				awan1.updateCanvas();
				awan2.updateCanvas();
				awan3.updateCanvas();

				if (adaObjekTerbang) {
					kupu1.updateCanvas();
					kupu2.updateCanvas();
					kupu3.updateCanvas();
				}

				// The shared canvas size is updated only after the sprites' updateCanvas calls.
				ObjekParent.canvasWidth = width;
				ObjekParent.canvasHeight = height;
			}

			this.width = width;
			this.height = height;
			// Keeps the panda's right limit at the current surface width.
			orang.batasKanan = this.width;
			setPosisiYOrang();
			setPosisiBitmap();

			// Food that has already landed is re-seated on the panda's new bottom line.
			if (onFeeding) {

				setPosisiYMakanan();
			}
		}

		@Override
		public Bundle onCommand(String action, final int xx, final int yy, int zz, Bundle extras,
								boolean resultRequested) {

			// Only plain taps are handled, and only when touch is enabled. The method always
			// returns null.
			if (action.equals(WallpaperManager.COMMAND_TAP)) {

				if (responTouch) {

					// The panda is drawn shiftY lower than its posisiY, so the tap is moved up by
					// the same amount before the hit test.
					final int y = (int) (yy - shiftY);

					if (orang.touch(xx, y)) { // klik area orang

						if (!onFeeding) {

							setGambarAksi();
						}
					}
					// klik luar area orang
					else {
						if (foodStock > 0) {

							// A second tap while food is already in play does nothing, so only one
							// food item is ever active.
							if (!onFeeding) {

								onFeeding = true;
								onDropping = true;
								showMakanan = true;
								showZZZ = false;
								onAksiRandom = false;
								runnableInterval = 0;
								// Centres the food on the tap, makes it fall with a step of 250,
								// and stops any action or sleep in progress.
								makanan.posisiX = xx - makanan.width * 0.5f;
								// y is without shiftY, since drawing adds shiftY to the food as
								// it does to the panda.
								makanan.posisiY = y - makanan.height * 0.5f;
								makanan.setStep(250);

								// cek posisiX orang dan makanan
								if ((makanan.posisiX + makanan.width * 0.5f) < (orang.posisiX + orang.width
										* 0.5f)) {

									orang.arahKiri = true;
								}
								else {
									orang.arahKiri = false;
								}
							}
						}
						else if (showFoodStockWarning) {

							// Minutes left until the next refill, counted from 180. For example,
							// 45 minutes after the last refill gives 135.
							int menit = 180 - (int) ((SystemClock.elapsedRealtime() - lastFoodStockUp) / 1000 / 60);

							Toast.makeText(getApplicationContext(),
									"Wait till next food stock up on "
											+ menit
											+ " minutes later", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}

			return null;
		}

		/**
		 * Portrait scales the background to a height-by-height square and keeps the left
		 * width-by-height region. Landscape scales it to a width-by-width square and keeps the
		 * bottom height rows. For example, 1920×1080 gives a 1920 square cropped from y 840.
		 */
		void scaleBackground(int width, int height) {
			// scale background agar sama lebar dengan lebar layar
			if (height > width) {
				background = Bitmap.createScaledBitmap(background, height, height, false);
				background = Bitmap.createBitmap(background, 0, 0, width, height);
			}
			else {
				background = Bitmap.createScaledBitmap(background, width, width, false);
				background = Bitmap.createBitmap(background, 0, background.getHeight() - height, width,
						height);
			}
		}

		/**
		 * Resizes the layers while keeping their aspect ratio, using integer arithmetic. Portrait
		 * uses height plus 48 dp as the target width for the ground layers and as the target
		 * height for bgbambu. Landscape uses the screen width for both. For example, a height of
		 * 1920 at density 3 gives 2064, and a 1000×200 ground layer becomes 2064×412.
		 */
		void scaleEnvironment() {

			// resize bg sesuai ukuran layar
			int bglandHeight = bgtanahbawah.getHeight(), bglandWidth = bgtanahbawah.getWidth(),
					bgjamurHeight = bgtanahatas.getHeight(), bgjamurWidth = bgtanahatas.getWidth(),
					fgrumputHeight = fgdepan.getHeight(), fgrumputWidth = fgdepan.getWidth(),
					bgbambuHeight = bgbambu.getHeight(), bgbambuWidth = bgbambu.getWidth();

			// This reads the width and height fields, not values passed in, so those fields must
			// already hold the size the layers are meant for.
			if (height > width) { // fixed panjang

				int height2 = (height + (int) (48 * getResources().getDisplayMetrics().density));
				bgtanahbawah = Bitmap.createScaledBitmap(bgtanahbawah, height2, ((bglandHeight * height2) / bglandWidth), false);
				bgtanahatas = Bitmap.createScaledBitmap(bgtanahatas, height2, ((bgjamurHeight * height2) / bgjamurWidth), false);
				fgdepan = Bitmap.createScaledBitmap(fgdepan, height2, ((fgrumputHeight * height2) / fgrumputWidth), false);
				bgbambu = Bitmap.createScaledBitmap(bgbambu, ((bgbambuWidth * height2) / bgbambuHeight), height2, false);
			}
			else {
				bgtanahbawah = Bitmap.createScaledBitmap(bgtanahbawah, width,
						((width * bglandHeight) / bglandWidth), false);
				bgtanahatas = Bitmap.createScaledBitmap(bgtanahatas, width,
						((width * bgjamurHeight) / bgjamurWidth), false);
				fgdepan = Bitmap.createScaledBitmap(fgdepan, width,
						((width * fgrumputHeight) / fgrumputWidth), false);
				bgbambu = Bitmap.createScaledBitmap(bgbambu, (width * bgbambuWidth) / bgbambuHeight,
						width, false);
			}
		}

		/**
		 * Moves feeding forward one stage per frame, in this order: onDropping, then onNotice,
		 * then onChasing or onEating, then done. Exactly one stage flag is acted on in each call.
		 */
		void cekFeeding() {

			// panda ngamati makanan yang jatoh
			if (onDropping) {

				// The food lands when two more steps would take it past its rest line. It is then
				// snapped onto that line, so it never falls below the panda's bottom edge.
				if (makanan.posisiY + makanan.stepY
						+ makanan.stepY > orang.posisiY + orang.height - makanan.height) {
					makanan.setStep(0);
					makanan.posisiY = orang.posisiY + orang.height - makanan.height;

					onDropping = false;
					onNotice = true;
					showMakanan = true;

					// posisi makanan terjangkau lihat
					if (makanan.posisiX + makanan.width * 0.5f > orang.posisiX + 0.3f * orang.width
							&& makanan.posisiX + makanan.width * 0.5f < orang.posisiX + 0.7f * orang.width) {

						if (panda_state == 0) { // baring

							int listGambar[] = { R.drawable.p_baring1 };
							orang.updateList(listGambar, 2, false, false);
						}
						else if (panda_state == 1) { // duduk

							int listGambar[] = { R.drawable.p_duduk1 };
							orang.updateList(listGambar, 2, false, false);
						}
						else if (panda_state == 2) { // berdiri

							int listGambar[] = { R.drawable.p_berdiri1 };
							orang.updateList(listGambar, 2, false, false);
						}

						orang.setStep(0, 0);
					}
					// posisi makanan terjauh lihat tengok
					else {
						if (panda_state == 0) { // baring

							int listGambar[] = { R.drawable.p_baring1 };
							orang.updateList(listGambar, 3, false, false);
						}
						else if (panda_state == 1) { // duduk

							int listGambar[] = { R.drawable.p_duduk_lihat1, R.drawable.p_duduk_lihat2,
									R.drawable.p_duduk_lihat1, R.drawable.p_duduk_lihat2, R.drawable.p_duduk_lihat2 };
							orang.updateList(listGambar, 0, false, false);
							int listGambarKanan[] = { R.drawable.p_duduk_lihat_r1,
									R.drawable.p_duduk_lihat_r2, R.drawable.p_duduk_lihat_r1,
									R.drawable.p_duduk_lihat_r2, R.drawable.p_duduk_lihat_r2 };
							orang.updateListKanan(listGambarKanan);
						}
						else if (panda_state == 2) { // berdiri

							int listGambar[] = { R.drawable.p_berdiri_lihat1, R.drawable.p_berdiri_lihat2,
									R.drawable.p_berdiri_lihat1, R.drawable.p_berdiri_lihat2,
									R.drawable.p_berdiri_lihat2 };
							orang.updateList(listGambar, 0, false, false);
							int listGambarKanan[] = { R.drawable.p_berdiri_lihat_r1,
									R.drawable.p_berdiri_lihat_r2, R.drawable.p_berdiri_lihat_r1,
									R.drawable.p_berdiri_lihat_r2, R.drawable.p_berdiri_lihat_r2 };
							orang.updateListKanan(listGambarKanan);
						}

						orang.setStep(0, 0);
					}
				}
			}

			// makanan mendarat
			else if (onNotice) {

				// panda udah ngamati makanan
				if (orang.stop) {

					onNotice = false;

					// posisi makanan terjangkau
					if (makanan.posisiX + makanan.width * 0.5f > orang.posisiX + 0.3f * orang.width
							&& makanan.posisiX + makanan.width * 0.5f < orang.posisiX + 0.7f * orang.width) {

						int listGambar[] = { R.drawable.p_makan1, R.drawable.p_makan2,
								R.drawable.p_makan3, R.drawable.p_makan4, R.drawable.p_makan5,
								R.drawable.p_makan6, R.drawable.p_makan7, R.drawable.p_makan8,
								R.drawable.p_makan8 };
						orang.updateList(listGambar, 0, false, false);

						showMakanan = false; // makanan disembunyikan

						makanan.dimakan = true;

						orang.setStep(0, 0);

						onEating = true;
					}
					// posisi makanan terjauh, panda goler-goler ke makanan
					else {
						onChasing = true;
						showMakanan = true;

						// goler-goler

						int listGambar[] = { R.drawable.p_guling1, R.drawable.p_guling2,
								R.drawable.p_guling3, R.drawable.p_guling4, R.drawable.p_guling5 };
						orang.updateList(listGambar, -1, false, false);
						int listGambarKanan[] = { R.drawable.p_guling5, R.drawable.p_guling4,
								R.drawable.p_guling3, R.drawable.p_guling2, R.drawable.p_guling1 };
						orang.updateListKanan(listGambarKanan);

						orang.setStep(6, 0);

						// While chasing, the panda's limits extend one panda width past each edge
						// so it can roll partly off screen. They are restored after eating.
						orang.batasKiri = 0 - orang.width;
						orang.batasKanan = width + orang.width;
					}
				}
			}

			// panda guling ke makanan
			else if (onChasing) {

				boolean ok = false;

				// panda udah ketemu makanan
				if (orang.arahKiri) {

					if (orang.posisiX + 0.4f * orang.width < makanan.posisiX + makanan.width * 0.5f) {
						orang.posisiX = makanan.posisiX + makanan.width * 0.5f - orang.width * 0.5f;
						ok = true;
					}
				}
				else {
					if (orang.posisiX + 0.6f * orang.width > makanan.posisiX + makanan.width * 0.5f) {
						orang.posisiX = makanan.posisiX + makanan.width * 0.5f - orang.width * 0.5f;
						ok = true;
					}
				}

				if (ok) { // dekat makanan

					onChasing = false;

					int listGambar[] = { R.drawable.p_makan1, R.drawable.p_makan2, R.drawable.p_makan3,
							R.drawable.p_makan4, R.drawable.p_makan5, R.drawable.p_makan6,
							R.drawable.p_makan7, R.drawable.p_makan8, R.drawable.p_makan8 };
					orang.updateList(listGambar, 0, false, false);

					showMakanan = false;
					makanan.dimakan = true;

					orang.setStep(0, 0);

					onEating = true;
				}
			}

			// panda lagi makan
			else if (onEating) {

				// Feeding ends when the eating animation stops. The panda is left in state 1 with
				// its limits restored and one food used up, and the stock never goes below 0.
				if (orang.stop) {

					onEating = false;
					onFeeding = false;

					orang.batasKiri = 0f;
					orang.batasKanan = width;
					panda_state = 1;

					makanan.stopMakan();
					showMakanan = false; // stop animasi makan

					foodStock--;
					if (foodStock < 0) {
						foodStock = 0;
					}

					strFoodStock = strKalimatFoodStock + ": " + foodStock;

					// If eating left the panda's centre beyond the right edge, it rolls back;
					// otherwise it goes straight to idle.
					if ((orang.posisiX + orang.width * 0.5f) > width) {

						objekBalikLayar();
					}
					else {
						setGambarObjekUtama();
					}
				}
			}
		}

		/**
		 * One frame. It moves feeding forward, draws every layer, schedules the next frame, then
		 * checks the idle and action timers. Because the rescheduling happens here, the loop keeps
		 * running only as long as each frame posts the next.
		 */
		void nekoRun() {

			if (onFeeding) {

				cekFeeding();
			}

			surfaceHolder = getSurfaceHolder();

			try {

				// lockCanvas can return null, for example when no surface is ready. In that case
				// nothing is drawn, but the frame is still rescheduled below.
				canvas = surfaceHolder.lockCanvas();

				// gambar

				if (canvas != null) {

					canvas.drawBitmap(background, 0f, 0f, null);

					// gambarOrang is reused as a scratch bitmap, decoded from each sprite's
					// current frame resource just before that sprite is drawn.
					gambarOrang = BitmapFactory.decodeResource(getResources(), awan1.retrievePNG());
					canvas.drawBitmap(gambarOrang, awan1.posisiX, awan1.posisiY, null);

					gambarOrang = BitmapFactory.decodeResource(getResources(), awan2.retrievePNG());
					canvas.drawBitmap(gambarOrang, awan2.posisiX, awan2.posisiY, null);

					gambarOrang = BitmapFactory.decodeResource(getResources(), awan3.retrievePNG());
					canvas.drawBitmap(gambarOrang, awan3.posisiX, awan3.posisiY, null);

					canvas.drawBitmap(bgbambu, 0f, posisiYbgbambu, null);

					canvas.drawBitmap(bgtanahbawah, 0f, posisiYbgtanahbawah, null);

					canvas.drawBitmap(bgtanahatas, 0f, posisiYbgtanahatas, null);

					// snow2, 3, 5, 6 and 8 are drawn before the panda, so they pass behind it.
					// snow1, 4 and 7 are drawn after it, so they pass in front.
					gambarOrang = BitmapFactory.decodeResource(getResources(), snow2.retrievePNG());
					canvas.drawBitmap(gambarOrang, snow2.posisiX, snow2.posisiY, null);

					gambarOrang = BitmapFactory.decodeResource(getResources(), snow3.retrievePNG());
					canvas.drawBitmap(gambarOrang, snow3.posisiX, snow3.posisiY, null);

					gambarOrang = BitmapFactory.decodeResource(getResources(), snow5.retrievePNG());
					canvas.drawBitmap(gambarOrang, snow5.posisiX, snow5.posisiY, null);

					gambarOrang = BitmapFactory.decodeResource(getResources(), snow6.retrievePNG());
					canvas.drawBitmap(gambarOrang, snow6.posisiX, snow6.posisiY, null);

					gambarOrang = BitmapFactory.decodeResource(getResources(), snow8.retrievePNG());
					canvas.drawBitmap(gambarOrang, snow8.posisiX, snow8.posisiY, null);

					gambarOrang = BitmapFactory
							.decodeResource(getResources(), orang.retrievePNG());
					// The panda and the food get shiftY added when drawn, which keeps them on the
					// ground layers after those move down in landscape.
					canvas.drawBitmap(gambarOrang, orang.posisiX, orang.posisiY + shiftY, null);

					if (showZZZ) {
						gambarOrang = BitmapFactory.decodeResource(getResources(), zzz.retrievePNG());
						// The zzz sprite is offset from the panda's x by zzz's own width, and its
						// y was worked out in setPosisiYOrang.
						canvas.drawBitmap(gambarOrang, orang.posisiX + zzz.width, posisiYzzz, null);
					}

					if (showMakanan) {
						gambarOrang = BitmapFactory.decodeResource(getResources(),
								makanan.retrievePNG());
						canvas.drawBitmap(gambarOrang, makanan.posisiX, makanan.posisiY + shiftY,
								null);
					}

					gambarOrang = BitmapFactory.decodeResource(getResources(), snow1.retrievePNG());
					canvas.drawBitmap(gambarOrang, snow1.posisiX, snow1.posisiY, null);

					gambarOrang = BitmapFactory.decodeResource(getResources(), snow4.retrievePNG());
					canvas.drawBitmap(gambarOrang, snow4.posisiX, snow4.posisiY, null);

					gambarOrang = BitmapFactory.decodeResource(getResources(), snow7.retrievePNG());
					canvas.drawBitmap(gambarOrang, snow7.posisiX, snow7.posisiY, null);

					if (adaObjekTerbang) {
						// A hidden kupu sprite is ticked instead of drawn, so it can move forward
						// and come back into view.
						if (kupu1.isVisible) {
							gambarOrang = BitmapFactory.decodeResource(getResources(),
									kupu1.retrievePNG());
							canvas.drawBitmap(gambarOrang, kupu1.posisiX, kupu1.posisiY, null);
						}
						else {
							kupu1.tick();
						}

						if (kupu2.isVisible) {
							gambarOrang = BitmapFactory.decodeResource(getResources(),
									kupu2.retrievePNG());
							canvas.drawBitmap(gambarOrang, kupu2.posisiX, kupu2.posisiY, null);
						}
						else {
							kupu2.tick();
						}

						if (kupu3.isVisible) {
							gambarOrang = BitmapFactory.decodeResource(getResources(),
									kupu3.retrievePNG());
							canvas.drawBitmap(gambarOrang, kupu3.posisiX, kupu3.posisiY, null);
						}
						else {
							kupu3.tick();
						}
					}

					// The foreground layer is drawn last among the bitmaps, so it covers
					// everything behind it except the food-stock text.
					canvas.drawBitmap(fgdepan, 0f, posisiYfgdepan, null);

					if (showFoodStock) {
						canvas.drawText(strFoodStock, posisiXteks, posisiYteks, paintFontStroke);
						canvas.drawText(strFoodStock, posisiXteks, posisiYteks, paintFont);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {

				// The canvas is posted even if drawing threw an exception, so the surface is never
				// left locked.
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}

			// schedule the next frame, only while the wallpaper is visible
			lwpHandler.removeCallbacks(lwpRunnable);
			if (isVisible()) {
				lwpHandler.postDelayed(lwpRunnable, updateRate);
			}

			// Whole seconds since idle began. Because the test uses a strict greater-than against
			// 5, an action starts after at least 6 full seconds, and never during an action or
			// during feeding.
			cekIntervalAksiRandom = (SystemClock.uptimeMillis() - mStartAksiRandom) / 1000;

			if (cekIntervalAksiRandom > intervalAksiRandom && !onAksiRandom && !onFeeding) {
				setAksiRandom();
			}

			// Only actions with a nonzero time limit are checked for ending.
			if (runnableInterval != 0) {

				tick();
			}
		}

		/**
		 * Ends the current action and returns to idle once its time limit has passed, or once
		 * orang reports stop while onStopWait is false.
		 */
		void tick() {

			// seconds since the current action started
			cekRunnableInterval = (SystemClock.uptimeMillis() - mStartRunnable) / 1000;

			if ((cekRunnableInterval > runnableInterval)
					|| (orang.stop && !orang.onStopWait)) {

				setGambarObjekUtama();
			}
		}

		/**
		 * Each engine has its own runnable, so removeCallbacks on the shared handler cancels only
		 * that engine's frames.
		 */
		private final Runnable lwpRunnable = new Runnable() {

			@Override
			public void run() {
				nekoRun();
			}
		};
	}

	/**
	 * This single static Handler is shared by every engine. It only delays and runs each engine's
	 * lwpRunnable.
	 */
	static final Handler lwpHandler = new Handler();
}
