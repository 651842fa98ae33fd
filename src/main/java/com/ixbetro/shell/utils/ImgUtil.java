/*
 * Bitmap helpers: one renders a Drawable into a new ARGB_8888 bitmap, and the other builds an
 * image with a fading mirror reflection beneath it.
 */
package com.ixbetro.shell.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ImgUtil {
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, so each side is clamped to at least 1
        // pixel, which createBitmap requires.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The image with its mirror image below it, fading out downwards.
     */
    public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
        final int gap = 4;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // Only the bottom half is mirrored. For a 100x60 bitmap, rows 30 to 59 are flipped
        // vertically into a 100x30 reflection.
        Bitmap reflection = Bitmap.createBitmap(bitmap, 0, h / 2, w, h / 2, matrix, false);
        // The height is the original plus half plus the gap, so 60 gives 94, with the reflection
        // drawn from y = 64.
        Bitmap result = Bitmap.createBitmap(w, h + h / 2 + gap, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(reflection, 0, h + gap, null);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, h, 0, result.getHeight() + gap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        // DST_IN keeps the pixels already drawn, scaled by the gradient's alpha. This fades the
        // area below the original from alpha 0x70 at the top to transparent at the bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, h, w, result.getHeight() + gap, paint);
        return result;
    }
}
