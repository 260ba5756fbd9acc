package com.quarira.transkey;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The key grid of a keypad type (4 number, 5/6 qwerty, 7/8 abcd lower/upper, 9 symbols): the character keys
 * (indices of the type's key table) in rows of ten (three for numbers), shuffled on request, then the function
 * keys. Key presses go to the keypad action listener; popups of pressed keys are drawn in popupLayer.
 */
public class KeypadView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    /** The keypads' licence state: 2 once validated; KeypadViewDialog builds no keys before that. */
    public static int validationState = 0;

    public int keyPadType;
    public KeyButton[] keyButtons, keys;
    public StringBuffer keyArrangement;
    public RelativeLayout popupLayer;
    public View anchorView;
    public LinearLayout keypadBody, contentView;
    public ScreenInfo metrics, layoutInfo;

    private final SecureRandom random = new SecureRandom();
    private final StringBuffer keyOrder;
    private IKeypadActionListener listener;
    private KeyButton doneKey;
    private List<Integer> order;

    /** A keypad of the type settings.keypadType, shuffled when rearranging is on or rearrangeNext asks for it. */
    public KeypadView(Context context, KeypadSettings settings, boolean rearrangeNext, StringBuffer keyOrder) {
        this(context, settings.keypadType, KeypadUtils.isRearrange() || rearrangeNext, keyOrder);
    }

    KeypadView(Context context, int keyPadType, boolean shuffle, StringBuffer keyOrder) {
        super(context);
        this.keyPadType = keyPadType;
        this.keyOrder = keyOrder != null ? keyOrder : new StringBuffer();
        this.keyArrangement = this.keyOrder;
        metrics = layoutInfo = new ScreenInfo();
        metrics.init(context);

        keypadBody = contentView = new LinearLayout(context);
        keypadBody.setOrientation(LinearLayout.VERTICAL);
        addView(keypadBody, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupLayer = new RelativeLayout(context);
        LayoutParams overlay = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(popupLayer, overlay);
        anchorView = popupLayer;

        order = new ArrayList<>();
        int count = charKeyCount(keyPadType);
        if (this.keyOrder.length() == count) {
            for (int i = 0; i < count; i++) {
                order.add((int) this.keyOrder.charAt(i));
            }
        } else {
            for (int i = 0; i < count; i++) {
                order.add(i);
            }
            if (shuffle) {
                Collections.shuffle(order, random);
            }
            saveOrder();
        }
        buildKeys();
    }

    // the character keys of a type: the digits, the digits and letters, or the symbols
    static int charKeyCount(int type) {
        if (type == 4) {
            return 10;
        }
        if (type == 9) {
            return TransKeyActivity.keyTable(9).length;
        }
        int[] table = TransKeyActivity.keyTable(type);
        return table == null ? 0 : table.length - 1;
    }

    private int[] functionKeys() {
        if (keyPadType == 4) {
            return new int[] {-8, -5};
        }
        if (keyPadType == 9) {
            return new int[] {-3, -8, -4, -5};
        }
        return new int[] {-6, -8, -2, -1, -4, -5};
    }

    // the key order, kept in keyArrangement (a keypad made with it has the same order)
    private void saveOrder() {
        keyOrder.setLength(0);
        for (int code : order) {
            keyOrder.append((char) code);
        }
    }

    private void buildKeys() {
        keypadBody.removeAllViews();
        int[] functions = functionKeys();
        keyButtons = keys = new KeyButton[order.size() + functions.length];
        int columns = keyPadType == 4 ? 3 : 10;
        int n = 0;
        LinearLayout row = null;
        // the number pad keeps its last digit between delete and done
        int gridKeys = keyPadType == 4 ? order.size() - 1 : order.size();
        for (int i = 0; i < gridKeys; i++) {
            if (i % columns == 0) {
                row = newRow();
            }
            keyButtons[n] = newKey(order.get(i));
            row.addView(keyButtons[n++], keyParams());
        }
        row = newRow();
        for (int i = 0; i < functions.length; i++) {
            if (keyPadType == 4 && i == 1) {
                keyButtons[n] = newKey(order.get(order.size() - 1));
                row.addView(keyButtons[n++], keyParams());
            }
            keyButtons[n] = newKey(functions[i]);
            row.addView(keyButtons[n++], keyParams());
            if (functions[i] == -5) {
                doneKey = keyButtons[n - 1];
            }
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        keypadBody.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private LinearLayout.LayoutParams keyParams() {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        return new LinearLayout.LayoutParams(0, height, 1.0f);
    }

    private KeyButton newKey(int code) {
        KeyButton kb = new KeyButton(getContext(), code);
        if (code >= 0) {
            int imageId = getResources().getIdentifier(ITranskeyCommon.getKeyName(keyPadType, code), "drawable",
                    getContext().getPackageName());
            if (imageId != 0) {
                kb.setImageResource(imageId);
            }
        }
        kb.setOnClickListener(this);
        kb.setOnTouchListener(this);
        return kb;
    }

    public void setKeypadActionListener(IKeypadActionListener listener) {
        this.listener = listener;
    }

    /** Shuffles the character keys again. */
    public void reArrangeKey() {
        Collections.shuffle(order, random);
        saveOrder();
        boolean doneHidden = doneKey != null && doneKey.getVisibility() != View.VISIBLE;
        buildKeys();
        setCompleteButtonHidden(doneHidden);
    }

    public float getScaleRate() {
        return metrics.getScreenWidth() / (metrics.isPortrait() ? 480.0f : 800.0f);
    }

    public boolean isLandscapeLayout() {
        return !metrics.isPortrait();
    }

    public boolean usesLandscapePopup() {
        return isLandscapeLayout();
    }

    public KeyButton getSpaceKey() {
        return getKeyButton(-4);
    }

    /** Shows the drawables named normal and pressed (if the app has them) on a key. */
    public void setKeyImage(KeyButton kb, String normal, String pressed) {
        int normalId = getResources().getIdentifier(normal, "drawable", getContext().getPackageName());
        int pressedId = getResources().getIdentifier(pressed, "drawable", getContext().getPackageName());
        if (normalId == 0) {
            return;
        }
        StateListDrawable states = new StateListDrawable();
        if (pressedId != 0) {
            states.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(pressedId, null));
        }
        states.addState(new int[0], getResources().getDrawable(normalId, null));
        kb.setImageDrawable(states);
    }

    /** The done key, the last of the keypad. */
    public KeyButton getLastKeyButton() {
        return doneKey;
    }

    public KeyButton getCompleteButton() {
        return doneKey;
    }

    /** The character key of the given key-table index, or null. */
    public KeyButton getKeyButton(int code) {
        for (KeyButton kb : keyButtons) {
            if (kb.keyCode == code) {
                return kb;
            }
        }
        return null;
    }

    public void setCompleteButtonHidden(boolean hidden) {
        if (doneKey != null) {
            doneKey.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v instanceof KeyButton) {
            listener.onKey((KeyButton) v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener == null || !(v instanceof KeyButton)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onDrawPopup((KeyButton) v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onDrawPopup(null);
                break;
            default:
                break;
        }
        return false;
    }
}
