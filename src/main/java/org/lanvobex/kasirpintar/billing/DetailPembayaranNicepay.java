/*
 * Shows how to pay a pending DataPayment handed over in the launching intent. onCreate binds the
 * views and sorts the method code from getDetail_metode() into a virtual-account group or a
 * mini-market group. It cuts the payment code out of the &-separated getJson_pra() string and then
 * calls loadCaraBayar. That method sets the amount, recipient and order number, starts a
 * per-second expiry countdown, and adds numbered instruction rows under the ATM, mobile-banking,
 * internet-banking or mini-market list. Section headers open and close their list with the static
 * expand and collapse animations, two buttons copy paymentCode and amount to the clipboard, and a
 * string that cannot be parsed is opened as a URI instead.
 */
package org.lanvobex.kasirpintar.billing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.payment.model.DataPayment;

/**
 * Single-screen activity whose state lives in the fields below; onCreate fills them once, and the
 * click listeners and the countdown read them later.
 */
public class DetailPembayaranNicepay extends AppCompatActivity {
    /**
     * These view references are assigned by findViewById in onCreate right after setContentView,
     * so reading them before that point finds null.
     */
    public LinearLayout backLayout, moreLayout, vaLayout, miniMarketLayout;
    /**
     * copyNoButton and copyNominalButton are TextViews used as buttons; titleText receives
     * paymentTypeLabel, and masaBerlakuText is rewritten by the countdown every 1000 ms.
     */
    public TextView titleText, viaText, paymentTypeText, paymentNoText, copyNoButton, nominalText, copyNominalButton, recipientText, orderNoText, masaBerlakuText;
    /**
     * Tappable section headers; each one toggles the matching listCara container and rotates its
     * arrow.
     */
    public RelativeLayout viewAtm, viewMobileBanking, viewInternetBanking;
    /**
     * Containers that loadCaraBayar fills with inflated step rows. Which ones get rows depends on
     * the method code, so some of them stay empty for a given payment.
     */
    public LinearLayout listCaraAtm, listCaraMobileBanking, listCaraInternetBanking, listCaraMiniMarket;
    /**
     * Each arrow is rotated to 180 degrees while its list is open and back to 0 when the list
     * closes.
     */
    public ImageView imgArrowAtm, imgArrowMobileBanking, imgArrowInternetBanking;

    /**
     * Within this class paymentCode is assigned only in onCreate's two parsing branches. It stays
     * null when the split yields too few fields or the method code is in neither group.
     * paymentTypeLabel becomes the screen title.
     */
    public String paymentCode, paymentTypeLabel;
    /**
     * Sum of getHarga() and getHarga_admin(), set at the start of loadCaraBayar and read by the
     * nominal text, the amount steps and the copy button; for example 20000 plus 1500 gives
     * 21500.0.
     */
    public double amount;
    /**
     * Obtained once in onCreate and reused by both copy buttons.
     */
    public ClipboardManager clipboard;
    /**
     * Latest millisUntilFinished from the countdown; within this class only onTick writes and
     * reads it.
     */
    public long remainingMillis;
    /**
     * Created only when the expiry lies in the future, so it can be null; onDestroy cancels it
     * when present.
     */
    private CountDownTimer countDownTimer;

    /**
     * Deserialised from the intent extra "dataPayment". Every label, the code parsing and the step
     * lists read from it, so the launching intent must supply it.
     */
    public DataPayment dataPayment;

