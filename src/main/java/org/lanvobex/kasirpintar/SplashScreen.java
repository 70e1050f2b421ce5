/*
 * Startup screen that prepares the local database and analytics, then routes the user. After one
 * second it resumes a pending SMS or WhatsApp OTP sign-up, using data saved in the "myloginapp"
 * preferences, or else opens the welcome screen. It then finishes itself.
 */
package org.lanvobex.kasirpintar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.amplitude.api.Amplitude;

import org.lanvobex.kasirpintar.OTP.OTPSMS;
import org.lanvobex.kasirpintar.OTP.OTPWA;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;

public class SplashScreen extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);


        // Opening a writable database makes the helper create or upgrade its tables now, before
        // any screen needs them. Any failure here is printed and startup carries on.
        try{
            ModelAllTable modelAllTable = new ModelAllTable(this);
            modelAllTable.getWritableDatabase();
        } catch (Exception e) { e.printStackTrace(); }

        String id_amplitude = "YOUR_AMPLITUDE_API_KEY";
        // Initialises the shared analytics instance once at launch. Foreground tracking is tied to
        // the application so sessions follow the app being in the foreground.
        Amplitude.getInstance().initialize(this,id_amplitude).enableForegroundTracking(getApplication());



        // The wait and the navigation run off the UI thread so the splash layout stays visible
        // during the sleep.
        Thread background = new Thread() {
            public void run() {
                try {
                    // Thread will sleep for 1 second
                    sleep(1000);

                    // Resume a pending OTP flow, otherwise go to the welcome screen

                    SharedPreferences userpreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    // Both flags default to 0 when absent, which sends the user to the welcome
                    // screen.
                    int proses_otp_sms = userpreferences.getInt("proses_otp_sms",0);
                    int proses_otp_wa = userpreferences.getInt("proses_otp_wa",0);

                    // The SMS flow is checked first, so it wins if both flags are 1.
                    if (proses_otp_sms == 1){
                        // The signup data is restored from preferences. A missing key becomes ""
                        // and is not omitted. The code sent before can't be used any more, so the
                        // sign-up asks for a new one.
                        startActivity(new Intent(SplashScreen.this, OTPSMS.class)
                                .putExtra("requestType", "register")
                                .putExtra("username",userpreferences.getString("data_otp_username",""))
                                .putExtra("email",userpreferences.getString("data_otp_email","") )
                                .putExtra("password",userpreferences.getString("data_otp_password",""))
                                .putExtra("phone",userpreferences.getString("data_otp_nohp","") )
                                .putExtra("referral",userpreferences.getString("data_otp_referral","") )
                                .putExtra("googleToken",userpreferences.getString("data_otp_token_google","") )
                        );
                    } else if (proses_otp_wa == 1){
                        // Carries the same restored sign-up fields as the SMS branch, but sets no
                        // requestType extra.
                        startActivity(new Intent(SplashScreen.this, OTPWA.class)
                                .putExtra("username",userpreferences.getString("data_otp_username",""))
                                .putExtra("email",userpreferences.getString("data_otp_email","") )
                                .putExtra("password",userpreferences.getString("data_otp_password",""))
                                .putExtra("phone",userpreferences.getString("data_otp_nohp","") )
                                .putExtra("referral",userpreferences.getString("data_otp_referral","") )
                                .putExtra("googleToken",userpreferences.getString("data_otp_token_google","") )
                        );
                    } else {
                        // Plain launch of the welcome screen. No extras are passed in this branch.
                        Context context = getBaseContext();
                        Intent i = new Intent(context, WelcomeActivity.class);
                        startActivity(i);
                    }
                    // Removes the splash from the back stack, so pressing back from the next
                    // screen does not return here. An exception during the sleep or navigation
                    // skips both the start and this finish.
                    finish();
                } catch (Exception e) {

                }
            }
        };

        // start thread
        background.start();
    }
}
