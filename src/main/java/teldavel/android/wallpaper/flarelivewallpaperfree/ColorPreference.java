/*
 * Lets the user compose an RGB colour in a dialog and stores it as an int preference.
 * onCreateDialogView builds a swatch over three 0-255 bars set from the stored colour, and every
 * bar move recomputes the colour and repaints the swatch. The neutral button stores the default
 * read from XML, and OK stores the composed colour through onDialogClosed.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Dialog preference that stores a colour as an int: red, green and blue bars with a swatch. OK
 * stores the colour, the default button stores the preference's default (99999999 = off).
 */
public class ColorPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private int mDefaultColor = 99999999;
	private int mColor;
	private View mSwatch;
	private SeekBar[] mBars;

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// When the XML gives no default, the default stays 99999999, the 'off' marker.
		mDefaultColor = a.getInt(index, 99999999);
		return mDefaultColor;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (!restorePersistedValue) {
			// On first use, with nothing persisted, the default is written so later reads find a
			// value.
			persistInt((Integer) defaultValue);
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// The preference is itself the button listener, so this button reaches onClick below.
		builder.setNeutralButton(R.string.setting_default_color, this);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		mSwatch = new View(getContext());
		layout.addView(mSwatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		// an "off" colour starts the bars at white
		int color = getPersistedInt(mDefaultColor);
		color = color == 99999999 ? Color.WHITE : color;
		int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
		mBars = new SeekBar[3];
		for (int i = 0; i < 3; i++) {
			mBars[i] = new SeekBar(getContext());
			mBars[i].setMax(255);
			mBars[i].setProgress(channels[i]);
			mBars[i].setOnSeekBarChangeListener(this);
			layout.addView(mBars[i]);
		}
		// Called once by hand with arguments it ignores, so the swatch shows the starting colour
		// before any bar moves.
		onProgressChanged(null, 0, false);
		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mColor = Color.rgb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress());
		mSwatch.setBackgroundColor(mColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// super.onClick records which button closed the dialog; DialogPreference then passes
		// positiveResult true only for OK, so the default button does not also store the bar
		// colour.
		super.onClick(dialog, which);
		// callChangeListener lets a registered listener refuse the change, in which case nothing
		// is stored.
		if (which == DialogInterface.BUTTON_NEUTRAL && callChangeListener(mDefaultColor)) {
			persistInt(mDefaultColor);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && callChangeListener(mColor)) {
			persistInt(mColor);
		}
	}
}