    /**
     * Shrinks v from its current measured height to nothing over a height-scaled duration and then
     * hides it. Because it starts from getMeasuredHeight(), v must already have been measured. The
     * layout height is left at the last animated value, and expand overwrites that value, so the
     * two methods work as a pair.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        // Each frame sets the height to the remaining fraction; with an initial height of 200 px,
        // interpolatedTime 0.25 gives 200 - 50 = 150 px.
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is set GONE rather than given height 0, and GONE
                // versus VISIBLE is what the toggle listeners test to decide whether a list is
                // open.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    // Writing the LayoutParams height field in place does not start a layout pass
                    // by itself, so requestLayout is needed for the new height to take effect each
                    // frame.
                    v.requestLayout();
                }
            }

            // Returns true because the view's real bounds change frame by frame: the height is
            // resized rather than drawn with a transform.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Durasi animasi tergantung pada tinggi view
        int duration = (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) + 100;
        // For example, 300 px at density 2.0 gives 150 + 100 = 250 ms, and a view with zero height
        // still animates for 100 ms.
        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * Measures v at its natural height for the parent's current width, grows it from 1 px to that
     * height, and on the last frame hands sizing back to WRAP_CONTENT. v's parent must be non-null
     * and a View, because getParent() is cast.
     */
    public static void expand(final View v) {
        // The width is fixed EXACTLY to the parent's width so text wraps as it will on screen, and
        // the height is UNSPECIFIED so the measured height is the full content height. If the
        // parent has not been laid out yet, its width is 0 and the height is measured for zero
        // width.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The height is set before the view becomes VISIBLE, so the first visible frame starts
        // from 1 px rather than from whatever the LayoutParams held, such as the value left there
        // by collapse.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // With a target of 400 px, interpolatedTime 0.25 gives 100 px. On the last frame
                // the height becomes WRAP_CONTENT, so later changes to the content can still
                // resize the list.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            // Same as in collapse: the bounds really change during the animation.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Durasi animasi tergantung pada tinggi view
        int duration = (int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) + 100;
        // Same formula as collapse, but using the target height; 600 px at density 3.0 gives 200 +
        // 100 = 300 ms.
        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * The order of steps matters here: binding views, picking the display mode, parsing
     * paymentCode, wiring listeners, and only then building the instructions, because the step
     * text includes paymentCode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pembayaran_nicepay);

        // The caller must have put a Serializable DataPayment under this exact key; every later
        // line dereferences it.
        this.dataPayment = (DataPayment) getIntent().getSerializableExtra("dataPayment");

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Inisialisasi View
        backLayout = findViewById(R.id.l_back);
        moreLayout = findViewById(R.id.l_more);
        vaLayout = findViewById(R.id.linVa);
        miniMarketLayout = findViewById(R.id.linMM);
        titleText = findViewById(R.id.t_menu);
        viaText = findViewById(R.id.tvVia);
        paymentTypeText = findViewById(R.id.tvTipePembayaran);
        paymentNoText = findViewById(R.id.tvNoPembayaran);
        copyNoButton = findViewById(R.id.tvCopyNo);
        nominalText = findViewById(R.id.tvNominal);
        copyNominalButton = findViewById(R.id.tvCopyNominal);
        recipientText = findViewById(R.id.tvNamaPenerima);
        orderNoText = findViewById(R.id.tvNoOrder);
        masaBerlakuText = findViewById(R.id.tvMasaBerlaku);
        viewAtm = findViewById(R.id.viewATM);
        viewMobileBanking = findViewById(R.id.viewMobileBanking);
        viewInternetBanking = findViewById(R.id.viewInternetBanking);
        listCaraAtm = findViewById(R.id.listCaraATM);
        listCaraMobileBanking = findViewById(R.id.listCaraMobileBanking);
        listCaraInternetBanking = findViewById(R.id.listCaraInternetBanking);
        listCaraMiniMarket = findViewById(R.id.listCaraMiniMarket);
        imgArrowAtm = findViewById(R.id.imgArrowATM);
        imgArrowMobileBanking = findViewById(R.id.imgArrowMBanking);
        imgArrowInternetBanking = findViewById(R.id.imgArrowIBanking);

        // OnClick
        backLayout.setOnClickListener(v -> onBackPressed());

