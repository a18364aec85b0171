/*
 * A photo size choice that can travel in a Parcel. It holds the pixel width and height, a name,
 * two display texts and a selected flag that can change.
 */
package com.idphoto.jygy.colorbg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A photo size: its pixels, its name and the texts shown for it (size in mm, size in px). */
public class SizeBean implements Parcelable {
    private final int width;
    private final int height;
    private final String name;
    private final String sizeText;
    private final String pixelText;
    private boolean selected;

    public SizeBean(int width, int height, String name, String sizeText, String pixelText, boolean selected) {
        this.width = width;
        this.height = height;
        this.name = name;
        this.sizeText = sizeText;
        this.pixelText = pixelText;
        this.selected = selected;
    }

    /**
     * Returns the int boxed, so callers get an Integer that is never null.
     */
    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    public String getSizeText() {
        return sizeText;
    }

    public String getPixelText() {
        return pixelText;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in constructor order, and createFromParcel reads them back in the
        // same order; adding a field means changing both.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(name);
        dest.writeString(sizeText);
        dest.writeString(pixelText);
        // selected is written as 1 or 0.
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<SizeBean> CREATOR = new Creator<SizeBean>() {
        @Override
        public SizeBean createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so each read lines up with its write; a read
            // int other than 1 gives false.
            return new SizeBean(in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readString(), in.readInt() == 1);
        }

        @Override
        public SizeBean[] newArray(int size) {
            return new SizeBean[size];
        }
    };
}
