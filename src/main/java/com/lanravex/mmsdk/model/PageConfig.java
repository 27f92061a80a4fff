/*
 * Holds one UI page's width, height and type string; ResourceConfig.parseJson fills it after
 * replacing negative sizes with the screen dimensions.
 */
package com.lanravex.mmsdk.model;

public class PageConfig {
    private int width;
    private int height;
    private String type;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getType() {
        return type;
    }
}