        // Method codes are compared case-insensitively, so "bmri" also takes this branch. These
        // nine codes are shown as a virtual account and ALMA or INDO as a mini-market code. Any
        // other code matches neither branch, which leaves paymentCode and paymentTypeLabel unset
        // and both layouts at the visibility the layout file gives them.
        if (dataPayment.getDetail_metode().equalsIgnoreCase("BMRI")
                || dataPayment.getDetail_metode().equalsIgnoreCase("IBBK")
                || dataPayment.getDetail_metode().equalsIgnoreCase("BBBA")
                || dataPayment.getDetail_metode().equalsIgnoreCase("CENA")
                || dataPayment.getDetail_metode().equalsIgnoreCase("BNIN")
                || dataPayment.getDetail_metode().equalsIgnoreCase("HNBN")
                || dataPayment.getDetail_metode().equalsIgnoreCase("BRIN")
                || dataPayment.getDetail_metode().equalsIgnoreCase("BNIA")
                || dataPayment.getDetail_metode().equalsIgnoreCase("BDIN")) {
            // The caption labels the number on screen, while paymentTypeLabel later becomes the
            // screen title.
            paymentTypeText.setText("No. Virtual Account");
            paymentTypeLabel = "Virtual Account";
            // The nested ternaries give each of the nine codes its display name in viaText. The
            // final empty string is never reached here, because the outer if already limits the
            // code to these nine.
            viaText.setText(dataPayment.getDetail_metode().equalsIgnoreCase("BMRI") ? "Mandiri" :
                            dataPayment.getDetail_metode().equalsIgnoreCase("IBBK") ? "BII Maybank" :
                                    dataPayment.getDetail_metode().equalsIgnoreCase("BBBA") ? "Bank Permata" :
                                            dataPayment.getDetail_metode().equalsIgnoreCase("CENA") ? "BCA" :
                                                    dataPayment.getDetail_metode().equalsIgnoreCase("BNIN") ? "BNI" :
                                                            dataPayment.getDetail_metode().equalsIgnoreCase("HNBN") ? "Hana Bank" :
                                                                    dataPayment.getDetail_metode().equalsIgnoreCase("BRIN") ? "BRI" :
                                                                            dataPayment.getDetail_metode().equalsIgnoreCase("BNIA") ? "Cimb Niaga" :
                                                                                    dataPayment.getDetail_metode().equalsIgnoreCase("BDIN") ? "Bank Danamon" : "");
            try {
                // getJson_pra() is split on every "&", and the eleventh field (index 10) minus its
                // first eight characters is taken as the number; for example a field
                // "abcdefgh8800123" yields "8800123". With ten or fewer fields the if is skipped,
                // nothing is thrown and paymentCode stays null.
                String[] arr = dataPayment.getJson_pra().split("&");
                if (arr.length > 10) paymentCode = arr[10].substring(8);
            } catch (Exception e) {
                // Any exception while extracting the code is caught here, such as a field
                // shorter than the prefix. In that case the whole getJson_pra() string
                // is opened as a URI in an external ACTION_VIEW handler and this screen is closed.
                String url = dataPayment.getJson_pra();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                finish();
            }
            // Set after the try, so the field shows whatever paymentCode ended up as.
            paymentNoText.setText(paymentCode);
            // Only the virtual-account section is shown and the mini-market section is hidden, so
            // just one set of details appears.
            vaLayout.setVisibility(View.VISIBLE);
            miniMarketLayout.setVisibility(View.GONE);
        } else if (dataPayment.getDetail_metode().equalsIgnoreCase("ALMA") || dataPayment.getDetail_metode().equalsIgnoreCase("INDO")) {
            // The mini-market branch follows the same pattern with its own caption and title.
            paymentTypeText.setText("Kode Pembayaran");
            paymentTypeLabel = "Mini Market";
            // As in the branch above, the empty-string fallback is never reached, because the
            // outer condition admits only ALMA and INDO.
            viaText.setText(dataPayment.getDetail_metode().equalsIgnoreCase("ALMA") ? "Alfamart" :
                            dataPayment.getDetail_metode().equalsIgnoreCase("INDO") ? "Indomart" : "");
            try {
                // Here the thirteenth field (index 12) is used with its first six characters
                // dropped, so a field "abcdef445566" gives "445566". Fewer than thirteen fields
                // leaves paymentCode null.
                String[] arr = dataPayment.getJson_pra().split("&");
                if (arr.length > 12) paymentCode = arr[12].substring(6);
            } catch (Exception e) {
                String url = dataPayment.getJson_pra();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                finish();
            }
            paymentNoText.setText(paymentCode);
            // The visibility is swapped against the branch above, so only the mini-market details
            // show.
            vaLayout.setVisibility(View.GONE);
            miniMarketLayout.setVisibility(View.VISIBLE);
        }
        // paymentTypeLabel is assigned only in the two branches above, so for any other method
        // code the title is set from a null value.
        titleText.setText(paymentTypeLabel);

        // The header's extra control is hidden unconditionally on this screen.
        moreLayout.setVisibility(View.GONE);
        // Visibility serves as the open or closed state. collapse sets GONE only on its last
        // frame, so the list still counts as open until the closing animation ends.
        viewAtm.setOnClickListener(v -> {
            if (listCaraAtm.getVisibility() == View.VISIBLE) {
                collapse(listCaraAtm);
                imgArrowAtm.setRotation(0);
            } else {
                expand(listCaraAtm);
                imgArrowAtm.setRotation(180);
            }
        });
        // Same toggle as the ATM section, applied to the mobile-banking list and its arrow.
        viewMobileBanking.setOnClickListener(v -> {
            if (listCaraMobileBanking.getVisibility() == View.VISIBLE) {
                collapse(listCaraMobileBanking);
                imgArrowMobileBanking.setRotation(0);
            } else {
                expand(listCaraMobileBanking);
                imgArrowMobileBanking.setRotation(180);
            }
        });
        // Same toggle again, for the internet-banking list and its arrow.
        viewInternetBanking.setOnClickListener(v -> {
            if (listCaraInternetBanking.getVisibility() == View.VISIBLE) {
                collapse(listCaraInternetBanking);
                imgArrowInternetBanking.setRotation(0);
            } else {
                expand(listCaraInternetBanking);
                imgArrowInternetBanking.setRotation(180);
            }
        });

