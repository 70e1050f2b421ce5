/*
 * Builds and shows the app's custom pop-up dialogs and posts one sync notification, all through
 * one reusable helper object. The constructor creates a single AlertDialog that every show method
 * reuses: each call inflates a fresh layout, fills its texts, images and buttons, puts the view
 * into that same dialog with setView and shows it. Settings such as setCancelable change the
 * shared dialog, so they stay in force for later calls on the same instance unless a later method
 * sets them again. Button listeners come either from the caller or from local handlers that cancel
 * the dialog or start another screen through the stored context. The constructor also sets up
 * Firebase Remote Config, which the upgrade dialog reads to label its trial button.
 */
package org.lanvobex.kasirpintar.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.lanvobex.kasirpintar.BeralihKePremium;
import org.lanvobex.kasirpintar.NPS.NPSActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.kaleidoskop.Kaleidoskop2021;
import org.lanvobex.kasirpintar.kaleidoskop.KaleidoskopActivity;
import org.lanvobex.kasirpintar.news.model.DataNews;
import org.lanvobex.kasirpintar.olshopin.ShareProduk;
import org.lanvobex.kasirpintar.sinkronisasi.SinkronisasiDeviceToServer;

/**
 * Callers create one instance per screen and call any show method. Because the dialog is shared,
 * showing a second dialog replaces the content of the first rather than stacking a new window.
 */
public class AlertDialogCustom {

    /**
     * Context used to inflate layouts, load resources and start activities. Several methods cast
     * it to Activity, so it should be an Activity context.
     */
    public Context context;
    /**
     * The one dialog shared by every show method and by dismiss(). It is created with the
     * constructor's context.
     */
    public AlertDialog dialog;
    /**
     * Remote Config instance; dialogUpgradePro reads the "coba_gratis_30_hari" string from it.
     */
    public FirebaseRemoteConfig remoteConfig;

