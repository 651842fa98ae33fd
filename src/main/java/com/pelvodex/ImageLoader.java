/*
 * Loads images and rounds their corners. loadBitmap blocks on the network, so it runs off the main
 * thread; the two static methods only reshape a bitmap already loaded. Any failure while loading
 * is logged and gives null instead of throwing.
 */
package com.pelvodex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.pelvodex.paymentmain.util.PaymentLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images (a blocking call, made off the main thread) and rounds their corners.
 */
public class ImageLoader {
    /**
     * Created eagerly when the class loads, and shared by all callers.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the decoded image, or null when it cannot be fetched.
     */
    public Bitmap loadBitmap(String url) {
        // Declared outside the try so the finally block can disconnect even when opening the
        // stream fails.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            try {
                // decodeStream gives null for data that is not an image, so null can also come
                // without an exception.
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed before the outer finally disconnects the connection.
                in.close();
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("ImageLoader", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The int radius is widened to float; the result is a new bitmap, and the input is left as it
     * was.
     */
    public static Bitmap transformBitmap(Bitmap bitmap, int radius) {
        return roundCorner(bitmap, radius);
    }

    public static Bitmap roundCorner(Bitmap bitmap, float radius) {
        // ARGB_8888 has an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rounded rectangle covers the whole bitmap; only the corners outside the arcs stay
        // unpainted. A radius of 0 gives a plain square copy.
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
