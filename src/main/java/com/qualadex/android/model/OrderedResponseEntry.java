/*
 * Records answer ids in the same order as the given answers and renders them as JSON. For answers
 * with ids 7 then 3, toString yields {"ordered_answer_ids":[7,3]}; an empty list yields an empty
 * array.
 */
package com.qualadex.android.model;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class OrderedResponseEntry
{
    @Expose
    private int[] ordered_answer_ids = new int[0];

    public OrderedResponseEntry() {

    }

    public OrderedResponseEntry(@NonNull ArrayList<AnswerAsset> answers) {
        ordered_answer_ids = new int[answers.size()];

        for (int i = 0; i < answers.size(); i++) {
            ordered_answer_ids[i] = answers.get(i).getId();
        }
    }

    public int[] getOrderedAnswerIds() {
        return this.ordered_answer_ids;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
