/*
 * Stand-in for the banner slider library (ss.com.bannerslider 2.x), which no registry here serves.
 * The app's image loader, handed to Slider.init; slides load their images through it.
 */
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
