// Stand-in for the AlbumCameraRecorder picker's LocalFile (JitPack only): one picked file, as a readable
// absolute path and a content Uri of the same file.
package com.zhongjh.common.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class LocalFile implements Parcelable {
    private final String path;
    private final Uri uri;

    public LocalFile(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<LocalFile> CREATOR = new Creator<LocalFile>() {
        @Override
        public LocalFile createFromParcel(Parcel in) {
            return new LocalFile(in.readString(), in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public LocalFile[] newArray(int size) {
            return new LocalFile[size];
        }
    };
}
