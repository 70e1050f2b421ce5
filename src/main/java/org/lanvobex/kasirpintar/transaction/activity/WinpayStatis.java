/*
 * Shows the amount of a sale paid through the store's static QR code and lets the cashier mark it
 * as paid. onCreate reads the total from the launching intent, shows it formatted with a notice
 * that the app only records such payments, and wires the two buttons. The done button opens a
 * confirmation dialog built by dialogDone. Only that dialog's OK button ends the screen with
 * RESULT_OK and a "winpay" type, so the caller can record the payment method.
 */
package org.lanvobex.kasirpintar.transaction.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;

public class WinpayStatis extends AppCompatActivity {

    public Button btnDone;
    public LinearLayout linearBack;
    public TextView infoText, totalTransactionText;

    /**
     * Stays 0 when the intent carries no extras or no "total" key, so the screen then shows a
     * formatted zero.
     */
    public double total = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winpay_statis);

        btnDone = findViewById(R.id.btn_selesai);
        linearBack = findViewById(R.id.linear_back);
        infoText = findViewById(R.id.tv_info);
        totalTransactionText = findViewById(R.id.tv_total_transaksi);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            total = extras.getDouble("total", 0);
        }

        // The notice is HTML so that the middle phrase can be drawn black while the rest stays
        // grey.
        infoText.setText(Html.fromHtml("<font color=#606060>Pembayaran dengan QR Code toko bersifat statis dan </font><font color=#000000>tidak terintegrasi </font><font color=#606060> dengan aplikasi. Aplikasi hanya melakukan pencatatan saja (labelling). Pastikan pelanggan sudah benar-benar membayar.</font>"));

        //set data
        totalTransactionText.setText(CurrencyFormater.cur(WinpayStatis.this, total));

        // Tapping done does not finish the activity; only the confirmation dialog's OK button
        // does.
        btnDone.setOnClickListener(v -> {

            dialogDone();
        });
        linearBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    private void dialogDone(){
        AlertDialog alertDialog = new AlertDialog.Builder(WinpayStatis.this).create();
        LayoutInflater inflater = LayoutInflater.from(WinpayStatis.this);
        // Reuses a shared dialog layout with two info lines; the first is hidden and only the
        // second carries the question.
        View view1 = inflater.inflate(R.layout.dialog_multiinfo, null);
        final TextView title = (TextView) view1.findViewById(R.id.tv_title);
        TextView info1 = (TextView) view1.findViewById(R.id.tv_info);
        TextView info2 = (TextView) view1.findViewById(R.id.tv_info_2);
        final Button agreeButton = (Button) view1.findViewById(R.id.btn_OK);
        Button disagreeButton = (Button) view1.findViewById(R.id.btn_cancel);

        title.setText("SELESAIKAN PEMBAYARAN");
        info2.setTextColor(getResources().getColor(R.color.Black));

        info1.setVisibility(View.GONE);
        agreeButton.setText("OK");
        disagreeButton.setText("Cancel");

        info1.setVisibility(View.GONE);
        info2.setText("Apakah Pelanggan sudah membayarkan transaksi melalui QR Code Toko?");
        info2.setGravity(Gravity.CENTER);

        // Dismisses the dialog, then hands the caller RESULT_OK with type "winpay" and ends the
        // screen; leaving by back returns no such result.
        agreeButton.setOnClickListener(view2 -> {
            alertDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("type", "winpay");
            intent.putExtra("winpay", "");
            setResult(RESULT_OK, intent);
            finish();
        });

        // Cancel only closes the dialog and leaves the screen open for another try.
        disagreeButton.setOnClickListener(view22 -> alertDialog.dismiss());

        try {
            alertDialog.setView(view1);
            alertDialog.show();
        } catch (Exception e) {
        }
    }
}
