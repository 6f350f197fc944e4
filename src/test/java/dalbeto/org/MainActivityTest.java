/*
 * Robolectric tests that launch MainActivity and inspect its WebView through ShadowWebView. They
 * check the loaded site URL, the registered JavaScript interface, the no-network toast, and what
 * the download listener loads for blob and other URLs. They also check how the interface handles
 * base64 blob data: the saved file, the posted notification and the view intent.
 */
package dalbeto.org;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowWebView launch() {
        // setup runs create, start and resume; the first child of the content frame is the WebView
        // passed to setContentView.
        ViewGroup content = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0));
    }

    @Test
    public void launchLoadsTheSiteWithTheInterface() {
        // The first launch is discarded. After two launches, the callback check below expects
        // exactly one registered network callback.
        launch();
        ShadowWebView webView = launch();
        assertEquals(app.getString(R.string.site_url), webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("Android") instanceof JavaScriptInterface);
        // The default network is active here, so no toast is expected.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks().size());
    }

    @Test
    public void launchWithoutNetworkSaysSo() {
        // Marking the default network inactive before launch makes the connection check fail,
        // which should raise the toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        launch();
        assertEquals("اتصال به اینترنت برقرار نیست", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadListenerLoadsTheBlobScript() {
        ShadowWebView webView = launch();
        webView.getDownloadListener().onDownloadStart("blob:https://example.com/1", "", "", "application/pdf", 0);
        // The blob URL must appear inside the loaded XHR script, which shows it went through
        // getBase64StringFromBlobUrl.
        assertTrue(webView.getLastLoadedUrl().contains("xhr.open('GET', 'blob:https://example.com/1', true)"));
        webView.getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 0);
        // A URL that is not a blob loads only a console message.
        assertEquals("javascript: console.log('It is not a Blob URL');", webView.getLastLoadedUrl());
    }

    @Test
    public void blobDataIsSavedAsATicketAndOpened() throws Exception {
        // Fake PDF bytes, base64-encoded with flags 0 inside a data URL, as a page script would
        // pass them.
        byte[] pdf = "%PDF-1.4 ticket".getBytes();
        ((JavaScriptInterface) launch().getJavascriptInterface("Android"))
                .getBase64FromBlobData("data:application/pdf;base64," + Base64.encodeToString(pdf, 0));

        assertEquals("درحال دانلود رسید بلیت ...", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // Takes the first file in the public Downloads folder; listFiles gives null when that
        // folder is missing, and this line would then throw.
        assertArrayEquals(pdf, Files.readAllBytes(saved[0].toPath()));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("رسید بلیط سینما", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The opened PDF is shared through a content URI with the provider authority
        // dalbeto.org.provider.
        assertEquals("dalbeto.org.provider", view.getData().getAuthority());
    }
}
