/*
 * Runs a background thread that repeatedly draws a live wallpaper frame onto a surface and routes
 * user input to the drawn parts. Each frame draws the background, the touch effects, the symbol
 * painter and, depending on flags, a digital clock, a date and an analog clock, all from one
 * Calendar reading. Touch, scroll, tilt and double-tap events update the effect set and the clock
 * and calendar parts. Preferences are read in the constructor and again in setSurfaceSize. The
 * host pauses, resumes and stops the loop through methods that notify the thread's own monitor.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Calendar;

/**
 * This class draws the texts on the surface and handles the user-event
 */
public class LivePaint extends Thread {

	/**
	 * Off-screen bitmap used only by saveThumbnail; any earlier one is recycled before a new one
	 * is made.
	 */
	private Bitmap mBitmap;
	private Canvas mBitmapCanvas;

	private SurfaceHolder mSurfaceHolder;
	private Context mContext;
	/**
	 * Keeps run looping; stopPainting clears it so the loop ends after the current frame.
	 */
	private boolean mRunning;
	/**
	 * When set, run waits on this object after posting a frame until a notify arrives.
	 */
	private boolean mWaiting;
	/**
	 * Scale factor for effect sizes, taken from the screen width and never below 1.
	 */
	private float mDisplayRate = 1.0f;
	private boolean mShowClock = true;
	private boolean mShowDate = true;
	private boolean mShowAnalogClock = false;
	private boolean mShowAutoEffect = true;
	private int mEffectStyle = 0;
	private int mEffectDirection = Const.EFFECT_DIRECTION_DOWN;
	private int mEffectSize = 20;
	private int mEffectType = 0;
	private int mEffectUnit = 4;
	private String mEffectText = "LOVE";
	/**
	 * Set by onSlideEvent when the effect set reports an unusable azimuth, and cleared by
	 * onInclination when a sensor reading arrives; while set, touches fall back to a fixed
	 * orientation.
	 */
	private boolean mSensorError = false;
	private int mClockChangeMethodType = 0;
	private boolean mSetEffectWithScreenOrientation = false;

	private String mEffectTypes = "";

	private SharedPreferences mPrefs;
	private WindowManager windowManager;
	private Display mDisplay;
	private int mWidth;
	private int mHeight;
	/**
	 * Starts at 1 rather than 0, so the first non-zero scroll offset still gives a ratio in
	 * onSlideEvent.
	 */
	private float mLastXOffset = 1;
	private TouchEffectSet mTouchEffectSet;
	private WallClock mWallClock;
	private AnalogClock mAnalogClock;
	private WallCalendar mWallCalendar;
	private Background mBackground;
	private Calendar mCal;
	private ILovePaint mILovePaint;
	private boolean mIsPreview = false;
	private boolean mDrawOK = true;

	/**
	 * Constructor
	 * 
	 * @param surfaceHolder
	 * @param context
	 * @param prefs
	 */
	public LivePaint(SurfaceHolder surfaceHolder, Context context,
			SharedPreferences prefs) {
		mSurfaceHolder = surfaceHolder;
		mContext = context;
		mPrefs = prefs;
		// get current Calendar
		mCal = Calendar.getInstance();

		// Setting of the canvas size
		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = windowManager.getDefaultDisplay();
		mWidth = mDisplay.getWidth();
		mHeight = mDisplay.getHeight();
		// mWidth / 480 is integer division before the float store, so a 1080-pixel width gives 2
		// and any width under 960 gives 1 (or 0, raised to 1 below).
		mDisplayRate = mWidth / 480;
		if (mDisplayRate < 1) {
			mDisplayRate = 1;
		}
		// The default size of 20 becomes 40 when the rate is 2.
		mEffectSize = (int) (mEffectSize * mDisplayRate);
		// A stored value that is not a number throws NumberFormatException out of the constructor.
		mEffectType = Integer.parseInt(mPrefs.getString(
				"key_effecttypelist", "0"));
		// get TouchEffectSet instance
		mTouchEffectSet = new TouchEffectSet(300, 1,
				mWidth, mHeight, mEffectStyle, mEffectDirection, mEffectSize,
				mEffectTypes, mPrefs, mContext);
		mWallClock = new WallClock(mContext, mPrefs);
		mAnalogClock = new AnalogClock(mContext, mPrefs);
		mWallCalendar = new WallCalendar(mContext, mPrefs);
		mBackground = new Background(mContext, mPrefs);
		mILovePaint = new ILovePaint(mContext, mPrefs);
	}

