/*
 * Converts accelerometer events into a running shake count. Each reading is scaled to gravity
 * units, and when the vector's length passes the threshold the listener is told how many shakes
 * the current burst holds. Shakes closer together than the minimum interval are dropped, and a gap
 * longer than the reset timeout starts a new burst at one.
 */
package com.welsarex.psf.sdsi.nativeex.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    /*
     * The gForce that is necessary to register as shake.
     * Must be greater than 1G (one earth gravity unit).
     */
    private static final float shakeThreshold = 2.7f;
    /**
     * A jolt usually spans several sensor events, so only the first spike within this window is
     * counted.
     */
    private static final int shakeMinIntervalMillis = 500;
    private static final int shakeResetTimeoutMillis = 3000;

    public interface OnShakeListener {
        void onShake(int count);
    }

    private OnShakeListener listener;

    private long lastShakeTimeMillis;
    private int shakeCount;

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // With no listener set, events are ignored entirely and no shake state changes.
        if (listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // 변환 (단위 변환) m/s^2 => G force
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement.
            float gForce = (float)Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > shakeThreshold ) {
                final long now = System.currentTimeMillis();
                if (lastShakeTimeMillis + shakeMinIntervalMillis > now) {
                    return;
                }

                // Example: if the last shake was at 1000 ms, a spike at 1400 is dropped; a spike
                // at 4500 is past 1000 + 3000, so the count restarts and the listener receives 1.
                if(lastShakeTimeMillis + shakeResetTimeoutMillis < now) {
                    shakeCount = 0;
                }

                lastShakeTimeMillis = now;
                shakeCount++;

                listener.onShake(shakeCount);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
