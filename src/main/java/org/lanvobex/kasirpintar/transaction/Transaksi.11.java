package org.lanvobex.kasirpintar.transaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.transaction.activity.AddOn;
import org.lanvobex.kasirpintar.transaction.activity.CatatanTransaksi;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {
    public ArrayList<DataStruk> addOnList = new ArrayList<>();
    public String discountType = "persen";
    public LinearLayout tagContainer;

    public ArrayList<DataBarang> barangList = new ArrayList<>();

    public RetrofitClient retrofitClient;

    public String storeFolder;
    public EditText inputField;

    private void tampilDialogTransaksiPertama(final View view, final int position, final String chosePrice) {
        final ModelBarang modelBarang = new ModelBarang(getActivity());

        double jumlahBarang = 0;

        try {
            TextView TvBanyakBarang = view.findViewById(R.id.jumlah_transaksi);
            // Grouping commas are removed before parsing. On failure jumlahBarang stays 0.
            jumlahBarang = Double.parseDouble(TvBanyakBarang.getText().toString().replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }


        ((MainActivity)getActivity()).stok_barang = modelBarang.findStokBarang(((MainActivity)getActivity()).id_barang_global);
        DataBarang dataBarang = modelBarang.findByIdBarang(((MainActivity)getActivity()).id_barang_global);
        modelBarang.findHargaBarang(((MainActivity)getActivity()).id_barang_global);
        double hargaDasar = dataBarang.getHarga_beli();

        LayoutInflater inflaterUbahJumlah = LayoutInflater.from(getActivity());
        final View vUbahJumlah = inflaterUbahJumlah.inflate(R.layout.dialog_jumlah_transaksi, null);

        CheckBox cbUbahHarga = vUbahJumlah.findViewById(R.id.checkBox2);
        final CheckBox cbUbahDiskon = vUbahJumlah.findViewById(R.id.checkBox3);
        CheckBox cbTambahCatatan = vUbahJumlah.findViewById(R.id.checkBox4);
        final EditText etJumlahBarang = vUbahJumlah.findViewById(R.id.jumlahBarang);
        final TextView tvNamaBarang = vUbahJumlah.findViewById(R.id.nama_barang);
        final TextView tvJumlahStok = vUbahJumlah.findViewById(R.id.jumlah_stok_habis);
        final TextView tvHargaJual = vUbahJumlah.findViewById(R.id.txtHargaJual);
        final TextView tvKodeBarang = vUbahJumlah.findViewById(R.id.txtKodeBarang);
        final EditText etUbahHarga = vUbahJumlah.findViewById(R.id.ubah_harga);
        final EditText etCatatan = vUbahJumlah.findViewById(R.id.tambah_catatan);
        // The note field is kept on the fragment so it can be reached outside this dialog.
        this.inputField = etCatatan;
        final LinearLayout LinCatatan = vUbahJumlah.findViewById(R.id.more_catatan);
        LinCatatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CatatanTransaksi.class);
                startActivityForResult(intent, 6000);
            }
        });

        LinearLayout linearLayout = vUbahJumlah.findViewById(R.id.add_on);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tagContainer is set before AddOn starts, so it refers to this dialog's tag area.
                tagContainer = vUbahJumlah.findViewById(R.id.tag);

                Intent intent = new Intent(getActivity(), AddOn.class);
                startActivityForResult(intent, 5000);
            }
        });

        //menambahkan gambar stok barang//
        ImageView imageView = vUbahJumlah.findViewById(R.id.gambar);

        // A missing or unreadable image only leaves the view empty and does not stop the dialog.
        try {
            Glide.with(this.getActivity())
                    .load(Environment.getExternalStorageDirectory()+"/KasirPintar/"+storeFolder+"/Barang/Gambar/"+ dataBarang.getKode_barang() +".png")
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvNamaBarang.setText(dataBarang.getNama_barang());
        tvKodeBarang.setText(dataBarang.getKode_barang());

        // An empty value or "[]" means there are no tier prices, so one selling price is shown.
        // Otherwise the price depends on the chosen tier.
        if (dataBarang.getData_grosir().equals("") || dataBarang.getData_grosir().equals("[]")) {
            String hargaJual = CurrencyFormater.cur(getActivity(), dataBarang.getHarga_jual());
            tvHargaJual.setText(hargaJual);
        } else {
            tvHargaJual.setText("Tipe harga");
        }


        SharedPreferences sharedPreferencesStokGroup = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        boolean status = sharedPreferencesStokGroup.getBoolean("stok", true);

        if (status) {
            tvJumlahStok.setText(CurrencyFormater.curNumber(getActivity(), ((MainActivity)getActivity()).stok_barang) + " item");
        } else {
            ((MainActivity)getActivity()).stok_barang = 900000;
            tvJumlahStok.setVisibility(View.GONE);
        }

        // An item with is_stok == 1 is never limited by stock, whatever the "stok" preference
        // says.
        if (dataBarang.getIs_stok() == 1) {
            ((MainActivity)getActivity()).stok_barang = 900000;
            tvJumlahStok.setVisibility(View.GONE);
        }

        final LinearLayout LinUbahDiskon = vUbahJumlah.findViewById(R.id.lin_ubah_diskon);
        final EditText etUbahDiskon = vUbahJumlah.findViewById(R.id.ubah_diskon);

        cbUbahDiskon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ((MainActivity)getActivity()).ubah_diskon = true;
                    LinUbahDiskon.setVisibility(View.VISIBLE);
                    // The field is prefilled with the item's default discount.
                    etUbahDiskon.setText(String.valueOf(dataBarang.getDiskon()));
                } else {
                    ((MainActivity)getActivity()).ubah_diskon = false;
                    etUbahDiskon.setText("");
                    LinUbahDiskon.setVisibility(View.GONE);
                }
            }
        });


        // discountType is a fragment field that outlives each dialog, so it is reset to percent
        // whenever a dialog opens.
        discountType = "persen";
        RadioGroup rgTipeDiskon = vUbahJumlah.findViewById(R.id.rgTask);
        rgTipeDiskon.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.persen:
                        discountType = "persen";
                        break;

                    case R.id.rupiah:
                        discountType = "rupiah";
                        break;
                }
            }
        });

        cbUbahHarga.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ((MainActivity)getActivity()).ubah_harga = true;
                    etUbahHarga.setVisibility(View.VISIBLE);
                    etUbahHarga.setText("" + dataBarang.getHarga_jual());
                } else {
                    ((MainActivity)getActivity()).ubah_harga = false;
                    etUbahHarga.setText("");
                    etUbahHarga.setVisibility(View.GONE);
                }
            }
        });

        cbTambahCatatan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LinCatatan.setVisibility(b ? View.VISIBLE : View.GONE);
                etCatatan.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });


        // A row with no count, or a count that cannot be parsed, opens the dialog at quantity 1.
        if(jumlahBarang <= 0){
            etJumlahBarang.setText(String.valueOf(1));
        }else{
            // Commas are stripped so Double.parseDouble in the click handlers can read the text
            // back.
            etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), jumlahBarang).replace(",",""));
        }


        LinearLayout LinearLayoutTambahBarang = vUbahJumlah.findViewById(R.id.tambah_barang);
        LinearLayout LinearLayoutKurangBarang = vUbahJumlah.findViewById(R.id.kurang_barang);

        LinearLayoutTambahBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double banyakBarang = Double.parseDouble(etJumlahBarang.getText().toString());
                // The preference is read at click time, so a change made while the dialog is open
                // is honoured.
                if (!sharedPreferencesStokGroup.getBoolean("stok", true)) {
                    etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), banyakBarang + 1).replace(",",""));
                } else {
                    if ((banyakBarang + 1) <= ((MainActivity)getActivity()).stok_barang) {
                        etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), banyakBarang + 1).replace(",",""));
                    } else {
                        etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), banyakBarang).replace(",",""));
                    }
                }
            }
        });

        LinearLayoutKurangBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double banyakBarang = Double.parseDouble(etJumlahBarang.getText().toString());
                // The quantity is decremented only from 1 or more, so the minus button never
                // produces a negative value.
                if (banyakBarang >= 1) {
                    etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), banyakBarang - 1).replace(",",""));
                }
            }
        });

        final AlertDialog dUbahJumlah = new AlertDialog.Builder(getActivity()).create();

        Button btnHapus = vUbahJumlah.findViewById(R.id.hapus);
        btnHapus.setText(getResources().getString(R.string.cancel_button));
        btnHapus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dUbahJumlah.cancel();
            }
        });

        // This is an effectively final copy for the save listener.
        double finalHargaDasar = hargaDasar;
        Button btnIsi = vUbahJumlah.findViewById(R.id.lanjut);
        btnIsi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Empty input is replaced with 0 and the save is stopped, so the user must press
                // again to save a zero quantity.
                if (etJumlahBarang.getText().toString().trim().equals("")) {
                    etJumlahBarang.setText("0");
                    return;
                }

                double inputJumlahBarang = Double.parseDouble(etJumlahBarang.getText().toString().trim());

                // Too much quantity is clamped to the stock ceiling and the save is stopped, so
                // the user sees the new value before saving.
                if (inputJumlahBarang > ((MainActivity)getActivity()).stok_barang) {
                    etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), ((MainActivity)getActivity()).stok_barang).replace(",",""));
                    new CustomToast().danger(getActivity(),"Jumlah melebihi stok",Gravity.TOP);
                    return;
                }

                double hargaJual = 0;
                float discount = 0;
                double textDiscount = 0;
                double hargaTotal = 0;
                double grossProfit = 0;

                if (((MainActivity)getActivity()).ubah_harga) {
                    if (etUbahHarga.getText().toString().equals("")) {
                        new CustomToast().danger(getActivity(),"Input harga sementara kosong",Gravity.TOP);
                        return;
                    }

                    SharedPreferences sharedPreferenceRole = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);
                    SharedPreferences sharedPreferencesLogin = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    String idRole = sharedPreferencesLogin.getString("id_role_other", "0");

                    // The below-cost lock applies only when the preference is 1 (the default) and
                    // the login role id is not "0". The floor is hargaDasar, the purchase price.
                    if (sharedPreferenceRole.getInt("kunci_jual_barang_di_bawah_harga_dasar", 1) == 1) {
                        if (!idRole.equals("0")) {
                            if (Double.parseDouble(etUbahHarga.getText().toString()) < finalHargaDasar) {
                                new AlertDialogCustom(getActivity()).simple("PERINGATAN", "Harga jual harus lebih besar dari harga dasar", R.drawable.error, null);
                                return;
                            }
                        }
                    }
                    // ubah_harga is reset after use, so the next dialog starts from the computed
                    // price unless the box is ticked again.
                    hargaJual = Double.parseDouble(etUbahHarga.getText().toString());
                    ((MainActivity)getActivity()).ubah_harga = false;
                } else {
                    hargaJual = runHargaJual(Transaksi.this, inputJumlahBarang,  chosePrice,  dataBarang.getHarga_jual());
                }


                // The item's own discount is used only when the "diskon" preference is on, which
                // is the default.
                float defaultDiscount = sharedPreferencesStokGroup.getBoolean("diskon", true) ? dataBarang.getDiskon() : 0;

                if (((MainActivity)getActivity()).ubah_diskon) {
                    etUbahDiskon.getText().toString().equals("");

                    if (discountType.equals("persen")) {
                        try {
                            discount = Float.parseFloat(etUbahDiskon.getText().toString());
                            // textDiscount is per unit here. For example, 10 percent of 20000 is
                            // 2000. If parsing fails, discount stays 0 and the item is still saved
                            // without a discount.
                            textDiscount = discount * hargaJual / 100;
                        } catch (Exception e) {
                            e.printStackTrace();
                            new CustomToast().danger(getActivity(),"Format diskon tidak sesuai",Gravity.TOP);
                            textDiscount = 0;
                        }
                    } else {
                        textDiscount = Double.parseDouble(etUbahDiskon.getText().toString());
                        // A fixed rupiah discount is turned into a percentage of the unit price.
                        // For example, 2000 off 20000 gives discount 10, so the line discount
                        // scales with quantity.
                        discount = Float.parseFloat(String.valueOf(textDiscount / hargaJual * 100));
                    }
                } else {
                    discount = defaultDiscount;
                    textDiscount = 0;
                }

                // The discount is a percentage of the whole line, not of one unit. For example,
                // price 20000, quantity 3 and discount 10 give diskon 6000 and
                // total_setelah_diskon 54000.
                double diskon = discount * (hargaJual * inputJumlahBarang) / 100.0;
                double total_setelah_diskon = (hargaJual * inputJumlahBarang) - diskon;

                // Gross profit is the rounded line total minus purchase price times quantity. Each
                // add-on then adds (harga_jual - harga_beli) times its banyak_barang.
                grossProfit = round(total_setelah_diskon,2) - (dataBarang.getHarga_beli() * inputJumlahBarang);

                // textDiscount and hargaJual are both per unit, so this check rejects a discount
                // larger than one unit's price.
                if (textDiscount > hargaJual) {
                    new CustomToast().warning(getActivity(),"Diskon melebihi harga jual",Gravity.TOP);
                    return;
                } else {
                    for (int i = 0; i < addOnList.size(); i++) {
                        grossProfit += (addOnList.get(i).getHarga_jual() - addOnList.get(i).getHarga_beli()) * addOnList.get(i).getBanyak_barang();
                    }
                }

                if (inputJumlahBarang > ((MainActivity)getActivity()).stok_barang) {
                    new CustomToast().danger(getActivity(),"Jumlah melebihi stok",Gravity.TOP);
                    return;
                } else {
                    // hargaTotal is the rounded line total plus each add-on's harga_jual counted
                    // once. It is added to total_struk below.
                    hargaTotal = round(total_setelah_diskon,2);

                    for (int i = 0; i < addOnList.size(); i++) {
                        hargaTotal += addOnList.get(i).getHarga_jual();
                    }
                }

                //menghitung satuan berat di list item//
                String textSatuan = "";
                try {
                    if (!dataBarang.getBerat_dan_satuan().equals("")) {
                        textSatuan = " (" + dataBarang.getBerat_dan_satuan() + ")";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //ADD PRODUK PERTAMA//

                ((MainActivity)getActivity()).total_struk += hargaTotal;

                ((MainActivity)getActivity()).data_struk = new DataStruk(dataBarang.getId(), dataBarang.getNama_barang() + textSatuan, dataBarang.getKode_barang(),
                        inputJumlahBarang, hargaJual, dataBarang.getHarga_beli(), discountType, discount, textDiscount, hargaTotal,
                        grossProfit, chosePrice, cbUbahHarga.isChecked(), dataBarang.getIs_stok(), etCatatan.getText().toString(), addOnList);

                try {
                    TextView tvJumlahBarang = view.findViewById(R.id.jumlah_transaksi);
                    // A quantity of 0 hides the row's count badge.
                    if (inputJumlahBarang <= 0) {
                        tvJumlahBarang.setVisibility(View.INVISIBLE);
                    } else {
                        tvJumlahBarang.setVisibility(View.VISIBLE);
                    }
                    tvJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), inputJumlahBarang));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new list is assigned here rather than the old one being cleared, because the
                // DataStruk built just above holds a reference to the previous add-on list.
                // Clearing it would empty the receipt line's add-ons. The next dialog then starts
                // with no add-ons.
                addOnList = new ArrayList<>();

                // Both the database row and the cached barangList entry at position are updated,
                // so the list and storage agree.
                modelBarang.updateJumlahTransaksi(((MainActivity)getActivity()).id_barang_global, inputJumlahBarang);
                barangList.get(position).setJumlah_transaksi(inputJumlahBarang);

                // Only quantities above 0 reach the receipt, but the stored quantity and the
                // margin are refreshed for 0 as well.
                if (inputJumlahBarang > 0) {
                    runTambahBarangDiStruk(Transaksi.this, ((MainActivity)getActivity()).data_struk);
                }

                refreshMarginAkhir(Transaksi.this);

                dUbahJumlah.cancel();
            }
        });
        dUbahJumlah.setView(vUbahJumlah);

        // A failure to show the dialog is logged instead of crashing the fragment.
        try {
            dUbahJumlah.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
