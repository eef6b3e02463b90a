// Stand-in for Boxing (com.bilibili:boxing): what the picker picks (one image, several, or a video) and how.
package com.bilibili.boxing.model.config;

public class BoxingConfig {

    private static final int DEFAULT_MAX_COUNT = 9;

    public enum Mode {
        SINGLE_IMG, MULTI_IMG, VIDEO
    }

    private Mode mode;
    private BoxingCropOption cropOption;
    private int mediaPlaceHolderRes;
    private boolean needGif;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Crops the picked image (single image mode) with this option. */
    public BoxingConfig withCropOption(BoxingCropOption cropOption) {
        this.cropOption = cropOption;
        return this;
    }

    public BoxingCropOption getCropOption() {
        return cropOption;
    }

    /** The drawable a cell shows until its thumbnail is loaded. */
    public BoxingConfig withMediaPlaceHolderRes(int mediaPlaceHolderRes) {
        this.mediaPlaceHolderRes = mediaPlaceHolderRes;
        return this;
    }

    public int getMediaPlaceHolderRes() {
        return mediaPlaceHolderRes;
    }

    /** Asks for a camera cell with this icon; there is no camera device here, so the picker shows none. */
    public BoxingConfig needCamera(int cameraRes) {
        return this;
    }

    /** GIF images are offered too. */
    public BoxingConfig needGif() {
        this.needGif = true;
        return this;
    }

    public boolean isNeedGif() {
        return needGif;
    }

    public int getMaxCount() {
        return mode == Mode.MULTI_IMG ? DEFAULT_MAX_COUNT : 1;
    }
}
