package rennetec.spaceengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

public class FlowUtil {

	/**
	 * configure() must be called before createBitmap().
	 */
	private static Context context;

	private static int downsample = 1;

	public static void configure(Context ctx) {
		context = ctx;
	}

	public static Bitmap createBitmap(int resId) {

		Bitmap bmp ;
		InputStream is = context.getResources().openRawResource(resId);
		bmp= createImageTrialAndError((is));

		return bmp;
	}

	

	/**
	 * Retries the decode after an OutOfMemoryError with inSampleSize doubled (1, 2, 4…). Each step
	 * halves the width and height.
	 */
	public static Bitmap createImageTrialAndError(InputStream stream) {
		Bitmap image = null;
		int myDownsample = downsample;
		while (image == null) {
			try {
				
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = myDownsample;
				opts.inDither = false;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				image = BitmapFactory.decodeStream(stream, null, opts);
			} catch (OutOfMemoryError e) {
				myDownsample *= 2;

				Log.i("out of mem", "try using: " + myDownsample);
			}
		}

		return image;
	}

	

	public static int getDownsample() {
		return downsample;
	}

	public static void setDownsample(int downsample) {
		FlowUtil.downsample = downsample;
	}

	
}
