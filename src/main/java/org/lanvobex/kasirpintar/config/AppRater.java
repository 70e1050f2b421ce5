/*
 * Counts app launches in the "myloginapp" SharedPreferences and shows prompts at set points.
 * app_launched opens the rating question every LAUNCHES_UNTIL_PROMPT launches, and share_app opens
 * one of three share or follow dialogs, chosen at random, every LAUNCHES_UNTIL_SHARE launches.
 * Both methods increment and reset the same launch_count key, so a reset by either one restarts
 * the count seen by the other. The Editor created for the count is passed into the dialogs, whose
 * buttons may later write the dontshowagain flag through it.
 */
package org.lanvobex.kasirpintar.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.pengaturan.Feedback;

public class AppRater {

    /**
     * app_launched checks LAUNCHES_UNTIL_PROMPT and share_app checks LAUNCHES_UNTIL_SHARE, both
     * against the single shared launch_count value.
     */
    public final static  int LAUNCHES_UNTIL_PROMPT = 5;
    public final static int LAUNCHES_UNTIL_SHARE = 10;

    public final static String APP_TITLE = "Kasir Pintar";
    public final static String APP_PNAME = "org.lanvobex.kasirpintar";

    /**
     * Counts launches and shows the rating prompt once the count reaches LAUNCHES_UNTIL_PROMPT,
     * then restarts the count. Returns at once after the user declined the prompt
     * ("dontshowagain").
     */
    public static void app_launched(Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // Increment launch counter
        SharedPreferences.Editor editor = prefs.edit();

        // A missing key reads as 0, so the first launch stores 1. A stored 4 becomes 5 here, which
        // reaches the threshold.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Wait m launches before prompting

        if (launch_count >= LAUNCHES_UNTIL_PROMPT){

            // The dialog does not block, so the reset and apply below run before the user answers.
            // The dialog's buttons later write through this same editor.
            peringatanRate(mContext, editor);
            // Put in the same edit after the increment, this value replaces it, so the stored
            // count restarts at 0 instead of 5.
            editor.putLong("launch_count", 0);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        // Without it, neither the increment nor the reset would be stored.
        editor.apply();
    }

    /**
     * Both wrappers forward to the dialog builders below and are the methods that peringatanRate's
     * buttons call.
     */
    public static void showContactPrompt(Context mContext, SharedPreferences.Editor editor) {
        dialog_hubungi_kami(mContext, editor);
    }

    public static void showRatingPrompt(Context mContext, SharedPreferences.Editor editor) {

        dialog_rating_kami(mContext, editor);

    }

    public static void dialog_hubungi_kami(Context mContext, SharedPreferences.Editor editor) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The view is inflated with a null parent because the AlertDialog hosts it through
        // setView. The layout must define tidak, ya and nanti buttons; otherwise findViewById
        // returns null and setting a listener throws.
        View dialogView = inflater.inflate(R.layout.dialog_hubungi_kami, null);

        Button btnTidak = (Button) dialogView.findViewById(R.id.tidak);
        Button btnYa = (Button) dialogView.findViewById(R.id.ya);
        Button btnNanti = (Button) dialogView.findViewById(R.id.nanti);

        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });


        // Opens the Feedback activity from the given context.
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hubungiKami = new Intent(mContext, Feedback.class);
                mContext.startActivity(hubungiKami);

            }
        });
        btnNanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Has the same three-button shape as the contact dialog. Here ya sends the user to the store
     * page, and the other two buttons only cancel.
     */
    public static void dialog_rating_kami(Context mContext, SharedPreferences.Editor editor) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.dialog_rating_kami, null);

        Button btnTidak = (Button) dialogView.findViewById(R.id.tidak);
        Button btnYa = (Button) dialogView.findViewById(R.id.ya);
        Button btnNanti = (Button) dialogView.findViewById(R.id.nanti);

        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });


        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        btnNanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Offers a link to a social page. ya opens it in whatever app handles the https URL, and nanti
     * only cancels.
     */
    public static void peringatanFollowFacebook(Context mContext, SharedPreferences.Editor editor) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.share_suka_facebook, null);

        Button btnYa = (Button) dialogView.findViewById(R.id.ya);
        Button btnNanti = (Button) dialogView.findViewById(R.id.nanti);

        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://web.facebook.com/cashierapp"));
                    mContext.startActivity(intent);
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnNanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });

        dialog.setView(dialogView);
        // With cancelable set to false, back presses and outside touches do not close the dialog;
        // only its two buttons can.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Follows the same flow as peringatanFollowFacebook, using the share_suka_instagram layout and
     * an Instagram URL.
     */
    public static void peringatanFollowInstagram(Context mContext, SharedPreferences.Editor editor) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.share_suka_instagram, null);

        Button btnYa = (Button) dialogView.findViewById(R.id.ya);
        Button btnNanti = (Button) dialogView.findViewById(R.id.nanti);

        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.instagram.com/cashierapp/"));
                    mContext.startActivity(intent);
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnNanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Starts the rating flow. tidak records a permanent opt-out and moves to the contact dialog,
     * ya moves to the store dialog, and nanti only closes, leaving the counter to trigger the
     * prompt again.
     */
    public static void peringatanRate(Context mContext, SharedPreferences.Editor editor) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.rating, null);

        Button btnTidak = (Button) dialogView.findViewById(R.id.tidak);
        Button btnYa = (Button) dialogView.findViewById(R.id.ya);
        Button btnNanti = (Button) dialogView.findViewById(R.id.nanti);

        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor may be null when this method is called directly. commit writes
                // synchronously, so the flag that makes app_launched return early is stored before
                // the contact dialog opens.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                showContactPrompt(mContext, editor);
                dialog.cancel();
            }
        });


        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store prompt before cancelling this dialog, so the user moves straight
                // into the second step.
                showRatingPrompt(mContext, editor);
                dialog.cancel();
            }
        });
        btnNanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Offers to share a promotional text through any app that accepts plain text.
     */
    public static void peringatanShare(Context mContext, SharedPreferences.Editor editor) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.share, null);

        Button btnYa = (Button) dialogView.findViewById(R.id.ya);
        Button btnNanti = (Button) dialogView.findViewById(R.id.nanti);

        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "Kasir Pintar Free - Point of Sale\n" +
                                    "Aplikasi Point of sales berbasis mobile yang didesain untuk menggantikan mesin kasir berbasis desktop agar lebih efisien dalam menjalankan bisnis. Kasir Pintar dapat membantu anda dalam mengolah keuangan toko dengan fitur-fitur dibawah ini:\n\n" +
                                    "- Simpan data produk anda dan update kapanpun anda mau. Tidak perlu menulis lagi dari awal.\n" +
                                    "- Ketahui harga produk dengan melakukan scanning pada barcode produk lewat handphone anda. Tidak perlu membuka buku berkali-kali untuk mengetahui harganya.\n" +
                                    "- Laporan keuntungan/kerugian yang otomatis dibuat untuk toko anda.\n" +
                                    "- Cetak struk/bill menggunakan Receipt Printer (Printer dengan USB Port atau Bluetooth).\n" +
                                    "- Pantau stock anda, transaksi, dan laporan di website\n" +
                                    "- Lihat grafik total transaksi, keuntungan/kerugian, dan alur kas\n" +
                                    "- Backup data anda dan cegah kerugian data.\n" +
                                    "- Simple UI/UX design yang didesain khusus untuk kasir agar lebih cepat.\n" +
                                    "- Auto sinkronisasi device dengan website\n" +
                                    "- Gratis selamanya\n\n" +
                                    "Download disini:\n" +
                                    "http://cashierapp.example/share");
                    intent.setType("text/plain");
                    // createChooser makes the system show the app picker each time instead of
                    // reusing a default app. A failure is caught and leaves the dialog open.
                    mContext.startActivity(Intent.createChooser(intent, "Choose an application"));
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        btnNanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Works like app_launched, but returns at once while the share flag is true and, once the
     * count reaches LAUNCHES_UNTIL_SHARE, shows one of three prompts.
     */
    public static void share_app(Context mContext) {


        SharedPreferences prefs = mContext.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        if (prefs.getBoolean("share", false)) {
            return;
        }

        // Increment launch counter
        SharedPreferences.Editor editor = prefs.edit();

        // A stored 9 becomes 10 here and meets the threshold.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // nextInt(3) returns 0, 1 or 2, so each of the three prompts has an equal chance of being
        // chosen. The number is drawn on every call, even when no prompt is due.
        int no = new Random().nextInt(3);

        // Wait m launches before showing one of the share prompts at random

        if (launch_count >= LAUNCHES_UNTIL_SHARE){

            if(no == 0){
                peringatanShare(mContext, editor);
            }else if(no == 1){
                peringatanFollowFacebook(mContext, editor);
            }else if(no == 2){
                peringatanFollowInstagram(mContext, editor);
            }
            // Put after the prompt is requested, this replaces the incremented value in the same
            // pending edit, so the count restarts at 0.
            editor.putLong("launch_count", 0);
        }

        editor.apply();
    }

    /**
     * Builds its dialog in code instead of inflating a layout. The rate button opens the store
     * page, the remind-later button dismisses, and the no-thanks button sets dontshowagain, which
     * app_launched checks.
     */
    public static void showRateDialog(Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("Beri kami masukan "+ APP_TITLE +", . Thanks for your support!");
        // setWidth takes pixels, so the width of 240 does not scale with screen density.
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("Rate " + APP_TITLE);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                    dialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Ingatkan saya nanti");
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("Tidak, terima kasih");
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

}
