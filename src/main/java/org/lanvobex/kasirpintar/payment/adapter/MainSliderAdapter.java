package org.lanvobex.kasirpintar.payment.adapter;

import org.lanvobex.kasirpintar.R;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Banner slides of the PPOB home screen. The pictures ship with the app, so they show offline too.
 */
public class MainSliderAdapter extends SliderAdapter {

    public static final int[] BANNER = {R.drawable.banner_ppob_1, R.drawable.banner_ppob_2};

    @Override
    public int getItemCount() {
        return BANNER.length;
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        viewHolder.bindImageSlide(BANNER[position]);
    }
}
