/*
 * Binds each pack to a list row: its name and publisher, up to maxNumberOfStickersInARow preview
 * images, and an Add button driven by isWhitelisted. Tapping a row opens that pack's details with
 * the up button requested, and tapping Add hands the pack to the owner's listener. The owner sets
 * the preview limit through setMaxNumberOfStickersInARow, which redraws every row only when the
 * value actually changes.
 */
package com.tordatia.stickersforwhatsapp;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> {
    public List<StickerPack> stickerPacks;
    public final OnAddButtonClickedListener onAddButtonClickedListener;
    public final Activity activity;
    /**
     * Starts at 0, so rows show no previews until the owner sets a limit.
     */
    public int maxNumberOfStickersInARow;

    public StickerPackListAdapter(List<StickerPack> stickerPacks, OnAddButtonClickedListener onAddButtonClickedListener, Activity activity) {
        this.stickerPacks = stickerPacks;
        this.onAddButtonClickedListener = onAddButtonClickedListener;
        this.activity = activity;
    }

    @Override
    public StickerPackListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerPackListItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_packs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerPackListItemViewHolder holder, int position) {
        final StickerPack pack = stickerPacks.get(position);
        holder.titleView.setText(pack.name);
        holder.publisherView.setText(pack.publisher);
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", pack);
            activity.startActivity(intent);
        });
        // Holders are recycled, so previews from an earlier bind are cleared before new ones are
        // added.
        holder.imageRowView.removeAllViews();
        int size = activity.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // The preview count is the smaller of the limit and the pack size; a limit of 5 with 3
        // stickers gives 3.
        for (int i = 0; i < Math.min(maxNumberOfStickersInARow, pack.stickers.size()); i++) {
            ImageView preview = new ImageView(activity);
            preview.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // Each preview loads through the provider's stickers_asset URI for that file.
            preview.setImageURI(StickerPackLoader.getStickerAssetUri(pack.identifier, pack.stickers.get(i).imageFileName));
            holder.imageRowView.addView(preview);
        }
        holder.addButton.setText(pack.isWhitelisted ? "Added" : "Add");
        // A pack already added shows a disabled Added button, so it cannot be sent to WhatsApp
        // again from the list.
        holder.addButton.setEnabled(!pack.isWhitelisted);
        holder.addButton.setOnClickListener(view -> onAddButtonClickedListener.onAddButtonClicked(pack));
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Only swaps the list; the caller must notify the adapter for the rows to change.
     */
    public void setStickerPackList(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    public void setMaxNumberOfStickersInARow(int maxNumberOfStickersInARow) {
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow;
            notifyDataSetChanged();
        }
    }

    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(StickerPack stickerPack);
    }
}
