/*
 * Shows a web page inside a WebView. It opens a built-in help address unless the launching intent
 * supplies its own address and title. A progress bar follows the page load, and the screen title
 * reads Loading... until the load reaches 100. The action bar shows the address as its subtitle.
 * The menu can share that address or hand it to another app. The locale is applied when the base
 * context is attached, and the activity is recreated on resume if the locale has changed.
 */
package org.lanvobex.kasirpintar.pengaturan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import org.lanvobex.kasirpintar.R;

public class Bantuan extends AppCompatActivity {
    /**
     * Default page, used when the intent carries no extras. The share action compares the url
     * against this same literal to choose its text.
     */
    public String url = "http://help.pos-app.example";
    public String title = null;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any extras exist, both URL and JUDUL are read from them, and a missing key yields
        // null. A caller that passes extras should therefore supply both keys.
        Bundle bundle = getIntent().getExtras();
        // The title starts as the help string resource and is replaced only inside the extras
        // branch below.
        title = getResources().getString(R.string.bantuan);
        if(bundle!=null){
            url = bundle.getString("URL");
            title = bundle.getString("JUDUL");
        }
        // The inflated layout must contain the views with ids webview and progres_bar that are
        // looked up below.
        setContentView(R.layout.reset_password);
        WebView myWebView = (WebView) findViewById(R.id.webview);
        // Pages may run scripts and use DOM and database storage. A minimum font size of 1 leaves
        // the page's own small text sizes as they are.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.getSettings().setMinimumFontSize(1);
        myWebView.getSettings().setMinimumLogicalFontSize(1);
        myWebView.loadUrl(url);
        myWebView.getSettings().setSupportMultipleWindows(false);
        // MyBrowser loads every tapped link in this same view instead of leaving it to the default
        // handling.
        myWebView.setWebViewClient(new MyBrowser());
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progres_bar);
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The progress meter will automatically disappear when we reach 100%
                setTitle("Loading...");
                progressBar.setProgress(progress);

                if(progress == 100){
                    progressBar.setVisibility(View.INVISIBLE);
                    setTitle(title);
                }
            }
        });
        showActionBar();
    }
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The subtitle is the url field, which navigation inside the page never updates, so it
            // keeps showing the starting address.
            actionBar.setSubtitle(url);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bantuan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() ==android.R.id.home)
        {
            // Home behaves like the back key. The item still falls through to the later checks and
            // then to super.
            onBackPressed();
        }
        if (item.getItemId() == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String share_text = url;
            // The default help address is shared bare. Any other address is prefixed with the
            // lihat_produk_saya string and a newline, so for a product page the text becomes that
            // sentence, a line break, then the address.
            if(!url.equals("http://help.pos-app.example")){
                share_text = getResources().getString(R.string.lihat_produk_saya)+"\n"+url;
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT,share_text);
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, "Choose an application");
            startActivity(shareIntent);
        }
        if (item.getItemId() == R.id.open_with) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // This opens the starting address, not the current page, in whichever app handles
            // ACTION_VIEW for it.
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Recreates the activity if the app locale changed while it was in the background.
        ActivityRecreationHelper.onResume(this);
    }
    public class MyBrowser extends WebViewClient {
        private MyBrowser() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation in this view. The url
            // parameter shadows the field, so the field stays at the starting address.
            view.loadUrl(url);
            return true;
        }
    }
}
