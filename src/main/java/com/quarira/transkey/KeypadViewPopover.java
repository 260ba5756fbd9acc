/*
 * Builds an on-screen keypad view. initKeypad fills a character buffer from the static code table
 * chosen by keypadType, then adds blank keys: at random positions, or at the positions copied from
 * a prefill buffer. It then inflates the keypad layout, derives a scale factor from screen metrics
 * and lays out character rows plus a bottom row of function keys. Each placed character key is
 * stored in buttonsByCode with its bounds, and onInterceptTouchEvent uses findButtonAt on those
 * bounds to highlight keys and hand them to the IKeypadActionListener. computeLayoutMetrics must
 * run before layoutKeys because the scale, the gaps and columnBounds all come from it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarira.transkey.option.ITransKeyOption;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The view is the click and touch listener for its own keys. With touchMode 1 each button handles
 * its own presses through StateListDrawable backgrounds. With any other touchMode,
 * onInterceptTouchEvent tracks the finger across keys at the layout level.
 */
public class KeypadViewPopover extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, ITransKeyOption {
	private static final String emptyValue = "";
	private static final String emptyText = "";
	/**
	 * Code tables per keypad type: 4 numeric, 5 upper, 6 lower, 7 symbol, 8 special, 9 extra.
	 * initKeypad casts each entry to char and appends it to buffer. layoutKeys uses the table
	 * length as the number of character keys for that type.
	 */
	private static int[] numericKeyCodes = {};
	private static int[] upperKeyCodes = {};
	private static int[] lowerKeyCodes = {};
	private static int[] symbolKeyCodes = {};
	private static int[] specialKeyCodes = {};
	private static int[] extraKeyCodes = {};
	/**
	 * Drawable names for blank keys, numericLabel on the numeric pad and spaceLabel elsewhere.
	 * setButtonImage reuses the spaceLabel image for the pressed state.
	 */
	static String numericLabel = "";
	static String spaceLabel = "";

	/**
	 * Indices into descriptionPrefixes. A prefix followed by a number forms a drawable name; for
	 * example, the lowercase letter c gives the PREFIX_LOWER prefix followed by 2.
	 */
	static int PREFIX_LOWER = 0;
	static int PREFIX_UPPER = 1;
	static int PREFIX_DIGIT = 2;
	static int PREFIX_SYMBOL = 3;
	static int PREFIX_NUMERIC = 4;
	static int PREFIX_IMAGE = 5;
	static int PREFIX_ALT = 6;
	static String[] descriptionPrefixes = {StringDecoder.decode(""), ScreenInfo.decode(""), StringDecoder.decode(""),
		ScreenInfo.decode(""), StringDecoder.decode(""), ScreenInfo.decode(""), StringDecoder.decode("")};
	/**
	 * Evaluated once, when the class is initialised, from the lengths the tables have at that
	 * time.
	 */
	static int[] rowSizes = {upperKeyCodes.length, lowerKeyCodes.length,
			symbolKeyCodes.length, specialKeyCodes.length, extraKeyCodes.length};
	/*
	 * resource names of the keypad rows
	 */
	static final String[] rowIds = {ScreenInfo.decode(""),
		StringDecoder.decode(""), ScreenInfo.decode(""), StringDecoder.decode(""), ScreenInfo.decode("")};

	/**
	 * Each row is a pair: index 0 is a number appended to an image prefix to name the drawable,
	 * and index 1 is the KeyButton code. layoutKeys also reads defaultLayout[0][1] and
	 * defaultLayout[1][1] for the two image keys of the last character row.
	 */
	final static int[][] defaultLayout = {};
	final static int[][] alternateLayout = {};
	final static int[][] numericLayout = {};

	protected KeyButton lastPressedButton; // stores last pressed button
	protected boolean touchMoved; // set to true if touch location moved to another key

	public int keypadType;

	/**
	 * keyId of the key under the finger during interception. activeCodeTmp holds the key currently
	 * highlighted, so backgrounds are swapped only when the finger reaches a different key.
	 */
	int selectedCode = 0;

	/**
	 * Function keys use negative codes, and character keys use their non-negative index k.
	 * applyKeyBackground and setKeyBackground act only on codes of 0 or more. KEY_HIDE marks blank
	 * keys and disabled special characters, and onInterceptTouchEvent ignores KEY_HIDE keys while
	 * the finger moves.
	 */
	public static final int KEY_BACKSPACE = -5;
	public static final int KEY_CANCEL = -6;
	public static final int KEY_CLEAR = -7;
	public static final int KEY_CLOSE = -2;
	public static final int KEY_ENTER = -4;
	public static final int KEY_HIDE = -9;
	public static final int KEY_SHIFT = -8;
	public static final int KEY_SPACER = -10;
	public static final int KEY_SYMBOL = -3;
	public static final int KEY_NONE = -1;

	/**
	 * Keyed by the character passed to placeButton. If two keys carry the same character, the
	 * later entry replaces the earlier one, and only the keys in this map can be found by
	 * findButtonAt.
	 */
	Map<Integer, Object> buttonsByCode = new HashMap<Integer, Object>();

	/**
	 * Column count of the non-numeric rows. padBuffer also uses it as the row width when it picks
	 * insertion offsets.
	 */
	private final int ROW_LENGTH = 11;
	private final int DEFAULT_KEY_GAP = 4;
	private final int DEFAULT_LEFT_PADDING = 4;
	private final int NUMERIC_ROW_LENGTH = 4;
	private final int SIDE_MARGIN = 10;

	/**
	 * Counts disabled special-character keys by code range: 0 to 8, 9 to 18, 19 to 27 and 28 to
	 * 31.
	 */
	private int[] rowCounts = new int[4];
	/**
	 * Set to false only when layoutKeys stops early because of the validation state.
	 */
	private boolean loaded = true;
	/**
	 * Filled from TransKeyPopOver.dummyString in layoutKeys. On keypadType 9, characters found in
	 * it become disabled blank keys.
	 */
	private String specialChars = "";

