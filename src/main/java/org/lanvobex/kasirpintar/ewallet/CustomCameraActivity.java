/*
 * Reads the "type" extra in onCreate to choose the guide layout, screen orientation and camera
 * index. Type 0 shows the ktp guide in landscape on camera 0. Any other value shows the face guide
 * in portrait on camera 1 and hides the flash button. The opened Camera is shared by the
 * ShowCamera preview, the flash toggle and the capture call. onClick routes both buttons: flash
 * switches torch mode on that same camera, and capture triggers pictureCallback, which ends the
 * activity.
 */
package org.lanvobex.kasirpintar.ewallet;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.lanvobex.kasirpintar.R;

/**
 * Opens a camera for one shot, writes the picture to the cache folder and returns its path to the
 * caller as the "data" result extra.
 */
public class CustomCameraActivity extends AppCompatActivity implements View.OnClickListener {
    public ShowCamera cameraPreview;
    public FrameLayout cameraFrame;
    public Camera camera;
    public ImageView captureButton;
    public LinearLayout flashButton, faceKtpLayout, ktpLayout;
    /**
     * The torch state is tracked here rather than read back from the camera, so each flash click
     * simply flips it.
     */
    public boolean flashOn = false;
    /**
     * Stays 0 when no extras arrive. It is also part of the output file name, so type 0 always
     * writes camera_0.jpg and a later shot of the same type overwrites it.
     */
    public int cameraType = 0;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);
        cameraFrame = findViewById(R.id.frame_camera);
        captureButton = findViewById(R.id.img_capture);
        flashButton = findViewById(R.id.linear_flash);
        faceKtpLayout = findViewById(R.id.linear_face_ktp);
        ktpLayout = findViewById(R.id.linear_ktp);

        // Without extras no camera is opened, and ShowCamera receives a null camera.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cameraType = extras.getInt("type",0);
            if (cameraType == 0) {
                ktpLayout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                camera = Camera.open(0);
            } else {
                faceKtpLayout.setVisibility(View.VISIBLE);
                flashButton.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                camera = Camera.open(1);
            }
        }

        cameraPreview = new ShowCamera(this, camera, cameraType);
        cameraFrame.addView(cameraPreview);
        captureButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    private void captureImage() {
        // Covers the case where onCreate opened no camera.
        if (camera != null) {
            // Shutter and raw callbacks are null, so only the JPEG callback runs and receives the
            // compressed bytes.
            camera.takePicture(null, null, pictureCallback);
        }
    }

    public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                Intent intent = new Intent();
                // Only the path travels inside the result Intent, which could not hold a full-size
                // picture.
                File picture = new File(getCacheDir(), "camera_" + cameraType + ".jpg");
                // try-with-resources closes the file before its path is returned, so the caller
                // reads a complete file.
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    out.write(data);
                }
                intent.putExtra("data", picture.getPath());
                setResult(RESULT_OK, intent);
                // setResult must come before finish for the caller to receive RESULT_OK and the
                // path.
                finish();
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_flash: {
                final Camera.Parameters params = camera.getParameters();
                if (!flashOn) {
                    flashOn = true;
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    flashOn = false;
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                // Changes made on params take effect only once the whole object is written back.
                camera.setParameters(params);
                break;
            }
            case R.id.img_capture: {
                captureImage();
                break;
            }
            default: {
                break;
            }
        }
    }
}
