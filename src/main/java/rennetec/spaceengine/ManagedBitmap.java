/*
 * Pairs a resource id with the bitmap decoded from it.
 */
package rennetec.spaceengine;

import android.graphics.Bitmap;

public class ManagedBitmap {
	public int resId;
	public Bitmap bitmap;
	public ManagedBitmap(int resId,Bitmap bitmap){
		this.resId= resId;
		this.bitmap =bitmap;
	}
}
