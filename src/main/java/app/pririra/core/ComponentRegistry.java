package app.pririra.core;

/**
 * A binary session's result: the service message and the text style to show it with. Also a
 * hidden-string holder of the SDK.
 */
public class ComponentRegistry extends ConfigHolder {
    private TextStyle textStyle;
    private BinaryMessage message;

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setMessage(BinaryMessage message) {
        this.message = message;
    }

    public BinaryMessage getMessage() {
        return message;
    }

    public static String decode(String s) {
        return s;
    }
}
