/*
 * Builds an on-screen keypad as a RelativeLayout whose keys are image buttons. configure fills
 * keySequence with the encoded characters of the chosen keypad type, then either pads it with
 * blank keys at random positions or copies the blank positions of a saved sequence. It then
 * inflates the layout, measures the screen and calls buildKeypad, which creates a KeyButton for
 * each character and a bottom row of function keys, sized by keyScale and snapped to column edges.
 * Touches are handled by the buttons' click listeners when inputMode is 1; otherwise
 * onInterceptTouchEvent hit-tests the keyViews map filled by layoutKey, highlights the key under
 * the finger and reports the released key to the IKeypadActionListener.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarira.transkey.sha.Sha1Digest;
import com.quarira.transkey.util.DebugLogger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Listens for clicks on character and function keys and for touches on blank keys and on itself,
 * so one object receives every key event of the keypad.
 */
public class KeypadViewDialog extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
   /**
    * Negative codes mark function keys and non-negative codes are character key indexes, which is
    * why applyKeyBackground, setKeyPressed and drawKey treat code >= 0 as a character key.
    */
   public static final int KEY_ENTER = -2;
   /**
    * Code given to padding keys and to hidden characters; onInterceptTouchEvent drops the
    * highlight and stops handling when the finger is over a key with this code.
    */
   public static final int KEY_BLANK = -9;
   public static final int KEY_CLEAR = -3;
   public static final int KEY_DELETE = -5;
   public static final int KEY_SHIFT = -1;
   private static final String EMPTY_TEXT = "";
   public static final int KEY_SYMBOLS = -8;
   public static final int KEY_CANCEL = -10;
   public static final int KEY_NUMBERS = -6;
   private static final String EMPTY_LABEL = "";
   public static final int KEY_SPECIAL = -4;
   public static final int KEY_CLOSE = -7;
   /**
    * Resource id names of the five row layouts: entries 0 to 3 are the character rows filled in
    * buildKeypad, and entry 4 is the function key row used by buildKeypad and findSpecialKey.
    */
   static final String[] ROW_IDS = {PopupWindows.decode(""),
         Sha1Digest.decode(""), PopupWindows.decode(""),
         Sha1Digest.decode(""), PopupWindows.decode("")};
   /**
    * Encoded characters of keypad types 4 to 9; configure copies the matching array into
    * keySequence and buildKeypad uses its length as the number of character keys to draw.
    */
   private static int[] LAYOUT_CHARS_4 = {};
   private static int[] LAYOUT_CHARS_5 = {};
   private static int[] LAYOUT_CHARS_6 = {};
   private static int[] LAYOUT_CHARS_7 = {};
   private static int[] LAYOUT_CHARS_8 = {};
   private static int[] LAYOUT_CHARS_9 = {};
   static String SPECIAL_KEY_NAME = "";
   static String BLANK_KEY_NAME = "";
   /**
    * Indexes into RESOURCE_PREFIXES; each prefix is joined to a letter offset, a character index
    * or a function key number to form a drawable resource name.
    */
   static int LOWER_PREFIX_INDEX = 0;
   static int UPPER_PREFIX_INDEX = 1;
   static int DIGIT_PREFIX_INDEX = 2;
   static int SYMBOL_PREFIX_INDEX = 3;
   static int PAD_DIGIT_PREFIX_INDEX = 4;
   static int ROW_PREFIX_INDEX = 5;
   static int ALT_PREFIX_INDEX = 6;
   /**
    * Drawable name prefixes, read only through the *_PREFIX_INDEX constants above.
    */
   static String[] RESOURCE_PREFIXES = {Sha1Digest.decode(""),
         PopupWindows.decode(""),
         Sha1Digest.decode(""),
         PopupWindows.decode(""),
         Sha1Digest.decode(""),
         PopupWindows.decode(""),
         Sha1Digest.decode("")};
   /**
    * Character counts of types 5 to 9 in that order, read from the layout arrays when the class
    * loads.
    */
   static int[] LAYOUT_SIZES = {LAYOUT_CHARS_5.length, LAYOUT_CHARS_6.length, LAYOUT_CHARS_7.length,
         LAYOUT_CHARS_8.length, LAYOUT_CHARS_9.length};
   /**
    * Function key tables whose rows are {resource number, key code}: column 0 is appended to a
    * prefix to name the image and column 1 becomes the KeyButton code. Rows 0 and 1 of
    * LAYOUT_DEFAULT also give the first and last keys of character row 3.
    */
   static final int[][] LAYOUT_DEFAULT = {};
   static final int[][] LAYOUT_DEFAULT_9 = {};
   static final int[][] LAYOUT_4 = {};
   String packageName;
   /**
    * Set once a gesture moves off the key it started on; with pressedKey it tells
    * onInterceptTouchEvent whether ACTION_UP is left to the button's own click or handled here.
    */
   protected boolean touchSlid;
   Resources resources;
   protected KeyButton pressedKey;
   Context appContext;
   IKeypadActionListener keyListener;
   LayoutInflater inflater;
   ScreenInfo screenMetrics;
   public int keypadType;
   /**
    * Right edge in pixels of each column, keyed from 1, filled by measureKeyboard and read by
    * snapToColumn.
    */
   Map<Integer, Integer> columnOffsets;
   private int keyBgWide;
   View keypadView;
   private int keyBgNormal;
   private int keyBgAlt;
   private int keyBgAltPressed;
   /**
    * Encoded characters in key order, with a space marking each blank key; built once in configure
    * and consumed in order by buildKeypad.
    */
   StringBuffer keySequence;
   private int keyBgPressed;
   /**
    * Character keys keyed by the decoded character passed to layoutKey, each holding the screen
    * bounds that findKeyAt tests; a later key with the same code replaces the earlier entry.
    */
   Map<Integer, Object> keyViews = new HashMap<>();
   /**
    * Scaled size of one character key, taken from the first key laid out and reused for every
    * later key in layoutKey.
    */
   int keyWidth = 0;
   int keyHeight = 0;
   /**
    * Scaled width of the first key of row 3; layoutKey compares it to keyWidth to decide how far
    * that row's characters are shifted.
    */
   int firstKeyWidth = 0;
   int touchX = 0;
   int touchY = 0;
   /**
    * Index of the highlighted key during a drag, 0 when none; compared on each move so the same
    * key is not redrawn on every event.
    */
   int activeKey_id = 0;
   int activeKey_index = 0;
   /**
    * Turned false by buildKeypad when the validation check fails, and reported by isReady.
    */
   private boolean ready = true;
   /**
    * Characters copied from TransKeyDialog that buildKeypad draws as blank keys on type 9.
    */
   private String hiddenChars = "";
   /**
    * Per-row count of characters drawn as blank keys, bucketed by key index in buildKeypad.
    */
   private int[] rowKeyCounts = new int[4];
   /**
    * Number of blank keys padKeySequence adds for every type except 5 and 6.
    */
   int minLength = 4;
   int screenWidth = 0;
   int screenHeight = 0;
   float density = 0.0F;
   /**
    * Screen scale from ScreenInfo; measureKeyboard multiplies it into the side padding.
    */
   float scale = 1.0F;
   /**
    * Factor from image pixels to screen pixels, set by measureKeyboard and applied to every key
    * size and gap.
    */
   float keyScale = 0.0F;
   private float widthRatio = 0.0F;
   private float totalWidth = 0.0F;
   int topPadding = 0;
   int keyMargin = 0;
   int sideMargin = 0;
   int keyGap = 0;
   int keyMarginLeft = 0;
   int keyMarginLeftAlt = 0;
   int maxLength = 0;
   boolean shuffled = false;
   int extraBottomMargin = 0;
   private int rowSpacing = 0;
   private int topOffset = 0;
   private boolean useAltLabels = false;
   private boolean showHints = false;
   boolean hideEnter = false;
   int keypadWidth = 0;
   boolean muteClicks = false;
   int inputMode = 0;
   boolean useLongLabels = false;
   int labelStyle = 0;
   private boolean useSpecialLayout = false;
   /**
    * Layout constants set identically by every constructor.
    */
   private final int COLUMN_COUNT;
   private final int SPECIAL_COLUMNS;
   private final int BLANK_COLUMNS;
   private final int PAD_COLUMNS;
   private final int DIGIT_COLUMNS;
   private final float REFERENCE_WIDTH;
   private final float REFERENCE_HEIGHT;
   private KeyButton activeKey;

   /**
    * Each constructor sets the same constants, stores its own subset of options and ends with
    * configure, which builds the whole view; options a constructor does not take keep their field
    * defaults.
    */
   public KeypadViewDialog(Context context, int keypadType, int minLength, int maxLength, boolean shuffled,
         int extraBottomMargin, int rowSpacing, int topOffset, boolean hideEnter, int keypadWidth, boolean muteClicks,
         int inputMode, boolean useAltLabels, boolean showHints, boolean useLongLabels, int labelStyle,
         boolean useSpecialLayout) {
      super(context);
      this.COLUMN_COUNT = 11;
      this.SPECIAL_COLUMNS = 4;
      this.BLANK_COLUMNS = 4;
      this.PAD_COLUMNS = 4;
      this.DIGIT_COLUMNS = 10;
      this.REFERENCE_WIDTH = 480.0F;
      this.REFERENCE_HEIGHT = 800.0F;
      this.activeKey = null;
      this.extraBottomMargin = extraBottomMargin;
      this.hideEnter = hideEnter;
      this.rowSpacing = rowSpacing;
      this.topOffset = topOffset;
      this.useAltLabels = useAltLabels;
      this.showHints = showHints;
      this.labelStyle = labelStyle;
      this.useLongLabels = useLongLabels;
      this.keypadWidth = keypadWidth;
      this.useSpecialLayout = useSpecialLayout;
      this.configure(keypadType, minLength, null, maxLength, shuffled, muteClicks, inputMode);
   }

   /**
    * Passes a null saved sequence, so configure places the blank keys at random.
    */
   public KeypadViewDialog(Context context, int keypadType, int minLength, int maxLength, boolean shuffled,
         int keypadWidth, boolean muteClicks, int inputMode, int rowSpacing, int topOffset, boolean useAltLabels,
         boolean showHints, int labelStyle) {
      super(context);
      this.COLUMN_COUNT = 11;
      this.SPECIAL_COLUMNS = 4;
      this.BLANK_COLUMNS = 4;
      this.PAD_COLUMNS = 4;
      this.DIGIT_COLUMNS = 10;
      this.REFERENCE_WIDTH = 480.0F;
      this.REFERENCE_HEIGHT = 800.0F;
      this.activeKey = null;
      this.keypadWidth = keypadWidth;
      this.rowSpacing = rowSpacing;
      this.topOffset = topOffset;
      this.topOffset = topOffset;
      this.useAltLabels = useAltLabels;
      this.showHints = showHints;
      this.labelStyle = labelStyle;
      this.configure(keypadType, minLength, null, maxLength, shuffled, muteClicks, inputMode);
   }

   /**
    * When savedSequence is non-null its blank positions are copied rather than drawn anew, so a
    * rebuilt keypad keeps the same layout.
    */
   public KeypadViewDialog(Context context, int keypadType, int minLength, StringBuffer savedSequence, int maxLength,
         boolean shuffled, int extraBottomMargin, int rowSpacing, boolean hideEnter, int keypadWidth,
         boolean muteClicks, int inputMode, boolean useSpecialLayout) {
      super(context);
      this.COLUMN_COUNT = 11;
      this.SPECIAL_COLUMNS = 4;
      this.BLANK_COLUMNS = 4;
      this.PAD_COLUMNS = 4;
      this.DIGIT_COLUMNS = 10;
      this.REFERENCE_WIDTH = 480.0F;
      this.REFERENCE_HEIGHT = 800.0F;
      this.activeKey = null;
      this.extraBottomMargin = extraBottomMargin;
      this.hideEnter = hideEnter;
      this.rowSpacing = rowSpacing;
      this.keypadWidth = keypadWidth;
      this.useSpecialLayout = useSpecialLayout;
      this.configure(keypadType, minLength, savedSequence, maxLength, shuffled, muteClicks, inputMode);
   }

   /**
    * Like the constructor above but without margins or hideEnter, which keep their defaults.
    */
   public KeypadViewDialog(Context context, int keypadType, int minLength, StringBuffer savedSequence, int maxLength,
         boolean shuffled, int keypadWidth, boolean muteClicks, int inputMode, boolean useSpecialLayout) {
      super(context);
      this.COLUMN_COUNT = 11;
      this.SPECIAL_COLUMNS = 4;
      this.BLANK_COLUMNS = 4;
      this.PAD_COLUMNS = 4;
      this.DIGIT_COLUMNS = 10;
      this.REFERENCE_WIDTH = 480.0F;
      this.REFERENCE_HEIGHT = 800.0F;
      this.activeKey = null;
      this.keypadWidth = keypadWidth;
      this.useSpecialLayout = useSpecialLayout;
      this.configure(keypadType, minLength, savedSequence, maxLength, shuffled, muteClicks, inputMode);
   }

   /**
    * Runs the whole build in a fixed order: fill keySequence, add blanks, inflate the layout,
    * measure, then create the keys. Later steps read fields set by earlier ones, so the order must
    * not change.
    */
   private void configure(int keypadType, int minLength, StringBuffer savedSequence, int maxLength, boolean shuffled,
         boolean muteClicks, int inputMode) {
      this.keypadType = keypadType;
      this.minLength = minLength;
      this.keySequence = new StringBuffer(50);
      this.maxLength = maxLength;
      this.shuffled = shuffled;
      this.muteClicks = muteClicks;
      this.inputMode = inputMode;
      int index;
      // Each keypad type has its own array; an unknown type leaves keySequence empty, and
      // buildKeypad then draws no character keys.
      switch (keypadType) {
      case 4:
         for (index = 0; index < LAYOUT_CHARS_4.length; ++index) {
            this.keySequence.append((char) LAYOUT_CHARS_4[index]);
         }
         break;
      case 5:
         for (index = 0; index < LAYOUT_CHARS_5.length; ++index) {
            this.keySequence.append((char) LAYOUT_CHARS_5[index]);
         }
         break;
      case 6:
         for (index = 0; index < LAYOUT_CHARS_6.length; ++index) {
            this.keySequence.append((char) LAYOUT_CHARS_6[index]);
         }
         break;
      case 7:
         for (index = 0; index < LAYOUT_CHARS_7.length; ++index) {
            this.keySequence.append((char) LAYOUT_CHARS_7[index]);
         }
         break;
      case 8:
         for (index = 0; index < LAYOUT_CHARS_8.length; ++index) {
            this.keySequence.append((char) LAYOUT_CHARS_8[index]);
         }
         break;
      case 9:
         for (index = 0; index < LAYOUT_CHARS_9.length; ++index) {
            this.keySequence.append((char) LAYOUT_CHARS_9[index]);
         }
         break;
      default:
         break;
      }

      this.appContext = this.getContext();
      this.resources = this.getResources();
      this.packageName = this.appContext.getPackageName();
      // With no saved sequence blanks are inserted at random; otherwise the spaces of the saved
      // sequence are copied into the same positions.
      if (savedSequence == null) {
         this.padKeySequence();
      } else {
         this.copySpaces(savedSequence, this.keySequence);
      }

      // -2 is WRAP_CONTENT, so the view takes the size of the inflated keypad.
      this.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
      int layoutId = this.resources.getIdentifier(PopupWindows.decode(""), Sha1Digest.decode(""), this.packageName);
      this.inflater = (LayoutInflater) this.appContext.getSystemService(PopupWindows.decode(""));
      this.keypadView = this.inflater.inflate(layoutId, null);
      this.addView(this.keypadView, new FrameLayout.LayoutParams(-2, -2));
      // measureKeyboard must run before buildKeypad: it sets keyScale, keyGap, margins and
      // columnOffsets, which every key size reads; with keyScale still 0 every key would be sized
      // to zero.
      this.measureKeyboard();
      this.buildKeypad();
      this.setOnTouchListener(this);
   }

   /**
    * Sets margins for the two LayoutParams of one grid cell: normal goes to the fixed first and
    * last keys of row 3, alt to the character or blank key. Every cell gets keyMargin plus
    * rowSpacing on top, and row 0 character keys also get topOffset.
    */
   private void applyRowMargins(LinearLayout.LayoutParams normal, LinearLayout.LayoutParams alt, int column, int row) {
      alt.topMargin = this.keyMargin + this.rowSpacing;
      alt.bottomMargin = 0;
      normal.topMargin = this.keyMargin + this.rowSpacing;
      normal.bottomMargin = 0;
      if (row == 0) {
         alt.topMargin += topOffset;
      }
      // The first cell of a row starts at sideMargin, except the row 3 character cell, which
      // follows the wide first key and so needs only keyGap.
      if (column == 0) {
         normal.leftMargin = this.sideMargin;
         normal.rightMargin = 0;
         if (row == 3 && keypadType != 4) {
            alt.leftMargin = keyGap;
            alt.rightMargin = 0;
         } else {
            alt.leftMargin = sideMargin;
            alt.rightMargin = 0;
         }
      } else if (keypadType == 4) {
         alt.leftMargin = keyMarginLeft;
         alt.rightMargin = 0;
         normal.leftMargin = keyMarginLeftAlt;
         normal.rightMargin = 0;
      } else {
         alt.leftMargin = keyGap;
         alt.rightMargin = 0;
         normal.leftMargin = keyMarginLeftAlt;
         normal.rightMargin = 0;
      }

      // Only row 3 gets a bottom margin, and only once the screen size is known and
      // extraBottomMargin is at least 1.
      if (row == 3) {
         DebugLogger.logDebug("", new StringBuilder().insert(0, Sha1Digest.decode("")).append(this.screenWidth)
               .append(PopupWindows.decode("")).append(this.screenHeight)
               .append(Sha1Digest.decode("")).append(this.extraBottomMargin).toString());
         if (this.screenHeight != 0 && this.screenWidth != 0 && this.extraBottomMargin >= 1) {
            // Values of 50 or more are clamped to 50 and the field itself is overwritten, so an
            // input of 80 gives 50 on this and every later call.
            if (this.extraBottomMargin >= 50) {
               this.extraBottomMargin = 50;
               DebugLogger.logDebug("", new StringBuilder().insert(0, PopupWindows.decode(""))
                     .append(this.extraBottomMargin).toString());
               alt.bottomMargin = this.extraBottomMargin;
               normal.bottomMargin = this.extraBottomMargin;
               return;
            }
            DebugLogger.logDebug("", new StringBuilder().insert(0, Sha1Digest.decode(""))
                  .append(this.extraBottomMargin).toString());
            alt.bottomMargin = this.extraBottomMargin;
            normal.bottomMargin = this.extraBottomMargin;
         }
      }
   }

   /**
    * Lays out the character rows and then the function row. Nothing is built unless
    * KeypadView.validationState is 2; otherwise a toast is shown, ready turns false and the rows
    * stay empty.
    */
   protected void buildKeypad() {
      if (KeypadView.validationState != 2) {
         Toast.makeText(this.appContext, Sha1Digest.decode(""), Toast.LENGTH_LONG).show();
         this.ready = false;
         return;
      }
      this.hiddenChars = TransKeyDialog.hiddenChars;
      int[][] functionKeys;
      // Entries map a resource number to a key code in a LinkedHashMap, whose iteration order is
      // the order of the put calls.
      if (this.useSpecialLayout) {
         LinkedHashMap<Integer, Integer> keyMap = new LinkedHashMap<>();
         keyMap.put(1, KEY_NUMBERS);
         keyMap.put(0, KEY_SYMBOLS);
         keyMap.put(2, KEY_ENTER);
         keyMap.put(3, KEY_SHIFT);
         keyMap.put(4, KEY_SPECIAL);
         keyMap.put(9, KEY_CANCEL);
         keyMap.put(5, KEY_DELETE);
         functionKeys = Utils.convertMapToArray(keyMap);
      } else {
         functionKeys = LAYOUT_DEFAULT;
      }

      int columns;
      // Type 4 always uses LAYOUT_4 and four columns, whatever useSpecialLayout says.
      if (this.keypadType == 4) {
         functionKeys = LAYOUT_4;
         this.resources.getIdentifier(SPECIAL_KEY_NAME, PopupWindows.decode(""), this.packageName);
         columns = 4;
      } else {
         // Type 9 builds the same special table but with KEY_CLEAR in place of KEY_ENTER.
         if (this.keypadType == 9) {
            if (this.useSpecialLayout) {
               LinkedHashMap<Integer, Integer> keyMap = new LinkedHashMap<>();
               keyMap.put(1, KEY_NUMBERS);
               keyMap.put(0, KEY_SYMBOLS);
               keyMap.put(2, KEY_CLEAR);
               keyMap.put(3, KEY_SHIFT);
               keyMap.put(4, KEY_SPECIAL);
               keyMap.put(9, KEY_CANCEL);
               keyMap.put(5, KEY_DELETE);
               functionKeys = Utils.convertMapToArray(keyMap);
            } else {
               functionKeys = LAYOUT_DEFAULT_9;
            }
         }
         this.resources.getIdentifier(BLANK_KEY_NAME, Sha1Digest.decode(""), this.packageName);
         columns = 11;
      }

      // Upper bound on character keys: a non-blank entry met after this many character keys ends
      // the row.
      int charCount;
      switch (this.keypadType) {
      case 4:
         charCount = LAYOUT_CHARS_4.length;
         break;
      case 5:
         charCount = LAYOUT_CHARS_5.length;
         break;
      case 6:
         charCount = LAYOUT_CHARS_6.length;
         break;
      case 7:
         charCount = LAYOUT_CHARS_7.length;
         break;
      case 8:
         charCount = LAYOUT_CHARS_8.length;
         break;
      case 9:
         charCount = LAYOUT_CHARS_9.length;
         break;
      default:
         charCount = 0;
         break;
      }

      String resName = null;
      this.loadBackgroundIds();
      // Counts function keys placed in row 3 so the function row loop starts after them; it stays
      // 0 for type 4, which has no row 3.
      int functionKeyIndex = 0;
      int charIndex = 0;
      // charIndex counts character keys only and becomes their code and image index; sequenceIndex
      // walks keySequence, blanks included.
      int sequenceIndex = 0;

      // Keypad type 4 has only three character rows
      for (int row = 0; row < 4 && (this.keypadType != 4 || row != 3); ++row) {
         // Rows are found by resource id name, so the inflated layout must hold a LinearLayout for
         // each ROW_IDS entry.
         LinearLayout rowLayout = (LinearLayout) this.findViewById(
               this.resources.getIdentifier(ROW_IDS[row], PopupWindows.decode(""), this.packageName));

         for (int column = 0; column < columns; ++column) {
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(-2, -2);
            LinearLayout.LayoutParams charParams = new LinearLayout.LayoutParams(-2, -2);
            this.applyRowMargins(keyParams, charParams, column, row);
            // Row 3 opens with a fixed function key; types 6 and 8 choose its image by
            // useLongLabels, and all other types use one fixed name.
            if (row == 3) {
               if (column == 0) {
                  if (this.keypadType != 6 && this.keypadType != 8) {
                     resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[ROW_PREFIX_INDEX])
                           .append(Sha1Digest.decode("")).toString();
                  } else if (this.useLongLabels) {
                     resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[ROW_PREFIX_INDEX])
                           .append(Sha1Digest.decode("")).toString();
                  } else {
                     resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[ROW_PREFIX_INDEX])
                           .append(PopupWindows.decode("")).toString();
                  }

                  // Its code comes from LAYOUT_DEFAULT even when a special table is in use.
                  KeyButton firstKey = new KeyButton(this.appContext, LAYOUT_DEFAULT[0][1]);
                  Rect firstBounds = this.drawKey(firstKey, resName,
                        new StringBuilder().insert(0, resName).append(PopupWindows.decode("")).toString());
                  firstKey.setOnClickListener(this);
                  // Wide keys are snapped to a column edge so the keys after them line up with the
                  // character columns of the rows above.
                  keyParams.width = this.snapToColumn(Math.round((float) firstBounds.right * this.keyScale));
                  keyParams.height = Math.round((float) firstBounds.bottom * this.keyScale);
                  firstKey.setLayoutParams(keyParams);
                  firstKey.setFocusable(false);
                  if (this.keypadType != 6 && this.keypadType != 8) {
                     firstKey.setContentDescription(PopupWindows.decode(""));
                  } else {
                     firstKey.setContentDescription(Sha1Digest.decode(""));
                  }

                  rowLayout.addView(firstKey);
                  if (this.muteClicks) {
                     firstKey.setSoundEffectsEnabled(false);
                  }

                  ++functionKeyIndex;
                  // Stored unsnapped; layoutKey compares it with keyWidth to shift the row's
                  // registered bounds.
                  this.firstKeyWidth = Math.round((float) (firstBounds.right - firstBounds.left) * this.keyScale);
               }

               // Column 8 of row 3 holds the last function key and ends the row, so row 3 has at
               // most eight character or blank cells between its two function keys.
               if (column == 8) {
                  resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[ROW_PREFIX_INDEX])
                        .append(LAYOUT_DEFAULT[1][0]).toString();
                  KeyButton lastKey = new KeyButton(this.appContext, LAYOUT_DEFAULT[1][1]);
                  Rect lastBounds = this.drawKey(lastKey, resName,
                        new StringBuilder().insert(0, resName).append(Sha1Digest.decode("")).toString());
                  lastKey.setOnClickListener(this);
                  keyParams.width = this.snapToColumn(Math.round((float) lastBounds.right * this.keyScale));
                  keyParams.height = Math.round((float) lastBounds.bottom * this.keyScale);
                  lastKey.setLayoutParams(keyParams);
                  lastKey.setFocusable(false);
                  if (this.useAltLabels) {
                     lastKey.setContentDescription(PopupWindows.decode(""));
                  } else {
                     lastKey.setContentDescription(Sha1Digest.decode(""));
                  }

                  rowLayout.addView(lastKey);
                  if (this.muteClicks) {
                     lastKey.setSoundEffectsEnabled(false);
                  }

                  ++functionKeyIndex;
                  break;
               }
            }

            // Once every sequence entry is used, each remaining row stops at its first cell.
            if (sequenceIndex >= this.keySequence.length()) {
               break;
            }

            char encoded = this.keySequence.charAt(sequenceIndex);
            ++sequenceIndex;
            // A space becomes a blank key with only a touch listener, so tapping it produces no
            // click and no key event.
            if (encoded == ' ') {
               KeyButton blankKey = new KeyButton(this.appContext, KEY_BLANK);
               if (this.keypadType == 4) {
                  resName = SPECIAL_KEY_NAME;
               } else {
                  resName = BLANK_KEY_NAME;
               }

               Rect blankBounds = this.drawKey(blankKey, resName, resName);
               blankKey.setOnTouchListener(this);
               charParams.width = this.snapToColumn(Math.round((float) blankBounds.right * this.keyScale));
               charParams.height = Math.round((float) blankBounds.bottom * this.keyScale);
               blankKey.setLayoutParams(charParams);
               if (this.useAltLabels) {
                  blankKey.setContentDescription("");
               } else {
                  blankKey.setContentDescription("");
               }

               rowLayout.addView(blankKey);
            } else {
               // Stops the row once charCount character keys exist, even if sequence entries
               // remain.
               if (charCount <= charIndex) {
                  break;
               }

               // The value from DEC_WORD decides the image family; lowercase and uppercase letters
               // are named by their offset from 'a' or 'A', so 'c' and 'C' both map to 2.
               char decoded = (char) TransKeyCipher.DEC_WORD(encoded);
               if (Character.isLowerCase(decoded)) {
                  resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[LOWER_PREFIX_INDEX])
                        .append(decoded - 97).toString();
               } else if (Character.isUpperCase(decoded)) {
                  resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[UPPER_PREFIX_INDEX])
                        .append(decoded - 65).toString();
               } else if (Character.isDigit(decoded)) {
                  // Digits are named by charIndex, not by their value, so the image follows the
                  // key's position.
                  if (this.keypadType == 4) {
                     resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[PAD_DIGIT_PREFIX_INDEX])
                           .append(charIndex).toString();
                  } else {
                     resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[DIGIT_PREFIX_INDEX])
                           .append(charIndex).toString();
                  }
               } else if (!Character.isSpace(decoded)) {
                  // Other characters with charIndex 10 to 20 reuse the digit prefix; below 10 the
                  // symbol index equals charIndex and from 21 on it drops by 11, so charIndex 25
                  // gives symbol 14.
                  if (charIndex >= 10 && charIndex < 21) {
                     resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[DIGIT_PREFIX_INDEX])
                           .append(charIndex).toString();
                  } else {
                     int symbolIndex = charIndex >= 21 ? charIndex - 11 : charIndex;
                     resName = new StringBuilder().insert(0, RESOURCE_PREFIXES[SYMBOL_PREFIX_INDEX])
                           .append(symbolIndex).toString();
                  }
               }

               // The character key's code is its charIndex, which applyKeyBackground compares with
               // 10 to pick a background.
               KeyButton charKey = new KeyButton(this.appContext, charIndex);
               if (this.useAltLabels) {
                  charKey.setContentDescription(this.toDisplayLabel(String.valueOf(decoded)));
               } else {
                  charKey.setContentDescription(PopupWindows.decode(""));
               }

               // isAllowedChar is true only for hidden characters on type 9; all other keys become
               // clickable.
               if (!this.isAllowedChar(decoded)) {
                  charKey.setClickable(true);
                  charKey.setOnTouchListener(this);
                  charKey.setOnClickListener(this);
               } else {
                  // Hidden characters are drawn as blank keys
                  resName = BLANK_KEY_NAME;
                  // The bucket is chosen by key index: 0-8 counts for row 0, 9-18 for row 1, 19-27
                  // for row 2 and 28-31 for row 3.
                  if (charKey.code <= 8) {
                     ++this.rowKeyCounts[0];
                  } else if (charKey.code <= 18) {
                     ++this.rowKeyCounts[1];
                  } else if (charKey.code <= 27) {
                     ++this.rowKeyCounts[2];
                  } else if (charKey.code <= 31) {
                     ++this.rowKeyCounts[3];
                  }

                  // Set after counting so the key then behaves as a blank: touches on it are
                  // dropped and no background is applied.
                  charKey.code = KEY_BLANK;
               }

               Rect charBounds = this.drawKey(charKey, resName,
                     new StringBuilder().insert(0, resName).append(Sha1Digest.decode("")).toString());
               // Character key widths are not snapped; only function and blank keys are.
               charParams.width = Math.round((float) charBounds.right * this.keyScale);
               charParams.height = Math.round((float) charBounds.bottom * this.keyScale);
               charKey.setLayoutParams(charParams);
               charKey.setFocusable(false);
               rowLayout.addView(charKey);
               ++charIndex;
               // Registers the key's screen bounds for hit-testing, keyed by the decoded
               // character.
               this.layoutKey(charKey, decoded, resName, row, column);
               if (this.muteClicks) {
                  charKey.setSoundEffectsEnabled(false);
               }
            }
         }
      }

      // Function keys go in the fifth row, after any already placed in row 3.
      LinearLayout bottomRow = (LinearLayout) this.findViewById(
            this.resources.getIdentifier(ROW_IDS[4], PopupWindows.decode(""), this.packageName));
      int position = 0;

      for (; functionKeyIndex < functionKeys.length; ++functionKeyIndex) {
         // An entry whose code is KEY_CANCEL is stepped over, so the entry after it is placed
         // instead.
         if (functionKeys[functionKeyIndex][1] == KEY_CANCEL) {
            ++functionKeyIndex;
         }

         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
         params.topMargin = this.keyMargin;
         params.bottomMargin = this.keyMargin;
         // The first function key starts at sideMargin and each later one at the scaled key gap.
         if (position == 0) {
            ++position;
            params.leftMargin = this.sideMargin;
            params.rightMargin = 0;
         } else {
            if (this.keypadType == 4) {
               params.leftMargin = this.keyMarginLeft;
               params.rightMargin = 0;
            } else {
               params.leftMargin = this.keyMarginLeftAlt;
               params.rightMargin = 0;
            }

            ++position;
         }

         String keyName;
         if (this.keypadType == 4) {
            keyName = new StringBuilder().insert(0, RESOURCE_PREFIXES[ALT_PREFIX_INDEX])
                  .append(functionKeys[functionKeyIndex][0]).toString();
         } else {
            keyName = new StringBuilder().insert(0, RESOURCE_PREFIXES[ROW_PREFIX_INDEX])
                  .append(functionKeys[functionKeyIndex][0]).toString();
         }

         KeyButton functionKey = new KeyButton(this.appContext, functionKeys[functionKeyIndex][1]);
         String styledName;
         // Only names in this fixed set get a label style suffix chosen by labelStyle 1 to 14; any
         // other style, or any other name, keeps the plain name.
         if (keyName.equals(Sha1Digest.decode(""))
               || keyName.equals(PopupWindows.decode(""))
               || keyName.equals(Sha1Digest.decode(""))
               || keyName.equals(PopupWindows.decode(""))
               || keyName.equals(Sha1Digest.decode(""))
               || keyName.equals(PopupWindows.decode(""))
               || keyName.equals(Sha1Digest.decode(""))
               || keyName.equals(PopupWindows.decode(""))
               || keyName.equals(Sha1Digest.decode(""))
               || keyName.equals(PopupWindows.decode(""))) {
            switch (this.labelStyle) {
            case 1:
               styledName = new StringBuilder().insert(0, keyName).append(Sha1Digest.decode("")).toString();
               break;
            case 2:
               styledName = new StringBuilder().insert(0, keyName).append(PopupWindows.decode("")).toString();
               break;
            case 3:
               styledName = new StringBuilder().insert(0, keyName).append(Sha1Digest.decode("")).toString();
               break;
            case 4:
               styledName = new StringBuilder().insert(0, keyName).append(Sha1Digest.decode("")).toString();
               break;
            case 5:
               styledName = new StringBuilder().insert(0, keyName).append(Sha1Digest.decode("")).toString();
               break;
            case 6:
               styledName = new StringBuilder().insert(0, keyName).append(PopupWindows.decode("")).toString();
               break;
            case 7:
               styledName = new StringBuilder().insert(0, keyName).append(PopupWindows.decode("")).toString();
               break;
            case 8:
               styledName = new StringBuilder().insert(0, keyName).append(PopupWindows.decode("")).toString();
               break;
            case 9:
               styledName = new StringBuilder().insert(0, keyName).append(Sha1Digest.decode("")).toString();
               break;
            case 10:
               styledName = new StringBuilder().insert(0, keyName).append(PopupWindows.decode("")).toString();
               break;
            case 11:
               styledName = new StringBuilder().insert(0, keyName).append(Sha1Digest.decode("")).toString();
               break;
            case 12:
               styledName = new StringBuilder().insert(0, keyName).append(PopupWindows.decode("")).toString();
               break;
            case 13:
               styledName = new StringBuilder().insert(0, keyName).append(Sha1Digest.decode("")).toString();
               break;
            case 14:
               styledName = new StringBuilder().insert(0, keyName).append(PopupWindows.decode("")).toString();
               break;
            default:
               styledName = keyName;
               break;
            }
         } else {
            styledName = keyName;
         }

         // Use the styled variant only when such a resource exists
         if (this.resources.getIdentifier(styledName, Sha1Digest.decode(""), this.packageName) != 0) {
            keyName = styledName;
         }

         Rect bounds = this.drawKey(functionKey, keyName,
               new StringBuilder().insert(0, keyName).append(PopupWindows.decode("")).toString());
         functionKey.setOnClickListener(this);
         // The last entry also gets sideMargin on its right, matching the left edge.
         if (functionKeyIndex == functionKeys.length - 1) {
            params.rightMargin = this.sideMargin;
         }

         params.width = this.snapToColumn(Math.round((float) bounds.right * this.keyScale));
         params.height = Math.round((float) bounds.bottom * this.keyScale);
         functionKey.setLayoutParams(params);
         functionKey.setFocusable(false);
         // Each known function code gets its own accessibility label.
         if (functionKey.code == KEY_SHIFT) {
            functionKey.setContentDescription(Sha1Digest.decode(""));
         } else if (functionKey.code == KEY_ENTER) {
            functionKey.setContentDescription(PopupWindows.decode(""));
         } else if (functionKey.code == KEY_CLEAR) {
            functionKey.setContentDescription(Sha1Digest.decode(""));
         } else if (functionKey.code == KEY_DELETE) {
            functionKey.setContentDescription(PopupWindows.decode(""));
         } else if (functionKey.code == KEY_CANCEL) {
            functionKey.setContentDescription(Sha1Digest.decode(""));
         } else if (functionKey.code == KEY_SYMBOLS) {
            functionKey.setContentDescription(PopupWindows.decode(""));
         }

         // With useAltLabels only the special key gets a label here; without it, any code not
         // labelled above gets a default label.
         if (this.useAltLabels) {
            if (functionKey.code == KEY_SPECIAL) {
               functionKey.setContentDescription(Sha1Digest.decode(""));
            }
         } else if (functionKey.code != KEY_SHIFT && functionKey.code != KEY_ENTER && functionKey.code != KEY_CLEAR
               && functionKey.code != KEY_DELETE && functionKey.code != KEY_CANCEL && functionKey.code != KEY_SYMBOLS) {
            functionKey.setContentDescription(Sha1Digest.decode(""));
         }

         bottomRow.addView(functionKey);
         // Only the symbols key can be long-pressed.
         if (functionKeys[functionKeyIndex][1] == KEY_SYMBOLS) {
            functionKey.setLongClickable(true);
         }

         if (this.muteClicks) {
            functionKey.setSoundEffectsEnabled(false);
         }
      }
   }

   // Inserts blank keys at random positions of the key sequence
   private void padKeySequence() {
      // The loop runs until length reaches the original length plus minLength, so minLength blanks
      // are added; length follows the buffer after each insert.
      int length = this.keySequence.length();
      int target = this.minLength + length;

      try {
         // SecureRandom makes the blank positions unpredictable, so key places differ between
         // keypads.
         SecureRandom random = SecureRandom.getInstance(PopupWindows.decode(""));
         int type = this.keypadType;
         // Types 5 and 6 get exactly five blanks at fixed ranges whatever minLength is, types 7
         // and 8 one blank in the first eleven cells and the rest later, and every other type
         // blanks anywhere.
         if (type != 5 && type != 6) {
            if (type != 7 && type != 8) {
               while (length < target) {
                  // The bound grows after each insert, so a blank may land before earlier blanks
                  // as well as after them.
                  int position = random.nextInt(length);
                  this.keySequence.insert(position, ' ');
                  int newLength = this.keySequence.length();
                  if (length < newLength) {
                     length = newLength;
                  }
               }
            } else {
               // One blank lands in positions 0 to 10; the loop then adds minLength - 1 more in
               // positions from 11 up to the original length minus one, because length is not
               // updated by this first insert. With 40 characters and minLength 4, one blank falls
               // in 0..10 and three in 11..39.
               int position = random.nextInt(11);
               this.keySequence.insert(position + 0, ' ');
               int range = length - 11;
               while (length < target) {
                  int offset = random.nextInt(range);
                  this.keySequence.insert(offset + 11, ' ');
                  int newLength = this.keySequence.length();
                  if (length < newLength) {
                     length = newLength;
                  }
               }
            }
         } else {
            // Insert ranges are 0-10, 11-21, 22-31, 22-32 and 33-40; each range counts earlier
            // blanks, so later ones shift with them.
            int position = random.nextInt(11);
            this.keySequence.insert(position + 0, ' ');
            position = random.nextInt(11);
            this.keySequence.insert(position + 11, ' ');
            position = random.nextInt(10);
            this.keySequence.insert(position + 22, ' ');
            position = random.nextInt(11);
            this.keySequence.insert(position + 22, ' ');
            position = random.nextInt(8);
            this.keySequence.insert(position + 33, ' ');
         }
      } catch (NoSuchAlgorithmException e) {
         // If the algorithm is unavailable, no blanks are added and the error is only logged.
         DebugLogger.logDebug(Sha1Digest.decode(""), e.getStackTrace().toString());
      }

      // Type 9 then gets a fixed suffix after all blanks.
      if (this.keypadType == 9) {
         this.keySequence.append(PopupWindows.decode(""));
      }
   }

   /**
    * Scans source in order and inserts a space into target at each index where source has one;
    * when target holds the same characters without blanks this rebuilds the saved layout, so "ab"
    * with source "a b" becomes "a b".
    */
   private void copySpaces(StringBuffer source, StringBuffer target) {
      int length = source.length();

      for (int index = 0; index < length; ++index) {
         if (source.charAt(index) == ' ') {
            target.insert(index, ' ');
         }
      }
   }

   /**
    * Returns a new bitmap with rounded corners: a rounded rectangle is drawn as a mask, and SRC_IN
    * keeps each source pixel only where that mask was drawn, leaving the corners transparent.
    * ARGB_8888 is needed to hold that transparency.
    */
   public static Bitmap roundBitmap(Bitmap bitmap, float radius) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);
      Paint paint = new Paint();
      Rect rect = new Rect(0, 0, width, height);
      RectF rectF = new RectF(rect);
      paint.setAntiAlias(true);
      canvas.drawARGB(0, 0, 0, 0);
      paint.setColor(-12434878);
      canvas.drawRoundRect(rectF, radius, radius, paint);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(bitmap, rect, rect, paint);
      return output;
   }

   /**
    * Derives every key size from the screen: keyScale makes the given columns of digit images plus
    * gaps fill keypadWidth minus side padding. For example, a keypadWidth of 1080, scale 3, 11
    * columns and a 40-pixel image with gap 4 give 1012 / 480 ≈ 2.108, a gap of 8 and a key width
    * of 84. Returns the screen width.
    */
   protected int measureKeyboard() {
      this.screenMetrics = new ScreenInfo();
      this.screenMetrics.init(this.appContext);
      this.screenMetrics.load();
      this.screenHeight = this.screenMetrics.getScreenHeight();
      this.screenWidth = this.screenMetrics.getScreenWidth();
      this.density = this.screenMetrics.getDensity();
      this.scale = this.screenMetrics.getScale();
      int width = this.screenWidth;
      // Ratio to a 480-pixel-wide portrait or 800-pixel-wide landscape reference, so 1080 pixels
      // in portrait gives 2.25.
      if (this.screenMetrics.isPortrait()) {
         this.widthRatio = width / 480.0F;
      } else {
         this.widthRatio = width / 800.0F;
      }
      int dpi = this.screenMetrics.dpi;
      int columns = 11;
      int type = this.keypadType;
      if (type == 4) {
         columns = 4;
      }

      float gapUnit = 4;
      this.keyGap = (int) (this.scale * gapUnit / 1.5F);
      this.sideMargin = 4;
      int requestedWidth = this.keypadWidth;
      // A width of 0 or one wider than the screen falls back to the full screen width.
      this.keypadWidth = requestedWidth == 0 || requestedWidth > this.screenWidth ? this.screenWidth : requestedWidth;
      this.keyGap = 4;
      int digitId = type == 4
            ? this.resources.getIdentifier(new StringBuilder().insert(0, RESOURCE_PREFIXES[PAD_DIGIT_PREFIX_INDEX])
                  .append(PopupWindows.decode("")).toString(), Sha1Digest.decode(""), this.packageName)
            : this.resources.getIdentifier(new StringBuilder().insert(0, RESOURCE_PREFIXES[DIGIT_PREFIX_INDEX])
                  .append(PopupWindows.decode("")).toString(), Sha1Digest.decode(""), this.packageName);
      // The digit image is the reference size for all columns.
      int intrinsicWidth = this.resources.getDrawable(digitId).getIntrinsicWidth();
      float sidePadding = this.scale * 10.0F;
      float available = this.keypadWidth - sidePadding * 2.0F - this.sideMargin * 2;
      int gap = this.keyGap;
      int gapCount = columns - 1;
      this.keyScale = available / (intrinsicWidth * columns + gap * gapCount);
      // The unscaled gap of 4 is scaled like the keys and then used for the gap and every key
      // margin.
      int scaledGap = Math.round(gapUnit * this.keyScale);
      this.keyGap = scaledGap;
      this.keyMargin = scaledGap;
      this.keyMarginLeftAlt = scaledGap;
      this.keyMarginLeft = scaledGap;
      int scaledKeyWidth = Math.round(intrinsicWidth * this.keyScale);
      this.columnOffsets = new HashMap<>();

      // Right edge of each column, keyed by column number starting at 1
      for (int column = 0; column < columns; ++column) {
         // With key width 84 and gap 8 the offsets are 84, 176, 268 and so on.
         int columnNumber = column + 1;
         this.columnOffsets.put(columnNumber, Math.round(scaledKeyWidth * columnNumber + this.keyGap * column));
      }

      // In the example above this is 84·11 + 8·10 + 8 = 1012, the width actually filled.
      this.totalWidth = scaledKeyWidth * columns + this.keyGap * gapCount + this.sideMargin * 2;
      return this.screenWidth;
   }

   // Rounds a width to the nearest column boundary
   private int snapToColumn(int value) {
      // Without column offsets the width is returned unchanged. Otherwise the first offset at or
      // above the value is found: column 1 always rounds up, later ones go to whichever neighbour
      // is nearer, with ties going to the lower one. With offsets 84, 176 and 268, 50 gives 84,
      // 100 gives 84 and 150 gives 176. Values beyond the offsets tested are returned unchanged.
      if (this.columnOffsets == null) {
         return value;
      }
      for (int column = 1; column < this.columnOffsets.size(); ++column) {
         if (this.columnOffsets.get(column) != null && this.columnOffsets.get(column).intValue() >= value) {
            if (column == 1) {
               return this.columnOffsets.get(column).intValue();
            }

            int above = this.columnOffsets.get(column).intValue() - value;
            int previous = column - 1;
            if (above < value - this.columnOffsets.get(previous).intValue()) {
               return this.columnOffsets.get(column).intValue();
            }
            return this.columnOffsets.get(previous).intValue();
         }
      }

      return value;
   }

   /**
    * Gives a character key a state list background so the platform shows the pressed image itself;
    * used when inputMode is 1. Function and blank keys are left alone.
    */
   private void applyKeyBackground(KeyButton key) {
      if (key == null) {
         return;
      }

      if (key.code >= 0) {
         if (this.keypadType == 4) {
            Drawable normal = this.resources.getDrawable(this.keyBgAlt);
            Drawable pressed = this.resources.getDrawable(this.keyBgAltPressed);
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{-android.R.attr.state_pressed}, normal);
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            key.setBackgroundDrawable(states);
            return;
         }

         // Character keys with an index below 10 get the normal background except on type 9, where
         // every character key gets the wide one.
         int backgroundId = this.keypadType != 9 && key.code < 10 ? this.keyBgNormal : this.keyBgWide;
         Drawable normal = this.resources.getDrawable(backgroundId);
         Drawable pressed = this.resources.getDrawable(this.keyBgPressed);
         StateListDrawable states = new StateListDrawable();
         states.addState(new int[]{-android.R.attr.state_pressed}, normal);
         states.addState(new int[]{android.R.attr.state_pressed}, pressed);
         key.setBackgroundDrawable(states);
      }
   }

   /**
    * Sets the pressed or normal background directly, mirroring the choice in applyKeyBackground;
    * this is the manual highlight driven by onInterceptTouchEvent.
    */
   private void setKeyPressed(KeyButton key, boolean pressed) {
      if (key == null) {
         return;
      }

      if (key.code >= 0) {
         if (pressed) {
            if (this.keypadType == 4) {
               key.setBackgroundResource(this.keyBgAltPressed);
               return;
            }
            key.setBackgroundResource(this.keyBgPressed);
            return;
         }
         if (this.keypadType == 4) {
            key.setBackgroundResource(this.keyBgAlt);
            return;
         }
         if (this.keypadType != 9 && key.code < 10) {
            key.setBackgroundResource(this.keyBgNormal);
            return;
         }
         key.setBackgroundResource(this.keyBgWide);
      }
   }

   /**
    * Looks up the five background ids once per build; applyKeyBackground and setKeyPressed read
    * them for every key.
    */
   private void loadBackgroundIds() {
      this.keyBgNormal = this.resources.getIdentifier(PopupWindows.decode(""), Sha1Digest.decode(""), this.packageName);
      this.keyBgWide = this.resources.getIdentifier(PopupWindows.decode(""), Sha1Digest.decode(""), this.packageName);
      this.keyBgPressed = this.resources.getIdentifier(PopupWindows.decode(""), Sha1Digest.decode(""), this.packageName);
      this.keyBgAlt = this.resources.getIdentifier(PopupWindows.decode(""), Sha1Digest.decode(""), this.packageName);
      this.keyBgAltPressed = this.resources.getIdentifier(PopupWindows.decode(""), Sha1Digest.decode(""), this.packageName);
   }

   /**
    * Decodes the resource, rounds it with a 12-pixel radius and recycles the decoded bitmap, since
    * only the rounded copy is kept.
    */
   public static Drawable loadRoundedDrawable(Resources resources, int resId) {
      Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
      Bitmap rounded = roundBitmap(bitmap, 12.0F);
      BitmapDrawable drawable = new BitmapDrawable(resources, rounded);
      bitmap.recycle();
      return drawable;
   }

   /**
    * Sets a key's images and returns their unscaled intrinsic size, which callers multiply by
    * keyScale. Character keys show the image in front of a separate background; function and blank
    * keys get a state list background built from name and pressedName.
    */
   private Rect drawKey(KeyButton key, String name, String pressedName) {
      // Blank keys use their normal image for the pressed state too, so pressing one shows no
      // change.
      if (name.equals(BLANK_KEY_NAME)) {
         pressedName = name;
      }

      try {
         int drawableId = this.resources.getIdentifier(name, Sha1Digest.decode(""), this.packageName);
         Drawable drawable = this.resources.getDrawable(drawableId);
         if (drawable == null) {
            return null;
         }

         if (key.code >= 0 && !name.equals(BLANK_KEY_NAME)) {
            // inputMode 1 relies on platform pressed states; other modes set the normal background
            // and let touch tracking swap it.
            if (this.inputMode == 1) {
               this.applyKeyBackground(key);
            } else {
               this.setKeyPressed(key, false);
            }

            key.setImageDrawable(drawable);
         } else {
            StateListDrawable states = new StateListDrawable();
            int pressedId = this.resources.getIdentifier(pressedName, PopupWindows.decode(""), this.packageName);
            Drawable pressed = this.resources.getDrawable(pressedId);
            if (drawable != null) {
               states.addState(new int[]{-android.R.attr.state_pressed}, drawable);
            }

            // With hideEnter the enter key has no pressed image.
            if ((!this.hideEnter || key.code != KEY_ENTER) && pressed != null) {
               states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }

            key.setBackgroundDrawable(states);
         }

         return new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      } catch (Exception e) {
         DebugLogger.logError("", new StringBuilder().insert(0, Sha1Digest.decode("")).append(e.toString()).toString());
         return new Rect(0, 0, 0, 0);
      }
   }

   public int getKeypadType() {
      return this.keypadType;
   }

   /**
    * When inputMode is not 1, tracks the finger itself. DOWN records the key under it, MOVE moves
    * the highlight to whichever key the finger is on, and UP reports the key under the finger to
    * keyListener unless the gesture stayed on its starting key, in which case the button's own
    * click reports it. Returning false where noted lets events reach the child buttons.
    */
   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      DebugLogger.logInfo("", new StringBuilder().insert(0, PopupWindows.decode("")).append(event).toString());
      if (this.inputMode == 1) {
         return super.onInterceptTouchEvent(event);
      }
      this.touchX = (int) event.getX();
      this.touchY = (int) event.getY();
      KeyButton key = this.findKeyAt(this.touchX, this.touchY);
      // Action 0 is ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE; any other action goes straight to
      // the default handling.
      int action = event.getAction();
      if (action != 0) {
         if (action == 1) {
            // An untouched tap is left to the button so onClick sends the key, which avoids
            // reporting it twice.
            if (key == this.pressedKey && !this.touchSlid) {
               return false;
            }

            this.touchX = (int) event.getX();
            this.touchY = (int) event.getY();
            KeyButton releasedKey = this.findKeyAt(this.touchX, this.touchY);
            if (releasedKey != null) {
               this.keyListener.onKey(releasedKey);
               this.setKeyPressed(releasedKey, false);
               this.activeKey = null;
            } else {
               this.setKeyPressed(this.activeKey, false);
               this.activeKey = null;
            }

            this.activeKey_id = 0;
            this.activeKey_index = 0;
            return super.onInterceptTouchEvent(event);
         }
         if (action != 2) {
            return super.onInterceptTouchEvent(event);
         }
      } else {
         this.pressedKey = key;
         this.touchSlid = false;
      }

      if (this.pressedKey != key) {
         this.touchSlid = true;
      }

      // Over a blank key the highlight is dropped and handling stops.
      if (key != null && key.code == KEY_BLANK) {
         this.setKeyPressed(this.activeKey, false);
         return false;
      }

      if (key != null) {
         int index = key.index;
         this.activeKey_index = index;
         // The highlight moves only when the index changes, so small moves within one key cause no
         // redraw.
         if (this.activeKey_id != index) {
            this.activeKey_id = index;
            this.setKeyPressed(this.activeKey, false);
            this.setKeyPressed(key, true);
            this.activeKey = key;
         }
      } else {
         this.activeKey_id = 0;
         this.activeKey_index = 0;
         this.setKeyPressed(this.activeKey, false);
         this.activeKey = null;
      }

      return super.onInterceptTouchEvent(event);
   }

   public void setKeyListener(IKeypadActionListener keyListener) {
      this.keyListener = keyListener;
   }

   /**
    * Scans the function row for the first KEY_SPECIAL key and returns null when there is none;
    * every child of that row is cast to KeyButton.
    */
   protected KeyButton findSpecialKey() {
      LinearLayout bottomRow = (LinearLayout) this.findViewById(
            this.resources.getIdentifier(ROW_IDS[4], PopupWindows.decode(""), this.packageName));
      int childCount = bottomRow.getChildCount();

      for (int index = 0; index < childCount; ++index) {
         KeyButton child = (KeyButton) bottomRow.getChildAt(index);
         if (child.code == KEY_SPECIAL) {
            return child;
         }
      }

      return null;
   }

   /**
    * Returns a drawable's unscaled intrinsic size, or a zero-size Rect if the lookup throws.
    */
   public Rect getImageBounds(String name) {
      int drawableId = this.resources.getIdentifier(name, Sha1Digest.decode(""), this.getContext().getPackageName());

      try {
         Drawable drawable = this.resources.getDrawable(drawableId);
         if (drawable == null) {
            return null;
         }
         Rect bounds = new Rect();
         bounds.left = 0;
         bounds.right = drawable.getIntrinsicWidth();
         bounds.top = 0;
         bounds.bottom = drawable.getIntrinsicHeight();
         return bounds;
      } catch (Exception e) {
         return new Rect(0, 0, 0, 0);
      }
   }

   /**
    * Returns the first registered character key whose bounds contain the point, edges included; a
    * point in a gap or outside every key gives null.
    */
   public KeyButton findKeyAt(int x, int y) {
      for (Map.Entry<Integer, Object> entry : this.keyViews.entrySet()) {
         KeyButton key = (KeyButton) entry.getValue();
         if (x < key.left || x > key.right || y < key.top || y > key.bottom) {
            continue;
         }
         return key;
      }

      return null;
   }

   /**
    * Clears the highlight and drag state before notifying, so the next gesture starts clean;
    * clicks are ignored while no listener is set.
    */
   @Override
   public void onClick(View view) {
      if (this.keyListener != null && view instanceof KeyButton) {
         KeyButton key = (KeyButton) view;
         this.setKeyPressed(key, false);
         this.activeKey = null;
         this.activeKey_id = 0;
         this.activeKey_index = 0;
         this.keyListener.onKey(key);
      }
   }

   /**
    * Records a key's screen bounds for hit-testing. The key size comes from the first key's image
    * times keyScale and is reused for all later keys. In the grid, left is sideMargin +
    * column·(keyWidth + gap) and top is topPadding + keyMargin + row·(keyHeight + keyMargin) +
    * rowSpacing·(row + 1). With sideMargin 4, width 84, gap 8 and column 3, left is 280; with
    * height 100, margin 8, spacing 0 and row 2, top is 224.
    */
   public void layoutKey(KeyButton key, int code, String name, int row, int column) {
      if (this.keyWidth == 0 || this.keyHeight == 0) {
         Rect bounds = this.getImageBounds(name);
         this.keyWidth = bounds.right - bounds.left;
         this.keyHeight = bounds.bottom - bounds.top;
         this.keyWidth = Math.round((float) this.keyWidth * this.keyScale);
         this.keyHeight = Math.round((float) this.keyHeight * this.keyScale);
      }

      // The last row starts after the wide first key
      if (row == 3) {
         // Row 3 characters move one column right past the first key, and one more when that key
         // is wider than 1.5 keys, so with width 84 a 180-pixel first key shifts them by two
         // columns.
         float firstWidth = this.firstKeyWidth;
         ++column;
         if (firstWidth > (float) this.keyWidth * 1.5F) {
            ++column;
         }
      }

      int x;
      int gap;
      if (this.keypadType == 4) {
         x = this.sideMargin + this.keyWidth * column;
         gap = this.keyMarginLeft;
      } else {
         x = this.sideMargin + this.keyWidth * column;
         gap = this.keyGap;
      }

      int left = x + gap * column;
      int top = this.topPadding + this.keyMargin + this.keyHeight * row + this.keyMargin * row
            + this.rowSpacing * (row + 1);
      // topOffset is added to every row.
      key.setBounds(code, left, (row > 3 ? top + this.extraBottomMargin : top) + this.topOffset, this.keyWidth,
            this.keyHeight, row, column, name);
      this.keyViews.put(new Integer(code), key);
   }

   /**
    * True only on type 9 for a character listed in hiddenChars; false when hiddenChars is null or
    * on any other type.
    */
   private Boolean isAllowedChar(char c) {
      String chars = this.hiddenChars;
      Boolean result = false;
      if (chars == null) {
         return result;
      }
      if (this.keypadType != 9) {
         return result;
      }
      if (chars.contains(Character.toString(c))) {
         return true;
      }
      return result;
   }

   /**
    * Maps each of a fixed set of characters to its spoken label for content descriptions; any
    * other text is returned unchanged.
    */
   private String toDisplayLabel(String text) {
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      if (text.equals(PopupWindows.decode(""))) {
         return Sha1Digest.decode("");
      }
      return text.equals(PopupWindows.decode("")) ? Sha1Digest.decode("") : text;
   }

   /**
    * Screen width over the reference width, set by measureKeyboard.
    */
   public float getWidthRatio() {
      return this.widthRatio;
   }

   public float getKeyScale() {
      return this.keyScale;
   }

   /**
    * Width the keys and margins fill, as computed in measureKeyboard.
    */
   public float getTotalWidth() {
      return this.totalWidth;
   }

   /**
    * False only after buildKeypad stopped on a failed validation check.
    */
   public boolean isReady() {
      return this.ready;
   }

   /**
    * Returning false leaves each touch unconsumed, so gestures on blank keys and on this view are
    * handled by onInterceptTouchEvent and the default handling.
    */
   @Override
   public boolean onTouch(View view, MotionEvent event) {
      return false;
   }
}
