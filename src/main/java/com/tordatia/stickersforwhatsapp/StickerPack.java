/*
 * Holds one pack's metadata and sticker list, adds up the stickers' byte sizes, and travels inside
 * intents through Parcelable. isWhitelisted is not written to the parcel, so a pack read back from
 * an intent starts with it false until setIsWhitelisted is called.
 */
package com.tordatia.stickersforwhatsapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerPack implements Parcelable {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    public final List<Sticker> stickers;
    public boolean isWhitelisted;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, List<Sticker> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.stickers = stickers;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }

    /**
     * Sums the sticker sizes. For stickers of 4914, 926 and 3924 bytes the total is 9764; an empty
     * list gives 0.
     */
    public long getTotalSize() {
        long total = 0;
        for (Sticker sticker : stickers) {
            total += sticker.size;
        }
        return total;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            // Must mirror writeToParcel: four strings, then the typed sticker list.
            return new StickerPack(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.createTypedArrayList(Sticker.CREATOR));
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeTypedList(stickers);
    }
}
