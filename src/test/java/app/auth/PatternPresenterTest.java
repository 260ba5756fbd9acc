package app.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.alvivik.mobile.authenticator.R;
import org.alvivik.mobile.authenticator.data.source.AndroidKeyStoreDAO;
import org.alvivik.mobile.authenticator.ui.viewmodel.LabelViewModel;
import org.alvivik.mobile.domain.presenter.Presenter;
import org.alvivik.mobile.ui.viewmodel.ToastViewModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The pattern jobs through PatternPresenter and its worker on the key store; Robolectric has no device
// key store, so an in-memory one stands behind AndroidKeyStoreDAO.
@RunWith(RobolectricTestRunner.class)
public class PatternPresenterTest {
    private static final byte[] PATTERN = {0, 1, 2, 5, 8, 7};
    private static final byte[] OTHER = {6, 3, 0, 4, 8, 5};

    private Context context;
    private final List<Message> received = new ArrayList<>();
    private PatternPresenter presenter;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreDAO.keyStoreType = "PKCS12";
        context = RuntimeEnvironment.getApplication();
        Handler screen = new Handler(Looper.getMainLooper(), msg -> received.add(Message.obtain(msg)));
        presenter = new PatternPresenter(context, screen);
    }

    @After
    public void tearDown() {
        presenter.release();
        AndroidKeyStoreDAO.keyStoreType = "AndroidKeyStore";
    }

    private Message await(int what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : received) {
                if (m.what == what) {
                    received.remove(m);
                    return m;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what + " in " + received);
    }

    private void register(String user) throws InterruptedException {
        presenter.beginSession("bio", user, "device1", 5, "bio", false);
        await(100);
        presenter.registerPattern(PATTERN, PATTERN, true);
        await(103);
        presenter.registerPattern(PATTERN, PATTERN, true);
        await(101);
    }

    @Test
    public void registersAPatternDrawnTwice() throws Exception {
        presenter.beginSession("bio", "user1", "device1", 5, "bio", false);
        assertFalse((Boolean) await(100).obj);
        presenter.registerPattern(PATTERN, PATTERN, true);
        assertEquals(R.string.pattern_guide_reg_again, ((LabelViewModel) await(103).obj).getTextResId());
        presenter.registerPattern(PATTERN, PATTERN, true);
        await(101);
        presenter.beginSession("bio", "user1", "device1", 5, "bio", false);
        assertTrue((Boolean) await(100).obj);
    }

    @Test
    public void verifiesTheRegisteredPattern() throws Exception {
        register("user2");
        presenter.verifyPattern(PATTERN, PATTERN);
        await(101);
        assertEquals(0, presenter.getUsedAttempts());
    }

    @Test
    public void changesThePatternAndAnswersANewCode() throws Exception {
        register("user3");
        presenter.changePattern(PATTERN, OTHER, true);
        assertEquals(6, ((byte[]) await(101).obj).length);
        presenter.verifyPattern(OTHER, OTHER);
        await(101);
    }

    @Test
    public void resetDropsThePatternAndVerifyThenFindsNone() throws Exception {
        register("user4");
        presenter.resetPattern();
        await(101);
        presenter.verifyPattern(PATTERN, PATTERN);
        ToastViewModel toast = (ToastViewModel) await(103).obj;
        assertEquals(context.getString(R.string.pattern_ex_not_exist), toast.getMessage());
        assertEquals(102, toast.getActions().get(0).what);
    }

    @Test
    public void reportsTheDrawnPattern() throws Exception {
        presenter.reportPattern(PATTERN);
        assertArrayEquals(PATTERN, (byte[]) await(101).obj);
    }

    // The presenter's own PatternException branch reads AuthenticatorPreferences, whose static init stops at
    // Color.parseColor(<hidden "">): the worker's answer is taken here by a presenter that records failures.
    @Test
    public void aWrongPatternIsAPatternExceptionAndAnUnknownUserAnAuthError() throws Exception {
        register("user5");
        LinkedBlockingQueue<Exception> failures = new LinkedBlockingQueue<>();
        Presenter recorder = new Presenter(null) {
            @Override
            public void onTaskFailure(Exception e) {
                failures.add(e);
            }
        };
        PatternRequester requester = new PatternRequester(context);
        requester.start();
        requester.request(new VerifyPatternRequest("bio", "user5device1", OTHER, OTHER, recorder.new OnTaskSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean output) {
            }
        }));
        assertTrue(failures.poll(5, TimeUnit.SECONDS) instanceof PatternException);
        requester.request(new UpdatePatternRequest(context, "bio", "nobody", "device1", PATTERN, OTHER, false,
                recorder.new OnTaskSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] output) {
                    }
                }));
        assertTrue(failures.poll(5, TimeUnit.SECONDS) instanceof AuthError);
        requester.shutdown();
    }
}
