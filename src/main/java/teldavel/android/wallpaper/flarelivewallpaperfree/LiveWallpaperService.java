/*
 * Runs the animated wallpaper as an Android wallpaper service: the system asks for an engine, and
 * each PaintEngine wires one LivePaint to its surface. The engine turns lifecycle calls into
 * LivePaint's painting calls and passes on touches, scroll offsets and accelerometer readings. It
 * reapplies the whole set of preferences whenever one of them changes. onCreate must run first,
 * since it creates the preferences, the LivePaint and the gesture detector that the other
 * callbacks use; painting starts on the first surface change.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper the system binds: each engine runs a LivePaint on the holder it is given.
 */
public class LiveWallpaperService extends WallpaperService {

	/** The named preference file that Settings and the other parts use. */
	public static final String PREFS_NAME = "teldavel.android.wallpaper.flarelivewallpaperfree";
	/** The kind check boxes, in the order of their codes in the types string. */
	private static final String[] EFFECT_KINDS = { "key_effect_polkadots", "key_effect_heart",
			"key_effect_star", "key_effect_snow", "key_effect_diamond", "key_effect_parallel",
			"key_effect_message", "key_effect_polkadots_outline" };

	@Override
	public Engine onCreateEngine() {
		return new PaintEngine();
	}

	class PaintEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener,
			SensorEventListener {

		private SharedPreferences mPrefs;
		private LivePaint mLivePaint;
		private GestureDetector mGestureDetector;
		private SensorManager mSensorManager;
		private int mWidth, mHeight;
		/**
		 * Guards start() so that later surface changes, such as a rotation, do not start LivePaint
		 * again.
		 */
		private boolean mStarted = false;
		/** Set while applying, so the parts' own writes to the preferences are not applied again. */
		private boolean mApplying = false;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// Registering here routes each preference change, including those made by the settings
			// screen, to onSharedPreferenceChanged.
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			mLivePaint = new LivePaint(surfaceHolder, LiveWallpaperService.this, mPrefs);
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			setTouchEventsEnabled(true);
			// Only double taps are handled here; LivePaint's answer is returned as whether the tap
			// was consumed.
			mGestureDetector = new GestureDetector(LiveWallpaperService.this,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDoubleTap(MotionEvent e) {
							return mLivePaint.onDoubleTapping(e);
						}
					});
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			mSensorManager.unregisterListener(this);
			mLivePaint.stopPainting();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Unregistering first means repeated visible calls never stack registrations, and the
			// sensor stays off while hidden or while the orientation effect is off.
			mSensorManager.unregisterListener(this);
			if (visible) {
				if (mPrefs.getBoolean("key_effect_orientation_on", false)) {
					mSensorManager.registerListener(this,
							mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_UI);
				}
				mLivePaint.resumePainting();
			} else {
				mLivePaint.pausePainting();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mWidth = width;
			mHeight = height;
			// Every surface change reapplies all preferences with the new size, and the first one
			// does so before start().
			applyPreferences("");
			if (!mStarted) {
				mStarted = true;
				mLivePaint.start();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// The gesture detector sees each event before LivePaint's own handling, and the base
			// engine sees it last.
			mGestureDetector.onTouchEvent(event);
			mLivePaint.doTouchEvent(event);
			super.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			mLivePaint.onSlideEvent(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
					yPixelOffset);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// A null key is treated as "" so that every preference is applied.
			applyPreferences(key == null ? "" : key);
		}

		/** Hands every preference to LivePaint; key is the one that changed, "" for all. */
		private void applyPreferences(String key) {
			// LivePaint's setters can write preferences, which calls this method again through the
			// listener; the flag turns that inner call into a no-op.
			if (mApplying) {
				return;
			}
			mApplying = true;
			if (Const.INIT_STATE) {
				// Cleared before use so that a request to reset to default places runs once.
				Const.INIT_STATE = false;
				mLivePaint.setInitParams(mPrefs);
			}
			mLivePaint.setSurfaceSize(mWidth, mHeight);
			// A stored format that is not a number throws NumberFormatException here.
			mLivePaint.setClockFormat(Integer.parseInt(mPrefs.getString("key_clock_format", "0")));
			mLivePaint.setAnalogClockFormat(
					Integer.parseInt(mPrefs.getString("key_analogclock_format", "0")));
			mLivePaint.setDateFormat(Integer.parseInt(mPrefs.getString("key_date_format", "0")));
			mLivePaint.setFontOptionMsg(
					Integer.parseInt(mPrefs.getString("key_symbol_option_msg_font", "0")));
			mLivePaint.setShowAutoEffect(mPrefs.getBoolean("key_autoeffect", true));
			mLivePaint.setEffectText(mPrefs.getString("key_effecttext", "LOVE"));
			StringBuilder types = new StringBuilder();
			for (int i = 0; i < EFFECT_KINDS.length; i++) {
				// Only the first kind defaults to checked. Each checked kind adds its index as one
				// digit, and eight kinds keep that digit in 0-7. Example: polka dots and star
				// checked give "02".
				if (mPrefs.getBoolean(EFFECT_KINDS[i], i == 0)) {
					types.append(i);
				}
			}
			mLivePaint.setEffectTypes(types.toString());
			mLivePaint.setEffectOrientation(mPrefs.getBoolean("key_effect_orientation_on", false));
			mLivePaint.setBgColor(key);
			mLivePaint.setILovePrefParams(mPrefs);
			mLivePaint.setPrefParams();
			// The position change method is applied only when its own key changed, not on a full
			// reload.
			if (key.equals("key_clockposition_change")) {
				mLivePaint.setClockPositionSizeChangeMethod(
						Integer.parseInt(mPrefs.getString("key_clockposition_change", "1")));
			}
			mApplying = false;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[0] and values[1] are the accelerometer's x and y readings.
			mLivePaint.onInclination(event.values[0], event.values[1]);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
