// Stand-in for the AlbumCameraRecorder picker's SaveStrategy (JitPack only): the FileProvider authority and the
// folder (under the app's cache) where the picked files are copied.
package com.zhongjh.common.entity;

public class SaveStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public SaveStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
