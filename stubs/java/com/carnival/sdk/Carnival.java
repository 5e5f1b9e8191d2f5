/*
 * Stand-in for the Carnival engagement SDK (com.carnival.sdk.Carnival), which is not served here.
 * It reports nothing anywhere. Its message stream is an inbox kept in memory on this device: each
 * app process (the host drops the inbox for a new one) begins with the messages the Carnival
 * service would have delivered, read from messages.json beside this file, and it answers the app's
 * message calls (list, get, mark read, delete) from that inbox. Answers reach the handler through
 * the main thread's queue, as the SDK's answers do.
 */
package com.carnival.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

public final class Carnival {

    /** The inbox, newest first; null until a process first asks (the host sets it back to null for a new one). */
    static ArrayList<Message> sMessages;

    private Carnival() {
    }

    /** The inbox, which begins with what the service delivered. */
    private static synchronized ArrayList<Message> inbox() {
        if (sMessages == null) {
            sMessages = new ArrayList<>();
            JsonElement delivered = JsonParser.parseReader(new InputStreamReader(
                    Carnival.class.getResourceAsStream("messages.json"), StandardCharsets.UTF_8));
            for (JsonElement element : delivered.getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                Message message = new Message(json.get("id").getAsString(), json.get("title").getAsString(),
                        json.get("text").getAsString(), null, new Date(json.get("created_at").getAsLong()));
                message.mRead = json.get("read").getAsBoolean();
                sMessages.add(message);
            }
        }
        return sMessages;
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
        synchronized (Carnival.class) {
            messages = new ArrayList<>(inbox());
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
        synchronized (Carnival.class) {
            inbox().remove(message);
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
        synchronized (Carnival.class) {
            for (Message message : inbox()) {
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
