/*
 * Shows coloured banner messages as Toasts built from an inflated layout. Each method inflates a
 * toast layout and paints its view with id back in one colour: R.color.Merah, colorAccent or
 * yellow. It then puts the text into the view with id text and shows the toast across the full
 * width. The methods keep no state, so an instance can be created for each call. Any exception,
 * for example from a missing view id, is printed and that toast is not shown.
 */
package org.lanvobex.kasirpintar.config;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.lanvobex.kasirpintar.R;

public class CustomToast {
    public void danger(Activity activity, String text, int gravity){

        try {
            LayoutInflater li = activity.getLayoutInflater();
            // The container found in the current activity is passed as the parent. If the activity
            // has no view with that id, the lookup yields null and the layout is inflated without
            // a parent.
            View v = li.inflate(R.layout.custom_toast,
                    (ViewGroup) activity.findViewById(R.id.custom_toast_container));
            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.back);
            linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.Merah));
            TextView tv = (TextView) v.findViewById(R.id.text);
            // set the text in the view
            tv.setText(text);

            Toast toast = new Toast(activity.getApplicationContext());
            // OR-ing FILL_HORIZONTAL into the caller's gravity stretches the toast to the screen
            // width, while the caller still picks the vertical position. For example,
            // Gravity.BOTTOM gives a full-width bar at the bottom.
            toast.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(v);
            toast.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void success(Activity activity, String text, int gravity){

        try {
            LayoutInflater li = activity.getLayoutInflater();
            View v = li.inflate(R.layout.custom_toast,
                    (ViewGroup) activity.findViewById(R.id.custom_toast_container));
            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.back);
            // Success messages use colorAccent; apart from the colour this method matches danger.
            linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            TextView tv = (TextView) v.findViewById(R.id.text);
            // set the text in the view
            tv.setText(text);

            Toast toast = new Toast(activity.getApplicationContext());
            toast.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(v);
            toast.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public  void warning(Activity activity, String text, int gravity){

        try {
            LayoutInflater li = activity.getLayoutInflater();
            View v = li.inflate(R.layout.custom_toast,
                    (ViewGroup) activity.findViewById(R.id.custom_toast_container));
            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.back);
            // Warnings use the yellow colour; the layout, duration and placement are the same as
            // in danger.
            linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
            TextView tv = (TextView) v.findViewById(R.id.text);
            // set the text in the view
            tv.setText(text);

            Toast toast = new Toast(activity.getApplicationContext());
            toast.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(v);
            toast.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Differs from warning in two ways: it inflates custom_toast_activity, and it always places
     * the toast at Gravity.TOP with full width, whatever gravity is passed.
     */
    public  void warningCenter(Activity activity, String text, int gravity){

        try {
            LayoutInflater li = activity.getLayoutInflater();
            View v = li.inflate(R.layout.custom_toast_activity,
                    (ViewGroup) activity.findViewById(R.id.custom_toast_container));
            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.back);
            linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
            TextView tv = (TextView) v.findViewById(R.id.text);
            // set the text in the view
            tv.setText(text);

            Toast toast = new Toast(activity.getApplicationContext());
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(v);
            toast.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same yellow banner as warning, but shown with Toast.LENGTH_LONG instead of LENGTH_SHORT.
     */
    public  void warning_long(Activity activity, String text, int gravity){

        try {
            LayoutInflater li = activity.getLayoutInflater();
            View v = li.inflate(R.layout.custom_toast,
                    (ViewGroup) activity.findViewById(R.id.custom_toast_container));
            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.back);
            linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
            TextView tv = (TextView) v.findViewById(R.id.text);
            // set the text in the view
            tv.setText(text);

            Toast toast = new Toast(activity.getApplicationContext());
            toast.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(v);
            toast.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
