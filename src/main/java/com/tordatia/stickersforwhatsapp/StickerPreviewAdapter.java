/*
 * Shows every sticker of one pack as a square grid cell loaded from its provider URI. The caller
 * supplies the cell size and padding, which are applied to each cell view as it is created; a
 * sticker that yields no image gets the caller's error resource.
 */
package com.tordatia.stickersforwhatsapp;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class StickerPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater layoutInflater;
    public final int errorResource;
    public final int cellSize;
    public final int cellPadding;
    public final StickerPack stickerPack;

    public StickerPreviewAdapter(LayoutInflater layoutInflater, int errorResource, int cellSize, int cellPadding, StickerPack stickerPack) {
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.stickerPack = stickerPack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = (ImageView) layoutInflater.inflate(R.layout.sticker_image_item, parent, false);
        view.getLayoutParams().width = cellSize;
        view.getLayoutParams().height = cellSize;
        view.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the image view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier, stickerPack.stickers.get(position).imageFileName));
        // When setImageURI produced no drawable, the error resource fills the cell instead.
        if (view.getDrawable() == null) {
            view.setImageResource(errorResource);
        }
    }

    @Override
    public int getItemCount() {
        return stickerPack.stickers.size();
    }
}