	// layout related
	int keyWidth = 0;
	/**
	 * keyWidth and keyHeight are measured lazily by placeButton from the first placed character
	 * key's drawable, multiplied by scale, and then shared by every later key. firstKeyWidth is
	 * the scaled width of the first image key of the last row.
	 */
	int keyHeight = 0;
	int firstKeyWidth = 0;
	/**
	 * Last intercepted touch position in this layout's coordinates.
	 */
	int touchX = 0;
	int touchY = 0;
	int activeCodeTmp = 0;
	/**
	 * computeLayoutMetrics sets keyGapWide, keyGap, numericKeyGap and rowGap to the same value,
	 * Math.round(4 * scale).
	 */
	int keyGapWide = 0;
	int keyGap = 0;
	int numericKeyGap = 0;
	int leftPadding = 0;
	int rowGap = 0;
	/**
	 * Number of blank keys padBuffer inserts for keypad types other than 5 and 6, which always get
	 * five.
	 */
	int keyCount = 4;
	int screenWidth = 0;
	int screenDensity = 0;
	float screenFactor = 0;
	float screenRatio = 1;
	/**
	 * Factor from drawable intrinsic pixels to laid-out pixels, chosen so that a full row fits
	 * into maxWidth.
	 */
	float scale = 0;
	/**
	 * Screen width divided by 480 in portrait or by 800 in landscape, and forced to 1 when
	 * screenSize is above 6. It is only read through getDensity.
	 */
	private float density = 0;
	int topOffset = 0;
	int pinLength = 0;
	int bottomPadding = 0;
	private int rowSpacing = 0;
	private int extraTopOffset = 0;
	int maxWidth = 0;

	private final float BASE_WIDTH = 480;
	private final float BASE_HEIGHT = 800;

	/**
	 * Drawable resource ids from loadDrawableIds. getIdentifier gives 0 for a name that is not
	 * found.
	 */
	private int pressedKeyBackground;
	private int altKeyBackground;
	private int keyBackground;
	private int numericKeyBackground;
	private int numericKeyBackgroundPressed;
	/**
	 * Key currently highlighted during intercepted touches. It is cleared on click and on release.
	 */
	private KeyButton pressedButton = null;
	boolean silent = false;
	int touchMode = 0;
	boolean shuffled = false;
	boolean accessible = false;
	boolean showHints = false;
	boolean useSymbolLabel = false;
	int labelStyle = 0;
	boolean skipCancelImage;
	boolean useMappedLayout;

	ScreenInfo screenInfo;
	IKeypadActionListener actionListener;
	StringBuffer buffer;
	Context context;
	Resources resources;
	LayoutInflater inflater;
	String packageName;
	View keypadView;
	/**
	 * Maps a column count n, starting at 1, to the width of n scaled keys plus the n - 1 gaps
	 * between them. snapToColumn rounds key widths to these values.
	 */
	Map<Integer, Integer> columnBounds;

	/**
	 * Every constructor stores its options in fields before calling initKeypad, because layout
	 * code reads them during initialisation. For example, applyMargins reads bottomPadding and
	 * rowSpacing, and computeLayoutMetrics reads maxWidth.
	 */
	public KeypadViewPopover(Context context, int keypadType, int keyCount, StringBuffer prefill, 
			int pinLength, boolean shuffled, int bottomPadding, int rowSpacing, boolean skipCancelImage, int maxWidth,
			boolean silent, int touchMode) {
		super(context);
		this.bottomPadding = bottomPadding;
		this.skipCancelImage = skipCancelImage;
		this.rowSpacing = rowSpacing;
		this.maxWidth = maxWidth;
		this.useMappedLayout = useMappedLayout;
		initKeypad(keypadType, keyCount, prefill, pinLength, shuffled, silent, touchMode);
	}

	/**
	 * Passes a null prefill, so padBuffer places the blank keys at random.
	 */
	public KeypadViewPopover(Context context, int keypadType, int keyCount, 
			int pinLength, boolean shuffled, int maxWidth,
			boolean silent, int touchMode, int rowSpacing, int extraTopOffset, 
			boolean accessible, boolean showHints, int labelStyle) {
		super(context);
		this.maxWidth = maxWidth;
		this.rowSpacing = rowSpacing;
		this.extraTopOffset = extraTopOffset;
		this.accessible = accessible;
		this.showHints = showHints;
		this.labelStyle = labelStyle;
		initKeypad(keypadType, keyCount, null, pinLength, shuffled, silent, touchMode);
	}

	/**
	 * A non-null prefill makes copySpaces repeat its blank positions instead of random ones.
	 */
	public KeypadViewPopover(Context context, int keypadType,int keyCount, StringBuffer prefill, int pinLength, boolean shuffled, int maxWidth,
			boolean silent, int touchMode, boolean useMappedLayout) {
		super(context);
		this.maxWidth = maxWidth;
		this.useMappedLayout = useMappedLayout;
		initKeypad(keypadType, keyCount, prefill, pinLength, shuffled, silent, touchMode);
	}

	public KeypadViewPopover(Context context, int keypadType, int keyCount, int pinLength, boolean shuffled, int bottomPadding,
			int rowSpacing, int extraTopOffset, boolean skipCancelImage, int maxWidth,
			boolean silent, int touchMode, boolean accessible, boolean showHints, boolean useSymbolLabel, 
			int labelStyle, boolean useMappedLayout) {
		super(context);
		this.bottomPadding = bottomPadding;
		this.skipCancelImage = skipCancelImage;
		this.rowSpacing = rowSpacing;
		this.extraTopOffset = extraTopOffset;
		this.accessible = accessible;
		this.showHints = showHints;
		this.useSymbolLabel = useSymbolLabel;
		this.labelStyle = labelStyle;
		this.maxWidth = maxWidth;
		this.useMappedLayout = useMappedLayout;
		initKeypad(keypadType, keyCount, null, pinLength, shuffled, silent, touchMode);
	}

	/**
	 * The order matters. The buffer is filled and padded first, then the layout is inflated, then
	 * the metrics are computed and finally the keys are laid out. layoutKeys reads the buffer, the
	 * scale and the inflated rows.
	 */
	private void initKeypad(int keypadType, int keyCount, StringBuffer prefill, int pinLength, 
			boolean shuffled, boolean silent, int touchMode) {
		this.keypadType = keypadType;
		this.keyCount = keyCount;
		buffer = new StringBuffer(50);
		this.pinLength = pinLength;
		this.shuffled = shuffled;
		this.silent = silent;
		this.touchMode = touchMode;

		// A keypadType outside 4 to 9 leaves the buffer empty, so only the image keys and the
		// bottom row are built.
		switch (keypadType) {
			case 4:
				for (int i = 0; i < numericKeyCodes.length; i++) {
					buffer.append((char)numericKeyCodes[i]);
				}
				break;

			case 5:
				for (int i = 0; i < upperKeyCodes.length; i++) {
					buffer.append((char)upperKeyCodes[i]);
				}
				break;

			case 6:
				for (int i = 0; i < lowerKeyCodes.length; i++) {
					buffer.append((char)lowerKeyCodes[i]);
				}
				break;

			case 7:
				for (int i = 0; i < symbolKeyCodes.length; i++) {
					buffer.append((char)symbolKeyCodes[i]);
				}
				break;

			case 8:
				for (int i = 0; i < specialKeyCodes.length; i++) {
					buffer.append((char)specialKeyCodes[i]);
				}
				break;

			case 9:
				for (int i = 0; i < extraKeyCodes.length; i++) {
					buffer.append((char)extraKeyCodes[i]);
				}
				break;
		}

		context = this.getContext();
		resources = getResources();
		packageName = context.getPackageName();

		// With no prefill, blanks go to random positions. Otherwise they go to the same indices as
		// in prefill, so an earlier key arrangement is repeated.
		if (prefill == null) {
			padBuffer();
		} else {
			copySpaces(prefill, buffer);
		}
		// The layout resource is found by name at runtime and becomes the single child of this
		// view.
		int keypadResId = resources.getIdentifier(StringDecoder.decode(""), ScreenInfo.decode(""), packageName);
		inflater = (LayoutInflater) context
			.getSystemService(StringDecoder.decode(""));
		keypadView = inflater.inflate(keypadResId, null);
		addView(keypadView);

		/*
		 * compute dependent sizing attributes
		 */
		this.computeLayoutMetrics();

		/*
		 * position keys, loads drawable resources, load images.
		 */
		layoutKeys();

		this.setOnTouchListener(this);
	}

