/*
 * Supplies the date text for a ClockPart. It passes its size, position and colour preference keys
 * to the base class and formats the calendar with one of four SimpleDateFormat patterns chosen by
 * index. When setPrefParams runs, it also sets the paint's typeface from the calendar font
 * preference.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The date, in one of four formats (the last is the full version's).
 */
public class WallCalendar extends ClockPart {

	/**
	 * Indexed by mFormat, so setDateFormat must be given 0 to 3 before getText runs.
	 */
	private static final String[] FORMATS = { "yyyy/MM/dd", "MM/dd/yyyy", "dd/MM/yyyy", "EEE, MMM d" };
	private int mFormat = 0;

	public WallCalendar(Context context, SharedPreferences prefs) {
		super(context, prefs, "key_background_wallcalendar_size", "key_background_wallcalendar_posx",
				"key_background_wallcalendar_posy", "key_wallcalendar_color1");
	}

	@Override
	float[] getDefaults() {
		// Derived from mDisplayMin. With 320 these are about 45.7, 160 and 213.3.
		return new float[] { (float) mDisplayMin / 7, (float) mDisplayMin / 2, (float) mDisplayMin / 3 * 2 };
	}

	@Override
	String getText(Calendar cal) {
		// Locale.US keeps month and weekday names in English whatever the device language, so
		// format 3 gives text like "Thu, Dec 31".
		return new SimpleDateFormat(FORMATS[mFormat], Locale.US).format(cal.getTime());
	}

	public void setDateFormat(int format) {
		mFormat = format;
	}

	public void setFontForCalendar(int font) {
		mPaint.setTypeface(Const.getClockFont(mContext, font));
	}

	public void setCalendarColor(int style) {
		setColorByStyle(style);
	}

	@Override
	public void setPrefParams() {
		super.setPrefParams();
		// The font is stored as a string, so it is parsed here. A value that is not a number
		// throws NumberFormatException.
		setFontForCalendar(Integer.parseInt(mPrefs.getString("key_calendar_font", "0")));
	}
}
