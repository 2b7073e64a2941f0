/*
 * Checks each sprite class on its own: wrapping and bouncing at the canvas edges, how a finite
 * animation ends, when a bee appears and hides, and how food's eating frames end. Each test sets a
 * sprite up with updateList and setStep, steps it with retrievePNG or tick, and then reads its
 * position, direction and flags.
 */
package com.cymeto.lwp.pandafree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sprite rules that the scene rests on, on a 480x800 canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjekTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void canvas() {
		// The canvas size is static and shared by every sprite, so it is set again before each
		// test.
		ObjekParent.canvasWidth = 480;
		ObjekParent.canvasHeight = 800;
	}

	@Test
	public void spritesWrapWhenLoopingAndBounceOtherwise() {
		ObjekTerbangNonTouch dandelion = new ObjekTerbangNonTouch(context, 50, 50);
		dandelion.updateList(new int[] { R.drawable.dandelion1 }, -1, true, true);
		dandelion.setStep(10, 0);
		dandelion.arahKiri = false;
		// One pixel past the right and bottom edges, moving right.
		dandelion.posisiX = 481;
		dandelion.posisiY = 801;
		dandelion.retrievePNG();
		// It wraps to one width left of the canvas and then moves a step, to -width + 10.
		assertEquals(-dandelion.width + dandelion.stepX, dandelion.posisiX, 0.01f);
		assertEquals(-dandelion.height, dandelion.posisiY, 0.01f);

		ObjekUtama panda = new ObjekUtama(context, 50, 50);
		panda.updateList(new int[] { R.drawable.p_guling1 }, -1, false, false);
		panda.setStep(8, 0);
		panda.posisiX = -1;
		panda.retrievePNG();
		assertFalse(panda.arahKiri);
		// Past the left edge the panda turns right and moves one step from -1.
		assertEquals(-1 + panda.stepX, panda.posisiX, 0.01f);
		panda.posisiX = 480 - panda.width + 1;
		panda.retrievePNG();
		assertTrue(panda.arahKiri);
	}

	@Test
	public void aFiniteAnimationHoldsItsLastFrameAndStopsThenHidesAndHaltsUnlessToldNot() {
		int[] frames = { R.drawable.p_duduk_wave1, R.drawable.p_duduk_wave2 };
		ObjekUtama panda = new ObjekUtama(context, 50, 50);
		panda.updateList(frames, 1, false, false);
		panda.setStep(1, 0);
		int[] shown = new int[5];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = panda.retrievePNG();
		}
		// With 1 here the two frames play twice, and the last frame is returned once more as the
		// animation stops.
		assertArrayEquals(new int[] { frames[0], frames[1], frames[0], frames[1], frames[1] }, shown);
		assertTrue(panda.stop);
		assertFalse(panda.isVisible);
		// A stopped sprite also loses its step.
		assertEquals(0, panda.stepX, 0);

		ObjekUtama told = new ObjekUtama(context, 50, 50);
		told.onStopMove = true;
		told.onStopVisible = true;
		told.updateList(frames, 0, false, false);
		told.setStep(1, 0);
		for (int i = 0; i < 3; i++) {
			told.retrievePNG();
		}
		assertTrue(told.stop);
		assertTrue(told.isVisible);
		// onStopMove and onStopVisible keep the stopped sprite visible, with its step back at
		// stepFactor.
		assertEquals(told.stepFactor, told.stepX, 0);
	}

	@Test
	public void aBeeStaysHiddenUntilItsIntervalPassesAndHidesAgainOffScreen() {
		ObjekTerbang bee = new ObjekTerbang(context, 50, 50, 1, 8);
		bee.updateList(new int[] { R.drawable.lebah1, R.drawable.lebah2 }, -1, false, false);
		bee.updateListKanan(new int[] { R.drawable.lebah_r1, R.drawable.lebah_r2 });
		bee.setStep(10, 0);
		// The first six ticks leave the bee hidden; the seventh shows it.
		for (int i = 0; i < 6; i++) {
			bee.tick();
			assertFalse(bee.isVisible);
		}
		bee.tick();
		assertTrue(bee.isVisible);
		// Moving right, it draws from the right-facing list.
		assertEquals(R.drawable.lebah_r1, bee.retrievePNG());
		bee.posisiX = 481;
		// Past the right edge the bee hides and turns to face left.
		bee.retrievePNG();
		assertFalse(bee.isVisible);
		assertTrue(bee.arahKiri);
	}

	@Test
	public void theFoodsEatingFramesPlayOnceAndHold() {
		ObjekMakanan food = new ObjekMakanan(context);
		food.updateList(R.drawable.makanan_bambu, new int[] { R.drawable.p_makan1, R.drawable.p_makan2 });
		food.dimakan = true;
		assertEquals(R.drawable.p_makan1, food.retrievePNG());
		assertEquals(R.drawable.p_makan2, food.retrievePNG());
		// The last eating frame has been shown, but stop is set only when the next call returns it
		// again.
		assertFalse(food.stop);
		assertEquals(R.drawable.p_makan2, food.retrievePNG());
		assertTrue(food.stop);
	}
}
