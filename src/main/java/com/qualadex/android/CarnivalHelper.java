package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.carnival.sdk.Carnival;
import com.carnival.sdk.Message;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads the Carnival message stream (the inbox) and opens its screens.
 */
public class CarnivalHelper {

    /**
     * Loads the messages of the inbox, newest first; each has the title and text that the screens
     * show. The callback runs on the main thread; it is not called when the inbox cannot be read.
     */
    public static void loadSupportedMessages(@NonNull Context context, @NonNull final Callback<ArrayList<Message>> callback) {
        Debug.v();

        Carnival.getMessages(new Carnival.CarnivalHandler<ArrayList<Message>>() {
            @Override
            public void onSuccess(ArrayList<Message> messages) {
                Debug.v("messages: %d", messages.size());
                Collections.sort(messages, (first, second) -> second.getCreatedAt().compareTo(first.getCreatedAt()));
                callback.handleResult(messages);
            }

            @Override
            public void onFailure(Error error) {
                Debug.v("fail: %s", error);
            }
        });
    }

    /**
     * Opens the inbox, leaving out the first messages (those already shown on the home marquee).
     *
     * @param context An activity.
     * @param offset  The number of leading messages to leave out.
     */
    public static void openMessages(@NonNull Context context, int offset) {
        Debug.v("offset: %d", offset);

        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("messages");
        navigationItemAsset.setExtraInt(offset);
        FragmentFactory.setFragment((Activity) context, navigationItemAsset);
    }

    /**
     * Opens a message.
     *
     * @param context An activity.
     */
    public static void openMessage(@NonNull Context context, @NonNull Message message) {
        Debug.v(message);

        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("internal_carnival_message");
        navigationItemAsset.setExtraString(message.getMessageID());
        FragmentFactory.setFragment((Activity) context, navigationItemAsset);
    }

    /**
     * Deletes a message from the inbox.
     */
    public static void deleteMessage(@NonNull Context context, @NonNull Message message) {
        Debug.v(message);

        Carnival.deleteMessage(message, new Carnival.CarnivalHandler<Void>() {
            @Override
            public void onSuccess(Void value) {
                Debug.v("Message deleted.");
            }

            @Override
            public void onFailure(Error error) {
                Debug.v("fail: %s", error);
            }
        });
    }
}
