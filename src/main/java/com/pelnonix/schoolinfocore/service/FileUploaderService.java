/*
 * Uploads the content at a local Uri to the API and returns the id the server answers with.
 * uploadImage decodes, scales and re-encodes an image as JPEG, while uploadFile copies the raw
 * bytes. Both choose a file name and pass it to upload, which posts one multipart part through
 * ApiClient and blocks on execute. Failures along the way, from an unreadable Uri to a non-2xx
 * answer or an empty body, end as null.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pelnonix.schoolinfocore.configuration.AppConfig;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Uploads chat attachments to the API's file store. Blocking: call it off the main thread.
 * Each upload returns the id the server gave the file, or null when it failed.
 */
@EBean
public class FileUploaderService {

    private static final String FORM_FIELD = "file";

    @RootContext
    protected Context context;

    @Bean
    protected ApiClient apiClient;

    /** Uploads the image as a JPEG no larger than {@link AppConfig#MAX_IMAGE_SIZE} pixels on its longer side. */
    public String uploadImage(Uri imageUri) {
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            // A stream that does not decode as an image gives a null bitmap and so a null result.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            byte[] bytes = ImageUtils.getBytesFromBitmap(ImageUtils.resizeBitmap(bitmap, AppConfig.MAX_IMAGE_SIZE));
            String fileName = FileUtils.getFileName(context, imageUri);
            if (StringUtils.isNullOrEmpty(fileName)) {
                // Falls back to a fixed name when FileUtils finds none for the Uri.
                fileName = "image.jpg";
            }
            return upload(bytes, "image/jpeg", fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String uploadFile(Uri fileUri, String mimeType) {
        try (InputStream in = context.getContentResolver().openInputStream(fileUri)) {
            if (in == null) {
                return null;
            }
            // The whole file is buffered in memory before sending, so its size is bounded by the
            // heap.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            String fileName = FileUtils.getFileName(context, fileUri);
            if (StringUtils.isNullOrEmpty(fileName)) {
                fileName = "file";
            }
            // With no MIME type given, the file is sent as generic binary.
            return upload(out.toByteArray(), mimeType == null ? "application/octet-stream" : mimeType, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String upload(byte[] bytes, String mimeType, String fileName) throws java.io.IOException {
        RequestBody body = RequestBody.create(MediaType.parse(mimeType), bytes);
        MultipartBody.Part part = MultipartBody.Part.createFormData(FORM_FIELD, fileName, body);
        // execute sends the request on this thread and waits for the answer, which is why callers
        // must stay off the main thread.
        Response<String> response = apiClient.instance().uploadFile(part, null).execute();
        // A body that is empty or only whitespace counts as a failure, just like a non-2xx status.
        if (!response.isSuccessful() || StringUtils.isNullOrWhiteSpace(response.body())) {
            return null;
        }
        // Whitespace is removed first, then StringUtils.trim is given a double quote so that an id
        // sent as a JSON string loses its quotes.
        return StringUtils.trim(response.body().trim(), "\"");
    }
}
