/*
 * End-to-end Robolectric tests that start the real wallpaper engine on a BitmapSurfaceHolder and
 * feed it synthetic touches, offset changes and preference writes. Each then inspects the next
 * wholly drawn frame with inked(). A @Before turns the automatic effect off so only touches make
 * shapes, and an @After destroys the engine so no drawing carries into the next test. Several
 * tests also check what the engine or settings write back: the clock size and position after a
 * pinch, the positions reset by the dialog, and the landscape-scaled positions.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static teldavel.android.wallpaper.flarelivewallpaperfree.BitmapSurfaceHolder.inked;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The wallpaper from its start: the engine on a 320x470 bitmap surface, as the picker runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final SharedPreferences mPrefs =
			mContext.getSharedPreferences(LiveWallpaperService.PREFS_NAME, Context.MODE_PRIVATE);
	private final BitmapSurfaceHolder mHolder = new BitmapSurfaceHolder(320, 470);
	private WallpaperService.Engine mEngine;
	/**
	 * Advanced 40 ms per event, so two taps fall close enough together to count as a double tap.
	 */
	private long mTime = 1000;

	@Before
	public void noAutoEffect() {
		mPrefs.edit().putBoolean("key_autoeffect", false).commit();
	}

	@After
	public void stop() {
		if (mEngine != null) {
			mEngine.onDestroy();
		}
	}

	private void touch(int action, float... xy) {
		// xy holds x, y pairs, one pair per pointer, and the pointer ids follow their order.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		mTime += 40;
		mEngine.onTouchEvent(MotionEvent.obtain(mTime, mTime, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void doubleTap(float x, float y) {
		// Two down-up pairs at one point, 40 ms apart.
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
		}
	}

	@Test
	public void drawsBackgroundClockDateAndShapesAroundTheTouch() throws Exception {
		mEngine = mHolder.startEngine();
		Bitmap before = mHolder.nextFrame();
		// At the default places on a 320x470 surface, the clock is inked near y 110–165 and the
		// date near 175–220. The lower area stays empty before any touch.
		assertTrue("clock", inked(before, 40, 110, 175, 165) > 200);
		assertTrue("date", inked(before, 40, 175, 280, 220) > 200);
		assertEquals(0, inked(before, 100, 320, 220, 460));

		touch(MotionEvent.ACTION_DOWN, 160, 380);
		touch(MotionEvent.ACTION_MOVE, 170, 390);
		// Shapes must appear around the touch at (160, 380).
		assertTrue("shapes", inked(mHolder.nextFrame(), 100, 320, 220, 460) > 0);
	}

	@Test
	public void scrollingToTheFirstPageKeepsTheShapesOnScreen() throws Exception {
		mEngine = mHolder.startEngine();
		// Offset 0.5 with a 0.25 step and a -160 px pixel offset puts the view on a middle page.
		// The touch lands there, then the view returns to the first page before the frame is
		// taken.
		mEngine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -160, 0);
		touch(MotionEvent.ACTION_DOWN, 160, 380);
		mEngine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		assertTrue(inked(mHolder.nextFrame(), 100, 320, 220, 460) > 0);
	}

	@Test
	public void aPreferenceChangeShowsInTheNextFrame() throws Exception {
		mEngine = mHolder.startEngine();
		// A fresh preferences file gives a black background at the bottom-left corner.
		assertEquals(Color.BLACK, mHolder.nextFrame().getPixel(5, 465));
		mPrefs.edit().putString("key_backcolorslist", "#FF0000").commit();
		// The committed colour shows in a later frame without restarting the engine.
		assertEquals(Color.RED, mHolder.nextFrame().getPixel(5, 465));
	}

	@Test
	public void checkedKindsAreTheShapesSent() throws Exception {
		// Only the outline dot kind is checked, with size 40, so any shape sent is a ring.
		mPrefs.edit().putBoolean("key_effect_polkadots", false).putBoolean("key_effect_polkadots_outline", true)
				.putString("key_circlesizelist", "40").commit();
		mEngine = mHolder.startEngine();
		touch(MotionEvent.ACTION_DOWN, 160, 380);
		Bitmap frame = mHolder.nextFrame();
		int left = 320, right = 0, top = 470, bottom = 0;
		for (int x = 0; x < 320; x++) {
			// Only rows from 300 down are searched, which keeps the clock and date out of the
			// bounding box.
			for (int y = 300; y < 470; y++) {
				if ((frame.getPixel(x, y) & 0xFFFFFF) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		// A box wider than one pixel shows that a shape was found.
		assertTrue(right > left);
		// an outline: its middle is empty
		assertEquals(0, inked(frame, (left + right) / 2 - 2, (top + bottom) / 2 - 2, (left + right) / 2 + 2, (top + bottom) / 2 + 2));
	}

	@Test
	public void doubleTapSelectsTheClockAndAPinchResizesMovesAndSavesIt() throws Exception {
		mEngine = mHolder.startEngine();
		// (107, 140) lies on the clock at its default place, so the double tap selects it.
		doubleTap(107, 140);
		touch(MotionEvent.ACTION_DOWN, 60, 300);
		// The second pointer goes down, with its index 1 shifted into the action bits.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 300, 160, 300);
		touch(MotionEvent.ACTION_MOVE, 60, 300, 160, 300);
		touch(MotionEvent.ACTION_MOVE, 20, 300, 220, 300);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 300, 220, 300);

		// The span widened from 100 to 200 px, and the saved size is the default 320/6 plus 25.
		// The clock moves to the pinch centre (120, 300).
		assertEquals(320 / 6f + 25, mPrefs.getFloat("key_background_wallclock_size", 0), 0.01f);
		assertEquals(120, mPrefs.getFloat("key_background_wallclock_posx", 0), 0.01f);
		assertEquals(300, mPrefs.getFloat("key_background_wallclock_posy", 0), 0.01f);
		// Only the selected clock's keys are written; the date and the analog clock store none.
		assertFalse(mPrefs.contains("key_background_wallcalendar_posx"));
		assertFalse(mPrefs.contains("key_background_analogclock_posx"));

		// A new engine on a new holder reads the saved place: ink appears around (120, 300) and
		// none at the old spot.
		mEngine.onDestroy();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(320, 470);
		mEngine = holder.startEngine();
		Bitmap frame = holder.nextFrame();
		assertTrue(inked(frame, 20, 230, 220, 300) > 400);
		assertEquals(0, inked(frame, 40, 110, 175, 165));
	}

	@Test
	public void theResetDialogPutsTheClocksBackWhileTheEngineRuns() throws Exception {
		// The clock is moved to (200, 420) before start, so its ink lies in the lower right.
		mPrefs.edit().putFloat("key_background_wallclock_posx", 200).putFloat("key_background_wallclock_posy", 420).commit();
		mEngine = mHolder.startEngine();
		assertTrue(inked(mHolder.nextFrame(), 150, 380, 300, 430) > 200);

		PreferenceActivity settings = Robolectric.buildActivity(Settings.class).setup().get();
		DialogPreference reset = (DialogPreference) settings.findPreference("key_set_initialize_position");
		reset.performClick(settings.getPreferenceScreen());
		((android.app.AlertDialog) reset.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The static INIT_STATE flag has to be false again once the reset has been handled.
		assertFalse(Const.INIT_STATE);
		assertEquals(320 / 3f, mPrefs.getFloat("key_background_wallclock_posx", 0), 0.01f);
		assertEquals(320 / 2f, mPrefs.getFloat("key_background_analogclock_posy", 0), 0.01f);
		Bitmap frame = mHolder.nextFrame();
		assertEquals(0, inked(frame, 150, 380, 300, 430));
		// The next frame shows the clock back at its default place and none at the old spot.
		assertTrue(inked(frame, 40, 110, 175, 165) > 200);
	}

	@Test
	public void theResetDialogMadeWithAStyleResetsToo() {
		mPrefs.edit().putFloat("key_background_wallclock_posx", 200).commit();
		// Built directly with a null attribute set and style 0, then closed as if OK had been
		// pressed.
		new InitializeStatusDialog(mContext, null, 0).onDialogClosed(true);
		// Set back by hand so this shared static does not carry into other tests.
		Const.INIT_STATE = false;
		assertEquals(320 / 3f, mPrefs.getFloat("key_background_wallclock_posx", 0), 0.01f);
	}

	@Test
	public void tiltIsReadOnlyWhenTheSettingIsOn() {
		SensorManager sensors = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mEngine = mHolder.startEngine();
		// On a fresh file the tilt setting is off, so the engine registers no sensor listener.
		assertFalse(shadowOf(sensors).hasListener((SensorEventListener) mEngine));
		mPrefs.edit().putBoolean("key_effect_orientation_on", true).commit();
		// The setting is read when the engine becomes visible, which registers the listener;
		// hiding the engine unregisters it.
		mEngine.onVisibilityChanged(true);
		assertTrue(shadowOf(sensors).hasListener((SensorEventListener) mEngine));
		mEngine.onVisibilityChanged(false);
		assertFalse(shadowOf(sensors).hasListener((SensorEventListener) mEngine));
	}

	@Test
	public void thumbnailAndRotationWorkWhenCalled() throws Exception {
		LivePaint livePaint = new LivePaint(mHolder, mContext, mPrefs);
		// Writes a 32x47 PNG named thumb.png under ILoveFlow on external storage.
		livePaint.saveThumbnail("thumb.png", 32, 47);
		Bitmap thumb = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "ILoveFlow/thumb.png").getPath());
		assertEquals(32, thumb.getWidth());
		assertEquals(47, thumb.getHeight());

		livePaint.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		// Turning to landscape scales the stored x by 470/320 and y by 320/470, so 106.7 becomes
		// 156.7 and 160 becomes 108.9.
		assertEquals(320 / 3f * 470 / 320, mPrefs.getFloat("key_background_wallclock_posx", 0), 0.01f);
		assertEquals(320 / 2f * 320 / 470, mPrefs.getFloat("key_background_wallclock_posy", 0), 0.01f);
	}
}
