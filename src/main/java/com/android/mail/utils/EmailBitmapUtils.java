package com.android.mail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmaps of the mail animations.
 */
public class EmailBitmapUtils {
    public static boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static Bitmap decodeResource(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** A picture of the view at its laid-out size. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap =
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Frees the bitmap's pixels; null and recycled bitmaps are left alone. */
    public static void recycle(Bitmap bitmap) {
        if (isUsable(bitmap)) {
            bitmap.recycle();
        }
    }
}
