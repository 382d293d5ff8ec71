/*
 * Paints the wallpaper's backdrop each frame from settings read out of shared preferences. The
 * constructor reads the display height first, because picture mode scales to it, and then loads
 * the settings; setBackgroundPreferences reloads them after a change. drawBackground picks a fill
 * by the type string. onSlide supplies the horizontal scroll offset that the stripes and the
 * picture follow. getPicture decodes the picture once, caches it and remembers a failed load.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.Calendar;

/**
 * The wallpaper's background: type "0" colour 1, "1" gradation from colour 1 to colour 2, "7"
 * stripes, "4" the picture stored under key_background_image (full version). Stripes and picture
 * shift with the home-screen scroll.
 */
public class Background {

	private Context mContext;
	private String mType = "0";
	private int mColor1 = Color.BLACK;
	private int mColor2 = Color.BLACK;
	private int mStripeWidth = 40;
	private int mStripeRatio = 50;
	private String mImageUri;
	/**
	 * Stops getPicture from retrying a failed load on every frame.
	 */
	private boolean mImageUnreadable;
	private int mXPixelOffset = 0;
	private int mDisplayHeight;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mRect = new RectF();

	public Background(Context context, SharedPreferences prefs) {
		mContext = context;
		surfaceChanged();
		setBackgroundPreferences(prefs, "");
	}

	public void setBackgroundPreferences(SharedPreferences prefs, String key) {
		mType = prefs.getString("key_background_type", "0");
		mColor1 = getColor(prefs, "key_customcolor_background", "key_backcolorslist", "#000000");
		mColor2 = getColor(prefs, "key_customcolor_background2", "key_backcolorslist2", "#0068B7");
		// A stored value that is not a number throws NumberFormatException out of this method.
		mStripeWidth = Integer.parseInt(prefs.getString("key_background_stripe_width", "40"));
		mStripeRatio = Integer.parseInt(prefs.getString("key_background_stripe_ratio", "50"));
		mImageUri = prefs.getString("key_background_image", null);
		// Reset so the next frame tries the stored picture again.
		mImageUnreadable = false;
	}

	/** The custom colour when one is stored, else the colour picked from the list. */
	private int getColor(SharedPreferences prefs, String customKey, String listKey, String listDefault) {
		// 99999999 marks 'no custom colour'; a list entry that Color.parseColor cannot read throws
		// IllegalArgumentException.
		int custom = prefs.getInt(customKey, 99999999);
		return custom != 99999999 ? custom : Color.parseColor(prefs.getString(listKey, listDefault));
	}

	public void drawBackground(Canvas canvas, Calendar cal) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// Clears a gradient left from an earlier frame, which would otherwise paint over the
		// stripes' colour 1 and the picture.
		mPaint.setShader(null);
		// With type "4" and no readable picture, the code falls through to the plain colour 1
		// fill.
		Bitmap picture = mType.equals("4") ? getPicture() : null;
		if (mType.equals("1")) {
			mPaint.setShader(new LinearGradient(0, 0, 0, height, mColor1, mColor2, Shader.TileMode.CLAMP));
			canvas.drawPaint(mPaint);
		} else if (mType.equals("7")) {
			canvas.drawColor(mColor2);
			int pair = mStripeWidth * 2;
			mPaint.setColor(mColor1);
			// the stripes move with the scroll, one pair repeating
			for (int x = mXPixelOffset % pair - pair; x < width; x += pair) {
				canvas.drawRect(x, 0, x + pair * mStripeRatio / 100f, height, mPaint);
			}
		} else if (picture != null) {
			canvas.drawColor(mColor1);
			// scaled to the screen height and shifted by the scroll
			float scaledWidth = picture.getWidth() * (float) mDisplayHeight / picture.getHeight();
			mRect.set(mXPixelOffset, 0, mXPixelOffset + scaledWidth, mDisplayHeight);
			canvas.drawBitmap(picture, null, mRect, mPaint);
		} else {
			canvas.drawColor(mColor1);
		}
	}

	/** The picture, opened through the content resolver once and kept in ImageCache. */
	private Bitmap getPicture() {
		if (mImageUri == null || mImageUnreadable) {
			return null;
		}
		Bitmap picture = ImageCache.getImage(mImageUri);
		if (picture == null) {
			try {
				InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(mImageUri));
				try {
					picture = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Const.Log("Background", "picture: " + e);
			}
			if (picture == null) {
				mImageUnreadable = true;
				return null;
			}
			// Cached under its URI string, so later frames reuse the bitmap without decoding it
			// again.
			ImageCache.setImage(mImageUri, picture);
		}
		return picture;
	}

	public void onSlide(int xPixelOffset) {
		mXPixelOffset = xPixelOffset;
	}

	public void surfaceChanged() {
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// The picture is scaled to the display's height, not the canvas's.
		mDisplayHeight = display.getHeight();
	}

	public void setOrientation(int orientation) {
		surfaceChanged();
	}
}
