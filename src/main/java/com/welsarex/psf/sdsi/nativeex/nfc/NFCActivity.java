/*
 * Writes a URI passed in the launch extras to an NFC tag as a single-record NDEF message and
 * reports the outcome to the caller through setResult with a "msg" extra. onCreate stores the URI,
 * gets the default adapter, builds a single-top PendingIntent back to this activity and starts a
 * countdown. onResume enables foreground dispatch, so a tag discovered while this screen is in
 * front arrives at onNewIntent; onPause turns dispatch off again. onNewIntent wraps the stored URI
 * in a record and hands it to writeNdef together with the tag. The close button, the countdown
 * reaching zero and writeNdef's outcomes each set a result and finish.
 */
package com.welsarex.psf.sdsi.nativeex.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.util.Timer;
import java.util.TimerTask;

public class NFCActivity extends AppCompatActivity {

    private static String logTag = "";

    private ImageButton closeButton;
    private Button timerButton;
    private static int requestCode = 1111;

    private NfcAdapter nfcAdapter;

    private PendingIntent pendingIntent;
    /**
     * Set in onCreate and read in onNewIntent. Dispatch is enabled in onResume, which runs after
     * onCreate, so the value is in place before a tag can arrive.
     */
    private String uri = "";

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(RequestData.decryptString(""));
        NdefMessage ndefMessage = createNdefMessage(uri);
        writeNdef(ndefMessage, tag);
    }

    /**
     * Because this is true, the guard in onResume never evaluates its adapter check or throws.
     */
    private static final boolean $assertionsDisabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_payment);
        Bundle bundle = this.getIntent().getExtras();
        uri = bundle.getString("");

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Intent retIntent = new Intent();
            retIntent.putExtra("msg", FidoConstant.decodeXor((Object) ""));
            setResult(RESULT_CANCELED, retIntent);
            finish();
        }

        // SINGLE_TOP makes the dispatched tag intent reach this running instance through
        // onNewIntent instead of starting a new copy.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, requestCode, intent, 0);

        closeButton = findViewById(R.id.btn_Close);
        closeButton.setOnClickListener(v -> {
            Intent retIntent = new Intent();
            retIntent.putExtra("msg", FidoConstant.decodeXor((Object) ""));
            setResult(RESULT_CANCELED, retIntent);
            finish();
        });

        timerButton = findViewById(R.id.btnTimer);

        // A one-element array lets the anonymous TimerTask change the count, since captured locals
        // must be effectively final.
        int[] seconds = new int[1];
        seconds[0] = 50;
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The first run happens at delay 0, so the first value shown is 49. At k seconds
                // the value is 49-k, which reaches zero after 49 seconds.
                if (seconds[0] != 0) {
                    seconds[0]--;
                }

                // Both branches give plain decimal text with no padding, for example 7 gives "7"
                // and 12 gives "12".
                String text = PreviewLayoutInfo.iIIiIIIIii("")
                        + (seconds[0] > 9 ? Integer.toString(seconds[0]) : "" + seconds[0]);
                // TimerTask runs on the timer's background thread, so the view update is posted to
                // the UI thread.
                runOnUiThread(() -> getTimerButton(NFCActivity.this).setText(text));

                if (seconds[0] == 0) {
                    // Cancelling stops further ticks before the cancelled result is set and finish
                    // is called from the timer thread.
                    timer.cancel();

                    Intent retIntent = new Intent();
                    retIntent.putExtra("msg", HttpGetStringThread.decrypt(""));
                    setResult(RESULT_CANCELED, retIntent);
                    finish();
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void writeNdef(NdefMessage ndefMessage, Tag tag) {

        // The serialized length is compared with the tag's capacity reported by getMaxSize.
        int size = ndefMessage.toByteArray().length;
        try {
            // Ndef.get returns null for tags without NDEF support. Nothing happens then, and the
            // screen keeps waiting for another tag or for the countdown.
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                if (!ndef.isWritable()) {
                    Intent retIntent = new Intent();
                    retIntent.putExtra("msg", FidoConstant.decodeXor((Object) ""));
                    setResult(RESULT_CANCELED, retIntent);
                    finish();
                }
                if (ndef.getMaxSize() < size) {//tag message size
                    Intent retIntent = new Intent();
                    retIntent.putExtra("msg", RequestData.decryptString(""));
                    setResult(RESULT_CANCELED, retIntent);
                    finish();
                }
                // After this write succeeds, RESULT_OK is returned with a message.
                ndef.writeNdefMessage(ndefMessage);
                Intent retIntent = new Intent();
                retIntent.putExtra("msg", FidoConstant.decodeXor((Object) ""));
                setResult(RESULT_OK, retIntent);
                finish();
            }
        } catch (Exception e) {
            Log.e(logTag, RequestData.decryptString(""));
        }
    }

    /**
     * Static accessor that the TimerTask uses to reach the button.
     */
    public static Button getTimerButton(NFCActivity activity) {
        return activity.timerButton;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!$assertionsDisabled && nfcAdapter == null) {
            throw new AssertionError();
        }
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guards the case where onCreate found no adapter.
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    private NdefMessage createNdefMessage(String content) {
        return new NdefMessage(NdefRecord.createUri(content));
    }
}
