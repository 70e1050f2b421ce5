/*
 * Loads url in a WebView with JavaScript and DOM storage enabled, and shows a progress bar that
 * hides when loading completes. The screen's title is judul, falling back to the forgot-password
 * string. The locale chosen through LocaleChanger is applied by wrapping the base context, and it
 * is checked again on every resume.
 */
package org.lanvobex.kasirpintar.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.Config;

/**
 * Shows the web page where a user who forgot the password asks for a new one. Subclasses show
 * another page by setting url and judul before onCreate.
 */
public class ResetPassword extends AppCompatActivity {
    public String url = Config.BASE_URL_HTTP + "password/reset";
    public String judul = null;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the context here, before any resources are read, makes strings and layouts use
        // the locale chosen in the app.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only filled when no subclass has set judul already, so a preset title is kept.
        if (judul == null) {
            judul = getResources().getString(R.string.lupa_password);
        }
        setContentView(R.layout.reset_password);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links opened from the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        final ProgressBar progressBar = findViewById(R.id.progres_bar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Progress reaches 100 once the page has loaded, and the bar is hidden then.
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Loaded after both clients are set, so the first page's progress reaches the bar.
        webView.loadUrl(url);

        setTitle(judul);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts the same as the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate the screen if the locale was changed while it was in the
        // background.
        ActivityRecreationHelper.onResume(this);
    }
}
