/*
 * Renders DataMenu entries as list rows with an image, title, subtitle and indicator icon, and
 * sends row taps either to an activity or to an upgrade dialog. getView reuses rows through
 * ViewHolder tags and binds the item's fields. For the first row it may also post a Spot
 * highlight. That is either a one-time guide while ModelBarang reports no records, or a report
 * highlight on every bind. A counter in the "pengaturan" preferences keeps the guide from
 * repeating.
 */
package org.lanvobex.kasirpintar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.model.DataMenu;

public class MenuAdapter extends ArrayAdapter<DataMenu> {

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public ImageView notificationIcon;
        public ImageView imageView;

        private ViewHolder() {}
    }

    /**
     * Receives a delete result. setCallback stores it in the callback field.
     */
    public interface callback {
        void deleteSuccess(boolean status);
    }

    public MenuAdapter(@NonNull Activity context, int resource, @NonNull List<DataMenu> object) {
        super(context, resource, object);

        this.context = context;
    }

    /**
     * Kept as an Activity because it is used to start activities, read SharedPreferences and build
     * AlertDialogCustom dialogs.
     */
    public Activity context;
    public MenuAdapter.callback callback;

    public void setCallback(callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable final View convertView, @NonNull ViewGroup parent) {
        MenuAdapter.ViewHolder viewHolder;

        final DataMenu item = getItem(position);

        View rowView = convertView;
        if (rowView == null) {
            viewHolder = new MenuAdapter.ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.adapter_menu, parent, false);

            viewHolder.titleText = rowView.findViewById(R.id.judul);
            viewHolder.subtitleText = rowView.findViewById(R.id.sub_judul);
            viewHolder.notificationIcon = rowView.findViewById(R.id.notifikasi);
            viewHolder.imageView = rowView.findViewById(R.id.gambar);

            rowView.setTag(viewHolder);
        } else
            viewHolder = (MenuAdapter.ViewHolder) convertView.getTag();

        viewHolder.imageView.setImageResource(item.getGambar());

        ModelBarang model = new ModelBarang(context);

        // The subtitle doubles as a key. A first row whose subtitle is "guide" shows the guide
        // only while total() is 0 and the stored counter is still 0.
        if (position == 0 && item.getSubjudul().equals("guide")) {
            if (model.total() == 0) {
                if (context.getSharedPreferences("pengaturan", Context.MODE_PRIVATE).getInt("tour_guide_menu_database", 0) == 0) {
                    try {
                        final MenuAdapter.ViewHolder holder = viewHolder;
                        // Posting runs the Spot call later on the UI thread, after getView has
                        // returned the row to the list.
                        rowView.post(new Runnable() {
                            @Override
                            public void run() {
                                Spot.Spot(context, holder.imageView, "gambar_barang_jasa", "Hi!", context.getString(R.string.klik_menu_barang_jasa_untuk_memulai));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The counter is raised right after the highlight is scheduled (for example, 0
                    // becomes 1), so later binds skip the guide. commit writes the change
                    // synchronously.
                    try {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
                        int tutorialStart = sharedPreferences.getInt("tour_guide_menu_database", 0);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putInt("tour_guide_menu_database", tutorialStart + 1);
                        edit.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // This highlight, unlike the guide, is not gated by any counter, so it is posted on every
        // bind of such a first row.
        if (position == 0 && item.getSubjudul().equals("laporan_umum")) {
            try {
                final MenuAdapter.ViewHolder tes = viewHolder;
                rowView.post(new Runnable() {
                    @Override
                    public void run() {
                        Spot.Spot(context, tes.imageView, "gambar_laporan_umum", context.getResources().getString(R.string.laporan_umum), context.getResources().getString(R.string.pantau_laporan_hari_ini));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        viewHolder.titleText.setText(item.getJudul());
        viewHolder.subtitleText.setText(item.getSubjudul());

        // Rows are recycled, so both branches set the visibility. Otherwise a row could keep a
        // stale icon from a previous item.
        if (item.is_notification())
            viewHolder.notificationIcon.setVisibility(View.VISIBLE);
        else viewHolder.notificationIcon.setVisibility(View.GONE);

        // Premium overrides the notification flag. The icon gets the premium image as its
        // background and is shown even when is_notification is false.
        if (item.is_premium()) {
            viewHolder.notificationIcon.setBackgroundResource(item.getGambar_premium());
            viewHolder.notificationIcon.setVisibility(View.VISIBLE);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    SharedPreferences prefs = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    int status_hp = prefs.getInt("status_hp", 0);
                    int status_otp_sms = prefs.getInt("otp_sms", 0);

                    // Free items open their activity, and premium items open an upgrade dialog
                    // instead. The plugin variant returns before the plain upgrade dialog can be
                    // shown. Any exception is printed, not thrown.
                    if (!item.is_premium()) {
                        context.startActivity(new Intent(context, item.getActivity()));
                    } else {
                        if (item.isIs_plugin()) {
                            new AlertDialogCustom(context).dialogUpgradeProAndPlugin();
                            return;
                        }
                        new AlertDialogCustom(context).dialogUpgradePro(item.getSubjudul());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rowView;
    }
}
