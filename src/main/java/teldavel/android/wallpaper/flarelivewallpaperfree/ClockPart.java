package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.Calendar;

/**
 * What the digital clock, the date and the analog clock share, after ILovePaint's message: size
 * and place kept in preferences, colour, double-tap selection, pinch, focus box and rotation.
 * By default it draws getText() centred at the place, sized by the size.
 */
abstract class ClockPart {

	protected Context mContext;
	protected SharedPreferences mPrefs;
	private final String mSizeKey, mPosXKey, mPosYKey, mColorKey;

	protected int mDisplayMin;
	private int mLastWidth;
	private float mRateMin, mRateMax;

	public boolean mSelected = false;
	protected float mSize, mPosX, mPosY;
	protected int mColor = Color.WHITE;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintChangeRect = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintChangeRectStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF mRect = new RectF();
	private float mLastDistance = 0;

	ClockPart(Context context, SharedPreferences prefs, String sizeKey, String posXKey,
			String posYKey, String colorKey) {
		mContext = context;
		mPrefs = prefs;
		mSizeKey = sizeKey;
		mPosXKey = posXKey;
		mPosYKey = posYKey;
		mColorKey = colorKey;
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		mLastWidth = width;
		mDisplayMin = Math.min(width, height);
		mRateMin = mDisplayMin / (float) Math.max(width, height);
		mRateMax = Math.max(width, height) / (float) mDisplayMin;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaintChangeRect.setColor(Color.WHITE);
		mPaintChangeRect.setAlpha(200);
		mPaintChangeRectStroke.setColor(Color.rgb(255, 0, 152));
		mPaintChangeRectStroke.setStyle(Paint.Style.STROKE);
		mPaintChangeRectStroke.setStrokeWidth(6f);
		setPrefParams();
	}

	/** The default size, x and y, the values InitializeStatusDialog writes. */
	abstract float[] getDefaults();

	String getText(Calendar cal) {
		return "";
	}

	void draw(Canvas canvas, Calendar cal) {
		canvas.drawText(getText(cal), mPosX, mPosY, mPaint);
	}

	/** The area a double tap hits and the focus box frames. */
	RectF getBounds() {
		float halfWidth = mPaint.measureText(getText(Calendar.getInstance())) / 2;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		mRect.set(mPosX - halfWidth, mPosY + fm.ascent, mPosX + halfWidth, mPosY + fm.descent);
		return mRect;
	}

	public void onDraw(Canvas canvas, Calendar cal) {
		mPaint.setTextSize(mSize);
		if (mSelected) {
			canvas.drawRoundRect(getBounds(), 10f, 10f, mPaintChangeRect);
			canvas.drawRoundRect(mRect, 10f, 10f, mPaintChangeRectStroke);
		}
		mPaint.setColor(mColor);
		draw(canvas, cal);
	}

	/** The colour preference unless it is off (99999999), else the effect colour style. */
	protected void setColorByStyle(int style) {
		int color = mPrefs.getInt(mColorKey, 99999999);
		mColor = color != 99999999 ? color : Const.getEffectColor(mPrefs, style, mColor);
	}

	/** A double tap on it selects it; a second one, or one elsewhere, deselects it. */
	public boolean onDoubleTapping(MotionEvent event) {
		mPaint.setTextSize(mSize);
		mSelected = !mSelected && getBounds().contains(event.getX(), event.getY());
		return mSelected;
	}

	/** While selected, a two-finger pinch resizes it and moves it to the fingers' midpoint. */
	public void onMultiTouch(MotionEvent event) {
		if (!mSelected || event.getPointerCount() < 2) {
			return;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float distance = Const.calcDistance(event);
			if (mLastDistance == 0) {
				mLastDistance = distance;
			}
			// changes of 3 px or less are finger jitter
			float diff = Math.abs(distance - mLastDistance) > 3f ? distance - mLastDistance : 0;
			float size = mSize + diff / 4;
			if (size >= mDisplayMin / 16 && size <= mDisplayMin) {
				mSize = size;
			}
			mLastDistance = distance;
			mPosX = (event.getX(0) + event.getX(1)) / 2;
			mPosY = (event.getY(0) + event.getY(1)) / 2;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mLastDistance = 0;
			save();
			break;
		}
	}

	private void save() {
		mPrefs.edit().putFloat(mSizeKey, mSize).putFloat(mPosXKey, mPosX)
				.putFloat(mPosYKey, mPosY).commit();
	}

	private void scalePosition(float rateX, float rateY) {
		mPosX *= rateX;
		mPosY *= rateY;
		save();
	}

	/** A wider surface is a turn to landscape, a narrower one back to portrait. */
	public void surfaceChanged(int width, int height) {
		if (mLastWidth < width) {
			scalePosition(mRateMax, mRateMin);
		} else if (mLastWidth > width) {
			scalePosition(mRateMin, mRateMax);
		}
		mLastWidth = width;
	}

	public void setOrientation(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scalePosition(mRateMax, mRateMin);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			scalePosition(mRateMin, mRateMax);
		}
	}

	public void setDefault() {
		float[] defaults = getDefaults();
		mSize = defaults[0];
		mPosX = defaults[1];
		mPosY = defaults[2];
		save();
	}

	public void setInitParams() {
		setDefault();
	}

	public void setPrefParams() {
		float[] defaults = getDefaults();
		mSize = mPrefs.getFloat(mSizeKey, defaults[0]);
		mPosX = mPrefs.getFloat(mPosXKey, defaults[1]);
		mPosY = mPrefs.getFloat(mPosYKey, defaults[2]);
		int color = mPrefs.getInt(mColorKey, 99999999);
		if (color != 99999999) {
			mColor = color;
		}
	}
}