	/**
	 * Sets margins for key buttons based on the specified keypad type.
	 */
	private void applyMargins(LinearLayout.LayoutParams params, LinearLayout.LayoutParams params2,
			int col, int row) {

		// params sizes the image keys of the last row, and params2 sizes character and blank keys.
		// Both get rowGap + rowSpacing above them, and only params2 in the first row also gets
		// extraTopOffset.
		params2.topMargin = rowGap + rowSpacing;
		params2.bottomMargin = 0;
		params.topMargin = rowGap + rowSpacing;
		params.bottomMargin = 0;

		if (row == 0) {
			params2.topMargin += extraTopOffset;
		}

		// Column 0 starts at leftPadding. On the last row of a non-numeric pad, the character key
		// in column 0 follows the image key just added to the same row, so it uses keyGap instead.
		if (col == 0) {

			params.leftMargin = leftPadding;
			params.rightMargin = 0;

			if (row == 3 && keypadType != 4) {
				params2.leftMargin = keyGap;
				params2.rightMargin = 0;
			} else {
				params2.leftMargin = leftPadding;
				params2.rightMargin = 0;
			}
		} else {
			if (keypadType != 4) {
				params2.leftMargin = keyGap;
				params2.rightMargin = 0;
				params.leftMargin = keyGapWide;
				params.rightMargin = 0;
			} else {
				params2.leftMargin = numericKeyGap;
				params2.rightMargin = 0;

				params.leftMargin = keyGapWide;
				params.rightMargin = 0;
			}

		}

		// bottom row
		if (row == 3) {
			DebugLogger.logDebug("", StringDecoder.decode("") + screenWidth + 
					ScreenInfo.decode("") + screenDensity + StringDecoder.decode("") + bottomPadding);
			// Bottom padding applies only to the last row, and only once screen metrics are known.
			// Values of 50 or more are clamped to 50 and written back to the field, so later reads
			// see the clamped value; for example, 80 becomes 50.
			if (screenDensity != 0 && screenWidth != 0)
				if (bottomPadding >= 1) {
					if (bottomPadding >= 50) {
						bottomPadding = 50;
						DebugLogger.logDebug("", ScreenInfo.decode("")
								+ bottomPadding);
						params2.bottomMargin = bottomPadding;
						params.bottomMargin = bottomPadding;
					} else {
						DebugLogger.logDebug("", StringDecoder.decode("")
								+ bottomPadding);
						params2.bottomMargin = bottomPadding;
						params.bottomMargin = bottomPadding;
					}
				}
		}
	}

