/*
 * Second page of the survey flow hosted by NPSActivity. The user ticks up to three complaint
 * checkboxes, may type an "other" complaint and a suggestion, and sends them. onCreateView binds
 * the views, runs checkState once, then attaches a validateCheckBox listener to every box. Each
 * listener keeps the shared checkedCount in step and re-runs checkState, which caps the selection
 * at three and shows the "other" text field. On send, validateInput decides whether the joined
 * complaint string and the optional suggestion are stored in the activity's dataNPS before
 * sendData is called.
 */
package org.lanvobex.kasirpintar.NPS;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CustomToast;

public class NPS_2 extends Fragment {

    public View rootView;
    public Button backButton, sendButton;
    public CheckBox csCheckBox, lainnyaCheckBox, saldoCheckBox, sinkronCheckBox, stokCheckBox, transaksiCheckBox;
    public EditText lainnyaEditText, saranEditText;
    /**
     * Number of boxes currently ticked. Only validateCheckBox changes it, and checkState and
     * validateInput read it. It starts at 0, so it matches only if every box starts unticked.
     */
    public int checkedCount = 0;

    public NPS_2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_nps_2, container, false);

        backButton = rootView.findViewById(R.id.btnBack);
        sendButton = rootView.findViewById(R.id.btnSend);

        csCheckBox = rootView.findViewById(R.id.cbCS);
        lainnyaCheckBox = rootView.findViewById(R.id.cbLainnya);
        saldoCheckBox = rootView.findViewById(R.id.cbSaldo);
        sinkronCheckBox = rootView.findViewById(R.id.cbSinkron);
        stokCheckBox = rootView.findViewById(R.id.cbStok);
        transaksiCheckBox = rootView.findViewById(R.id.cbTransaksi);

        lainnyaEditText = rootView.findViewById(R.id.edtLainnya);
        saranEditText = rootView.findViewById(R.id.edtSaran);

        // Runs before any listener is attached, so the field's visibility and the boxes' enabled
        // states start out matching unticked boxes.
        checkState();

        lainnyaCheckBox.setOnCheckedChangeListener(new validateCheckBox());

        csCheckBox.setOnCheckedChangeListener(new validateCheckBox());

        saldoCheckBox.setOnCheckedChangeListener(new validateCheckBox());

        sinkronCheckBox.setOnCheckedChangeListener(new validateCheckBox());

        stokCheckBox.setOnCheckedChangeListener(new validateCheckBox());

        transaksiCheckBox.setOnCheckedChangeListener(new validateCheckBox());

        // The host activity must be an NPSActivity, or the cast fails.
        backButton.setOnClickListener((View view) -> {
            ((NPSActivity)getActivity()).move(0);
        });

        sendButton.setOnClickListener((View view) -> {
            if (validateInput()) {
                // Complaints are joined in a fixed order, and every entry after the stock one gets
                // a "~" in front. For example, ticking stock and saldo gives "Data Stok tidak
                // sesuai~Saldo tidak masuk".
                String data = "";
                if (stokCheckBox.isChecked())
                    data += "Data Stok tidak sesuai";

                if (sinkronCheckBox.isChecked())
                    data += "~Laporan Penjualan tidak sinkron";

                if(saldoCheckBox.isChecked())
                    data += "~Saldo tidak masuk";

                if (csCheckBox.isChecked())
                    data += "~CS susah dihubungi";

                if (transaksiCheckBox.isChecked())
                    data += "~Transaksi sering gagal";

                // The free-text complaint is appended as typed, without trimming. validateInput
                // has already rejected a blank one.
                if (lainnyaCheckBox.isChecked())
                    data += "~" + lainnyaEditText.getText().toString();

                ((NPSActivity) getActivity()).dataNPS.setKeluhan(data);

                // The suggestion is optional. It is stored only when it is non-blank after
                // trimming, but it is stored untrimmed.
                if (!saranEditText.getText().toString().trim().equals(""))
                    ((NPSActivity) getActivity()).dataNPS.setSaran(saranEditText.getText().toString());

                ((NPSActivity) getActivity()).sendData();
            } else new CustomToast().warning(getActivity(), "Mohon Lengkapi Inputan", 48);
        });

        return rootView;
    }

    /**
     * Each checkbox gets its own instance, and all of them share the fragment's checkedCount. The
     * count rises by one on each tick and falls by one on each untick.
     */
    public class validateCheckBox implements CompoundButton.OnCheckedChangeListener {
        private validateCheckBox() {}

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            checkedCount = b ? checkedCount + 1 : checkedCount - 1;
            checkState();
        }
    }

    /**
     * The other-complaint field is shown only while its box is ticked. When exactly three boxes
     * are ticked, every unticked box is disabled so a fourth can't be chosen. Any other count
     * re-enables all six boxes; for example, unticking one of three drops the count to 2 and
     * unlocks the rest.
     */
    private void checkState() {
        if (lainnyaCheckBox.isChecked()) {
            lainnyaEditText.setVisibility(View.VISIBLE);
        } else lainnyaEditText.setVisibility(View.GONE);

        if (checkedCount == 3) {

            if (!csCheckBox.isChecked()) csCheckBox.setEnabled(false);

            if (!lainnyaCheckBox.isChecked()) lainnyaCheckBox.setEnabled(false);

            if (!saldoCheckBox.isChecked()) saldoCheckBox.setEnabled(false);

            if (!sinkronCheckBox.isChecked()) sinkronCheckBox.setEnabled(false);

            if (!stokCheckBox.isChecked()) stokCheckBox.setEnabled(false);

            if (!transaksiCheckBox.isChecked()) transaksiCheckBox.setEnabled(false);

        } else {
            csCheckBox.setEnabled(true);
            lainnyaCheckBox.setEnabled(true);
            saldoCheckBox.setEnabled(true);
            sinkronCheckBox.setEnabled(true);
            stokCheckBox.setEnabled(true);
            transaksiCheckBox.setEnabled(true);
        }
    }

    /**
     * Fails when nothing is ticked, or when the other box is ticked but its text is empty or only
     * whitespace.
     */
    private boolean validateInput() {
        boolean result = true;

        if (checkedCount == 0) result = false;

        if (lainnyaCheckBox.isChecked() && lainnyaEditText.getText().toString().trim().length() == 0)
            result = false;

        return result;
    }
}
