/*
 * Drives one running Processing sketch from JUnit by posting key events and waiting on its frame
 * counter, then checks the sketch's fields and the buffers it produced. A Recorder registered as
 * the sketch's "post" handler collects each distinct buffer object in arrival order, so tests can
 * compare what scrolled in against the cropped score images. The helpers start, press and frames
 * are how tests advance the sketch, and start resets the counter, tint and rate before each job's
 * key.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PApplet;
import processing.core.PImage;
import processing.event.KeyEvent;

// One sketch for the class, started as the program starts it. The title screen is seen only
// before the first key, so the tests run in name order: job1 first, the rules after the jobs.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Artikulation_PlayerTest {
	/**
	 * Set once in startSketch and read both by the tests and by the Recorder on the animation
	 * thread.
	 */
	static Artikulation_Player sketch;
	static Recorder recorder = new Recorder();

	// Called by the sketch after each draw(), on the animation thread: notes each new buffer in the order it arrives.
	public static class Recorder {
		/**
		 * Compares by identity, not equals, so equal-looking buffers are still recorded apart; it
		 * is never cleared, so a buffer seen before clear() is not recorded again.
		 */
		IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
		List<Artikulation_Player.BufferArea> arrived = new ArrayList<Artikulation_Player.BufferArea>();
		/**
		 * Volatile because tests poll it from the JUnit thread while post() writes it on the
		 * animation thread.
		 */
		volatile int bufferCount;

		/**
		 * Every element of sketch.buffers is cast to BufferArea, so any other element type throws
		 * here on the animation thread.
		 */
		public synchronized void post() {
			for (Object o : sketch.buffers) {
				if (seen.put(o, true) == null) {
					arrived.add((Artikulation_Player.BufferArea)o);
				}
			}
			bufferCount = sketch.buffers.size();
		}

		synchronized List<Artikulation_Player.BufferArea> arrived() {
			// Copies under the lock so callers can iterate while post() keeps appending.
			return new ArrayList<Artikulation_Player.BufferArea>(arrived);
		}

		synchronized void clear() {
			arrived.clear();
		}
	}

	@BeforeClass
	public static void startSketch() {
		sketch = new Artikulation_Player();
		PApplet.runSketch(new String[] { "Artikulation_Player" }, sketch);
		// A counted frame means setup() has finished before any test reads the sketch's fields.
		waitFor("setup()", () -> sketch.frameCount > 0);
		sketch.registerMethod("post", recorder);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 30 seconds; the condition is rechecked every 10 ms, and the assertion
		// fails the test once it is passed.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Rethrown unchecked so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
	}

	static void frames(int n) {
		// The target is fixed before waiting: with frameCount 40 and n 2 it waits for frame 42.
		int target = sketch.frameCount + n;
		waitFor(n + " frames", () -> sketch.frameCount >= target);
	}

	static void press(char key, int keyCode) {
		sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, keyCode));
		// Two frames give the queued event time to be handled and drawn before the caller checks.
		frames(2);
	}

	// Clears the strip with a key the sketch does not name, undoes any decay, then presses the key.
	static void start(char key, int keyCode) {
		press('x', 88);
		sketch.buffersGenerated = 0;
		frames(1);
		// 128 and 1.4 are the starting values the decay rule test expects to stay unchanged.
		sketch.tiltTint = 128;
		sketch.scrollRate = 1.4F;
		recorder.clear();
		press(key, keyCode);
	}

	/**
	 * Compares by identity, so -1 marks an image that is not one of the score images.
	 */
	static int artIndex(PImage image) {
		for (int i = 0; i < sketch.artikulationCropped.length; i++) {
			if (sketch.artikulationCropped[i] == image) {
				return i;
			}
		}
		return -1;
	}

	static void assertScoreInOrder(List<Artikulation_Player.BufferArea> arrived) {
		// The score has 21 images, and image i must arrive as buffer i.
		for (int i = 0; i < 21; i++) {
			assertEquals("buffer " + i, i, artIndex(arrived.get(i).displayImage));
		}
	}

	@Test
	public void job1TitleScreenAfterSetup() {
		assertFalse(sketch.isPlaying);
		assertFalse(sketch.isLooping());
		assertTrue(sketch.buffers.isEmpty());
		assertNotNull(sketch.textureImage);
		for (PImage art : sketch.artikulationCropped) {
			assertTrue(art != null && art.width > 0);
		}
		sketch.redraw(); // draw() paints the title, its key hints and the swatches under texture-small.png
		frames(1);
		assertFalse(sketch.isPlaying);
	}

	@Test
	public void job2SpacebarPlaysScoreThenGeneratedBuffers() {
		start(' ', 32);
		assertTrue(sketch.isPlaying && sketch.isLooping());
		Artikulation_Player.BufferArea first = recorder.arrived().get(0);
		PImage art = sketch.artikulationCropped[0];
		assertSame(art, first.displayImage);
		// With height 400 and an image 200 wide and 100 high, the scaler is 4 and the buffer 800
		// wide.
		assertEquals((float)sketch.height / art.height, sketch.artikulationImageScalers[0], 0);
		assertEquals((int)(art.width * (float)sketch.height / art.height), first.bufferWidth);

		// A high rate pushes buffers through in a few frames instead of many.
		sketch.scrollRate = 300;
		// More than 23 buffers ensures index 21, the first after the score, exists and is
		// generated.
		waitFor("generated buffers after the score", () -> recorder.arrived().size() > 23);
		List<Artikulation_Player.BufferArea> arrived = recorder.arrived();
		assertScoreInOrder(arrived);
		assertEquals(-1, artIndex(arrived.get(21).displayImage));
		assertTrue(sketch.buffersGenerated > 0);
	}

	@Test
	public void job3ScorePlaysOnceThenStripEmpties() {
		start('s', 83);
		sketch.scrollRate = 300;
		// Counter 21 means every score image was shown; bufferCount 0 means the strip has emptied.
		waitFor("the score to leave the strip", () -> sketch.artikulationScoreCounter == 21 && recorder.bufferCount == 0);
		frames(3);
		List<Artikulation_Player.BufferArea> arrived = recorder.arrived();
		assertEquals(21, arrived.size());
		assertScoreInOrder(arrived);
		assertEquals(0, sketch.buffersGenerated);
		assertTrue(sketch.buffers.isEmpty());
	}

	@Test
	public void job4GenerativeBuffersHoldPaletteShapes() {
		start('g', 71);
		assertEquals(100, recorder.arrived().get(0).bufferWidth);
		sketch.scrollRate = 300;
		waitFor("generated buffers", () -> recorder.arrived().size() > 10);
		boolean paletteSeen = false;
		// Skips buffer 0, whose width was checked above.
		for (Artikulation_Player.BufferArea buf : recorder.arrived().subList(1, 10)) {
			assertTrue(buf.bufferWidth >= 100 && buf.bufferWidth < 600);
			assertEquals(-1, artIndex(buf.displayImage));
			buf.displayImage.loadPixels();
			for (int p : buf.displayImage.pixels) {
				for (int c : sketch.allColors) {
					// The or-assign keeps the flag true once any pixel matches any palette colour.
					paletteSeen |= p == c;
				}
			}
		}
		assertTrue("no palette colour in the generated buffers", paletteSeen);
	}

	@Test
	public void job5DecayFadesAndSpeedsUpPastMaximum() {
		start('g', 71);
		sketch.scrollRate = 300;
		waitFor("more than maxGeneratedBuffers", () -> sketch.buffersGenerated > sketch.maxGeneratedBuffers);
		frames(1);
		// Sampled one frame after passing the maximum so the next frames must show decay
		// continuing.
		float tint = sketch.tiltTint;
		float rate = sketch.scrollRate;
		frames(3);
		assertTrue(sketch.tiltTint < tint && sketch.tiltTint < 128);
		assertTrue(sketch.scrollRate > rate);
	}

	@Test
	public void job6OtherKeyLeavesStripEmptyWhilePlaying() {
		start('g', 71);
		press('x', 88);
		frames(5);
		assertTrue(sketch.isPlaying && sketch.isLooping());
		assertTrue(sketch.buffers.isEmpty());
		assertEquals(0, recorder.bufferCount);
	}

	@Test
	public void ruleKeyWhilePlayingStartsScoreOverFromFirstImage() {
		start(' ', 32);
		sketch.scrollRate = 300;
		waitFor("the score to move on", () -> sketch.artikulationScoreCounter > 4);
		// Rate 0 freezes the strip so only the buffer added by the key arrives.
		sketch.scrollRate = 0;
		frames(2);
		recorder.clear();
		press('s', 83);
		List<Artikulation_Player.BufferArea> arrived = recorder.arrived();
		assertEquals(1, arrived.size());
		assertSame(sketch.artikulationCropped[0], arrived.get(0).displayImage);
		assertEquals(1, sketch.artikulationScoreCounter);
	}

	@Test
	public void ruleDecayBeginsOnlyPastMaximumAndTintStopsAtOne() {
		start('x', 88);
		// Exactly the maximum must not decay; one more, with tint just above 1, must clamp the
		// tint at 1.
		sketch.buffersGenerated = sketch.maxGeneratedBuffers;
		frames(3);
		assertEquals(128, sketch.tiltTint, 0);
		assertEquals(1.4F, sketch.scrollRate, 0);
		sketch.tiltTint = 1.05F;
		sketch.buffersGenerated = sketch.maxGeneratedBuffers + 1;
		frames(5);
		assertEquals(1, sketch.tiltTint, 0);
	}
}
