/*
 * Stand-in for a Carnival message stream entry (com.carnival.sdk.Message), which is not served
 * here: a plain in-memory message of the stand-in inbox.
 */
package com.carnival.sdk;

import java.util.Date;

public class Message {

    private final String mMessageId;
    private final String mTitle;
    private final String mText;
    private final String mImageUrl;
    private final Date mCreatedAt;
    boolean mRead;

    Message(String messageId, String title, String text, String imageUrl, Date createdAt) {
        mMessageId = messageId;
        mTitle = title;
        mText = text;
        mImageUrl = imageUrl;
        mCreatedAt = createdAt;
    }

    public String getMessageID() {
        return mMessageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getImageURL() {
        return mImageUrl;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public boolean isRead() {
        return mRead;
    }

    @Override
    public String toString() {
        return "Message{id=" + mMessageId + ", title=" + mTitle + ", read=" + mRead + "}";
    }
}
