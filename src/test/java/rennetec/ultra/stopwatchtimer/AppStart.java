/*
 * Derives everything from the manifest instead of naming classes: the permissions to grant and the
 * launcher activity's class both come from the package manager. The run then alternates real
 * sleeps with looper advances before reading the screen.
 */
package rennetec.ultra.stopwatchtimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): the host's part only. It grants what the manifest asks for, as
 * an install does, starts the launcher activity that the manifest names, lets it run a few
 * seconds, prints the texts on the screen, saves a screenshot to target/start-screen.png, then
 * pauses and destroys it. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		shadowOf(app).grantPermissions(
				pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
		// Unchecked because the class name is only known at run time, from the launch intent's
		// component.
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();

		// Each turn sleeps real time for the app's own threads and advances the main looper by the
		// same 100 ms, so work due on either side gets to run.
		for (int i = 0; i < 30; i++) { // about three seconds
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}

		View decor = controller.get().getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + "; the screen shows:");
		printTexts(decor);
		// Drawn at the decor's laid-out size. The NATIVE graphics mode set on the class makes the
		// PNG hold real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());

		controller.pause().stop().destroy();
	}

	private static void printTexts(View v) {
		// A hidden view is skipped together with all its children.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		} else if (v instanceof ImageView || v.getClass().getName().startsWith("rennetec.")) {
			View parent = (View) v.getParent();
			// getId() > 0 skips parents with no id, since NO_ID is -1.
			String where = parent.getId() > 0 ? " in " + v.getResources().getResourceEntryName(parent.getId()) : "";
			System.out.println("  " + v.getClass().getSimpleName() + where);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
