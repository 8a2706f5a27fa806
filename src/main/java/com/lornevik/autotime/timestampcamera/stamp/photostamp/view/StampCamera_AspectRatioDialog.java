/*
 * Passes the camera's ratios and the current one to the shared single-choice dialog under the
 * aspect ratio title. The listener receives the tapped AspectRatio as its untyped data.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ItemSelectListener;
import com.otaliastudios.cameraview.AspectRatio;

import java.util.List;

/**
 * Lists the camera's aspect ratios with the selected one checked; reports onSelect(position, ratio).
 */
public class StampCamera_AspectRatioDialog extends StampCamera_SingleChoiceDialog {

    public StampCamera_AspectRatioDialog(@NonNull Context context, List<AspectRatio> aspectRatioList, AspectRatio selectedAspectRatio, ItemSelectListener itemSelectListener) {
        // Rows show each ratio's toString(). The checked row is the one whose ratio equals
        // selectedAspectRatio, and a null selection checks none.
        super(context, R.string.select_aspect_ratio, aspectRatioList, selectedAspectRatio, itemSelectListener);
    }
}
