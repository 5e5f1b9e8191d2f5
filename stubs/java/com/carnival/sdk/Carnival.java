/*
 * Stand-in for the Carnival engagement SDK (com.carnival.sdk.Carnival), which is not served here.
 * It reports nothing anywhere. Its message stream is an inbox kept in memory on this device: empty
 * at start (no Carnival server sends anything), and it answers the app's message calls (list, get,
 * mark read, delete) from that inbox. Answers reach the handler through the main thread's queue,
 * as the SDK's answers do.
 */
package com.carnival.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class Carnival {

    /** The inbox, newest first. */
    static final ArrayList<Message> sMessages = new ArrayList<>();

    private Carnival() {
    }

    /**
     * Receives the answer of a Carnival call.
     */
    public interface CarnivalHandler<T> {
        void onSuccess(T value);

        void onFailure(Error error);
    }

    public static void getMessages(final CarnivalHandler<ArrayList<Message>> handler) {
        final ArrayList<Message> messages;
        synchronized (sMessages) {
            messages = new ArrayList<>(sMessages);
        }
        post(() -> handler.onSuccess(messages));
    }

    public static void getMessage(String messageId, final CarnivalHandler<Message> handler) {
        final Message message = find(messageId);
        post(() -> {
            if (message != null) {
                handler.onSuccess(message);
            } else {
                handler.onFailure(new Error("No message with id " + messageId));
            }
        });
    }

    public static void setMessageRead(Message message, final CarnivalHandler<Void> handler) {
        message.mRead = true;
        if (handler != null) {
            post(() -> handler.onSuccess(null));
        }
    }

    public static void deleteMessage(Message message, final CarnivalHandler<Void> handler) {
        synchronized (sMessages) {
            sMessages.remove(message);
        }
        if (handler != null) {
            post(() -> handler.onSuccess(null));
        }
    }

    public static void registerMessageImpression(CarnivalImpressionType type, Message message) {
    }

    public static void setUserId(String userId, CarnivalHandler<Void> handler) {
    }

    public static void setUserEmail(String userEmail, CarnivalHandler<Void> handler) {
    }

    public static void setAttributes(AttributeMap attributes, CarnivalHandler<Void> handler) {
    }

    public static void logEvent(String event) {
    }

    public static void logEvent(EventSource source, String event) {
    }

    private static Message find(String messageId) {
        synchronized (sMessages) {
            for (Message message : sMessages) {
                if (message.getMessageID().equals(messageId)) {
                    return message;
                }
            }
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
