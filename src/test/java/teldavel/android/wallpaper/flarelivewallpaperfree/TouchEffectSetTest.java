/*
 * Robolectric tests that drive TouchEffectSet frame by frame on a 320x470 bitmap and measure where
 * the ink lies. burst() places 20 shapes of size 20 around the centre with an empty types string,
 * so every shape is a filled dot. centre() averages the coordinates of the last frame's non-black
 * pixels to follow the group as it falls, rises or drifts with the tilt.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static teldavel.android.wallpaper.flarelivewallpaperfree.BitmapSurfaceHolder.inked;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** How the shapes move, fade and take their colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchEffectSetTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final SharedPreferences mPrefs =
			mContext.getSharedPreferences(LiveWallpaperService.PREFS_NAME, Context.MODE_PRIVATE);

	private TouchEffectSet burst(int style, int direction) {
		// Width 320 is less than height 470, so the constructor starts the tilt at (0, 9),
		// upright.
		TouchEffectSet effects = new TouchEffectSet(300, 20, 320, 470, style, direction, 20, "", mPrefs, mContext);
		effects.setEffects(160, 235);
		return effects;
	}

	/** Draws frames and gives the middle of the ink of the last one. */
	private float[] centre(TouchEffectSet effects, int frames) {
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < frames; i++) {
			// Erased every frame so only the last frame's shapes remain for the average.
			bitmap.eraseColor(Color.BLACK);
			effects.drawEffects(new Canvas(bitmap));
		}
		float sumX = 0, sumY = 0;
		int count = 0;
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 470; y++) {
				if ((bitmap.getPixel(x, y) & 0xFFFFFF) != 0) {
					sumX += x;
					sumY += y;
					count++;
				}
			}
		}
		// If nothing is drawn, 0/0 gives NaN, and every comparison in the asserts then fails.
		return new float[] { sumX / count, sumY / count };
	}

	@Test
	public void shapesFallOrRiseAndDriftWithTheTilt() {
		// Each frame a dot moves down vy (1 to 5) plus 9 × 0.3 = 2.7, so after 15 frames it is 55
		// to 115 px below 235. Going up instead lands it 55 to 115 px above.
		assertTrue(centre(burst(0, Const.EFFECT_DIRECTION_DOWN), 15)[1] > 280);
		assertTrue(centre(burst(0, Const.EFFECT_DIRECTION_UP), 15)[1] < 190);

		TouchEffectSet left = burst(0, Const.EFFECT_DIRECTION_DOWN);
		// In portrait driftX is minus the first value, so 9 moves dots 2.7 px left per frame,
		// about 40 px over 15 frames, while -9 moves them right.
		left.setSensorOrientation(9, 9);
		TouchEffectSet right = burst(0, Const.EFFECT_DIRECTION_DOWN);
		right.setSensorOrientation(-9, 9);
		assertTrue(centre(left, 15)[0] < 135);
		assertTrue(centre(right, 15)[0] > 185);
	}

	@Test
	public void shapesFadeAndAreDropped() {
		TouchEffectSet effects = burst(4, Const.EFFECT_DIRECTION_DOWN);
		effects.setSensorOrientation(0, 0);
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		// Alpha drops by 4 from 255 each frame: after 63 frames it is 3, and on the 64th it
		// reaches -1, so every shape is dropped by this loop's end.
		for (int i = 0; i < 64; i++) {
			effects.drawEffects(new Canvas(bitmap));
		}
		bitmap.eraseColor(Color.BLACK);
		// The 65th call has nothing left to draw, so the erased bitmap must stay black.
		effects.drawEffects(new Canvas(bitmap));
		assertEquals(0, inked(bitmap, 0, 0, 320, 470));
	}

	@Test
	public void theCustomStyleTakesTheCustomColours() {
		mPrefs.edit().putInt("key_customcolor_effect", Color.RED).putInt("key_customcolor_effect3", Color.BLUE).commit();
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		// Style 999 takes its colours from the stored custom colours, so some pixels must be
		// strongly red, some strongly blue, and none may have any green.
		burst(999, Const.EFFECT_DIRECTION_DOWN).drawEffects(new Canvas(bitmap));
		boolean red = false, blue = false;
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 470; y++) {
				int pixel = bitmap.getPixel(x, y);
				assertEquals(0, Color.green(pixel));
				red |= Color.red(pixel) > 200;
				blue |= Color.blue(pixel) > 200;
			}
		}
		assertTrue(red && blue);
	}
}
