/*
 * First page of the pager: shows the host's store name followed by a comma, reveals its content
 * with a fade after a short delay, and on Next fades out and jumps to page index 2.
 */
package org.lanvobex.kasirpintar.kaleidoskop;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.lanvobex.kasirpintar.R;

public class Kaleidoskop_1 extends Fragment {

    public Button nextButton;
    public TextView namaTokoText;
    public RelativeLayout contentLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_kaleidoskop_1, container, false);

        nextButton = v.findViewById(R.id.btn_next);
        namaTokoText = v.findViewById(R.id.tv_nama_toko);
        contentLayout = v.findViewById(R.id.relative_content);
        // Posted 500 ms later; the activity check skips the reveal if the fragment was detached
        // during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                contentLayout.setVisibility(View.VISIBLE);
                ((KaleidoskopActivity)getActivity()).fadeIn(contentLayout);
            }
        }, 500);
        namaTokoText.setText(((KaleidoskopActivity)getActivity()).namaToko + ",");

        // Index 2 is Kaleidoskop_2 in the host's page order, so index 1 is passed over.
        nextButton.setOnClickListener(view -> {
            ((KaleidoskopActivity)getActivity()).fadeOut(contentLayout);
            ((KaleidoskopActivity)getActivity()).move(2);
        });

        return v;
    }
}
