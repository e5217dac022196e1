/*
 * Builder-style image loader: a(Context) keeps the context, a(String) stores the source, and
 * a(ImageView) reads that stored source, starts one thread per call, decodes there through
 * decodeImage and posts the bitmap through a main-looper Handler, so a(String) must come before
 * a(ImageView).
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Image loader: c.a(context).a(url).a(imageView). The image is read and decoded on a background
 * thread and set on the view on the main thread. http(s) URLs are fetched, file: URIs and plain
 * paths are read from the file system. An image that cannot be read leaves the view as it was.
 */
public class c {
    private static final String TAG = "ImageLoader";

    private Context context;
    /**
     * Null until a(String) runs; a load then fails the empty check in decodeImage and only a
     * warning is logged.
     */
    private String url;

    private c(Context context) {
        this.context = context;
    }

    public static c a(Context context) {
        return new c(context);
    }

    public c a(String url) {
        this.url = url;
        return this;
    }

    public void a(final ImageView imageView) {
        // Captured before the thread starts, so a later a(String) on the same loader does not
        // change this load.
        final String imageUrl = url;
        // Built on the context's main looper, so the view is updated on the UI thread whichever
        // thread called a(ImageView).
        final Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeImage(imageUrl);
                if (bitmap == null) {
                    Log.w(TAG, "can't load image:" + imageUrl);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when the image cannot be read or decoded.
     */
    private static Bitmap decodeImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            // Prefix checks are case-sensitive: an upper-case scheme falls through to the
            // plain-path branch and fails as a file name.
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                inputStream = connection.getInputStream();
            } else if (imageUrl.startsWith("file:")) {
                inputStream = new FileInputStream(new File(new URI(imageUrl)));
            } else {
                inputStream = new FileInputStream(imageUrl);
            }
            // decodeStream gives null for bytes that are not a decodable image, which the caller
            // treats like a read failure.
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            Log.w(TAG, "read image failed:" + imageUrl, e);
            return null;
        } finally {
            // Runs on success and on failure alike, so the stream and the connection are released
            // either way.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
