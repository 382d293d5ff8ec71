/*
 * Test SurfaceHolder whose surface is one shared bitmap. lockCanvas hands out a canvas over it,
 * and each unlockCanvasAndPost snapshots the bitmap, counts the post and wakes any caller waiting
 * in nextFrame. startEngine drives a new LiveWallpaperService engine through create, surface size
 * and visibility so it draws onto this holder. The remaining SurfaceHolder methods do nothing, and
 * getSurface returns null.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

/** Test helper: a SurfaceHolder whose canvas is a bitmap; each posted frame is kept as a copy. */
public class BitmapSurfaceHolder implements SurfaceHolder {

	private final Bitmap mBitmap;
	private Bitmap mFrame;
	private int mPosted;

	public BitmapSurfaceHolder(int width, int height) {
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** An engine of a new service on this holder, sized to it, visible and drawing. */
	public WallpaperService.Engine startEngine() {
		// setupService creates and starts the service. The engine then gets create, then size,
		// then visibility, in that order.
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
		engine.onCreate(this);
		engine.onSurfaceChanged(this, 0, mBitmap.getWidth(), mBitmap.getHeight());
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** How many pixels in the rectangle are not black. */
	public static int inked(Bitmap frame, int left, int top, int right, int bottom) {
		int count = 0;
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				// Masking off the alpha byte counts any non-black colour as ink, whatever its
				// transparency.
				if ((frame.getPixel(x, y) & 0xFFFFFF) != 0) {
					count++;
				}
			}
		}
		return count;
	}

	/** A frame drawn wholly after this call. */
	public synchronized Bitmap nextFrame() throws InterruptedException {
		// Waits for two more posts rather than one, because the frame in progress when the call
		// starts may have begun before it. Only the second post is drawn wholly afterwards.
		int target = mPosted + 2;
		// Gives up after about ten seconds and returns the latest frame, which is null if nothing
		// was ever posted.
		long end = System.currentTimeMillis() + 10000;
		while (mPosted < target && System.currentTimeMillis() < end) {
			// wait releases this monitor, so unlockCanvasAndPost can record posts in the meantime.
			wait(100);
		}
		return mFrame;
	}

	@Override
	public Canvas lockCanvas() {
		return new Canvas(mBitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		// The copy is made outside the lock and keeps the frame as posted, since the next
		// lockCanvas draws onto the same bitmap.
		Bitmap copy = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		synchronized (this) {
			mFrame = copy;
			mPosted++;
			notifyAll();
		}
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
