package rennetec.spaceengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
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

		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bmp = createImageTrialAndError(is);
		try {
			is.close();
		} catch (IOException e) {
		}

		return bmp;
	}

	

	/**
	 * Retries the decode after an OutOfMemoryError with inSampleSize doubled (1, 2, 4…), each time
	 * from the stream's start. Each step halves the width and height. Data that cannot be decoded
	 * gives null.
	 */
	public static Bitmap createImageTrialAndError(InputStream stream) {
		Bitmap image = null;
		int myDownsample = downsample;
		if (!stream.markSupported()) {
			stream = new BufferedInputStream(stream);
		}
		stream.mark(Integer.MAX_VALUE);
		boolean retry = true;
		while (image == null && retry) {
			retry = false;
			try {
				stream.reset();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = myDownsample;
				opts.inDither = false;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				image = BitmapFactory.decodeStream(stream, null, opts);
			} catch (IOException e) {
				// The start cannot be read again, so there is no image.
			} catch (OutOfMemoryError e) {
				myDownsample *= 2;
				retry = true;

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
