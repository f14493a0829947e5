/*
 * Holds one sticker's asset file name and byte size, and lets it travel inside intents through
 * Parcelable.
 */
package com.tordatia.stickersforwhatsapp;

import android.os.Parcel;
import android.os.Parcelable;

public class Sticker implements Parcelable {
    public final String imageFileName;
    /**
     * Byte count as measured by the loader from the asset stream.
     */
    public final long size;

    public Sticker(String imageFileName, long size) {
        this.imageFileName = imageFileName;
        this.size = size;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, string then long; changing one side
     * alone corrupts every parceled sticker.
     */
    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in.readString(), in.readLong());
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeLong(size);
    }
}
