package com.facebook.share.model;

/** Stand-in for the Facebook SDK's video post: the video and its description. */
public class ShareVideoContent {
    public final String description;
    public final ShareVideo video;

    ShareVideoContent(String description, ShareVideo video) {
        this.description = description;
        this.video = video;
    }

    public static class Builder {
        private String description;
        private ShareVideo video;

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(description, video);
        }
    }
}
