package com.quarira.transkey;

import android.content.Intent;
import android.os.Bundle;

import com.quarira.transkey.params.TransKeyActivity2;
import com.welsarex.psf.sdsi.R;

// The full-screen keypad activity; its encoded key tables (indexed by keypad type 4..9) are those of TransKeyActivity2
public class TransKeyActivity extends TransKeyActivity2 {
    public static int[] encodedKeysType4 = shuffleTableNumber, numberKeyTable = shuffleTableNumber,
            numberKeyCodes = shuffleTableNumber, keyMapNumber = shuffleTableNumber;
    public static int[] encodedKeysType5 = shuffleTableQwerty, lowerKeyTable = shuffleTableQwerty,
            qwertyLowerKeyCodes = shuffleTableQwerty, keyMapLower = shuffleTableQwerty;
    public static int[] encodedKeysType6 = shuffleTableQwertyAlternate, upperKeyTable = shuffleTableQwertyAlternate,
            qwertyUpperKeyCodes = shuffleTableQwertyAlternate, keyMapUpper = shuffleTableQwertyAlternate;
    public static int[] encodedKeysType7 = shuffleTableAbcd, altLowerKeyTable = shuffleTableAbcd,
            altLowerKeyCodes = shuffleTableAbcd, keyMapAltLower = shuffleTableAbcd;
    public static int[] encodedKeysType8 = shuffleTableAbcdAlternate, altUpperKeyTable = shuffleTableAbcdAlternate,
            altUpperKeyCodes = shuffleTableAbcdAlternate, keyMapAltUpper = shuffleTableAbcdAlternate;
    public static int[] encodedKeysType9 = shuffleTableSymbol, specialKeyTable = shuffleTableSymbol,
            symbolKeyCodes = shuffleTableSymbol, keyMapSymbol = shuffleTableSymbol;

    private TransKeyCtrl transKeyCtrl;

    // the table of a keypad type (4..9), or null
    static int[] keyTable(int type) {
        switch (type) {
            case 4: return encodedKeysType4;
            case 5: return encodedKeysType5;
            case 6: return encodedKeysType6;
            case 7: return encodedKeysType7;
            case 8: return encodedKeysType8;
            case 9: return encodedKeysType9;
            default: return null;
        }
    }

    // shows the keypad of the intent on the full keypad layout; its done/cancel is this activity's result
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raon_full_keypad);

        transKeyCtrl = new TransKeyCtrl(this);
        transKeyCtrl.init(getIntent(), R.id.keypadContainer, R.id.editText, R.id.keyscroll, R.id.keylayout,
                R.id.clearall, R.id.keypadBalloon);
        transKeyCtrl.setTransKeyListener(new ITransKeyActionListener() {
            @Override
            public void cancel(Intent intent) {
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void done(Intent intent) {
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        transKeyCtrl.showKeypad(getIntent().getIntExtra(keypadType, 5));
    }
}
