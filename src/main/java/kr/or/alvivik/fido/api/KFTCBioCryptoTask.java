/*
 * Runs RSA key-pair generation through KFTCBioMain.genRsaKeyPair on an AsyncTask background thread
 * and records the outcome as "OK" or "FAIL" in the public result field, which doInBackground also
 * returns.
 */
package kr.or.alvivik.fido.api;

import android.content.Context;
import android.os.AsyncTask;

public class KFTCBioCryptoTask extends AsyncTask<Integer, Void, String> {

    public String result;
    private Context mContext;

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    public String doInBackground(Integer... integers) {
        try {
            KFTCBioDebug.print("[Crypto Task] RSA Key Generate(Async)");
            KFTCBioMain.genRsaKeyPair(mContext);
            result = "OK";
        } catch (KFTCBioException ke) {
            this.result = "FAIL";
            // A failed generation is reported with code -1301 through KFTCBioMain.sendErrorCode
            // and then logged.
            KFTCBioMain.sendErrorCode(mContext, -1301);
            KFTCBioDebug.print("[Crypto Task] " + ke.getMessage() + " ==> fail");
        }
        return this.result;
    }

    @Override
    public void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The context given here is held for the task's lifetime and used for both key generation and
     * error reporting.
     */
    public KFTCBioCryptoTask(Context context) {
        mContext = context;
    }
}
