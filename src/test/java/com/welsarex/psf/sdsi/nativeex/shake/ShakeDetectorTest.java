package com.welsarex.psf.sdsi.nativeex.shake;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private static SensorEvent event(float gX) {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{gX * SensorManager.GRAVITY_EARTH, 0f, 0f})
                .build();
    }

    @Test
    public void onlyAStrongMoveCountsAsAShake() {
        ShakeDetector detector = new ShakeDetector();
        List<Integer> shakes = new ArrayList<>();
        detector.setListener(shakes::add);

        detector.onSensorChanged(event(1.0f));
        detector.onSensorChanged(event(3.0f));
        // a second strong move within half a second is the same shake
        detector.onSensorChanged(event(3.0f));

        assertEquals(1, shakes.size());
        assertEquals(Integer.valueOf(1), shakes.get(0));
    }
}
