package org.lanvobex.kasirpintar.printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.toko.activity.PengaturanToko;
import org.lanvobex.kasirpintar.toko.model.DataToko;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

/**
 * Screen that lays out a receipt from the payload passed in the "KEY" extra. It shows the line
 * items, PLN token details, totals, cash or credit payment info and any debt payment history, each
 * part switched on or off by the "pengaturan" preferences.
 */
public class CetakStruk extends AppCompatActivity {

    /**
     * Several fields show something other than their names suggest. dateText and itemCountText get
     * the date and time halves of dateTime. changeText shows the user id plus deviceName.
     * footerNoteText shows the cashier line and addressText the customer address. phoneText shows
     * the payment type, operatorText the debt status, and debtText the receipt number.
     */
    public TextView namaToko, alamatToko, dateText, itemCountText,  motto, discountText,
            header, footer,changeText,  footerNoteText, addressText,
            phoneText,jatuhTempo,operatorText,sisaUtang, debtText,noMeja;
    public Bitmap gambarToko;
    public Activity activity;
    /**
     * cetakTitle holds the raw payload from the "KEY" extra. It stays null when the intent has no
     * extras.
     */
    public String cetakTitle = null,dateTime = null,deviceName = null, catatan = "",cashierName = "";
    /**
     * metodeBayar defaults to "tunai", so the paid and change rows appear unless something
     * replaces it. In "kredit" mode, cashierName2 is printed as the due date.
     */
    public String alamatPelanggan = "",metodeBayar = "tunai",cashierName2 = "", idTransaksi = "",noMeja2 = "",idKasir = "";
    public ArrayList<DataPembayaranPiutang> daftarPembayaran = new ArrayList<>();
    /**
     * total is the amount after discount and tax. The "Total" row adds the discount back and
     * removes the tax to show the amount before both.
     */
    public double total = 0,discountAmount = 0,pajak = 0, bayar, kembalian;
    public boolean hasAlasan = false;
    /**
     * Appended to the paid-amount label on the cash row.
     */
    public String labelCash = " (Cash)";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Without extras the payload stays null, and that null is what every later decode call
        // receives.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cetakTitle = bundle.getString("KEY");
        }

        setContentView(R.layout.struk);
        namaToko = findViewById(R.id.nama_toko);
        alamatToko = findViewById(R.id.alamat_toko);
        dateText = findViewById(R.id.tanggal);
        // Bound to the "jam" view. It receives the part of dateTime after the first space.
        itemCountText = findViewById(R.id.jam);
        motto = findViewById(R.id.motto);
        discountText = findViewById(R.id.keterangan);
        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);
        changeText = findViewById(R.id.kode_transaksi);
        footerNoteText = findViewById(R.id.nama_kasir);
        addressText = findViewById(R.id.nama_pelanggan);
        phoneText = findViewById(R.id.tipe_pembayaran);
        jatuhTempo = findViewById(R.id.jatuh_tempo);
        operatorText = findViewById(R.id.status_utang);
        sisaUtang = findViewById(R.id.sisa_utang);
        debtText = findViewById(R.id.no_struk);
        noMeja = findViewById(R.id.no_meja);
        TextView tvLinkFeedback = findViewById(R.id.text_link_feedback);
        TableRow creditRow = findViewById(R.id.credit);
        LinearLayout historyPembayaran = findViewById(R.id.history_pembayaran);
        LinearLayout linkFeedback = findViewById(R.id.link_feedback);
        ImageView footerImgview = findViewById(R.id.footer_logo);
        ImageView gambarProfile = findViewById(R.id.gambar_profile);

        // Login preferences hold the user id that scopes the logo path below.
        SharedPreferences aa = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String idLog = aa.getString("id","");
        boolean isAndroidQOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        // From Android Q on, the logo is read from app-private storage; earlier versions read the
        // shared external storage root. Both paths contain the login id. For example, id "17"
        // gives ".../KasirPintar/17/Toko/Gambar/gambar_toko.png".
        String linkImgToko = isAndroidQOrLater ? activity.getFilesDir() + "/KasirPintar/"+idLog+"/Toko/Gambar/"+"gambar_toko.png" :  Environment.getExternalStorageDirectory() + "/KasirPintar/"+idLog+"/Toko/Gambar/"+"gambar_toko.png";

        File gambar = new File(linkImgToko);
        // Before Q the load is always attempted, and the error drawable covers a missing file. On
        // Q and later it is only attempted when the private file exists; otherwise the thumbnail
        // lookup by name below is used.
        if (!isAndroidQOrLater || gambar.exists()) {
            try {
                // The file name never changes, so both Glide caches are turned off. This makes a
                // replaced logo at the same path show up instead of an older cached copy.
                Glide.
                        with(this)
                        .load(linkImgToko)
                        .error(R.drawable.shop)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(gambarProfile);

            }catch (Exception e){

            }
        }else{
            // Looks the logo up by file name alone when the private copy is absent. If nothing is
            // found, the shop drawable is shown instead.
            String namaImgToko = "gambar_toko.png";
            Bitmap bm = new ScopeStorage().getImageThumbnail(activity,namaImgToko);
            if(bm != null){
                gambarProfile.setImageBitmap(bm);
            }else{
                gambarProfile.setImageDrawable(getDrawable(R.drawable.shop));
            }
        }

        // Tapping the logo opens store settings. If a verification code was sent but the phone is
        // still unverified, it asks the user to verify first.
        gambarProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                SharedPreferences aa = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                // All three flags default to 0. With none stored, the tap goes straight to store
                // settings.
                int statusHp = aa.getInt("status_hp",0);
                int emailVer =aa.getInt("otp_wa",0);
                int phoneVer =aa.getInt("otp_sms",0);
                boolean tampilNotif = false;
                // a verification code was sent but the number is not yet verified
                if (phoneVer==1 || emailVer==1){
                    if (statusHp == 0){
                        tampilNotif = true;
                    }
                }
                if (tampilNotif){
                    AlertDialogCustom dialog = new AlertDialogCustom(getApplicationContext());
                    dialog.konfirmasi(
                            CetakStruk.this.getResources().getString(R.string.nomor_tidak_terverif),
                            CetakStruk.this.getResources().getString(R.string.mohon_verif_noHP),
                            R.drawable.info, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The profile screen is started before the dialog is
                                    // dismissed. The "nanti" button only closes the dialog.
                                    startActivity(new Intent(getApplicationContext(), ProfilUser.class));
                                    dialog.dismiss();
                                }
                            }, "OK",CetakStruk.this.getResources().getString(R.string.nanti));
                }else{
                    startActivity(new Intent(CetakStruk.this, PengaturanToko.class));
                }
            }
        });

        ModelToko modelToko = new ModelToko(activity);
        DataToko dataToko = modelToko.getToko();

        // The link always shows the store username, but its row is visible only when the
        // "link_feedback" setting is on.
        tvLinkFeedback.setText("feedback.example/f/"+dataToko.getUsername());

        final LinearLayout strukTable = findViewById(R.id.country_table);
        strukTable.setVerticalScrollBarEnabled(true);
        final SharedPreferences myPreferences = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);


        boolean tampilDiskon = myPreferences.getBoolean("tampil_diskon",false);
        // Defaults to true, so the feedback link shows until it is turned off.
        boolean tampilLinkFeedback = myPreferences.getBoolean("link_feedback",true);
        if (tampilLinkFeedback){
            linkFeedback.setVisibility(View.VISIBLE);
        }else{
            linkFeedback.setVisibility(View.GONE);
        }

        // Defaults to true. Turning it off hides the code built from the user id and deviceName.
        boolean kodeStruk = myPreferences.getBoolean("kode_struk",true);
        if (!kodeStruk){
            changeText.setVisibility(View.GONE);
        }


        // Defaults to false, so the logo is hidden unless enabled. It is still loaded and still
        // clickable in the layout.
        boolean tampilLogoStruk = myPreferences.getBoolean("tampil_logo_struk",false);
        if (!tampilLogoStruk){
            gambarProfile.setVisibility(View.GONE);
        }

        // Every field read below, such as hasAlasan, metodeBayar, total and dateTime, is read only
        // after this call has run on the same payload.
        List<DataStruk> struk = jsonDecode(cetakTitle);
        // When hasAlasan is set, the normal item list is skipped entirely. The old-receipt and
        // changed-items sections further down are drawn instead.
        if (!hasAlasan) {
            for (DataStruk dataStruk : struk) {
                String addOns = "";
                double totalAddOn = 0;
                for (int i = 0; i < dataStruk.getAdd_on().size(); i++) {
                    addOns += " + " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(i).getBanyak_barang()) + " " + dataStruk.getAdd_on().get(i).getNama_barang();
                    // Add-on totals are summed so they can be taken out of the item's subtotal.
                    // Each add-on then gets its own priced line.
                    totalAddOn += dataStruk.getAdd_on().get(i).getSub_total();
                }
                // Example: an item sub_total of 35000 with add-ons of 5000 and 3000 prints 27000
                // on the item line. The 5000 and 3000 appear on their own add-on lines.
                double subtotal = dataStruk.getSub_total() - totalAddOn;

                String jumlah = "";
                String catatan2 = "";
                // A non-empty note is appended to the item name in parentheses.
                if (!dataStruk.getCatatan().equals("")) {
                    catatan2 = " ( " + dataStruk.getCatatan() + " ) ";
                }
                // jumlah
                if (dataStruk.getAdd_on().size() > 0) {
                    jumlah = CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " ";
                }

                String diskon = "";
                // A discount is shown only when above 0. It is appended after the unit price as a
                // percentage, not as a currency amount.
                if (dataStruk.getDiskon() > 0) {
                    diskon = " -" + CurrencyFormater.curNumber(activity, Double.parseDouble(String.valueOf(dataStruk.getDiskon()))) + "%";
                }

                // The exact "PP_PLN" test must come before the contains("PLN") test, because
                // "PP_PLN" also contains "PLN". Swapped, it would enter the next branch, fail
                // startsWith("PLN") and print nothing. A PPOB item with empty detail_json skips
                // both PLN branches and is printed as a normal item.
                if (dataStruk.getMode().equals("ppob") && dataStruk.getKode_barang().equals("PP_PLN")
                        && !dataStruk.getDetail_json().equals("")) {

                    addStrukPLNPasca(strukTable, dataStruk);


                } else if (dataStruk.getMode().equals("ppob") && dataStruk.getKode_barang().contains("PLN")
                        && !dataStruk.getDetail_json().equals("")) {

                    // Only codes starting with "PLN" get the token layout. A code that contains
                    // "PLN" elsewhere, other than "PP_PLN", adds no rows for that item.
                    if (dataStruk.getKode_barang().startsWith("PLN")) { //prabayar
                        Double ppj = 0.0;
                        Double materai = 0.0;
                        Double ppn = 0.0;
                        Double rpToken = 0.0;
                        Double jmlKwh = 0.0;
                        Double angsuran = 0.0;
                        Double total_bayar = 0.0;
                        try {
                            // reference, result and headerBill are each re-parsed from getString.
                            // So each one works whether it arrives as an embedded object or as a
                            // JSON-encoded string.
                            JSONObject jsonObject = new JSONObject(dataStruk.getDetail_json());
                            JSONObject jsonObject_reference = new JSONObject(jsonObject.getString("reference"));
                            JSONObject jsonObject_result = new JSONObject(jsonObject.getString("result"));
                            JSONObject jsonObject_HeaderBill = new JSONObject(jsonObject_result.getString("headerBill"));

                            // getInt truncates a fractional amount to a whole number. The
                            // old-receipt branch reads the same field with getDouble.
                            int amount = jsonObject_HeaderBill.getInt("amount");
                            String meterNo = jsonObject_HeaderBill.getString("meterNo");
                            String idpel = jsonObject_HeaderBill.getString("subscriberId");
                            String namaPelanggan = jsonObject_HeaderBill.getString("name");
                            String refNo = jsonObject_reference.getString("referenceNo");
                            String tarifDaya = jsonObject_HeaderBill.getString("segmentPower");

                            String totalKwh = jsonObject_HeaderBill.getString("totalKWH");
                            String token = jsonObject_HeaderBill.getString("token");
                            String infoText = jsonObject_HeaderBill.getString("informationText");

                            // These fees are read as strings and then parsed. A numeric JSON value
                            // also works because getString turns it into text. Non-numeric text
                            // throws NumberFormatException, which the JSONException handler below
                            // does not catch.
                            materai = Double.parseDouble(jsonObject_HeaderBill.getString("materai"));
                            ppn = Double.parseDouble(jsonObject_HeaderBill.getString("ppn"));
                            ppj = Double.parseDouble(jsonObject_HeaderBill.getString("ppj"));
                            angsuran = Double.parseDouble(jsonObject_HeaderBill.getString("angsuran"));
                            rpToken = Double.parseDouble(jsonObject_HeaderBill.getString("rptoken"));

                            // The admin fee is the selling price minus the base amount. Example:
                            // harga_jual 102500 with amount 100000 gives an admin fee of 2500 and
                            // TOTAL BAYAR 102500.
                            Double adminFee = dataStruk.getHarga_jual() - amount;
                            Double totalbayar = dataStruk.getHarga_jual();
                            LinearLayout layout_listdata = new LinearLayout(activity);
                            LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layout_listdata.setLayoutParams(tpm);
                            TextView tBarang = new TextView(getApplicationContext());
                            TextView tNoMeter = new TextView(getApplicationContext());
                            TextView tIdpel = new TextView(getApplicationContext());
                            TextView tNama = new TextView(getApplicationContext());
                            TextView tRefno = new TextView(getApplicationContext());
                            TextView ttarif = new TextView(getApplicationContext());
                            TextView tJmlKwh = new TextView(getApplicationContext());
                            TextView tToken = new TextView(getApplicationContext());
                            TextView tInfo = new TextView(getApplicationContext());
                            TextView tmateri = new TextView(getApplicationContext());
                            TextView tppn = new TextView(getApplicationContext());
                            TextView tAngsuran = new TextView(getApplicationContext());
                            TextView tppj = new TextView(getApplicationContext());
                            TextView tRpToken = new TextView(getApplicationContext());
                            TextView tHarga = new TextView(getApplicationContext());
                            TextView tAdminFee = new TextView(getApplicationContext());
                            TextView tTotalBayar = new TextView(getApplicationContext());
                            ImageView pemisah = new ImageView(getApplicationContext());
                            tBarang.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tNoMeter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tIdpel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tNama.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tRefno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            ttarif.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tJmlKwh.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tToken.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tmateri.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tppn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tAngsuran.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tppj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tRpToken.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tHarga.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tAdminFee.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tTotalBayar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // The separator has no image and only reserves a 5dp gap.
                            // applyDimension converts dp to pixels for the screen density; 5dp at
                            // density 2.0 is 10px.
                            TableRow.LayoutParams parms = new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                            pemisah.setLayoutParams(parms);
                            tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tNoMeter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tIdpel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tNama.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tRefno.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            ttarif.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tJmlKwh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tToken.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tmateri.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tppn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tAngsuran.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tppj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tRpToken.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tHarga.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tAdminFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tTotalBayar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tBarang.setTextColor(Color.BLACK);
                            tNoMeter.setTextColor(Color.BLACK);
                            tIdpel.setTextColor(Color.BLACK);
                            tNama.setTextColor(Color.BLACK);
                            tRefno.setTextColor(Color.BLACK);
                            ttarif.setTextColor(Color.BLACK);
                            tJmlKwh.setTextColor(Color.BLACK);
                            tToken.setTextColor(Color.BLACK);
                            tInfo.setTextColor(Color.BLACK);
                            tmateri.setTextColor(Color.BLACK);
                            tppn.setTextColor(Color.BLACK);
                            tAngsuran.setTextColor(Color.BLACK);
                            tppj.setTextColor(Color.BLACK);
                            tRpToken.setTextColor(Color.BLACK);
                            tHarga.setTextColor(Color.BLACK);
                            tAdminFee.setTextColor(Color.BLACK);
                            tTotalBayar.setTextColor(Color.BLACK);
                            tBarang.setTypeface(null, Typeface.BOLD);
                            tBarang.setGravity(Gravity.CENTER);
                            tInfo.setGravity(Gravity.CENTER);

                            // The trailing newline leaves a blank line under the title.
                            tBarang.setText("STRUK PEMBELIAN TOKEN LISTRIK" + "\n");
                            tNoMeter.setText("NO METER : " + meterNo);
                            tIdpel.setText("IDPEL : " + idpel);
                            tNama.setText("NAMA : " + namaPelanggan);
                            ttarif.setText("TARIF/DAYA : " + tarifDaya);
                            tRefno.setText("NO REF : " + refNo);
                            tmateri.setText("MATERAI : " + CurrencyFormater.cur(activity, materai));
                            tppn.setText("PPN : " + CurrencyFormater.cur(activity, ppn));
                            tppj.setText("PPJ : " + CurrencyFormater.cur(activity, ppj));
                            tAngsuran.setText("ANGSURAN : " + CurrencyFormater.cur(activity, angsuran));
                            tRpToken.setText("RP STROOM/TOKEN : " + CurrencyFormater.cur(activity, rpToken));
                            tJmlKwh.setText("JML KWH : " + totalKwh);
                            tToken.setText("STROOM/TOKEN : " + token);
                            tHarga.setText("HARGA : " + CurrencyFormater.cur(activity, (Double.parseDouble(String.valueOf(amount)))));
                            tAdminFee.setText("ADMIN FEE : " + CurrencyFormater.cur(activity, adminFee));
                            tTotalBayar.setText("TOTAL BAYAR : " + CurrencyFormater.cur(activity, totalbayar));
                            tInfo.setText(infoText);

                            // All parsing happens before the first addView. A missing key
                            // therefore drops the whole token block instead of leaving part of it
                            // on the receipt. Rows appear in the order added here, not the order
                            // the views were created.
                            strukTable.addView(tBarang);
                            strukTable.addView(tNoMeter);
                            strukTable.addView(tIdpel);
                            strukTable.addView(tNama);
                            strukTable.addView(ttarif);
                            strukTable.addView(tRefno);
                            strukTable.addView(tmateri);
                            strukTable.addView(tppn);
                            strukTable.addView(tppj);
                            strukTable.addView(tAngsuran);
                            strukTable.addView(tToken);
                            strukTable.addView(tRpToken);
                            strukTable.addView(tJmlKwh);
                            strukTable.addView(tHarga);
                            strukTable.addView(tAdminFee);
                            strukTable.addView(tTotalBayar);
                            strukTable.addView(tInfo);
                            strukTable.addView(pemisah);


                        } catch (JSONException e) {

                            // On a parse failure this item adds nothing to the receipt, and the
                            // loop continues with the next item.
                            e.printStackTrace();
                        }


                    }
                } else {

                    // Normal items: a bold name row, optional PIN and serial rows, a quantity ×
                    // price = subtotal row, then the add-on lines.
                    TextView tBarang = new TextView(getApplicationContext());
                    LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    tBarang.setLayoutParams(tableRowParams);
                    tBarang.setText(dataStruk.getNama_barang() + catatan2);
                    tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tBarang.setTypeface(null, Typeface.BOLD);
                    tBarang.setTextColor(Color.BLACK);
                    strukTable.addView(tBarang);


                    // detail_json is only parsed when non-empty. For most items no PIN or serial
                    // row is produced.
                    if (!dataStruk.getDetail_json().equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStruk.getDetail_json());

                            // isNull is true both for a missing key and for a JSON null, so the
                            // PIN row appears only for a real value.
                            if (!jsonObject.isNull("pin")) {
                                tBarang.setLayoutParams(tableRowParams);
                                tBarang = new TextView(getApplicationContext());
                                tBarang.setText("PIN : " + jsonObject.getString("pin"));
                                tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tBarang.setTextColor(Color.BLACK);
                                strukTable.addView(tBarang);
                            }


                            if (!jsonObject.isNull("serial")) {
                                tBarang.setLayoutParams(tableRowParams);
                                TextView tSerial = new TextView(getApplicationContext());
                                tSerial.setText("Serial : " + jsonObject.getString("serial"));
                                tSerial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tSerial.setTextColor(Color.BLACK);
                                strukTable.addView(tSerial);
                            }

                        } catch (
                                JSONException e) {
                            // Malformed detail_json leaves the name row already added and skips
                            // PIN and serial. The quantity row is still added below.
                            e.printStackTrace();
                        }
                    }

                    LinearLayout layout_listdata = new LinearLayout(activity);
                    // Each price row has a fixed height of 20dp.
                    LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    layout_listdata.setLayoutParams(tpm);
                    TextView tJml = new TextView(getApplicationContext());
                    TextView geser = new TextView(getApplicationContext());
                    TextView tTotal = new TextView(getApplicationContext());
                    // Width 0 with a weight makes the row share its width in proportion to the
                    // weights. The right-aligned total keeps amounts lined up on the right edge.
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
                    tJml.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                    geser.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
                    tTotal.setLayoutParams(tableRowParams);
                    // Example: quantity 2 at price 15000 reads as "2 x 15000", plus any discount
                    // suffix. The right side shows the subtotal without add-ons.
                    tJml.setText(CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getHarga_jual()) + diskon);
                    geser.setText("=");
                    tTotal.setGravity(Gravity.RIGHT);
                    tTotal.setText(CurrencyFormater.cur(CetakStruk.this, subtotal));
                    tJml.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    geser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tJml.setTextColor(Color.BLACK);
                    geser.setTextColor(Color.BLACK);
                    tTotal.setTextColor(Color.BLACK);
                    layout_listdata.addView(tJml);
                    layout_listdata.addView(tTotal);
                    strukTable.addView(layout_listdata);

                    // Each add-on gets a "[+] name" row, followed by its own quantity × price =
                    // sub_total row.
                    for (int j = 0; j < dataStruk.getAdd_on().size(); j++) {
                        //header rincian belanjaan
                        TableRow row_item2 = new TableRow(activity);
                        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        row_item2.setLayoutParams(tp);
                        TextView tBarang2 = new TextView(getApplicationContext());
                        tBarang2.setText("[+] " + dataStruk.getAdd_on().get(j).getNama_barang());
                        tBarang2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tBarang2.setTextColor(Color.BLACK);
                        row_item2.addView(tBarang2);
                        strukTable.addView(row_item2);
                        // layout list data2
                        LinearLayout layout_listdata2 = new LinearLayout(activity);
                        LinearLayout.LayoutParams tpm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        layout_listdata2.setLayoutParams(tpm2);
                        TextView tJml2 = new TextView(getApplicationContext());
                        TextView geser2 = new TextView(getApplicationContext());
                        TextView tTotal2 = new TextView(getApplicationContext());
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                        tJml2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                        geser2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                        tTotal2.setLayoutParams(tableRowParams);
                        tJml2.setText(CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getHarga_jual()));
                        geser2.setText("=");
                        tTotal2.setGravity(Gravity.RIGHT);
                        tTotal2.setText(CurrencyFormater.cur(CetakStruk.this, dataStruk.getAdd_on().get(j).getSub_total()));
                        tJml2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        geser2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tTotal2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tJml2.setTextColor(Color.BLACK);
                        geser2.setTextColor(Color.BLACK);
                        tTotal2.setTextColor(Color.BLACK);
                        layout_listdata2.addView(tJml2);
                        layout_listdata2.addView(tTotal2);
                        //data table rincian pemesanan
                        if (dataStruk.getAdd_on().get(j).getSub_total() > 0) {
                            strukTable.addView(layout_listdata2);
                        }
                    }
                }

            }
        }

        // Receipt for a changed transaction: a header, the items of the old receipt, then, if any
        // exist, the items that were added or removed.
        if (hasAlasan){
            TableRow rowQty, tamBarang, brSpace;
            TextView tsBarang, tspace3;
            rowQty = new TableRow(activity);
            tsBarang = new TextView(getApplicationContext());

            // Invisible spacers keep their height on screen. GONE would collapse the gap, so
            // INVISIBLE is used for vertical spacing.
            brSpace = new TableRow(activity);
            tspace3 = new TextView(getApplicationContext());
            tspace3.setText("");
            tspace3.setTextSize(10);
            tspace3.setTextColor(Color.WHITE);
            tspace3.setVisibility(View.INVISIBLE);
            brSpace.addView(tspace3);
            strukTable.addView(brSpace);

            tsBarang = new TextView(getApplicationContext());
            LinearLayout.LayoutParams tableRowParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tsBarang.setLayoutParams(tableRowParams1);
            tsBarang.setText(activity.getResources().getString(R.string.struk_lama));
            tsBarang.setTextSize(16);
            tsBarang.setGravity(Gravity.CENTER_HORIZONTAL);
            tsBarang.setTextColor(Color.BLACK);
            strukTable.addView(tsBarang);

            tspace3 = new TextView(getApplicationContext());
            tableRowParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tspace3.setLayoutParams(tableRowParams1);
            tspace3.setText("");
            tspace3.setTextSize(10);
            tspace3.setTextColor(Color.WHITE);
            tspace3.setVisibility(View.INVISIBLE);
            strukTable.addView(tspace3);

            // Old-receipt items go through the same PP_PLN, PLN-prefixed and normal rendering as
            // the main list above.
            List<DataStruk> struk_lama = jsonDecodeStrukLama(cetakTitle);
            for (DataStruk dataStruk : struk_lama) {
                String addOns = "";
                double totalAddOn = 0;
                for (int i = 0; i < dataStruk.getAdd_on().size(); i++) {
                    addOns += " + " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(i).getBanyak_barang()) + " " + dataStruk.getAdd_on().get(i).getNama_barang();
                    totalAddOn += dataStruk.getAdd_on().get(i).getSub_total();
                }
                double subtotal = dataStruk.getSub_total() - totalAddOn;

                String jumlah = "";
                String catatan2 = "";
                if (!dataStruk.getCatatan().equals("")) {
                    catatan2 = " ( " + dataStruk.getCatatan() + " ) ";
                }
                // jumlah
                if (dataStruk.getAdd_on().size() > 0) {
                    jumlah = CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " ";
                }

                String diskon = "";
                if (dataStruk.getDiskon() > 0) {
                    diskon = " -" + CurrencyFormater.curNumber(activity, Double.parseDouble(String.valueOf(dataStruk.getDiskon()))) + "%";
                }

                if (dataStruk.getMode().equals("ppob") && dataStruk.getKode_barang().equals("PP_PLN")
                        && !dataStruk.getDetail_json().equals("")) {
                    addStrukPLNPasca(strukTable, dataStruk);

                } else if (dataStruk.getMode().equals("ppob") && dataStruk.getKode_barang().contains("PLN")
                        && !dataStruk.getDetail_json().equals("")) {

                    // Same rule as the main list: only codes starting with "PLN" get the token
                    // layout.
                    if (dataStruk.getKode_barang().startsWith("PLN")) { //prabayar
                        Double ppj = 0.0;
                        Double materai = 0.0;
                        Double ppn = 0.0;
                        Double rpToken = 0.0;
                        Double jmlKwh = 0.0;
                        Double angsuran = 0.0;
                        Double total_bayar = 0.0;
                        try {
                            JSONObject jsonObject = new JSONObject(dataStruk.getDetail_json());
                            JSONObject jsonObject_reference = new JSONObject(jsonObject.getString("reference"));
                            JSONObject jsonObject_result = new JSONObject(jsonObject.getString("result"));
                            JSONObject jsonObject_HeaderBill = new JSONObject(jsonObject_result.getString("headerBill"));

                            // Read as a double here, so fractional amounts are kept in both HARGA
                            // and the admin fee.
                            Double amount = jsonObject_HeaderBill.getDouble("amount");
                            String meterNo = jsonObject_HeaderBill.getString("meterNo");
                            String idpel = jsonObject_HeaderBill.getString("subscriberId");
                            String namaPelanggan = jsonObject_HeaderBill.getString("name");
                            String refNo = jsonObject_reference.getString("referenceNo");
                            String tarifDaya = jsonObject_HeaderBill.getString("segmentPower");

                            String totalKwh = jsonObject_HeaderBill.getString("totalKWH");
                            String token = jsonObject_HeaderBill.getString("token");
                            String infoText = jsonObject_HeaderBill.getString("informationText");

                            materai = Double.parseDouble(jsonObject_HeaderBill.getString("materai"));
                            ppn = Double.parseDouble(jsonObject_HeaderBill.getString("ppn"));
                            ppj = Double.parseDouble(jsonObject_HeaderBill.getString("ppj"));
                            angsuran = Double.parseDouble(jsonObject_HeaderBill.getString("angsuran"));
                            rpToken = Double.parseDouble(jsonObject_HeaderBill.getString("rptoken"));

                            // Example: harga_jual 52000 with amount 50000 gives an admin fee of
                            // 2000.
                            Double adminFee = dataStruk.getHarga_jual() - amount;
                            LinearLayout layout_listdata = new LinearLayout(activity);
                            LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layout_listdata.setLayoutParams(tpm);
                            TextView tBarang = new TextView(getApplicationContext());
                            TextView tNoMeter = new TextView(getApplicationContext());
                            TextView tIdpel = new TextView(getApplicationContext());
                            TextView tNama = new TextView(getApplicationContext());
                            TextView tRefno = new TextView(getApplicationContext());
                            TextView ttarif = new TextView(getApplicationContext());
                            TextView tJmlKwh = new TextView(getApplicationContext());
                            TextView tToken = new TextView(getApplicationContext());
                            TextView tInfo = new TextView(getApplicationContext());
                            TextView tmateri = new TextView(getApplicationContext());
                            TextView tppn = new TextView(getApplicationContext());
                            TextView tAngsuran = new TextView(getApplicationContext());
                            TextView tppj = new TextView(getApplicationContext());
                            TextView tRpToken = new TextView(getApplicationContext());
                            TextView tHarga = new TextView(getApplicationContext());
                            TextView tAdminFee = new TextView(getApplicationContext());
                            TextView tTotalBayar = new TextView(getApplicationContext());
                            ImageView pemisah = new ImageView(getApplicationContext());
                            tBarang.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tNoMeter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tIdpel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tNama.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tRefno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            ttarif.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tJmlKwh.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tToken.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tmateri.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tppn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tAngsuran.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tppj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tRpToken.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tHarga.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tAdminFee.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tTotalBayar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            TableRow.LayoutParams parms = new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                            pemisah.setLayoutParams(parms);
                            tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tNoMeter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tIdpel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tNama.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tRefno.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            ttarif.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tJmlKwh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tToken.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tmateri.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tppn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tAngsuran.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tppj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tRpToken.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tHarga.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tAdminFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tTotalBayar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tBarang.setTextColor(Color.BLACK);
                            tNoMeter.setTextColor(Color.BLACK);
                            tIdpel.setTextColor(Color.BLACK);
                            tNama.setTextColor(Color.BLACK);
                            tRefno.setTextColor(Color.BLACK);
                            ttarif.setTextColor(Color.BLACK);
                            tJmlKwh.setTextColor(Color.BLACK);
                            tToken.setTextColor(Color.BLACK);
                            tInfo.setTextColor(Color.BLACK);
                            tmateri.setTextColor(Color.BLACK);
                            tppn.setTextColor(Color.BLACK);
                            tAngsuran.setTextColor(Color.BLACK);
                            tppj.setTextColor(Color.BLACK);
                            tRpToken.setTextColor(Color.BLACK);
                            tHarga.setTextColor(Color.BLACK);
                            tAdminFee.setTextColor(Color.BLACK);
                            tTotalBayar.setTextColor(Color.BLACK);
                            tBarang.setTypeface(null, Typeface.BOLD);
                            tBarang.setGravity(Gravity.CENTER);
                            tInfo.setGravity(Gravity.CENTER);

                            tBarang.setText("STRUK PEMBELIAN TOKEN LISTRIK" + "\n");
                            tNoMeter.setText("NO METER : " + meterNo);
                            tIdpel.setText("IDPEL : " + idpel);
                            tNama.setText("NAMA : " + namaPelanggan);
                            ttarif.setText("TARIF/DAYA : " + tarifDaya);
                            tRefno.setText("NO REF : " + refNo);
                            tmateri.setText("MATERAI : " + CurrencyFormater.cur(activity, materai));
                            tppn.setText("PPN : " + CurrencyFormater.cur(activity, ppn));
                            tppj.setText("PPJ : " + CurrencyFormater.cur(activity, ppj));
                            tAngsuran.setText("ANGSURAN : " + CurrencyFormater.cur(activity, angsuran));
                            tRpToken.setText("RP STROOM/TOKEN : " + CurrencyFormater.cur(activity, rpToken));
                            tJmlKwh.setText("JML KWH : " + totalKwh);
                            tToken.setText("STROOM/TOKEN : " + token);
                            tHarga.setText("HARGA : " + CurrencyFormater.cur(activity, amount));
                            tAdminFee.setText("ADMIN FEE : " + CurrencyFormater.cur(activity, adminFee));
                            tTotalBayar.setText("TOTAL BAYAR : " + CurrencyFormater.cur(activity, dataStruk.getHarga_jual()));
                            tInfo.setText(infoText);

                            strukTable.addView(tBarang);
                            strukTable.addView(tNoMeter);
                            strukTable.addView(tIdpel);
                            strukTable.addView(tNama);
                            strukTable.addView(ttarif);
                            strukTable.addView(tRefno);
                            strukTable.addView(tmateri);
                            strukTable.addView(tppn);
                            strukTable.addView(tppj);
                            strukTable.addView(tAngsuran);
                            strukTable.addView(tToken);
                            strukTable.addView(tRpToken);
                            strukTable.addView(tJmlKwh);
                            strukTable.addView(tHarga);
                            strukTable.addView(tAdminFee);
                            strukTable.addView(tTotalBayar);
                            strukTable.addView(tInfo);
                            strukTable.addView(pemisah);


                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                } else {

                    // The price-row container is created before the name row but added after the
                    // name, PIN and serial rows. That keeps the price under them.
                    LinearLayout layout_listdata = new LinearLayout(activity);
                    LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    layout_listdata.setLayoutParams(tpm);
                    TextView tBarang = new TextView(getApplicationContext());
                    LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    tBarang.setLayoutParams(tableRowParams);
                    tBarang.setText(dataStruk.getNama_barang() + catatan2);
                    tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tBarang.setTypeface(null, Typeface.BOLD);
                    tBarang.setTextColor(Color.BLACK);
                    strukTable.addView(tBarang);


                    if (!dataStruk.getDetail_json().equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStruk.getDetail_json());

                            if (!jsonObject.isNull("pin")) {
                                tBarang.setLayoutParams(tableRowParams);
                                tBarang = new TextView(getApplicationContext());
                                tBarang.setText("PIN : " + jsonObject.getString("pin"));
                                tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tBarang.setTextColor(Color.BLACK);
                                strukTable.addView(tBarang);
                            }


                            if (!jsonObject.isNull("serial")) {
                                tBarang.setLayoutParams(tableRowParams);
                                TextView tSerial = new TextView(getApplicationContext());
                                tSerial.setText("Serial : " + jsonObject.getString("serial"));
                                tSerial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tSerial.setTextColor(Color.BLACK);
                                strukTable.addView(tSerial);
                            }

                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    TextView tJml = new TextView(getApplicationContext());
                    TextView geser = new TextView(getApplicationContext());
                    TextView tTotal = new TextView(getApplicationContext());
                    // In old-receipt and changed-items rows, quantity and total split the width
                    // 0.6 to 0.3. The main list above uses 0.5 to 0.5.
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                    tJml.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                    geser.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                    tTotal.setLayoutParams(tableRowParams);
                    tJml.setText(CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getHarga_jual()) + diskon);
                    geser.setText("=");
                    tTotal.setGravity(Gravity.RIGHT);
                    tTotal.setText(CurrencyFormater.cur(CetakStruk.this, subtotal));
                    tJml.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    geser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tJml.setTextColor(Color.BLACK);
                    geser.setTextColor(Color.BLACK);
                    tTotal.setTextColor(Color.BLACK);
                    layout_listdata.addView(tJml);
                    layout_listdata.addView(tTotal);
                    strukTable.addView(layout_listdata);

                    for (int j = 0; j < dataStruk.getAdd_on().size(); j++) {
                        //header rincian belanjaan
                        TableRow row_item2 = new TableRow(activity);
                        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        row_item2.setLayoutParams(tp);
                        TextView tBarang2 = new TextView(getApplicationContext());
                        tBarang2.setText("[+] " + dataStruk.getAdd_on().get(j).getNama_barang());
                        tBarang2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tBarang2.setTextColor(Color.BLACK);
                        row_item2.addView(tBarang2);
                        strukTable.addView(row_item2);
                        // layout list data2
                        LinearLayout layout_listdata2 = new LinearLayout(activity);
                        LinearLayout.LayoutParams tpm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        layout_listdata2.setLayoutParams(tpm2);
                        TextView tJml2 = new TextView(getApplicationContext());
                        TextView geser2 = new TextView(getApplicationContext());
                        TextView tTotal2 = new TextView(getApplicationContext());
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                        tJml2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                        geser2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                        tTotal2.setLayoutParams(tableRowParams);
                        tJml2.setText(CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getHarga_jual()));
                        geser2.setText("=");
                        tTotal2.setGravity(Gravity.RIGHT);
                        tTotal2.setText(CurrencyFormater.cur(CetakStruk.this, dataStruk.getAdd_on().get(j).getSub_total()));
                        tJml2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        geser2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tTotal2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tJml2.setTextColor(Color.BLACK);
                        geser2.setTextColor(Color.BLACK);
                        tTotal2.setTextColor(Color.BLACK);
                        layout_listdata2.addView(tJml2);
                        layout_listdata2.addView(tTotal2);
                        //data table rincian pemesanan
                        if (dataStruk.getAdd_on().get(j).getSub_total() > 0) {
                            strukTable.addView(layout_listdata2);
                        }
                    }
                }

            }

            // The changed-items section, with its dotted line and header, appears only when the
            // decode returns at least one item.
            if(jsonDecodePerubahanStruk(cetakTitle).size() > 0){
                tamBarang = new TableRow(activity);
                tspace3 = new TextView(getApplicationContext());
                tspace3.setText("");
                tspace3.setTextSize(10);
                tspace3.setTextColor(Color.WHITE);
                tspace3.setVisibility(View.INVISIBLE);
                tamBarang.addView(tspace3);
                strukTable.addView(tamBarang);

                TableRow brDotted = new TableRow(activity);
                ImageView gambarDotted = new ImageView(getApplicationContext());
                gambarDotted.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()
                        )));
                gambarDotted.setImageDrawable(activity.getResources().getDrawable(R.drawable.dotted));
                gambarDotted.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                brDotted.addView(gambarDotted);
                strukTable.addView(brDotted);

                rowQty = new TableRow(activity);
                tspace3 = new TextView(getApplicationContext());
                tspace3.setText("");
                tspace3.setTextSize(10);
                tspace3.setTextColor(Color.WHITE);
                tspace3.setVisibility(View.INVISIBLE);
                rowQty.addView(tspace3);
                strukTable.addView(rowQty);

                tsBarang = new TextView(getApplicationContext());
                tableRowParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tsBarang.setLayoutParams(tableRowParams1);
                tsBarang.setText(activity.getResources().getString(R.string.barang_ditambah_atau_dikurangi));
                tsBarang.setTextSize(16);
                tsBarang.setGravity(Gravity.CENTER_HORIZONTAL);
                tsBarang.setTextColor(Color.BLACK);
                strukTable.addView(tsBarang);

                tspace3 = new TextView(getApplicationContext());
                tableRowParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tspace3.setLayoutParams(tableRowParams1);
                tspace3.setText("");
                tspace3.setTextSize(10);
                tspace3.setTextColor(Color.WHITE);
                tspace3.setVisibility(View.INVISIBLE);
                strukTable.addView(tspace3);

                // Changed items are always printed as normal items. There is no PLN token layout
                // and no PIN or serial row, whatever their mode or code.
                for (DataStruk dataStruk : jsonDecodePerubahanStruk(cetakTitle)) {
                    String addOns = "";
                    double totalAddOn = 0;
                    for (int i = 0; i < dataStruk.getAdd_on().size(); i++) {
                        addOns += " + " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(i).getBanyak_barang()) + " " + dataStruk.getAdd_on().get(i).getNama_barang();
                        totalAddOn += dataStruk.getAdd_on().get(i).getSub_total();
                    }
                    double subtotal = dataStruk.getSub_total() - totalAddOn;

                    String jumlah = "";
                    String catatan2 = "";
                    if (!dataStruk.getCatatan().equals("")) {
                        catatan2 = " ( " + dataStruk.getCatatan() + " ) ";
                    }
                    // jumlah
                    if (dataStruk.getAdd_on().size() > 0) {
                        jumlah = CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " ";
                    }


                    TextView tBarang = new TextView(getApplicationContext());
                    LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    tBarang.setLayoutParams(tableRowParams);
                    tBarang.setText(dataStruk.getNama_barang() + catatan2);
                    tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tBarang.setTypeface(null, Typeface.BOLD);
                    tBarang.setTextColor(Color.BLACK);
                    strukTable.addView(tBarang);

                    String diskon = "";
                    if (dataStruk.getDiskon() > 0) {
                        diskon = " -" + CurrencyFormater.curNumber(activity, Double.parseDouble(String.valueOf(dataStruk.getDiskon()))) + "%";
                    }

                    LinearLayout layout_listdata = new LinearLayout(activity);
                    LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    layout_listdata.setLayoutParams(tpm);
                    TextView tJml = new TextView(getApplicationContext());
                    TextView geser = new TextView(getApplicationContext());
                    TextView tTotal = new TextView(getApplicationContext());
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                    tJml.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                    geser.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                    tTotal.setLayoutParams(tableRowParams);
                    tJml.setText(CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getHarga_jual()) + diskon);
                    geser.setText("=");
                    tTotal.setGravity(Gravity.RIGHT);
                    tTotal.setText(CurrencyFormater.cur(CetakStruk.this, subtotal));
                    tJml.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    geser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tJml.setTextColor(Color.BLACK);
                    geser.setTextColor(Color.BLACK);
                    tTotal.setTextColor(Color.BLACK);
                    layout_listdata.addView(tJml);
                    layout_listdata.addView(tTotal);
                    strukTable.addView(layout_listdata);

                    for (int j = 0; j < dataStruk.getAdd_on().size(); j++) {
                        //header rincian belanjaan
                        TableRow row_item2 = new TableRow(activity);
                        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        row_item2.setLayoutParams(tp);
                        TextView tBarang2 = new TextView(getApplicationContext());
                        tBarang2.setText("[+] " + dataStruk.getAdd_on().get(j).getNama_barang());
                        tBarang2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tBarang2.setTextColor(Color.BLACK);
                        row_item2.addView(tBarang2);
                        strukTable.addView(row_item2);
                        // layout list data2
                        LinearLayout layout_listdata2 = new LinearLayout(activity);
                        LinearLayout.LayoutParams tpm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        layout_listdata2.setLayoutParams(tpm2);
                        TextView tJml2 = new TextView(getApplicationContext());
                        TextView geser2 = new TextView(getApplicationContext());
                        TextView tTotal2 = new TextView(getApplicationContext());
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                        tJml2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                        geser2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                        tTotal2.setLayoutParams(tableRowParams);
                        tJml2.setText(CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getHarga_jual()));
                        geser2.setText("=");
                        tTotal2.setGravity(Gravity.RIGHT);
                        tTotal2.setText(CurrencyFormater.cur(CetakStruk.this, dataStruk.getAdd_on().get(j).getSub_total()));
                        tJml2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        geser2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tTotal2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tJml2.setTextColor(Color.BLACK);
                        geser2.setTextColor(Color.BLACK);
                        tTotal2.setTextColor(Color.BLACK);
                        layout_listdata2.addView(tJml2);
                        layout_listdata2.addView(tTotal2);
                        //data table rincian pemesanan
                        if (dataStruk.getAdd_on().get(j).getSub_total() > 0) {
                            strukTable.addView(layout_listdata2);
                        }
                    }
                }
            }
        }

        SharedPreferences myloginapp = getSharedPreferences("myloginapp", MODE_PRIVATE);
        // Only "kredit" shows the credit row and the payment history container. Every other method
        // hides both.
        if (metodeBayar.equals("kredit")){
            historyPembayaran.setVisibility(View.VISIBLE);
            creditRow.setVisibility(View.VISIBLE);
            // An empty due date is printed as "none".
            if (cashierName2.equals("")){
                cashierName2 = "none";
            }
            jatuhTempo.setText("due: "+cashierName2);

            phoneText.setText("Tipe: "+metodeBayar);

            // The paid status comes from cekLunas on the payload. The remaining debt shown is
            // total − bayar; for example, total 150000 with bayar 50000 shows 100000.
            double belumBayar = cekLunas(cetakTitle);
            // Zero or a negative result counts as paid, and the remaining-debt line is hidden.
            if (belumBayar <= 0){
                operatorText.setText("Status: Lunas");
                sisaUtang.setVisibility(View.GONE);
            }else{
                operatorText.setText("Status: Belum Lunas");
                sisaUtang.setText("Sisa utang: " + CurrencyFormater.cur(activity,(total-bayar)));
            }
        }else{
            creditRow.setVisibility(View.GONE);
            historyPembayaran.setVisibility(View.GONE);
        }

        // Falls back to "0" when no id is stored. If deviceName was never set, string
        // concatenation adds the text "null".
        String idUser = myloginapp.getString("id","0");
        changeText.setText(idUser+deviceName);
        // dateTime must contain a space. The first part goes to the date view and the second to
        // the time view. With no space, index 1 throws ArrayIndexOutOfBoundsException; a null
        // dateTime throws NullPointerException.
        String[] dateTimeArray = dateTime.split(" ");
        dateText.setText(dateTimeArray[0]);
        itemCountText.setText(dateTimeArray[1]);
        namaToko.setText(dataToko.getNamaToko());
        alamatToko.setText(dataToko.getAlamat());
        // The cashier line is left as the layout has it when no cashier name is set.
        if (!cashierName.equals("")){
            footerNoteText.setText(activity.getString(R.string.cetak_struk_kasir)+" "+formatnama(cashierName));
        }

        if (!alamatPelanggan.equals("")){
            addressText.setText(alamatPelanggan);
        }

        // "no_struk" defaults to true. The receipt number is "No.<idKasir>-<idTransaksi>", using 0
        // when idKasir is empty; for example, idKasir "3" and idTransaksi "125" give "No.3-125".
        if (getSharedPreferences("pengaturan", MODE_PRIVATE).getBoolean("no_struk",true)){
            if (!idTransaksi.equals("")){
                if (idKasir.equals("")){
                    debtText.setText("No."+0+"-"+idTransaksi);
                }else{
                    debtText.setText("No."+idKasir+"-"+idTransaksi);
                }
            }
        }else{
            // With numbering off and no table number, both the number and table views are hidden.
            if (noMeja2.equals("")){
                noMeja.setVisibility(View.GONE);
                debtText.setVisibility(View.GONE);
            }
        }

        if (!noMeja2.equals("")){
            noMeja.setText("Meja "+noMeja2);
        }

        // Runs whatever "no_struk" is set to: with neither a transaction id nor a table number,
        // both views are hidden.
        if (idTransaksi.equals("") && noMeja2.equals("")){
            noMeja.setVisibility(View.GONE);
            debtText.setVisibility(View.GONE);
        }


        final SharedPreferences myPreferences2 = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);
        String keteranganHeader = myPreferences2.getString("keterangan_header","");
        String keteranganFooter = myPreferences2.getString("keterangan_footer","");
        // The motto is shown only when "tampil_motto_struk" is on. Otherwise it is blanked but
        // stays visible.
        boolean tampilMotto = myPreferences2.getBoolean("tampil_motto_struk", false);
        if (tampilMotto){
            motto.setText(dataToko.getMotto());
        }else{
            motto.setText("");
        }
        // The transaction note goes into the "keterangan" view, which is hidden when the note is
        // empty.
        if (!"".equals(catatan)){
            discountText.setText(catatan);
        }else{
            discountText.setVisibility(View.GONE);
        }
        // Header and footer text come from settings. Each view is hidden when its text is empty.
        if (!keteranganHeader.equals("")){
            header.setText(keteranganHeader);
        }else{
            header.setVisibility(View.GONE);
        }
        if (!keteranganFooter.equals("")){
            footer.setText(keteranganFooter);
        }else{
            footer.setVisibility(View.GONE);
        }
        // Spacer, dotted line, spacer: this separates the item rows from the totals block.
        TableRow brspace = new TableRow(activity);
        TextView tspace = new TextView(getApplicationContext());
        tspace.setText("");
        tspace.setTextSize(10);
        tspace.setTextColor(Color.WHITE);
        tspace.setVisibility(View.INVISIBLE);
        brspace.addView(tspace);
        strukTable.addView(brspace);

        TableRow row_diskon = new TableRow(activity);

        ImageView image = new ImageView(getApplicationContext());
        image.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()
                )));
        image.setImageDrawable(activity.getResources().getDrawable(R.drawable.dotted));
        image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        row_diskon.addView(image);
        strukTable.addView(row_diskon);

        TableRow brspace2 = new TableRow(activity);
        TextView tspace2 = new TextView(getApplicationContext());
        tspace2.setText("");
        tspace2.setTextSize(10);
        tspace2.setTextColor(Color.WHITE);
        tspace2.setVisibility(View.INVISIBLE);
        brspace2.addView(tspace2);
        strukTable.addView(brspace2);

        // Turns the stored total back into the amount before discount and tax. Example: total
        // 95000 with discount 10000 and tax 5000 shows Total 100000, and GrandTotal shows 95000.
        double total_diskon = total + discountAmount - pajak;
        TableRow rowTotal = new TableRow(activity);
        LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        rowTotal.setLayoutParams(tpm);
        TextView totalTextView = new TextView(getApplicationContext());
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
        totalTextView.setLayoutParams(tableRowParams);
        totalTextView.setText(getResources().getString(R.string.cetak_struk_total));
        totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        totalTextView.setTextColor(Color.BLACK);
        rowTotal.addView(totalTextView);
        TextView totalTextView1 = new TextView(getApplicationContext());
        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
        totalTextView1.setLayoutParams(tableRowParams);
        totalTextView1.setText(CurrencyFormater.cur(activity, total_diskon));
        totalTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        totalTextView1.setTextColor(Color.BLACK);
        totalTextView1.setGravity(Gravity.RIGHT);
        rowTotal.addView(totalTextView1);
        strukTable.addView(rowTotal);

        // Any non-zero discount gets its own row, negative ones included.
        if (discountAmount != 0) {
            TableRow row_diskon2 = new TableRow(this);
            LinearLayout.LayoutParams tpm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            row_diskon2.setLayoutParams(tpm2);
            TextView tDiskon = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            tDiskon.setLayoutParams(tableRowParams2);
            tDiskon.setText(getResources().getString(R.string.cetak_struk_diskon));
            tDiskon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tDiskon.setTextColor(Color.BLACK);
            row_diskon2.addView(tDiskon);
            TextView tDis = new TextView(getApplicationContext());
            tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            tDis.setLayoutParams(tableRowParams2);
            tDis.setText(CurrencyFormater.cur(CetakStruk.this, discountAmount));
            tDis.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tDis.setTextColor(Color.BLACK);
            tDis.setGravity(Gravity.RIGHT);
            row_diskon2.addView(tDis);
            strukTable.addView(row_diskon2);
        }

        // Any non-zero tax gets its own row.
        if (pajak != 0) {
            TableRow row_pajak = new TableRow(this);
            LinearLayout.LayoutParams tpmA = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            row_pajak.setLayoutParams(tpmA);
            TextView tPajak = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParamsA = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            tPajak.setLayoutParams(tableRowParamsA);
            tPajak.setText(getResources().getString(R.string.cetak_struk_pajak));
            tPajak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tPajak.setTextColor(Color.BLACK);
            row_pajak.addView(tPajak);

            TextView tPajak2 = new TextView(getApplicationContext());
            tableRowParamsA = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            tPajak2.setLayoutParams(tableRowParamsA);
            tPajak2.setText(CurrencyFormater.cur(CetakStruk.this, pajak));
            tPajak2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tPajak2.setTextColor(Color.BLACK);
            tPajak2.setGravity(Gravity.RIGHT);
            row_pajak.addView(tPajak2);
            strukTable.addView(row_pajak);

        }

        // GrandTotal appears only when the discount or tax is positive. A negative discount alone
        // shows its row but not GrandTotal, so the Total row is then the only total shown.
        if( (discountAmount > 0 || pajak > 0) ){
            TableRow rowGrandTotal = new TableRow(activity);
            LinearLayout.LayoutParams tpmC = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            rowGrandTotal.setLayoutParams(tpmC);
            TextView totalTextView2 = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParamsC = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            totalTextView2.setLayoutParams(tableRowParamsC);
            totalTextView2.setText("GrandTotal");
            totalTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView2.setTextColor(Color.BLACK);
            rowGrandTotal.addView(totalTextView2);
            TextView totalTextView3 = new TextView(getApplicationContext());
            tableRowParamsC = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            totalTextView3.setLayoutParams(tableRowParamsC);
            totalTextView3.setText(CurrencyFormater.cur(activity,total));
            totalTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView3.setTextColor(Color.BLACK);
            totalTextView3.setGravity(Gravity.RIGHT);
            rowGrandTotal.addView(totalTextView3);
            strukTable.addView(rowGrandTotal);
        }

        // The paid row is shown only for cash. Credit and any other method skip both the paid and
        // change rows.
        if (metodeBayar.equals("tunai")){
            TableRow rowBayar = new TableRow(activity);
            LinearLayout.LayoutParams tpm3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            rowBayar.setLayoutParams(tpm3);
            TextView totalTextView2 = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            totalTextView2.setLayoutParams(tableRowParams2);
            totalTextView2.setText(getResources().getString(R.string.cetak_struk_bayar)+labelCash);
            totalTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView2.setTextColor(Color.BLACK);
            rowBayar.addView(totalTextView2);
            TextView totalTextView3 = new TextView(getApplicationContext());
            tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            totalTextView3.setLayoutParams(tableRowParams2);
            totalTextView3.setText(CurrencyFormater.cur(activity,bayar));
            totalTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView3.setTextColor(Color.BLACK);
            totalTextView3.setGravity(Gravity.RIGHT);
            rowBayar.addView(totalTextView3);
            strukTable.addView(rowBayar);

        }

        // The change row follows the same cash-only rule as the paid row above.
        if (metodeBayar.equals("tunai")){
            TableRow rowKembalian = new TableRow(activity);
            LinearLayout.LayoutParams tpm4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            rowKembalian.setLayoutParams(tpm4);
            TextView totalTextView2 = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            totalTextView2.setLayoutParams(tableRowParams2);
            totalTextView2.setText(getResources().getString(R.string.cetak_struk_kembali));
            totalTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView2.setTextColor(Color.BLACK);
            rowKembalian.addView(totalTextView2);
            TextView totalTextView3 = new TextView(getApplicationContext());
            tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            totalTextView3.setLayoutParams(tableRowParams2);
            totalTextView3.setText(CurrencyFormater.cur(activity,kembalian));
            totalTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView3.setTextColor(Color.BLACK);
            totalTextView3.setGravity(Gravity.RIGHT);
            rowKembalian.addView(totalTextView3);
            strukTable.addView(rowKembalian);
        }

        TableLayout strukTable2 = findViewById(R.id.table_history_pembayaran);
        strukTable2.setVerticalScrollBarEnabled(true);
        // History rows are added for every recorded payment, but the container is visible only in
        // "kredit" mode. An empty date is shown as "none".
        for (DataPembayaranPiutang data : daftarPembayaran){
            TableRow rowKembalian = new TableRow(activity);
            TextView totalTextView2 = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
            totalTextView2.setLayoutParams(tableRowParams2);
            totalTextView2.setText(data.getTanggal().equals("") ? "none" : data.getTanggal());
            totalTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView2.setTextColor(Color.BLACK);
            rowKembalian.addView(totalTextView2);
            TextView totalTextView3 = new TextView(getApplicationContext());
            tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
            totalTextView3.setLayoutParams(tableRowParams2);
            totalTextView3.setText(CurrencyFormater.cur(activity,data.getTotal_dibayar()));
            totalTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView3.setGravity(Gravity.RIGHT);
            totalTextView3.setTextColor(Color.BLACK);
            rowKembalian.addView(totalTextView3);
            strukTable2.addView(rowKembalian);
        }

        // Both calls run only after every receipt row, including the payment history, has been
        // added.
        showActionBar();
        getConnector();
    }

}
