/*
 * Queries the MediaStore for images whose file path lies under StampCamera_Global.DIRECTORY and
 * turns each row into an Image holding id, path and date taken, newest first. getGalleryImageData
 * runs the query on the AsyncTask thread pool and posts the finished list into a fresh LiveData,
 * whose value stays null until then.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.viewmodels;

import android.app.Application;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.Image;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's photos: the MediaStore images under DIRECTORY, newest first.
 */
public class GalleryImageViewModel extends AndroidViewModel {

    public GalleryImageViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call loads the list again off the main thread.
     */
    public LiveData<List<Image>> getGalleryImageData() {
        // Each call makes a new LiveData, so observers of an earlier one never see this reload.
        final MutableLiveData<List<Image>> imageData = new MutableLiveData<>();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // postValue can be called from the worker thread and hands the list to observers
                // on the main thread.
                imageData.postValue(loadImages());
            }
        });
        return imageData;
    }

    private List<Image> loadImages() {
        List<Image> images = new ArrayList<>();
        // The column order fixes the indexes 0, 1 and 2 read in the loop below.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        // The pattern "directory/%" matches files in the folder and in any subfolder. A "%" or "_"
        // in the directory path would also act as a wildcard.
        Cursor cursor = getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATA + " LIKE ?", new String[]{StampCamera_Global.DIRECTORY.getAbsolutePath() + "/%"},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // The query may return null, and then the result is an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Image image = new Image();
                image.id = cursor.getLong(0);
                image.path = cursor.getString(1);
                image.dateTaken = cursor.getLong(2);
                images.add(image);
            }
            cursor.close();
        }
        return images;
    }
}
