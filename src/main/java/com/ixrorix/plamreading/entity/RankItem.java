/*
 * Holds one board of the rank index: a drawable resource id, a title and an array of description
 * lines, all fixed by the constructor.
 */
package com.ixrorix.plamreading.entity;

/**
 * A board of the rank index: icon, name and a one-line description.
 */
public class RankItem {
    private int drawableRes;
    private String title;
    private String[] descriptions;

    public RankItem(int drawableRes, String title, String[] descriptions) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.descriptions = descriptions;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This returns the array passed to the constructor, not a copy, so a caller's changes to it
     * show in this item.
     */
    public String[] getDescriptions() {
        return descriptions;
    }
}
