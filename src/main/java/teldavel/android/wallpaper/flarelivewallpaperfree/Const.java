/*
 * Holds values and static helpers that the wallpaper's parts share; INIT_STATE is the only mutable
 * state here. putFonts builds an ordered list of font paths in which a font number is a row index,
 * and getClockFont turns a row into a Typeface. getEffectColor turns a colour style number into a
 * colour, usually random within a band set by the style, and style 999 draws on the custom colours
 * in preferences. addImageAsApplication saves a bitmap to a file and registers it with the media
 * store, and calcDistance measures a two-finger span.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Constants and helpers shared by the wallpaper's parts.
 */
public class Const {

	/** Set by InitializeStatusDialog; the engine then puts every part back to its default place. */
	public static boolean INIT_STATE = false;

	/** Values of key_directionlist. */
	public static final int EFFECT_DIRECTION_DOWN = 0;
	public static final int EFFECT_DIRECTION_UP = 1;

	public static void Log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** Distance between the first two pointers of a multi-touch event. */
	public static float calcDistance(MotionEvent event) {
		// Needs an event with at least two pointers; fingers at (0, 0) and (30, 40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** The font list that FontPreference shows; a font number is a row of it. */
	static void putFonts(LinkedHashMap<String, String> fonts) {
		// set a sample text for user's preview
		fonts.put("Typeface.SERIF", "12:34am Sunday");
		// Paths are relative to the app's assets folder and are passed to
		// Typeface.createFromAsset.
		fonts.put("font/liqc.ttf", "12:34am Sunday");
		// LinkedHashMap keeps insertion order, so the serif entry is row 0 and this path is row 1.
		// Inserting a row anywhere but the end renumbers every later font, and putting a path that
		// is already present adds no row.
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
	}

	/** Row fontNo of the font list: SERIF for "Typeface.SERIF", else the asset; SERIF on failure. */
	public static Typeface getClockFont(Context context, int fontNo) {
		// The list is rebuilt on each call from putFonts, so a font number follows the current
		// order.
		LinkedHashMap<String, String> fonts = new LinkedHashMap<String, String>();
		putFonts(fonts);
		List<String> paths = new ArrayList<String>(fonts.keySet());
		try {
			// A fontNo outside the list throws IndexOutOfBoundsException; that, or anything
			// createFromAsset throws, is caught and gives SERIF. Example: 0 gives SERIF without
			// opening an asset, and 1 loads the first asset path.
			if (!"Typeface.SERIF".equals(paths.get(fontNo))) {
				return Typeface.createFromAsset(context.getAssets(), paths.get(fontNo));
			}
		} catch (Exception e) {
			Log("getClockFont", e.toString());
		}
		return Typeface.SERIF;
	}

	/**
	 * Writes the bitmap as dir/name, creating dir, and adds it to the MediaStore images.
	 * @param png PNG when true, else JPEG
	 */
	public static Uri addImageAsApplication(ContentResolver cr, String dir, Bitmap bitmap,
			String name, boolean png) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			// If the folder cannot be made, the FileOutputStream below throws
			// FileNotFoundException, which reaches the caller.
			folder.mkdirs();
		}
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100 affects JPEG only; the finally block closes the file even when compress
			// throws.
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		// DATA holds the absolute path so the media store row points at the file written above.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		// Returns whatever URI the resolver gives for the new row.
		return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * The effect colour rule of key_colorlist (as ILovePaint.setColor): 0 random, 1 pop, 2 ice,
	 * 3 gold, 4 white, 5 blue, 6 brown, 7 tricolor, 8 purple, 999 one of the custom colours;
	 * any other type gives fallback.
	 */
	public static int getEffectColor(SharedPreferences prefs, int type, int fallback) {
		int shade;
		switch (type) {
		case 0: // random
			// random(n) gives 0 to n-1, so each channel here lies between 55 and 254.
			return Color.rgb(random(200) + 55, random(200) + 55, random(200) + 55);
		case 1: // pop
			// Red is fixed at 244, green lies in 0-254 and blue in 226-255.
			return Color.rgb(244, random(255), 255 - random(30));
		case 2: // ice
			// Red lies in 0-254, with green and blue at full.
			return Color.rgb(random(255), 255, 255);
		case 3: // gold
			// Blue lies in 0-254, with red and green at full.
			return Color.rgb(255, 255, random(255));
		case 4: // white
			// Each channel lies in 235-254, a slightly varied white.
			return Color.rgb(random(20) + 235, random(20) + 235, random(20) + 235);
		case 5: // blue
			// Shade lies in 100-154, giving red 0-54, green 200-254 and blue equal to the shade.
			shade = random(55) + 100;
			return Color.rgb(random(55), shade + 100, shade);
		case 6: // brown
			shade = random(25);
			// One shade added to all three channels keeps the hue: red 230-254, green 190-214,
			// blue 90-114.
			return Color.rgb(230 + shade, 190 + shade, 90 + shade);
		case 7: // tricolor
			int[] trico = { Color.rgb(233, 83, 136), Color.rgb(255, 255, 255), Color.rgb(0, 104, 183) };
			// Each of the three colours is picked one time in three.
			return trico[random(3)];
		case 8: // purple
			shade = random(100);
			// Shade lies in 0-99, giving red 120-219, no green and blue 130-229.
			return Color.rgb(120 + shade, 0, 130 + shade);
		case 999: // custom: colour 1 and each stored colour 2-4 equally likely
			List<Integer> colors = new ArrayList<Integer>();
			int color1 = prefs.getInt("key_customcolor_effect", Color.WHITE);
			// Colour 1 always goes in, as white when missing or off, so the list is never empty
			// and random(size) gives a valid index. Example: with only effect3 stored, the list
			// has two entries, each chosen half the time.
			colors.add(color1 == 99999999 ? Color.WHITE : color1);
			for (String key : new String[] { "key_customcolor_effect2", "key_customcolor_effect3",
					"key_customcolor_effect4" }) {
				int color = prefs.getInt(key, 99999999);
				if (color != 99999999) {
					colors.add(color);
				}
			}
			return colors.get(random(colors.size()));
		default:
			return fallback;
		}
	}

	private static int random(int bound) {
		// Math.random() is below 1, so truncation gives 0 to bound-1.
		return (int) (Math.random() * bound);
	}
}
