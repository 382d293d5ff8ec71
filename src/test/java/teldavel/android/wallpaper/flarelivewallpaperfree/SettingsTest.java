/*
 * Robolectric tests that build the Settings preference activity and use it as a user would. They
 * check preference keys and colour summaries, set the seek bars in a colour dialog and press its
 * buttons, tap a row in the font dialog, and write full-version-only values to see them reset with
 * an alert shown. press() idles the main looper after each click so work posted by the click runs
 * before the asserts.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.DialogPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The settings screen: its preferences, colour and font dialogs, and the free version's limits. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final SharedPreferences mPrefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(LiveWallpaperService.PREFS_NAME, Context.MODE_PRIVATE);
	/**
	 * JUnit makes a new instance for each test, so each test gets its own set-up activity from
	 * this initializer.
	 */
	private final Settings mSettings = Robolectric.buildActivity(Settings.class).setup().get();

	private AlertDialog open(String key) {
		DialogPreference preference = (DialogPreference) mSettings.findPreference(key);
		// performClick on a DialogPreference shows its dialog, which getDialog then returns.
		preference.performClick(mSettings.getPreferenceScreen());
		return (AlertDialog) preference.getDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Walks the view tree depth first, so the bars come back in layout order. The colour dialog's
	 * three bars are then used as red, green and blue.
	 */
	private static List<SeekBar> bars(View view, List<SeekBar> found) {
		if (view instanceof SeekBar) {
			found.add((SeekBar) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bars(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	@Test
	public void opensWithEveryPreferenceAndTheColourSummaries() {
		for (String key : new String[] { "key_showclock", "key_digitalclock_font", "key_clock_format", "key_calendar_font",
				"key_date_format", "key_showanalogclock", "key_analogclock_format", "key_clockposition_change",
				"key_set_initialize_position", "key_colorlist", "key_directionlist", "key_circlesizelist",
				"key_numberofdotslist", "key_autoeffect", "key_effecttext", "key_effect_orientation_on",
				"key_effect_heart", "key_background_type", "key_backcolorslist", "key_backcolorslist2",
				"key_background_stripe_width", "key_background_stripe_ratio", "key_show_option_message",
				"key_symbol_option_msg_font", "key_set_shadowing_on" }) {
			assertNotNull(key, mSettings.findPreference(key));
		}
		// The summaries follow the stored colours: on a fresh file, colour two and the clock
		// colour read OFF.
		assertEquals("COLOR #1", mSettings.findPreference("key_customcolor_effect").getSummary().toString());
		assertEquals("COLOR #2 OFF", mSettings.findPreference("key_customcolor_effect2").getSummary().toString());
		assertEquals("COLOR OFF! >> Effect Color",
				mSettings.findPreference("key_digitalclock_color1").getSummary().toString());
	}

	@Test
	public void aPickedColourIsStoredAndTheDefaultButtonTurnsItOff() {
		AlertDialog dialog = open("key_customcolor_effect2");
		List<SeekBar> bars = bars(dialog.getWindow().getDecorView(), new ArrayList<SeekBar>());
		bars.get(0).setProgress(255);
		bars.get(1).setProgress(0);
		bars.get(2).setProgress(128);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// Bars 0, 1 and 2 set to 255, 0 and 128 store rgb(255, 0, 128) on OK, and the summary
		// drops OFF.
		assertEquals(Color.rgb(255, 0, 128), mPrefs.getInt("key_customcolor_effect2", 0));
		assertEquals("COLOR #2", mSettings.findPreference("key_customcolor_effect2").getSummary().toString());

		press(open("key_customcolor_effect2"), AlertDialog.BUTTON_NEUTRAL);
		// The neutral button stores 99999999, after which the summary reads OFF again.
		assertEquals(99999999, mPrefs.getInt("key_customcolor_effect2", 0));
		assertEquals("COLOR #2 OFF", mSettings.findPreference("key_customcolor_effect2").getSummary().toString());
	}

	@Test
	public void theFontDialogPreviewsEachFontAndStoresTheTappedRow() {
		AlertDialog dialog = open("key_calendar_font");
		ListAdapter fonts = dialog.getListView().getAdapter();
		// The list holds 74 font rows.
		assertEquals(74, fonts.getCount());
		Typeface serif = ((TextView) fonts.getView(0, null, dialog.getListView())).getTypeface();
		// Row 0 previews in Typeface.SERIF and row 3 in a different typeface, so each row shows
		// its own font.
		assertSame(Typeface.SERIF, serif);
		assertNotSame(serif, ((TextView) fonts.getView(3, null, dialog.getListView())).getTypeface());
		// Tapping row 3 stores its index as the string "3".
		dialog.getListView().performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", mPrefs.getString("key_calendar_font", null));
	}

	@Test
	public void fullVersionValuesShowTheDialogAndAreReset() {
		// Each pair is a key and a value the free version refuses.
		String[][] limits = { { "key_digitalclock_font", "7" }, { "key_clock_format", "1" },
				{ "key_date_format", "3" }, { "key_background_type", "4" } };
		for (String[] limit : limits) {
			mPrefs.edit().putString(limit[0], limit[1]).commit();
			// Checked right after commit with no looper idle: the value must already be back to
			// "0" and an alert must be showing.
			assertEquals(limit[0], "0", mPrefs.getString(limit[0], null));
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// Date format 2 is within the free range, so it is kept.
		mPrefs.edit().putString("key_date_format", "2").commit();
		assertEquals("2", mPrefs.getString("key_date_format", null));

		mPrefs.edit().putString("key_clock_format", "1").commit();
		// The alert's positive button starts a store search for the full version's package.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(mSettings).getNextStartedActivity();
		assertEquals("market://search?q=pname:teldavel.android.wallpaper.flarelivewallpaper", store.getDataString());
	}
}
