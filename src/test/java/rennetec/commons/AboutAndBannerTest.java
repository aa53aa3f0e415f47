/*
 * Drives the app through AppTestBase to check the banner on the main screen and on the about
 * screen reached from settings. The two banner tests differ only in network state: with every
 * network reported disconnected, loadAd fills the banner at once, while with the default network
 * bannerImage has to poll the looper until a child appears. The about test follows the real intent
 * chain of swipe, tap and start. It then inspects the scene held by Ether, draws one native frame,
 * touches the sky, and taps each link button in turn, reading the started intents in the same
 * order.
 */
package rennetec.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.Firework;
import rennetec.spaceengine.SpaceObject;
import rennetec.z.timerlib.AppTestBase;

/** The about screen and the banner on both screens. */
public class AboutAndBannerTest extends AppTestBase {

	@Test
	public void bannerWithoutNetworkIsTheBuiltInImage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network type the shadow knows is replaced with a disconnected one, so any
		// connectivity check the app makes sees no network, whichever type it asks about.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
					DetailedState.DISCONNECTED, info.getType(), 0, false, State.DISCONNECTED));
		}
		startApp();
		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.linearLayoutAds);
		// Clearing the banner first means the assertion below sees only what this loadAd call
		// adds, not what startApp's resume already put in.
		banner.removeAllViews();
		activity.loadAd(); // what each resume does; no looper turn: offline, the banner is there at once
		ImageView image = (ImageView) banner.getChildAt(0);
		assertEquals(R.drawable.banner_rennetec, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bannerWithNetworkFallsBackToTheBuiltInImage() {
		startApp();
		ImageView image = bannerImage((LinearLayout) activity.findViewById(R.id.linearLayoutAds));
		assertEquals(R.drawable.banner_rennetec, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aboutScreenFromSettings() {
		startApp();
		// A positive share drags right, which moves from the stopwatch page back to the settings
		// page, where buttonMore is tapped next.
		swipe(0.3f);
		tap(activity.findViewById(R.id.buttonMore));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Granted now, before the about activity is built, so that activity's setup runs with the
		// network-state permission held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		ActivityController<RennetecActivity> about = Robolectric.buildActivity(RennetecActivity.class, intent).setup();
		RennetecActivity a = about.get();
		idle(100);

		// The about activity's scene is reached through the static Ether.instance rather than by a
		// view id.
		RennetecView scene = (RennetecView) Ether.instance.getSpaceView();
		assertEquals("Thank you for using Stopwatch and Timer.\n\nTouch the sky for fireworks.", scene.text);
		assertEquals(a.getWindow().getDecorView().getWidth(), scene.getWidth());
		assertTrue(scene.isRunning());

		Bitmap frame = Bitmap.createBitmap(scene.getWidth(), scene.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.BLACK);
		scene.onDraw(canvas);
		// Drawn over black, the centre pixel must come out with high red and green and low blue,
		// so something bright was painted in the middle of the scene.
		int splash = frame.getPixel(scene.getWidth() / 2, scene.getHeight() / 2);
		assertTrue(Color.red(splash) > 100 && Color.green(splash) > 90 && Color.blue(splash) < 60);

		long down = SystemClock.uptimeMillis();
		// A single down at (60, 200). A firework must be among the Ether's objects straight after
		// dispatch, with no looper turn in between.
		scene.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 60, 200, 0));
		boolean firework = false;
		for (SpaceObject o : Ether.instance.getObjects()) {
			firework |= o instanceof Firework;
		}
		assertTrue(firework);

		// Parallel arrays: the i-th tap must start a VIEW intent for the i-th URI, so reordering
		// one array means reordering the other.
		int[] buttons = {R.id.buttonMoreApps, R.id.buttonMoreGames, R.id.buttonWww, R.id.buttonTwitter, R.id.buttonFacebook};
		String[] links = {"market://search?q=pub:Studio", "market://search?q=games+pub:Studio", "http://studio.example",
				"https://www.twitter.com/studio_labs", "http://www.facebook.com/pages/Studio/100000000000001"};
		for (int i = 0; i < buttons.length; i++) {
			tap(a.findViewById(buttons[i]));
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(links[i]), view.getData());
		}
		// The Pro button is found by its shown label, not by id.
		tap(withText(a.getWindow().getDecorView(), "Pro"));
		assertEquals("No Pro Version available!", ShadowToast.getTextOfLatestToast());

		ImageView banner = bannerImage((LinearLayout) a.findViewById(R.id.linearLayoutAd));
		assertEquals(R.drawable.banner_rennetec, shadowOf(banner.getDrawable()).getCreatedFromResId());

		tap(withText(a.getWindow().getDecorView(), "Back"));
		assertTrue(a.isFinishing());
		// This activity is not the base class's controller, so closeApp would not end it. It is
		// torn down here instead.
		about.pause().stop().destroy();
	}
}
