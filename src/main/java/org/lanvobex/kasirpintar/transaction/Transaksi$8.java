package org.lanvobex.kasirpintar.transaction;

/**
 * Outer part of the general (whole-receipt) discount and tax input, whose listeners are
 * Transaksi$8$1$1 to $5. Nothing opens it: the discount and tax rows of the pay panel show the PRO
 * prompt instead.
 */
public class Transaksi$8 {
  public Transaksi this$0;

  public Transaksi$8(Transaksi this$0) {
    this.this$0 = this$0;
  }
}
