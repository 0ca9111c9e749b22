/*
 * Stand-in for the YouTube Android Player API's thumbnail loader, which no registry here serves
 * (see README.md). Only the members the app calls; YouTubeThumbnailView never hands one out here.
 */
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    enum ErrorReason { NETWORK_ERROR, INTERNAL_ERROR }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);
}
