package org.lanvobex.kasirpintar.transaction;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.transaction.activity.AddOn;
import org.lanvobex.kasirpintar.transaction.activity.CatatanTransaksi;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

/**
 * Fragment that builds the receipt. Receipt lines, the running total and the stock and price flags
 * are kept in MainActivity fields, so they persist across calls and dialogs.
 */
public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {
    public View rootView;

    public String storeFolder;
    public EditText inputField;

    public LinearLayout layoutDaftar;
    public RelativeLayout bayarLayout;
    public ImageView btnKembali;
    public TransaksiAdapter adapter;
    public String discountType = "persen";

    public ArrayList<DataStruk> addOnList = new ArrayList<>();

    /**
     * Adds one unit of the item whose id is in id_barang_global as a new receipt line, without
     * showing a dialog. Returns false and calls stokHabis when that unit would exceed stock.
     */
    private boolean tampilDialogTransaksi(final int position, String sifatDiskon) {
        final ModelBarang mBarang = new ModelBarang(getActivity());
        ((MainActivity) getActivity()).stok_barang = mBarang.findStokBarang(((MainActivity) getActivity()).id_barang_global);
        double harga_jual = mBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global);
        double harga_beli;

        SharedPreferences pref_use = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        // stock tracking disabled: treat stock as unlimited
        if (!pref_use.getBoolean("stok", true)) {
            ((MainActivity) getActivity()).stok_barang = 900000;
        }

        // An item with is_stok == 1 is treated as unlimited, like the "stok" preference being off.
        // Either one alone lifts the limit; 900000 serves as the unlimited value.
        DataBarang dt = mBarang.findByIdBarang(((MainActivity) getActivity()).id_barang_global);
        if (dt.getIs_stok() == 1) {
            ((MainActivity) getActivity()).stok_barang = 900000;
        }
        // getJumlah_transaksi is the quantity of this item already in the transaction. With stock
        // 3 and 3 already taken, 4 > 3, so nothing is added.
        if (dt.getJumlah_transaksi() + 1.0 > ((MainActivity) getActivity()).stok_barang) {
            stokHabis();
            return false;
        }
        // The ubah_harga flag is consumed here. When it is set, the price from findHargaBarang is
        // kept and the flag is cleared, so the next add falls back to the stored harga_jual.
        if (((MainActivity) getActivity()).ubah_harga) {
            ((MainActivity) getActivity()).ubah_harga = false;
        } else {
            harga_jual = dt.getHarga_jual();
        }

        float diskon_persentase;
        double diskon;
        if (pref_use.getBoolean("diskon", true)) {
            diskon_persentase = dt.getDiskon();
            // Per-unit discount amount, taken from the stored selling price: 20000 at 10% gives
            // 2000.
            diskon = ((dt.getHarga_jual() * 1.0) * dt.getDiskon() / 100.0);
        } else {
            diskon = 0.0;
            diskon_persentase = 0.0F;
        }

        // Profit per unit: the discounted price rounded to 2 decimals, minus harga_beli. With
        // 20000, 10% and a buy price of 15000: 18000 - 15000 = 3000.
        double sub_total = round(harga_jual * 1.0 - ((dt.getHarga_jual() * 1.0) * diskon_persentase / 100.0), 2)
                - (dt.getHarga_beli() * 1.0);
        // Amount charged for the one unit: 18000 in the example above.
        double sub_total_transaksi = round(harga_jual * 1.0 - ((harga_jual * 1.0) * diskon_persentase / 100.0), 2);
        String berat_satuan = "";

        // If reading the weight/unit fails, the exception is only printed and the name gets no
        // suffix.
        try {
            if (!dt.getBerat_dan_satuan().equals("")) {
                berat_satuan = " (" + dt.getBerat_dan_satuan() + ")";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        harga_beli = dt.getHarga_beli();

        ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk + sub_total_transaksi;
        ((MainActivity) getActivity()).data_struk = new DataStruk(dt.getId(), dt.getNama_barang() + berat_satuan,
                dt.getKode_barang(), dt.getJumlah_transaksi()
                + 1.0, harga_jual, harga_beli, "persen", diskon_persentase, diskon, sub_total_transaksi, sub_total,
                sifatDiskon, false, dt.getIs_stok(), "", "", "");

        tambahBarangDiStruk(((MainActivity) getActivity()).data_struk);
        // Runs only after the line has been appended and the total updated.
        new JSONParse(position, 1.0).execute();
        return true;
    }

    /**
     * Edit dialog for an existing receipt line. position is used directly as the index when
     * saving. Deleting uses position_real counted from the end of transaksiBarang.
     */
    private void tampilDialogTransaksiEdit(final DataStruk data_struk, final int position_real, final int position) {
        final ModelBarang modelBarang = new ModelBarang(getActivity());

        // If the stock lookup throws, the item is treated as unlimited rather than blocking the
        // edit.
        try {
            ((MainActivity) getActivity()).stok_barang = modelBarang.findStokBarang(data_struk.getKode_barang());
        } catch (Exception e) {
            ((MainActivity) getActivity()).stok_barang = 900000;
            e.printStackTrace();
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_jumlah_transaksi, null);

        final CheckBox harga_sementara = (CheckBox) dialogLayout.findViewById(R.id.checkBox2);
        final CheckBox diskon = (CheckBox) dialogLayout.findViewById(R.id.checkBox3);
        final CheckBox catatann = (CheckBox) dialogLayout.findViewById(R.id.checkBox4);
        final EditText jumlahBarang = (EditText) dialogLayout.findViewById(R.id.jumlahBarang);
        final TextView nama_barang = (TextView) dialogLayout.findViewById(R.id.nama_barang);
        final TextView jumlah_stok_habis = (TextView) dialogLayout.findViewById(R.id.jumlah_stok_habis);
        final TextView txtHargaJual = (TextView) dialogLayout.findViewById(R.id.txtHargaJual);
        final TextView txtKodeBarang = (TextView) dialogLayout.findViewById(R.id.txtKodeBarang);
        final EditText ubah_harga = (EditText) dialogLayout.findViewById(R.id.ubah_harga);
        final EditText ubah_catatan = (EditText) dialogLayout.findViewById(R.id.tambah_catatan);
        inputField = ubah_catatan;
        final LinearLayout more_catatan = (LinearLayout) dialogLayout.findViewById(R.id.more_catatan);
        more_catatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CatatanTransaksi.class);
                // The request codes 6000 (note) and 5000 (add-on) must match whatever handles the
                // activity results.
                startActivityForResult(intent, 6000);
            }
        });
        ImageView gambar = (ImageView) dialogLayout.findViewById(R.id.gambar);
        final ModelBarang mb = modelBarang;
        String fileLoc = Environment.getExternalStorageDirectory() + "/KasirPintar/" + storeFolder + "/Barang/Gambar/" + data_struk.getKode_barang() + ".png";
        try {
            Glide.with(getActivity()).load(fileLoc).centerCrop().into(gambar);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        nama_barang.setText(data_struk.getNama_barang());
        txtKodeBarang.setText(data_struk.getKode_barang());
        // A harga_grosir that is neither "" nor "[]" means tiered prices exist, so no single price
        // is shown.
        if (!data_struk.getHarga_grosir().equals("") && !data_struk.getHarga_grosir().equals("[]")) {
            txtHargaJual.setText("Tipe harga");
        } else {
            txtHargaJual.setText(CurrencyFormater.cur(getActivity(), data_struk.getHarga_jual()));
        }

        LinearLayout add_on = (LinearLayout) dialogLayout.findViewById(R.id.add_on);
        tagContainer = (LinearLayout) dialogLayout.findViewById(R.id.tag);
        setTags(data_struk.getAdd_on());
        add_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddOn.class);
                startActivityForResult(intent, 5000);
            }
        });

        // The fragment-wide add-on list now refers to this line's list. It is replaced with a new
        // list only after a successful save.
        addOnList = data_struk.getAdd_on();

        SharedPreferences pref_use = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        // Either the "stok" preference being off or is_stok == 1 sets stock to 900000 and hides
        // the stock label. The is_stok check runs second, so it also applies when the preference
        // is on.
        if (pref_use.getBoolean("stok", true)) {
            jumlah_stok_habis.setText(CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).stok_barang) + " item");
        } else {
            ((MainActivity) getActivity()).stok_barang = 900000;
            jumlah_stok_habis.setVisibility(View.GONE);
        }

        if (data_struk.getIs_stok() == 1) {
            ((MainActivity) getActivity()).stok_barang = 900000;
            jumlah_stok_habis.setVisibility(View.GONE);
        }

        final LinearLayout lin_ubah_diskon = (LinearLayout) dialogLayout.findViewById(R.id.lin_ubah_diskon);
        final EditText ubah_diskon = (EditText) dialogLayout.findViewById(R.id.ubah_diskon);
        if (data_struk.getDiskon() > 0.0) {
            diskon.setChecked(true);
            ((MainActivity) getActivity()).ubah_diskon = true;
            lin_ubah_diskon.setVisibility(View.VISIBLE);
            ubah_diskon.setText(String.valueOf(data_struk.getDiskon()));
        }
        // The flag must mirror the checkbox in both branches. Otherwise a value left over from an
        // earlier dialog would decide whether the temporary price is used.
        if (data_struk.isHarga_sementara()) {
            harga_sementara.setChecked(true);
            ((MainActivity) getActivity()).ubah_harga = true;
            ubah_harga.setVisibility(View.VISIBLE);
            ubah_harga.setText("" + data_struk.getHarga_jual());
        } else {
            ((MainActivity) getActivity()).ubah_harga = false;
        }
        if (!data_struk.getCatatan().equals("")) {
            more_catatan.setVisibility(View.VISIBLE);
            catatann.setChecked(true);
            ubah_catatan.setVisibility(View.VISIBLE);
            ubah_catatan.setText(data_struk.getCatatan());
        }

        diskon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((MainActivity) getActivity()).ubah_diskon = true;
                    lin_ubah_diskon.setVisibility(View.VISIBLE);
                    ubah_diskon.setText(String.valueOf(data_struk.getDiskon()));
                } else {
                    ((MainActivity) getActivity()).ubah_diskon = false;
                    ubah_diskon.setText("");
                    lin_ubah_diskon.setVisibility(View.GONE);
                }
            }
        });

        catatann.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    more_catatan.setVisibility(View.VISIBLE);
                    ubah_catatan.setVisibility(View.VISIBLE);
                    ubah_catatan.setText(data_struk.getCatatan());
                } else {
                    more_catatan.setVisibility(View.GONE);
                    ubah_catatan.setVisibility(View.GONE);
                    ubah_catatan.setText("");
                }
            }
        });

        // Reset on every open because the field outlives the dialog. It only changes when a radio
        // button is picked.
        discountType = "persen";
        RadioGroup radio = (RadioGroup) dialogLayout.findViewById(R.id.rgTask);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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

        harga_sementara.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((MainActivity) getActivity()).ubah_harga = true;
                    ubah_harga.setVisibility(View.VISIBLE);
                    ubah_harga.setText("" + data_struk.getHarga_jual());
                } else {
                    ((MainActivity) getActivity()).ubah_harga = false;
                    ubah_harga.setText("");
                    ubah_harga.setVisibility(View.GONE);
                }
            }
        });

        // Grouping commas are stripped so Double.parseDouble can read the text back: "1,000"
        // becomes "1000".
        String jml_brg = CurrencyFormater.curNumber(getActivity(), data_struk.getBanyak_barang());
        jml_brg = jml_brg.replace(",", "");
        jumlahBarang.setText(jml_brg);

        LinearLayout tambah_barang = (LinearLayout) dialogLayout.findViewById(R.id.tambah_barang);
        final LinearLayout kurang_barang = (LinearLayout) dialogLayout.findViewById(R.id.kurang_barang);
        double jml_tr = Double.parseDouble(jumlahBarang.getText().toString());
        // Dimming is visual only. The decrement handler itself refuses to go below 1.
        if (jml_tr <= 1) {
            kurang_barang.setAlpha(Float.parseFloat("0.1"));
        }

        final EditText finalJumlahBarang = jumlahBarang;
        tambah_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double jumlah_transaksi = Double.parseDouble(finalJumlahBarang.getText().toString());
                if (!pref_use.getBoolean("stok", true)) {
                    jumlah_transaksi = jumlah_transaksi + 1.0;
                } else {
                    if (jumlah_transaksi > ((MainActivity) getActivity()).stok_barang) {
                        String jml_brg = CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).stok_barang);
                        jml_brg = jml_brg.replace(",", "");
                        finalJumlahBarang.setText(jml_brg);
                    }
                    // With stock tracking on, the count rises only while the next value stays
                    // within stok_barang. At stock 5, a field showing 5 stays 5.
                    if ((jumlah_transaksi + 1.0) <= ((MainActivity) getActivity()).stok_barang) {
                        jumlah_transaksi = jumlah_transaksi + 1.0;
                    }
                }

                kurang_barang.setAlpha(Float.parseFloat("1"));
                String jml_brg = CurrencyFormater.curNumber(getActivity(), jumlah_transaksi);
                jml_brg = jml_brg.replace(",", "");
                finalJumlahBarang.setText(jml_brg);
            }
        });

        kurang_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values that would reach 0 or less are ignored, so the field stays at 1 at
                // minimum.
                double jumlah_transaksi = Double.parseDouble(finalJumlahBarang.getText().toString());
                jumlah_transaksi = jumlah_transaksi - 1.0;
                if (jumlah_transaksi > 0) {
                    if (jumlah_transaksi <= 1) {
                        kurang_barang.setAlpha(Float.parseFloat("0.1"));
                    }

                    String jml_brg = CurrencyFormater.curNumber(getActivity(), jumlah_transaksi);
                    jml_brg = jml_brg.replace(",", "");
                    finalJumlahBarang.setText(jml_brg);
                }
            }
        });

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        final AlertDialog hehe = dialog.create();

        Button hapus = (Button) dialogLayout.findViewById(R.id.hapus);
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk - ((MainActivity) getActivity()).transaksiBarang.get(((MainActivity) getActivity()).transaksiBarang.size() - position_real - 1).getSub_total();
                ((MainActivity) getActivity()).transaksiBarang.remove(((MainActivity) getActivity()).transaksiBarang.size() - position_real - 1);
                adapter.notifyDataSetChanged();

                ModelBarang modelBarang = new ModelBarang(getActivity());
                // Resets the stored in-transaction quantity to 0, so the stock check in
                // tampilDialogTransaksi starts fresh for this item.
                modelBarang.updateJumlahTransaksi(data_struk.getKode_barang(), 0.0);

                final TextView jumlah_item = (TextView) rootView.findViewById(R.id.daftar_item);
                jumlah_item.setText(CurrencyFormater.cur(getActivity(), readTotal(Transaksi.this)));

                hehe.cancel();

                // Once the last line is gone, the total is forced to 0 and the payment panel
                // slides 1000px right over 200 ms. When the slide ends, the list is shown and the
                // panel hidden.
                if (((MainActivity) getActivity()).transaksiBarang.size() <= 0) {
                    ((MainActivity) getActivity()).total_struk = 0;
                    runClearTransaksi(Transaksi.this);

                    TranslateAnimation translateAnimation = new TranslateAnimation(0f, 1000f, 0f, 0f);
                    translateAnimation.setStartOffset(0);
                    translateAnimation.setDuration(200);
                    translateAnimation.setFillAfter(false);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutDaftar.setVisibility(View.VISIBLE);
                            bayarLayout.setVisibility(View.INVISIBLE);
                            btnKembali.setVisibility(View.VISIBLE);
                            resetMarginAwal(Transaksi.this);
                        }
                    });

                    bayarLayout.setAnimation(translateAnimation);
                    layoutDaftar.setVisibility(View.VISIBLE);
                }
            }
        });

        Button lanjut = (Button) dialogLayout.findViewById(R.id.lanjut);
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays 1 if the quantity text cannot be parsed.
                double jumlah_transaksi = 1.0;
                try {
                    jumlah_transaksi = Double.parseDouble(finalJumlahBarang.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jumlah_transaksi <= ((MainActivity) getActivity()).stok_barang) {
                    DataBarang dataBarang = null;
                    try {
                        dataBarang = mb.findByKodeBarang(data_struk.getKode_barang());
                    } catch (Exception e) {
                        // Fallback item built from the receipt line when the lookup throws; its id
                        // is 0.
                        dataBarang = new DataBarang(0, data_struk.getHarga_jual(), 0.0, data_struk.getNama_barang(), "", 0.0f, 10000.0, data_struk.getIs_stok());
                        e.printStackTrace();
                    }

                    double harga_jual = 0.0;
                    if (((MainActivity) getActivity()).ubah_harga) {
                        if (ubah_harga.getText().toString().equals("")) {
                            new CustomToast().danger(getActivity(), "Input harga sementara kosong", Gravity.TOP);
                            return;
                        } else {
                            SharedPreferences shared_role = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);

                            SharedPreferences sp = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                            String id_role_other = sp.getString("id_role_other", "0");
                            // When the role setting is 1 (the default) and the logged-in user has
                            // an id_role_other other than "0", a temporary price below harga_beli
                            // is rejected and the dialog stays open.
                            if (shared_role.getInt("kunci_jual_barang_di_bawah_harga_dasar", 1) == 1 && !id_role_other.equals("0")) {
                                double harga_terkunci = data_struk.getHarga_beli();
                                if (Double.parseDouble(ubah_harga.getText().toString()) < harga_terkunci) {
                                    new AlertDialogCustom(getActivity()).simple("PERINGATAN", "Harga jual harus lebih besar dari harga dasar", R.drawable.error, null);
                                    return;
                                }
                            }

                            harga_jual = ubah_harga.getText().toString().trim().equals("") ? 0.0 : Double.parseDouble(ubah_harga.getText().toString());
                        }
                        ((MainActivity) getActivity()).ubah_harga = false;
                    } else {
                        // Without a temporary price, the price comes from runHargaJual given the
                        // quantity, the tier list and the base price.
                        harga_jual = runHargaJual(Transaksi.this, jumlah_transaksi, data_struk.getHarga_grosir(), data_struk.getHarga_jual());
                    }

                    float diskon_persentase2;
                    if (pref_use.getBoolean("diskon", true)) {
                        diskon_persentase2 = data_struk.getDiskon();
                    } else {
                        diskon_persentase2 = 0.0F;
                    }

                    double diskon;
                    if (((MainActivity) getActivity()).ubah_diskon) {
                        ubah_diskon.getText().toString().equals("");
                        if (discountType.equals("persen")) {
                            try {
                                // A comma is accepted as the decimal separator: "2,5" reads as
                                // 2.5%.
                                diskon_persentase2 = Float.parseFloat(ubah_diskon.getText().toString().replace(",", "."));
                                diskon = ((harga_jual * 1.0) * diskon_persentase2 / 100.0);
                            } catch (Exception e) {
                                diskon_persentase2 = 0.0F;
                                diskon = 0.0;
                                e.printStackTrace();
                                new CustomToast().danger(getActivity(), "Format diskon tidak sesuai", Gravity.TOP);
                            }
                        } else {
                            // A rupiah amount is turned into a percent of the unit price: 2000 off
                            // 20000 is 10%. In both branches diskon stays a per-unit amount.
                            diskon_persentase2 = Float.parseFloat(String.valueOf((Double.parseDouble(ubah_diskon.getText().toString().replace(",", ".")) / harga_jual) * 100));
                            diskon = Double.parseDouble(ubah_diskon.getText().toString());
                        }
                    } else {
                        diskon = 0.0;
                    }

                    // The percent applies to the whole quantity: 3 x 20000 at 10% = 54000.
                    double sub_total_utk_perhitungan = (harga_jual * jumlah_transaksi) - ((harga_jual * jumlah_transaksi) * diskon_persentase2 / 100.0);
                    // Profit for the line: 54000 - 3 x 15000 = 9000. Each add-on then adds (sell -
                    // buy) x its count.
                    double sub_total = round(sub_total_utk_perhitungan, 2) - (data_struk.getHarga_beli() * jumlah_transaksi);
                    for (int im = 0; im < addOnList.size(); im++) {
                        sub_total = sub_total + ((addOnList.get(im).getHarga_jual() - addOnList.get(im).getHarga_beli()) * addOnList.get(im).getBanyak_barang());
                    }

                    double harga_beli_fix = 0.0;
                    double sub_total_transaksi = round(sub_total_utk_perhitungan, 2);
                    // Compares per-unit discount with per-unit price. This and the later returns
                    // come before any state changes, so the receipt stays untouched and the dialog
                    // stays open for correction.
                    if (diskon > harga_jual) {
                        new CustomToast().warning(getActivity(), "Diskon melebihi harga jual", Gravity.TOP);
                        return;
                    }

                    // Add-ons are charged at their selling price times their count, on top of the
                    // rounded line amount.
                    for (int im = 0; im < addOnList.size(); im++) {
                        sub_total_transaksi = sub_total_transaksi + (addOnList.get(im).getHarga_jual() * addOnList.get(im).getBanyak_barang());
                    }

                    if (jumlah_transaksi > ((MainActivity) getActivity()).stok_barang) {
                        new CustomToast().danger(getActivity(), "Jumlah melebihi stok", Gravity.TOP);
                        return;
                    }

                    ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk + (sub_total_transaksi - data_struk.getSub_total());
                    harga_beli_fix = data_struk.getHarga_beli();
                    ((MainActivity) getActivity()).data_struk = new DataStruk(dataBarang.getId(),
                            data_struk.getNama_barang(),
                            data_struk.getKode_barang(),
                            jumlah_transaksi, harga_jual,
                            harga_beli_fix, discountType,
                            diskon_persentase2,
                            diskon, sub_total_transaksi, sub_total,
                            data_struk.getHarga_grosir(),
                            harga_sementara.isChecked(),
                            data_struk.getIs_stok(),
                            ubah_catatan.getText().toString(), addOnList);

                    // The stored in-transaction quantity must match the line, because
                    // tampilDialogTransaksi checks stock against it.
                    modelBarang.updateJumlahTransaksi(data_struk.getKode_barang(), jumlah_transaksi);
                    ((MainActivity) getActivity()).transaksiBarang.set(position, ((MainActivity) getActivity()).data_struk);
                    adapter.notifyDataSetChanged();
                    // A fresh list, so the next dialog does not share this line's add-ons.
                    addOnList = new ArrayList<>();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Stok barang 0", Toast.LENGTH_SHORT).show();
                }

                // Reached after a save or the over-stock toast, but never after the early returns
                // above.
                final TextView jumlah_item = (TextView) rootView.findViewById(R.id.daftar_item);
                jumlah_item.setText(CurrencyFormater.cur(getActivity(), readTotal(Transaksi.this)));
                hehe.cancel();
            }
        });
        hehe.setView(dialogLayout);
        hehe.show();
    }

    public LinearLayout tagContainer;

}
