/*
 * Binds each news item to a row of the given layout, showing title, date and a thumbnail, and
 * makes the whole row clickable. The click handler routes by the item's tipe: three values open
 * in-app screens, any other opens the item's link through an ACTION_VIEW intent. The activity
 * passed in both starts those screens and serves as the Glide context.
 */
package org.lanvobex.kasirpintar.news.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.NPS.NPSActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.kaleidoskop.Kaleidoskop2021;
import org.lanvobex.kasirpintar.kaleidoskop.KaleidoskopActivity;
import org.lanvobex.kasirpintar.news.model.DataNews;

public class NewsAdapter extends ArrayAdapter<DataNews> {
    public final Activity context;
    public final ArrayList<DataNews> items;
    /**
     * Layout inflated for each row that has no recycled view.
     */
    public final int viewResourceId;

    public NewsAdapter(Activity context, int resource, ArrayList<DataNews> items) {
        super(context, resource, items);

        this.items = items;
        this.context = context;

        this.viewResourceId = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;

        // Rows are reused when the list view hands one back; inflating with a null parent skips
        // the row layout's root layout params.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(this.viewResourceId, null);

        } else {
            rowView = convertView;
        }


        final DataNews news = items.get(position);

        // inisialisasi view
        final TextView judul = rowView.findViewById(R.id.judul_news);
        final TextView date = rowView.findViewById(R.id.tanggal_news);
        final ImageView imageView = rowView.findViewById(R.id.thumbnails_news);
        final LinearLayout linearLayout = rowView.findViewById(R.id.linear_news);

        judul.setText(news.getJudul());

        // Setting the listener on every bind replaces the one a recycled row carried, so clicks
        // follow the item now shown.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Example: tipe 9 opens NPSActivity, while tipe 3 parses getLink into a URI and
                // lets the system choose a handler.
                if(news.getTipe() == 8) {
                    intent = new Intent(context, KaleidoskopActivity.class);
                    context.startActivity(intent);
                }else if(news.getTipe() == 9){
                    intent = new Intent(context, NPSActivity.class);
                    context.startActivity(intent);
                }
                else if(news.getTipe() == 10){
                    intent = new Intent(context, Kaleidoskop2021.class);
                    context.startActivity(intent);
                }
                else{
                    String link = news.getLink();
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    context.startActivity(intent);
                }

            }
        });
        date.setText(news.getTanggal());
        try {
            // skipMemoryCache makes each bind reload the image from disk cache or network; any
            // exception while starting the load is swallowed so the row is still returned.
            Glide.with(context).load(news.getThumbnail())
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(imageView);
        }catch (Exception e){

        }
        return rowView;

    }
}
