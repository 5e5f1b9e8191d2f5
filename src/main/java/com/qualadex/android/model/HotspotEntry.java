package com.qualadex.android.model;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * A tapped point on a hotspot image, parsed from FlashcardState raw_answer_data.
 */
public class HotspotEntry {

    @Expose
    private int x;

    @Expose
    private int y;

    public HotspotEntry() {
    }

    public HotspotEntry(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    @Override
    public String toString() {
        // Yields JSON such as {"x":5,"y":7}, the shape getRawAnswerDataAsHotspotEntry parses back.
        return new Gson().toJson(this);
    }

    /**
     * Returns true if the x and y coordinates place inside of the answer's coordinates. Otherwise,
     * false is returned.
     * @param answer The answer for the given question.
     * @return True if the entry's x and y are inside of the answer's coordinates.
     */
    public boolean isAnsweredCorrectly(@Nullable HotspotAsset answer) {
        if (answer == null) {
            return false;
        }

        // Bounds are strict, so the edges miss: with x1 = 10 and x2 = 20, x = 10 or 20 fails and
        // only 11 to 19 pass.
        return this.x > answer.getX1()
                && this.x < answer.getX2()
                && this.y > answer.getY1()
                && this.y < answer.getY2();
    }
}
