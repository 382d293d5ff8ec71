/*
 * Supplies the time text for a ClockPart, either 24-hour with padded hours or 12-hour with an
 * am/pm suffix, as chosen by mFormat. Its defaults are sized from mDisplayMin, and its font and
 * colour setters pass through to the shared paint and to the base class's style colour.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The digital clock: format 0 is 24-hour, 1 is 12-hour with am/pm.
 */
public class WallClock extends ClockPart {

	private int mFormat = 0;

	public WallClock(Context context, SharedPreferences prefs) {
		super(context, prefs, "key_background_wallclock_size", "key_background_wallclock_posx",
				"key_background_wallclock_posy", "key_digitalclock_color1");
	}

	@Override
	float[] getDefaults() {
		return new float[] { (float) mDisplayMin / 6, (float) mDisplayMin / 3, (float) mDisplayMin / 2 };
	}

	@Override
	String getText(Calendar cal) {
		int minute = cal.get(Calendar.MINUTE);
		if (mFormat == 1) {
			// Calendar.HOUR runs from 0 to 11, so hour 0, at midnight or at noon, is shown as 12.
			// For example, 0:05 gives 12:05am and 12:30 gives 12:30pm.
			int hour = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
			return String.format("%d:%02d%s", hour, minute, cal.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm");
		}
		// Any format other than 1 lands here. HOUR_OF_DAY runs from 0 to 23 and is zero-padded, so
		// 0:05 gives "00:05".
		return String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), minute);
	}

	public void setClockFormat(int format) {
		mFormat = format;
	}

	public void setFontForClock(int font) {
		mPaint.setTypeface(Const.getClockFont(mContext, font));
	}

	public void setClockColor(int style) {
		setColorByStyle(style);
	}
}
