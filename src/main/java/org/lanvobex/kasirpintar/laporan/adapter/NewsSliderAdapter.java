/*
 * Feeds the banner slider with the thumbnails of the first news items in the list, up to three.
 * getItemCount caps the slide count, and onBindImageSlide binds each slide position to the news
 * item at the same index.
 */
package org.lanvobex.kasirpintar.laporan.adapter;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.news.model.DataNews;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class NewsSliderAdapter extends SliderAdapter {

    public ArrayList<DataNews> items;

    public NewsSliderAdapter(ArrayList<DataNews> items) {
        this.items = items;
    }

    /**
     * The count is at most 3 and never exceeds the number of entries in items.
     */
    @Override
    public int getItemCount() {
        return Math.min(3, items.size());
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        // Position n binds items.get(n). With two news items, only positions 0 and 1 are requested
        // and bound.
        switch (position) {
            case 0:
                viewHolder.bindImageSlide(items.get(0).getThumbnail());
                break;
            case 1:
                viewHolder.bindImageSlide(items.get(1).getThumbnail());
                break;
            case 2:
                viewHolder.bindImageSlide(items.get(2).getThumbnail());
                break;
        }
    }
}
