package org.lanvobex.kasirpintar.kaleidoskop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.lanvobex.kasirpintar.R;

/**
 * Pause page in pager slot 5, between Kaleidoskop_3 and the next page. The buttons of
 * the other pages skip it.
 */
public class Kaleidoskop_3_1 extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kaleidoskop_jeda, container, false);
    }
}
