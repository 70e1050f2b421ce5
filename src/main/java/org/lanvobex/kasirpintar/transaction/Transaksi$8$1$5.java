/*
 * Copies the amount of the tapped saved tax entry from val$pajakList into val$input as text, ready
 * to be edited or confirmed. Long presses are ignored.
 */
package org.lanvobex.kasirpintar.transaction;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.database.pajak.model.DataPajak;

public class Transaksi$8$1$5 implements RecyclerItemClickListener.OnItemClickListener {
  public EditText val$input;

  public ArrayList val$pajakList;

  @Override
  public void onItemClick(View view, int position) {
    this.val$input.setText("" + ((DataPajak)this.val$pajakList.get(position)).getJumlah());
  }
  
  @Override
  public void onItemLongClick(View view, int position) {}
}
