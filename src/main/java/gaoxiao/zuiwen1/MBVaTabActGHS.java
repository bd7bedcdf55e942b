/*
 * Hosts one WebViewFragment in the activity's content area and gives it each key press first.
 * onCreate looks for an existing fragment before adding one. onKeyDown falls back to the default
 * handling only when the fragment's onBackKey returns false.
 */
package gaoxiao.zuiwen1;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import app.webview.WebViewFragment;

/**
 * Launcher activity: shows the WebViewFragment and hands it the key presses.
 */
public class MBVaTabActGHS extends FragmentActivity {
    public WebViewFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the FragmentManager, so adding one only
        // when this lookup is null keeps a single copy.
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, webViewFragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return webViewFragment.onBackKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
