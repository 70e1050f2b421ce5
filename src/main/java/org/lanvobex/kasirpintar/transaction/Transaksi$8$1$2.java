/*
 * Applies the general discount typed into val$input when its button is clicked, storing it on the
 * hosting MainActivity according to status_diskon_general. A percentage goes into diskon and a
 * rupiah amount into nilai_diskon. A short toast then confirms the stored value, formatted as a
 * percentage or as currency.
 */
package org.lanvobex.kasirpintar.transaction;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.config.CurrencyFormater;

public class Transaksi$8$1$2 implements View.OnClickListener {
  public EditText val$input;

  public Transaksi$8$1 this$2;

  @Override
  public void onClick(View view) {
    try {
      Double nilai;
      // With a mode other than these two, nothing is parsed or stored and no toast is shown.
      if (((MainActivity)this.this$2.this$1.this$0.getActivity()).status_diskon_general.equals("persen")) {
        nilai = Double.valueOf(Double.parseDouble(this.val$input.getText().toString()));
        ((MainActivity)this.this$2.this$1.this$0.getActivity()).diskon = nilai.doubleValue();
      } else if (((MainActivity)this.this$2.this$1.this$0.getActivity()).status_diskon_general.equals("rupiah")) {
        nilai = Double.valueOf(Double.parseDouble(this.val$input.getText().toString()));
        ((MainActivity)this.this$2.this$1.this$0.getActivity()).nilai_diskon = nilai.doubleValue();
      } 
    } catch (Exception exception) {
      // A parse failure, including empty input, resets the field of the current mode to 0; the
      // other field keeps its previous value.
      if (((MainActivity)this.this$2.this$1.this$0.getActivity()).status_diskon_general.equals("rupiah")) {
        ((MainActivity)this.this$2.this$1.this$0.getActivity()).nilai_diskon = 0.0D;
      } else {
        ((MainActivity)this.this$2.this$1.this$0.getActivity()).diskon = 0.0D;
        // Only the percentage branch resets the textPersen label; in rupiah mode the label keeps
        // its text.
        this.this$2.this$1.this$0.textPersen.setText("0 %");
      }
    } 
    // The toast echoes the stored field, so after a failure it shows a zero discount.
    if (((MainActivity)this.this$2.this$1.this$0.getActivity()).status_diskon_general.equals("persen")) {
      Toast.makeText(this.this$2.this$1.this$0.getActivity(), "Diskon : " + ((MainActivity)this.this$2.this$1.this$0.getActivity()).diskon + " %", 0).show();
    } else if (((MainActivity)this.this$2.this$1.this$0.getActivity()).status_diskon_general.equals("rupiah")) {
      // For example, "5000" in rupiah mode stores 5000.0 and shows it through
      // CurrencyFormater.cur, while "10" in persen mode shows "Diskon : 10.0 %". A duration of 0
      // is Toast.LENGTH_SHORT.
      Toast.makeText(this.this$2.this$1.this$0.getActivity(), "Diskon : " + CurrencyFormater.cur(this.this$2.this$1.this$0.getActivity(), ((MainActivity)this.this$2.this$1.this$0.getActivity()).nilai_diskon), 0).show();
    } 
  }
}