        // Runs after paymentCode has been parsed, because the step strings are concatenated with
        // it as they are built. Calling this earlier would put a null code into every row.
        loadCaraBayar(dataPayment.getDetail_metode());

        // Copies the raw paymentCode field rather than the on-screen text, under the clip label
        // "No Pembayaran".
        copyNoButton.setOnClickListener(v -> {
            ClipData clip = ClipData.newPlainText("No Pembayaran", paymentCode);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Nomor rekening disalin", Toast.LENGTH_SHORT).show();
        });

        copyNominalButton.setOnClickListener(v -> {
            // This copies the amount rounded to a whole number, not the formatted text shown in
            // nominalText. For example, harga 12500 plus harga_admin 2500 copies "15000".
            ClipData clip = ClipData.newPlainText("Nominal", String.valueOf(Math.round(amount)));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Nominal disalin", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * The countdown's callbacks write to masaBerlakuText; cancelling the timer here stops further
     * onTick and onFinish calls once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fills the summary fields, starts the expiry countdown and adds instruction rows for the
     * given method code. It is called once from onCreate. Rows are only ever added and never
     * removed, so a second call would append a second copy of every step list.
     */
    private void loadCaraBayar(String detail_metode) {
        // amount must be set first, because the nominal text, the step strings below and the copy
        // button all read it.
        amount = dataPayment.getHarga() + dataPayment.getHarga_admin();
        nominalText.setText(CurrencyFormater.curNumber(getApplicationContext(), amount));
        // The recipient line is the fixed prefix "PPOB " followed by the account email.
        recipientText.setText("PPOB " + dataPayment.getEmail());
        orderNoText.setText(dataPayment.getReferensi_id());

        // Masa berlaku sampai waktu_akhir
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // getWaktu_akhir() must follow the pattern yyyy-MM-dd HH:mm:ss. It is read in the device's
        // default time zone because no zone is set on the formatter. A string that does not parse
        // throws ParseException and takes the URI fallback below.
        try {
            Date endDate = dateFormat.parse(dataPayment.getWaktu_akhir());
            long currentTimeMillis = System.currentTimeMillis();
            // For example, an end time two hours ahead gives timeLeft 7,200,000 ms and a timer
            // ticking every 1000 ms. An end time already passed gives zero or less, so the expired
            // text is shown and no timer is started.
            long timeLeft = endDate.getTime() - currentTimeMillis;
            if (timeLeft > 0) {
                // Menghitung waktu tersisa
                countDownTimer = new CountDownTimer(timeLeft, 1000) {
                    // Each tick rebuilds the text from millisUntilFinished alone, so a late tick
                    // does not add up error across ticks.
                    public void onTick(long millisUntilFinished) {
                        remainingMillis = millisUntilFinished;
                        // This splits the remaining time into hours, minutes and seconds. For
                        // example, 3,723,000 ms is 3723 s, which gives 1 jam 2 menit 3 detik.
                        // Hours do not wrap at 24, so 90,061,000 ms (25 h 1 m 1 s) displays as
                        // 25 jam 1 menit 1 detik.
                        int seconds = (int) (remainingMillis / 1000) % 60;
                        int minutes = (int) ((remainingMillis / 1000) / 60 % 60);
                        int hours = (int) ((remainingMillis / 1000) / 3600);
                        // The parts are concatenated without zero padding; 65,000 ms reads as 0
                        // jam 1 menit 5 detik tersisa.
                        String timeText = hours + " jam " + minutes + " menit " + seconds + " detik tersisa";
                        masaBerlakuText.setText(timeText);
                    }

                    // Replaces the last countdown text with the kadaluarsa string when the time
                    // runs out while the screen is still open.
                    public void onFinish() {
                        masaBerlakuText.setText(getResources().getString(R.string.kadaluarsa));
                    }
                }.start();
            } else {
                // Same text as onFinish, for an expiry that had already passed when the screen
                // opened.
                masaBerlakuText.setText(getResources().getString(R.string.kadaluarsa));
            }
        } catch (ParseException e) {
            // A waktu_akhir that does not parse sends the user to the raw getJson_pra() string as
            // a URI and closes the screen, the same fallback used in onCreate.
            String url = dataPayment.getJson_pra();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            finish();
        }

        // Each method code has its own hard-coded step lists. Step text comes from string
        // resources, with paymentCode or the formatted amount appended after a space where a step
        // needs it. steps goes to the ATM list, and steps1 and steps2 usually to the
        // mobile-banking and internet-banking lists.
        if (detail_metode.equalsIgnoreCase("BMRI")) {
            // BMRI fills all three lists; this ATM list has ten steps, numbered 1 to 10 by the
            // loop below.
            String[] steps = {getResources().getString(R.string.pilih_menu_bayar_beli),
                    getResources().getString(R.string.pilih_lainnya),
                    getResources().getString(R.string.pilih_multi_payment),
                    getResources().getString(R.string.input_70014_sbg_kode_institusi),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.pilih_benar),
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.curNumber(getApplicationContext(), amount),
                    getResources().getString(R.string.pilih_lanjut),
                    getResources().getString(R.string.ambil_bukti_bayar_anda),
                    getResources().getString(R.string.selesai)
            };
            // Each step becomes one inflated row, with tvCount set to the 1-based position and
            // tvContent to the text. Because the row is inflated with a null root, its root's
            // layout_ attributes are not applied, and addView gives it the container's default
            // layout parameters.
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraAtm.addView(view);
            }
            // Twelve mobile-banking steps, carrying the payment code but no amount.
            String[] steps1 = {getResources().getString(R.string.login_mobile_banking),
                    getResources().getString(R.string.pilih_bayar),
                    getResources().getString(R.string.klik_buat_pembayaran_baru),
                    getResources().getString(R.string.pilih_multi_payment),
                    getResources().getString(R.string.input_transferpay_sbg_penyedia_jasa),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.klik_tambah_sbg_no_baru),
                    getResources().getString(R.string.klik_konfirmasi),
                    getResources().getString(R.string.pilih_lanjut),
                    getResources().getString(R.string.input_mpin),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai)
            };
            // Same row-building loop, appending to listCaraMobileBanking.
            for (int i = 0; i < steps1.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps1[i]);

