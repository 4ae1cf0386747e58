/*
 * Lazily created singleton that feeds device orientation to one PanoramicPlay listener.
 * registerSensor subscribes to the rotation-vector sensor at game rate. Each reading is combined
 * with the current display rotation into a 4x4 matrix, which is passed to handleRoateMatrix.
 * unregisterSensor stops updates and calls handleRoateVR(0); the listener can be set or replaced
 * at any time.
 */
package com.US03.VMSMobile.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.utils.SensorUtils;

public class SunellSensorManager implements SensorEventListener {

    private static SunellSensorManager mSunellSensorManager = null;
    private SensorManager mSensorManager = null;
    private Sensor mRotationVectorSensor;
    private Context context;
    private PanoramicPlay mPanoramicPlay;

    private float timestamp;
    private float angle[] = new float[3];
    /**
     * Reused for every reading. The same array object goes to handleRoateMatrix each time, so the
     * listener sees it overwritten by the next reading.
     */
    private float rotationMatrix[] = new float[16];

    private float mPreviousX = (float) 0.0;
    private float mPreviousY = (float) 0.0;
    public float mxAngle = (float) 0.0;
    public float myAngle = (float) 0.0;

    private boolean isRegister = false;

    private SunellSensorManager() {
        mRotationVectorSensor = null;
        mSensorManager = null;
    }

    public static SunellSensorManager getSunellSensorManager() {
        if (null == mSunellSensorManager) {
            mSunellSensorManager = new SunellSensorManager();
        }
        return mSunellSensorManager;
    }

    public void registerSensor(Context ctx) {

        // Repeated calls are ignored until unregisterSensor resets the flag, so the context stored
        // on the first call is kept.
        if (isRegister) return;

        context = ctx;

        if (null == mSensorManager) {
            mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        }

        // The SensorManager and sensor are looked up once and reused on later registrations.
        if (null == mRotationVectorSensor) {
            mRotationVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }

        mSensorManager.registerListener(this, mRotationVectorSensor, SensorManager.SENSOR_DELAY_GAME);

        isRegister = true;

    }

    public void unregisterSensor() {

        // Before any registerSensor call there is no SensorManager, so the method returns without
        // notifying the listener or changing the flag.
        if (null == mSensorManager) return;

        mSensorManager.unregisterListener(this);

        if (mPanoramicPlay != null) {
            mPanoramicPlay.handleRoateVR(0);
        }
        isRegister = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Gyroscope readings integrate rate times elapsed seconds (nanosecond timestamps times
        // 1e-9) into angle. The code then adds twice the x-degree change to myAngle and half the
        // y-degree change to mxAngle. For example, a 0.1 rad turn about x is about 5.73 degrees,
        // which adds about 11.46. The first reading only records its timestamp.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            if (timestamp != 0) {
                final float dT = (event.timestamp - timestamp) * 1.0E-9f;
                angle[0] += event.values[0] * dT;
                angle[1] += event.values[1] * dT;
                angle[2] += event.values[2] * dT;

                float anglex = (float) Math.toDegrees(angle[0]);
                float angley = (float) Math.toDegrees(angle[1]);
                Math.toDegrees(angle[2]);

                float fDeltaY = angley - mPreviousY;
                float fDeltaX = anglex - mPreviousX;

                float bli = (float) 2.0;
                float bliy = (float) 0.5;
                myAngle = myAngle + bli * fDeltaX;
                mxAngle = mxAngle + bliy * fDeltaY;
                mPreviousY = angley;
                mPreviousX = anglex;

                if (mPanoramicPlay != null) {
                    mPanoramicPlay.handleRoateVR(1);
                }

            }
            timestamp = event.timestamp;
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

            // The display rotation is read on every reading, so the matrix follows changes in
            // screen orientation.
            Display display = ((WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int rotation = display.getRotation();
            SensorUtils.sensorRotationVectorToMatrix(event, rotation, rotationMatrix);

            if (mPanoramicPlay != null) {
                mPanoramicPlay.handleRoateMatrix(rotationMatrix);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface PanoramicPlay {
        public void handleRoateVR(int numOfRoate);

        public void handleRoateMatrix(float[] rotationMatrix);
    }

    public void setPanoramicPlayListener(PanoramicPlay callback) {
        mPanoramicPlay = callback;
    }
}
