/*
 * Immutable size pair; the constructor takes plain ints, so neither getter can return null.
 */
package com.talvirio.sdk.export.entity;

public class AdSize {
    private Integer width;
    private Integer height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
