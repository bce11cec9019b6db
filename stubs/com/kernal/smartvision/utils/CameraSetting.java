// Plain stand-in for the recognition SDK's camera helper: it hands each call on to
// android.hardware.Camera (open, display orientation, torch, preview, release).
package com.kernal.smartvision.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraSetting {
    private static CameraSetting instance;

    private int cameraId = 0;

    private CameraSetting() {
    }

    public static synchronized CameraSetting getInstance(Context context) {
        if (instance == null) {
            instance = new CameraSetting();
        }
        return instance;
    }

    /** Opens camera id, releasing the given one first if there is one. */
    public Camera open(int id, Camera camera) {
        if (camera != null) {
            closeCamera(camera);
        }
        cameraId = id;
        return Camera.open(id);
    }

    /** Releases the camera and returns null for the caller to store. */
    public Camera closeCamera(Camera camera) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
        return null;
    }

    /** Returns the display orientation in degrees for the camera opened last, at UI rotation uiRot. */
    public int setCameraDisplayOrientation(int uiRot) {
        int degrees = 0;
        switch (uiRot) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int sensor = 90;
        boolean front = false;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            sensor = info.orientation;
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (RuntimeException e) {
            // No information for this camera: assume a back camera mounted at 90 degrees.
        }
        if (front) {
            return (360 - (sensor + degrees) % 360) % 360;
        }
        return (sensor - degrees + 360) % 360;
    }

    public void openCameraFlash(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closedCameraFlash(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Starts the preview on holder with callback, at the given display rotation. The preview size
     * the caller chose is kept; ratio, srcList and the two flags are not used.
     */
    public void setCameraParameters(Activity activity, SurfaceHolder holder, Camera.PreviewCallback callback,
                                    Camera camera, float ratio, List<Integer> srcList, boolean flag,
                                    int rotation, boolean isSetZoom) {
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation(rotation);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(callback);
        camera.startPreview();
    }
}
