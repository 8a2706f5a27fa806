/*
 * Mutable holder that pairs a family name with its fetched Typeface and a selection flag.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo;

import android.graphics.Typeface;

/**
 * A downloadable font family, its fetched typeface and whether the user ticked it.
 */
public class Font {
    private String familyName;
    /**
     * Stays null until a caller sets it after the fetch.
     */
    private Typeface typeface;
    private boolean selected;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
