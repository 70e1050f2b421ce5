package org.lanvobex.kasirpintar.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Monochrome canvas for printing a logo as raster rows. Images drawn on it are reduced to black
 * and white dots, and printDraw packs every row into getWidth() / 8 bytes, leftmost dot in the
 * highest bit and 1 for a printed (black) dot.
 */
public class CetakGambar {

    private int width = 0;
    private int length = 0;
    private boolean[][] titik = new boolean[0][];

    /**
     * Starts an empty canvas of the given width in dots. Its length grows with what is drawn.
     */
    public void initCanvas(int width) {
        this.width = Math.max(width, 0);
        this.length = 0;
        this.titik = new boolean[0][];
    }

    /**
     * Draws the bitmap with its top-left corner at (x, y). Parts outside the canvas width are
     * dropped; the canvas gets longer when the image reaches below it. Dark pixels (gray below 128)
     * become dots, and transparent pixels stay blank.
     */
    public void drawImage(float x, float y, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int kiri = (int) x;
        int atas = (int) y;
        int bawah = atas + bitmap.getHeight();
        if (bawah > length) {
            boolean[][] baru = new boolean[bawah][];
            for (int i = 0; i < bawah; i++) {
                baru[i] = i < length ? titik[i] : new boolean[width];
            }
            titik = baru;
            length = bawah;
        }
        for (int j = 0; j < bitmap.getHeight(); j++) {
            int baris = atas + j;
            if (baris < 0) {
                continue;
            }
            for (int i = 0; i < bitmap.getWidth(); i++) {
                int kolom = kiri + i;
                if (kolom < 0 || kolom >= width) {
                    continue;
                }
                int pixel = bitmap.getPixel(i, j);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                titik[baris][kolom] = gray < 128;
            }
        }
    }

    /**
     * Returns the canvas as getLength() rows of getWidth() / 8 bytes each.
     */
    public byte[] printDraw() {
        int bytePerBaris = width / 8;
        byte[] hasil = new byte[bytePerBaris * length];
        int k = 0;
        for (int j = 0; j < length; j++) {
            for (int b = 0; b < bytePerBaris; b++) {
                int nilai = 0;
                for (int bit = 0; bit < 8; bit++) {
                    nilai <<= 1;
                    if (titik[j][b * 8 + bit]) {
                        nilai |= 1;
                    }
                }
                hasil[k++] = (byte) nilai;
            }
        }
        return hasil;
    }

    // number of raster rows
    public int getLength() {
        return length;
    }

    // canvas width in dots
    public int getWidth() {
        return width;
    }
}
