/*
 * Groups several state lists and single states into one Gson model; each exposed field maps to a
 * JSON key of the same name, apart from user_quiz_asset.
 */
package com.qualadex.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.qualadex.android.network.NetworkClient;

import java.util.ArrayList;

/**
 * Model to contain all states.
 */
public class StatesHolder {

    @Expose
    public BookmarkState bookmark;

    @Expose
    public ArrayList<CategoryState> category_states;

    @Expose
    public ArrayList<FlashcardState> flashcard_states;

    @Expose
    public NoteState note;

    @Expose
    public ArrayList<PurchaseReceiptAsset> purchase_receipts;

    /**
     * Read from and written to the JSON key "data".
     */
    @Expose
    @SerializedName("data")
    public UserQuizAsset user_quiz_asset;

    @Expose
    public ArrayList<UserState> user_states;

    public NetworkClient.Method method = NetworkClient.Method.POST;
}
