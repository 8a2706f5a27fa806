package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ItemSelectListener;
import com.otaliastudios.cameraview.Size;

import java.util.List;

/**
 * Lists the resolutions of the chosen aspect ratio with the selected one checked; reports
 * onSelect(position, size).
 */
public class StampCamera_ResolutionsDialog extends StampCamera_SingleChoiceDialog {

    public StampCamera_ResolutionsDialog(@NonNull Context context, List<Size> resolutionList, Size selectedResolution, ItemSelectListener itemSelectListener) {
        super(context, R.string.select_resolution, resolutionList, selectedResolution, itemSelectListener);
    }
}
