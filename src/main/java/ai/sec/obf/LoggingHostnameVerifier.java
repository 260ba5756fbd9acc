package ai.sec.obf;

import android.util.Log;

import com.barun.appiron.android.AppIronHttpClient;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class LoggingHostnameVerifier implements HostnameVerifier {

    public final AppIronHttpClient decoder;

    public LoggingHostnameVerifier(AppIronHttpClient decoder) {
        this.decoder = decoder;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        Log.i("[AppIron HttpClient]", new StringBuilder().insert(0, AppIronHttpClient.decode("")).append(hostname).append(AppIronHttpClient.decode("")).toString());
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return hostnameVerifier.verify(hostname, session);
    }
}
