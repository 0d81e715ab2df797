package com.draberen.feedbackhelper.utils;

import android.graphics.BitmapFactory;

public class Util {

    /**
     * The power of two to sample a bitmap of the options' size by so that it holds at most
     * maxNumOfPixels pixels, without taking its shorter side under minSideLength. -1 leaves
     * either bound out; an unknown size (0) gives 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        int sampleSize = 1;
        while (maxNumOfPixels != -1
                && (width / sampleSize) * (height / sampleSize) > maxNumOfPixels
                && (minSideLength == -1
                        || Math.min(width, height) / (sampleSize * 2) >= minSideLength)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
