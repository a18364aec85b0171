/*
 * A colour choice that can travel in a Parcel; only its selected flag can change after it is
 * built.
 */
package com.idphoto.jygy.colorbg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A background colour ("#RRGGBB") with its name, as shown in the colour lists. */
public class ColorBean implements Parcelable {
    private final String color;
    private final String name;
    private boolean selected;

    public ColorBean(String color, String name, boolean selected) {
        this.color = color;
        this.name = name;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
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
        // The write order must match the read order in createFromParcel: color, name, then
        // selected.
        dest.writeString(color);
        dest.writeString(name);
        // The boolean is stored as an int: 1 for true, 0 for false.
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<ColorBean> CREATOR = new Creator<ColorBean>() {
        @Override
        public ColorBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the order they were
            // written; any int other than 1 reads as false.
            return new ColorBean(in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public ColorBean[] newArray(int size) {
            return new ColorBean[size];
        }
    };
}
