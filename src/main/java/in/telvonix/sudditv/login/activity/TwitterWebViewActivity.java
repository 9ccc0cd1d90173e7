/*
 * Loads the URL from the "url" extra in a bare WebView and checks each navigation. A URL that
 * begins with the app's Twitter callback string ends the activity with RESULT_OK and the
 * oauth_verifier query value. Leaving any other way keeps the RESULT_CANCELED set before loading.
 */
package in.telvonix.sudditv.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.telvonix.sudditv.R;

/**
 * Shows Twitter's authorization page. When the page reaches the app's callback URL, the
 * oauth_verifier of that URL is returned with RESULT_OK.
 */
public class TwitterWebViewActivity extends Activity {

    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Set before the page loads, so pressing back reports cancelled.
        setResult(RESULT_CANCELED);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix match, so the callback URL counts whatever query string follows it.
                if (url.startsWith(getString(R.string.twitter_callback))) {
                    String key = getString(R.string.twitter_oauth_verifier);
                    Intent data = new Intent();
                    // The same resource string is both the query parameter read and the extra key,
                    // so the caller reads it back under that name; a missing parameter puts null.
                    data.putExtra(key, Uri.parse(url).getQueryParameter(key));
                    setResult(RESULT_OK, data);
                    finish();
                    // Returning true keeps the WebView from loading the callback URL; returning
                    // false below lets every other page load normally.
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
