package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The shapes sent out where the wallpaper is touched. Each one falls (or rises) with its own
 * speed plus a drift from the tilt, fades out, and is dropped when it is gone or off screen.
 */
public class TouchEffectSet {

	/** Kind codes in the types string. */
	static final int POLKA_DOT = 0, HEART = 1, STAR = 2, SNOW = 3, DIAMOND = 4, PARALLEL = 5,
			TEXT = 6, POLKA_DOT_OUTLINE = 7;
	/** Alpha lost per frame, so a shape lives about 64 frames. */
	private static final int FADE = 4;
	/** Share of the tilt value added to the step each frame. */
	private static final float DRIFT = 0.3f;

	private static class Effect {
		float x, y, vx, vy, size;
		int color, alpha = 255, kind;
	}

	private final List<Effect> mEffects = new ArrayList<Effect>();
	private final int mMax;
	private int mUnit;
	private int mStyle, mDirection, mSize;
	private String mTypes;
	private String mText = "LOVE";
	private float mAzimuth, mPitch;
	private SharedPreferences mPrefs;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public TouchEffectSet(int max, int unit, int width, int height, int style, int direction,
			int size, String types, SharedPreferences prefs, Context context) {
		mMax = max;
		mUnit = unit;
		mStyle = style;
		mDirection = direction;
		mSize = size;
		mTypes = types;
		mPrefs = prefs;
		// upright until a sensor or the touch code says otherwise, as LivePaint.doTouchEvent does
		if (width < height) {
			setSensorOrientation(0, 9f);
		} else {
			setSensorOrientation(9f, 0);
		}
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Adds unit shapes around (x, y); past max the oldest go. */
	public synchronized void setEffects(float x, float y) {
		for (int i = 0; i < mUnit; i++) {
			Effect e = new Effect();
			e.size = mSize * (0.5f + (float) Math.random());
			e.x = x + (float) (Math.random() - 0.5) * mSize;
			e.y = y + (float) (Math.random() - 0.5) * mSize;
			e.vx = (float) (Math.random() - 0.5) * 4f;
			e.vy = 1f + (float) Math.random() * 4f;
			e.color = Const.getEffectColor(mPrefs, mStyle, Color.WHITE);
			e.kind = mTypes == null || mTypes.length() == 0 ? POLKA_DOT
					: mTypes.charAt((int) (Math.random() * mTypes.length())) - '0';
			mEffects.add(e);
		}
		while (mEffects.size() > mMax) {
			mEffects.remove(0);
		}
	}

	public void setAutoEffect(float x, float y) {
		setEffects(x, y);
	}

	/** Moves each shape one step, fades it, drops those gone or off screen and draws the rest. */
	public synchronized void drawEffects(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// the tilt in screen axes: (-x, y) in portrait, (y, x) in landscape
		float driftX = height > width ? -mAzimuth : mPitch;
		float driftY = height > width ? mPitch : mAzimuth;
		int sign = mDirection == Const.EFFECT_DIRECTION_UP ? -1 : 1;
		Iterator<Effect> it = mEffects.iterator();
		while (it.hasNext()) {
			Effect e = it.next();
			e.x += e.vx + driftX * DRIFT;
			e.y += sign * (e.vy + driftY * DRIFT);
			e.alpha -= FADE;
			if (e.alpha <= 0 || e.x < -e.size || e.x > width + e.size || e.y < -e.size
					|| e.y > height + e.size) {
				it.remove();
			} else {
				drawEffect(canvas, e);
			}
		}
	}

	private void drawEffect(Canvas canvas, Effect e) {
		float r = e.size / 2;
		mPaint.setColor(e.color);
		mPaint.setAlpha(e.alpha);
		mPaint.setStyle(Paint.Style.FILL);
		mPath.reset();
		switch (e.kind) {
		case HEART:
			mPath.moveTo(e.x, e.y + r);
			mPath.cubicTo(e.x - 2 * r, e.y - r / 4, e.x - r, e.y - 1.5f * r, e.x, e.y - r / 2);
			mPath.cubicTo(e.x + r, e.y - 1.5f * r, e.x + 2 * r, e.y - r / 4, e.x, e.y + r);
			break;
		case STAR:
			for (int i = 0; i < 10; i++) {
				double angle = Math.PI * i / 5 - Math.PI / 2;
				float radius = i % 2 == 0 ? r : r * 0.4f;
				float px = e.x + (float) Math.cos(angle) * radius;
				float py = e.y + (float) Math.sin(angle) * radius;
				if (i == 0) {
					mPath.moveTo(px, py);
				} else {
					mPath.lineTo(px, py);
				}
			}
			break;
		case SNOW:
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(Math.max(2f, r / 5));
			for (int i = 0; i < 3; i++) {
				double angle = Math.PI * i / 3;
				float dx = (float) Math.cos(angle) * r;
				float dy = (float) Math.sin(angle) * r;
				mPath.moveTo(e.x - dx, e.y - dy);
				mPath.lineTo(e.x + dx, e.y + dy);
			}
			break;
		case DIAMOND:
			mPath.moveTo(e.x, e.y - r);
			mPath.lineTo(e.x + r * 0.7f, e.y);
			mPath.lineTo(e.x, e.y + r);
			mPath.lineTo(e.x - r * 0.7f, e.y);
			break;
		case PARALLEL:
			mPath.moveTo(e.x - r / 2, e.y - r / 2);
			mPath.lineTo(e.x + r, e.y - r / 2);
			mPath.lineTo(e.x + r / 2, e.y + r / 2);
			mPath.lineTo(e.x - r, e.y + r / 2);
			break;
		case TEXT:
			mPaint.setTextSize(e.size);
			canvas.drawText(mText, e.x, e.y + r / 2, mPaint);
			return;
		case POLKA_DOT_OUTLINE:
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(Math.max(2f, r / 4));
			mPath.addCircle(e.x, e.y, r, Path.Direction.CW);
			break;
		default:
			mPath.addCircle(e.x, e.y, r, Path.Direction.CW);
			break;
		}
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}

	/** Accelerometer-like values in portrait axes. */
	public void setSensorOrientation(float x, float y) {
		mAzimuth = x;
		mPitch = y;
	}

	public float getAzimuth() {
		return mAzimuth;
	}

	public float getPitch() {
		return mPitch;
	}

	public void setEffectStyle(int style) {
		mStyle = style;
	}

	public void setEffectDirection(int direction) {
		mDirection = direction;
	}

	public void setEffectSize(int size) {
		mSize = size;
	}

	public void setEffectTypes(String types) {
		mTypes = types;
	}

	public void setEffectUnit(int unit) {
		mUnit = unit;
	}

	public void setEffectText(String text) {
		mText = text;
	}
}
