package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Calendar;

/**
 * The analog clock: twelve bars on the radius and the hour, minute and second hands. Format 0
 * draws bars and hands, 1 the hands only. Its size is the radius.
 */
public class AnalogClock extends ClockPart {

	private int mFormat = 0;

	public AnalogClock(Context context, SharedPreferences prefs) {
		super(context, prefs, "key_background_analogclock_radius", "key_background_analogclock_posx",
				"key_background_analogclock_posy", "key_analogclock_color1");
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	float[] getDefaults() {
		return new float[] { (mDisplayMin / 5) * 2, (float) mDisplayMin / 2, (float) mDisplayMin / 2 };
	}

	@Override
	void draw(Canvas canvas, Calendar cal) {
		if (mFormat == 0) {
			mPaint.setStrokeWidth(mSize / 20);
			for (int i = 0; i < 12; i++) {
				drawHand(canvas, i * 30, mSize * 0.85f, mSize);
			}
		}
		int second = cal.get(Calendar.SECOND);
		int minute = cal.get(Calendar.MINUTE);
		mPaint.setStrokeWidth(mSize / 12);
		drawHand(canvas, (cal.get(Calendar.HOUR) + minute / 60f) * 30, 0, mSize * 0.5f);
		mPaint.setStrokeWidth(mSize / 20);
		drawHand(canvas, (minute + second / 60f) * 6, 0, mSize * 0.75f);
		mPaint.setStrokeWidth(mSize / 60);
		drawHand(canvas, second * 6, 0, mSize * 0.9f);
	}

	/** A line along the angle (degrees clockwise from 12 o'clock) from one radius to another. */
	private void drawHand(Canvas canvas, float degrees, float from, float to) {
		double angle = Math.toRadians(degrees);
		float dx = (float) Math.sin(angle);
		float dy = (float) -Math.cos(angle);
		canvas.drawLine(mPosX + dx * from, mPosY + dy * from, mPosX + dx * to, mPosY + dy * to, mPaint);
	}

	@Override
	RectF getBounds() {
		mRect.set(mPosX - mSize, mPosY - mSize, mPosX + mSize, mPosY + mSize);
		return mRect;
	}

	public void setClockFormat(int format) {
		mFormat = format;
	}

	public void setBarsColor(int style) {
		setColorByStyle(style);
	}
}