                listCaraMobileBanking.addView(view);
            }
            // Thirteen internet-banking steps. The trailing comma after the last element is
            // allowed in Java and adds no element.
            String[] steps2 = {getResources().getString(R.string.login_internet_banking),
                    getResources().getString(R.string.pilih_pembayaran),
                    getResources().getString(R.string.pilih_multi_payment),
                    getResources().getString(R.string.input_transferpay_sbg_penyedia_jasa),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.klik_tambah_sbg_no_baru),
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.curNumber(getApplicationContext(), amount),
                    getResources().getString(R.string.ceklist_pada_kolom_jumlah),
                    getResources().getString(R.string.klik_konfirmasi),
                    getResources().getString(R.string.input_kode_challange_yang_dikirim),
                    getResources().getString(R.string.klik_ok),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            // Same loop again, appending to listCaraInternetBanking.
            for (int i = 0; i < steps2.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps2[i]);

                listCaraInternetBanking.addView(view);
            }
        } else if (detail_metode.equalsIgnoreCase("IBBK")) {
            // IBBK gets seven ATM steps and ten internet-banking steps. No mobile-banking steps
            // are added, so that list stays empty if it is opened.
            String[] steps = {getResources().getString(R.string.pilih_menu_pembayaran_tambah_pulsa),
                    getResources().getString(R.string.pilih_va),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.pilih_benar),
                    getResources().getString(R.string.pilih_ya),
                    getResources().getString(R.string.ambil_bukti_bayar_anda),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraAtm.addView(view);
            }
            // This branch's steps1 array goes to listCaraInternetBanking rather than to the mobile
            // list.
            String[] steps1 = {getResources().getString(R.string.login_internet_banking),
                    getResources().getString(R.string.pilih_rekening_dan_transaksi),
                    getResources().getString(R.string.pilih_maybank_va),
                    getResources().getString(R.string.pilih_sumber_tabungan),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.curNumber(getApplicationContext(), amount),
                    getResources().getString(R.string.klik_submit),
                    getResources().getString(R.string.input_sms_token),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps1.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps1[i]);

                listCaraInternetBanking.addView(view);
            }
        } else if (detail_metode.equalsIgnoreCase("BBBA")) {
            // BBBA gets nine ATM steps, and its mobile-banking and internet-banking lists hold the
            // same ten steps.
            String[] steps = {getResources().getString(R.string.pilih_menu_transaksi_lainnya),
                    getResources().getString(R.string.pilih_pembayaran),
                    getResources().getString(R.string.pilih_pembayaran_lain_lain),
                    getResources().getString(R.string.pilih_va),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.pilih_benar),
                    getResources().getString(R.string.pilih_ya),
                    getResources().getString(R.string.ambil_bukti_bayar_anda),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraAtm.addView(view);
            }
            // Both amount steps in this branch are formatted with CurrencyFormater.cur, while the
            // other codes use curNumber.
            String[] steps1 = {getResources().getString(R.string.login_mobile_banking),
                    getResources().getString(R.string.pilih_pembayaran_tagihan),
                    getResources().getString(R.string.pilih_va),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.cur(getApplicationContext(), amount),
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.klik_token),
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            // klik_kirim appears twice in this list, and the loop gives each occurrence its own
            // number, 6 and 8.
            for (int i = 0; i < steps1.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps1[i]);

                listCaraMobileBanking.addView(view);
            }
            String[] steps2 = {getResources().getString(R.string.login_internet_banking),
                    getResources().getString(R.string.pilih_pembayaran_tagihan),
                    getResources().getString(R.string.pilih_va),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.cur(getApplicationContext(), amount),
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.klik_token),
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps2.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps2[i]);

                listCaraInternetBanking.addView(view);
            }
        } else if (detail_metode.equalsIgnoreCase("CENA")) {
            // CENA fills all three lists, and none of its steps carries the amount, only the
            // payment code.
            String[] steps = {getResources().getString(R.string.pilih_menu_transaksi_lainnya),
                    getResources().getString(R.string.pilih_transfer),
                    getResources().getString(R.string.pilih_ke_rek_bca_va),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.pilih_benar),
                    getResources().getString(R.string.pilih_ya),
                    getResources().getString(R.string.ambil_bukti_bayar_anda),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraAtm.addView(view);
            }
            String[] steps1 = {getResources().getString(R.string.login_mobile_banking),
                    getResources().getString(R.string.pilih_m_transfer),
                    getResources().getString(R.string.pilih_bca_va),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.klik_send),
                    getResources().getString(R.string.informasi_va_ditampilkan),
                    getResources().getString(R.string.klik_ok),
                    getResources().getString(R.string.input_pin_m_banking),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps1.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps1[i]);

                listCaraMobileBanking.addView(view);
            }
            String[] steps2 = {getResources().getString(R.string.login_internet_banking),
                    getResources().getString(R.string.pilih_transaksi_dana),
                    getResources().getString(R.string.pilih_transfer_ke_bca_va),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.klik_lanjutkan),
                    getResources().getString(R.string.input_respons_keybca),
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps2.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps2[i]);

                listCaraInternetBanking.addView(view);
            }
        } else if (detail_metode.equalsIgnoreCase("BNIN")) {
            // In this ATM list the amount step comes before the payment-code step, the reverse of
            // the order in the BMRI lists.
            String[] steps = {getResources().getString(R.string.pilih_menu_lain),
                    getResources().getString(R.string.pilih_menu_transfer),
                    getResources().getString(R.string.pilih_ke_rekening_bni),
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.curNumber(getApplicationContext(), amount),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.pilih_ya),
                    getResources().getString(R.string.ambil_bukti_bayar_anda),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraAtm.addView(view);
            }
            // Fourteen mobile-banking steps, with klik_lanjut at positions 6, 9 and 12.
            String[] steps1 = {getResources().getString(R.string.pilih_transfer),
                    getResources().getString(R.string.pilih_antar_rek_bni),
                    getResources().getString(R.string.pilih_rek_tujuan),
                    getResources().getString(R.string.pilih_input_baru),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.klik_lanjut),
                    getResources().getString(R.string.klik_lanjut_kembali),
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.curNumber(getApplicationContext(), amount),
                    getResources().getString(R.string.klik_lanjut),
                    getResources().getString(R.string.periksa_detail_konfirmasi),
                    getResources().getString(R.string.jika_benar_masukkan_password),
                    getResources().getString(R.string.klik_lanjut),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps1.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps1[i]);

                listCaraMobileBanking.addView(view);
            }
            // Nineteen internet-banking steps, the longest list here. masukkan_no_order is shown
            // without an appended value, while the payment code and the amount are appended to
            // their own steps.
            String[] steps2 = {getResources().getString(R.string.login_internet_banking),
                    getResources().getString(R.string.pilih_transaksi),
                    getResources().getString(R.string.pilih_info_dan_administrasi),
                    getResources().getString(R.string.pilih_atur_rek_tujuan),
                    getResources().getString(R.string.pilih_tambah_rek_tujuan),
                    getResources().getString(R.string.klik_ok),
                    getResources().getString(R.string.masukkan_no_order),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.lengkapi_data_yang_diperlukan),
                    getResources().getString(R.string.klik_lanjutkan),
                    getResources().getString(R.string.masukkan_otentikasi_token_lalu_proses),
                    getResources().getString(R.string.rek_tujuan_berhasil_ditambahkan),
                    getResources().getString(R.string.pilih_menu_transfer),
                    getResources().getString(R.string.pilih_transfer_antar_rek_bni),
                    getResources().getString(R.string.pilih_rek_tujuan_dg_nama_singkat),
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.curNumber(getApplicationContext(), amount),
                    getResources().getString(R.string.masukkan_kode_otentikasi_token),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps2.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps2[i]);

                listCaraInternetBanking.addView(view);
            }
        } else if (detail_metode.equalsIgnoreCase("HNBN")) {
            // HNBN gets seven ATM steps and nine internet-banking steps; the mobile-banking list
            // gets nothing.
            String[] steps = {getResources().getString(R.string.pilih_menu_pembayaran),
                    getResources().getString(R.string.pilih_lainnya),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.pilih_benar),
                    getResources().getString(R.string.pilih_ya),
                    getResources().getString(R.string.ambil_bukti_bayar_anda),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraAtm.addView(view);
            }
            // As with IBBK, this steps1 array is added to listCaraInternetBanking.
            String[] steps1 = {getResources().getString(R.string.pilih_transfer),
                    getResources().getString(R.string.pilih_wd_acc_info),
                    getResources().getString(R.string.pilih_acc_number),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.curNumber(getApplicationContext(), amount),
                    getResources().getString(R.string.klik_submit),
                    getResources().getString(R.string.input_sms_pin),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps1.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps1[i]);

                listCaraInternetBanking.addView(view);
            }
        } else if (detail_metode.equalsIgnoreCase("BRIN")) {
            // BRIN fills all three lists: eight ATM, eleven mobile-banking and ten
            // internet-banking steps.
            String[] steps = {getResources().getString(R.string.pilih_menu_transaksi_lain),
                    getResources().getString(R.string.pilih_menu_pembayaran),
                    getResources().getString(R.string.pilih_menu_transaksi_lain_lain),
                    getResources().getString(R.string.pilih_briva),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.pilih_ya),
                    getResources().getString(R.string.ambil_bukti_bayar_anda),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraAtm.addView(view);
            }
            String[] steps1 = {getResources().getString(R.string.login_bri_mobil),
                    getResources().getString(R.string.pilih_m_banking_bri),
                    getResources().getString(R.string.pilih_menu_pembayaran),
                    getResources().getString(R.string.pilih_menu_briva),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.curNumber(getApplicationContext(), amount),
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.masukkan_pin_mobile),
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.bukti_dikirm_melalui_sms),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps1.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps1[i]);

                listCaraMobileBanking.addView(view);
            }
            String[] steps2 = {getResources().getString(R.string.login_internet_banking),
                    getResources().getString(R.string.pilih_pembayaran),
                    getResources().getString(R.string.pilih_briva),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.masukkan_password),
                    getResources().getString(R.string.masukkan_mtoken),
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps2.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps2[i]);

                listCaraInternetBanking.addView(view);
            }
        } else if (detail_metode.equalsIgnoreCase("BNIA")) {
            // BNIA fills all three lists; in this ATM list pilih_proses appears at steps 5 and 7,
            // on either side of data_va_ditampilkan.
            String[] steps = {getResources().getString(R.string.pilih_menu_pembayaran),
                    getResources().getString(R.string.pilih_menu_lanjut),
                    getResources().getString(R.string.pilih_menu_va),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.pilih_proses),
                    getResources().getString(R.string.data_va_ditampilkan),
                    getResources().getString(R.string.pilih_proses),
                    getResources().getString(R.string.ambil_bukti_bayar_anda),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraAtm.addView(view);
            }
            // Twelve mobile-banking steps; the amount is appended at step 6.
            String[] steps1 = {getResources().getString(R.string.login_go_mobile),
                    getResources().getString(R.string.pilih_menu_transfer),
                    getResources().getString(R.string.pilih_menu_transfer_ke_niaga_lain),
                    getResources().getString(R.string.pilih_sumber_yang_akan_digunakan),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.masukkan_nominal) + " " + CurrencyFormater.curNumber(getApplicationContext(), amount),
                    getResources().getString(R.string.klik_lanjut),
                    getResources().getString(R.string.data_va_ditampilkan),
                    getResources().getString(R.string.masukkan_pin_mobile),
                    getResources().getString(R.string.klik_konfirmasi),
                    getResources().getString(R.string.bukti_dikirm_melalui_sms),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps1.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps1[i]);

                listCaraMobileBanking.addView(view);
            }
            // Fourteen internet-banking steps, none of which carries the amount.
            String[] steps2 = {getResources().getString(R.string.login_internet_banking),
                    getResources().getString(R.string.pilih_bayar_tagihan),
                    getResources().getString(R.string.rek_sumber_pilih_yg_digunakan),
                    getResources().getString(R.string.pilih_sumber_yang_akan_digunakan),
                    getResources().getString(R.string.jenis_pembayaran_pilih_va),
                    getResources().getString(R.string.untuk_pembayaran_pilih_va),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.isi_remark_jika_perlu),
                    getResources().getString(R.string.klik_lanjut),
                    getResources().getString(R.string.data_va_ditampilkan),
                    getResources().getString(R.string.masukkan_pin_mobile),
                    getResources().getString(R.string.klik_kirim),
                    getResources().getString(R.string.bukti_bayar_ditampilkan),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps2.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps2[i]);

                listCaraInternetBanking.addView(view);
            }
        } else if (detail_metode.equalsIgnoreCase("BDIN")) {
            // BDIN gets seven ATM steps and twelve mobile-banking steps; the internet-banking list
            // is left empty.
            String[] steps = {getResources().getString(R.string.pilih_menu_pembayaran),
                    getResources().getString(R.string.pilih_lainnya),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.pilih_benar),
                    getResources().getString(R.string.pilih_ya),
                    getResources().getString(R.string.ambil_bukti_bayar_anda),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraAtm.addView(view);
            }
            String[] steps1 = {getResources().getString(R.string.login_d_mobile),
                    getResources().getString(R.string.pilih_menu_pembayaran),
                    getResources().getString(R.string.pilih_menu_va),
                    getResources().getString(R.string.pilih_tambah_biller_baru_pembayaran),
                    getResources().getString(R.string.klik_lanjut),
                    getResources().getString(R.string.masukkan_no_va) + " " + paymentCode,
                    getResources().getString(R.string.tekan_ajukan),
                    getResources().getString(R.string.data_va_ditampilkan),
                    getResources().getString(R.string.masukkan_pin_mobile),
                    getResources().getString(R.string.pilih_konfirmasi),
                    getResources().getString(R.string.bukti_dikirm_melalui_sms),
                    getResources().getString(R.string.selesai),
            };
            for (int i = 0; i < steps1.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps1[i]);

                listCaraMobileBanking.addView(view);
            }
        } else if (detail_metode.equalsIgnoreCase("ALMA") || detail_metode.equalsIgnoreCase("INDO")) {
            // storeName starts empty and is replaced by one of the two names below. This branch is
            // entered only for ALMA or INDO, so one of them always applies. These upper-case names
            // appear only in the step text, while viaText got its own names in onCreate.
            String storeName = "";

            // Tentukan nama toko berdasarkan kode metode
            if (detail_metode.equalsIgnoreCase("ALMA")) {
                storeName = "ALFAMARET";
            } else if (detail_metode.equalsIgnoreCase("INDO")) {
                storeName = "INDOMARET";
            }

            // Langkah-langkah pembayaran
            String[] steps = new String[]{
                    getResources().getString(R.string.pilih_pembayaran_melalui) + " " + storeName,
                    getResources().getString(R.string.catat_atau_print_kode_pembayaran) + " " + paymentCode,
                    getResources().getString(R.string.bawa_kode_pembayaran_tersebut_ke_gerai) + " " + storeName,
                    getResources().getString(R.string.beri_tahu_kasir_pembayaran_via_kasir_pintar),
                    getResources().getString(R.string.berikan_kode_pembayaran_tersebut),
                    getResources().getString(R.string.kasir_akan_memasukkan_kode_pembayaran),
                    getResources().getString(R.string.bayar_sesuai_nominal),
                    getResources().getString(R.string.selesai)
            };

            // Mini-market rows go into listCaraMiniMarket. Unlike the bank lists, it has no header
            // toggle wired in this class, so it keeps the visibility the layout gives it.
            for (int i = 0; i < steps.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
                TextView tvCount = view.findViewById(R.id.tvCount);
                TextView tvContent = view.findViewById(R.id.tvContent);

                tvCount.setText(String.valueOf(i + 1));
                tvContent.setText(steps[i]);

                listCaraMiniMarket.addView(view);
            }
        }
    }
}
