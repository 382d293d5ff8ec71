package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Dialog preference that lists bundled fonts, each previewed in its own typeface, and saves the
 * tapped row's index as a string under this preference's key.
 */
public class FontPreference extends DialogPreference implements
		DialogInterface.OnClickListener {
	private Context mContext;
	private String mKey;
	private List<String> m_fontPaths;
	private List<String> m_fontNames;
	private Typeface mTface;
	SharedPreferences mPrefs;

	public FontPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPrefs = mContext.getSharedPreferences(
				"teldavel.android.wallpaper.flarelivewallpaperfree", Activity.MODE_PRIVATE);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		mKey = getKey();
		// LinkedHashMap keeps insertion order, so a font's row position, which is what gets saved,
		// is its place in this list. Reordering or inserting entries changes which font an already
		// saved index points to.
		LinkedHashMap<String, String> fonts = new LinkedHashMap<String, String>();
		// set a sample text for user's preview
		fonts.put("Typeface.SERIF", "12:34am Sunday");
		// Paths are relative to the app's assets folder and are passed to
		// Typeface.createFromAsset.
		fonts.put("font/liqc.ttf", "12:34am Sunday");
		fonts.put("font/FontopoFONTOPO.TTF", "12:34am Sunday");
		fonts.put("font/Sniglet.ttf", "12:34am Sunday");
		fonts.put("font/sybil green.otf", "12:34am Sunday");
		fonts.put("font/DojoCP.otf", "12:34am Sunday");
		fonts.put("font/gomarice_atama.ttf", "12:34am Sunday");
		fonts.put("font/Droid Robot.otf", "12:34am Sunday");
		fonts.put("font/GeosansLight.ttf", "12:34am Sunday");
		fonts.put("font/eurof35.ttf", "12:34am Sunday");
		fonts.put("font/DottyShadow.ttf", "12:34am Sunday");		
		fonts.put("font/MonkeyLove.ttf", "12:34am Sunday");
		fonts.put("font/earwig factory rg.otf", "12:34am Sunday");
		fonts.put("font/DESYREL_.ttf", "12:34am Sunday");
		fonts.put("font/LITTLELO.TTF", "12:34am Sunday");
		fonts.put("font/HandyGeorge.ttf", "12:34am Sunday");		
		fonts.put("font/DOTMBold.TTF", "12:34am Sunday");
		fonts.put("font/DoppiaLinea.ttf", "12:34am Sunday");
		fonts.put("font/Squared Display.ttf", "12:34am Sunday");
		fonts.put("font/CHAMPGNE.TTF", "12:34am Sunday");
		fonts.put("font/Rum Bubber.ttf", "12:34am Sunday");
		fonts.put("font/HeartWhiteBecker.ttf", "12:34am Sunday");
		fonts.put("font/Hole-HeartedRegular.ttf", "12:34am Sunday");
		fonts.put("font/Humbug.ttf", "12:34am Sunday");
		fonts.put("font/HeartBlack Becker.ttf", "12:34am Sunday");
		fonts.put("font/Phorssa.ttf", "12:34am Sunday");
		fonts.put("font/Minnie.TTF", "12:34am Sunday");
		fonts.put("font/MICKEY.TTF", "12:34am Sunday");
		fonts.put("font/Kill.ttf", "12:34am Sunday");
		fonts.put("font/Thirtysix.ttf", "12:34am Sunday");
		fonts.put("font/Tatsea.ttf", "12:34am Sunday");
		fonts.put("font/calendar note tfb.ttf", "12:34am Sunday");
		fonts.put("font/Cartoon Relief.ttf", "12:34am Sunday");
		fonts.put("font/CassandraTwo.ttf", "12:34am Sunday");
		fonts.put("font/Patches.ttf", "12:34am Sunday");
		fonts.put("font/1980 portable.ttf", "12:34am Sunday");
		fonts.put("font/Otun.ttf", "12:34am Sunday");
		fonts.put("font/CandyHeart.ttf", "12:34am Sunday");
		fonts.put("font/Lumen-Full.ttf", "12:34am Sunday");
		fonts.put("font/Mama Regular.ttf", "12:34am Sunday");
		fonts.put("font/encapsul.ttf", "12:34am Sunday");
		fonts.put("font/circulat.ttf", "12:34am Sunday");
		fonts.put("font/HeartlandRegular.ttf", "12:34am Sunday");
		fonts.put("font/solid 3d.ttf", "12:34am Sunday");
		fonts.put("font/SecretLoveLetters.ttf", "12:34am Sunday");
		fonts.put("font/heartemboss.TTF", "12:34am Sunday");
		fonts.put("font/purimonyorori2.ttf", "12:34am Sunday");
		fonts.put("font/KA-BLAMO!.ttf", "12:34am Sunday");
		fonts.put("font/rans____.ttf", "12:34am Sunday");
		fonts.put("font/BOYZRGRO.TTF", "12:34am Sunday");
		fonts.put("font/planet benson 2.otf", "12:34am Sunday");
		fonts.put("font/Powda.otf", "12:34am Sunday");
		fonts.put("font/PolkaLetterStamp.ttf", "12:34am Sunday");
		fonts.put("font/Hola_Bitch!.ttf", "12:34am Sunday");
		fonts.put("font/Our First Kiss.otf", "12:34am Sunday");
		fonts.put("font/Ka-Boing!.ttf", "12:34am Sunday");
		fonts.put("font/Miss Terious.ttf", "12:34am Sunday");
		fonts.put("font/Stripes_BettyZhang.ttf", "12:34am Sunday");
		fonts.put("font/DISKOPIA.ttf", "12:34am Sunday");
		fonts.put("font/CutMeOut3.ttf", "12:34am Sunday");
		fonts.put("font/Lancon.ttf", "12:34am Sunday");
		fonts.put("font/ROLLERBALL 1975.ttf", "12:34am Sunday");
		fonts.put("font/PAPERWORK-Striped.otf", "12:34am Sunday");
		fonts.put("font/Nerd plus Dork=Nork.ttf", "12:34am Sunday");
		fonts.put("font/TieofftheEnds.ttf", "12:34am Sunday");
		fonts.put("font/PWPerspective.ttf", "12:34am Sunday");
		fonts.put("font/Turbineable.ttf", "12:34am Sunday");
		fonts.put("font/Universum.ttf", "12:34am Sunday");
		fonts.put("font/Iphis.ttf", "12:34am Sunday");
		fonts.put("font/___Devastation.ttf", "12:34am Sunday");
		fonts.put("font/Monday.ttf", "12:34am Sunday");
		fonts.put("font/Captain A Bold.otf", "12:34am Sunday");
		fonts.put("font/getcoffee regular.otf", "12:34am Sunday");
		fonts.put("font/stencil-funk.ttf", "12:34am Sunday");
		
		// font path and its sample text

		m_fontPaths = new ArrayList<String>();
		m_fontNames = new ArrayList<String>();
		// Stays 0, the first row, when the stored value matches no path.
		int checked_item = 0;

		String selectedFontPath = getSharedPreferences().getString(getKey(), "");
		int idx = 0;
		// Both lists are filled in the same pass, so index i in each refers to the same font.
		for (String path : fonts.keySet()) {
			if (path.equals(selectedFontPath)) {
				checked_item = idx;
			}
			m_fontPaths.add(path);
			m_fontNames.add(fonts.get(path));
			idx++;
		}
		FontAdapter adapter = new FontAdapter();
		builder.setSingleChoiceItems(adapter, checked_item, this);
		// With no positive button, a choice is made only by tapping a row.
		builder.setPositiveButton(null, null);

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialog button callbacks pass negative values, and out-of-range rows are ignored, so the
		// dialog stays open in both cases.
		if (which < 0 || m_fontPaths.size() <= which) {
			// nothing to do
		} else {
			try {
				String packageName = "teldavel.android.wallpaper.flarelivewallpaperfree";
				SharedPreferences prefs = mContext.getSharedPreferences(packageName, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove(mKey);
				// The row index is stored, not the path. FontAdapter reads it back with
				// Integer.parseInt.
				editor.putString(mKey,String.valueOf(which));
				editor.commit();
			} catch (Exception e) {
				Toast.makeText(mContext, "er", Toast.LENGTH_SHORT);
			}
			// Dismissed only after a valid row was handled.
			dialog.dismiss();
		}
	}

	/**
	 * Rows map one to one onto m_fontPaths and m_fontNames by position.
	 */
	public class FontAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_fontNames.size();
		}

		@Override
		public Object getItem(int position) {
			return m_fontNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused, so a layout is inflated only when no convertView is given.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(android.R.layout.select_dialog_item, parent,
						false);
			}

			if (view != null) {
				TextView tv = (TextView) view.findViewById(android.R.id.text1);
				try {
					// "Typeface.SERIF" is a marker, not an asset path. Every other entry is loaded
					// from assets on each getView call.
					if(!"Typeface.SERIF".equals(m_fontPaths.get(position))){
						mTface =Typeface.createFromAsset(mContext.getAssets(), m_fontPaths.get(position));
					}else{
						if("Typeface.DEFAULT_BOLD".equals(m_fontPaths.get(position))){
							mTface = Typeface.DEFAULT_BOLD;
						}else{
							mTface=Typeface.SERIF;
						}
					}
				} catch (Exception e) {
					// Falls back to serif when the asset cannot be loaded.
					mTface=Typeface.SERIF;
					Toast.makeText(mContext, "er typefaqce", Toast.LENGTH_SHORT);
				}
				tv.setTypeface(mTface);
				tv.setText(m_fontNames.get(position));
				// Default "0" highlights the first row when nothing is saved. A stored value that
				// is not an integer makes parseInt throw here.
				int fontNo = Integer.parseInt(mPrefs.getString(mKey, "0"));
				if(fontNo == position){
					tv.setText(m_fontNames.get(position));
					tv.setBackgroundColor(Color.CYAN);
				}else{
					tv.setBackgroundColor(Color.WHITE);
				}
				
			}

			return view;
		}
	}

}
