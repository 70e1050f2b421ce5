/*
 * Collects the first survey answers into the activity's dataNPS and chooses the next page. The
 * name is prefilled from the stored username, and the birth date comes only from a date picker. A
 * score counts as chosen only once the seek bar has moved or been touched. Nothing is stored until
 * every input passes the check on Next.
 */
package org.lanvobex.kasirpintar.NPS;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CustomToast;

import java.util.Calendar;
import java.util.Locale;

/**
 * First survey step: name, gender, birth date and the 0-10 recommendation score. A score of 6 or
 * less goes on to the complaints page (1), a higher one to the review page (2).
 */
public class NPS_1 extends Fragment {

    public View rootView;
    public EditText namaEditText, tglLahirEditText;
    public RadioGroup genderGroup;
    public SeekBar scoreSeekBar;
    public TextView scoreText;
    public Button nextButton;
    /**
     * Stays false until the seek bar reports a change or a release. A score left at the bar's
     * starting value is refused until the bar is touched.
     */
    public boolean scoreDipilih = false;

    public NPS_1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_nps_1, container, false);

        namaEditText = rootView.findViewById(R.id.edtNama);
        tglLahirEditText = rootView.findViewById(R.id.edtTglLahir);
        genderGroup = rootView.findViewById(R.id.rgGender);
        scoreSeekBar = rootView.findViewById(R.id.sbScore);
        scoreText = rootView.findViewById(R.id.tvScore);
        nextButton = rootView.findViewById(R.id.btnNext);

        SharedPreferences prefs = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        namaEditText.setText(prefs.getString("username", ""));

        tglLahirEditText.setOnClickListener(v -> pilihTanggal());

        scoreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                scoreDipilih = true;
                scoreText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scoreDipilih = true;
                scoreText.setText(String.valueOf(seekBar.getProgress()));
            }
        });

        nextButton.setOnClickListener(v -> {
            String nama = namaEditText.getText().toString().trim();
            String tglLahir = tglLahirEditText.getText().toString().trim();
            // RadioGroup returns -1 when no button is checked.
            int gender = genderGroup.getCheckedRadioButtonId();
            // Name and date are trimmed first, so text made only of blanks counts as empty.
            if (nama.equals("") || tglLahir.equals("") || gender == -1 || !scoreDipilih) {
                // 48 is the value of Gravity.TOP, the position the activity's toasts also use.
                new CustomToast().warning(getActivity(), "Mohon Lengkapi Inputan", 48);
                return;
            }
            NPSActivity activity = (NPSActivity) getActivity();
            activity.dataNPS.setNama(nama);
            // Any checked id other than rbPerempuan is stored as Laki-laki.
            activity.dataNPS.setGender(gender == R.id.rbPerempuan ? "Perempuan" : "Laki-laki");
            activity.dataNPS.setTgl_lahir(tglLahir);
            activity.dataNPS.setScore(scoreSeekBar.getProgress());
            // For example, a score of 6 goes to page 1, while 7 goes to page 2.
            activity.move(scoreSeekBar.getProgress() <= 6 ? 1 : 2);
        });

        return rootView;
    }

    private void pilihTanggal() {
        Calendar c = Calendar.getInstance();
        // The picker opens on today's day and month, 25 years back, rather than on today.
        c.add(Calendar.YEAR, -25);
        // DatePickerDialog months run 0 to 11, hence month + 1, so month index 4 with day 7 gives
        // -05-07. Locale.US keeps the digits ASCII.
        new DatePickerDialog(getActivity(), (view, year, month, day) ->
                tglLahirEditText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
