/* Stand-in for the EasyPhotos library's Photo: one picked or captured picture, parcelable for the result intent. */
package com.huantansheng.easyphotos.models.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
    public String name, path, type;
    public int width, height;
    public long size, time;
    public boolean selectedOriginal;

    public Photo(String name, String path, long time, int width, int height, long size, String type) {
        this.name = name;
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
        this.size = size;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeString(type);
        dest.writeByte((byte) (selectedOriginal ? 1 : 0));
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            Photo p = new Photo(in.readString(), in.readString(), in.readLong(), in.readInt(), in.readInt(), in.readLong(), in.readString());
            p.selectedOriginal = in.readByte() != 0;
            return p;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
