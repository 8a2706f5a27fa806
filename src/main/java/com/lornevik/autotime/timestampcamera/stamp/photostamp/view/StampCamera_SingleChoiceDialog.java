/*
 * The constructors only store the title, items, selection and listener; the views are built in
 * onCreate, which runs when the dialog is first shown. DialogAdapter reads itemList for its rows.
 * Taps reach onClick through StampCamera_RecyclerTouchListener, and onClick closes the dialog
 * before passing the tapped item to the listener. Long presses do nothing.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ClickListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ItemSelectListener;

import java.util.List;

/**
 * A titled list with one radio row per item, the selected item checked. A tap dismisses the
 * dialog and reports onSelect(position, item). Used as is for the date formats, whose entries
 * are "sample\npattern"; the font size, aspect ratio and resolution dialogs extend it.
 */
public class StampCamera_SingleChoiceDialog extends Dialog implements ClickListener {

    public Context context;
    public RecyclerView rvDialog;
    public int titleId;
    /**
     * Any element type works. Rows show String.valueOf of each element, and the listener gets the
     * element itself, so callers cast it back.
     */
    public List<?> itemList;
    /**
     * This is compared with each item by equals; null, as the date format constructor passes,
     * checks no row.
     */
    public Object selectedItem;
    public ItemSelectListener itemSelectListener;

    public StampCamera_SingleChoiceDialog(@NonNull Context context, List<String> itemList, ItemSelectListener itemSelectListener) {
        // The date format list opens with nothing checked.
        this(context, R.string.select_date_format, itemList, null, itemSelectListener);
    }

    public StampCamera_SingleChoiceDialog(@NonNull Context context, int titleId, List<?> itemList, Object selectedItem, ItemSelectListener itemSelectListener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.titleId = titleId;
        this.itemList = itemList;
        this.selectedItem = selectedItem;
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; calling it after content is
        // added throws AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stampcamera_single_choice_dialog_view);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(titleId);
        rvDialog = findViewById(R.id.rvDialog);
        rvDialog.setLayoutManager(new LinearLayoutManager(context));
        rvDialog.setAdapter(new DialogAdapter());
        // The dialog itself is the ClickListener, so taps arrive in onClick below.
        rvDialog.addOnItemTouchListener(new StampCamera_RecyclerTouchListener(context, rvDialog, this));
    }

    @Override
    public void onClick(View view, int position) {
        // The dialog is closed before the listener runs, so the listener may open another dialog
        // or show this one again.
        this.dismiss();
        // position is the adapter position, which indexes itemList directly because each row maps
        // one-to-one to an element.
        itemSelectListener.onSelect(position, itemList.get(position));
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    /**
     * One row per item showing its toString().
     */
    public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // An empty list gives a dialog with a title and no rows; a null list throws here.
            return itemList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Object item = itemList.get(position);
            // A null item would show as "null" but throw in equals on the next line, so items must
            // not be null.
            holder.txtName.setText(String.valueOf(item));
            // The check state is set on every bind because holders are recycled; otherwise a check
            // left from another row would show.
            holder.radioButton.setChecked(item.equals(selectedItem));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.stampcamera_single_choice_dialog_item, viewGroup, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName;
            public RadioButton radioButton;

            public ViewHolder(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.txtName);
                radioButton = itemView.findViewById(R.id.radioButton);
            }
        }
    }
}