    /**
     * Any exception here is only printed, so the object can still be built with some fields left
     * unset.
     */
    public AlertDialogCustom(Context context) {
        try {
            this.context = context;
            dialog = new AlertDialog.Builder(context).create();

            remoteConfig = FirebaseRemoteConfig.getInstance();
            // 43200 seconds is 12 hours. Within that window fetchAndActivate serves cached values
            // instead of fetching again.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(43200).build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // The XML defaults make getString return a value before any fetch has finished.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "no" button cancels the dialog itself. The "yes" listener comes from the caller and does
     * not close the dialog, so the caller must call dismiss() if it should close.
     */
    public void billing(View.OnClickListener yaListener) {
        @SuppressLint("InflateParams") View viewDialog = LayoutInflater.from(context)
                .inflate(R.layout.dialog_pilih_jumlah_billing, null);
        Button btnYa = viewDialog.findViewById(R.id.ya);
        Button btnTidak = viewDialog.findViewById(R.id.tidak);


        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Only the caller's listener runs on "yes"; nothing here dismisses the dialog.
        btnYa.setOnClickListener(yaListener);

        try {
            dialog.setView(viewDialog);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Single-button notice with a caller-chosen title, text and image resource. The caller's
     * listener is the only way to act on it from inside the layout.
     */
    public void connectionLost(String judul, String isi, int drawable, View.OnClickListener yaListener) {
        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);
        Button btnYa = viewdialog.findViewById(R.id.ya);
        Button btnTidak = viewdialog.findViewById(R.id.tidak);
        TextView tvjudul = viewdialog.findViewById(R.id.judul_dialog);
        TextView tvIsi = viewdialog.findViewById(R.id.isi);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);

        // drawable must be a valid drawable resource id, or resource lookup throws before the
        // dialog is shown.
        imageView.setBackgroundDrawable(viewdialog.getResources().getDrawable(drawable));


        // Touching outside no longer closes the dialog. The back key still cancels it unless an
        // earlier call on this instance made the dialog non-cancelable.
        dialog.setCanceledOnTouchOutside(false);
        tvjudul.setText(judul);
        tvIsi.setText(isi);
        btnTidak.setVisibility(View.GONE);
        btnYa.setOnClickListener(yaListener);

        LinearLayout more_info = viewdialog.findViewById(R.id.more);
        // The "more info" row is hidden with GONE, so it takes no space in the layout.
        more_info.setVisibility(View.GONE);
        try {
            dialog.setView(viewdialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the context passed in, not the field, for inflating and for the button's actions; the
     * shared dialog was still built from the constructor's context. The passed context must be an
     * Activity, because the button casts it to finish that screen.
     */
    public void dialogDataNotSend(Context context) {
        @SuppressLint("InflateParams") View viewDialog = LayoutInflater.from(context)
                .inflate(R.layout.dialog_simple, null);

        Button button = viewDialog.findViewById(R.id.ya);
        Button batal = viewDialog.findViewById(R.id.tidak);
        TextView tvTitle = viewDialog.findViewById(R.id.judul_dialog);
        TextView tvPesan = viewDialog.findViewById(R.id.isi);
        ImageView imageView = viewDialog.findViewById(R.id.gambar);

        // Fixed warning image; this dialog takes no image id from the caller.
        imageView.setBackgroundDrawable(viewDialog.getResources().getDrawable(R.drawable.warning));

        tvTitle.setText("Data Tidak Terkirim");
        tvPesan.setText("Terdapat data yang masih tersimpan offline. Kirim Data ke Server Cloud terlebih dahulu. " +
                "Pastikan internet anda nyala.");
        batal.setVisibility(View.GONE);
        button.setText("Kirim Sekarang");

        // Closes the dialog, opens the sync screen with KEY "mainactivity" and finishes the
        // current activity. The user therefore lands on the sync screen and does not return to
        // this one with Back.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(context, SinkronisasiDeviceToServer.class);
                intent.putExtra("KEY", "mainactivity");
                context.startActivity(intent);
                Activity activity = (Activity) context;
                activity.finish();
            }
        });

        LinearLayout more_info = viewDialog.findViewById(R.id.more);
        more_info.setVisibility(View.GONE);
        // Makes the dialog non-cancelable, so back and outside touches do nothing and "Kirim
        // Sekarang" is the only exit. This setting persists on the shared dialog for later calls.
        dialog.setCancelable(false);


        try {
            dialog.setView(viewDialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-button information dialog. An empty cancel text hides the cancel button entirely; any
     * other text shows it and makes it simply dismiss.
     */
    public void dialogInfo(String title, String info, String cancel, String ok,
                           View.OnClickListener oklistener) {

        @SuppressLint("InflateParams") View viewDialog = LayoutInflater.from(context)
                .inflate(R.layout.dialog_information, null);

        Button btCancel = viewDialog.findViewById(R.id.btn_cancel);
        Button btnOk = viewDialog.findViewById(R.id.btn_OK);
        TextView tvTitle = viewDialog.findViewById(R.id.tv_title);
        TextView tvInfo = viewDialog.findViewById(R.id.tv_info);

        // cancel must not be null, because equals is called on it and a null would throw before
        // the dialog is built. Passing "" is the way to request no cancel button.
        if (cancel.equals("")) {
            btCancel.setVisibility(View.GONE);
        } else {
            btCancel.setVisibility(View.VISIBLE);
            btCancel.setText(cancel);
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        tvTitle.setText(title);
        tvInfo.setText(info);
        btnOk.setText(ok);
        // The OK listener is the caller's, so OK does not dismiss the dialog unless that listener
        // does.
        btnOk.setOnClickListener(oklistener);

        try {
            dialog.setView(viewDialog);
            // Non-cancelable, so with cancel set to "" the OK button is the only way out.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upgrade prompt. reference is passed through into the query string of the trial link so the
     * source of the click travels with it.
     */
    public void dialogUpgradePro(String reference) {
        @SuppressLint("InflateParams") View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_pro, null);

        TextView tvMoreInfo = viewDialog.findViewById(R.id.tv_more_info);

        final Button btTrial = viewDialog.findViewById(R.id.btn_trial);

        // Set once now from the cached or default value so the button has text at once, then set
        // again below after a fetch.
        btTrial.setText(remoteConfig.getString("coba_gratis_30_hari"));


        // The context must be an Activity for this cast, and the cast runs outside any try block.
        // Passing the Activity ties the listener to its lifecycle, so the listener is removed when
        // the activity stops. The label updates whether the fetch succeeded or not, since
        // getString falls back to the last active or default value.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        btTrial.setText(remoteConfig.getString("coba_gratis_30_hari"));
                    }
                });

        // Opens a fixed web page in whatever app handles ACTION_VIEW; the dialog stays open
        // underneath.
        tvMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://vendor.example/fitur"));
                getContext(AlertDialogCustom.this).startActivity(intent);
            }
        });

        // On tap: close the dialog, log an analytics event, then open the trial link with the same
        // email, time and event values.
        btTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                SharedPreferences mypref = getContext(AlertDialogCustom.this)
                        .getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // If no email is stored, the literal text "null" is sent both to analytics and in
                // the link.
                String email = mypref.getString("email", "null");
                String waktu = sdf.format(new Date());

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.
                        getInstance(AlertDialogCustom.getContext(AlertDialogCustom.this));

                Bundle bundle = new Bundle();

                bundle.putString("email", email);
                bundle.putString("time", waktu);
                bundle.putString("event", "popup_upgrade");

                // Same three values as the link below, so the analytics event and the link carry
                // identical email and time.
                mFirebaseAnalytics.logEvent("upgrade_pro", bundle);

                // Each value is encoded with Uri.encode. For example, the space and colons in
                // waktu (pattern yyyy-MM-dd HH:mm:ss) become %20 and %3A, and an email's "@"
                // becomes %40.
                String url = "http://short.example/free_ke_pro?email=" + Uri.encode(email) + "&time=" + Uri.encode(waktu)
                        + "&event=popup_upgrade&reference=" + Uri.encode(reference);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext(AlertDialogCustom.this).startActivity(intent);
                Log.d("devtag", url);
            }
        });

        try {
            dialog.setView(viewDialog);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-choice prompt built from RelativeLayout "buttons". Both choices close the dialog, and
     * only the pro choice opens a link.
     */
    public void dialogUpgradeProAndPlugin() {
        @SuppressLint("InflateParams") View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_pro_plugin, null);
        RelativeLayout btPro = viewDialog.findViewById(R.id.btn_pro);
        RelativeLayout btSkip = viewDialog.findViewById(R.id.btn_skip);

        // The listing is opened with ACTION_VIEW, so a store app or a browser handles it.
        btPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_PRO_APP_ID"));
                getContext(AlertDialogCustom.this).startActivity(intent);
                dialog.dismiss();
            }
        });

        // Skip only closes the dialog; nothing else happens.
        btSkip.setOnClickListener(v -> dialog.dismiss());
        try {
            dialog.setView(viewDialog);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when nothing is shown. cancel() goes through the dialog's cancel path, so any
     * cancel listener set on it runs.
     */
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Email-change dialog. Both button listeners come from the caller and neither closes the
     * dialog by itself.
     */
    public void gantiEmail(View.OnClickListener ya, View.OnClickListener tidak) {
        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_ganti_email, null);

        Button btn_ya = viewdialog.findViewById(R.id.ya);
        Button btn_tidak = viewdialog.findViewById(R.id.tidak);
        EditText input = viewdialog.findViewById(R.id.isi);
        // Plain text input, with no email-specific keyboard.
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        btn_ya.setOnClickListener(ya);
        btn_tidak.setOnClickListener(tidak);
        try {
            dialog.setView(viewdialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the text isi with an OK button and a close area. Both close the dialog, and the
     * caller's oklistener is not attached to either.
     */
    public void info_terbaru(String judul, String isi, final int gambar, View.OnClickListener oklistener) {


        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
        Button btnYa = viewdialog.findViewById(R.id.ya);

        TextView tvisi = viewdialog.findViewById(R.id.isi);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);
        tvisi.setText(isi);
        // OK and the close area behave the same: each cancels the dialog.
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        LinearLayout close = viewdialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        try {
            dialog.setView(viewdialog);

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation with both buttons driven by the caller's listeners, so neither button closes
     * the dialog unless its listener does. Button labels come from textYa and textTidak.
     */
    public void konfirmasi(String judul,
                           String isi,
                           final int gambar,
                           View.OnClickListener yaListener,
                           View.OnClickListener tidakListener,
                           String textYa,
                           String textTidak) {


        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);
        Button btnYa = viewdialog.findViewById(R.id.ya);
        Button btnTidak = viewdialog.findViewById(R.id.tidak);

        btnYa.setText(textYa);
        btnTidak.setText(textTidak);

        TextView tvjudul = viewdialog.findViewById(R.id.judul_dialog);
        TextView tvisi = viewdialog.findViewById(R.id.isi);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);

        imageView.setBackgroundDrawable(viewdialog.getResources().getDrawable(gambar));


        // Unlike the six-argument overload, "no" does not cancel by itself here.
        btnTidak.setOnClickListener(tidakListener);
        tvjudul.setText(judul);
        tvisi.setText(isi);

        btnYa.setOnClickListener(yaListener);
        LinearLayout more_info = viewdialog.findViewById(R.id.more);
        more_info.setVisibility(View.GONE);


        try {
            dialog.setView(viewdialog);

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirmation overload where "no" always cancels the dialog and only "yes" is the caller's.
     * YA and Tidak set the two button labels.
     */
    public void konfirmasi(String judul,
                           String isi,
                           int Id_gambar,
                           View.OnClickListener yaListener,
                           String YA, String Tidak) {

        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);

        Button btnYa = viewdialog.findViewById(R.id.ya);
        Button btnTidak = viewdialog.findViewById(R.id.tidak);
        btnYa.setText(YA);
        btnTidak.setText(Tidak);
        TextView tvjudul = viewdialog.findViewById(R.id.judul_dialog);
        TextView tvisi = viewdialog.findViewById(R.id.isi);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);

        imageView.setBackgroundDrawable(viewdialog.getResources().getDrawable(Id_gambar));

        // Built in here, so callers cannot run code on "no".
        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tvjudul.setText(judul);
        tvisi.setText(isi);

        btnYa.setOnClickListener(yaListener);
        LinearLayout more_info = viewdialog.findViewById(R.id.more);
        more_info.setVisibility(View.GONE);

        try {
            dialog.setView(viewdialog);

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teaser for one news item: its title, a thumbnail loaded by Glide and a read-more button. The
     * close icon cancels the dialog.
     */
    public void news_terbaru(DataNews dataNews) {
        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_first_news, null);
        TextView textView = viewdialog.findViewById(R.id.judul_first_news);
        ImageView imageView = viewdialog.findViewById(R.id.thumbnails_first_news);
        Button button = viewdialog.findViewById(R.id.baca_selengkapnya);
        ImageView close_news = viewdialog.findViewById(R.id.close_news);
        textView.setText(dataNews.getJudul());
        try {
            // Skipping the memory cache makes Glide load the thumbnail again each time it is
            // shown. A load failure that throws here is only printed, and the dialog still opens
            // with the title.
            Glide.with(context)
                    .load(dataNews.getThumbnail())
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        close_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // News types 8, 9 and 10 open in-app screens; any other type opens its link
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after read-more; only the close icon cancels it. For any
                // other type, getLink must be a URI that some app can view, or starting the
                // activity fails.
                if (dataNews.getTipe() == 8) {
                    getContext(AlertDialogCustom.this).startActivity(new Intent(getContext(AlertDialogCustom.this),
                            KaleidoskopActivity.class));
                } else if (dataNews.getTipe() == 9) {
                    getContext(AlertDialogCustom.this).startActivity(new Intent(getContext(AlertDialogCustom.this),
                            NPSActivity.class));
                } else if (dataNews.getTipe() == 10) {
                    getContext(AlertDialogCustom.this).startActivity(new Intent(getContext(AlertDialogCustom.this),
                            Kaleidoskop2021.class));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(dataNews.getLink()));
                    getContext(AlertDialogCustom.this).startActivity(intent);
                }
            }
        });

        try {
            dialog.setView(viewdialog);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-line input dialog with caller-supplied text, hint, two image resources, labels and
     * listeners. The typed value stays in the EditText for the caller's listeners to read.
     */
    public void oneInput(String title,
                         String text,
                         String hint,
                         int gambar_belakang,
                         int gambar_edit_text,

                         View.OnClickListener More_info,
                         View.OnClickListener yaListener,
                         View.OnClickListener tidakListener, String ok, String cancel) {

        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_one_input, null);
        Button btnYa = viewdialog.findViewById(R.id.ya);
        Button btnTidak = viewdialog.findViewById(R.id.tidak);
        TextView tvtitle = viewdialog.findViewById(R.id.judul_dialog);
        final EditText input = viewdialog.findViewById(R.id.isi);

        input.setText(text);
        input.setHint(hint);

        // The focus flag is ignored, so the request to show the keyboard runs on both gaining and
        // losing focus.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Posting to the view delays the request until after the current layout pass, when
                // the field can receive input.
                input.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext(AlertDialogCustom.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    }

                });
            }
        });


        ImageView img_edit_text = viewdialog.findViewById(R.id.gambar_edit_text);
        img_edit_text.setBackgroundDrawable(viewdialog.getResources().getDrawable(gambar_edit_text));
        ImageView ganti = viewdialog.findViewById(R.id.gambar);
        ganti.setBackgroundDrawable(viewdialog.getResources().getDrawable(gambar_belakang));

        tvtitle.setText(title);
        btnYa.setText(ok);
        btnTidak.setText(cancel);

        btnYa.setOnClickListener(yaListener);
        btnTidak.setOnClickListener(tidakListener);

        LinearLayout info = viewdialog.findViewById(R.id.more);
        // With no handler the "more" row is set INVISIBLE, not GONE, so it still reserves its
        // space in the layout.
        if (More_info != null) {
            info.setOnClickListener(More_info);
        } else info.setVisibility(View.INVISIBLE);


        try {
            dialog.setView(viewdialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout and wiring as oneInput, but the field accepts free text over several lines and
     * there is no keyboard auto-show on focus.
     */
    public void oneInputString(String title, String teks, String hint, int gambar_belakang,
                               int gambar_edit_text, View.OnClickListener More_info,
                               View.OnClickListener yaListener, View.OnClickListener tidakListener,
                               String ok, String cancel) {

        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_one_input, null);

        Button btnYa = viewdialog.findViewById(R.id.ya);
        Button btnTidak = viewdialog.findViewById(R.id.tidak);
        TextView tvtitle = viewdialog.findViewById(R.id.judul_dialog);

        //edit text
        final EditText input = viewdialog.findViewById(R.id.isi);

        input.setText(teks);
        input.setHint(hint);
        // TYPE_CLASS_TEXT replaces whatever input type the layout declared.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setSingleLine(false);
        // Removes the enter action from the keyboard, so the enter key inserts a new line instead
        // of triggering an editor action.
        input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        ImageView img_edit_text = viewdialog.findViewById(R.id.gambar_edit_text);
        img_edit_text.setBackgroundDrawable(viewdialog.getResources().getDrawable(gambar_edit_text));
        ImageView ganti = viewdialog.findViewById(R.id.gambar);
        ganti.setBackgroundDrawable(viewdialog.getResources().getDrawable(gambar_belakang));

        tvtitle.setText(title);
        btnYa.setText(ok);
        btnTidak.setText(cancel);

        btnYa.setOnClickListener(yaListener);
        btnTidak.setOnClickListener(tidakListener);

        // A null handler hides the row as INVISIBLE, as in oneInput.
        LinearLayout info = viewdialog.findViewById(R.id.more);
        if (More_info != null) {
            info.setOnClickListener(More_info);
        } else info.setVisibility(View.INVISIBLE);


        try {
            dialog.setView(viewdialog);

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium-feature prompt. Its "ya" LinearLayout only cancels the dialog. btntidakListener is
     * not attached to any view here.
     */
    public void premium(String judul,
                        String isi,
                        int Id_gambar,
                        View.OnClickListener btntidakListener) {

        @SuppressLint("InflateParams") View viewdialog =
                LayoutInflater.from(context).inflate(R.layout.dialog_premium, null);

        LinearLayout btntidak = viewdialog.findViewById(R.id.ya);
        LinearLayout btnupgrade = viewdialog.findViewById(R.id.akun_premium);
        TextView tvjudul = viewdialog.findViewById(R.id.judul_dialog);
        TextView tvisi = viewdialog.findViewById(R.id.isi);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);

        imageView.setBackgroundDrawable(viewdialog.getResources().getDrawable(Id_gambar));

        tvjudul.setText(judul);
        tvisi.setText(isi);

        btntidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Opens the premium screen and leaves the dialog showing behind it.
        btnupgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(AlertDialogCustom.this), BeralihKePremium.class);
                getContext(AlertDialogCustom.this).startActivity(intent);

            }
        });


        try {
            dialog.setView(viewdialog);

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the "data not sent" notification; tapping it opens the sync screen with the same KEY
     * extra that dialogDataNotSend uses.
     */
    public void setNotification() {
        String channelId = "sinkronisasi_data";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        Intent intent = new Intent(context, SinkronisasiDeviceToServer.class);
        intent.putExtra("KEY", "mainactivity");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and refreshes
        // its extras instead of creating a new one each call.
        builder.setContentIntent(PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.drawable.ic_svg);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.warning));
        builder.setContentTitle("Data tidak terkirim ke server");
        builder.setContentText("Ketuk disini untuk sinkronisasi data");
        builder.setLights(Color.RED, 100, 100);
        // Tapping the notification also removes it.
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O onward. Creating a channel whose id
        // already exists does not add a second one, so repeat calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    "Sinkronisasi Data", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Fixed id 1, so each call replaces the previous notification instead of adding another.
        notificationManager.notify(1, builder.build());
    }

    /**
     * Single-button notice whose OK cancels the dialog. The optional More handler runs from the
     * "more" row; a null handler makes that row INVISIBLE.
     */
    public void simple(String judul, String isi, int Id_gambar,
                       View.OnClickListener More) {

        @SuppressLint("InflateParams") View viewdialog =
                LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);

        Button btnYa = viewdialog.findViewById(R.id.ya);
        Button btnTidak = viewdialog.findViewById(R.id.tidak);
        TextView tvjudul = viewdialog.findViewById(R.id.judul_dialog);
        TextView tvisi = viewdialog.findViewById(R.id.isi);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);

        imageView.setBackgroundDrawable(viewdialog.getResources().getDrawable(Id_gambar));


        tvjudul.setText(judul);
        tvisi.setText(isi);
        btnTidak.setVisibility(View.GONE);

        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        LinearLayout info = viewdialog.findViewById(R.id.more);
        if (More != null) {
            info.setOnClickListener(More);
        } else info.setVisibility(View.INVISIBLE);


        try {
            dialog.setView(viewdialog);
            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button notice where only the caller's Ok listener can act, since the dialog is made
     * non-cancelable. Ok must close the dialog itself if it should close.
     */
    public void simpleOk(String judul,
                         String isi,
                         int Id_gambar,
                         View.OnClickListener Ok) {

        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);
        Button btnOk = viewdialog.findViewById(R.id.ya);
        Button btnTidak = viewdialog.findViewById(R.id.tidak);
        TextView tvjudul = viewdialog.findViewById(R.id.judul_dialog);
        TextView tvisi = viewdialog.findViewById(R.id.isi);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);

        imageView.setBackgroundDrawable(viewdialog.getResources().getDrawable(Id_gambar));


        tvjudul.setText(judul);
        tvisi.setText(isi);
        btnTidak.setVisibility(View.GONE);
        btnOk.setOnClickListener(Ok);

        LinearLayout info = viewdialog.findViewById(R.id.more);
        info.setVisibility(View.GONE);
        // Set before show and kept on the shared dialog afterwards.
        dialog.setCancelable(false);

        try {
            dialog.setView(viewdialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as simpleOk except the cancelable flag is set to false inside the try, just before
     * show. The logout listener is the only action.
     */
    public void simpleOkLogout(String judul, String isi, final int Id_gambar, View.OnClickListener logout) {

        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);

        Button btnLogout = viewdialog.findViewById(R.id.ya);
        Button btnTidak = viewdialog.findViewById(R.id.tidak);
        TextView tvjudul = viewdialog.findViewById(R.id.judul_dialog);
        TextView tvisi = viewdialog.findViewById(R.id.isi);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);

        imageView.setBackgroundDrawable(viewdialog.getResources().getDrawable(Id_gambar));


        tvjudul.setText(judul);
        tvisi.setText(isi);
        btnTidak.setVisibility(View.GONE);

        btnLogout.setOnClickListener(logout);

        LinearLayout info = viewdialog.findViewById(R.id.more);
        info.setVisibility(View.GONE);

        try {
            dialog.setView(viewdialog);
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-image viewer. A null bitmap shows the placeholder picture, and the share button is
     * hidden because no product code is known.
     */
    public void viewImage(Bitmap bitmap) {
        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_view_image, null);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(context.getDrawable(R.drawable.picture));
        }

        Button bagikan = viewdialog.findViewById(R.id.bagikan);
        bagikan.setVisibility(View.GONE);

        Button btnOK = viewdialog.findViewById(R.id.ya);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // The window is sized only after show(), once it exists with this content. width comes
        // from CustomDialogWidth, and the height wraps the image.
        try {
            dialog.setView(viewdialog);
            dialog.show();
            CustomDialogWidth customDialogWidth = new CustomDialogWidth();
            int width = customDialogWidth.getWidth(context);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Viewer for a product image with a share button that opens the product-sharing screen for
     * kodeBarang.
     */
    public void viewImage(final String kodeBarang, String path) {
        @SuppressLint("InflateParams") View viewdialog = LayoutInflater.from(context).inflate(R.layout.dialog_view_image, null);
        ImageView imageView = viewdialog.findViewById(R.id.gambar);

        Button bagikan = viewdialog.findViewById(R.id.bagikan);


        try {
            Bitmap bitmap;
            // From Android Q the image comes from ScopeStorage by file name; for kodeBarang "A01"
            // that name is "A01.png". Older versions decode the file at path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bitmap = new ScopeStorage().getImageThumbnail(context, kodeBarang + ".png");
            } else {
                File file = new File(path);
                // try-with-resources closes the stream even when decoding throws.
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            }

            // A missing file or failed decode is only printed, so the dialog still opens with an
            // empty image.
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes the product code as KODE_BARANG so the share screen can load that product; the
        // dialog stays open.
        bagikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(AlertDialogCustom.this), ShareProduk.class);
                intent.putExtra("KODE_BARANG", kodeBarang);
                getContext(AlertDialogCustom.this).startActivity(intent);
            }
        });

        Button btnOK = viewdialog.findViewById(R.id.ya);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        try {
            dialog.setView(viewdialog);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor so anonymous listeners can reach the stored context through
     * AlertDialogCustom.this, and read it when clicked rather than when built.
     */
    public static Context getContext(AlertDialogCustom alertDialogCustom) {
        return alertDialogCustom.context;
    }

}
