/*
 * Fragment that AppTour shows at step 5. Its OK label asks the host activity to open the
 * item-database tutorial and then hides its own explanation panel.
 */
package org.lanvobex.kasirpintar.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.lanvobex.kasirpintar.R;

public class DatabaseTutorial extends Fragment {

    public View rootView;
    public TextView okManajemen;
    public RelativeLayout  layoutManajemen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_database_tutorial, container, false);
        okManajemen =(TextView)rootView.findViewById(R.id.tvManajemenOK);
        layoutManajemen = (RelativeLayout) rootView.findViewById(R.id.relativeManajemen);

        // The cast requires the host activity to be AppTour; any other host throws
        // ClassCastException on click.
        okManajemen.setOnClickListener((View v) ->{
            ((AppTour)getActivity()).intentTambahBarang();
            layoutManajemen.setVisibility(View.GONE);
        });
        return  rootView;
    }

}
