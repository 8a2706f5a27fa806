package com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo;

import java.io.Serializable;

/**
 * The photo handed to the add-stamp screen as the "image_data" extra.
 */
public class ImageData implements Serializable {
    private String filePath;
    private long dateTaken;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }
}
