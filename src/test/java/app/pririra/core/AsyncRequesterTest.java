package app.pririra.core;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pririra.network.dto.ResponseModelData;
import com.pririra.network.dto.ResponseModelPublicKeyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequesterTest {
    /** This machine: no request gets as far as connecting. */
    private static final String SERVER = "http://127.0.0.1";

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    private ResponseModelPublicKeyData[] requestKey(String path) throws InterruptedException {
        AtomicReference<ResponseModelPublicKeyData[]> got = new AtomicReference<>();
        new AsyncRequester().requestPublicKey(new PublicKeyListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(ResponseModelPublicKeyData data, String resultCode) {
                got.set(new ResponseModelPublicKeyData[]{data});
            }
        }, SERVER + "/key/" + path, "terminal=1", Endpoint.JSON);
        return await(got);
    }

    @Test
    public void tapPayKeyRequestIsNotSentWhileItsEncodingNameIsHidden() throws Exception {
        // the form's charset and the HTTP method are hidden names: the request fails before sending
        assertNull(requestKey("shop1")[0]);
    }

    @Test
    public void serviceRequestIsNotSentWhileTheHostPrefixIsHidden() throws Exception {
        AtomicReference<Object[]> got = new AtomicReference<>();
        new AsyncRequester().requestData(new ResultCallback4() {
            @Override
            public void onResult(ResponseModelData responseData, String resultCode) {
                got.set(new Object[]{responseData, resultCode});
            }

            @Override
            public void onEmpty() {
            }
        }, SERVER, "{}", Endpoint.JSON, "");
        assertNull(await(got)[0]);
    }
}
