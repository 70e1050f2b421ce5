/*
 * Shows the host's transaction total and links the flow onward: Next goes to index 6 and Back to
 * index 2, each after starting a fade-out of the content.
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

public class Kaleidoskop_3 extends Fragment {

    public Button nextButton,backButton;
    public TextView totalTransaksiText;
    public RelativeLayout contentLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_kaleidoskop_3, container, false);

        nextButton = v.findViewById(R.id.btn_next);
        backButton = v.findViewById(R.id.btn_back);
        totalTransaksiText = v.findViewById(R.id.tv_total_transaksi);
        contentLayout = v.findViewById(R.id.relative_content);

        // Copied when the view is built, from the value set in the host's onCreate or its restored
        // state.
        totalTransaksiText.setText(String.valueOf(((KaleidoskopActivity)getActivity()).totalTransaksi));

        // Fade-in 500 ms later, skipped when the fragment no longer has an activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                contentLayout.setVisibility(View.VISIBLE);
                ((KaleidoskopActivity)getActivity()).fadeIn(contentLayout);
            }
        }, 500);

        // Index 6 is Kaleidoskop_4, the last page; index 5 is passed over.
        nextButton.setOnClickListener(view -> {
            ((KaleidoskopActivity)getActivity()).fadeOut(contentLayout);
            ((KaleidoskopActivity)getActivity()).move(6);
        });

        // Back to Kaleidoskop_2 at index 2.
        backButton.setOnClickListener(view -> {
            ((KaleidoskopActivity)getActivity()).fadeOut(contentLayout);
            ((KaleidoskopActivity)getActivity()).move(2);
        });

        return v;
    }
}
