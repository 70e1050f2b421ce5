/*
 * ViewPager that can be locked against swipes and that switches pages through a reflective call to
 * a private ViewPager method, falling back to the standard switch when that call fails.
 */
package org.lanvobex.kasirpintar.kaleidoskop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;

public class SmoothViewPager extends ViewPager {

    /**
     * Starts locked; while false both touch methods return false, so drags never move the pager
     * and only setCurrentItem changes pages.
     */
    public Boolean pagingEnabled = false;

    public SmoothViewPager(@NonNull Context context) {
        super(context);
    }

    public SmoothViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here keeps child views receiving their own touches, such as button taps,
        // while paging is locked.
        return !pagingEnabled ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !pagingEnabled ? false : super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Calls ViewPager's internal page switch with a fixed low velocity for a slower
        // smooth scroll; falls back to the standard call if it cannot be reached.
        try {
            Class<?>[] cArg = new Class[4];
            cArg[0] = Integer.TYPE;
            cArg[1] = Boolean.TYPE;
            cArg[2] = Boolean.TYPE;
            cArg[3] = Integer.TYPE;
            Method m1 = ViewPager.class.getDeclaredMethod("a", cArg);
            m1.setAccessible(true);
            // The reflective call always passes true for scrolling, so the smoothScroll argument
            // only takes effect in the fallback; any failure to find or invoke the method is
            // printed before falling back.
            m1.invoke(this, item, true, false, 100);
        } catch (Exception e) {
            e.printStackTrace();
            super.setCurrentItem(item, smoothScroll);
        }
    }

    public void setPagingEnabled(boolean pagingEnabled){
        this.pagingEnabled = pagingEnabled;
    }

}
