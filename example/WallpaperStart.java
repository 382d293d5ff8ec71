/*
 * Drives the wallpaper engine through Robolectric the way the wallpaper picker would, then saves
 * two PNG images. The engine first gets a 320 by 470 holder, a surface change and visibility,
 * since it sets itself up in those calls before any touch. It then gets a drag and a double tap,
 * and the holder's next frame is saved. Last, the settings activity named in the wallpaper XML is
 * laid out at the same size and drawn.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (mvn -Pstart test): does the wallpaper picker's part under Robolectric, then writes
 * the drawn frame to target/wallpaper.png and the settings screen to target/settings.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().bind().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(320, 470);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, 0, 320, 470);
		engine.onVisibilityChanged(true);
		holder.nextFrame();

		long t = SystemClock.uptimeMillis();
		// Drag from (160, 320), moving 15 and 10 pixels every 20 ms; the fifth move and the up
		// both land at (235, 370).
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 320, 0));
		for (int i = 1; i <= 5; i++) {
			engine.onTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 160 + i * 15, 320 + i * 10, 0));
		}
		engine.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 235, 370, 0));
		// a double tap on the clock selects it
		for (long down : new long[] { t + 300, t + 400 }) {
			// Two taps 100 ms apart at one point, each held 30 ms, so the gesture detector reports
			// a double tap.
			engine.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 107, 140, 0));
			engine.onTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 107, 140, 0));
		}
		save(holder.nextFrame(), "target/wallpaper.png");
		engine.onDestroy();

		XmlResourceParser parser = service.getResources().getXml(R.xml.wallpaper);
		// Skips to the first start tag, the root element, whose settingsActivity attribute is then
		// used as a class name.
		while (parser.next() != XmlResourceParser.START_TAG) {
		}
		String settings = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
		Activity activity = Robolectric.buildActivity(Class.forName(settings).asSubclass(Activity.class)).setup().get();
		View root = activity.getWindow().getDecorView();
		// Measures and lays out the decor view at the wallpaper's size so draw() fills the same
		// 320 by 470 area.
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 470);
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		save(bitmap, "target/settings.png");
	}

	private static void save(Bitmap bitmap, String path) throws Exception {
		// The stream is closed even when compress throws; PNG is lossless, so the quality of 100
		// does not change the output.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + path);
	}
}
