/*
 * Fills val$input with the amount of the tapped saved discount from val$diskonList, so a preset
 * can be picked instead of typed. Long presses do nothing.
 */
package org.lanvobex.kasirpintar.transaction;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.database.diskon.model.DataDiskon;

public class Transaksi$8$1$3 implements RecyclerItemClickListener.OnItemClickListener {
  public EditText val$input;

  public ArrayList val$diskonList;

  @Override
  public void onItemClick(View view, int position) {
    this.val$input.setText("" + ((DataDiskon)this.val$diskonList.get(position)).getJumlah());
  }
  
  @Override
  public void onItemLongClick(View view, int position) {}
}