	/**
	 * Positions all the keys in the previously created rows.
	 */
	protected void layoutKeys() {

		// When KeypadView.validationState is not 2, a toast is shown, loaded becomes false and no
		// keys are added.
		if (KeypadView.validationState != 2) {
			Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
			loaded = false;
			return;
		}

		specialChars = TransKeyPopOver.dummyString;

		// The bottom row comes from defaultLayout unless a mapped layout is requested.
		// LinkedHashMap keeps these image-index and key-code pairs in insertion order, for example
		// image 1 with KEY_CANCEL and image 9 with KEY_SPACER.
		int[][] targetLayout = defaultLayout;

		if(useMappedLayout) {
			LinkedHashMap<Integer, Integer> newLayout = new LinkedHashMap<Integer, Integer>();
			newLayout.put(1, -6);
			newLayout.put(0, -8);
			newLayout.put(2, -2);
			newLayout.put(3, -1);
			newLayout.put(4, -4);
			newLayout.put(9, -10);
			newLayout.put(5, -5);
			targetLayout = Utils.convertMapToArray(newLayout);
		}

		int columns;
		if (keypadType == 4) {
			targetLayout = numericLayout;
			resources.getIdentifier(numericLabel, ScreenInfo.decode(""), packageName);
			columns = 4;
		} else {
			// The extra keypad's mapped layout differs from the default mapping only in its third
			// pair, which uses KEY_SYMBOL instead of KEY_CLOSE.
			if (keypadType == 9) {
				if(useMappedLayout) {
					LinkedHashMap<Integer, Integer> newLayout = new LinkedHashMap<Integer, Integer>();
					newLayout.put(1, -6);
					newLayout.put(0, -8);
					newLayout.put(2, -3);
					newLayout.put(3, -1);
					newLayout.put(4, -4);
					newLayout.put(9, -10);
					newLayout.put(5, -5);
					targetLayout = Utils.convertMapToArray(newLayout);
				} else {
					targetLayout = alternateLayout;
				}
			}
			resources.getIdentifier(spaceLabel, StringDecoder.decode(""), packageName);
			columns = ROW_LENGTH;
		}

		// This local keyCount hides the field. It limits how many character keys are placed, and
		// character placement stops once k reaches it.
		int keyCount = 0;

		switch (keypadType) {
			case 4:
				keyCount = numericKeyCodes.length;
				break;

			case 5:
				keyCount = upperKeyCodes.length;
				break;

			case 6:
				keyCount = lowerKeyCodes.length;
				break;

			case 7:
				keyCount = symbolKeyCodes.length;
				break;

			case 8:
				keyCount = specialKeyCodes.length;
				break;

			case 9:
				keyCount = extraKeyCodes.length;
				break;
		}

		String keyLabel = null;
		char c;

		// Background ids must be known before the first setButtonImage call, which reaches
		// applyKeyBackground or setKeyBackground.
		loadDrawableIds();

		// index into the bottom row layout, advanced by the special keys of the last key row
		int layoutIndex = 0;
		// k counts placed character keys and becomes each key's code. count is the read position
		// in buffer and also advances over blanks.
		int k = 0;
		int count = 0;
		int j = 0;
		for (; j < 4; j++) {

			// The numeric pad has only three character rows.
			if (keypadType == 4 && j == 3) {
				break;
			}

			LinearLayout keyRow = (LinearLayout) this
				.findViewById(resources.getIdentifier(rowIds[j], ScreenInfo.decode(""),
							packageName));
			
			for (int i = 0; i < columns; i++) {

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				applyMargins(params, params2, i, j);

				// first key of the last row
				if (j == 3 && i == 0) {
					// The first image key of the last row picks a label suffix by keypad type:
					// types 6 and 8 use useSymbolLabel to choose between two suffixes.
					if (keypadType == 6
							|| keypadType == 8) {
						if(useSymbolLabel) {
							keyLabel = descriptionPrefixes[PREFIX_IMAGE]
								+ StringDecoder.decode("");
						} else {
							keyLabel = descriptionPrefixes[PREFIX_IMAGE]
								+ ScreenInfo.decode("");
						}
					} else {
						keyLabel = descriptionPrefixes[PREFIX_IMAGE] + StringDecoder.decode("");
					}

					// This key always takes its code from defaultLayout, even when a mapped layout
					// drives the bottom row.
					KeyButton key = new KeyButton(context,
							defaultLayout[0][1]);

					Rect drawableSize = setButtonImage(key, keyLabel, keyLabel + ScreenInfo.decode(""));
					key.setOnClickListener(this);

					params.width = snapToColumn(Math.round(drawableSize.right
								* scale));
					params.height = Math.round(drawableSize.bottom * scale);

					key.setLayoutParams(params);
					key.setFocusable(false);
					if(keypadType == 6 ||
							keypadType == 8) {
						key.setContentDescription(StringDecoder.decode(""));
					} else {
						key.setContentDescription(ScreenInfo.decode(""));
					}
					keyRow.addView(key);

					if (silent) {
						key.setSoundEffectsEnabled(false);
					}

					// Advancing layoutIndex makes the bottom-row loop skip the layout entries
					// already used on this row.
					layoutIndex++;
					// placeButton compares this width with 1.5 key widths to decide how far the
					// last row's character keys are shifted.
					firstKeyWidth = Math
						.round((drawableSize.right - drawableSize.left)
								* scale);
				}

				// ninth key of the last row, ends the row
				if (j == 3 && i == 8) {

					// The image key in the ninth column closes the last row, so no more buffer
					// characters are read for it.
					keyLabel = descriptionPrefixes[KeypadViewPopover.PREFIX_IMAGE]
						+ defaultLayout[1][0];

					KeyButton key = new KeyButton(context,
							defaultLayout[1][1]);

					Rect drawableSize = setButtonImage(key, keyLabel, keyLabel
							+ StringDecoder.decode(""));
					key.setOnClickListener(this);

					params.width = snapToColumn(Math.round(drawableSize.right
								* scale));
					params.height = Math.round(drawableSize.bottom * scale);

					key.setLayoutParams(params);
					key.setFocusable(false);

					if (accessible) {
						key.setContentDescription(ScreenInfo.decode(""));
					} else {
						key.setContentDescription(StringDecoder.decode(""));
					}

					keyRow.addView(key);

					if (silent) {
						key.setSoundEffectsEnabled(false);
					}

					layoutIndex++;
					break;
				}

				// Running out of buffer characters ends the current row. The outer loop still
				// visits the remaining rows, and each of them also stops at once.
				if (count >= buffer.length()) {
					break;
				}

				c = buffer.charAt(count++);
				// A blank key gets code KEY_HIDE and a touch listener but no click listener, so
				// pressing it sends nothing to the action listener.
				if (c == ' ') {

					KeyButton key = new KeyButton(context, KEY_HIDE);
					if (keypadType == 4) {
						keyLabel = numericLabel;
					} else {
						keyLabel = spaceLabel;
					}

					Rect drawableSize = setButtonImage(key, keyLabel, keyLabel);
					key.setOnTouchListener(this);

					params2.width = snapToColumn(Math
							.round((drawableSize.right) * scale));
					params2.height = Math.round(drawableSize.bottom * scale);

					key.setLayoutParams(params2);

					if (accessible) {
						key.setContentDescription("");
					} else {
						key.setContentDescription("");
					}
					keyRow.addView(key);

				} else {

					// Any character beyond the table's key count ends the row.
					if (keyCount <= k) {
						break;
					}

					// The buffer character passes through TransKeyCipher.DEC_WORD, and the result
					// is what the image name and the accessibility text are built from.
					c = (char) TransKeyCipher.DEC_WORD(c);

					// Letters are named by their offset from 'a' or 'A'. Digits are named by the
					// running index k, not by their own value.
					if (Character.isLowerCase(c)) {
						keyLabel = descriptionPrefixes[KeypadViewPopover.PREFIX_LOWER]
							+ (c - 'a');
					} else if (Character.isUpperCase(c)) {
						keyLabel = descriptionPrefixes[KeypadViewPopover.PREFIX_UPPER]
							+ (c - 'A');
					} else if (Character.isDigit(c)) {

						if (keypadType == 4) {
							keyLabel = descriptionPrefixes[KeypadViewPopover.PREFIX_NUMERIC]
								+ k;
						} else {
							keyLabel = descriptionPrefixes[KeypadViewPopover.PREFIX_DIGIT]
								+ k;
						}

					} else if (!Character.isSpace(c)) {
						// Other visible characters with k from 10 to 20 use the digit prefix with
						// k. Those with k of 21 or more use the symbol prefix with k - 11; for
						// example, k 23 gives 12. Those with k below 10 use the symbol prefix with
						// k unchanged.
						int keyTmp = k;
						if(k >= 10 && k < 21) {
							keyTmp = k;
							keyLabel = descriptionPrefixes[KeypadViewPopover.PREFIX_DIGIT] +
									keyTmp;

						} else { 
							if(k >= 21) {
								keyTmp = k - 11;
							}
							keyLabel = descriptionPrefixes[KeypadViewPopover.PREFIX_SYMBOL]
								+ keyTmp;							
						}
					}

					KeyButton key = new KeyButton(context, k);

					if (accessible) {
						key.setContentDescription( describeKey( String.valueOf(c)) );
					} else {
						key.setContentDescription(ScreenInfo.decode(""));
					}

					// On keypad type 9, a character listed in specialChars becomes a disabled key.
					// It gets no listeners and the blank image, is counted in rowCounts by its
					// index k, and its code becomes KEY_HIDE.
					if (!isSpecialChar(c)) {
						key.setClickable(true);
						key.setOnTouchListener(this);
						key.setOnClickListener(this);
					} else {
						keyLabel = spaceLabel;
						if (key.code <= 8) {
							rowCounts[0]++;
						} else if (key.code <= 18) {
							rowCounts[1]++;
						} else if (key.code <= 27) {
							rowCounts[2]++;
						} else if (key.code <= 31) {
							rowCounts[3]++;
						}
						key.code = KEY_HIDE;
					}

					Rect drawableSize = setButtonImage(key, keyLabel, keyLabel + StringDecoder.decode(""));

					// Character keys keep their exact scaled width, while image and blank keys are
					// snapped to columnBounds.
					params2.width = Math.round(drawableSize.right * scale);
					params2.height = Math.round(drawableSize.bottom * scale);

					key.setLayoutParams(params2);
					key.setFocusable(false);
					keyRow.addView(key);

					k++;

					// Records the key's position and bounds for findButtonAt, keyed by the
					// character c.
					placeButton(key, c, keyLabel, j, i);

					if (silent) {
						key.setSoundEffectsEnabled(false);
					}
				}
			}
		}

		// bottom row
		LinearLayout keyRow = (LinearLayout) this
			.findViewById(resources.getIdentifier(rowIds[4], ScreenInfo.decode(""),
						packageName));

		// Counts the keys added to the bottom row, so that only the first one gets leftPadding.
		int i = 0;

		for (; layoutIndex < targetLayout.length; layoutIndex++) {

			// An entry coded KEY_SPACER is skipped, and the entry after it is built in its place.
			if (targetLayout[layoutIndex][1] == KEY_SPACER) {
				layoutIndex++;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			params.topMargin = rowGap;
			params.bottomMargin = rowGap;

			if (i == 0) {
				i++;
				params.leftMargin = leftPadding;
				params.rightMargin = 0;
			} else {
				if (keypadType == 4) {
					params.leftMargin = numericKeyGap;
					params.rightMargin = 0;
				} else {
					params.leftMargin = keyGapWide;
					params.rightMargin = 0;
				}

				i++;
			}

			// The numeric pad names its bottom-row images with the alternate prefix, and other
			// pads use the image prefix.
			if (keypadType == 4) {
				keyLabel = descriptionPrefixes[KeypadViewPopover.PREFIX_ALT]
					+ targetLayout[layoutIndex][0];
			} else {
				keyLabel = descriptionPrefixes[KeypadViewPopover.PREFIX_IMAGE]
					+ targetLayout[layoutIndex][0];
			}

			KeyButton key = new KeyButton(context, targetLayout[layoutIndex][1]);
			String newKeyLabel;

			// Labels in this list get a suffix chosen by labelStyle 1 to 14, and any other style
			// keeps the plain label.
			if (keyLabel.equals(StringDecoder.decode(""))
					|| keyLabel
					.equals(ScreenInfo.decode(""))
					|| keyLabel
					.equals(StringDecoder.decode(""))
					|| keyLabel
					.equals(ScreenInfo.decode(""))
					|| keyLabel
					.equals(StringDecoder.decode(""))
					|| keyLabel
					.equals(ScreenInfo.decode(""))
					|| keyLabel
					.equals(StringDecoder.decode(""))
					|| keyLabel
					.equals(ScreenInfo.decode(""))
					|| keyLabel
					.equals(StringDecoder.decode(""))
					|| keyLabel
					.equals(ScreenInfo.decode(""))
			   ) {

				switch (labelStyle) {
					case 1: 
						newKeyLabel = keyLabel + StringDecoder.decode("");
						break;
					case 2: 
						newKeyLabel = keyLabel + ScreenInfo.decode("");
						break;
					case 3: 
						newKeyLabel = keyLabel + StringDecoder.decode("");
						break;
					case 4: 
						newKeyLabel = keyLabel + StringDecoder.decode("");
						break;
					case 5: 
						newKeyLabel = keyLabel + StringDecoder.decode("");
						break;
					case 6: 
						newKeyLabel = keyLabel + ScreenInfo.decode("");
						break;
					case 7: 
						newKeyLabel = keyLabel + ScreenInfo.decode("");
						break;
					case 8: 
						newKeyLabel = keyLabel + ScreenInfo.decode("");
						break;
					case 9: 
						newKeyLabel = keyLabel + StringDecoder.decode("");
						break;
					case 10: 
						newKeyLabel = keyLabel + ScreenInfo.decode("");
						break;
					case 11: 
						newKeyLabel = keyLabel + StringDecoder.decode("");
						break;
					case 12: 
						newKeyLabel = keyLabel + ScreenInfo.decode("");
						break;
					case 13: 
						newKeyLabel = keyLabel + StringDecoder.decode("");
						break;
					case 14: 
						newKeyLabel = keyLabel + ScreenInfo.decode("");
						break;
					default: 
						newKeyLabel = keyLabel;
						break;
				}

			} else {
				newKeyLabel = keyLabel;
			}

			// When no drawable exists under the styled name, getIdentifier returns 0 and the plain
			// label is used.
			int keyLabelId = resources.getIdentifier(newKeyLabel, StringDecoder.decode(""), packageName);
			if (keyLabelId == 0) {
				newKeyLabel = keyLabel;
			}

			Rect drawableSize = setButtonImage(key, newKeyLabel, newKeyLabel
					+ ScreenInfo.decode(""));
			key.setOnClickListener(this);

			// The last entry also gets leftPadding on its right, so the bottom row has padding on
			// both sides.
			if (layoutIndex == targetLayout.length - 1) {
				params.rightMargin = leftPadding;
			}

			params.width = snapToColumn(Math.round(drawableSize.right * scale));
			params.height = Math.round(drawableSize.bottom * scale);
			key.setLayoutParams(params);
			key.setFocusable(false);

			// Content descriptions are chosen by key code, and codes outside this list keep none
			// at this point.
			if (key.code == KEY_NONE)
				key.setContentDescription(StringDecoder.decode(""));
			else if (key.code == KEY_CLOSE)
				key.setContentDescription(ScreenInfo.decode(""));
			else if (key.code == KEY_SYMBOL)
				key.setContentDescription(StringDecoder.decode(""));
			else if (key.code == KEY_BACKSPACE)
				key.setContentDescription(ScreenInfo.decode(""));
			else if (key.code == KEY_SPACER)
				key.setContentDescription(StringDecoder.decode(""));
			else if (key.code == KEY_SHIFT)
				key.setContentDescription(ScreenInfo.decode(""));

			// In accessible mode, only KEY_ENTER gets an extra description. Otherwise every code
			// not handled above, KEY_ENTER included, gets a shared generic description.
			if (accessible) {
				if (key.code == KEY_ENTER)
					key.setContentDescription(StringDecoder.decode(""));
			} else if (key.code != KEY_NONE
					&& key.code != KEY_CLOSE
					&& key.code != KEY_SYMBOL
					&& key.code != KEY_BACKSPACE
					&& key.code != KEY_SPACER
					&& key.code != KEY_SHIFT) {
				key.setContentDescription(StringDecoder.decode(""));
			}

			keyRow.addView(key);

			// Only the shift key accepts long clicks.
			if (targetLayout[layoutIndex][1] == KEY_SHIFT) {
				key.setLongClickable(true);
			}

			if (silent) {
				key.setSoundEffectsEnabled(false);
			}
		}
	}

	/**
	 * Inserts blank keys at random positions of the buffer.
	 */
	private void padBuffer() {

		// counter starts at the buffer length, and numberOfSpaces is the length at which the loops
		// for types 7, 8 and others stop adding blanks.
		int counter = buffer.length();
		int numberOfSpaces = counter + keyCount;

		try {
			// The generator is requested by a name from ScreenInfo.decode. If that algorithm is
			// missing, the exception comes before any insertion, so the buffer stays unpadded and
			// the type 9 suffix below is still appended.
			SecureRandom rand = SecureRandom.getInstance(ScreenInfo.decode(""));
			if (keypadType == 5 
					|| keypadType == 6) {

				// Types 5 and 6 insert exactly five blanks at fixed offsets plus a random shift of
				// up to 10. The last offset can reach 40, so the buffer must already hold at least
				// 36 characters.
				int index = rand.nextInt(ROW_LENGTH);
				buffer.insert(index + 0, ' ');

				index = rand.nextInt(ROW_LENGTH);
				buffer.insert(index + 11, ' ');

				index = rand.nextInt(10);
				buffer.insert(index + 22, ' ');

				index = rand.nextInt(ROW_LENGTH);
				buffer.insert(index + 22, ' ');

				index = rand.nextInt(8);
				buffer.insert(index + 33, ' ');

			} 
			else if (keypadType == 7 
					|| keypadType == 8) {

				int index = rand.nextInt(ROW_LENGTH);

				buffer.insert(index + 0, ' ');

				// The first blank goes into the first row, and the rest land after it. nextInt
				// needs a positive bound, so the buffer must hold more than 11 characters.
				int symbolRange = counter - ROW_LENGTH;

				// counter is not updated by the first insertion, so the loop's first pass lifts it
				// by two. Example with keyCount 3: the first pass gives length + 2, the second
				// gives length + 3 and stops, for three blanks in total. A keyCount below 2 still
				// yields two blanks.
				while (counter < numberOfSpaces) {

					index = rand.nextInt(symbolRange);

					buffer.insert(index + ROW_LENGTH, ' ');

					int length = buffer.length();
					if (counter < length)
						counter = length;
				}
			} else {
				// Adds keyCount blanks at random offsets within the growing buffer. nextInt needs
				// a positive bound, so an empty buffer with keyCount above 0 throws
				// IllegalArgumentException.
				while (counter < numberOfSpaces) {
					int offSet = rand.nextInt(counter);
					buffer.insert(offSet, ' ');

					int length = buffer.length();
					if (counter < length)
						counter = length;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			DebugLogger.logDebug(StringDecoder.decode(""), e.getStackTrace().toString());
		}

		// On the extra keypad, a fixed string from ScreenInfo.decode is appended after the blanks.
		if (keypadType == 9) {
			buffer.append(ScreenInfo.decode(""));
		}
	}

	/**
	 * Scans original from left to right and inserts a blank into target at every index where
	 * original has one. Each insertion shifts later characters, so target ends up with blanks at
	 * the same indices; for example, original "a b" applied to "xy" gives "x y". At each blank's
	 * index, target must be long enough for the insertion.
	 */
	private void copySpaces(StringBuffer original, StringBuffer target) {

		int length = original.length();

		for (int i = 0; i < length; i++) {

			if (original.charAt(i) == ' ') {
				target.insert(i, ' ');
			}
		}
	}

	/**
	 * Used when touchMode is 1. It builds a StateListDrawable, so the framework itself switches
	 * between the normal and pressed backgrounds. Keys with negative codes keep the background set
	 * in setButtonImage.
	 */
	private void applyKeyBackground(final KeyButton key) {

		Drawable keyBg;
		Drawable keyBgPressed;
		StateListDrawable selector;

		if (key == null) {
			return;
		}

		if (key.code >= 0) {

			if (keypadType == 4) {

				keyBg = resources.getDrawable(numericKeyBackground);
				keyBgPressed = resources.getDrawable(numericKeyBackgroundPressed);
			} else {

				int background = keyBackground;

				// The extra keypad, and keys with index 10 or more, use the alternate background.
				if (keypadType == 9 || key.code >= 10) {
					background = altKeyBackground;
				}

				keyBg = resources.getDrawable(background);
				keyBgPressed = resources.getDrawable(pressedKeyBackground);
			}

			selector = new StateListDrawable();
			selector.addState(new int[] { -android.R.attr.state_pressed },
					keyBg);
			selector.addState(new int[] { android.R.attr.state_pressed },
					keyBgPressed);

			key.setBackgroundDrawable(selector);
		}
	}

	/**
	 * Decodes the resource and copies it with corners of radius 12. The source bitmap can then be
	 * recycled because roundBitmap draws it into a new bitmap.
	 */
	public static Drawable loadDrawable(Resources res, int imageId) {

		// image to bitmap
		Bitmap iBit = BitmapFactory.decodeResource(res, imageId);

		// rounds edges in new bitmap
		Bitmap rcIBit = KeypadViewPopover.roundBitmap(iBit, 12);

		// new bitmap to drawable
		BitmapDrawable bIDraw = new BitmapDrawable(res, rcIBit);

		iBit.recycle();

		// return drawable
		return bIDraw;
	}

	/**
	 * Worked example: a sample key 60 px wide, 11 columns, maxWidth 1080 and screenRatio 1.5 give
	 * an available width of 1080 - 30 - 8 = 1042. The scale is 1042 / (660 + 40), about 1.489,
	 * keyGap becomes 6, the scaled key width becomes 89, and columnBounds becomes 1 to 89, 2 to
	 * 184, 3 to 279, and so on.
	 */
	protected int computeLayoutMetrics() {

		/* set screen metrics */
		screenInfo = new ScreenInfo();
		screenInfo.init(context);
		screenInfo.refresh();
		screenDensity = screenInfo.getScreenDensity();
		screenWidth = screenInfo.getScreenWidth();
		screenFactor = screenInfo.getScreenFactor();
		screenRatio = screenInfo.getScreenRatio();

		int currentWidth = screenWidth;
		if (screenInfo.isPortrait()) {
			density = currentWidth / BASE_WIDTH;
		} else {
			density = currentWidth / BASE_HEIGHT;
		}

		if (screenInfo.screenSize > 6) {
			density = 1.0f;
		}
		// compute columns, numeric panel has four
		int columns = ROW_LENGTH;
		if (keypadType == 4) {
			columns = 4;
		}
		keyGap = (int) ((4 * screenRatio) / 1.5f);
		// here both portrait and landscape will have the same leftPadding
		leftPadding = 4;

		// A maxWidth of 0, or one wider than the screen, means the full screen width.
		maxWidth = (maxWidth == 0 || maxWidth > screenWidth) ? screenWidth : maxWidth;

		// The scale below uses the unscaled gap of 4. The scaled gap is set right after.
		keyGap = 4;

		int drawableId;
		if (keypadType == 4) {
			drawableId = resources.getIdentifier(descriptionPrefixes[KeypadViewPopover.PREFIX_NUMERIC] + ScreenInfo.decode(""), StringDecoder.decode(""), packageName);
		} else {
			drawableId = resources.getIdentifier(descriptionPrefixes[KeypadViewPopover.PREFIX_DIGIT] + ScreenInfo.decode(""), StringDecoder.decode(""), packageName);
		}

		// Every width computation relies on the intrinsic width of this single sample digit key.
		int width = resources.getDrawable(drawableId).getIntrinsicWidth();

		// Subtracts a side margin of 10 * screenRatio on each side and leftPadding on each side.
		float adjustedMaxWidth = maxWidth - ((10 * screenRatio) * 2) - (leftPadding * 2);
		float fullRowWidth = adjustedMaxWidth;

		/*
		 * scale the key drawables so that a full row fits into the available width
		 */
 		scale = fullRowWidth / (width * columns + keyGap * (columns - 1));

		keyGap = Math.round(4 * scale);
		keyGapWide = keyGap;
		rowGap = keyGap;
		numericKeyGap = keyGap;

		int scaledKeyWidth = Math.round(width * scale);

		// create map to snap values for bottom row
		columnBounds = new HashMap<Integer, Integer>();
		for (int i = 0; i < columns; i++) {
			int ii = i + 1;
			columnBounds.put(ii, Math.round(scaledKeyWidth * ii + keyGap * i));
		}

		return screenWidth;
	}

	/**
	 * Returns the drawable's intrinsic size. It returns null when getDrawable gives null, and an
	 * empty Rect when lookup throws, for example for resource id 0. Function and blank keys get
	 * the image as a state background with a pressed variant, which is left out for KEY_CLOSE when
	 * skipCancelImage is set. Character keys get a key background plus the image as foreground.
	 */
	private Rect setButtonImage (KeyButton key, String imageName, String pressedImageName) {

		Drawable drawable;
		int drawableId;
		Rect drawableSize = null;
		StateListDrawable selector;

		// Blank keys use the same image for both states.
		if(imageName.equals(spaceLabel)) pressedImageName = imageName;
		try {
			drawableId = resources.getIdentifier(imageName, ScreenInfo.decode(""), packageName);
			drawable = resources.getDrawable(drawableId);

			if (drawable == null) {
				return null;
			}

			if (key.code < 0 || imageName.equals(spaceLabel)) {
				selector = new StateListDrawable();
				drawableId = resources.getIdentifier(pressedImageName, StringDecoder.decode(""),
						packageName);
				Drawable drawablePressed = resources.getDrawable(drawableId);
				if(drawable != null)
					selector.addState(new int[] { -android.R.attr.state_pressed }, drawable);

				if ((!skipCancelImage || key.code != KEY_CLOSE) && drawablePressed != null) 
					selector.addState(new int[] { android.R.attr.state_pressed }, drawablePressed);

				key.setBackgroundDrawable(selector);

			} else {

				if (touchMode == 1) {
					applyKeyBackground(key);
				} else {
					setKeyBackground(key, false);
				}

				key.setImageDrawable(drawable);
			}

			drawableSize = new Rect(0, 0, drawable.getIntrinsicWidth(), 
					drawable.getIntrinsicHeight());

		} catch (Exception e) {
			DebugLogger.logError("", ScreenInfo.decode("") + e.toString());
			drawableSize = new Rect(0, 0, 0, 0);
		}

		return drawableSize;
	}

	/**
	 * Used outside touchMode 1, where onInterceptTouchEvent swaps backgrounds by hand as the
	 * finger moves. Keys with negative codes are left alone.
	 */
	private void setKeyBackground(final KeyButton key, boolean pressed) {

		if (key == null) {
			return;
		}

		if (key.code >= 0) {
			if (pressed) {
				if (keypadType == 4) {
					key.setBackgroundResource(numericKeyBackgroundPressed);
				} else {
					key.setBackgroundResource(pressedKeyBackground);
				}
			} else {
				if (keypadType == 4) {
					key.setBackgroundResource(numericKeyBackground);
				} else if (keypadType == 9 || key.code >= 10) {
					key.setBackgroundResource(altKeyBackground);
				} else {
					key.setBackgroundResource(keyBackground);
				}     
			}
		}
	}

	/**
	 * Draws an opaque rounded rectangle, then draws the bitmap with SRC_IN, so the bitmap's pixels
	 * remain only inside the rounded shape and the corners stay transparent.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, float pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Looks up the five background drawables by name, keeping 0 for any name that is not found.
	 */
	private void loadDrawableIds() {
		keyBackground = resources.getIdentifier(ScreenInfo.decode(""), StringDecoder.decode(""), packageName);
		altKeyBackground = resources.getIdentifier(ScreenInfo.decode(""), StringDecoder.decode(""), packageName);
		pressedKeyBackground = resources.getIdentifier(ScreenInfo.decode(""), StringDecoder.decode(""), packageName);
		numericKeyBackground = resources.getIdentifier(ScreenInfo.decode(""), StringDecoder.decode(""), packageName);
		numericKeyBackgroundPressed = resources.getIdentifier(ScreenInfo.decode(""), StringDecoder.decode(""), packageName);
	}

	/**
	 * Returns the column bound nearest to sum, and a tie goes to the smaller bound. With bounds
	 * 89, 184 and 279, a sum of 150 gives 184 and a sum of 100 gives 89. The loop stops before the
	 * largest bound, so a sum above the second-largest bound is returned unchanged.
	 */
	private int snapToColumn(final int sum) {

		if (columnBounds == null) {
			return sum;
		}

		for (int i = 1; i < columnBounds.size(); i++) {

			if (columnBounds.get(i) != null && columnBounds.get(i) >= sum) {

				if (i == 1) {
					return columnBounds.get(i);
				} else if ((columnBounds.get(i) - sum) < (sum - columnBounds
							.get(i - 1))) {

					return columnBounds.get(i);
				} else {
					return columnBounds.get(i - 1);
				}
			}
		}

		return sum;
	}

	public int getKeypadType() {
		return keypadType;
	}

	/**
	 * Clears the highlight and touch-tracking state before forwarding the key. Without an action
	 * listener the click is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (actionListener != null && v instanceof KeyButton) {
			final KeyButton key = (KeyButton) v;
			setKeyBackground(key, false);
			pressedButton = null;
			activeCodeTmp = 0;
			selectedCode = 0;
			actionListener.onKey(key);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
		// In touchMode 1, normal ViewGroup interception applies and the buttons handle presses
		// themselves.
		if (touchMode == 1) {
			return super.onInterceptTouchEvent(me);
		}

		touchX = (int) me.getX();
		touchY = (int) me.getY();
		KeyButton newKey = findButtonAt(touchX, touchY);

		switch (me.getAction()) {
			case MotionEvent.ACTION_DOWN :
				lastPressedButton = newKey;
				touchMoved = false;

				// falls through to highlight the touched key
			case MotionEvent.ACTION_MOVE :
				// Any key change since the down event marks the touch as moved, which changes how
				// the release is handled.
				if (lastPressedButton != newKey) {
					touchMoved = true;
				}

				// check for invisible keys
				if (newKey != null && newKey.code == KEY_HIDE) {
					setKeyBackground(pressedButton, false);
					return false;
				}

				if (newKey != null) {

					selectedCode = newKey.keyId;

					if (activeCodeTmp != selectedCode) {
						activeCodeTmp = selectedCode;
						setKeyBackground(pressedButton, false);
						setKeyBackground(newKey, true);
						pressedButton = newKey;
					}
				} else {
					activeCodeTmp = 0;
					selectedCode = 0;
					setKeyBackground(pressedButton, false);
					pressedButton = null;
				}

				break;

			case MotionEvent.ACTION_UP :
				// A release on the key that was pressed, without moving, returns early so that the
				// button's own click reaches onClick. After a slide, the key under the finger is
				// delivered here directly, so this path needs the action listener to be set.
				if (newKey == lastPressedButton && !touchMoved) {
					return false;
				}

				touchX = (int) me.getX();
				touchY = (int) me.getY();
				newKey = findButtonAt(touchX, touchY);

				if (newKey != null) {
					actionListener.onKey(newKey);
					setKeyBackground(newKey, false);
					pressedButton = null;
				} else {
					setKeyBackground(pressedButton, false);
					pressedButton = null;
				}

				activeCodeTmp = 0;
				selectedCode = 0;

				break;

			default :
				return super.onInterceptTouchEvent(me);
		}

		return super.onInterceptTouchEvent(me);
	}

	/**
	 * Returning false lets each button go on with its default press and click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * A linear scan in HashMap order, which is unspecified. Bounds are inclusive, so a point on an
	 * edge shared by two keys may match either one. Returns null when nothing contains the point.
	 */
	public KeyButton findButtonAt(final int x, final int y) {

		for (Map.Entry<Integer, Object> entry : buttonsByCode.entrySet()) {
			KeyButton button = (KeyButton) entry.getValue();
			if (x >= button.left && x <= button.right 
					&& y >= button.top && y <= button.bottom) {
				return button;
			}
		}

		return null;
	}

	/**
	 * Key size is measured only once, from the first label seen. Example: for row 2, column 3, key
	 * size 89 by 100, gap 6, leftPadding 4, and zero rowSpacing, topOffset and extraTopOffset, x =
	 * 4 + 267 + 18 = 289 and y = 6 + 200 + 12 = 218.
	 */
	public void placeButton(KeyButton key, int keyCode, String keyLabel, int row, int column) {

		if (keyWidth == 0 || keyHeight == 0) {
			Rect drawableSize = measureDrawable(keyLabel);
			keyWidth = drawableSize.right - drawableSize.left;
			keyHeight = drawableSize.bottom - drawableSize.top;

			keyWidth = Math.round( keyWidth * scale );
			keyHeight = Math.round( keyHeight * scale );

		}

		int x, y;

		// keys of the last row are shifted right past its first key
		if (row == 3) {
			// Last-row keys move one column to the right past the leading image key, or two
			// columns when that key is wider than 1.5 key widths.
			column++;

			if (firstKeyWidth > keyWidth * 1.5f) {
				column++;
			}
		}

		if (keypadType == 4) {
			x = leftPadding + (keyWidth * column) + (numericKeyGap * column);
		} else {
			x = leftPadding + (keyWidth * column) + (keyGap * column);
		}

		y = topOffset + rowGap + (keyHeight * row) + (rowGap * row) + rowSpacing * (row + 1);

		if (row > 3) {
			y = y + bottomPadding;
		}

		y = y + extraTopOffset;

		key.setPosition(keyCode, x, y, keyWidth, keyHeight, 
				row, column, keyLabel);

		buttonsByCode.put(new Integer(keyCode), key);
	}


	/**
	 * Returns the first bottom-row child whose code is KEY_ENTER, or null. It casts every child of
	 * that row to KeyButton.
	 */
	protected KeyButton findBackspaceButton() {
		LinearLayout keyRow = (LinearLayout) this
			.findViewById(resources.getIdentifier(rowIds[4], ScreenInfo.decode(""),
						packageName));

		int rowSize = keyRow.getChildCount();

		for (int i = 0; i < rowSize; i++) {
			KeyButton button = (KeyButton) keyRow.getChildAt(i);

			if (button.code == KEY_ENTER) {
				return button;
			}
		}

		return null;
	}

	/**
	 * Returns the drawable's intrinsic size, null when getDrawable gives null, or an empty Rect
	 * when lookup throws. placeButton dereferences the result without a null check.
	 */
	public Rect measureDrawable(String keyLabel) {
		Rect drawableSize = null;
		int drawableId = resources.getIdentifier(keyLabel, StringDecoder.decode(""),
				this.getContext().getPackageName());

		try {
			Drawable drawable = resources.getDrawable(drawableId);
			if (drawable != null) {
				drawableSize = new Rect();
				drawableSize.left = 0;
				drawableSize.right = drawable.getIntrinsicWidth();
				drawableSize.top = 0;
				drawableSize.bottom = drawable.getIntrinsicHeight();

			}
		} catch (Exception e) {
			drawableSize = new Rect(0, 0, 0, 0);
		}
		return drawableSize;
	}

	public void setActionListener(IKeypadActionListener listener) {
		this.actionListener = listener;
	}


	/**
	 * Compares the key against a fixed list of names from StringDecoder.decode and returns the
	 * paired name from ScreenInfo.decode. A key with no match is returned unchanged.
	 */
	private String describeKey(String key) {
		if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		else if(key.equals(StringDecoder.decode(""))) return ScreenInfo.decode("");
		return key.equals(StringDecoder.decode("")) ? ScreenInfo.decode("") : key;
	}

	/**
	 * Returns false for every keypad type except 9, and also when specialChars is null. On type 9
	 * it returns true when the character appears in specialChars.
	 */
	private Boolean isSpecialChar(char c) {
		if (specialChars == null) {
			return false;
		}

		if (keypadType != 9) {
			return false;
		} else if (specialChars.contains(Character.toString(c))) {
			return true;
		} else {
			return false;
		}
	}

	public float getDensity() {
		return density;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public float getScale() {
		return scale;
	}

}
