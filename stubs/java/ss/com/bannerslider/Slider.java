/*
 * Stand-in for the banner slider library (ss.com.bannerslider 2.x), which no registry here serves.
 * A view that shows its adapter's slides one at a time, with a dot per slide below. A swipe moves
 * to the next or previous slide, a tap reports the shown slide to the click listener. Images are
 * loaded through the ImageLoadingService given to init().
 */
package ss.com.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;

    private final ImageView imageView;
    private final LinearLayout indicators;
    private final GestureDetector gestureDetector;
    private SliderAdapter adapter;
    private OnSlideClickListener onSlideClickListener;
    private int selectedSlide = 0;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicators, lp);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a fling of at least 30 dp that is more horizontal than vertical changes the
                // slide, and the change is instant. The library's slider is a RecyclerView that
                // follows the finger and then snaps to a slide.
                if (e1 == null || adapter == null || adapter.getItemCount() == 0) return false;
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < dp(30) || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
                int count = adapter.getItemCount();
                setSelectedSlide(dx < 0 ? (selectedSlide + 1) % count : (selectedSlide - 1 + count) % count);
                return true;
            }
        });
    }

    /** Registers the loader every slider uses for its images; call it before setAdapter. */
    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        if (imageLoadingService == null) {
            throw new IllegalStateException("Call Slider.init(ImageLoadingService) before using the slider");
        }
        return imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        selectedSlide = 0;
        indicators.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicators.addView(dot, lp);
        }
        showSlide();
    }

    public SliderAdapter getAdapter() {
        return adapter;
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        this.onSlideClickListener = listener;
    }

    /** Shows the slide at position; a position outside the adapter's range is ignored. */
    public void setSelectedSlide(int position) {
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) return;
        selectedSlide = position;
        showSlide();
    }

    public int getSelectedSlidePosition() {
        return selectedSlide;
    }

    private void showSlide() {
        if (adapter == null || adapter.getItemCount() == 0) {
            imageView.setImageDrawable(null);
            return;
        }
        imageView.setImageDrawable(null);
        adapter.onBindImageSlide(selectedSlide, new ImageSlideViewHolder(imageView));
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selectedSlide ? Color.WHITE : Color.argb(120, 255, 255, 255));
            shape.setStroke(1, Color.DKGRAY);
            indicators.getChildAt(i).setBackground(shape);
        }
    }

    /** A click reports the slide shown to the slide click listener. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onSlideClickListener != null && adapter != null && adapter.getItemCount() > 0) {
            onSlideClickListener.onSlideClick(selectedSlide);
            return true;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
