/*
 * Robolectric tests that call ClockPart subclasses directly. They check the text from getText at
 * fixed times, the pixels drawn onto a 320x470 bitmap for fonts and analog hands, the mColor
 * chosen by style or by a stored colour, and mSize and mSelected after synthetic double-tap and
 * two-finger events. All times come from at(), and every test shares one preferences file.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static teldavel.android.wallpaper.flarelivewallpaperfree.BitmapSurfaceHolder.inked;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/** The clocks' formats, fonts, hands, colours and pinch bounds (display 320x470). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final SharedPreferences mPrefs =
			mContext.getSharedPreferences(LiveWallpaperService.PREFS_NAME, Context.MODE_PRIVATE);

	private static Calendar at(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		// Seconds are zeroed while milliseconds keep their current value, which does not change
		// minute-level text.
		cal.set(2026, Calendar.DECEMBER, 31, hour, minute, 0);
		return cal;
	}

	private static Bitmap draw(ClockPart part, Calendar cal) {
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		part.onDraw(new Canvas(bitmap), cal);
		return bitmap;
	}

	@Test
	public void clockFormatsAreTwentyFourAndTwelveHours() {
		WallClock clock = new WallClock(mContext, mPrefs);
		// In 24-hour form, hours are zero-padded.
		assertEquals("00:05", clock.getText(at(0, 5)));
		assertEquals("13:07", clock.getText(at(13, 7)));
		clock.setClockFormat(1);
		// Hour 0 becomes 12 with am in the 12-hour form.
		assertEquals("12:05am", clock.getText(at(0, 5)));
		assertEquals("1:07pm", clock.getText(at(13, 7)));
		assertEquals("12:30pm", clock.getText(at(12, 30)));
	}

	@Test
	public void fontAndDateFormatChangeWhatIsDrawn() {
		WallClock clock = new WallClock(mContext, mPrefs);
		Bitmap serif = draw(clock, at(13, 7));
		clock.setFontForClock(1);
		// After setFontForClock(1), the same time must draw different pixels.
		assertFalse(serif.sameAs(draw(clock, at(13, 7))));

		WallCalendar calendar = new WallCalendar(mContext, mPrefs);
		assertEquals("2026/12/31", calendar.getText(at(0, 0)));
		calendar.setDateFormat(3);
		// Format 3 is the weekday, month and day pattern.
		assertEquals("Thu, Dec 31", calendar.getText(at(0, 0)));
	}

	@Test
	public void analogHandsFollowTheCalendarAndFormatOneDropsTheBars() {
		AnalogClock analog = new AnalogClock(mContext, mPrefs);
		// centre (160, 160), radius 128; at 3:00:00 the hour hand points right, the others up
		Bitmap bars = draw(analog, at(3, 0));
		// A strip just right of centre, where only the hour hand points at 3:00.
		assertTrue(inked(bars, 190, 158, 200, 162) > 0);
		// A strip above centre, where the minute and second hands point.
		assertTrue(inked(bars, 158, 70, 162, 80) > 0);
		// Nothing points left at 3:00, so this strip stays empty.
		assertEquals(0, inked(bars, 120, 158, 130, 162));
		// A strip below centre near the rim, which radius 128 puts at y 288. No hand points down
		// at 3:00, so this ink comes from the bars.
		assertTrue(inked(bars, 158, 275, 162, 285) > 0);

		analog.setClockFormat(1);
		Bitmap hands = draw(analog, at(3, 0));
		// Format 1 leaves the bar's spot empty while the hour hand is still drawn.
		assertEquals(0, inked(hands, 158, 275, 162, 285));
		assertTrue(inked(hands, 190, 158, 200, 162) > 0);
	}

	@Test
	public void aStoredColourWinsOverTheEffectStyle() {
		WallClock clock = new WallClock(mContext, mPrefs);
		clock.setClockColor(5);
		// With no stored colour, style 5 alone gives a colour with strong green and little red.
		int blue = clock.mColor;
		assertTrue(Color.green(blue) >= 200 && Color.red(blue) < 55);

		// Once a colour is stored under the clock's colour key, setClockColor returns it whatever
		// the style.
		mPrefs.edit().putInt("key_digitalclock_color1", Color.RED).commit();
		clock.setClockColor(5);
		assertEquals(Color.RED, clock.mColor);
	}

	@Test
	public void aPinchIsBoundedAndASecondDoubleTapDeselects() {
		WallClock clock = new WallClock(mContext, mPrefs);
		// (107, 140) lies on the clock drawn at its defaults for a 320 px display.
		clock.onDoubleTapping(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 107, 140, 0));
		assertTrue(clock.mSelected);
		float size = clock.mSize;
		clock.onMultiTouch(pinch(MotionEvent.ACTION_MOVE, 100));
		// A jump to a 2000 px span must leave the size unchanged.
		clock.onMultiTouch(pinch(MotionEvent.ACTION_MOVE, 2000));
		assertEquals(size, clock.mSize, 0.01f);
		// Coming back to 100 px must leave the size unchanged too.
		clock.onMultiTouch(pinch(MotionEvent.ACTION_MOVE, 100));
		assertEquals(size, clock.mSize, 0.01f);
		// Widening from 100 to 180 px, 80 px in all, adds exactly 20 to the size.
		clock.onMultiTouch(pinch(MotionEvent.ACTION_MOVE, 180));
		assertEquals(size + 20, clock.mSize, 0.01f);

		// A second double tap at the same point clears the selection.
		clock.onDoubleTapping(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 107, 140, 0));
		assertFalse(clock.mSelected);
	}

	/**
	 * Builds a two-pointer event with ids 0 and 1, spaced distance px apart horizontally.
	 */
	private static MotionEvent pinch(int action, float distance) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// around the clock's place, so it stays there
		coords[0].x = 107 - distance / 2;
		coords[1].x = 107 + distance / 2;
		coords[0].y = coords[1].y = 140;
		// The arguments after the coords are meta state, button state, x and y precision, device
		// id, edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
