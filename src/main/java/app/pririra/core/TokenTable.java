package app.pririra.core;

import com.pririra.launcher.LauncherLinker;

public class TokenTable {
    public static final String TOKEN_01 = LauncherLinker.decode("") ;
    public static final String TOKEN_02 = TextStyle.unscramble("") ;
    public static final String TOKEN_03 = LauncherLinker.decode("") ;
    public static final String TOKEN_04 = TextStyle.unscramble("") ;
    public static final String TOKEN_05 = LauncherLinker.decode("") ;
    public static final String TOKEN_06 = TextStyle.unscramble("") ;
    public static final String TOKEN_07 = LauncherLinker.decode("") ;
    public static final String TOKEN_08 = TextStyle.unscramble("") ;
    public static final String TOKEN_09 = LauncherLinker.decode("") ;
    public static final String TOKEN_10 = TextStyle.unscramble("") ;
    public static final String TOKEN_11 = LauncherLinker.decode("") ;
    public static final String TOKEN_12 = TextStyle.unscramble("") ;
    public static final String TOKEN_13 = LauncherLinker.decode("") ;
    public static final String TOKEN_14 = TextStyle.unscramble("") ;
    public static final String TOKEN_15 = LauncherLinker.decode("") ;
    public static final String TOKEN_16 = TextStyle.unscramble("") ;
    public static final String TOKEN_17 = LauncherLinker.decode("") ;
    public static final String TOKEN_18 = TextStyle.unscramble("") ;
    public static final String TOKEN_19 = LauncherLinker.decode("") ;
    public static final String TOKEN_20 = TextStyle.unscramble("") ;
    public static final String TOKEN_21 = LauncherLinker.decode("") ;
    public static final String TOKEN_22 = TextStyle.unscramble("") ;
    public static final String TOKEN_23 = LauncherLinker.decode("") ;
    public static final String TOKEN_24 = TextStyle.unscramble("") ;
    public static final String TOKEN_25 = LauncherLinker.decode("") ;
    public static final String TOKEN_26 = TextStyle.unscramble("") ;
    public static final String TOKEN_27 = LauncherLinker.decode("") ;
    public static final String TOKEN_28 = TextStyle.unscramble("") ;
    public static final String TOKEN_29 = LauncherLinker.decode("") ;
    public static final String TOKEN_30 = TextStyle.unscramble("") ;
    public static final String TOKEN_31 = LauncherLinker.decode("") ;
    public static final String TOKEN_32 = TextStyle.unscramble("") ;
    public static final String TOKEN_33 = LauncherLinker.decode("") ;
    public static final String TOKEN_34 = TextStyle.unscramble("") ;
    public static final String TOKEN_35 = LauncherLinker.decode("") ;
    public static final String TOKEN_36 = TextStyle.unscramble("") ;
    public static final String TOKEN_37 = LauncherLinker.decode("") ;
    public static final String TOKEN_38 = TextStyle.unscramble("") ;
    public static final String TOKEN_39 = LauncherLinker.decode("") ;
    public static final String TOKEN_40 = TextStyle.unscramble("") ;
    public static final String TOKEN_41 = LauncherLinker.decode("") ;
    public static final String TOKEN_42 = TextStyle.unscramble("") ;
    public static final String TOKEN_43 = LauncherLinker.decode("") ;
    public static final String TOKEN_44 = TextStyle.unscramble("") ;
    public static final String TOKEN_45 = LauncherLinker.decode("") ;
    public static final String TOKEN_46 = TextStyle.unscramble("") ;
    public static final String TOKEN_47 = LauncherLinker.decode("") ;
    public static final String TOKEN_48 = TextStyle.unscramble("") ;
    public static final String TOKEN_49 = LauncherLinker.decode("") ;
    public static final String TOKEN_50 = TextStyle.unscramble("") ;
    public static final String TOKEN_51 = LauncherLinker.decode("") ;
    public static final String TOKEN_52 = TextStyle.unscramble("") ;
    public static final String TOKEN_53 = LauncherLinker.decode("") ;
    public static final String TOKEN_54 = TextStyle.unscramble("") ;
    public static final String TOKEN_55 = LauncherLinker.decode("") ;
    public static final String TOKEN_56 = TextStyle.unscramble("") ;

    public static boolean matchesKnownToken(String token) {
        if (LauncherLinker.decode("").equals(token)) return true;
        if (TextStyle.unscramble("").equals(token)) return true;
        if (LauncherLinker.decode("").equals(token)) return true;
        if (TextStyle.unscramble("").equals(token)) return true;
        if (LauncherLinker.decode("").equals(token)) return true;
        if (TextStyle.unscramble("").equals(token)) return true;
        if (LauncherLinker.decode("").equals(token)) return true;
        if (TextStyle.unscramble("").equals(token)) return true;
        if (LauncherLinker.decode("").equals(token)) return true;
        if (TextStyle.unscramble("").equals(token)) return true;
        return false;
    }
}
