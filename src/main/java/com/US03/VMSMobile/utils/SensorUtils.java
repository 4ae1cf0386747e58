/*
 * Turns a rotation-vector reading into a 4x4 matrix with SensorManager, then remaps its axes so
 * the matrix follows the screen's current rotation rather than the device's natural orientation.
 */
package com.US03.VMSMobile.utils;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.Surface;

/**
 * Sensor helpers.
 */
public class SensorUtils {

    /** Fills the 16-float rotationMatrix from a rotation-vector event, remapped for the display rotation. */
    public static void sensorRotationVectorToMatrix(SensorEvent event, int rotation, float[] rotationMatrix) {
        float[] values = event.values;
        // Keeps only the first four values (x, y, z and the scalar part), so the conversion never
        // receives more than four.
        if (values.length > 4) {
            values = new float[]{values[0], values[1], values[2], values[3]};
        }
        float[] raw = new float[16];
        SensorManager.getRotationMatrixFromVector(raw, values);
        switch (rotation) {
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(raw, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotationMatrix);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(raw, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, rotationMatrix);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(raw, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, rotationMatrix);
                break;
            default:
                // ROTATION_0 and any unexpected value copy the matrix unchanged; the caller's
                // array must hold at least 16 floats.
                System.arraycopy(raw, 0, rotationMatrix, 0, 16);
                break;
        }
    }
}
