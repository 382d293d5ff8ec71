/*
 * Runs the live wallpaper's preference screen. It ties the screen to a named SharedPreferences
 * file, builds the preferences from an XML resource, paints each color picker's summary in its
 * stored color, and overlays a banner ad at the bottom. The activity registers itself as the
 * change listener, so every edited key goes through onSharedPreferenceChanged. That method
 * refreshes the color summaries, then calls checkFullversion, which resets choices limited to the
 * full version back to "0" and shows a dialog linking to the store. mPrefs is set in onCreate, and
 * both the listener and setCustomColors rely on it being set.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.cyberagent.AMoAdView;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Set in onCreate to the named preferences file and null before that.
     */
    private SharedPreferences mPrefs;
    private PreferenceManager mPrefMan = null;
    @Override
    protected void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        // All setup sits in one try block, so a failure at any step is only logged and every later
        // step, such as listener registration or the ad, is skipped.
        try {
        mPrefMan = getPreferenceManager();
        // The name must be set before getSharedPreferences and addPreferencesFromResource, so that
        // values are read from and written to this file rather than the default one.
        mPrefMan.setSharedPreferencesName("teldavel.android.wallpaper.flarelivewallpaperfree");
        mPrefs = mPrefMan.getSharedPreferences();
        // This must come before setCustomColors, whose findPreference calls only find preferences
        // inflated here; a key missing from the XML yields null and setSummary then throws.
        addPreferencesFromResource(R.xml.settings);

        getPreferenceManager().getSharedPreferences()
            .registerOnSharedPreferenceChangeListener(this);

        // Passing "all" also refreshes the option-message color summary, which a normal change
        // refreshes only for its own key.
        setCustomColors("all");
        
        //create adview
    	AMoAdView adView = new AMoAdView(this);
    	// 1000*120 gives 120000 as the ad refresh interval.
    	adView.setInterval(1000*120);
    	adView.setSid("62056d310111552cadea2805ea9c3561cc425835ce63f50a213619dd3227917e");
    	ViewGroup.LayoutParams adParams = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.FILL_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT
    			);
    	adView.setLayoutParams(adParams);
    	
        // The container fills the parent both ways and uses bottom gravity, so the wrap-height ad
        // sits at the bottom edge on top of the preference list.
        LinearLayout ll = new LinearLayout(this);

    	ll.addView(adView);
    	ll.setGravity(Gravity.BOTTOM);
    	ViewGroup.LayoutParams llparam = 
    		new LinearLayout.LayoutParams(
    				ViewGroup.LayoutParams.FILL_PARENT,
    				ViewGroup.LayoutParams.FILL_PARENT
    				);
    	this.addContentView(ll, llparam);

    	adView.requestFreshAd();
        
        }catch (Exception e) {
        	Const.Log("settgin error",e.toString());
        }
    }
    @Override
    protected void onResume() 
    {
        super.onResume();
    }
    @Override
    protected void onDestroy() 
    {
        // This unregisters the same preferences object registered in onCreate, before
        // super.onDestroy, so a destroyed activity gets no more callbacks.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
	    // Summaries are refreshed for every key before the full-version check runs.
	    setCustomColors(key);
		// A reset here commits "0" and notifies listeners again, so this method re-runs for the
		// same key with "0", which passes every check, before control returns.
		checkFullversion(mPrefs,key);
		// Because commit has already written any reset, the value read below is the one left after
		// checkFullversion.
		if(key.equals("key_background_type"))
		{
			String bgStr = mPrefs.getString("key_background_type","0");
			
			if(bgStr.equals("4"))
			{
				String className = "teldavel.android.wallpaper.flarelivewallpaperfree.GalleryActivity";
				Intent intent = new Intent(Intent.ACTION_MAIN);
				// The package is everything before the last '.', here
				// "teldavel.android.wallpaper.flarelivewallpaperfree".
				final int idx = className.lastIndexOf('.');
				final String pkg = className.substring(0, idx);
				intent.setClassName(pkg, className);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, 0);
			}
		}

	}
	/**
	 * Builds and shows a two-button dialog from string resources. The positive button opens a
	 * store search through an ACTION_VIEW intent. The negative button does nothing beyond the
	 * dialog's own dismissal.
	 */
	private void GetFullVersion()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		Resources resources = getResources();

		String alertDialogTitlte = resources.getString(R.string.title_dialog_get_fullversion);
		String alertDialogMessage = resources.getString(R.string.summary_dialog_get_fullversion);
		String alertDialogYes = resources.getString(R.string.button_get_fullversion);
		String alertDialogNo = resources.getString(R.string.button_continue);

		alertDialogBuilder.setTitle(alertDialogTitlte);
		alertDialogBuilder.setMessage(alertDialogMessage);
		alertDialogBuilder.setIcon(R.drawable.full_version);
		alertDialogBuilder.setPositiveButton(alertDialogYes, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(
					DialogInterface dialog,
					int which) {
				// The store search targets package
				// "teldavel.android.wallpaper.flarelivewallpaper", without the "free" suffix.
				Uri uri = Uri.parse("market://search?q=pname:teldavel.android.wallpaper.flarelivewallpaper");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivityForResult(intent, 0);
			}
		});
		// An empty handler still closes the dialog, and the value already reset by
		// checkFullversion stays reset.
		alertDialogBuilder.setNegativeButton(alertDialogNo, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(
					DialogInterface dialog,
					int which)
			{}
		});					
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Each call matches at most one branch, because the key is compared with distinct strings. The
	 * allowed values are fonts "0" to "6", clock format "0", date format "0" to "2", and
	 * background types 0, 1 and 7. For example, a calendar font of "9" is above 6, so the dialog
	 * opens and "0" is written back.
	 */
	private void checkFullversion(SharedPreferences mPrefs,String key)
	{
		SharedPreferences.Editor edit = mPrefs.edit();
		if(key.equals("key_digitalclock_font"))
		{
			String tmpStr = mPrefs.getString("key_digitalclock_font","0");
			// parseInt throws NumberFormatException on a value that is not a decimal integer, and
			// nothing in the listener path catches it.
			if(Integer.parseInt(tmpStr) > 6)
			{
				GetFullVersion();
				edit.putString("key_digitalclock_font","0");
				edit.commit();
			}
		}
		if(key.equals("key_calendar_font"))
		{
			String tmpStr = mPrefs.getString("key_calendar_font","0");
			if(Integer.parseInt(tmpStr) > 6)
			{
				GetFullVersion();
				edit.putString("key_calendar_font","0");
				edit.commit();
			}
		}
		if(key.equals("key_clock_format"))
		{
			String tmpStr = mPrefs.getString("key_clock_format","0");
			// Any clock format above 0 counts as full-version only, so "1" is reset to "0".
			if(Integer.parseInt(tmpStr) > 0)
			{
				GetFullVersion();
				edit.putString("key_clock_format","0");
				edit.commit();
			}
		}
		if(key.equals("key_date_format"))
		{
			String tmpStr = mPrefs.getString("key_date_format","0");
			// Date formats "0", "1" and "2" pass, while "3" or higher is reset.
			if(Integer.parseInt(tmpStr) > 2)
			{
				GetFullVersion();
				edit.putString("key_date_format","0");
				edit.commit();
			}
		}
		if(key.equals("key_background_type"))
		{
			String tmpStr = mPrefs.getString("key_background_type","0");
			// only background types 0, 1 and 7 are available in the free version
			if((Integer.parseInt(tmpStr) != 0)&&(Integer.parseInt(tmpStr) != 1)&&((Integer.parseInt(tmpStr) != 7)))
			{
				GetFullVersion();
				edit.putString("key_background_type","0");
				edit.commit();
			}
		}
	}
	/**
	 * Rebuilds the bold, colored summary text for nine color preferences on every call, and for
	 * the option-message color only when key names it or is "all". A missing color key reads as
	 * Color.WHITE. Each preference looked up here must exist in the XML and be a DialogPreference,
	 * or the cast or setSummary fails.
	 */
	private void setCustomColors(String key)
	{

	    int color = mPrefs.getInt("key_customcolor_effect",Color.WHITE);
	    SpannableString sumText = new SpannableString("COLOR #1");
	    // 99999999 marks a color that is switched off
	    if(color == 99999999){
	    	color = Color.WHITE;
	    }
		// The bold span covers the whole text; the color span is added later, just before the
		// summary is set.
		sumText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		int color2 = mPrefs.getInt("key_customcolor_effect2",Color.WHITE);
		SpannableString sumText2 = new SpannableString("COLOR #2");
	    // For example, if key_customcolor_effect2 holds 99999999, the summary reads "COLOR #2 OFF"
	    // and is drawn in white.
	    if(color2 == 99999999){
	    	color2 = Color.WHITE;
	    	sumText2 = new SpannableString("COLOR #2 OFF");
	    }
		sumText2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText2.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		int color3 = mPrefs.getInt("key_customcolor_effect3",Color.WHITE);
		SpannableString sumText3 = new SpannableString("COLOR #3");
	    if(color3 == 99999999){
	    	color3 = Color.WHITE;
	    	sumText3 = new SpannableString("COLOR #3 OFF");
	    }
		sumText3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText3.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		int color4 = mPrefs.getInt("key_customcolor_effect4",Color.WHITE);
		SpannableString sumText4 = new SpannableString("COLOR #4");
	    if(color4 == 99999999){
	    	color4 = Color.WHITE;
	    	sumText4 = new SpannableString("COLOR #4 OFF");
	    }
		sumText4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText4.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		int color5 = mPrefs.getInt("key_customcolor_background",Color.WHITE);
		SpannableString sumText5 = new SpannableString("COLOR #1");
	    if(color5 == 99999999){
	    	color5 = Color.WHITE;
	    	sumText5 = new SpannableString("COLOR #1 OFF");
	    }
	    sumText5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText5.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		int color6 = mPrefs.getInt("key_customcolor_background2",Color.WHITE);
		SpannableString sumText6 = new SpannableString("COLOR #2");
	    if(color6 == 99999999){
	    	color6 = Color.WHITE;
	    	sumText6 = new SpannableString("COLOR #2 OFF");
	    }
		sumText6.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText6.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// This is the only block that depends on key; all the others run on every call.
		if(key.equals("key_symbol_option_msg_color1") || key.equals("all")){
			int color_optionmsg1 = mPrefs.getInt("key_symbol_option_msg_color1",Color.WHITE);
			SpannableString sumText_optionmsg1 = new SpannableString("COLOR #1");
		    if(color_optionmsg1 == 99999999){
		    	color_optionmsg1 = Color.WHITE;
		    }
		    sumText_optionmsg1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText_optionmsg1.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			DialogPreference dp_optionmsg1 = (DialogPreference) findPreference("key_symbol_option_msg_color1");
			sumText_optionmsg1.setSpan(new ForegroundColorSpan(color_optionmsg1), 0, sumText_optionmsg1.length(), 0);
			dp_optionmsg1.setSummary(sumText_optionmsg1);
		}
		// Each cast assumes that the preference with this key is a DialogPreference.
		DialogPreference dp = (DialogPreference) findPreference("key_customcolor_effect");
		sumText.setSpan(new ForegroundColorSpan(color), 0, sumText.length(), 0);
		dp.setSummary(sumText);
		DialogPreference dp2 = (DialogPreference) findPreference("key_customcolor_effect2");
		sumText2.setSpan(new ForegroundColorSpan(color2), 0, sumText2.length(), 0);
		dp2.setSummary(sumText2);
		DialogPreference dp3 = (DialogPreference) findPreference("key_customcolor_effect3");
		sumText3.setSpan(new ForegroundColorSpan(color3), 0, sumText3.length(), 0);
		dp3.setSummary(sumText3);
		DialogPreference dp4 = (DialogPreference) findPreference("key_customcolor_effect4");
		sumText4.setSpan(new ForegroundColorSpan(color4), 0, sumText4.length(), 0);
		dp4.setSummary(sumText4);
		DialogPreference dp5 = (DialogPreference) findPreference("key_customcolor_background");
		sumText5.setSpan(new ForegroundColorSpan(color5), 0, sumText5.length(), 0);
		dp5.setSummary(sumText5);
		DialogPreference dp6 = (DialogPreference) findPreference("key_customcolor_background2");
		sumText6.setSpan(new ForegroundColorSpan(color6), 0, sumText6.length(), 0);
		dp6.setSummary(sumText6);

		
		
		// The clock and calendar colors use "COLOR ON!" and "COLOR OFF! >> Effect Color" as their
		// two summary texts, instead of numbered labels.
		int color7 = mPrefs.getInt("key_analogclock_color1",Color.WHITE);
		SpannableString sumText7 = new SpannableString("COLOR ON!");
	    if(color7 == 99999999){
	    	color7 = Color.WHITE;
	    	sumText7 = new SpannableString("COLOR OFF! >> Effect Color");
	    }
	    sumText7.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText7.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		DialogPreference dp7 = (DialogPreference) findPreference("key_analogclock_color1");
		sumText7.setSpan(new ForegroundColorSpan(color7), 0, sumText7.length(), 0);
		dp7.setSummary(sumText7);
		
		
		
		int color8 = mPrefs.getInt("key_digitalclock_color1",Color.WHITE);
		SpannableString sumText8 = new SpannableString("COLOR ON!");
	    if(color8 == 99999999){
	    	color8 = Color.WHITE;
	    	sumText8 = new SpannableString("COLOR OFF! >> Effect Color");
	    }
	    sumText8.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText8.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		DialogPreference dp8 = (DialogPreference) findPreference("key_digitalclock_color1");
		sumText8.setSpan(new ForegroundColorSpan(color8), 0, sumText8.length(), 0);
		dp8.setSummary(sumText8);
				
		
		int color9 = mPrefs.getInt("key_wallcalendar_color1",Color.WHITE);
		SpannableString sumText9 = new SpannableString("COLOR ON!");
	    if(color9 == 99999999){
	    	color9 = Color.WHITE;
	    	sumText9 = new SpannableString("COLOR OFF! >> Effect Color");
	    }
	    sumText9.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sumText9.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		DialogPreference dp9 = (DialogPreference) findPreference("key_wallcalendar_color1");
		sumText9.setSpan(new ForegroundColorSpan(color9), 0, sumText9.length(), 0);
		dp9.setSummary(sumText9);
		
				
		
	}

}

//vim:sw=4:sts=4
