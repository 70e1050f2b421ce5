package org.lanvobex.kasirpintar.transaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.transaction.activity.Invoice;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

import tourguide.tourguide.TourGuide;

/**
 * Transaction screen fragment. It handles back presses from MainActivity and click events. The
 * cart itself lives in MainActivity.transaksiBarang and is shared through the activity.
 */
public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {

    public View rootView;
    public RelativeLayout bayarLayout;
    public TourGuide tourGuide;
    public CheckBox checkBoxPajak;
    public TextView labelKategori;
    public int indexAktif = 0;
    // nominal typed on the payment keypad
    public String bayar = "0";
    /**
     * Either "tunai" or "kredit", depending on the checkbox in the payment panel.
     */
    public String jenisPembayaran = "tunai";
    /**
     * Filled only for credit payments and cleared whenever cash is selected again.
     */
    public String jatuhTempo = "";
    /**
     * Recomputed every time the payment panel opens. It holds the discount in currency, not a
     * percentage.
     */
    public double diskonTotal = 0.0;
    public double nilaiPajak = 0.0;
    public String statusDiskon = "persen";
    public ArrayList<DataStruk> listDataStruk = new ArrayList<>();

    //DIALOG BAYAR
    private void tampilDialogBayar() {


        // Opens the payment panel. It works out discount, tax and total from the cart, stores the
        // total in MainActivity.total_struk and wires the keypad. Failures of tour cleanup are
        // only logged so that the panel still opens.
        try {
            if (tourGuide != null) tourGuide.cleanUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //BEFORE CHECKOUT PAYMENT
        LinearLayout pembayaran = (LinearLayout) rootView.findViewById(R.id.total_pembayaran);
        //showing layout
        pembayaran.setVisibility(View.VISIBLE);

        showTransaksiBarang(false, 0);

        //Setting up animation
        TranslateAnimation anim = new TranslateAnimation(1000, 0, 0, 0);
        anim.setStartOffset(0);
        anim.setDuration(200);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {


            }

            // The previous layout is hidden only once the slide has finished. The step 4 tour hint
            // then quotes the total cut to a whole number by the int cast.
            public void onAnimationEnd(Animation animation) {
                //after animation final position
                bayarLayout.setVisibility(View.INVISIBLE);

//                 LEVEL 4 TRANSAKSI
                try {
                    Spot.Spot(getActivity(), labelKategori, "langkah_empat_transaksi", (getActivity().getResources().getString(R.string.langkah) + " 4"),
                            getActivity().getString(R.string.masukkan_total_yang) + " " + (int) hitungTotalBayar(Transaksi.this));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //adding animation to the LinearLayout
        pembayaran.setAnimation(anim);

        LinearLayout pressedPembayaran = (LinearLayout) rootView.findViewById(R.id.kembali_pembayaran);

        pressedPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bayarLayout.setVisibility(View.VISIBLE);
                final LinearLayout Pembayarans = (LinearLayout) rootView.findViewById(R.id.total_pembayaran);
                TranslateAnimation anims = new TranslateAnimation(0, 1000, 0, 0);
                anims.setStartOffset(0);
                anims.setDuration(200);
                anims.setFillAfter(false);
                anims.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Pembayarans.setVisibility(View.INVISIBLE);
                        // Going back from the payment panel resets the amount to an empty string,
                        // unlike Cancel, which resets it to "0".
                        bayar = "";
                        checkBayar(Transaksi.this);
                        labelKategori.setText("");
                        LinearLayout lin1 = (LinearLayout) rootView.findViewById(R.id.btnProses);
                        lin1.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                //adding animation to the LinearLayout
                Pembayarans.setVisibility(View.INVISIBLE);
                Pembayarans.setAnimation(anims);

            }
        });

        // Adds up the sub totals of every item in the activity's cart. An empty cart gives 0.
        double total_tagihan = 0;
        for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
            total_tagihan += ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_total();
        }

        //Kalkulasi Diskon Generate
        double _nilai_diskon;
        // Only the value "rupiah" means a fixed nominal discount. Any other value is treated as a
        // percentage.
        if (((MainActivity) getActivity()).status_diskon_general.equals("rupiah")) {
            _nilai_diskon = ((MainActivity) getActivity()).nilai_diskon;
        } else {
            // A percentage discount is taken from the bill before tax. For example, 10 on a 50,000
            // bill gives 5,000.
            _nilai_diskon = (((MainActivity) getActivity()).diskon * total_tagihan) / 100;
        }

        //CEK STATUS DIALOG KEYPAD DI SETTING
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        // The flag defaults to true and is set to false as soon as the hint is shown, so the
        // keypad hint appears only on the first payment screen.
        if (sharedPreferences.getBoolean("papan_ketik", true)) {
            final LinearLayout hint_papan_angka = (LinearLayout) rootView.findViewById(R.id.hint_papan_angka);
            hint_papan_angka.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("papan_ketik", false);
            editor.apply();
            ImageView imageView = (ImageView) rootView.findViewById(R.id.cancel_papan_ketik);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hint_papan_angka.setVisibility(View.GONE);
                }
            });
        }

        diskonTotal = _nilai_diskon;
        // Tax applies to the amount left after the discount. With the 5,000 discount above and a
        // tax of 10, it is (50,000 − 5,000) × 10 / 100 = 4,500, so the payable total is 49,500.
        nilaiPajak = ((total_tagihan - diskonTotal) * ((MainActivity) getActivity()).pajak) / 100;
        double total_bayar = total_tagihan - diskonTotal + nilaiPajak;

        TextView textView = (TextView) rootView.findViewById(R.id.tunai_bayar);
        textView.setText("Total : " + CurrencyFormater.cur(getActivity(), total_bayar));

        // The hint shows a formatted zero while nothing has been typed.
        labelKategori.setHint(CurrencyFormater.cur(getActivity(), 0.0));

        ((MainActivity) getActivity()).total_struk = total_bayar;


        //NUMBER BUTTON

        LinearLayout btnTujuh = (LinearLayout) rootView.findViewById(R.id.tujuh);
        btnTujuh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Digits are appended to the string and the whole string is parsed again. For
                // example, "0" plus "7" gives "07", which parses as 7.0.
                bayar += "7";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });

        LinearLayout btnDelapan = (LinearLayout) rootView.findViewById(R.id.delapan);
        btnDelapan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "8";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });

        LinearLayout btnSembilan = (LinearLayout) rootView.findViewById(R.id.sembilan);
        btnSembilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "9";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));
            }
        });

        LinearLayout btnEmpat = (LinearLayout) rootView.findViewById(R.id.empat);
        btnEmpat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "4";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });

        LinearLayout btnlima = (LinearLayout) rootView.findViewById(R.id.lima);
        btnlima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "5";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));
            }
        });
        LinearLayout btnEnam = (LinearLayout) rootView.findViewById(R.id.enam);
        btnEnam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "6";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnSatu = (LinearLayout) rootView.findViewById(R.id.satu);
        btnSatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "1";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));


            }
        });
        LinearLayout btnDua = (LinearLayout) rootView.findViewById(R.id.dua);
        btnDua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "2";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnTiga = (LinearLayout) rootView.findViewById(R.id.tiga);
        btnTiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "3";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnCancel = (LinearLayout) rootView.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel resets the amount to "0" and clears the label so that the zero hint shows
                // again.
                bayar = "0";
                checkBayar(Transaksi.this);
                labelKategori.setText("");

            }
        });
        LinearLayout btnNol = (LinearLayout) rootView.findViewById(R.id.nol);
        btnNol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "0";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnTitik = (LinearLayout) rootView.findViewById(R.id.titik);
        btnTitik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second decimal point is ignored. Here the label is updated before checkBayar
                // runs, and the parse is wrapped because it may throw.
                if (!bayar.contains("."))
                    bayar += ".";
                try {
                    labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                checkBayar(Transaksi.this);

            }
        });
        LinearLayout btnNoltiga = (LinearLayout) rootView.findViewById(R.id.nol_tiga);
        btnNoltiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends three zeros at once, so "5" becomes "5000".
                bayar += "000";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnHapusAngka = (LinearLayout) rootView.findViewById(R.id.hapus_angka);
        btnHapusAngka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the last character but never the only one, so "12" becomes "1" while "1"
                // stays "1".
                if (bayar.length() > 1)
                    bayar = bayar.substring(0, bayar.length() - 1);
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));
            }
        });

        LinearLayout tampilPapanUang = (LinearLayout) rootView.findViewById(R.id.tampil_papan_uang);
        tampilPapanUang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialogCustom alertDialogCustom = new AlertDialogCustom(getActivity());
                alertDialogCustom.dialogUpgradePro("uang_cepat_transaksi");

            }
        });


        LinearLayout pressedProses = (LinearLayout) rootView.findViewById(R.id.btnProses);
        checkBoxPajak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box switches to credit and opens the Invoice screen for result code
                // 100. It passes customer id 0 when no customer is selected.
                if (isChecked) {
                    jenisPembayaran = "kredit";

                    Intent intent = new Intent(getActivity().getBaseContext(), Invoice.class);
                    intent.putExtra("id_pelanggan", (((MainActivity) getActivity()).data_pelanggan != null ? ((MainActivity) getActivity()).data_pelanggan.getId() : 0));
                    intent.putExtra("jatuh_tempo", (!jatuhTempo.equals("") ? jatuhTempo : ""));
                    intent.putExtra("invoice", true);
                    startActivityForResult(intent, 100);
                } else {
                    // Unticking goes back to cash and drops any due date chosen earlier.
                    jenisPembayaran = "tunai";
                    jatuhTempo = "";
                }

                // The amount is checked again after every change of payment type.
                checkBayar(Transaksi.this);
            }
        });

        pressedProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SharedPreferences preferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    // The tour is torn down when the value stored under this key is "false" or
                    // missing. Any exception, such as no tour existing, is only logged.
                    if (preferences.getString("false", "false").equals("false")) {
                        tourGuide.cleanUp();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The transaction is built only when checkBayar accepts the amount, and indexAktif
                // moves to 3 before building.
                if (checkBayar(Transaksi.this)) {

                    indexAktif = 3;

                    try {
                        SharedPreferences preferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        if (preferences.getString("false", "false").equals("false")) {
                            tourGuide.cleanUp();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    buildDataTransaksi(Transaksi.this);


                }
            }
        });
    }


    //REQUEST TAMBAH DATA BARANG MANUAL
    private void tampilDialogTambahTransaksi() {
        // Dialog for adding an item that is not in the catalogue, typed in by hand with a
        // quantity, a sale price and an optional purchase price.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tambah_barang_lainnya, null);

        final EditText jumlahBarang = (EditText) dialogView.findViewById(R.id.jumlahBarang);
        final EditText namaBarang = (EditText) dialogView.findViewById(R.id.editNamaBarang);
        final EditText kodeBarang = (EditText) dialogView.findViewById(R.id.editKodeBarang);
        final EditText hargaJual = (EditText) dialogView.findViewById(R.id.editHargaJual);
        final EditText hargaBeli = (EditText) dialogView.findViewById(R.id.editHargaBeli);

        namaBarang.addTextChangedListener(new ValidatorTextWatcher(namaBarang, 2, 80));
        kodeBarang.addTextChangedListener(new ValidatorTextWatcher(kodeBarang, 3, 20));
        hargaJual.addTextChangedListener(new ValidatorTextWatcher(hargaJual, 1, 15, 2));
        hargaBeli.addTextChangedListener(new ValidatorTextWatcher(hargaBeli, 1, 15, 2));


        // The quantity starts at 1.
        jumlahBarang.setText(String.valueOf(1));
        jumlahBarang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posted so that the keyboard request runs after the focus change has been
                // handled. It fires on both gaining and losing focus.
                jumlahBarang.post(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(jumlahBarang, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        final LinearLayout tambah_barang = (LinearLayout) dialogView.findViewById(R.id.tambah_barang);
        final LinearLayout kurang_barang = (LinearLayout) dialogView.findViewById(R.id.kurang_barang);

        tambah_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int barang = Integer.parseInt(jumlahBarang.getText().toString()) + 1;
                jumlahBarang.setText(String.valueOf(barang));
            }
        });

        kurang_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int barang = Integer.parseInt(jumlahBarang.getText().toString());
                // The quantity never goes below 1.
                if (barang >= 2) {
                    jumlahBarang.setText(String.valueOf(barang - 1));
                }
            }
        });


        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        Button lanjut = (Button) dialogView.findViewById(R.id.lanjut);
        Button batal = (Button) dialogView.findViewById(R.id.batal);

        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read as a double to match the DataStruk field.
                double jumlah_barang = Double.parseDouble(jumlahBarang.getText().toString());

                // Only the name and the sale price are required. The code may be empty, and the
                // purchase price falls back to 0 when it cannot be parsed.
                if (namaBarang.getText().toString().trim().equals("") || hargaJual.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.transaksi_nama_barang_tidak), Toast.LENGTH_SHORT).show();
                } else {

                    double harga_beli = 0;
                    try {
                        harga_beli = Double.parseDouble(hargaBeli.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The keyboard is hidden using the clicked view's window token before the
                    // dialog closes.
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    dialog.cancel();

                    // Rounded to 2 decimals to remove floating noise. For example, 1.10 × 3 gives
                    // 3.3 instead of 3.3000000000000003.
                    double sub_total = round((Double.parseDouble(hargaJual.getText().toString()) * jumlah_barang), 2);
                    ((MainActivity) getActivity()).data_struk = new DataStruk(
                            0, namaBarang.getText().toString().trim(), kodeBarang.getText().toString().trim(), jumlah_barang,
                            Double.parseDouble(hargaJual.getText().toString()), harga_beli, "persen", (float) 0, 0, sub_total, sub_total, "", true, 1,
                            "", "tambahan", ""
                    );
                    ((MainActivity) getActivity()).transaksiBarang.add(((MainActivity) getActivity()).data_struk);
                    // The item list is redrawn first, and then the margin is recalculated for the
                    // new cart.
                    showTransaksiBarang(false, 0);
                    refreshMarginAkhir(Transaksi.this);
                }
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                dialog.cancel();
            }
        });


        dialog.setView(dialogView);
        dialog.show();
    }



}
