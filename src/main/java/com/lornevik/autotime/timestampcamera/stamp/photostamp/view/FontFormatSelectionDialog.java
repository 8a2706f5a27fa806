/*
 * Shows a single-choice dialog listing fonts, each row drawing the same sample text in its own
 * font. The constructor fixes the item list: ten bundled asset fonts, then names stored under the
 * "SelectedFonts" preference, then a trailing get-more entry. onCreate builds an inner adapter
 * that reads this list and keeps a parallel cache of typefaces. Names ending in .ttf load from
 * assets, while other names go through a download request handled on a lazily started background
 * thread, which onStop shuts down. A tap dismisses the dialog and either opens the font-adding
 * screen or hands the position and name to the listener.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_AddFontFormat;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ClickListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ItemSelectListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own ClickListener, so row taps reported by the touch listener come back to
 * onClick.
 */
public class FontFormatSelectionDialog extends Dialog implements ClickListener {

    public Context context;
    public RecyclerView rvDialog;
    public List<String> itemList = new ArrayList<>();
    /**
     * Compared against each item during bind to decide its radio state; it must not be null or
     * binding a font row throws.
     */
    public String selectedFont;
    /**
     * Sample text shown on every font row, so the rows differ only by typeface.
     */
    public String fontValue;
    public ItemSelectListener itemSelectListener;

    public FontFormatSelectionDialog(@NonNull Context context, String fontValue, String selectedFont, ItemSelectListener itemSelectListener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.fontValue = fontValue;
        this.selectedFont = selectedFont;
        this.itemSelectListener = itemSelectListener;
        itemList.add("OpenSans-Regular.ttf");
        itemList.add("IndieFlower.ttf");
        itemList.add("JosefinSlab-Regular.ttf");
        itemList.add("Oswald-Medium.ttf");
        itemList.add("Pacifico-Regular.ttf");
        itemList.add("Roboto-Medium.ttf");
        itemList.add("Rye-Regular.ttf");
        itemList.add("Satisfy-Regular.ttf");
        itemList.add("StalinistOne-Regular.ttf");
        itemList.add("DancingScript-Regular.ttf");
        // Stored names follow the ten bundled ones, so their positions start at 10; the list must
        // not change once the adapter has sized its cache from it.
        itemList.addAll(StampCamera_PrefsUtils.getList(context, "SelectedFonts", new ArraySet<String>()));

        // Added last, this label doubles as a marker: bind and click recognise the row by a
        // case-insensitive text comparison with it.
        itemList.add(context.getString(R.string.get_more));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stampcamera_single_choice_dialog_view);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.select_font_format);
        rvDialog = findViewById(R.id.rvDialog);
        rvDialog.setLayoutManager(new LinearLayoutManager(context));
        rvDialog.setAdapter(new DialogAdapter(context));
        // Passes this dialog as the ClickListener so taps reach onClick with the row position.
        rvDialog.addOnItemTouchListener(new StampCamera_RecyclerTouchListener(context, rvDialog, this));
    }

    /**
     * Each showing builds a new dialog, so a dismissed one ends its font thread.
     */
    @Override
    public void onStop() {
        super.onStop();
        // The adapter set in onCreate; its handler exists only if some bound row needed a
        // download.
        DialogAdapter adapter = (DialogAdapter) rvDialog.getAdapter();
        if (adapter.mHandler != null) {
            // quitSafely lets already queued font work finish, then ends the thread's looper.
            adapter.mHandler.getLooper().quitSafely();
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Dismissed first, so the dialog closes whichever branch runs next.
        this.dismiss();
        if (context.getString(R.string.get_more).equalsIgnoreCase(itemList.get(position))) {
            context.startActivity(new Intent(context, StampCamera_AddFontFormat.class));
        } else {
            itemSelectListener.onSelect(position, itemList.get(position));
        }

    }

    @Override
    public void onLongClick(View view, int position) {

    }

    public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {

        public Context context;
        /**
         * Indexed like itemList; a null entry means that row's typeface has not been loaded yet.
         */
        public List<Typeface> typefaceList;
        private Handler mHandler = null;


        public DialogAdapter(Context context) {
            this.context = context;
            typefaceList = new ArrayList<>();
            // Prefilled with one null per item so set(position, ...) in bind and the callbacks is
            // valid for every row.
            for (int i = 0; i < itemList.size(); i++) {
                typefaceList.add(null);
            }
        }

        private Handler getHandlerThreadHandler() {
            // Background thread for downloadable font requests, created once on first use.
            if (mHandler == null) {
                HandlerThread handlerThread = new HandlerThread("fonts");
                handlerThread.start();
                mHandler = new Handler(handlerThread.getLooper());
            }
            return mHandler;
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final String item = itemList.get(position);
            if (context.getString(R.string.get_more).equalsIgnoreCase(item)) {
                // Holders are recycled, so each branch resets visibility, colour and typeface that
                // a previous row may have left.
                holder.radioButton.setVisibility(View.GONE);
                holder.txtName.setText(context.getString(R.string.get_more));
                holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                holder.txtName.setTypeface(null);
            } else {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.txtName.setText(fontValue);
                holder.txtName.setTextColor(Color.parseColor("#808080"));
                // Until a callback stores a result here, every bind of a downloadable row sends
                // another request.
                Typeface typeface = typefaceList.get(position);
                if (typeface != null) {
                    holder.txtName.setTypeface(typeface);
                } else {
                    // Bundled fonts load synchronously, for example Rye-Regular.ttf is read from
                    // fonts/Rye-Regular.ttf in assets.
                    if (item.endsWith(".ttf")) {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + item);
                        typefaceList.set(position, typeface);
                        holder.txtName.setTypeface(typeface);
                    } else {
                        // The holder and position are captured for the callback, and the result is
                        // cached at position so later binds skip the request.
                        StampCamera_CommonUtilities.requestDownload(context, item, new FontsContractCompat.FontRequestCallback() {
                            @Override
                            public void onTypefaceRetrieved(Typeface typeface) {
                                // A row recycled meanwhile shows another font and is left.
                                if (holder.getAdapterPosition() == position) {
                                    holder.txtName.setTypeface(typeface);
                                }
                                typefaceList.set(position, typeface);
                            }

                            @Override
                            public void onTypefaceRequestFailed(int reason) {
                                // On failure the row falls back to the bundled OpenSans font and
                                // caches it, so later binds make no new request.
                                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
                                if (holder.getAdapterPosition() == position) {
                                    holder.txtName.setTypeface(typeface);
                                }
                                typefaceList.set(position, typeface);
                            }
                        }, getHandlerThreadHandler());
                    }
                }
                // Set in both cases because a recycled holder may still be checked from another
                // row.
                if (selectedFont.equals(item)) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
            }
        }

        @Override
        public DialogAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.stampcamera_single_choice_dialog_item, viewGroup, false));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName;
            public RadioButton radioButton;

            public ViewHolder(View itemView) {
                super(itemView);
                // Views are looked up once per holder rather than on each bind.
                txtName = itemView.findViewById(R.id.txtName);
                radioButton = itemView.findViewById(R.id.radioButton);
            }
        }
    }
}
