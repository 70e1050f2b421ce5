package org.lanvobex.kasirpintar.transaction;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataBarangGrosir;
import org.lanvobex.kasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiCariAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiPPOB;

import tourguide.tourguide.TourGuide;

/**
 * Cashier screen fragment. indexAktif tracks the current step screen (0 to 3), and the back key
 * walks those steps through changeState.
 */
public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {

    public int indexAktif = 0;
    public View rootView;
    /**
     * Kept as text and parsed only in cekBayar, so input that is not a number is handled there
     * rather than when it is typed.
     */
    public String bayar = "0";
    public String jenisPembayaran = "tunai";
    /**
     * -1 means no value; clearTransaksi sets this back to -1, and does the same for noStruk.
     */
    public int idSementara = -1;

    public TextView jumlahTransaksiText;

    public int jumlahBarang = 0;

    public ObjectAnimator animator;
    public LinearLayout expandLayout;

    public ListView itemListView;
    public EditText searchInput;
    public boolean isReady = false;
    public TourGuide tourGuide;

    public String storeFolder;
    public TextView itemNameText;
    public TextView itemCodeText;
    public ImageView gambarImage;
    public TextView initialText;
    public ImageView btnKembali;
    public EditText inputField;
    public ImageView fotoPelangganImage;

    public String discountType = "persen";
    public ProgressDialog progressDialog;
    public ArrayList<DataStruk> addOnList = new ArrayList<>();

    public TransaksiCariAdapter cariAdapter;

    public TextView labelKembali;

    public int noStruk = -1;
    public String emailStaffPemesan = "";
    public String namaStaffPemesan = "";
    public String emailStaffDituju = "all";
    public String idKasir = "";
    public String noMeja = "";

    public String catatan = "";


    /**
     * array[0] is the image file name (the item code) and array[1] the item name, whose first
     * letter becomes the placeholder initial. array[1] must not be empty.
     */
    private void animateQuad(String array[], int x, int y, int x_tuju, int y_tujuan) {

        RelativeLayout ee = rootView.findViewById(R.id.relative_layout);
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View inflatedLayout = li.inflate(R.layout.animasi_throw, null);
        ImageView gambar = inflatedLayout.findViewById(R.id.gambar);
        TextView subtext = (TextView) inflatedLayout.findViewById(R.id.subtext);
        String textChar = array[1].substring(0, 1).toUpperCase();
        subtext.setText(textChar);
        CircleImageView imageChooser = new CircleImageView(getActivity());
        imageChooser.setImageResource(R.drawable.user);

        // Path of the item image
        String imageFolderPath = Environment.getExternalStorageDirectory() + "/KasirPintar/" + storeFolder + "/Barang/Gambar/";
        String imageName = array[0];

        final String path = imageFolderPath + imageName + ".png";
        try {
            Glide.with(getActivity())
                    .load(path)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(gambar);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ee.addView(inflatedLayout);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point dimension = new Point();
        display.getSize(dimension);

        int width = dimension.x;
        int height = dimension.y;

        Random random = new Random();
        Path path1 = new Path();
        path1.moveTo(x, y);

        // Gives 100 to 299 px, so each throw arcs to a slightly different height.
        int ratio = random.nextInt(200) + 100;

        float x1 = x;
        float y1 = y;
        float x2 = width / 2;
        float y2 = y - ratio;
        float x3 = x_tuju;
        float y3 = y_tujuan;

        // The first control point equals the start point. The second sits at the horizontal centre
        // of the screen and ratio px above the start. The result is an arc that rises and then
        // drops onto (x_tuju, y_tujuan).
        path1.cubicTo(x1, y1, x2, y2, x3, y3);


        // Animating X and Y along a Path needs API 21. Older devices get a straight
        // TranslateAnimation instead, with the same 500 ms duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator = ObjectAnimator.ofFloat(inflatedLayout, View.X, View.Y, path1);
            setAnimValues(animator, 500);

            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    inflatedLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        } else {

            TranslateAnimation translate = new TranslateAnimation(x, x_tuju, y, y_tujuan);
            translate.setDuration(500);
            translate.setFillAfter(false);
            translate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    inflatedLayout.setVisibility(View.INVISIBLE);
                }
            });

            inflatedLayout.startAnimation(translate);

        }

        // The shrink to 60% runs on every API level, alongside whichever move animation started
        // above.
        ObjectAnimator _animator = ObjectAnimator.ofPropertyValuesHolder(
                inflatedLayout,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.6f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.6f));
        setAnimValues(_animator, 500);
        _animator.start();
    }



    public static void refreshListSementara(Transaksi transaksi) {
        transaksi.listTransaksiSementara();
    }

    public static void klikTransaksiStatic(Transaksi transaksi, View view, int i, String keterangan_transaksi) {
        transaksi.klikTransaksi(view, i, keterangan_transaksi);
    }

    public static void showAllBarangStatic(Transaksi transaksi, String s) {
        transaksi.showAllBarang(s);
    }


    public static void hitungUlangStatic(Transaksi transaksi) {
        transaksi.perhitungan_ulang();
    }

    public static void findBarangStatic(Transaksi transaksi, String s) {
        transaksi.findBarang(s);
    }

    private void cariBarcode(String barcode) {
        ArrayList<DataBarang> dataBarang = findKodeBarang(barcode);
        // A nonzero id_barang_global is taken to mean the scanned code matched an item.
        if (((MainActivity) getActivity()).id_barang_global != 0) {
            //jika ada datanya
            ModelBarang modelBarang = new ModelBarang(getActivity());
            //cari tipe harga
            ArrayList<DataTipeHarga> data_tipe_harga = modelBarang.getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);
            if (data_tipe_harga.size() > 0) {
                ArrayList<DataBarangGrosir> grosir = new ArrayList<>();
                // Adds a "Default" price type built from the item's base price, with a minimum
                // quantity of 1.0. The dialog then always offers the plain price after the defined
                // types.
                grosir.add(new DataBarangGrosir(0, 1.0, modelBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global)));
                data_tipe_harga.add(new DataTipeHarga("Default", grosir));
                //tampilkan dialog
                piliHipeHarga(data_tipe_harga, "pertama", 0, null);
                searchInput.setText("");

                // The price-type dialog takes over from here. The throw animation and
                // showBarcodeBarang are skipped on this path.
                return;
            } else {
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < data_tipe_harga.get(0).getData_grosir().size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("j", data_tipe_harga.get(0).getData_grosir().get(i).getJumlah_minimum());
                        jsonObject.put("h", data_tipe_harga.get(0).getData_grosir().get(i).getHarga());
                        jsonArray.put(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // If the item is refused, return before any screen update, so showBarcodeBarang
                // does not run either.
                if (tampilDialogTransaksi(0, jsonArray.toString())) {
                    //barang masuk
                } else {
                    //barang gagal masuk
                    return;
                }
            }

            ModelBarang modelBarang_ = new ModelBarang(getActivity());
            // Shows the quantity already in the transaction plus one for this scan, e.g. 2 stored
            // makes the display read 3.
            jumlahTransaksiText.setText(CurrencyFormater.curNumber(getActivity(), modelBarang_.getJumlahTransaksi(((MainActivity) getActivity()).id_barang_global) + 1.0));

            String[] split = dataBarang.get(0).getNama_barang().split(" ");

            itemNameText.setText(dataBarang.get(0).getNama_barang());
            itemCodeText.setText(dataBarang.get(0).getKode_barang());
            // The first word of the item name needs at least two characters, or substring(0, 2)
            // throws.
            String textChar = split[0].substring(0, 2).toUpperCase();
            initialText.setText(textChar);
            // Path of the item image
            String imageFolderPath = Environment.getExternalStorageDirectory() + "/KasirPintar/" + storeFolder + "/Barang/Gambar/";
            String imageName = dataBarang.get(0).getKode_barang();
            final String path = imageFolderPath + imageName + ".png";
            try {
                Glide.with(getActivity())
                        .load(path)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(gambarImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            expand(expandLayout);
            int ttx = 0;
            View view1 = cariAdapter.getView(ttx, null, itemListView);
            int padding;
            int paddingSeparuh;
            Resources r = getResources();

            int location[] = new int[2];
            view1.getLocationOnScreen(location);

            int x = location[0];
            int y = location[1];

            float top = itemListView.getY();

            padding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    getActivity().getResources().getDimension(R.dimen.padding),
                    r.getDisplayMetrics());
            paddingSeparuh = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    getActivity().getResources().getDimension(R.dimen.padding_separuh),
                    r.getDisplayMetrics());

            int locationKembali[] = new int[2];

            btnKembali.getLocationOnScreen(locationKembali);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            int x_btnKembali = locationKembali[0];
            int y_btnKembali = btnKembali.getHeight() / 2;

            setMarginAkhir();
            searchInput.setText("");

            // Reset before the timers start. Otherwise a flag left true by an earlier scan would
            // let the 3 s collapse fire at once.
            isReady = false;
            Thread thread1 = new Thread() {
                @Override
                public void run() {
                    try {
                        // After about 0.3 s the panel counts as ready to collapse. The 3 s timer
                        // below only collapses it if this has happened.
                        Thread.sleep(299);
                        isReady = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            isReady = true;
                        }
                    });
                }
            };

            thread1.start();


            Thread thread2 = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // If isReady is false, collapse() does nothing and the panel stays
                            // expanded.
                            collapse(expandLayout, isReady);
                        }
                    });
                }
            };

            thread2.start();
        } else {
            searchInput.setText("");
        }
        // Reached when no item matched or after a direct add. The earlier returns skip it.
        showBarcodeBarang(barcode);
    }


    /**
     * Returns whether the process button may be used, and colours it to match. Discount and tax
     * are percentages: sub_total 200000 with diskon 10 gives 20000, and pajak 11 on the remaining
     * 180000 gives 19800.
     */
    private boolean cekBayar() {
        LinearLayout proses = (LinearLayout) rootView.findViewById(R.id.btnProses);
        double sub_total = 0;
        for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
            sub_total += ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_total();
        }
        double tot_diskon = ((MainActivity) getActivity()).diskon * sub_total / 100;
        double hasil_pajak = (sub_total - tot_diskon) * ((MainActivity) getActivity()).pajak / 100;
        double total_struk = sub_total - (tot_diskon + hasil_pajak);
        if (jenisPembayaran.equals("tunai")) {
            try {
                // The 0.01 allowance accepts a cash payment that falls short only by
                // floating-point rounding of the summed line totals. Paying more than the total is
                // allowed.
                if (Double.parseDouble(bayar) + 0.01 >= total_struk) {//bayar lebih besar masih aman

                    proses.setBackground(getResources().getDrawable(R.drawable.bg_green_muda));

                    try {
                        Spot.Spot(getActivity(), proses,
                                "langkah_lima_transaksi", getActivity().getResources().getString(R.string.langkah) + " 5",
                                getActivity().getResources().getString(R.string.klik_disini_untuk_melanjutkan));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true; //lanjutkan
                } else {
                    proses.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));

                    try {
                        SharedPreferences prefscheck = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        // The key is literally "false". clearTransaksi writes "true" to it, so the
                        // tour guide is only cleaned up here until the first transaction has been
                        // cleared.
                        String checked = prefscheck.getString("false", "false");


                        if (checked.equals("false")) {
                            tourGuide.cleanUp();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                } //tidak lanjutkan sebelum bayar lebih besar
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when bayar does not parse: the button colour is left as it was, and cash
            // payment is refused.
            return false;
        } else { //piutang
            try {
                // In credit mode a payment that already covers the total, rounded to two decimals,
                // makes credit pointless. The button is disabled and the user is told to untick
                // Piutang.
                if (Double.parseDouble(bayar) >= round(total_struk, 2)) {//bayar lebih besar maka hilangkan piutang

                    proses.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                    proses.setEnabled(false);
                    new CustomToast().warning(getActivity(), "Bayar lebih besar, hilangi centang Piutang", Gravity.TOP);
                    return false;
                } else {
                    proses.setBackground(getResources().getDrawable(R.drawable.bg_green_muda));
                    proses.setEnabled(true);
                    return true; //lanjutkan
                }
            } catch (Exception e) {
                // A payment that does not parse counts as zero paid in credit mode, so processing
                // is allowed.
                proses.setBackground(getResources().getDrawable(R.drawable.bg_green_muda));
                proses.setEnabled(true);
                return true;
            }
        }
    }

    /**
     * The first malformed entry ends parsing. Entries before it are kept and returned, and a bad
     * first entry gives an empty list.
     */
    private ArrayList<DataStruk> changeJsonToDataStruk(JSONArray jsonarray) {
        ArrayList<DataStruk> dataStruks = new ArrayList<>();
        try {
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                DataStruk data_struk = new DataStruk();
                data_struk.setNama_barang(jsonobject.getString("nama_barang"));
                data_struk.setKode_barang(jsonobject.getString("kode_barang"));
                data_struk.setBanyak_barang(jsonobject.getDouble("banyak_barang"));
                data_struk.setHarga_jual(jsonobject.getDouble("harga_jual"));
                data_struk.setHarga_beli(jsonobject.getDouble("harga_beli"));
                data_struk.setDiskon(Float.parseFloat(jsonobject.getString("harga_beli")));
                data_struk.setSub_total(jsonobject.getDouble("sub_total"));
                data_struk.setSub_untung(jsonobject.getDouble("sub_untung"));
                dataStruks.add(data_struk);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataStruks;
    }


    /**
     * Back key handling: step 0 leaves the screen. Steps 1 to 3 click the matching back button,
     * then set the step explicitly, so the value after the click handler runs is always the one
     * set here.
     */
    private void changeState() {
        if (indexAktif == 0) {
            ((MainActivity) getActivity()).keluar();
        } else if (indexAktif == 1) {
            ((LinearLayout) rootView.findViewById(R.id.back_space)).performClick();
            indexAktif = 0;
        } else if (indexAktif == 2) {
            ((LinearLayout) rootView.findViewById(R.id.kembali_pembayaran)).performClick();
            indexAktif = 1;
        } else if (indexAktif == 3) {
            ((LinearLayout) rootView.findViewById(R.id.transaksi_lagi)).performClick();
            indexAktif = 0;
        }
    }

    private void clearTransaksi() {
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Marks the tour as done for cekBayar.
        editor.putString("false", "true");
        editor.putInt("TMP", 0);
        editor.commit();

        ModelBarang modelBarang = new ModelBarang(getActivity());
        try {
            modelBarang.resetJumlahTransaksi();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new ModelTransaksiPPOB(getActivity()).hapus_table();
        showAllBarang("");
        ((MainActivity) getActivity()).transaksiBarang.clear();
        ((MainActivity) getActivity()).total_struk = 0;
        showTransaksiBarang(false, 0);

        ((MainActivity) getActivity()).diskon = 0;
        ((MainActivity) getActivity()).nilai_diskon = 0;
        ((MainActivity) getActivity()).status_diskon_general = "persen";

        setMarginAwal();

        //pelanggan
        ((MainActivity) getActivity()).data_pelanggan = null;
        fotoPelangganImage.setImageResource(R.drawable.user);
        ((MainActivity) getActivity()).id_pelanggan = 0;
        ((RadioButton) rootView.findViewById(R.id.persen)).setChecked(true);
        TextView nama_pelanggan = (TextView) rootView.findViewById(R.id.nama_pelanggan);

        nama_pelanggan.setText(getActivity().getResources().getString(R.string.database_pelanggan));
        getJumlahTransaksiTersimpan(false);
        ((MainActivity) getActivity()).k.resetData();
        jumlahBarang = 0;
        labelKembali.setText("Cash");
        noStruk = -1;
        idSementara = -1;
        emailStaffPemesan = "";
        namaStaffPemesan = "";
        emailStaffDituju = "";
        idKasir = "";
        noMeja = "";
        catatan = "";
        ((TextView) rootView.findViewById(R.id.meja)).setText(getActivity().getResources().getString(R.string.nomor_meja));
        discountType = "persen";

        try {
            SharedPreferences shrededPengaturan = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
            ((MainActivity) getActivity()).pajak = Double.parseDouble(shrededPengaturan.getFloat("pengaturan_pajak_default", 0) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shrinks the view's height to zero, then sets it to GONE on the last frame. When ON_OF is
     * false nothing happens and the view keeps its height.
     */
    public static void collapse(final View view, boolean ON_OF) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The duration grows with height: 300 px at density 2 is 150 dp, plus 100, giving 250 ms.
        a.setDuration(
                (int) (initialHeight /
                        view.getContext().getResources().getDisplayMetrics().density) + 100);

        // Only animate when requested
        if (ON_OF) {
            view.startAnimation(a);
        }
    }


    private void connectionFailed() {
        new AlertDialogCustom(getActivity()).simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        // Only a dialog that is currently showing is hidden. A null or already closed dialog is
        // left alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }


}
