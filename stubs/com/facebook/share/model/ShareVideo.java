package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's video to share: the local file's address. */
public class ShareVideo {
    public final Uri localUrl;

    ShareVideo(Uri localUrl) {
        this.localUrl = localUrl;
    }

    public static class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(localUrl);
        }
    }
}
