package org.lanvobex.kasirpintar.transaction;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.activity.PesananOlshopin;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiCariAdapter;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiSementaraAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataStrukSementara;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara;

/**
 * Cashier screen fragment. Cart, discount and tax state live in MainActivity, so every method here
 * casts getActivity() and assumes the fragment is attached to a MainActivity.
 */
public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener{

    public View rootView;
    /**
     * Stays -1 until a parked transaction is opened from the saved list.
     */
    public int idSementara = -1;
    public String namaTransaksi = "",keterangan = "",tanggalTransaksi = "";
    public ImageView btnKembali;
    public LinearLayout layoutDaftar;
    public ArrayList<DataStrukSementara> daftarTransaksiSementara;
    public RelativeLayout bayarLayout;
    public int noStruk = -1;
    public String emailStaffPemesan = "", namaStaffPemesan = "", emailStaffDituju = "all", idKasir = "",noMeja ="";
    public ProgressDialog progressDialog;
    public RetrofitClient retrofitClient;
    public EditText inputText;
    public String tipeDiskon = "persen";

    public TransaksiCariAdapter cariAdapter;

    public String storeFolder;

    // Read the highest struk id saved on this device and bump the counter
    private int getIdStruk(){
        SharedPreferences prfs = getActivity().getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        int idStruk = (prfs.getInt("id_struk", -1));
        // -1 means no counter is cached yet, so it is seeded from the highest id in the local
        // transaction table. That lookup is scoped by email when id_role_other is not "0".
        if(idStruk==-1){
            ModelTransaksi db = new ModelTransaksi(getActivity());
            if(prfs.getString("id_role_other", "0").equals("0")){
                idStruk =  db.getTotalIdStruk("");
            }else{
                idStruk =  db.getTotalIdStruk(prfs.getString("email", ""));
            }
        }else{
            idStruk = (prfs.getInt("id_struk", -1));
        }

        // The counter is incremented and persisted before it is returned, so the next call
        // continues from it. For example, a cached 41 returns 42 and stores 42.
        idStruk++;
        SharedPreferences.Editor edit = prfs.edit();
        edit.putInt("id_struk", idStruk);
        // commit() writes synchronously, so the new value is stored before the number is used.
        edit.commit();
        noStruk = idStruk;
        return  idStruk;
    }

    // Refresh the saved-transaction badge; optionally sync with the server first
    private void getJumlahTransaksiTersimpan(final boolean sinkron){
        final TextView jumlah_transaksi = (TextView)rootView.findViewById(R.id.jumlah_transaksi_tersimpan);
        final ModelTransaksiSementara modelTransaksiSementara = new ModelTransaksiSementara(getActivity());
        daftarTransaksiSementara = modelTransaksiSementara.showAll();
        // The badge is hidden at zero rather than showing 0.
        if(daftarTransaksiSementara.size()==0){
            jumlah_transaksi.setVisibility(View.GONE);
            jumlah_transaksi.setText("0");
        }else{
            jumlah_transaksi.setVisibility(View.VISIBLE);
            jumlah_transaksi.setText(String.valueOf(daftarTransaksiSementara.size()));
        }

        // The local count is shown first. After the pull, only a successful result refreshes it,
        // so on failure the badge keeps the local count.
        if(sinkron){
            new Sinkronisasi(getActivity()).pullTransaksiSementara(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean result) {
                    if(result){
                        daftarTransaksiSementara = modelTransaksiSementara.showAll();
                        if(daftarTransaksiSementara.size()==0){
                            jumlah_transaksi.setVisibility(View.GONE);
                            jumlah_transaksi.setText("0");
                        }else{
                            jumlah_transaksi.setVisibility(View.VISIBLE);
                            jumlah_transaksi.setText(String.valueOf(daftarTransaksiSementara.size()));
                        }
                    }
                }
            });
        }
    }

    // Sum sub totals, apply discount and tax for the current transaksiBarang list
    private double getTotal(){
        double total = 0;
        for(int j=0;j< ((MainActivity)getActivity()).transaksiBarang.size();j++){
            total += ((MainActivity)getActivity()).transaksiBarang.get(j).getSub_total();
        }
        // A "rupiah" status subtracts nilai_diskon as a fixed amount. Any other status takes
        // diskon as a percent of the summed sub totals.
        double globalDiskon = ((MainActivity)getActivity()).status_diskon_general.equals("rupiah")?((MainActivity)getActivity()).nilai_diskon:(((MainActivity)getActivity()).diskon * total / 100.0) ;
        total -= globalDiskon;
        // Tax is taken on the discounted amount. With 100000, a 10% discount and pajak 10, the
        // result is 90000 and then 99000. A 5000 rupiah discount gives 95000 and then 104500.
        total += ((MainActivity)getActivity()).pajak * total / 100.0;
        return total;
    }

    // Sum of sub totals with tax applied, before any general discount
    private double getTotalAsli(){
        double total = 0;
        for(int j=0;j< ((MainActivity)getActivity()).transaksiBarang.size();j++){
            total += ((MainActivity)getActivity()).transaksiBarang.get(j).getSub_total();
        }
        // With 100000 and pajak 10 this returns 110000, whatever discount is set.
        total += ((MainActivity)getActivity()).pajak * total / 100.0;
        return total;
    }

    // Static access to getIdStruk()
    public static int accessIdStruk(Transaksi transaksi){
        return transaksi.getIdStruk();
    }

    // Resolve the unit price for the given total using a JSON tier list ("j" = minimum qty, "h" = price)
    private double harga_jual(double total,String data,double harga_jual){
        try {
            JSONArray tingkatan = new JSONArray(data);
            for(int i=0;i<tingkatan.length();i++){
                JSONObject tingkat = new JSONObject(tingkatan.get(i).toString());
                // Below this tier's j the passed price is kept. A total of 0 or less matches
                // neither branch here, so it also keeps the current price.
                if(total > 0 && total < tingkat.getDouble("j")){
                    harga_jual = harga_jual;
                }else if(total >= tingkat.getDouble("j")){
                    harga_jual = tingkat.getDouble("h");
                }

                // The loop stops at the last tier, so i+1 never reads past the array.
                if(i + 2 > tingkatan.length()) break;
                JSONObject tingkat_selanjutnya = new JSONObject(tingkatan.get(i+1).toString());

                // Later assignments win. With tiers in ascending j, the result is the price of the
                // highest tier whose j is at or below total. For tiers j 10/h 9000 and j 50/h
                // 8000, total 12 gives 9000, total 60 gives 8000 and total 5 gives the passed
                // price.
                if(total >= tingkat.getDouble("j") && total < tingkat_selanjutnya.getDouble("j")){
                    harga_jual = tingkat.getDouble("h");
                }

                if(total >= tingkat_selanjutnya.getDouble("j")){
                    harga_jual = tingkat_selanjutnya.getDouble("h");
                }
            }
        }catch(Exception e){
            // A parse error keeps whatever price was reached before it.
            e.printStackTrace();
        }
        return harga_jual;
    }

    // Static access to getTotal()
    public static double accessTotal(Transaksi transaksi){
        return transaksi.getTotal();
    }

    // Static access to cekBayar()
    public static boolean accessCekBayar(Transaksi transaksi){
        return transaksi.cekBayar();
    }

    // Static access to createJSONDataTransaksi()
    public static void accessCreateJSONDataTransaksi(Transaksi transaksi){
        transaksi.createJSONDataTransaksi();
    }

    // Add one unit of the tapped item to the cart, checking its stock first
    private void klikTransaksi(View view, int posisi, String data){
        // The tag is split on spaces and the pieces go to animateQuad.
        String[] tag = view.getTag().toString().split(" ");
        Resources r = getResources();
        int[] lokasiAwal = new int[2];
        view.getLocationOnScreen(lokasiAwal);
        int awalX = lokasiAwal[0];
        int awalY = lokasiAwal[1];
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getDimension(R.dimen.padding), r.getDisplayMetrics());
        // The animation starts half a padding above the tapped view.
        int awalYAnimasi = awalY - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getDimension(R.dimen.padding_separuh), r.getDisplayMetrics());
        int[] lokasiTujuan = new int[2];
        btnKembali.getLocationOnScreen(lokasiTujuan);
        int tujuanX = lokasiTujuan[0];
        // The animation target is the vertical middle of btnKembali.
        int tujuanY = lokasiTujuan[1] - btnKembali.getHeight() / 2;

        ((MainActivity)getActivity()).id_barang_global = view.getId();
        // A view id of 0 opens DatabaseActivity instead of adding to the cart.
        if(((MainActivity)getActivity()).id_barang_global == 0){
            startActivity(new Intent(getActivity(), DatabaseActivity.class));
        }else{
            DataBarang barang = new ModelBarang(getActivity()).findByIdBarang(((MainActivity)getActivity()).id_barang_global);
            ((MainActivity)getActivity()).stok_barang = barang.getStok();
            // items without stock tracking get a practically unlimited stock
            if(barang.getIs_stok() == 1)
                ((MainActivity)getActivity()).stok_barang = 900000.0;

            TextView jumlah_transaksi = (TextView)view.findViewById(R.id.jumlah_transaksi);
            double jumlah;
            try{
                // The counter text is formatted with thousands separators, so commas are stripped
                // before parsing. The new quantity is the shown one plus 1, and unparseable text
                // gives 0.
                jumlah = Double.parseDouble(jumlah_transaksi.getText().toString().replace(",", "")) + 1.0;
            }catch(Exception e){
                e.printStackTrace();
                jumlah = 0.0;
            }

            // For example, stock 3 with a counter showing 3 gives jumlah 4, which fails this
            // check.
            if(((MainActivity)getActivity()).stok_barang > 0 && ((MainActivity)getActivity()).stok_barang >= jumlah){
                int paddingAnimasi = (int)padding;
                try{
                    // Animation failures are only logged, so the counter still updates.
                    animateQuad(tag, paddingAnimasi, awalYAnimasi, tujuanX, tujuanY);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(jumlah > 0)
                    jumlah_transaksi.setVisibility(View.VISIBLE);
                else
                    jumlah_transaksi.setVisibility(View.INVISIBLE);
            }else{
                // The "stok" preference defaults to true and then blocks adding past stock:
                // stokHabis() runs and nothing else changes. When it is off, the item is added
                // anyway with the same animation.
                if(getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE).getBoolean("stok", true)){
                    stokHabis();
                    return;
                }
                int paddingAnimasi = (int)padding;
                try{
                    animateQuad(tag, paddingAnimasi, awalYAnimasi, tujuanX, tujuanY);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(jumlah > 0)
                    jumlah_transaksi.setVisibility(View.VISIBLE);
                else
                    jumlah_transaksi.setVisibility(View.INVISIBLE);
            }

            jumlah_transaksi.setText(CurrencyFormater.curNumber(getActivity(), Double.valueOf(jumlah)));
            tampilDialogTransaksi(posisi, data);
            setMarginAkhir();
        }
    }

    // Static access to setMarginAwal()
    public static void accessSetMarginAwal(Transaksi transaksi){
        transaksi.setMarginAwal();
    }

    // Build a list of saved (parked) transactions, optionally loading one into the cart
    private void listTransaksiSementara(){
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_transaksi_tersimpan, null);

        final ProgressBar pg = (ProgressBar)dialogView.findViewById(R.id.pg);

        // The local rows are loaded now and kept as the list content if the pull below fails.
        final ModelTransaksiSementara modelTransaksiSementara = new ModelTransaksiSementara(getActivity());
        daftarTransaksiSementara = modelTransaksiSementara.showAll();

        final SwipeMenuListView list_transaksi = (SwipeMenuListView)dialogView.findViewById(R.id.list_transaksi_);

        // All list wiring happens inside this callback. Until the pull returns, the list stays
        // empty and the progress bar stays visible.
        new Sinkronisasi(getActivity()).pullTransaksiSementara(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean result) {
                if(result){
                    daftarTransaksiSementara = modelTransaksiSementara.showAll();
                    pg.setVisibility(View.GONE);
                    // cariAdapter must already be set when the pull finishes.
                    cariAdapter.notifyDataSetChanged();
                    if(daftarTransaksiSementara.size()==0){
                        List<DataNotifikasi> not = new ArrayList<DataNotifikasi>();
                        not.add(new DataNotifikasi(0,getResources().getString(R.string.transaksi_tersimpan_kosong)));
                        final NotifikasiAdapterListView notifikasiAdapterListView = new NotifikasiAdapterListView(getActivity(),0,not);
                        list_transaksi.setAdapter(notifikasiAdapterListView);
                        list_transaksi.setDividerHeight(0);



                        TextView jumlah_transaksi = (TextView)rootView.findViewById(R.id.jumlah_transaksi_tersimpan);
                        jumlah_transaksi.setVisibility(View.GONE);
                    }else{
                        TextView jumlah_transaksi = (TextView)rootView.findViewById(R.id.jumlah_transaksi_tersimpan);
                        jumlah_transaksi.setVisibility(View.VISIBLE);
                        jumlah_transaksi.setText(String.valueOf(daftarTransaksiSementara.size()));
                    }
                }else{
                    // On failure the progress bar is left visible, and the list below still shows
                    // the rows loaded before the pull.
                    new CustomToast().warning(getActivity(),"Gagal mengambil data",Gravity.TOP);
                }

                final TransaksiSementaraAdapter transaksiSementaraAdapter = new TransaksiSementaraAdapter(getActivity(),R.layout.adapter_transaksi_sementara,daftarTransaksiSementara);

                // create the swipe menu
                SwipeMenuCreator creator = new SwipeMenuCreator() {
                    @Override
                    public void create(SwipeMenu menu) {
                        SwipeMenuItem openItem = new SwipeMenuItem(
                                getActivity().getApplicationContext());
                        openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                0x3F,0x25)));
                        // The single swipe action is a delete button 90 dp wide.
                        openItem.setWidth(Transaksi.dp2px(Transaksi.this, 90));
                        openItem.setIcon(R.drawable.bin);
                        menu.addMenuItem(openItem);
                    }
                };


                list_transaksi.setDividerHeight(1);
                list_transaksi.setAdapter(transaksiSementaraAdapter);
                list_transaksi.setMenuCreator(creator);
                list_transaksi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ModelBarang mb = new ModelBarang(getActivity());

                        // Orders in "olshopin" mode open in PesananOlshopin and are not loaded
                        // into the cart.
                        if(daftarTransaksiSementara.get(position).getMode().equals("olshopin")){
                            alertDialog.dismiss();
                            try {
                                JSONObject obj = new JSONObject(daftarTransaksiSementara.get(position).getData_transaksi());
                                // A malformed data_transaksi fails here, before the activity
                                // starts, and ends in the toast.
                                JSONArray array = new JSONArray(obj.get("data_transaksi").toString());

                                startActivity(new Intent(getActivity(), PesananOlshopin.class)
                                        .putExtra("nama_pembeli", obj.getString("nama_pelanggan"))
                                        .putExtra("tanggal_pembelian", obj.getString("created_at"))
                                        .putExtra("data_transaksi",obj.toString()));


                            }catch (Exception e){
                                new CustomToast().warning(getActivity(),"Error load data",Gravity.TOP);
                            }
                        }else{
                            try{
                                // Records which parked row is being edited before the cart is
                                // replaced.
                                idSementara = daftarTransaksiSementara.get(position).getId();
                                ((MainActivity)getActivity()).transaksiBarang.clear();
                                JSONArray array;
                                JSONObject obj = new JSONObject(daftarTransaksiSementara.get(position).getData_transaksi());
                                array = new JSONArray(obj.get("data_transaksi").toString());
                                namaTransaksi = obj.get("nama_transaksi").toString();
                                keterangan = obj.get("keterangan_transaksi").toString();
                                tanggalTransaksi = obj.getString("created_at");
                                // When no_struk or the ordering staff fields are absent, their
                                // previous values remain. emailStaffDituju and idKasir reset to
                                // "all" and "" instead.
                                if(!obj.isNull("no_struk"))
                                    noStruk = obj.getInt("no_struk");

                                if(!obj.isNull("email_staff_pemesan"))
                                    emailStaffPemesan = obj.getString("email_staff_pemesan");

                                if(!obj.isNull("nama_staff_pemesan"))
                                    namaStaffPemesan = obj.getString("nama_staff_pemesan");

                                if(!obj.isNull("email_staff_dituju"))
                                    emailStaffDituju = obj.getString("email_staff_dituju");
                                else
                                    emailStaffDituju = "all";

                                if(!obj.isNull("id_kasir"))
                                    idKasir = obj.getString("id_kasir");
                                else
                                    idKasir = "";

                                String nama_pelanggan = "", email_pelanggan = "";

                                if(!obj.isNull("nama_pelanggan"))
                                    nama_pelanggan = obj.getString("nama_pelanggan");


                                if(!obj.isNull("email_pelanggan"))
                                    email_pelanggan = obj.getString("email_pelanggan");

                                // With no customer name and no email, only the label is reset and
                                // data_pelanggan keeps its earlier value.
                                if(nama_pelanggan.equals("") && email_pelanggan.equals("")){
                                    TextView data_pelanggan = (TextView)rootView.findViewById(R.id.nama_pelanggan);
                                    data_pelanggan.setText(getActivity().getResources().getString(R.string.database_pelanggan));
                                }else{
                                    ((MainActivity)getActivity()).data_pelanggan = new DataPelanggan(0,nama_pelanggan,email_pelanggan);
                                    TextView data_pelanggan = (TextView)rootView.findViewById(R.id.nama_pelanggan);
                                    data_pelanggan.setText(nama_pelanggan);
                                }

                                if(!obj.isNull("no_meja")){
                                    noMeja = obj.getString("no_meja");
                                    TextView no_meja = (TextView)rootView.findViewById(R.id.meja);
                                    no_meja.setText("Meja " + noMeja);
                                }else{
                                    noMeja = "";
                                    TextView no_meja = (TextView)rootView.findViewById(R.id.meja);
                                    no_meja.setText(getActivity().getResources().getString(R.string.nomor_meja));
                                }


                                for(int i=0;i<array.length();i++){
                                    JSONObject aksi = array.getJSONObject(i);

                                    // Each item's optional fields fall back to defaults: no
                                    // add-ons, mode "", detail_json "", tipe_diskon "persen" and
                                    // nilai_diskon 0.
                                    ArrayList dataStruks = new ArrayList<>();
                                    if(!aksi.isNull("add_on")){
                                        dataStruks = Transaksi.changeJsonToDataStruk(Transaksi.this, aksi.getJSONArray("add_on"));
                                    }

                                    String mode = "";
                                    if(!aksi.isNull("mode"))
                                        mode = aksi.getString("mode");
                                    String detail_json = "";
                                    if(!aksi.isNull("detail_json"))
                                        detail_json = aksi.getString("detail_json");

                                    String tipe_diskon = "persen";
                                    if(!aksi.isNull("tipe_diskon"))
                                        tipe_diskon = aksi.getString("tipe_diskon");

                                    double nilai_diskon = 0;
                                    if(!aksi.isNull("nilai_diskon"))
                                        nilai_diskon = aksi.getDouble("nilai_diskon");

                                    // A missing required key or a non-numeric diskon throws and
                                    // stops loading the remaining items. Items already added stay
                                    // in the cart, the exception is only logged, and the screen
                                    // still switches to payment.
                                    DataStruk ds = new DataStruk(
                                            aksi.getString("nama_barang"),aksi.getString("kode_barang")
                                            , aksi.getDouble("banyak_barang") ,aksi.getDouble("harga_jual")
                                            ,aksi.getDouble("harga_beli") , tipe_diskon,Float.parseFloat(aksi.getString("diskon")),nilai_diskon
                                            ,aksi.getDouble("sub_total"),aksi.getDouble("sub_untung") , aksi.getString("harga_grosir")
                                            ,aksi.getBoolean("harga_sementara"),0,aksi.getString("catatan"),dataStruks,mode,detail_json);

                                    ((MainActivity)getActivity()).transaksiBarang.add(ds);

                                    // The stored count for each kode_barang is updated with the
                                    // loaded quantity.
                                    mb.updateJumlahTransaksi(aksi.getString("kode_barang"),aksi.getDouble("banyak_barang"));
                                }

                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            btnKembali.setVisibility(View.INVISIBLE);
                            if (getActivity().getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The keyboard is hidden using the clicked row's window token.
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            bayarLayout.setVisibility(View.VISIBLE);
                            Transaksi.runShowTransaksiBarang(Transaksi.this, false, 0);
                            // The payment layout slides in from 1000 px to the right over 200 ms.
                            TranslateAnimation animate = new TranslateAnimation(1000,0,0,0);
                            animate.setStartOffset(0);
                            animate.setDuration(200);
                            animate.setFillAfter(false);
                            animate.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The list is hidden only when the slide ends, so it stays
                                    // visible behind the payment layout while it moves.
                                    layoutDaftar.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            bayarLayout.setAnimation(animate);
                            alertDialog.dismiss();

                        }
                    }
                });

                list_transaksi.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                        // Index 0 is the only menu item, the delete button.
                        switch (index) {
                            case 0:
                                final ModelTransaksiSementara modelTransaksiSementara = new ModelTransaksiSementara(getActivity());

                                Transaksi.callProg(Transaksi.this);
                                // The local row is deleted before the push. It is dropped from the
                                // shown list only after the server accepts the push.
                                modelTransaksiSementara.delteDataStrukSementara(daftarTransaksiSementara.get(position).getId());


                                Sinkronisasi sn = new Sinkronisasi(getActivity());
                                sn.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                                    @Override
                                    public void onFinished(boolean result) {
                                        if(result){
                                            daftarTransaksiSementara.remove(position);
                                            transaksiSementaraAdapter.notifyDataSetChanged();
                                            Transaksi.refreshJumlahTransaksiTersimpan(Transaksi.this, false);
                                            if(progressDialog != null)
                                                if(progressDialog.isShowing())
                                                    progressDialog.hide();

                                            modelTransaksiSementara.resetUpdate();
                                            if(daftarTransaksiSementara.size()==0)
                                                alertDialog.dismiss();
                                        }else{
                                            // On failure the row's status is set to 1 and the
                                            // connection-failed notice is shown.
                                            modelTransaksiSementara.updateStatus(daftarTransaksiSementara.get(position).getId(),1);
                                            Transaksi.callConnectionFailed(Transaksi.this);
                                        }
                                    }
                                });



                                // The dialog closes at once without waiting for the push. The
                                // callback still updates the adapter and the badge.
                                alertDialog.dismiss();
                                break;
                        }
                        // false : close the menu; true : not close the menu
                        return true;
                    }
                });

            }
        });

        Button ya = (Button)dialogView.findViewById(R.id.ya);
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog does not cancel the pull; its callback still runs.
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    // Static access to tampilDialogBayar()
    public static void accessTampilDialogBayar(Transaksi transaksi){
        transaksi.tampilDialogBayar();
    }

}
