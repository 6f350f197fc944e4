/*
 * Saves a PDF held behind a blob URL in a WebView page to the public Downloads folder and opens
 * it. getBase64StringFromBlobUrl returns a javascript: URL whose script fetches the blob, reads it
 * as a base64 data URL and passes that to getBase64FromBlobData on the page's Android object. That
 * method shows a toast and hands the data to convertBase64StringToPdfAndStoreIt, which decodes and
 * writes the file, posts a notification for it and launches a viewer.
 */
package dalbeto.org;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JavaScriptInterface {

    private final Context context;

    public JavaScriptInterface(Context context) {
        this.context = context;
    }

    /*
    Takes a URL as a String and returns JavaScript code that, for a Blob URL, fetches it as a PDF
    and passes it as Base64 to getBase64FromBlobData.
      */
    public static String getBase64StringFromBlobUrl(String blobUrl) {
        // Only URLs starting with blob get the fetch script, with the URL pasted inside single
        // quotes; anything else gets a script that only logs to the console.
        if (blobUrl.startsWith("blob"))
            return "javascript: var xhr = new XMLHttpRequest();" +
                    "xhr.open('GET', '" + blobUrl + "', true);" +
                    "xhr.setRequestHeader('Content-type','application/pdf');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) {" +
                    "    if (this.status == 200) {" +
                    "        var blobPdf = this.response;" +
                    "        var reader = new FileReader();" +
                    "        reader.readAsDataURL(blobPdf);" +
                    "        reader.onloadend = function() {" +
                    "            base64data = reader.result;" +
                    "            Android.getBase64FromBlobData(base64data);" +
                    "        }" +
                    "    }" +
                    "};" +
                    "xhr.send();";
        return "javascript: console.log('It is not a Blob URL');";
    }
    /*
    Takes the Base64 string as a parameter and calls a private
    method to store the decoded string as a file in the device storage.
    */

    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) throws IOException {
        Toast.makeText(context, "درحال دانلود رسید بلیت ...", Toast.LENGTH_SHORT).show();
        convertBase64StringToPdfAndStoreIt(base64Data);
    }


    private void convertBase64StringToPdfAndStoreIt(String base64PDf) throws IOException {
        // Fixed ID, so each saved receipt replaces the previous notification rather than adding
        // one.
        final int notificationId = 1;
        // Seconds since the epoch; example: 12345678 ms gives 12345 and a name ending _12345.pdf,
        // so two saves in the same second share a name and the second overwrites the first.
        long currentTime = System.currentTimeMillis() / 1000;
        String timeStamp = String.valueOf(currentTime);
        final String filename = "رسید_بلیط_سینما_تیکتا_" + timeStamp + ".pdf";
        final String dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" + filename;
        final File file = new File(dir);
        // Only the exact PDF data-URL prefix at the start is removed, leaving just the base64
        // payload for decoding.
        String base64 = base64PDf.replaceFirst(
                "^data:application/pdf;base64,", "");
        Intent intent;
        PendingIntent pendingIntent;
        NotificationManager notificationManager;
        byte[] pdfAsBytes = Base64.decode(base64, Base64.DEFAULT);
        // Overwrites any existing file, closes the stream even on failure, and lets an IOException
        // propagate out of getBase64FromBlobData.
        try (FileOutputStream os = new FileOutputStream(file, false)) {
            os.write(pdfAsBytes);
            os.flush();
        }
        if (file.exists()) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The authority is the package name plus .provider, so it has to match a FileProvider
            // declared with that authority or getUriForFile fails.
            Uri uri = FileProvider.getUriForFile(
                    context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(uri, MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension("pdf"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_CANCEL_CURRENT invalidates the earlier PendingIntent with request code 1, so
            // only the latest notification's tap opens a file.
            pendingIntent = PendingIntent.getActivity(context, 1, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            final String contentText = "فایل بلیت سینمای خریداری شده از تیکتا";
            final String contentTitle = "رسید بلیط سینما";
            String channelId = "dalbeto_CH";
            notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            // From Android O the channel is created before notifying on it, since posts to a
            // channel that does not exist are not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "name", NotificationManager.IMPORTANCE_LOW);
                final Notification notification = new Notification.Builder(context, channelId)
                        .setContentText(contentText)
                        .setContentTitle(contentTitle)
                        .setContentIntent(pendingIntent)
                        .setChannelId(channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .build();
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationManager.notify(notificationId, notification);
                }
            } else {
                // Before Android O the notification has no content intent and is cancelled one
                // second after posting through a Handler.
                final NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText);
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, notification.build());
                    final Handler handler = new Handler();
                    handler.postDelayed(() -> notificationManager.cancel(notificationId), 1000);
                }
            }
            try {
                // Fires the same intent at once to open the PDF in a viewer; a cancelled intent is
                // ignored.
                pendingIntent.send();
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
    }
}
