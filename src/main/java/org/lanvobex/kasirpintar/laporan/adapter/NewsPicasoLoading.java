/*
 * Adapts the banner slider's image-loading interface to Picasso. Each overload builds a Picasso
 * request from the stored context for a drawable resource, a URL with placeholder and error
 * drawables, or a plain URL, and loads it into the given ImageView.
 */
package org.lanvobex.kasirpintar.laporan.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

public class NewsPicasoLoading implements ImageLoadingService {
    public Context context;

    public NewsPicasoLoading(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        Picasso.with(context).load(resource).into(imageView);
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        Picasso.with(context).load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }
}
