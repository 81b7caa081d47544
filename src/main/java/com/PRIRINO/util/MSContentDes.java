/*
 * Carries string key/value pairs between Android components as a Parcelable, storing them in one
 * Bundle that is the object's whole state. writeToParcel writes that Bundle and CREATOR reads it
 * back into a new instance.
 */
package com.PRIRINO.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MSContentDes implements Parcelable {

    private Bundle contentList;

    public MSContentDes() {
        contentList = new Bundle();
    }

    public static final Creator<MSContentDes> CREATOR = new Creator<MSContentDes>() {
        public MSContentDes createFromParcel(Parcel source) {
            MSContentDes mContentDes = new MSContentDes();
            // Replaces the empty Bundle from the constructor with the one read, which must mirror
            // the single writeBundle in writeToParcel.
            mContentDes.contentList = source.readBundle();
            return mContentDes;
        }

        public MSContentDes[] newArray(int size) {
            return new MSContentDes[size];
        }
    };

    public void addContentToMap(String key, String value) {
        contentList.putString(key, value);
    }

    public String getContentFromMap(String key) {
        return contentList.getString(key);
    }

    /** 同 getContentFromMap */
    public String getValue(String key) {
        return getContentFromMap(key);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(contentList);
    }
}
