/*
 * Stand-in for the old support library's FragmentActivity, which no registry here serves. Glide
 * 3.7 names it in Glide.with(...) overloads and checks `instanceof` on it at run time; the app
 * itself uses androidx. It keeps support fragments added through getSupportFragmentManager() and
 * passes start/stop/destroy on to them.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager supportFragmentManager = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return supportFragmentManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        supportFragmentManager.dispatchStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        supportFragmentManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        supportFragmentManager.dispatchDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        supportFragmentManager.dispatchLowMemory();
    }
}
