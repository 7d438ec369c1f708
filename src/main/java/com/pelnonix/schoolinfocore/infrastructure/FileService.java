/*
 * Fetches remote files into the app's external cache, records each saved copy in
 * PreferencesManager as a DownloadedFile keyed by its URL, and hands the copy to another app to
 * view or share. There are three fetch paths: a blocking HttpURLConnection in
 * downloadAndOpenGeneralFile, a blocking OkHttp call in addDownloadedFile, and an asynchronous
 * ApiClient call in downloadAndOpenSiaFile whose reply passes through responseReceived and
 * writeResponseBodyToDisk. downloadFile instead queues the system DownloadManager. The opening
 * paths first reuse a recorded copy whose file still exists, and drop the record when the file is
 * gone. A progress indicator is shown by broadcast before network work and hidden on failure or in
 * openFile's finally block.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.DownloadedFile;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.network.interceptor.FillRequestHeaderInterceptor;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.joda.time.DateTime;

@EBean
public class FileService
{
    @SystemService
    protected DownloadManager downloadManager;

    @Bean
    protected AppThemeService appThemeService;

    @RootContext
    protected Context context;

    @Bean
    protected Toaster toaster;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected UrlService urlService;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Hands the transfer to the system DownloadManager, which shows a notification while running
     * and after completion. Nothing is recorded in PreferencesManager, so the cache-backed methods
     * will not find this copy. A null title leaves the default title.
     */
    public void downloadFile(Uri fileUri, String mime, String title)
    {
        DownloadManager.Request request = new DownloadManager.Request(fileUri);
        request.allowScanningByMediaScanner();
        request.setMimeType(mime);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        if (title != null)
            request.setTitle(title);

        downloadManager.enqueue(request);

        toaster.showToast(R.string.downloading_file);
    }

    /**
     * Offers the file to other apps through a chooser wrapping an ACTION_SEND intent, using the
     * URI from FileUtils.getUriForFile. Any exception ends in a generic toast.
     */
    private void shareFile(String localPath, String mime)
    {
        try
        {
            File sentFile = new File(localPath);
            Uri sentFileUri = FileUtils.getUriForFile(context, sentFile);


            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType(mime);
            shareIntent.putExtra(Intent.EXTRA_STREAM, sentFileUri);
            context.startActivity(Intent.createChooser(shareIntent, "Share File"));
        }
        catch (Exception e)
        {
            toaster.showToast(R.string.something_went_wrong_try_again);
        }
    }

    public void downloadAndOpenGeneralFile(String fileUrl, boolean storePreviousDownloads)
    {
        downloadAndOpenGeneralFile(fileUrl, storePreviousDownloads, false);
    }

    /**
     * Blocking: the connection and the copy loop run on the calling thread, so on Android this
     * must not be called from the main thread. With storePreviousDownloads false, any recorded
     * copy is ignored and the new copy is not recorded.
     */
    public void downloadAndOpenGeneralFile(String fileUrl, boolean storePreviousDownloads, boolean share)
    {
        if (storePreviousDownloads)
        {
            DownloadedFile downloadedFile = preferencesManager.getDownloadedFile(fileUrl);

            if (downloadedFile != null)
            {
                File file = new File(downloadedFile.getLocalPath());

                if (file.exists())
                {
                    if (share)
                        shareFile(downloadedFile.getLocalPath(), downloadedFile.getMime());
                    else
                        openFile(downloadedFile);

                    return;
                }

                // The record points at a file that no longer exists, so the record is dropped and
                // the file is fetched again.
                preferencesManager.removeDownloadedFile(fileUrl);
            }
        }

        // If the check fails, this method returns without any further feedback of its own.
        if (!networkCheckerService.checkNetworkAndShowToast())
            return;

        ProgressIntentReceiver.broadcastProgressShowIntent(context);

        HttpURLConnection connection;

        try
        {
            URL myUrl = new URL(fileUrl);
            connection = (HttpURLConnection) myUrl.openConnection();

            // getResponseCode sends the request. Only 200 continues; any other code, even another
            // 2xx, hides the progress indicator and shows the error toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);

                toaster.showToast(R.string.something_went_wrong_try_again);

                return;
            }

            String contentDispositionHeaderValue = connection.getHeaderField("Content-Disposition");
            String mime = connection.getContentType();
            String fileName = "";

            if (contentDispositionHeaderValue != null)
            {
                // Takes the text after the last "filename=". For attachment; filename="report.pdf"
                // it keeps the first ";"-separated piece and strips quotes and spaces, giving
                // report.pdf. toLocalFileName then keeps only the last path segment.
                int index = contentDispositionHeaderValue.lastIndexOf("filename=");

                if (index >= 0)
                {
                    fileName = toLocalFileName(contentDispositionHeaderValue.substring(index).replace("filename=", "").split(";")[0].replace("\"", "").trim());
                }
            }

            if (StringUtils.isNullOrEmpty(fileName))
            {
                // Fallback to the last URL segment: .../files/a.docx gives a.docx. A URL ending in
                // "/" gives an empty name, and a query string stays part of the name.
                fileName = toLocalFileName(fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length()));
            }

            if (StringUtils.isNullOrEmpty(fileName))
            {
                // Last resort: "download" followed by the current local time formatted as
                // yyyy-MM-dd-HH-mm-ss.
                fileName = "download" + DateTime.now().toString("yyyy-MM-dd-HH-mm-ss");
            }

            InputStream input = connection.getInputStream();
            // The path joins the cache directory and the name. FileOutputStream below overwrites
            // any existing file with that name.
            String localPath = context.getExternalCacheDir() + File.separator + fileName;

            FileOutputStream output = new FileOutputStream(localPath);

            byte data[] = new byte[4096];
            int count;

            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((count = input.read(data)) != -1)
                output.write(data, 0, count);

            output.close();
            input.close();
            connection.disconnect();

            DownloadedFile downloadedFile = new DownloadedFile(fileUrl, localPath, mime);

            // The record is keyed by the original URL, so a later call with the same URL reopens
            // this file without a request.
            if (storePreviousDownloads)
                preferencesManager.addDownloadedFile(downloadedFile);

            // openFile hides the progress indicator when it finishes.
            if (share)
                shareFile(localPath, mime);
            else
                openFile(downloadedFile);
        }
        catch (Exception e)
        {
            // A malformed URL, I/O errors and write failures all end here with one generic toast.
            ProgressIntentReceiver.broadcastProgressHideIntent(context);

            toaster.showToast(R.string.something_went_wrong_try_again);
        }
    }

    /**
     * Downloads fileUrl and records it without opening it, then runs action. errorAction runs when
     * offline, on an unsuccessful response, or on an exception, and either callback may be null.
     * execute() blocks, so this must run off the Android main thread.
     */
    public void addDownloadedFile(String fileUrl, Runnable action, Runnable errorAction)
    {
        if (!networkCheckerService.checkNetworkAndShowToast())
        {
            if (errorAction != null)
                errorAction.run();

            return;
        }


        ProgressIntentReceiver.broadcastProgressShowIntent(context);

        try
        {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // The 15-second connect and 20-second read timeouts bound how long the blocking
            // execute below can wait. FillRequestHeaderInterceptor runs on every request made by
            // this client.
            builder
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new FillRequestHeaderInterceptor(context));

            OkHttpClient client = builder.build();

            Request request = new Request.Builder()
                    .url(fileUrl)
                    .build();

            // isSuccessful accepts any 2xx code, unlike the HttpURLConnection path, which accepts
            // only 200.
            Response response = client.newCall(request).execute();

            if (response == null || !response.isSuccessful())
            {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);

                if (errorAction != null)
                    errorAction.run();

                return;
            }

            final String contentDispositionHeaderValue = response.header("Content-Disposition");
            // This is null when the server sends no Content-Type, and the record then carries a
            // null MIME.
            final String mime = response.header("Content-Type");

            String fileName = "";

            if (contentDispositionHeaderValue != null)
            {
                int index = contentDispositionHeaderValue.lastIndexOf("filename=");

                if (index >= 0)
                {
                    fileName = toLocalFileName(contentDispositionHeaderValue.substring(index).replace("filename=", "").split(";")[0].replace("\"", "").trim());
                }
            }

            if (StringUtils.isNullOrEmpty(fileName))
            {
                fileName = toLocalFileName(fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
            }

            if (StringUtils.isNullOrEmpty(fileName))
            {
                fileName = "download" + DateTime.now().toString("yyyy-MM-dd-HH-mm-ss");
            }

            String localPath = context.getExternalCacheDir() + File.separator + fileName;

            FileOutputStream fos = new FileOutputStream(localPath);

            // The whole body is read into one in-memory array before it is written, so the file
            // must fit in the heap.
            fos.write(response.body().bytes());

            fos.close();

            DownloadedFile downloadedFile = new DownloadedFile(fileUrl, localPath, mime);

            // Recorded unconditionally, unlike downloadAndOpenGeneralFile, so later cache-backed
            // lookups for this URL find it.
            preferencesManager.addDownloadedFile(downloadedFile);

            // action runs on the calling thread once both the file and its record are saved.
            if (action != null)
                action.run();
        }
        catch (Exception e)
        {
            ProgressIntentReceiver.broadcastProgressHideIntent(context);

            if (errorAction != null)
                errorAction.run();
        }
    }

    public void downloadAndOpenSiaFile(String sourceFullPath)
    {
        downloadAndOpenSiaFile(sourceFullPath, null, null);
    }

    /**
     * Resolves sourceFullPath to a URL through UrlService and reuses a recorded copy if its file
     * exists. Otherwise it asks ApiClient for the file by the URL's last segment. The request is
     * asynchronous: successRunnable runs after responseReceived, and errorRunnable runs when
     * offline or on a parse or request failure.
     */
    public void downloadAndOpenSiaFile(String sourceFullPath, final Runnable successRunnable, final Runnable errorRunnable)
    {
        final String fileUrl = urlService.getFileResourceUrl(sourceFullPath);
        DownloadedFile downloadedFile = preferencesManager.getDownloadedFile(fileUrl);

        if (downloadedFile != null)
        {
            File file = new File(downloadedFile.getLocalPath());

            if (file.exists())
            {
                openFile(downloadedFile);

                if (successRunnable != null)
                    successRunnable.run();

                return;
            }

            preferencesManager.removeDownloadedFile(fileUrl);
        }

        if (!networkCheckerService.checkNetworkAndShowToast())
        {
            if (errorRunnable != null)
                errorRunnable.run();

            return;
        }

        String resId = null;

        try
        {
            // The resource id is the last path segment without its query: .../files/abc123?v=2
            // gives abc123. An exception here runs errorRunnable and leaves resId null, so no
            // request follows.
            resId = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);

            if (!StringUtils.isNullOrEmpty(resId) && resId.contains("?"))
            {
                resId = resId.substring(0, resId.lastIndexOf("?"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if (errorRunnable != null)
                errorRunnable.run();
        }

        if (resId != null)
        {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);

            apiClient
                    .instance().getFile(resId)
                    .enqueue(new SimpleCallback<ResponseBody>() {
                        @Override
                        public void success(retrofit2.Response<ResponseBody> response)
                        {
                            // responseReceived writes, records and opens the file. If writing
                            // fails, it hides the progress indicator and shows a toast instead.
                            responseReceived(response, fileUrl);

                            if (successRunnable != null)
                                successRunnable.run();
                        }

                        @Override
                        public void error(retrofit2.Response<?> response, String errorMessage, Throwable exception)
                        {
                            // The progress indicator shown before enqueue is hidden here. On
                            // success, responseReceived or openFile hides it instead.
                            ProgressIntentReceiver.broadcastProgressHideIntent(context);

                            toaster.showToast(R.string.something_went_wrong_try_again);

                            if (errorRunnable != null)
                                errorRunnable.run();
                        }
                    });
        }
    }

    private void responseReceived(retrofit2.Response<ResponseBody> response, String fileUrl)
    {
        // The name comes from Content-Disposition when that header yields one; otherwise it is a
        // random UUID with no extension, which leaves the MIME empty.
        String fileName = getFileNameFromContentDisposition(response.headers().get("Content-Disposition"));

        if (fileName == null)
            fileName = UUID.randomUUID().toString();

        String extension = null;

        // The extension is the text after the last dot. For notes.pdf it is pdf, which MimeTypeMap
        // maps to application/pdf; a trailing dot, as in "archive.", gives none.
        if (fileName.contains("."))
        {
            int lastIndexOfDot = fileName.lastIndexOf('.');

            if (fileName.length() > lastIndexOfDot + 1)
                extension = fileName.substring(lastIndexOfDot + 1);
        }

        String type = null;

        if (extension != null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // An unknown or missing extension stores an empty MIME instead of null, so the record and
        // the view intent get a string.
        if (type == null)
            type = "";

        // A null return is the only failure signal; writeResponseBodyToDisk turns any I/O error
        // into null.
        File file = writeResponseBodyToDisk(response.body(), fileName);

        if (file != null)
        {
            DownloadedFile downloadedFile = new DownloadedFile(fileUrl, file.getAbsolutePath(), type);

            preferencesManager.addDownloadedFile(downloadedFile);

            openFile(downloadedFile);
        }
        else
        {
            ProgressIntentReceiver.broadcastProgressHideIntent(context);

            toaster.showToast(R.string.something_went_wrong_try_again);
        }
    }

    /**
     * Reduces a header- or URL-derived name to its last path segment, treating backslashes as
     * separators, so ..\docs\a.txt becomes a.txt. A bare "." or ".." becomes empty, which sends
     * callers to their next fallback, so the file is written directly into the cache directory.
     */
    private static String toLocalFileName(String fileName)
    {
        String name = fileName.replace("\\", "/");
        name = name.substring(name.lastIndexOf('/') + 1);

        if (".".equals(name) || "..".equals(name))
            return "";

        return name;
    }

    /**
     * Scans the ";"-separated parts in order and returns the first that starts with "filename" or
     * "name", case-insensitively. For form-data; name="file"; filename="a.pdf" the name part comes
     * first, so the result is "file". The value after the first "=" has its quotes removed, and \
     * / ? = are each replaced by "_".
     */
    private String getFileNameFromContentDisposition(String header)
    {
        if (StringUtils.isNullOrEmpty(header))
            return null;

        try
        {
            String[] headerSplit = header.split(";");
            for (String headerSplitSection : headerSplit)
            {
                if (headerSplitSection.trim().toLowerCase().startsWith("filename") ||
                        headerSplitSection.trim().toLowerCase().startsWith("name"))
                {
                    int startIndex = headerSplitSection.indexOf('=');

                    // A matching part without "=" ends the search instead of moving on to later
                    // parts.
                    if (startIndex < 0)
                        return null;

                    return headerSplitSection
                            .substring(startIndex + 1)
                            .replace("\"", "")
                            .replace("\\", "_")
                            .replace("/", "_")
                            .replace("?", "_")
                            .replace("=", "_");
                }
            }
        }
        catch (Exception ignored) {}

        return null;
    }

    private File writeResponseBodyToDisk(ResponseBody body, String fileName)
    {
        try
        {
            // Written directly into the external cache directory under the given name, replacing
            // any file already there.
            File file = new File(context.getExternalCacheDir(), fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try
            {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true)
                {
                    int read = inputStream.read(fileReader);

                    if (read == -1)
                        break;

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                // The return value is fixed before finally runs. If closing then throws, the outer
                // catch turns the result into null.
                return file;
            }
            catch (IOException e)
            {
                return null;
            }
            finally
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }

                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Opens a saved file in another app with ACTION_VIEW, granting read access to the FileUtils
     * URI. On API 24 and newer, the APK MIME type goes to showFileViewer instead. If no app
     * handles the MIME type, a warning dialog offers the folder view. Every path ends by hiding
     * the progress indicator in the finally block.
     */
    private void openFile(DownloadedFile downloadedFile)
    {
        File file = null;

        try
        {
            file = new File(downloadedFile.getLocalPath());
            String mime = downloadedFile.getMime();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "application/vnd.android.package-archive".equals(mime))
            {
                showFileViewer(context, file);
            }
            else
            {
                Uri fileUri = FileUtils.getUriForFile(context, file);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, mime);
                context.startActivity(intent);
            }
        }
        catch (ActivityNotFoundException noAppFoundException)
        {
            if (file != null)
            {
                showNoAppWarningDialog(context, file);
            }
            else
            {
                toaster.showToast(R.string.No_App_Found);
            }
        }
        catch (Exception e)
        {
            toaster.showToast(R.string.something_went_wrong_try_again);
        }
        finally
        {
            ProgressIntentReceiver.broadcastProgressHideIntent(context);
        }
    }

    /**
     * Warns that no app handles the file, using a warning icon tinted with the darker of the
     * theme's navbar and navbar-text colors. The positive button falls back to showFileViewer. The
     * method is protected, so a subclass may override it.
     */
    protected void showNoAppWarningDialog(final Context context, final File file)
    {
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.baseline_warning_white_36);
        ImageUtils.setColorFilter(icon, DisplayUtils.chooseTheDarkerColor(
                appThemeService.getCurrentAppTheme().getNavbarColor(),
                appThemeService.getCurrentAppTheme().getNavbarTextColor()));

        final String content = context.getString(R.string.No_App_Found) + ": " + file.getName();

        MaterialDialog noAppForFileWarningDialog = new MaterialDialog.Builder(context)
                .title(R.string.warning)
                .icon(icon)
                .content(content)
                .positiveText(R.string.view_file)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        dialog.dismiss();
                        showFileViewer(context, file);
                    }
                })
                .build();

        noAppForFileWarningDialog.show();
    }

    /**
     * Asks for an app that shows the file's parent directory, using the "resource/folder" type on
     * a URI parsed from the directory path. If nothing accepts the intent, the exception becomes a
     * generic toast.
     */
    private void showFileViewer(Context context, File file)
    {
        try
        {
            Uri fileUri = Uri.parse(file.getParent());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "resource/folder");

            context.startActivity(intent);
        }
        catch (Exception e)
        {
            toaster.showToast(R.string.something_went_wrong_try_again);
        }
    }
}
