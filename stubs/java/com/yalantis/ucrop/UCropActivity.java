/*
 * Stand-in for uCrop's crop screen (not served here). It shows the source picture cropped to
 * the requested aspect ratio around its centre; "Simpan" writes the crop (JPEG) to the
 * destination Uri and returns RESULT_OK with it, "Batal" returns RESULT_CANCELED. Views are
 * built in code so the stand-in needs no resources of its own.
 */
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends AppCompatActivity {
    private static final int MAX_SIDE = 2048;

    private Uri outputUri;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Potong Gambar");
            if (intent.hasExtra(UCrop.EXTRA_TOOLBAR_COLOR)) {
                actionBar.setBackgroundDrawable(new ColorDrawable(intent.getIntExtra(UCrop.EXTRA_TOOLBAR_COLOR, 0)));
            }
        }
        if (intent.hasExtra(UCrop.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, 0));
        }

        try {
            cropped = crop(decode(inputUri), ratioX, ratioY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cropped == null || outputUri == null) {
            Toast.makeText(this, "Gambar tidak dapat dibuka", Toast.LENGTH_SHORT).show();
            // Failure ends with RESULT_CANCELED and no error extra. uCrop reports failure as
            // UCrop.RESULT_ERROR, with a Throwable that getError reads.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(cropped);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button batal = new Button(this);
        batal.setText("Batal");
        batal.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button simpan = new Button(this);
        simpan.setText("Simpan");
        simpan.setOnClickListener(v -> save());
        buttons.addView(batal);
        buttons.addView(simpan);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void save() {
        try (OutputStream out = openOutput(outputUri)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Gambar gagal disimpan", Toast.LENGTH_SHORT).show();
            // As above, a write failure gives RESULT_CANCELED rather than uCrop's RESULT_ERROR
            // with an error extra.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        // Only the output Uri is returned. uCrop also puts the crop aspect ratio, the image width
        // and height, and the crop offsets into the result Intent.
        result.putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri);
        setResult(RESULT_OK, result);
        finish();
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        return getContentResolver().openInputStream(uri);
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            return new FileOutputStream(file);
        }
        return getContentResolver().openOutputStream(uri, "w");
    }

    /** Decodes the picture, halving it until its longer side fits MAX_SIDE. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = openInput(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = openInput(uri)) {
            // EXIF orientation is not read, so a photo stored rotated is shown and cropped
            // unrotated. uCrop turns the picture by its EXIF orientation before cropping.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The largest centred region of the given ratio; the whole picture when no ratio is set. */
    static Bitmap crop(Bitmap source, float ratioX, float ratioY) {
        if (source == null) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX <= 0 || ratioY <= 0) return source;
        int cropWidth = width;
        int cropHeight = Math.round(width * ratioY / ratioX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratioX / ratioY);
        }
        cropWidth = Math.max(1, Math.min(cropWidth, width));
        cropHeight = Math.max(1, Math.min(cropHeight, height));
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
