package app.pririra.core;

public class HostRegistry {
    private static WebPageView instance;

    public synchronized static void shutdown() {
        if (instance != null) {
            instance.release();
        }

        setInstance(null);
    }

    public synchronized static void setInstance(WebPageView view) {
        instance = view;
    }

    public synchronized static WebPageView getInstance() {
        return instance;
    }

    // Walks the string from the end, alternating two XOR keys per character
    public static String unscrambleText(String word) {
        final int l = word.length();
        char[] c = new char[l];

        for (int i = l - 1; i >= 0;) {
            c[i] = (char) (word.charAt(i) ^ '^');
            --i;

            if (i < 0)
                break;

            {
                c[i] = (char) (word.charAt(i) ^ '`');
                --i;
            }
        }

        return new String(c);
    }
}
