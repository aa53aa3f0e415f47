/*
 * Keeps a static cache of bitmaps and records which owner objects use each one, so bitmaps can be
 * recycled when their users go away. Resource bitmaps are loaded through get and keyed by resource
 * id; other bitmaps enter through addBitmapToMemory and are keyed by the Bitmap itself; both are
 * wrapped in ManagedBitmap records. Every fetch or registration also adds an owner link in two
 * mirrored maps, with a null owner replaced by a shared sentinel. The release methods remove
 * records, prune links through forget and recycle, and the createBitmap helpers retry allocation
 * at smaller sizes after an OutOfMemoryError.
 */
package rennetec.spaceengine;

import android.graphics.Bitmap;
import android.os.Debug;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BitmapHandler
{
	/**
	 * Resource bitmaps by resource id; the next map holds directly registered bitmaps, and the
	 * last two hold the owner links in both directions.
	 */
	protected static HashMap<Integer, ManagedBitmap> bitmaps = new HashMap<Integer, ManagedBitmap>();
	protected static HashMap<Bitmap,    ManagedBitmap> bitmapToManagedMapping = new HashMap<Bitmap, ManagedBitmap>();
	protected static HashMap<ManagedBitmap, List<Object>> bitmapToObjectsMapping = new HashMap<ManagedBitmap, List<Object>>();
	protected static HashMap<Object, List<ManagedBitmap>> objectToBitmapsMapping = new HashMap<Object, List<ManagedBitmap>>();
	
	/**
	 * Owner recorded when a caller passes null, so such a bitmap keeps a nonempty owner list when
	 * named owners are released.
	 */
	private static final Integer DEFAULT_OBJECT = Integer.valueOf(132895046);
	
	public static Bitmap get (int resId)
	{
		return get (resId, null);
	}

	public static Bitmap get (int resId, Object mapTo)
	{
		return get (resId, 0, 0, mapTo);
	}

	public static Bitmap get (int resId, int w, int h)
	{
		return get (resId, w, h, null);
	}

	public static Bitmap get (int resId, int w, int h, Object mapTo)
	{
		ManagedBitmap mb = bitmaps.get (resId);
		// A cached bitmap is reused as it is, even if w and h differ: get(id) followed by get(id,
		// 64, 64) returns the first size. A recycled bitmap is reloaded.
		if(mb == null || mb.bitmap == null || mb.bitmap.isRecycled())
		{
			Bitmap bmp = FlowUtil.createBitmap(resId);
			// Rescales only when both sizes are positive and differ from the decoded ones; the
			// decoded original is recycled after the copy is made.
			if(w > 0 && h > 0 && (bmp.getWidth () != w || bmp.getHeight() != h))
			{
				Bitmap resized = Bitmap.createScaledBitmap(bmp, w, h, false);
				bmp.recycle();
				bmp = resized;
				mb = new ManagedBitmap (resId, bmp);
			}
			else mb = new ManagedBitmap (resId, bmp);
			bitmaps.put (Integer.valueOf(resId), mb);
		}

		Bitmap retval = null;
		if(mb != null)
		{
			mapBitmapAndObject(mb, mapTo);
			retval = mb.bitmap;
		}
		return retval;
	}
	
	public static void addBitmapToMemory(Bitmap bmp)
	{
		addBitmapToMemory(bmp, null);
	}

	public static void addBitmapToMemory(Bitmap bmp, Object mapTo)
	{
		ManagedBitmap mb = bitmapToManagedMapping.get(bmp);
		if(mb == null)
		{
			// Resource id 0 marks a directly registered bitmap, so release(ManagedBitmap) skips
			// the id lookup for it; repeat calls reuse the record and only add the owner.
			mb = new ManagedBitmap(0, bmp);
			bitmapToManagedMapping.put(bmp, mb);
		}
		if(mb != null)
		{
			mapBitmapAndObject(mb, mapTo);
		}
	}
	
	/**
	 * 
	 * @param bmp the Bitmap that is associated to a particular object
	 * @param o the Object that a particular bitmap is associated to (null maps the bitmap to a general object for the bitmap)
	 */
	public static void mapBitmapAndObject(Bitmap bmp, Object o)
	{
		ManagedBitmap mb = getManagedBitmap(bmp);
		if(mb != null)
		{
			mapBitmapAndObject(mb, o);
		}
	}
	
	/**
	 * Scans the resource entries first, then falls back to the direct map; returns null if the
	 * bitmap is registered in neither.
	 */
	private static ManagedBitmap getManagedBitmap(Bitmap bmp)
	{
		ManagedBitmap retval = null;
		Set<Integer> keys = bitmaps.keySet();
		ManagedBitmap mb;
		for (Integer key : keys) if(key != null)
		{
			mb = bitmaps.get(key);
			if(mb != null && mb.bitmap != null && mb.bitmap.equals(bmp))
			{
				retval = mb;
				break;
			}
		}
		if(retval == null) retval = bitmapToManagedMapping.get(bmp);
		return retval;
	}
	
	private static void mapBitmapAndObject(ManagedBitmap mb, Object o)
	{
		if(o == null) o = DEFAULT_OBJECT;
		
		List<Object> objects = bitmapToObjectsMapping.get(mb);
		if(objects == null) objects = new ArrayList<Object>();
		// Each owner-bitmap pair is stored once in each list; putting the list back stores it when
		// it was newly created.
		if(objects.contains(o) == false) objects.add(o);
		bitmapToObjectsMapping.put(mb, objects);
		
		List<ManagedBitmap> mbs = objectToBitmapsMapping.get(o);
		if(mbs == null) mbs = new ArrayList<ManagedBitmap>();
		if(mbs.contains(mb) == false) mbs.add(mb);
		objectToBitmapsMapping.put(o, mbs);
	}
	
	/**
	 * Forgets the object and releases each bitmap mapped to it that no other object, nor the
	 * default owner, still uses.
	 */
	public static void releaseObjectBitmapsIfObsolete(Object o)
	{
		List<ManagedBitmap> mbs = objectToBitmapsMapping.remove(o);
		if(mbs == null) return;
		// Example: a bitmap owned by A and B survives releasing A, with owner list [B]; releasing
		// B then empties the list, so the bitmap is recycled.
		for(ManagedBitmap mb : mbs)
		{
			List<Object> objects = bitmapToObjectsMapping.get(mb);
			if(objects != null) objects.remove(o);
			if(objects == null || objects.isEmpty())
			{
				bitmapToObjectsMapping.remove(mb);
				release(mb);
			}
		}
	}
	
	public static void release (ManagedBitmap mb)
	{
		if (mb != null)
		{
			// Running the Bitmap path after the id path catches any other entries that hold the
			// same Bitmap.
			if (mb.resId > 0) BitmapHandler.release (mb.resId);
			if (mb.bitmap != null) BitmapHandler.release (mb.bitmap);
		}
	}

	public static void release (int resId)
	{
		ManagedBitmap mb = bitmaps.get(resId);
		if(mb != null && mb.bitmap != null)
		{
			bitmaps.remove(Integer.valueOf(resId));
			forget(mb);
			// The same Bitmap may also be registered through addBitmapToMemory under its own
			// record; that record is unlinked and dropped before recycling.
			ManagedBitmap managed = bitmapToManagedMapping.get(mb.bitmap);
			if(managed != null)
			{
				bitmapToManagedMapping.remove(mb.bitmap);
				forget(managed);
				managed.bitmap.recycle();
			}
			mb.bitmap.recycle();
		}
		// Collection is requested even when the id was not cached.
		System.gc();
	}

	public static void release (Bitmap bmp)
	{
		Set<Integer> set = bitmaps.keySet();
		try
		{
			// Every resource entry holding bmp is removed, unlinked and recycled, and then the
			// direct record for bmp is handled the same way.
			for(Integer key : set) if(key != null)
			{
				ManagedBitmap mb = bitmaps.get(key);
				if(mb != null && mb.bitmap != null && mb.bitmap.equals(bmp))
				{
					bitmaps.remove(key);
					forget(mb);
					mb.bitmap.recycle();
				}
			}
		}
		catch(ConcurrentModificationException e) { }
		
		ManagedBitmap mb = bitmapToManagedMapping.get(bmp);
		if(mb != null && mb.bitmap != null)
		{
			bitmapToManagedMapping.remove(mb.bitmap);
			forget(mb);
			mb.bitmap.recycle();
		}
		
		System.gc();
	}

	/** Drops a released bitmap from its owners' records, and owners left with none. */
	private static void forget(ManagedBitmap mb)
	{
		List<Object> objects = bitmapToObjectsMapping.remove(mb);
		if(objects != null) for(Object o : objects)
		{
			List<ManagedBitmap> mbs = objectToBitmapsMapping.get(o);
			if(mbs != null && mbs.remove(mb) && mbs.isEmpty()) objectToBitmapsMapping.remove(o);
		}
	}

	/**
	 * Makes a releaseAll call made while one is already running return at once.
	 */
	private static boolean _releaseInProgress = false;
	public static void releaseAll ()
	{
		if(_releaseInProgress == false)
		{
			_releaseInProgress = true;
			synchronized(bitmaps)
			{
				Set<Integer> set = bitmaps.keySet();
				for (Integer key : set) if(key != null)
				{
					ManagedBitmap mb = bitmaps.get(key);
					if(mb != null && mb.bitmap != null) mb.bitmap.recycle();
				}
				bitmaps.clear();
			}
			
			synchronized(bitmapToManagedMapping)
			{
				Set<Bitmap> bset = bitmapToManagedMapping.keySet();
				for (Bitmap key : bset) if(key != null) key.recycle();
				bitmapToManagedMapping.clear();
			}
			
			// Owner links are cleared wholesale, since no bitmap remains to link.
			bitmapToObjectsMapping.clear();
			objectToBitmapsMapping.clear();
			
			System.gc();
			_releaseInProgress = false;
		}
	}
	
	/**
	 * Try to create bitmap (if OutOfMemoryError, try again with downscaled source bitmap) 
	 */
	public static Bitmap createBitmap(Bitmap src)
	{
		Bitmap bmp = null;
		try
		{
			bmp = Bitmap.createBitmap (src);
		}
		catch (OutOfMemoryError e)
		{
			// Retries with a copy at half the width and height.
			bmp = createBitmap (src, 2);
		}
		return bmp;
	}

	private static Bitmap createBitmap(Bitmap src, int downscale)
	{
		Bitmap bmp = null;
		try
		{	
			int w = src.getWidth()/downscale;
			int h = src.getHeight()/downscale;
			if(w < 1) w = 1;
			if(h < 1) h = 1;
			bmp = Bitmap.createScaledBitmap(src, w, h, false);
		}
		catch (OutOfMemoryError e)
		{
			// The divisor doubles on each failure (2, 4, up to 128), after which a new
			// OutOfMemoryError is thrown; sizes floor at 1, so 1000x600 at divisor 8 becomes
			// 125x75.
			if(downscale >= 128) throw new OutOfMemoryError();
			bmp = createBitmap (src, downscale * 2);
		}
		return bmp;
	}

	public static Bitmap createBitmap(int width, int height, Bitmap.Config config)
	{
		// Divisor 1 makes the first attempt full size.
		Bitmap bmp = createBitmap(width, height, config, 1);
		return bmp;
	}
	
	private static Bitmap createBitmap(int width, int height, Bitmap.Config config, int downscale)
	{
		Bitmap bmp = null;
		try
		{	
			int w = width/downscale;
			int h = height/downscale;
			if(w < 1) w = 1;
			if(h < 1) h = 1;
			bmp = Bitmap.createBitmap(w, h, config);
		}
		catch (OutOfMemoryError e)
		{
			if(downscale >= 128) throw new OutOfMemoryError();
			bmp = createBitmap(width, height, config, downscale * 2);
		}
		return bmp;
	}
	
	
	public static String infoStr()
	{
		long mem = Debug.getNativeHeapAllocatedSize();
		// Native heap bytes in megabytes with at most one decimal: 13,107,200 bytes gives 12.5MB.
		double mb = (mem)/(1024.0 * 1024.0);
		DecimalFormat df =  new DecimalFormat("###.#MB");
		String str = df.format(mb);
		return str;
	}
}
