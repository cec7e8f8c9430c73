package com.qq.tools;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.List;

/**
 * Hands files to the media scanner so they show up in the gallery. paths and mimeTypes pair up by
 * index.
 */
public class SingleMediaScanner {

    private final Context mContext;
    private final List<String> mPaths;
    private final List<String> mMimeTypes;

    public SingleMediaScanner(Context context, List<String> paths, List<String> mimeTypes) {
        mContext = context;
        mPaths = paths;
        mMimeTypes = mimeTypes;
    }

    public void scanFile() {
        MediaScannerConnection.scanFile(mContext, mPaths.toArray(new String[0]), mMimeTypes.toArray(new String[0]), null);
    }
}
