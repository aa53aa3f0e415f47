/*
 * Builds a bare scene for each test from a directly created SpaceView and tests engine pieces
 * without the app: bitmap reference counting, frame timing, the kill and remove order, touch
 * dispatch to buttons, and particle lifetime. Objects are driven by calling live, draw or onDraw
 * by hand. Timestamps such as startedAt and createdAt are moved backwards instead of waiting, so
 * each test controls time except where a short sleep is needed. Probe relies on Ether.instance
 * being the same ether the new SpaceView made.
 */
package rennetec.spaceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rennetec.spaceengine.particle.BitmapParticleCreator;
import rennetec.spaceengine.particle.Particle;
import rennetec.spaceengine.particle.RectangleParticleEmitter;

/** The space engine's objects, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SpaceEngineTest {
	private Ether ether;

	@Before
	public void newScene() {
		// BitmapHandler keeps static state, so releasing it first stops bitmaps and owners left by
		// an earlier test from skewing the recycle checks.
		BitmapHandler.releaseAll();
		FlowUtil.configure(RuntimeEnvironment.getApplication());
		ether = new SpaceView(RuntimeEnvironment.getApplication(), null, 0).getEther();
	}

	@Test
	public void killedObjectReleasesTheBitmapsNoOtherObjectUses() {
		TouchIndicator ship = new TouchIndicator(0, 0, Color.RED);
		TouchIndicator other = new TouchIndicator(0, 0, Color.BLUE);
		// Bitmaps are registered per owner: own has only ship, while shared has both ship and
		// other. Killing ship must therefore recycle own and leave shared alone.
		Bitmap own = BitmapHandler.get(R.drawable.hand, ship);
		Bitmap shared = BitmapHandler.get(R.drawable.banner_rennetec, ship);
		BitmapHandler.get(R.drawable.banner_rennetec, other);
		ether.addSpaceObject(ship);
		ether.addSpaceObject(other);

		ship.kill();
		// The kill takes effect on this live pass, which removes ship and releases the bitmaps it
		// alone held.
		ether.live();
		assertFalse(ether.getObjects().contains(ship));
		assertTrue(own.isRecycled());
		assertFalse(shared.isRecycled());

		other.kill();
		ether.live();
		assertTrue(shared.isRecycled());
		assertTrue(ether.getObjects().isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding
	public void dataThatIsNoImageGivesNoBitmap() throws InterruptedException {
		// Seeded with a non-null bitmap, so a null afterwards proves the decode returned null
		// rather than never running.
		final Bitmap[] decoded = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
		Thread decode = new Thread(() -> decoded[0] = FlowUtil.createImageTrialAndError(
				new ByteArrayInputStream("no image".getBytes())));
		// A daemon thread and a bounded join mean a hung decode fails on isAlive instead of
		// blocking the run or keeping the JVM up.
		decode.setDaemon(true);
		decode.start();
		decode.join(10000);
		assertFalse(decode.isAlive());
		assertNull(decoded[0]);
	}

	@Test
	public void framesLetObjectsLiveDrawAndLeaveWhenTheirTimeIsUp() throws InterruptedException {
		SpaceView view = ether.getSpaceView();
		view.layout(0, 0, 200, 300);
		TextEffect text = new TextEffect("Hi", 50, 50, 100, 20);
		TouchIndicator dot = new TouchIndicator(10, 10, Color.RED);
		BitmapSpaceObject rock = new BitmapSpaceObject(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		rock.setSx(100);
		ether.addSpaceObject(text);
		ether.addSpaceObject(dot);
		ether.addSpaceObject(rock);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
		view.start();
		view.stop();

		view.onDraw(canvas);
		assertEquals(3, ether.getObjects().size());
		// After 250 ms the text effect and the touch indicator must be gone within two frames,
		// while the rock stays. At least 25 matches an sx of 100 per second over the 250 ms slept.
		Thread.sleep(250);
		view.onDraw(canvas);
		view.onDraw(canvas);
		assertEquals(1, ether.getObjects().size());
		assertTrue(ether.getObjects().contains(rock));
		assertTrue(rock.getX() >= 25);
	}

	/** Counts what the Ether does to it. */
	private static class Probe extends SpaceObject {
		int lived;
		boolean inEtherWhenKilled;

		@Override
		public void live() {
			lived++;
		}

		@Override
		public void draw(Canvas c) {
		}

		@Override
		public void onKilled() {
			// Recorded before super.onKilled, so the flag shows whether the Ether still held the
			// object at the moment it called onKilled.
			inEtherWhenKilled = Ether.instance.getObjects().contains(this);
			super.onKilled();
		}
	}

	@Test
	public void etherRemovesKilledObjectsAfterOnKilled() {
		Probe doomed = new Probe();
		Probe alive = new Probe();
		ether.addSpaceObject(doomed);
		ether.addSpaceObject(alive);
		doomed.kill();

		ether.live();
		assertTrue(doomed.inEtherWhenKilled);
		assertTrue(doomed.isKilled());
		// On that pass a killed object is not lived: its count stays 0 while the surviving probe
		// gets exactly one call.
		assertEquals(0, doomed.lived);
		assertEquals(1, alive.lived);
		assertFalse(ether.getObjects().contains(doomed));
		assertTrue(ether.getObjects().contains(alive));
	}

	private static class Button extends SpaceButton {
		int clicks;

		Button(float x, float y) {
			this.x = x;
			this.y = y;
			// With size 100 by 50, a is hit at (10, 10) and (20, 20), b is expected at (10, 110),
			// and (300, 300) hits neither.
			setSize(100, 50);
		}

		@Override
		public void onClick() {
			clicks++;
		}

		@Override
		public void live() {
		}

		@Override
		public void draw(Canvas c) {
		}
	}

	private static MotionEvent event(int action, float x, float y) {
		// Down time and event time are both 0, so the handler gets only the action and the
		// position.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void touchHandlerClicksOnlyOnUpOverTheButtonThatTookTheDown() {
		Button a = new Button(0, 0);
		Button b = new Button(0, 100);
		ether.addSpaceObject(a);
		ether.addSpaceObject(b);
		TouchHandler touches = new TouchHandler();

		// A down presses the button under it without clicking. The click comes only on an up over
		// that same button.
		touches.handleMotionEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
		assertTrue(a.pressed);
		assertEquals(0, a.clicks);
		touches.handleMotionEvent(event(MotionEvent.ACTION_UP, 20, 20));
		assertEquals(1, a.clicks);
		assertFalse(a.pressed);

		// Two presses on a, released over b and then over empty space. Neither gives a click, and
		// b gets none from an up whose down it never took.
		touches.handleMotionEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
		touches.handleMotionEvent(event(MotionEvent.ACTION_UP, 10, 110));
		touches.handleMotionEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
		touches.handleMotionEvent(event(MotionEvent.ACTION_UP, 300, 300));
		assertEquals(1, a.clicks);
		assertEquals(0, b.clicks);
	}

	@Test
	public void fireworkKillsItselfAtItsMaxAge() throws InterruptedException {
		Firework firework = new Firework(10, 10, 120);
		// With a max age of 50 ms, a live straight away is too young, and a live after the 80 ms
		// sleep is past it.
		firework.setMaxAge(50);
		firework.live();
		assertFalse(firework.isKillme());
		Thread.sleep(80);
		firework.live();
		assertTrue(firework.isKillme());
	}

	/** An emitter whose start lies in the past. */
	private static class Emitter extends RectangleParticleEmitter {
		Emitter(long startedMillisAgo, long emitMillis) {
			super(10, 20);
			emitDuration = emitMillis;
			setParticleCreator(new BitmapParticleCreator(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
			start();
			// Moving startedAt back makes the emitter act as if it began that many milliseconds
			// ago, without any sleep.
			startedAt -= startedMillisAgo;
		}
	}

	@Test
	public void particleEmitterEmitsTheDueCountDropsExpiredParticlesAndLeavesAfterTheLast()
			throws InterruptedException {
		// Started 1050 ms ago with 1200 ms of emission, about 150 ms remain. The first live must
		// catch up to 10 particles, and an immediate second live adds none.
		Emitter emitter = new Emitter(1050, 1200);
		emitter.x = 100;
		emitter.y = 200;
		emitter.live();
		assertEquals(10, emitter.getParticles().size());
		for (Particle p : emitter.getParticles()) {
			// Every particle starts inside the 10 by 20 rectangle placed at (100, 200).
			assertTrue(p.x >= 100 && p.x <= 110 && p.y >= 200 && p.y <= 220);
		}
		emitter.live();
		assertEquals(10, emitter.getParticles().size());

		Particle old = emitter.getParticles().get(3);
		// Aging one particle by 5 s makes the following draw drop it, leaving 9.
		old.createdAt -= 5000;
		Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
		emitter.draw(canvas);
		assertEquals(9, emitter.getParticles().size());
		assertFalse(emitter.getParticles().contains(old));

		// The sleep outlasts the roughly 150 ms of emit time left. Emission stops, but the emitter
		// is not killed while it still has particles.
		Thread.sleep(200); // its emit time is over, its particles still live
		emitter.live();
		assertFalse(emitter.isEmitting());
		assertFalse(emitter.isKillme());
		for (Particle p : emitter.getParticles()) {
			p.createdAt -= 5000;
		}
		// Once draw has dropped every aged particle, the next live finds none left and kills the
		// emitter.
		emitter.draw(canvas);
		emitter.live();
		assertTrue(emitter.isKillme());
	}
}
