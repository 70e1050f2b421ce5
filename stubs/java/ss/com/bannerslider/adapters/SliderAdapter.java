/*
 * Stand-in for the banner slider library (ss.com.bannerslider 2.x), which no registry here serves.
 * Says how many slides there are and binds the image of one slide.
 */
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
