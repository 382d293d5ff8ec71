/*
 * Draws an optional on-screen message onto a wallpaper Canvas and lets the user select, resize and
 * move it by touch. The text drawn is replaced each frame with the weekday name of the given
 * Calendar. The constructor reads the display size and derives its shorter and longer sides and
 * their ratios; init then loads size, colours, position and flags from SharedPreferences and
 * builds the Paints. A double tap on the message (onDoubleTapping) enters size-change mode 4, in
 * which draw adds finger handles and a focus rectangle, and onMultiTouch scales and recentres the
 * text by pinch and saves it on release. The mChangedOp flag makes drawOptionMsg rebuild mPaintOp
 * from mColorOp, mFontOp and mSizeOp before the next draw.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.Calendar;

public class ILovePaint {

  /**
   * The only message type value; drawOptionMsg's switch draws only type 0, and onDoubleTapping
   * cycles mOpSymbolType back to it.
   */
  private static final int OPTION_MSG_TYPE_NUM = 0;

  /**
   * Static, so every instance in the process shares one position; x is the horizontal centre (all
   * paints use CENTER alignment) and y the baseline of the first line.
   */
  private static float mPosXOp;
  private static float mPosYOp;

  public Paint mPaintNoShadow, mPaintLittleShadow;
  public Paint mPaintOp, mPaintOp2;
  private Typeface mFontOp;
  private float mSizeI = 50, mSizeYou = 50, mSizeLove = 30, mSizeOp = 30, mSizeEx = 30;
  private int mColorOp = -1;
  private int mColorOp2 = -1;
  private int mOpSymbolType = OPTION_MSG_TYPE_NUM;
  private String mMsgOp = "Dow";

  private boolean mShowOptionMsg = false;

  private float mDegree = 0;
  private float mVDegree = 0;

  private boolean mRolling = true;
  private boolean mShadowing = true;

  /**
   * Both filters are built once and attached by setPaintParams only when its blur or emboss flag
   * is true.
   */
  private float mBlurLevel = 7f;
  private BlurMaskFilter mBlurMask = new BlurMaskFilter(mBlurLevel, BlurMaskFilter.Blur.NORMAL);
  private EmbossMaskFilter mEmbossMask = new EmbossMaskFilter(new float[] {
    1, 1, 1
  }, 0.4f, 1.1f, 8.2f);

  private float mCirclesTerm = 1;
  private Path mPath = new Path();
  private int mFontNo = 0;

  // 0: no action, 1: move action
  // 4: text size change action
  public int mChangeType = 0;

  /**
   * Set when a double tap lands inside the message rectangle; onDoubleTapping returns it.
   */
  public boolean mSelected = false;

  private Context mContext;
  private SharedPreferences mPrefs;
  
  public int mDrawOrder = 0;
  
  /**
   * Handle positions drawn in mode 4; set from the two pointers in changeSize, or from the message
   * rectangle scaled outward in onDoubleTapping.
   */
  private float mM1X, mM1Y, mM2X, mM2Y;
  
  /**
   * In mode 4 this is the same object as mPaintOp, so setTextSize in changeSize changes the drawn
   * text at once.
   */
  Paint mMTPaint;
  /**
   * Dirty flag; when true, drawOptionMsg rebuilds mPaintOp with setPaintParams and clears it.
   */
  private boolean mChangedOp = true;
  /**
   * Pinch tracking: mLastDistance of 0 means no earlier sample in the current gesture; all three
   * are reset when a pointer lifts.
   */
  private float mDiffDistance = 0;
  private float mLastDistance = 0;
  private float mCurrDistance = 0;

  RectF rectI = new RectF();
  RectF rectYou = new RectF();
  RectF rectOp = new RectF();
  RectF rectEx = new RectF();
  
  //resolution check
  private WindowManager mWindowManager;
  private Display mDisplay;   
  private int mDisplayWidth;
  private int mDisplayHeight;
  
  /**
   * Width of the last surface; surfaceChanged compares the new width with it to decide which way
   * to rescale the position.
   */
  private int mLastWidth;
  
  private int mDisplayMax;
  private int mDisplayMin;
  /**
   * mRateMin is at most 1 and mRateMax at least 1; for a 720x1280 display they are 0.5625 and
   * about 1.778.
   */
  private float mRateMin, mRateMax;

  public ILovePaint(Context context, SharedPreferences prefs) {

    mContext = context;
    mPrefs = prefs;
    mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
    mDisplay = mWindowManager.getDefaultDisplay();
    mDisplayWidth  = mDisplay.getWidth(); 
    mDisplayHeight = mDisplay.getHeight();
    mLastWidth = mDisplayWidth;
    // Sorting the sides into shorter and longer keeps sizes and defaults the same in either
    // orientation.
    if (mDisplayHeight > mDisplayWidth) {
      mDisplayMax = mDisplayHeight;
      mDisplayMin = mDisplayWidth;
    } else {
      mDisplayMin = mDisplayHeight;
      mDisplayMax = mDisplayWidth;
    }
    mRateMin = mDisplayMin/(float)mDisplayMax;
    mRateMax = mDisplayMax/(float)mDisplayMin;
    // Must run after mDisplayMin is set, since every default size and position below is derived
    // from it.
    init(mPrefs);
  }

  private void init(SharedPreferences prefs) {
    // Defaults are integer fractions of the shorter side; with 720 they give 240, 102, 180 and 90.
    mSizeI = prefs.getFloat("key_symbol_i_size", mDisplayMin/3);
    mSizeLove = prefs.getFloat("key_symbol_love_size", mDisplayMin/7);
    mSizeYou = prefs.getFloat("key_symbol_you_size", mDisplayMin/4);
    mSizeOp = prefs.getFloat("key_symbol_option_msg_size", mDisplayMin/8);
   

    // init color
    mColorOp = prefs.getInt("key_symbol_option_msg_color1", 0xFFFFFFFF);
    mColorOp2 = prefs.getInt("key_symbol_option_msg_color2", 0xFF000000);

    // drawOptionMsg overwrites this text with the weekday name before each draw.
    mMsgOp = prefs.getString("key_symbol_option_msg", "Message");
    
    
    mFontOp = Typeface.create(Typeface.SERIF, Typeface.BOLD);
    mPaintOp = new Paint();
    // Arguments of -1 mean "leave unset": here text size and a shadow with radius 10 and offset 10
    // are applied, with no stroke and no alpha override.
    setPaintParams(mPaintOp, mColorOp, mFontOp, mSizeOp, 0xFF444444, 10f, 10f, -1f, -1, false, false, false);
    // Metrics are taken after the text size is set; they size the focus and hit rectangles and are
    // refreshed in changeSize.
    mFontMtrxOp = mPaintOp.getFontMetrics();
    
    mPaintChangeRect = new Paint();
    // Fill at alpha 200 for the handle circles and focus rectangle; the next paint is their
    // 6-pixel stroke outline.
    setPaintParams(mPaintChangeRect, 0xFFFFFFFF, null, -1, -1, -1f, -1f, -1f, 200, false, false, false);
    mPaintChangeRectStroke = new Paint();
    setPaintParams(mPaintChangeRectStroke, Color.rgb(255, 0, 152), null, -1, -1, -1f, -1f, 6f, -1, false, false, false);
        
    mPaintOp2 = new Paint();
    setPaintParams(mPaintOp2, mColorOp2, null, -1, 0xFF444444, 10f, 10f, -1f, -1, false, false, false);
    
    
    //pos
    int xop = mDisplayMin/2;
    // Default anchor: half the shorter side across and two fifths of it down; with 720 this is
    // (360, 288).
    int yop = (mDisplayMin/5)*2 ;
    
    mPosXOp = prefs.getFloat("key_symbol_option_msg_posx", xop);
    mPosYOp = prefs.getFloat("key_symbol_option_msg_posy", yop);
    
    mOpSymbolType = prefs.getInt("key_symbol_option_msg_type", OPTION_MSG_TYPE_NUM);

    
    mRolling = mPrefs.getBoolean("key_set_rolling_on", true);
    // Read after the paints above were built, so those used the field's current value; the rebuild
    // in drawOptionMsg applies the stored setting.
    mShadowing = mPrefs.getBoolean("key_set_shadowing_on", true);
    
    mShowOptionMsg = mPrefs.getBoolean("key_show_option_message", false);

  }

  /**
   * Nothing is drawn unless the show-message preference is on.
   */
  public void draw(Canvas c, Calendar calendar) {
    if (mShowOptionMsg) {
      drawOptionMsg(c, calendar);
    }
  }

  private void drawOptionMsg(Canvas canvas, Calendar calendar) {
    String msg = "";

    // Handles are drawn first so the text lies above them; fill then stroke, so the outline sits
    // on top.
    if (mChangeType == 4) { //change size
      canvas.drawLine(mM1X, mM1Y, mM2X, mM2Y, mPaintChangeRectStroke);
      canvas.drawCircle(mM1X, mM1Y, 20, mPaintChangeRect);
      canvas.drawCircle(mM2X, mM2Y, 20, mPaintChangeRect);
      canvas.drawCircle(mM1X, mM1Y, 20, mPaintChangeRectStroke);
      canvas.drawCircle(mM2X, mM2Y, 20, mPaintChangeRectStroke);
    }
    
    // DAY_OF_WEEK is one of the seven constants, so one case always sets msg.
    switch (calendar.get(Calendar.DAY_OF_WEEK)) { // set day of week
    case Calendar.MONDAY:
      msg = "Monday";
      break;
    case Calendar.TUESDAY:
      msg = "Tuesday";
      break;
    case Calendar.WEDNESDAY:
      msg = "Wednesday";
      break;
    case Calendar.THURSDAY:
      msg = "Thursday";
      break;
    case Calendar.FRIDAY:
      msg = "Friday";
      break;
    case Calendar.SATURDAY:
      msg = "Saturday";
      break;
    case Calendar.SUNDAY:
      msg = "Sunday";
      break;
    }
    // Storing the drawn text lets onDoubleTapping hit-test the same string that is shown.
    mMsgOp = msg;
    if (mChangeType == 4) { //change size
      // The focus rectangle goes under the text, which is drawn after it.
      drawFocusRectForMsg(canvas, mRectF, mMsgOp, mPosXOp, mPosYOp, mPaintOp, mPaintChangeRect, mPaintChangeRectStroke, mFontMtrxOp);
    }

    switch (mOpSymbolType) {
    case 0:
      // The rebuild runs once per change, not every frame; colour survives it because setColor
      // copies the paint colour back into mColorOp.
      if (mChangedOp) {
        setPaintParams(mPaintOp, mColorOp, mFontOp, mSizeOp, 0xFF444444, 10f, 10f, -1f, -1, false, false, false);
        mChangedOp = false;
      }
      
      // draw option message
      drawMessage(canvas, mMsgOp, mPosXOp, mPosYOp, mPaintOp);
      break;
    }
  }

  public Paint mPaintChangeRect;
  public Paint mPaintChangeRectStroke;
  private Paint.FontMetrics mFontMtrxOp;
  private Paint.FontMetrics mFontMtrxI;
  private Paint.FontMetrics mFontMtrxYou;
  private Paint.FontMetrics mFontMtrxEx;
  private RectF mRectF = new RectF();
  
  /**
   * Single-finger events are ignored; any exception from changeSize is caught so it does not reach
   * the caller.
   */
  public void onMultiTouch(MotionEvent event) {
    
    if (event.getPointerCount() > 1) {
      try {
        changeSize(event);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Starts from the selected item's current size and centre; only mode 4 selects an item here.
   */
  private void changeSize(MotionEvent event) {
    float updateSize = 0;
    float x = 0;
    float y = 0;
    switch (mChangeType) {
    case 4: //change option symbol size
      updateSize = mSizeOp;
      x = mPosXOp;
      y = mPosYOp;
      mMTPaint = mPaintOp;
      mChangedOp = true;
      break;
    }
    // Masking strips the pointer index so secondary-finger down and up events match their cases.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_POINTER_DOWN:

      Const.Log("onMultiTouch", "ACTION_POINTER_DOWN");
      break;
    case MotionEvent.ACTION_MOVE:

      if (event.getPointerCount() > 1) {

        mCurrDistance = Const.calcDistance(event);
        // The first move of a gesture sets the baseline, so its difference is zero.
        if (mLastDistance == 0) {
          mLastDistance = mCurrDistance;
        }
        
        // Changes of 3 pixels or less count as zero, so finger jitter does not resize the text.
        if (Math.abs(mCurrDistance - mLastDistance) > 3f) {
          mDiffDistance = mCurrDistance - mLastDistance;
        } else {
          mDiffDistance = 0;
        }

        // change font size
        if (updateSize + mDiffDistance / 4 >= mDisplayMin/16 && updateSize + mDiffDistance / 4 <= mDisplayMin) {
          updateSize += mDiffDistance / 4;
          mMTPaint.setTextSize(updateSize);
        }
        // These checks add the quarter step again to the updated size; when that leaves the range,
        // updateSize snaps to the bound, mSizeOp takes it below, and the next rebuild applies it
        // to the paint.
        if (updateSize + mDiffDistance / 4 < mDisplayMin/16) {
          updateSize = mDisplayMin / 16;
        }
        if (updateSize + mDiffDistance / 4 > mDisplayMin) {
          updateSize = mDisplayMin;
        }
        
        mLastDistance = mCurrDistance;
        // The finger midpoint becomes the new centre; the int cast truncates the sum before
        // halving, so 101 and 200 give 150.
        x = (int)(event.getX(0) + event.getX(1)) / 2;
        y = (int)(event.getY(0) + event.getY(1)) / 2;
        mM1X = event.getX(0); 
        mM2X = event.getX(1);
        mM1Y = event.getY(0);
        mM2Y = event.getY(1);
        
        switch (mChangeType) {
          
        case 4:
          mSizeOp = updateSize;
          mPosXOp = x;
          // The baseline is moved down by half the font's bottom metric, so the text sits around
          // the finger midpoint.
          mPosYOp = y + mMTPaint.getFontMetrics().bottom / 2;
          
          mPaintOp = mMTPaint;
          mFontMtrxOp = mMTPaint.getFontMetrics();
          mChangedOp = true;
          break;
        }
      } // multitouch event
      break;
    // On release the pinch state is cleared and the settings saved; updateSize, x and y were
    // loaded from mSizeOp, mPosXOp and mPosYOp at the top, so the last applied values are what is
    // stored.
    case MotionEvent.ACTION_POINTER_UP:
    case MotionEvent.ACTION_UP:
      mLastDistance = 0;
      mDiffDistance = 0;
      mCurrDistance = 0;

      SharedPreferences.Editor edit = mPrefs.edit();

      switch (mChangeType) {
      case 4:
        edit.putFloat("key_symbol_option_msg_size", updateSize);
        edit.putFloat("key_symbol_option_msg_posx", x);
        edit.putFloat("key_symbol_option_msg_posy", y);
        edit.putInt("key_symbol_option_msg_type", mOpSymbolType);
        edit.commit();
        mChangedOp = true;
        break;
      }
      break;

    }

  }

  /**
   * Reloads every message setting from the given preferences, not from mPrefs, and marks the paint
   * for rebuild.
   */
  public void setPrefParams(SharedPreferences settingPref) {
    mMsgOp = settingPref.getString("key_symbol_option_msg", "Message");
    
    
    mColorOp = settingPref.getInt("key_symbol_option_msg_color1",Color.WHITE );
    mColorOp2 = settingPref.getInt("key_symbol_option_msg_color2", Color.rgb(255, 0, 152));

    // 99999999 is treated as "no colour stored" and replaced with white.
    if (mColorOp == 99999999) {
      mColorOp = Color.WHITE;
    }
    if (mColorOp2 == 99999999) {
      mColorOp2 = Color.WHITE;
    }
    
    mSizeOp = settingPref.getFloat("key_symbol_option_msg_size", mDisplayMin/8);
   
    // set pos
    Const.Log("ILovePaint", "setPrefParams:true");
    int xop = mDisplayMin/2;
    int yop = (mDisplayMin/5)*2;
    mPosXOp = settingPref.getFloat("key_symbol_option_msg_posx", xop);
    mPosYOp = settingPref.getFloat("key_symbol_option_msg_posy", yop);
    
    mOpSymbolType = settingPref.getInt("key_symbol_option_msg_type", OPTION_MSG_TYPE_NUM);
    
    mRolling = settingPref.getBoolean("key_set_rolling_on", true);
    mShadowing = settingPref.getBoolean("key_set_shadowing_on", true);
    mShowOptionMsg = settingPref.getBoolean("key_show_option_message", false);
    
    mChangedOp = true;

  }

  /**
   * Resets the position to its defaults and saves it; x here is half the display width measured at
   * construction, and any exception is ignored.
   */
  public void setInitParams() {
    Const.Log("ILovePaint", "setInitParams:true");
    try {
      // initial Position
      mPosXOp = mDisplayWidth/2;
      mPosYOp = (mDisplayMin/5)*2;
      SharedPreferences.Editor edit = mPrefs.edit();
      edit.putFloat("key_symbol_option_msg_posx", mPosXOp);
      edit.putFloat("key_symbol_option_msg_posy", mPosYOp);
      edit.commit();
    } catch (Exception e) {
    }
    
  }

  /**
   * Re-reads the saved position from mPrefs, falling back to the same defaults as init.
   */
  public void setPosition() {
    int xop = mDisplayMin/2;
    int yop = (mDisplayMin/5)*2;
    mPosXOp = mPrefs.getFloat("key_symbol_option_msg_posx", xop);
    mPosYOp = mPrefs.getFloat("key_symbol_option_msg_posy", yop);
    
  }
  
  public void setDrawOrder (String order) {
    // Throws NumberFormatException when the string is not a decimal integer.
    mDrawOrder = Integer.parseInt(order);
  }

  /**
   * Replaces mPrefs, so every later save goes to the given preferences; the current type is kept
   * when the key is absent.
   */
  public void setSymbolType(SharedPreferences pref) {
    Const.Log("mOpSymbolType", "mOpSymbolType=" + mOpSymbolType);
    mPrefs = pref;
    mOpSymbolType = mPrefs.getInt("key_symbol_option_msg_type", mOpSymbolType);

    Const.Log("mOpSymbolType", "mOpSymbolType=" + mOpSymbolType);
  }
  
  /**
   * A first double tap on the message enters mode 4; another in mode 4 takes the else branch (type
   * 0 is not below 0), resetting the type, leaving the mode and deselecting; a tap outside saves
   * the type if something was selected and deselects.
   */
  public boolean onDoubleTapping(MotionEvent e) {
    // set flag , change type
    float x = e.getX();
    float y = e.getY();

    // Recomputed from the current text, paint and metrics, so hits follow earlier resizes and
    // moves.
    rectOp = getMsgRect(rectOp, mMsgOp, mPosXOp, mPosYOp, mPaintOp, mFontMtrxOp);
    if (x >= rectOp.left && x <= rectOp.right && y >= rectOp.top && y <= rectOp.bottom && mShowOptionMsg) {
      mSelected = true;
      if (mChangeType != 4) { 
        mChangeType = 4;
        // Handles start just outside the rectangle, scaled from the canvas origin; left 300 and
        // right 420 give 270 and 462.
        mM1X = rectOp.left*0.9f;
        mM2X = rectOp.right*1.1f;
        mM1Y = rectOp.top *0.9f;
        mM2Y = rectOp.bottom*1.1f;
      } else { 
        if (mOpSymbolType < OPTION_MSG_TYPE_NUM) {  
          mOpSymbolType ++;
          SharedPreferences.Editor edit = mPrefs.edit();
          edit.putInt("key_symbol_option_msg_type", mOpSymbolType);
          edit.commit();
        } else {  
          mOpSymbolType = 0;
          mChangeType = 0;
          mSelected = false;
          SharedPreferences.Editor edit = mPrefs.edit();
          edit.putInt("key_symbol_option_msg_type", mOpSymbolType);
          edit.commit();
        }
      }
      mChangedOp = true;
    } else { 
      if (mSelected) {
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putInt("key_symbol_option_msg_type", mOpSymbolType);
        edit.commit();
      }
      mSelected = false;
    }
    Const.Log("ILOve onMultiTouch", "onMultiTOuch");
        // Guarantees the mode is cleared whenever nothing is selected.
        if (!mSelected) {
          mChangeType = 0;
        }
    return mSelected;
  }
  
  /**
   * A wider surface scales x by mRateMax and y by mRateMin, a narrower one the reverse, and an
   * equal width changes nothing; with 720x1280, (360, 288) becomes (640, 162).
   */
  public void surfaceChanged(int width, int height) {
    
    if (mLastWidth < width) {
      mPosXOp *= mRateMax; 
      mPosYOp *= mRateMin; 
      SharedPreferences.Editor edit = mPrefs.edit();
      edit.putFloat("key_symbol_option_msg_posx", mPosXOp);
      edit.putFloat("key_symbol_option_msg_posy", mPosYOp);
      edit.commit();
      
    } else if (mLastWidth > width) {
      mPosXOp *= mRateMin; 
      mPosYOp *= mRateMax; 
      SharedPreferences.Editor edit = mPrefs.edit();
      edit.putFloat("key_symbol_option_msg_posx", mPosXOp);
      edit.putFloat("key_symbol_option_msg_posy", mPosYOp);
      edit.commit();

    }
    
    // Recorded for the next comparison.
    mLastWidth = width;
  }
  
  /**
   * Same scaling as surfaceChanged, chosen by configuration orientation; any other value leaves
   * the position unchanged and saves nothing.
   */
  public void setOrientation(int orientation) {
    Const.Log("ILovePaint", "orientation ");
    SharedPreferences.Editor edit = mPrefs.edit();
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      mPosXOp *= mRateMax; 
      mPosYOp *= mRateMin; 
      edit.putFloat("key_symbol_option_msg_posx", mPosXOp);
      edit.putFloat("key_symbol_option_msg_posy", mPosYOp);

      edit.commit();
    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      mPosXOp *= mRateMin; 
      mPosYOp *= mRateMax; 
      edit.putFloat("key_symbol_option_msg_posx", mPosXOp);
      edit.putFloat("key_symbol_option_msg_posy", mPosYOp);

      edit.commit();
    }
  }
  
  /**
   * Each line is drawn one text size below the previous, with y as the first baseline; size 90 and
   * three lines give y, y+90 and y+180.
   */
  public void drawMessage(Canvas canvas, String msg, float x, float y,
      Paint paint) {
    String[] textSet = msg.split("\n");

    if (textSet.length > 1) {
      for (int i = 0; i < textSet.length; i++) {
        canvas.drawText(textSet[i], x, y + i * paint.getTextSize(), paint);
      }
    } else {
      canvas.drawText(msg, x, y, paint);
    }
    
  }
  
  /**
   * paint2 is drawn first at each spot so paint lies on top of it.
   */
  public void drawMessage(Canvas canvas, String msg, float x, float y,
      Paint paint, Paint paint2) {
    String[] textSet = msg.split("\n");

    if (textSet.length > 1) {
      for (int i = 0; i < textSet.length; i++) {
        canvas.drawText(textSet[i], x, y + i * paint.getTextSize(), paint2);
        canvas.drawText(textSet[i], x, y + i * paint.getTextSize(), paint);
      }
    } else {
      canvas.drawText(msg, x, y, paint2);
      canvas.drawText(msg, x, y, paint);
    }
    
  }
 
  /**
   * Each side extends the measured width divided by 1.5, so the box is four thirds of the text
   * width centred on x; from the baseline it reaches up by ascent (negative) and down by descent,
   * plus one text size per extra line; text width 300 at x 360 gives 160..560.
   */
  public void drawFocusRectForMsg(Canvas canvas, RectF rectF, String msg, float x, float y, Paint p, Paint pRect, Paint pStroke, Paint.FontMetrics fm) {

    if (msg.split("\n").length >= 2) {
      // size the rect by the longest line
      String[] msgs = msg.split("\n");
      String maxmsg = "";
      for (String m : msgs) {
        // Longest by character count, not by measured width.
        if (maxmsg.length() < m.length()) {
          maxmsg = m;
        }
      }
      rectF.set(x - p.measureText(maxmsg) / 1.5f, fm.ascent + y, p.measureText(maxmsg) / 1.5f + x, fm.descent + y + p.getTextSize()*(msg.split("\n").length-1));
    } else {

      rectF.set(x - p.measureText(msg) / 1.5f, fm.ascent + y, p.measureText(msg) / 1.5f + x, fm.descent /2.0f + y);

    }
    
    // Narrow boxes are widened by scaling their edges from the canvas origin, so left 340 and
    // right 380 become 272 and 418.
    if (rectF.right - rectF.left < 50f) {
      rectF.left *= 0.8f;
      rectF.right *= 1.1f;
    }
    canvas.drawRoundRect(rectF, 10f, 10f, pRect);
    canvas.drawRoundRect(rectF, 10f, 10f, pStroke);
    
    
  }
  
  /**
   * Same shape as the focus rectangle but exactly the text width wide; it fills and returns the
   * passed RectF for hit testing.
   */
  public RectF getMsgRect(RectF rectF, String msg, float x, float y, Paint p, Paint.FontMetrics fm) {

    if (msg.split("\n").length != 0) {
      String[] msgs = msg.split("\n");
        String maxmsg = "";
      for (String m : msgs) {
        if (maxmsg.length() < m.length()) {
          maxmsg = m;
        }
      }
      rectF.set(x - p.measureText(maxmsg) / 2.0f, fm.ascent + y, p.measureText(maxmsg) / 2.0f + x, fm.descent + y + p.getTextSize()*(msg.split("\n").length-1));
    } else {
      rectF.set(x - p.measureText(msg) / 1.5f, fm.ascent + y, p.measureText(msg) / 1.5f + x, fm.descent + y);
    }
    if (rectF.right - rectF.left < 50f) {
      rectF.left *= 0.8f;
      rectF.right *= 1.1f;
    }
    return rectF;
  }

  /**
   * 
   * @param font
   *          font number
   */
  public void setFontOptionMsg(int font) {
    // mFontOp keeps the typeface so that the next rebuild in drawOptionMsg reapplies it.
    mFontNo = font;
    mFontOp = Const.getClockFont(mContext, mFontNo);
    mPaintOp.setTypeface(mFontOp);
    mChangedOp = true;
  }

  public void onSlide(float degree) {
    mVDegree += degree;
  }

  /**
   * Resets the paint first, so nothing from earlier calls is kept; textSize, shadowColor, stroke
   * and alpha of -1 are skipped, and as -1 is also opaque white as an int, that colour cannot be
   * passed as the shadow colour; shadows apply only while mShadowing is on.
   */
  private void setPaintParams(Paint p, int color, Typeface font, float textSize, int shadowColor, float shadowWidth, float shadowSize, float stroke, int alpha, boolean blur, boolean emboss, boolean roundjoin) {
    p.reset();
    p.setColor(color);
    p.setTextAlign(Paint.Align.CENTER);
    p.setAntiAlias(true);
    if (font != null) {
        p.setTypeface(font);
    }
    if (textSize != -1) {
        p.setTextSize(textSize);
    }
    if (shadowColor != -1 && mShadowing) {
        p.setShadowLayer(shadowWidth, shadowSize, shadowSize, shadowColor);
    }
    if (stroke != -1) {
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(stroke);
      p.setStrokeCap(Paint.Cap.ROUND); //for smooth stroke
    }
    if (roundjoin) {
      p.setStrokeJoin(Paint.Join.ROUND); //for smooth stroke corner
    } else {
      p.setStrokeJoin(Paint.Join.MITER); 
    }
    if (emboss && blur) {
        p.setMaskFilter(mBlurMask);
        p.setMaskFilter(mEmbossMask);
    } else if (emboss && !blur) {
        p.setMaskFilter(mEmbossMask);
    } else if (!emboss && blur) {
        p.setMaskFilter(mBlurMask);
    } else {
      p.setMaskFilter(null);
    }

    if (alpha != -1) {
      p.setAlpha(alpha);
    }
  }
  
  /**
   * Same as the other variant, except the given style is applied when a stroke width is given.
   */
  private void setPaintParams(Paint p, int color, Typeface font, float textSize, int shadowColor, float shadowWidth, float shadowSize, float stroke, Paint.Style s, int alpha, boolean blur, boolean emboss, boolean roundjoin) {
    p.reset();
    p.setColor(color);
    p.setTextAlign(Paint.Align.CENTER);
    p.setAntiAlias(true);
    if (font != null) {
        p.setTypeface(font);
    }
    if (textSize != -1) {
        p.setTextSize(textSize);
    }
    if (shadowColor != -1 && mShadowing) {
        p.setShadowLayer(shadowWidth, shadowSize, shadowSize, shadowColor);
    }
    if (stroke != -1) {
      p.setStyle(s);
      p.setStrokeWidth(stroke);
      p.setStrokeCap(Paint.Cap.ROUND); //for smooth stroke
    }
    if (roundjoin) {
      p.setStrokeJoin(Paint.Join.ROUND); //for smooth stroke corner
    } else {
      p.setStrokeJoin(Paint.Join.MITER); 
    }
    if (emboss && blur) {
        p.setMaskFilter(mBlurMask);
        p.setMaskFilter(mEmbossMask);
    } else if (emboss && !blur) {
        p.setMaskFilter(mEmbossMask);
    } else if (!emboss && blur) {
        p.setMaskFilter(mBlurMask);
    } else {
      p.setMaskFilter(null);
    }

    if (alpha != -1) {
      p.setAlpha(alpha);
    }
  }

  /**
   * A stored colour wins; otherwise one is generated by type, and a type not listed leaves the
   * paint colour unchanged; the result is copied to mColorOp so paint rebuilds keep it.
   */
  public void setColor(int type) {
    int r, g, b;
    mColorOp = mPrefs.getInt("key_symbol_option_msg_color1", 99999999);
    
    if (mColorOp != 99999999) {
      mPaintOp.setColor(mColorOp);
    } else {
      if (type == 0) { // random type
        // Each channel falls in 55..254.
        r = (int) ((Math.random() * 200d)) + 55;
        g = (int) ((Math.random() * 200d)) + 55;
        b = (int) ((Math.random() * 200d)) + 55;
        mPaintOp.setColor(Color.rgb(r, g, b));
      } else if (type == 1) { // pop type
        r = 244;
        // r is fixed at 244, g falls in 0..254 and b in 226..255.
        g = (int) ((Math.random() * 255d));
        b = 255 - (int) ((Math.random() * 30d));
        mPaintOp.setColor(Color.rgb(r, g, b));
      } else if (type == 2) { // ice type
        r = (int) ((Math.random() * 255d));
        g = 255;
        b = 255;
        mPaintOp.setColor(Color.rgb(r, g, b));
      } else if (type == 3) { // gold type
        r = 255;
        g = 255;
        b = (int) ((Math.random() * 255d));
        mPaintOp.setColor(Color.rgb(r, g, b));
      } else if (type == 4) { // white type
        // Each channel falls in 235..254, giving near-white shades.
        r = (int) ((Math.random() * 20d)) + 235;
        g = (int) ((Math.random() * 20d)) + 235;
        b = (int) ((Math.random() * 20d)) + 235;
        mPaintOp.setColor(Color.rgb(r, g, b));
      } else if (type == 5) { // blue type
        // r falls in 0..54, b in 100..154, and g is always 100 above b, in 200..254.
        r = (int) ((Math.random() * 55d));
        b = (int) ((Math.random() * 55d)) + 100;
        g = b + 100;
        mPaintOp.setColor(Color.rgb(r, g, b));
      } else if (type == 6) { // brown type
        // One shade in 0..24 is added to all three channels, so they rise together.
        int shade = (int) ((Math.random() * 25d));
        r = 230 + shade;
        g = 190 + shade;
        b = 90 + shade;
        mPaintOp.setColor(Color.rgb(r, g, b));
      } else if (type == 7) { // tricolor type
        // Picks one of three fixed colours with equal chance.
        int trico = (int) ((Math.random() * 3d));
        switch (trico) {
        case 0:
          r = 233;
          g = 83;
          b = 136;
          break;
        case 1:
          r = 255;
          g = 255;
          b = 255;
          break;
        case 2:
          r = 0;
          g = 104;
          b = 183;
          break;
        default:
          r = 0;
          g = 104;
          b = 183;
          break;
        }
        mPaintOp.setColor(Color.rgb(r, g, b));

      } else if (type == 8) { // purple type
        // r falls in 120..219 and b in 130..229, moving together, with no green.
        int shade = (int) ((Math.random() * 100d));
        r = 120 + shade;
        b = 130 + shade;
        g = 0;
        mPaintOp.setColor(Color.rgb(r, g, b));
      } else if (type == 999) { // customcolor
        mPaintOp.setColor(getCustomColors());
      }
    }
    mColorOp = mPaintOp.getColor();
  }
  
  /**
   * color1 defaults to white; every slot 2 to 4 that holds a stored colour joins a pool, and a
   * random index picks uniformly, with 0 keeping color1; with slots 2 and 4 set, indices 0, 1 and
   * 2 give color1, color2 and color4.
   */
  private int getCustomColors() {
    int color1 = mPrefs.getInt("key_customcolor_effect", Color.WHITE);
    int color2 = mPrefs.getInt("key_customcolor_effect2", 99999999);
    int color3 = mPrefs.getInt("key_customcolor_effect3", 99999999);
    int color4 = mPrefs.getInt("key_customcolor_effect4", 99999999);
    if (color1 == 99999999) {
      color1 = Color.WHITE;
    }

    if (color2 != 99999999 || color3 != 99999999 || color4 != 99999999) {
      if (color2 != 99999999 && color3 == 99999999 && color4 == 99999999) {
        // color,color2
        int custom = (int) ((Math.random() * 2d));
        switch (custom) {
        case 1:
          color1 = color2;
          break;
        }
      } else if (color2 == 99999999 && color3 != 99999999 && color4 == 99999999) {
        // color,color3
        int custom = (int) ((Math.random() * 2d));
        switch (custom) {
        case 1:
          color1 = color3;
          break;
        }
      } else if (color2 == 99999999 && color3 == 99999999 && color4 != 99999999) {
        // color,color4
        int custom = (int) ((Math.random() * 2d));
        switch (custom) {
        case 1:
          color1 = color4;
          break;
        }
      } else if (color2 != 99999999 && color3 != 99999999 && color4 == 99999999) {
        // color,color2,color3
        int custom = (int) ((Math.random() * 3d));
        switch (custom) {
        case 1:
          color1 = color2;
          break;
        case 2:
          color1 = color3;
          break;
        }
      } else if (color2 != 99999999 && color3 == 99999999 && color4 != 99999999) {
        // color,color2,color4
        int custom = (int) ((Math.random() * 3d));
        switch (custom) {
        case 1:
          color1 = color2;
          break;
        case 2:
          color1 = color4;
          break;
        }
      } else if (color2 == 99999999 && color3 != 99999999 && color4 != 99999999) {
        // color,color3,color4
        int custom = (int) ((Math.random() * 3d));
        switch (custom) {
        case 1:
          color1 = color3;
          break;
        case 2:
          color1 = color4;
          break;
        }
      }else if (color2 != 99999999 && color3 != 99999999 && color4 != 99999999) {
        // color,color2,color3,color4
        int custom = (int) ((Math.random() * 4d));
        switch (custom) {
        case 1:
          color1 = color2;
          break;
        case 2:
          color1 = color3;
          break;
        case 3:
          color1 = color4;
          break;
        }
      }
    }
    return color1;
  }
}
