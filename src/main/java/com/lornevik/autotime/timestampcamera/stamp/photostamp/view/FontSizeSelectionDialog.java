/*
 * Builds the list of whole font sizes and hands it to the shared single-choice dialog under the
 * font size title, with the current size as the checked item. The dialog's untyped onSelect is
 * adapted into the typed font size callback.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.FontSizeSelectListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ItemSelectListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the font sizes from MINIMUM_FONT_SIZE to MAXIMUM_FONT_SIZE with the current one checked,
 * and reports the tapped one as onSelect(position, size).
 */
public class FontSizeSelectionDialog extends StampCamera_SingleChoiceDialog {

    public FontSizeSelectionDialog(@NonNull Context context, final FontSizeSelectListener fontSizeSelectListener, int currentSize) {
        // currentSize is boxed to an Integer, and the row whose Integer equals it is checked. A
        // size outside the range checks no row.
        super(context, R.string.select_font_size, sizes(), currentSize,
                new ItemSelectListener() {
                    @Override
                    public void onSelect(int position, Object data) {
                        // The cast holds because every item comes from sizes(), so data is always
                        // one of the listed Integers.
                        fontSizeSelectListener.onSelect(position, (Integer) data);
                    }
                });
    }

    private static List<Integer> sizes() {
        List<Integer> sizes = new ArrayList<>();
        // Both ends are included. If the limits were 8 and 12, the list would be 8, 9, 10, 11, 12,
        // and position 0 would be the minimum.
        for (int size = StampCamera_Global.MINIMUM_FONT_SIZE; size <= StampCamera_Global.MAXIMUM_FONT_SIZE; size++) {
            sizes.add(size);
        }
        return sizes;
    }
}
