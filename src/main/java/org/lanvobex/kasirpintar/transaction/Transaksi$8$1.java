package org.lanvobex.kasirpintar.transaction;

/**
 * Inner part of the general discount and tax input; its listeners reach the fragment through
 * this$1.this$0.
 */
public class Transaksi$8$1 {
  public Transaksi$8 this$1;

  public Transaksi$8$1(Transaksi$8 this$1) {
    this.this$1 = this$1;
  }
}
