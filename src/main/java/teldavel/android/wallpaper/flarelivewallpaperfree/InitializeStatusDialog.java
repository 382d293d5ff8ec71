/*
 * A confirmation preference that, when accepted, sets Const.INIT_STATE and writes default
 * positions for the text symbols, the analog clock, the wall clock and the wall calendar into the
 * app's shared preferences. The constructor reads the display size and the stored symbol sizes
 * once. initPosition places everything relative to the shorter screen side, so layouts match in
 * either orientation.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

public class InitializeStatusDialog extends DialogPreference {

	private Context mContext;
	private WindowManager mWindowManager;
	private Display mDisplay;
	private int mDisplayWidth;
	private int mDisplayHeight;
	private int mDisplayMax;
	private int mDisplayMin;
	private SharedPreferences mPrefs;
	private float mSizeI;
	private float mSizeLove;
	private float mSizeYou;
	private float mSizeOp;

	
	/**
	 * The style is not used; the two-argument constructor reads the display size and the stored
	 * sizes.
	 */
	public InitializeStatusDialog(Context context, AttributeSet attrs,
			int defStyle) {
		this(context, attrs);
	}

	public InitializeStatusDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mWindowManager =
				(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();
		mDisplayWidth = mDisplay.getWidth();
		mDisplayHeight = mDisplay.getHeight();
		// For example, a portrait 720x1280 display gives max 1280 and min 720.
		if(mDisplayHeight>mDisplayWidth){
			mDisplayMax =mDisplayHeight;
			mDisplayMin =mDisplayWidth;
		}else{
			mDisplayMin =mDisplayHeight;
			mDisplayMax= mDisplayWidth;
		}

		mPrefs = mContext.getSharedPreferences(
				"teldavel.android.wallpaper.flarelivewallpaperfree", Activity.MODE_PRIVATE);
		// The defaults use integer division of the width, for example 720/3 = 240. These sizes are
		// read only here, so later size changes are not seen until a new instance is created.
		mSizeI = mPrefs.getFloat("key_symbol_i_size", mDisplayWidth/3);
		mSizeLove = mPrefs.getFloat("key_symbol_love_size", mDisplayWidth/5);
		mSizeYou = mPrefs.getFloat("key_symbol_you_size", mDisplayWidth/4);
		mSizeOp = mPrefs.getFloat("key_symbol_option_msg_size", mDisplayWidth/5);

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A negative answer or a dismissal leaves all stored positions untouched.
		if(positiveResult){
			//初期化する
			Const.INIT_STATE = true;
			initPosition();
		}		
		super.onDialogClosed(positiveResult);
	}

	/**
	 * Writes every position in a single editor and commits once, so the values are saved together.
	 */
	private void initPosition() {
		float radiusClock;

		SharedPreferences.Editor editor = mPrefs.edit();

		int x_i = (int)((mDisplayMin/2) - (mSizeI/2.0F)) ;
		int y_i = mDisplayMin/2;

		int x_love =(int)((mDisplayMin/2) + (mSizeLove/2.0F)) ;
		int y_love = mDisplayMin/2;

		int x_you = mDisplayMin/2;
		// With a you size of 180, the you symbol lands at y = 360 + 180 = 540, below the centre.
		int y_you = (int)((mDisplayMin/2)+mSizeYou) ;

		int x_op = mDisplayMin/2;
		int y_op = (int)((mDisplayMin/2)+mSizeOp) ;

		// The division is done on integers before doubling, so min 720 gives 144 * 2 = 288.
		radiusClock = (mDisplayMin/5)*2;

		editor.putFloat("key_symbol_i_posx", x_i);
		editor.putFloat("key_symbol_i_posy", y_i);

		editor.putFloat("key_symbol_love_posx", x_love);
		editor.putFloat("key_symbol_love_posy", y_love);

		editor.putFloat("key_symbol_you_posx", x_you);
		editor.putFloat("key_symbol_you_posy", y_you);

		editor.putFloat("key_symbol_option_msg_posx",x_op);
		editor.putFloat("key_symbol_option_msg_posy",y_op);

		editor.putFloat("key_background_analogclock_radius", radiusClock);
		// Casting to float before dividing keeps fractions. For example, min 721 centres the clock
		// at 360.5.
		editor.putFloat("key_background_analogclock_posx", ((float)mDisplayMin/2));
		editor.putFloat("key_background_analogclock_posy", ((float)mDisplayMin/2));
		editor.putFloat("key_background_wallclock_size", ((float)mDisplayMin/6));
		editor.putFloat("key_background_wallclock_posx", ((float)mDisplayMin/3));
		editor.putFloat("key_background_wallclock_posy", ((float)mDisplayMin/2));
		editor.putFloat("key_background_wallcalendar_size", ((float)mDisplayMin/7));
		editor.putFloat("key_background_wallcalendar_posx", ((float)mDisplayMin/2));
		// Two-thirds of the shorter side, which is 480 for min 720.
		editor.putFloat("key_background_wallcalendar_posy", ((float)mDisplayMin/3*2));

		editor.commit();
		Const.Log("PUSH", "PUSH");
	}

}
