package com.lornevik.autotime.timestampcamera.stamp.photostamp.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter of sections: each section is one header row followed by its items. Adapter
 * positions count the header rows, so section s starts at the sum over earlier sections of
 * 1 + their item count.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder holder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder holder, int section, int offset);

    @Override
    public int getItemCount() {
        return getSectionStart(getSectionCount());
    }

    @Override
    public int getItemViewType(int position) {
        return getItemSectionOffset(getAdapterPositionSection(position), position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        int offset = getItemSectionOffset(section, position);
        if (offset < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, offset);
        }
    }

    /**
     * The section holding the row at adapterPosition, or -1 past the last row.
     */
    public int getAdapterPositionSection(int adapterPosition) {
        for (int section = 0; section < getSectionCount(); section++) {
            if (adapterPosition < getSectionStart(section + 1)) {
                return section;
            }
        }
        return -1;
    }

    /**
     * The item's offset inside section; -1 for the section's header row.
     */
    public int getItemSectionOffset(int section, int adapterPosition) {
        return adapterPosition - getSectionStart(section) - 1;
    }

    public void notifySectionItemChanged(int section, int offset) {
        notifyItemChanged(getSectionStart(section) + 1 + offset);
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Adapter position of the header of section, or the row count when section is the count.
     */
    private int getSectionStart(int section) {
        int start = 0;
        for (int i = 0; i < section; i++) {
            start += 1 + getSectionItemCount(i);
        }
        return start;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
