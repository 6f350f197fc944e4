/*
 * Shows the configured site in a full-screen WebView with JavaScript on, and exposes
 * JavaScriptInterface to pages under the name Android. Downloads are turned into a URL by that
 * interface and loaded back into the same view. A missing connection only raises a toast; the site
 * loads anyway.
 */
package dalbeto.org;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                webView.loadUrl(JavaScriptInterface.getBase64StringFromBlobUrl(url)));
        if (!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(this, "اتصال به اینترنت برقرار نیست", Toast.LENGTH_LONG).show();
        }
        webView.loadUrl(getString(R.string.site_url));
    }
}
