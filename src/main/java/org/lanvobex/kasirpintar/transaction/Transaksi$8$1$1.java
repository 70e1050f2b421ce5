/*
 * Switches the shared discount mode on the hosting MainActivity between "persen" and "rupiah" as
 * radio buttons are checked. Any other checked id leaves the mode unchanged.
 */
package org.lanvobex.kasirpintar.transaction;

import android.widget.RadioGroup;

import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;

public class Transaksi$8$1$1 implements RadioGroup.OnCheckedChangeListener {
  public Transaksi$8$1 this$2;

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if (checkedId == R.id.persen) {
      ((MainActivity)this.this$2.this$1.this$0.getActivity()).status_diskon_general = "persen";
      return;
    } 
    if (checkedId == R.id.rupiah) {
      ((MainActivity)this.this$2.this$1.this$0.getActivity()).status_diskon_general = "rupiah";
    } 
  }
}
