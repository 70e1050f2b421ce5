/*
 * Stand-in for the banner slider library (ss.com.bannerslider 2.x), which no registry here serves.
 */
package ss.com.bannerslider.event;

public interface OnSlideClickListener {

    void onSlideClick(int position);
}
