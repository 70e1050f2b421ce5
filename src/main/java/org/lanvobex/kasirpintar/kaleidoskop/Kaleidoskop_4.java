/*
 * Final page: shows the store name, day count and transaction total together and lets the user
 * share a screenshot of them. Share first checks write-storage permission; once it is granted, the
 * content is swapped for a summary card, and one second later the window is captured, written as a
 * PNG under external storage and offered through a send chooser. Tapping the summary card swaps
 * back. The capture is handed from getImage to savebitmap through shareBitmap, so getImage must
 * run first.
 */
package org.lanvobex.kasirpintar.kaleidoskop;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.lanvobex.kasirpintar.R;

public class Kaleidoskop_4 extends Fragment {

    public Button backButton, shareButton;
    public TextView namaTokoText, totalHariText, totalTransaksiText;
    public CardView summaryCard;
    public RelativeLayout contentLayout;
    public Bitmap shareBitmap = null;

    /**
     * Kept so getImage can find the share layout after onCreateView has returned.
     */
    public View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kaleidoskop_4, container, false);

        summaryCard = rootView.findViewById(R.id.card_summary);
        RelativeLayout shareConstraint = rootView.findViewById(R.id.relative_share);
        contentLayout = rootView.findViewById(R.id.relative_content);
        namaTokoText = rootView.findViewById(R.id.tv_nama_toko);
        totalHariText = rootView.findViewById(R.id.tv_total_hari);
        totalTransaksiText = rootView.findViewById(R.id.tv_total_transaksi);
        backButton = rootView.findViewById(R.id.btn_back);
        shareButton = rootView.findViewById(R.id.btn_share);

        namaTokoText.setText(((KaleidoskopActivity)getActivity()).namaToko);
        totalHariText.setText(String.valueOf(((KaleidoskopActivity)getActivity()).totalHari));
        totalTransaksiText.setText(String.valueOf(((KaleidoskopActivity)getActivity()).totalTransaksi));

        backButton.setOnClickListener(view -> {
            ((KaleidoskopActivity)getActivity()).fadeOut(contentLayout);
            ((KaleidoskopActivity)getActivity()).move(4);
        });

        shareButton.setOnClickListener(view -> {
            // Without the permission this tap only shows the request (code 1); sharing happens on
            // a later tap made while the permission is granted.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {

                // The summary card replaces the content before capture, so the screenshot shows
                // the card.
                contentLayout.setVisibility(View.GONE);
                summaryCard.setVisibility(View.VISIBLE);
                ((KaleidoskopActivity)getActivity()).fadeIn(summaryCard);
                // The one-second wait matches fadeIn's duration, so capture comes after the card
                // has faded in; the null check skips sharing if the fragment was detached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Kaleidoskop_4.this.showShareOptions();
                    }
                }, 1000);
            }
        });

        // Reverses the share swap: hides the card and fades the content back in.
        summaryCard.setOnClickListener(view -> {
            summaryCard.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            ((KaleidoskopActivity)getActivity()).fadeIn(contentLayout);
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                contentLayout.setVisibility(View.VISIBLE);
                ((KaleidoskopActivity)getActivity()).fadeIn(contentLayout);
            }
        }, 500);

        return rootView;
    }

    /**
     * getRootView climbs from the share layout to the top of the view tree, so the whole window is
     * captured; createBitmap copies the cache so the image outlives disabling it.
     */
    private Bitmap getImage(){
        RelativeLayout shareConstraint = rootView.findViewById(R.id.relative_share);
        View v1 = shareConstraint.getRootView();
        v1.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        shareBitmap = b;
        return b;
    }

    private File savebitmap(String filename) {
        getImage();
        OutputStream outputStream = null;

        // Files go to a TokoCeria folder at the top of external storage; mkdirs leaves an existing
        // folder as it is.
        String path = Environment.getExternalStorageDirectory() + "/TokoCeria/";

        File dir = new File(path);
        dir.mkdirs();

        File toSave = new File(filename + ".png");
        if (toSave.exists()) {
            toSave.delete();
            toSave = new File(path, filename + ".png");
            Log.e("file exist", toSave + ",Bitmap= " + filename);
        }
        try {
            // Whatever the check above found, the output goes to filename.png inside that folder,
            // and FileOutputStream overwrites any earlier file of that name.
            toSave = new File(path, filename + ".png");
            outputStream = new FileOutputStream(toSave);
            // PNG is lossless, so the quality value 100 has no effect on the result.
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return toSave;
        } catch (Exception e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return toSave;
    }

    private void showShareOptions(){
        // Separator characters in the store name become underscores, so a name such as A/B gives
        // Kaleidoskop2020_A_B.png rather than a subfolder.
        File toSave = savebitmap("Kaleidoskop2020_" + ((KaleidoskopActivity)getActivity()).namaToko.replace(File.separatorChar, '_'));

        Uri uri = null;
        // Above API 23 the file is exposed through the app's FileProvider authority; older
        // versions pass a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(getActivity(), "org.lanvobex.kasirpintar.provider", toSave);
        } else {
            uri = Uri.fromFile(toSave);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        // Grants the receiving app access to the content URI; the text extra is sent along with
        // the image.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_TEXT, "Lihat Ceritaku bersama Toko Ceria");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share to ..."));
    }
}
