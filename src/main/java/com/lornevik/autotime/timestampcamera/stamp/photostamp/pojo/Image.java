package com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo;

/**
 * A photo of the gallery: its MediaStore id, file path and date taken in milliseconds, with its
 * place in the flat list and whether it is selected.
 */
public class Image {
    public long id;
    public String path;
    public long dateTaken;
    private int position;
    private boolean selected;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
