package com.welsarex.psf.sdsi.nativeex.daummap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The address finder job through EpostFinderManager, and Searcher's search. */
@RunWith(RobolectricTestRunner.class)
public class EpostJobsTest {

    private JSONObject answer;

    @Test
    public void findEpostOpensFinderAndReportsItsResult() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EpostFinderManager.getInstance().startSearch(caller, r -> answer = r);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SdEpostFinder.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(EpostFinderManager.REQUEST_CODE, next.requestCode);

        // the finder loads its layout class by Class.forName(package + ""): not found, so onCreate goes on with no resources
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(SdEpostFinder.class, next.intent).setup());

        EpostFinderManager.getInstance().handleActivityResult(EpostFinderManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("zip", "03154"));
        assertEquals(0, answer.getInt("code"));

        EpostFinderManager.getInstance().handleActivityResult(EpostFinderManager.REQUEST_CODE, 7, null);
        assertEquals(-1, answer.getInt("code"));
    }

    @Test
    public void searchStopsAtTheHiddenRequestMethod() throws Exception {
        Searcher.searchServer = "http://127.0.0.1/";
        final CountDownLatch done = new CountDownLatch(1);
        try {
            new Searcher().searchNearby(Robolectric.buildActivity(Activity.class).get(), "post office", 37.57, 126.97, 500, 1, "key",
                    new OnFinishSearchListener() {
                        @Override
                        public void onSearchFinished(List<Item> items, String response) {
                            done.countDown();
                        }

                        @Override
                        public void onSearchFailed() {
                            done.countDown();
                        }
                    });
            for (int i = 0; i < 50 && done.getCount() > 0; i++) {
                ShadowLooper.idleMainLooper();
                done.await(20, TimeUnit.MILLISECONDS);
            }
            // setRequestMethod("") is refused: no request goes out and, the answer being null, the listener is never told
            assertEquals(1, done.getCount());
        } finally {
            Searcher.searchServer = "";
        }
    }
}
