// Stand-in for the Facebook Android SDK's ShareLinkContent: a link with title, description and
// image, built with its Builder.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final String contentTitle;
    private final String contentDescription;
    private final Uri contentUrl;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private String contentTitle;
        private String contentDescription;
        private Uri contentUrl;
        private Uri imageUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
