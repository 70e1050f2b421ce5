package org.lanvobex.kasirpintar.ewallet;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live preview of the camera opened by CustomCameraActivity. Type 0 (back camera, landscape, KTP)
 * shows the picture unrotated; any other type (front camera, portrait, selfie) turns the preview by
 * 90 degrees to match the portrait screen. The camera is released when the surface goes away.
 */
public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {
    public Camera camera;
    public int type;
    public SurfaceHolder holder;

    public ShowCamera(Context context, Camera camera, int type) {
        super(context);
        this.camera = camera;
        this.type = type;
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // No camera was opened when the activity was started without extras.
        if (camera == null) {
            return;
        }
        try {
            camera.setDisplayOrientation(type == 0 ? 0 : 90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (camera == null || surfaceHolder.getSurface() == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
