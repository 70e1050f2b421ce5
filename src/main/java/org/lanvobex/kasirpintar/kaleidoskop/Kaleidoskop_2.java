/*
 * Shows the host's day count and fades its content in 500 ms after the view is built; Next jumps
 * to index 4 and Back to index 0, each after starting a fade-out.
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

public class Kaleidoskop_2 extends Fragment {

    public Button nextButton,backButton;
    public TextView totalHariText;
    public RelativeLayout contentLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_kaleidoskop_2, container, false);

        nextButton = v.findViewById(R.id.btn_next);
        backButton = v.findViewById(R.id.btn_back);
        totalHariText = v.findViewById(R.id.tv_total_hari);
        contentLayout = v.findViewById(R.id.relative_content);

        // The day count is copied once, when the view is built, so a value computed after that
        // reaches this text only when the view is built again.
        totalHariText.setText(String.valueOf(((KaleidoskopActivity)getActivity()).totalHari));

        // Delayed reveal; the null check covers detachment during the 500 ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                contentLayout.setVisibility(View.VISIBLE);
                ((KaleidoskopActivity)getActivity()).fadeIn(contentLayout);
            }
        }, 500);

        // Index 4 is Kaleidoskop_3, so index 3 is passed over.
        nextButton.setOnClickListener(view -> {
            ((KaleidoskopActivity)getActivity()).fadeOut(contentLayout);
            ((KaleidoskopActivity)getActivity()).move(4);
        });

        // Index 0 returns to Kaleidoskop_1.
        backButton.setOnClickListener(view -> {
            ((KaleidoskopActivity)getActivity()).fadeOut(contentLayout);
            ((KaleidoskopActivity)getActivity()).move(0);
        });

        return v;
    }
}
