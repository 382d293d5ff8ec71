/*
 * Shows a single-choice dialog listing the fonts from Const.putFonts, each row drawn in its own
 * typeface, and saves the tapped row's index as a string under this preference's key.
 * onPrepareDialogBuilder fills two parallel lists of asset paths and display names in map order.
 * The inner adapter and onClick read those lists by position, so that method must run before
 * either of them. The row whose position equals the stored index is marked both as the checked
 * item and with a cyan background.
 */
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
		// A LinkedHashMap keeps the order in which Const.putFonts inserts entries, so a stored
		// index points at the same row as long as that insertion order holds.
		LinkedHashMap<String, String> fonts = new LinkedHashMap<String, String>();
		Const.putFonts(fonts);
		
		// font path and its sample text

		m_fontPaths = new ArrayList<String>();
		m_fontNames = new ArrayList<String>();
		// Stays 0, the first row, when the stored value matches no row.
		int checked_item = 0;

		// The stored value is a row index, not a path. For example, a stored "2" checks the third
		// row.
		String selectedFontPath = getSharedPreferences().getString(getKey(), "");
		int idx = 0;
		for (String path : fonts.keySet()) {
			if (String.valueOf(idx).equals(selectedFontPath)) {
				checked_item = idx;
			}
			m_fontPaths.add(path);
			m_fontNames.add(fonts.get(path));
			idx++;
		}
		FontAdapter adapter = new FontAdapter();
		builder.setSingleChoiceItems(adapter, checked_item, this);
		// With no positive button, a choice is made by tapping a row, and onClick handles that
		// tap.
		builder.setPositiveButton(null, null);

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Button clicks arrive as negative constants and are ignored, as is any index past the
		// list.
		if (which < 0 || m_fontPaths.size() <= which) {
			// nothing to do
		} else {
			try {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.remove(mKey);
				// Tapping the fourth row, for example, stores "3". That is the same string form
				// that onPrepareDialogBuilder and getView compare against.
				editor.putString(mKey,String.valueOf(which));
				editor.commit();
			} catch (Exception e) {
				Toast.makeText(mContext, "er", Toast.LENGTH_SHORT);
			}
			dialog.dismiss();
		}
	}

	/**
	 * Serves the outer class's lists, so its rows match the checked index given to the builder.
	 * Items are names and ids are positions.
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
			// A recycled row is reused, so every styling value below is set on each call.
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(android.R.layout.select_dialog_item, parent,
						false);
			}

			if (view != null) {
				TextView tv = view.findViewById(android.R.id.text1);
				try {
					if(!"Typeface.SERIF".equals(m_fontPaths.get(position))){
						// Other paths are loaded as asset font files. When the file is missing or
						// unreadable, the catch block falls back to serif.
						mTface =Typeface.createFromAsset(mContext.getAssets(), m_fontPaths.get(position));
					}else{
						if("Typeface.DEFAULT_BOLD".equals(m_fontPaths.get(position))){
							mTface = Typeface.DEFAULT_BOLD;
						}else{
							mTface=Typeface.SERIF;
						}
					}
				} catch (Exception e) {
					mTface=Typeface.SERIF;
					Toast.makeText(mContext, "er typefaqce", Toast.LENGTH_SHORT);
				}
				tv.setTypeface(mTface);
				tv.setText(m_fontNames.get(position));
				// When nothing is stored, row 0 counts as selected. The white background on the
				// other rows clears any cyan left on a recycled view.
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
