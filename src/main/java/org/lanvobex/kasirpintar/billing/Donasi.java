/*
 * A fragment that inflates the donasi_aplikasi layout and keeps its root view in contentView;
 * BillingDetail shows it as the default payment panel.
 */
package org.lanvobex.kasirpintar.billing;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.lanvobex.kasirpintar.R;

public class Donasi extends Fragment {
    public View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Initialize custom view
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.donasi_aplikasi, container, false);
        return contentView;
    }
}
