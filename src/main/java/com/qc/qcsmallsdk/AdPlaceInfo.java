/*
 * Holds the size, position and alignment settings for one ad placement as a mutable object. Each
 * setter returns the same instance, so settings can be chained, as in new
 * AdPlaceInfo().setWidth(300).setY(20).
 */
package com.qc.qcsmallsdk;

/**
 * 广告位置配置
 */
public class AdPlaceInfo {
    /**
     * Width and height start at 500 and unit starts at 1. The x and y positions and both offsets
     * start at 0.
     */
    private int width = 500;
    private int height = 500;
    private int x;
    private int y;
    private int unit = 1;
    /**
     * Horizontal and vertical alignment are free-form strings that default to "none". No value is
     * checked here, so any string, including null, is stored as given.
     */
    private String horizontal = "none";
    private String vertical = "none";
    private int offsetX = 0;
    private int offsetY = 0;

    public int getWidth() {
        return width;
    }

    public AdPlaceInfo setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public AdPlaceInfo setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getX() {
        return x;
    }

    public AdPlaceInfo setX(int x) {
        this.x = x;
        return this;
    }

    public int getY() {
        return y;
    }

    public AdPlaceInfo setY(int y) {
        this.y = y;
        return this;
    }

    public int getUnit() {
        return unit;
    }

    public AdPlaceInfo setUnit(int unit) {
        this.unit = unit;
        return this;
    }

    public String getHorizontal() {
        return horizontal;
    }

    public AdPlaceInfo setHorizontal(String horizontal) {
        this.horizontal = horizontal;
        return this;
    }

    public String getVertical() {
        return vertical;
    }

    public AdPlaceInfo setVertical(String vertical) {
        this.vertical = vertical;
        return this;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public AdPlaceInfo setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public AdPlaceInfo setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
