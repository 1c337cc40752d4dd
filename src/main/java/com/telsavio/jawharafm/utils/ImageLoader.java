package com.telsavio.jawharafm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the stub image at once, then the image downloaded off the main thread, scaled to the set
 * width (0 keeps the original size) and kept in a MemoryCache.
 */
public class ImageLoader {

    private MemoryCache memoryCache = new MemoryCache();
    /**
     * The URL each view was last asked to show. A recycled row may be given another URL before its
     * first download ends; that download must not overwrite it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final int stubId;
    private int width = 0;

    public ImageLoader(Context context, int stubResId) {
        this.stubId = stubResId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void DisplayImage(String url, ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(stubId);
            new PhotoLoader(url, imageView, width).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    class PhotoLoader extends AsyncTask<Void, Void, Bitmap> {
        String url;
        ImageView imageView;
        int width;

        PhotoLoader(String url, ImageView imageView, int width) {
            this.url = url;
            this.imageView = imageView;
            this.width = width;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    conn.disconnect();
                }
                Bitmap bitmap = decode(bytes.toByteArray());
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                Log.e("ImageLoader", url + ": " + e);
                return null;
            }
        }

        /**
         * Decodes at the largest power-of-two reduction that stays at least as wide as the
         * target, then scales to the exact width.
         */
        private Bitmap decode(byte[] data) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (width > 0 && options.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
                return bitmap;
            }
            int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && url.equals(imageViews.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
