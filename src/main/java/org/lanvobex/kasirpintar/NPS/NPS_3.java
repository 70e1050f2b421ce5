/*
 * Survey page hosted by NPSActivity that collects a required review and an optional suggestion. It
 * stores them in the activity's dataNPS and then calls sendData. The back button calls the
 * activity's move(0).
 */
package org.lanvobex.kasirpintar.NPS;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CustomToast;

public class NPS_3 extends Fragment {

    public View rootView;
    public Button backButton, sendButton;
    public EditText ulasanEditText, saranEditText;

    public NPS_3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_nps_3, container, false);

        backButton = rootView.findViewById(R.id.btnBack);
        sendButton = rootView.findViewById(R.id.btnSend);

        ulasanEditText = rootView.findViewById(R.id.edtUpdate);
        saranEditText = rootView.findViewById(R.id.edtSaran);

        backButton.setOnClickListener((View view) -> {
            ((NPSActivity)getActivity()).move(0);
        });

        sendButton.setOnClickListener((View view) -> {
            // A blank or whitespace-only review blocks sending and shows a warning toast.
            // Otherwise the review is stored exactly as typed.
            if (ulasanEditText.getText().toString().trim().equals("")) new CustomToast().warning(getActivity(), "Mohon Lengkapi Inputan", 48);
            else {
                ((NPSActivity) getActivity()).dataNPS.setUlasan(ulasanEditText.getText().toString());

                // The suggestion stays optional. When it is blank, setSaran is not called, so
                // dataNPS keeps whatever suggestion it already had.
                if (!saranEditText.getText().toString().trim().equals("")) ((NPSActivity) getActivity()).dataNPS.setSaran(saranEditText.getText().toString());

                ((NPSActivity) getActivity()).sendData();
            }
        });

        return rootView;
    }

}
