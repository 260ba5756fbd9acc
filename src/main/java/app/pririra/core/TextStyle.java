package app.pririra.core;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextStyle {
	private static final int DEFAULT_GRAVITY = 0;
    private static final float DEFAULT_FONT_SIZE = 22;
    private static final float DEFAULT_SMALL_FONT_SIZE = 20;
    private static final float LARGE_FONT_SIZE = 24;

    private String title = null;
    private float scale = 0.7f;

    private int gravity = DEFAULT_GRAVITY;
    private float fontSize = DEFAULT_FONT_SIZE;
    private Typeface typeface = Typeface.DEFAULT;
    private int color = Color.WHITE;

    public void setColor(String color) {
        if (color == null) {
            return;
        }
        if(color.length() != 6) {
            return;
        }
        color = ConfigHolder.xorDecode("") + color;

        try {
            this.color = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            this.color = Color.WHITE;
        }
    }

    public float getScale() {
        return scale;
    }

    public void setFontSize(String fontSize) {
        if (fontSize == null) {
            return;
        }
        if(fontSize.equalsIgnoreCase(StyleOptions.decode(""))) {
            this.fontSize = DEFAULT_SMALL_FONT_SIZE;
        } else if(fontSize.equalsIgnoreCase(ConfigHolder.xorDecode(""))) {
            this.fontSize = LARGE_FONT_SIZE;
        } else {
            this.fontSize = DEFAULT_FONT_SIZE;
        }
    }

    public void setBoldFont(String enable) {
        if (enable == null) {
            return;
        }
        if (enable.equalsIgnoreCase(StyleOptions.decode(""))) {
            this.typeface = Typeface.DEFAULT_BOLD;
        } else {
            this.typeface = Typeface.DEFAULT;
        }
    }

    public void setScale(String scale) {
        if (scale == null || scale.length() == 0) {
            return;
        }

        try {
            this.scale = 0.1f * Float.parseFloat(scale);
        } catch(NumberFormatException e) {
            this.scale = 0.7f;
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getColor() {
        return color;
    }

    public void setTitle(String title) {
        if(title == null || title.length() == 0) {
            return;
        }
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getGravity() {
        return gravity;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    // Undoes the two-key XOR string obfuscation, walking from the end.
    public static String unscramble(String encoded) {
        final char k1 = 29;
        final char k2 = 9;

        char[] chars = new char[encoded.length()];
        int i = encoded.length();

        while (--i >= 0) {
            chars[i] = (char) (encoded.charAt(i) ^ k1);
            if (--i < 0) {
                break;
            }
            chars[i] = (char) (encoded.charAt(i) ^ k2);
        }
        return new String(chars);
    }
}
