/*
 * Loads the whole photo file named by the ImageData extra into memory on a background AsyncTask.
 * It then builds the date text from the photo's date taken and the saved time format, and chooses
 * the current or custom location text by the saved flag. All of this goes to
 * StampCamera_CommonUtilities.drawText, which writes a new stamped JPEG and leaves the source file
 * untouched. The shared CustomProgress dialog stays up while the task runs. On success the screen
 * finishes with RESULT_OK; on any failure it shows a toast and finishes.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.Pro.CustomProgress;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.ImageData;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DateUtil;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stamps an existing photo, given as the "image_data" extra, into a new file as a capture is
 * stamped: its date taken in the saved format and the saved location text.
 */
public class StampCamera_AddStampOnPhotoActivity extends AppCompatActivity {

    /**
     * This is the shared instance, so the dialog shown in onCreate is the same one hidden in
     * onPostExecute.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageData imageData = (ImageData) getIntent().getSerializableExtra("image_data");
        // With no extra there is nothing to stamp, so the screen reports failure and closes before
        // any dialog appears.
        if (imageData == null) {
            onStampFailed();
            return;
        }
        // The dialog is not cancelable, so the user can't dismiss it while the task still runs.
        customProgress.showProgress(this, getString(R.string.please_wait), false);
        new AddStampTask(imageData).execute();
    }

    private void onStampFailed() {
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        finish();
    }

    public class AddStampTask extends AsyncTask<Void, Void, String> {
        public ImageData imageData;

        public AddStampTask(ImageData imageData) {
            this.imageData = imageData;
        }

        @Override
        public String doInBackground(Void... voids) {
            StampCamera_AddStampOnPhotoActivity context = StampCamera_AddStampOnPhotoActivity.this;
            // The file is opened read-only, and try-with-resources closes it on both the success
            // and exception paths.
            try (RandomAccessFile file = new RandomAccessFile(imageData.getFilePath(), "r")) {
                // The whole file is buffered because drawText takes the JPEG as bytes and reads
                // its orientation from them as well.
                byte[] bytes = new byte[(int) file.length()];
                file.readFully(bytes);
                String time = DateUtil.format(imageData.getDateTaken(), StampCamera_PrefsUtils.getString(context, StampCamera_Global.TAG_TIME_FORMAT, DateUtil.DEFAULT_TIME_FORMAT));
                // The flag defaults to true, so with nothing saved the current location text is
                // used; either text falls back to an empty string.
                String location = StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_CURRENT_LOCATION_SELECTED, true)
                        ? StampCamera_PrefsUtils.getString(context, StampCamera_Global.TAG_CURRENT_LOCATION, "")
                        : StampCamera_PrefsUtils.getString(context, StampCamera_Global.TAG_CUSTOM_LOCATION, "");
                // drawText gives the new file's path or null, and a null here reaches
                // onPostExecute as a failure.
                return StampCamera_CommonUtilities.drawText(context, bytes, time, location);
            } catch (IOException e) {
                // A read failure is reported exactly like a stamping failure.
                return null;
            }
        }

        @Override
        public void onPostExecute(String filePath) {
            // The dialog is hidden first so it is gone before the screen finishes on either
            // branch.
            customProgress.hideProgress();
            if (filePath == null) {
                onStampFailed();
            } else {
                // Only the result code is returned; the new file's path is not passed back to the
                // caller.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
