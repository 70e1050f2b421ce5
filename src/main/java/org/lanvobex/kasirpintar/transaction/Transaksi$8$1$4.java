/*
 * Stores the tax rate typed into val$input as pajak on the hosting MainActivity and confirms it
 * with a short toast.
 */
package org.lanvobex.kasirpintar.transaction;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.lanvobex.kasirpintar.MainActivity;

public class Transaksi$8$1$4 implements View.OnClickListener {
  public EditText val$input;

  public Transaksi$8$1 this$2;

  @Override
  public void onClick(View view) {
    try {
      // Any parse failure, including empty text, sets pajak to 0 and shows "0 %" in textPersen, so
      // the toast then reads "Pajak : 0.0 %".
      Double nilai = Double.valueOf(Double.parseDouble(this.val$input.getText().toString()));
      ((MainActivity)this.this$2.this$1.this$0.getActivity()).pajak = nilai.doubleValue();
    } catch (Exception exception) {
      ((MainActivity)this.this$2.this$1.this$0.getActivity()).pajak = 0.0D;
      this.this$2.this$1.this$0.textPersen.setText("0 %");
    } 
    Toast.makeText(this.this$2.this$1.this$0.getActivity(), "Pajak : " + ((MainActivity)this.this$2.this$1.this$0.getActivity()).pajak + " %", 0).show();
  }
}
