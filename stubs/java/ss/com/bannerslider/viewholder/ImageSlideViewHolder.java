/*
 * Stand-in for the banner slider library (ss.com.bannerslider 2.x), which no registry here serves.
 * The image view of one slide; binding loads the image through the service given to Slider.init.
 */
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder {

    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String imageUrl) {
        if (imageUrl != null) {
            Slider.getImageLoadingService().loadImage(imageUrl, imageView);
        }
    }

    public void bindImageSlide(int imageResourceId) {
        Slider.getImageLoadingService().loadImage(imageResourceId, imageView);
    }

    public void bindImageSlide(String url, int placeHolder, int error) {
        if (url != null) {
            Slider.getImageLoadingService().loadImage(url, placeHolder, error, imageView);
        }
    }
}
