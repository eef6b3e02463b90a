// Stand-in for Boxing (com.bilibili:boxing): where and how a picked image is cropped.
package com.bilibili.boxing.model.config;

import android.net.Uri;

public class BoxingCropOption {

    private final Uri destination;
    private float aspectRatioX;
    private float aspectRatioY;
    private int maxWidth;
    private int maxHeight;

    /** destination: the file the cropped image is written to. */
    public BoxingCropOption(Uri destination) {
        this.destination = destination;
    }

    public BoxingCropOption aspectRatio(float x, float y) {
        aspectRatioX = x;
        aspectRatioY = y;
        return this;
    }

    public BoxingCropOption withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public Uri getDestination() {
        return destination;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
