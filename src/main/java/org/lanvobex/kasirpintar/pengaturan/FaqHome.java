package org.lanvobex.kasirpintar.pengaturan;

import android.os.Bundle;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.user.activity.ResetPassword;

/**
 * The frequently asked questions, the FAQ page of the help site shown in the app's web view.
 */
public class FaqHome extends ResetPassword {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        url = "http://help.pos-app.example/faq";
        judul = getResources().getString(R.string.faq_judul);
        super.onCreate(savedInstanceState);
    }
}