	/**
	 * Draw canvas
	 * @param canvas a canvas to be drawn
	 */
	private void doDraw(Canvas canvas) {

		try {

			mCal = Calendar.getInstance();
			mBackground.drawBackground(canvas, mCal);

			mTouchEffectSet.drawEffects(canvas);
			mILovePaint.draw(canvas, mCal);
			if (mShowClock) {
				mWallClock.onDraw(canvas, mCal);
			}
			if (mShowDate) {
				mWallCalendar.onDraw(canvas, mCal);
			}
			if (mShowAnalogClock) {
				mAnalogClock.onDraw(canvas, mCal);
			}
		} catch (Exception e) {	
		}
	}

	@Override
	public void run() {
		mRunning = true;
		Canvas canvas = null;

		while (mRunning) {
			try {
				// The canvas stays locked for the whole frame and is always posted in the finally
				// block, even if drawing throws.
				canvas = mSurfaceHolder.lockCanvas();

				synchronized (mSurfaceHolder) {
					try {
						// The timed wait on the holder's monitor paces the loop, leaving about 30
						// ms between frames.
						mSurfaceHolder.wait(30L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						if (mShowAutoEffect) {
							Calendar calendar = Calendar.getInstance();
							// This holds for the whole of seconds 0, 20 and 40, so an auto effect
							// at a random spot is added on every pass through the loop during
							// those seconds, not just once.
							if (calendar.get(Calendar.SECOND)
									% 20 == 0) {
								mTouchEffectSet
										.setAutoEffect((float) Math.random()
												* mWidth,
												(float) Math.random() * mHeight);
							}
						}
						// In preview mode with drawing not allowed the frame is still drawn, so
						// both branches call doDraw.
						if (mIsPreview && !mDrawOK) {
							if (mIsPreview) {
								doDraw(canvas);
							}
						} else {
							doDraw(canvas);
						}
					}
				}

			} finally {
				if (canvas != null) {
					try {
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					} catch (Exception e) {
					}
				}
			}
			// Checked once per frame: pausePainting only takes effect after the current frame is
			// posted.
			synchronized (this) {
				if (mWaiting) {
					try {
						// Woken by resumePainting, stopPainting or setSurfaceSize; after waking,
						// the loop re-tests mRunning before drawing again.
						this.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * parts for wallpaper class 
	 */
	public void pausePainting() {
		// The flag is set before notify so a waiting thread that wakes still sees it and waits
		// again.
		mWaiting = true;
		synchronized (this) {
			this.notify();
		}
	}

	public void resumePainting() {
		mWaiting = false;
		synchronized (this) {
			this.notify();
		}
	}

	public void stopPainting() {
		// The notify wakes a paused thread so it can see the cleared flag and leave the loop.
		mRunning = false;
		synchronized (this) {
			this.notify();
		}
	}

	public void doTouchEvent(MotionEvent event) {
		// Runs under the same lock as setSurfaceSize, so settings are not swapped out while a
		// touch applies them.
		synchronized (this) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				// The current effect settings are pushed into the effect set on each down or move
				// event before new effects are created at the touch point.
				mTouchEffectSet.setEffectStyle(mEffectStyle);
				mTouchEffectSet.setEffectDirection(mEffectDirection);
				mTouchEffectSet.setEffectSize(mEffectSize);
				mTouchEffectSet.setEffectTypes(mEffectTypes);
				mTouchEffectSet.setEffectUnit(mEffectUnit);
				mTouchEffectSet.setEffectText(mEffectText);
				mTouchEffectSet.setEffects(event.getX(), event.getY());

				// The clocks, calendar and symbol painter take their colour from the same style
				// value as the effects.
				mWallClock.setClockColor(mEffectStyle);
				mAnalogClock.setBarsColor(mEffectStyle);
				mWallCalendar.setCalendarColor(mEffectStyle);
				mILovePaint.setColor(mEffectStyle);
				if (mSensorError || !mSetEffectWithScreenOrientation) {
					// Without a usable sensor reading, the fixed tilt of 9 goes to the second
					// coordinate in portrait and to the first in landscape.
					if (mWidth < mHeight) {
						mTouchEffectSet.setSensorOrientation(0, 9f);
					} else {
						mTouchEffectSet.setSensorOrientation(9f, 0);
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				Const.Log("ACTION_UP", "ACTION_UP:" + event);
			}

			// send the event(position) to other wallpaper-components
			mILovePaint.onMultiTouch(event);
			// Every action, including up and other actions, is passed on so each part can track
			// touches itself.
			mWallClock.onMultiTouch(event);
			mAnalogClock.onMultiTouch(event);
			mWallCalendar.onMultiTouch(event);
		}
	}

	public void doLongPressAndMultiTouchEvent(MotionEvent event) {

	}

	public void onInclination(float xOrientation, float yOrientation) {
		// A sensor reading clears the error set in onSlideEvent.
		mSensorError = false;
		mTouchEffectSet.setSensorOrientation(xOrientation, yOrientation);
	}

	// tilts the effect orientation according to the home-screen scroll
	public void onSlideEvent(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		float x = mTouchEffectSet.getAzimuth();
		float y = mTouchEffectSet.getPitch();
		// An azimuth outside plus or minus 20, or one that is not a finite number, marks the
		// sensor as unusable.
		if (Float.isNaN(x) || Float.isInfinite(x) || x > 20 || x < -20) {
			mSensorError = true;
		}

		if (xOffset == 0 || mLastXOffset == 0) {
			// An offset of 0, the first page, gives no ratio, so the tilt stays.
		} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait the change goes to the first coordinate, and in landscape below it goes
			// to the second, with the sign depending on scroll direction and effect direction.
			if (mEffectDirection == Const.EFFECT_DIRECTION_DOWN) {
				// The tilt changes by the ratio of the two offsets, e.g. going from 0.25 to 0.5
				// adds 2 to x.
				if (mLastXOffset < xOffset) {
					mTouchEffectSet.setSensorOrientation(x
							+ (xOffset / mLastXOffset), y);
				} else {
					mTouchEffectSet.setSensorOrientation(x
							- (mLastXOffset / xOffset), y);
				}
			} else if (mEffectDirection == Const.EFFECT_DIRECTION_UP) {
				if (mLastXOffset < xOffset) {
					mTouchEffectSet.setSensorOrientation(x
							- (mLastXOffset / xOffset), y);
				} else {
					mTouchEffectSet.setSensorOrientation(x
							+ (mLastXOffset / xOffset), y);
				}
			}
		} else {
			if (mEffectDirection == Const.EFFECT_DIRECTION_DOWN) {
				if (mLastXOffset < xOffset) {
					mTouchEffectSet.setSensorOrientation(x, y
							- (xOffset / mLastXOffset));
				} else {
					mTouchEffectSet.setSensorOrientation(x, y
							+ (xOffset / mLastXOffset));
				}
			} else if (mEffectDirection == Const.EFFECT_DIRECTION_UP) {
				if (mLastXOffset < xOffset) {
					mTouchEffectSet.setSensorOrientation(x, y
							+ (mLastXOffset / xOffset));
				} else {
					mTouchEffectSet.setSensorOrientation(x, y
							- (mLastXOffset / xOffset));
				}
			}
		}

		// Scrolling to a larger offset shifts the symbol painter by -0.3, otherwise by 0.3,
		// including when the offset is unchanged.
		if (mLastXOffset < xOffset) {
			mILovePaint.onSlide(-0.3f);
		} else {
			mILovePaint.onSlide(0.3f);
		}

		mBackground.onSlide(xPixelOffset);

		// Stored for the next call's ratio; an offset of 0 here makes the next call skip the tilt
		// change.
		mLastXOffset = xOffset;
	}

	public void setSurfaceSize(int width, int height) {

		synchronized (this) {
			// All preference strings below are parsed with Integer.parseInt, so a non-numeric
			// stored value throws out of this method before the display size is refreshed.
			System.gc();
			boolean showClock = mPrefs.getBoolean(
					"key_showclock",
					true);
			boolean showDate = mPrefs.getBoolean(
					"key_showdate",
					true);
			boolean showAnalogClock = mPrefs
					.getBoolean(
									"key_showanalogclock",
									false);
			String strFontType = mPrefs.getString(
									"key_digitalclock_font",
									"0");

			String strSelectColor = mPrefs.getString("key_colorlist", "0");
			String strEffectDirection = mPrefs.getString("key_directionlist", "0");
			String strEffectSize = mPrefs.getString("key_circlesizelist", "20");
			String strEffectType = mPrefs.getString("key_effecttypelist", "0");
			String strEffectUnit = mPrefs.getString("key_numberofdotslist", "1");
			
			setShowClock(showClock);
			setShowDate(showDate);
			setShowAnalogClock(showAnalogClock);
			setClockFont(Integer.parseInt(strFontType));
			setEffectStyle(Integer.parseInt(strSelectColor));
			setEffectDirection(Integer.parseInt(strEffectDirection));
			// The raw preference size is multiplied by the display rate inside setEffectSize.
			setEffectSize(Integer.parseInt(strEffectSize));
			setEffectType(Integer.parseInt(strEffectType));
			setEffectUnit(Integer.parseInt(strEffectUnit));

			mBackground.setBackgroundPreferences(mPrefs,
					"");

			mDisplay = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE)).
					getDefaultDisplay();
			mWidth = mDisplay.getWidth();
			mHeight = mDisplay.getHeight();
			// When this preference is off, the clock, calendar and symbol parts keep their old
			// layout and only the background is told of the new size.
			if (mPrefs.getBoolean("key_set_symbol_change_on", true)) {
				mWallClock.surfaceChanged(mWidth, mHeight);
				mAnalogClock.surfaceChanged(mWidth, mHeight);
				mWallCalendar.surfaceChanged(mWidth, mHeight);
				mILovePaint.surfaceChanged(mWidth, mHeight);
			}
			mBackground.surfaceChanged();
			// Wakes a paused render thread so a frame at the new size is drawn.
			notify();
		}
	}

	/**
	 * call surface for screen orientation
	 * @param orientation
	 */
	public void setOrientation(int orientation) {
		mWallClock.setOrientation(orientation);
		mAnalogClock.setOrientation(orientation);
		mWallCalendar.setOrientation(orientation);
		mBackground.setOrientation(orientation);
		mILovePaint.setOrientation(orientation);
	}

	public void setShowClock(boolean showClock) {
		mShowClock = showClock;
		Const.Log("setShowClock", "setShowClock");
	}

	public void setShowDate(boolean showDate) {
		mShowDate = showDate;
		Const.Log("setShowDate", "" + showDate);
	}

	public void setClockFont(int font) {
		mWallClock.setFontForClock(font);
		mWallCalendar.setFontForCalendar(font);
		Const.Log("setClockFont", "mShowClock");
	}

	public void setClockFormat(int format) {
		mWallClock.setClockFormat(format);
	}

	public void setAnalogClockFormat(int format) {
		mAnalogClock.setClockFormat(format);
	}

	public void setFontOptionMsg(int font) {
		mILovePaint.setFontOptionMsg(font);
	}

	public void setDateFormat(int format) {
		mWallCalendar.setDateFormat(format);
		Const.Log("setDateFormat", "setDateFormat");
	}

	public void setShowAnalogClock(boolean showAnalogClock) {
		mShowAnalogClock = showAnalogClock;
		Const.Log("setShowAnalogClock", "setShowAnalogClock");
	}

	public void setShowAutoEffect(boolean showAutoEffect) {
		mShowAutoEffect = showAutoEffect;
	}

	public void setEffectStyle(int style) {
		mEffectStyle = style;
	}

	public void setEffectDirection(int direction) {
		mEffectDirection = direction;
	}

	public void setEffectSize(int size) {
		// A preference size of 20 with a display rate of 2 is stored as 40.
		mEffectSize = (int) (size * mDisplayRate);
	}

	public void setEffectType(int type) {
		mEffectType = type;
	}

	public void setEffectUnit(int unit) {
		mEffectUnit = unit;
	}

	public void setEffectText(String text) {
		mEffectText = text;
	}

	public void setDrawOrder(String text) {
		mILovePaint.setDrawOrder(text);
	}

	public void setBgColor(String key) {
		mBackground.setBackgroundPreferences(mPrefs, key);
	}

	public void setClockPositionSizeChangeMethod(int methodType) {
		mClockChangeMethodType = methodType;
		// Method type 0 puts the clocks and calendar back to their default position and size;
		// other values are only stored.
		if (mClockChangeMethodType == 0) {
			mWallClock.setDefault();
			mAnalogClock.setDefault();
			mWallCalendar.setDefault();
		}
	}

	/**
	 * returns the initial value to the class
	 * @param prefs
	 */
	public void setInitParams(SharedPreferences prefs) {
		mILovePaint.setInitParams();
		mWallClock.setInitParams();
		mWallCalendar.setInitParams();
		mAnalogClock.setInitParams();
		Const.Log("initStatus", "initStatus");
	}

	public void setILovePrefParams(SharedPreferences prefs) {
		mILovePaint.setPrefParams(prefs);
		// Preference values are applied first and the position is set last, after the symbol type.
		mILovePaint.setSymbolType(prefs);
		mILovePaint.setPosition();
		Const.Log("setILovePrefParams", "setILovePrefParams");
	}

	public void setPrefParams() {
		mWallClock.setPrefParams();
		mWallCalendar.setPrefParams();
		mAnalogClock.setPrefParams();
	}

	/**
	 * set a position BY Effect orientation
	 * @param state
	 */
	public void setEffectOrientation(boolean state) {
		mSetEffectWithScreenOrientation = state;
	}

	/**
	 * Save Thumbnail
	 * @param fileName It is the name of the Thumbnail-file.
	 * @param width    Thumbnail-width
	 * @param height   Thumbnail-height
	 */
	public void saveThumbnail(String fileName, int width, int height) {
		try {
			if (mBitmap != null) {
				mBitmap.recycle();
			}
			// The capture is made at full screen size in RGB_565 and then scaled down to the
			// requested size.
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
			mBitmapCanvas = new Canvas(mBitmap);
			this.doDraw(mBitmapCanvas);
			Matrix matrix = new Matrix();
			int bmpw = mBitmap.getWidth();
			int bmph = mBitmap.getHeight();
			// A 1080-pixel-wide screen saved as a 270-pixel-wide thumbnail gives a scale of 0.25.
			float scaleWidth = ((float) width / bmpw);
			float scaleHeight = ((float) height / bmph);
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizebmp = Bitmap.createBitmap(mBitmap, 0, 0, bmpw, bmph, matrix, true);
			Const.Log("LivePaint", "fileDir:" + mContext.getFilesDir());
			String list[] = mContext.fileList();
			for (String string : list) {
				Const.Log("LivePaint", "file:" + string);
			}
			// The scaled image is handed to Const.addImageAsApplication with a folder under
			// external storage; any exception in this method is only logged.
			Const.addImageAsApplication(mContext.getContentResolver(),
					Environment.getExternalStorageDirectory() + "/ILoveFlow", resizebmp,
					fileName, true);
			mBitmapCanvas = null;
			System.gc();
		} catch (Exception ex) {
			Const.Log("LivePaint", "save image error" + ex.toString());
		}
	}

	/**
	 * Detect touch that is performed twice each.
	 * @param event It corresponds to each user interaction event.
	 */
	public boolean onDoubleTapping(MotionEvent event) {
		// Every part sees the double tap first; the flags each sets are then resolved in the
		// priority calendar, digital clock, analog clock.
		boolean isTapping = false;
		mWallClock.onDoubleTapping(event);
		mWallCalendar.onDoubleTapping(event);
		mAnalogClock.onDoubleTapping(event);
		mILovePaint.onDoubleTapping(event);

		// The calendar wins only when it is shown; a selected but hidden part falls through to the
		// next check. The winner clears the selection of the parts below it and resets the symbol
		// painter's change type.
		if (mWallCalendar.mSelected && mShowDate) {
			mWallClock.mSelected = false;
			mAnalogClock.mSelected = false;
			mILovePaint.mSelected = false;
			mILovePaint.mChangeType = 0;
			isTapping = true;
		} else if (mWallClock.mSelected && mShowClock) {
			mAnalogClock.mSelected = false;
			mILovePaint.mSelected = false;
			mILovePaint.mChangeType = 0;
			isTapping = true;
		} else if (mAnalogClock.mSelected && mShowAnalogClock) {
			mILovePaint.mSelected = false;
			mILovePaint.mChangeType = 0;
			isTapping = true;
		}
		// False when none of the three shown parts is selected, even if the symbol painter
		// selected itself.
		return isTapping;
	}

	public void setEffectTypes(String effectTypes) {
		mEffectTypes = effectTypes;
	}
	
	/**
	 * Read by run on each frame to choose the drawing branch.
	 */
	public void setPreviewState(boolean previewState, boolean drawOK) {
		mIsPreview = previewState;
		mDrawOK = drawOK;
	}
}
