/*
 * Adapts the banner slider's ImageLoadingService to Picasso. Each of the three overloads loads a
 * drawable resource or a URL into the given ImageView through Picasso.with on the stored context.
 * The fuller URL form also sets the placeholder and error drawables.
 */
package org.lanvobex.kasirpintar.payment.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

public class PicassoImageLoading implements ImageLoadingService {
    public Context context;

    public PicassoImageLoading(Context context) {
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
