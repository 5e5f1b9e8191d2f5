/*
 * Holds a list of category entries together with totals across them: unanswered, incorrect,
 * correct, red, yellow, green and saved counts with their purchased counterparts, plus total time,
 * quiz counts and a longest streak. The shown code does not compute these totals; callers set them
 * through the public fields. Its behaviour is Parcelable support, where the reading constructor
 * and writeToParcel must list the same fields in the same order.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryInfoHolder extends Asset {

    public static final Parcelable.Creator<CategoryInfoHolder> CREATOR = new Parcelable.Creator<CategoryInfoHolder>() {
        @Override
        public CategoryInfoHolder createFromParcel(Parcel in) {
            return new CategoryInfoHolder(in);
        }

        @Override
        public CategoryInfoHolder[] newArray(int size) {
            return new CategoryInfoHolder[size];
        }
    };
    /**
     * Entries are written as a typed list and rebuilt through CategoryInfo.CREATOR, so after a
     * parcel round trip every element is a CategoryInfo.
     */
    public ArrayList<Listable> categoryInfoList = new ArrayList<>();
    public int allUnansweredTotal = 0;
    public int allIncorrectTotal = 0;
    public int allCorrectTotal = 0;
    public int allRedTotal = 0;
    public int allYellowTotal = 0;
    public int allGreenTotal = 0;
    public int allSavedTotal = 0;
    public int allSavedIncorrectTotal = 0;
    public int allSavedCorrectTotal = 0;
    public int allSavedRedTotal = 0;
    public int allSavedYellowTotal = 0;
    public int allSavedGreenTotal = 0;
    public int allUnansweredPurchased = 0;
    public int allIncorrectPurchased = 0;
    public int allCorrectPurchased = 0;
    public int allRedPurchased = 0;
    public int allYellowPurchased = 0;
    public int allGreenPurchased = 0;
    public int allSavedPurchased = 0;
    public int allSavedIncorrectPurchased = 0;
    public int allSavedCorrectPurchased = 0;
    public int getAllSavedCorrectPurchased = 0;
    public int allSavedRedPurchased = 0;
    public int allSavedYellowPurchased = 0;
    public int allSavedGreenPurchased = 0;
    public long allTime;
    public int quizTotal = 0;
    public int quizCompleted = 0;
    public int allLongestStreak;

    public CategoryInfoHolder() {
        super();
    }

    /**
     * Reads only the fields declared in this class, and writeToParcel writes only those. The
     * implicit no-argument superclass constructor runs first, so no superclass state comes from
     * the parcel.
     */
    protected CategoryInfoHolder(Parcel in) {
        ArrayList tempList = new ArrayList<>();
        in.readTypedList(tempList, CategoryInfo.CREATOR);
        categoryInfoList.addAll(tempList);
        allUnansweredTotal = in.readInt();
        allIncorrectTotal = in.readInt();
        allCorrectTotal = in.readInt();
        allRedTotal = in.readInt();
        allYellowTotal = in.readInt();
        allGreenTotal = in.readInt();
        allSavedTotal = in.readInt();
        allSavedIncorrectTotal = in.readInt();
        allSavedCorrectTotal = in.readInt();
        allSavedRedTotal = in.readInt();
        allSavedYellowTotal = in.readInt();
        allSavedGreenTotal = in.readInt();
        allUnansweredPurchased = in.readInt();
        allIncorrectPurchased = in.readInt();
        allCorrectPurchased = in.readInt();
        allRedPurchased = in.readInt();
        allYellowPurchased = in.readInt();
        allGreenPurchased = in.readInt();
        allSavedPurchased = in.readInt();
        allSavedIncorrectPurchased = in.readInt();
        allSavedCorrectPurchased = in.readInt();
        // getAllSavedCorrectPurchased is its own int field, read right after
        // allSavedCorrectPurchased. The two must keep this relative order on both sides.
        getAllSavedCorrectPurchased = in.readInt();
        allSavedRedPurchased = in.readInt();
        allSavedYellowPurchased = in.readInt();
        allSavedGreenPurchased = in.readInt();
        // Parcel order differs from declaration order here: quizTotal and quizCompleted come
        // before allTime. allTime is the one long and must be read with readLong at exactly this
        // point, or every later read is misaligned.
        quizTotal = in.readInt();
        quizCompleted = in.readInt();
        allTime = in.readLong();
        allLongestStreak = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, so the reading constructor must consume it before any counter.
        dest.writeTypedList(categoryInfoList);
        dest.writeInt(allUnansweredTotal);
        dest.writeInt(allIncorrectTotal);
        dest.writeInt(allCorrectTotal);
        dest.writeInt(allRedTotal);
        dest.writeInt(allYellowTotal);
        dest.writeInt(allGreenTotal);
        dest.writeInt(allSavedTotal);
        dest.writeInt(allSavedIncorrectTotal);
        dest.writeInt(allSavedCorrectTotal);
        dest.writeInt(allSavedRedTotal);
        dest.writeInt(allSavedYellowTotal);
        dest.writeInt(allSavedGreenTotal);
        dest.writeInt(allUnansweredPurchased);
        dest.writeInt(allIncorrectPurchased);
        dest.writeInt(allCorrectPurchased);
        dest.writeInt(allRedPurchased);
        dest.writeInt(allYellowPurchased);
        dest.writeInt(allGreenPurchased);
        dest.writeInt(allSavedPurchased);
        dest.writeInt(allSavedIncorrectPurchased);
        dest.writeInt(allSavedCorrectPurchased);
        dest.writeInt(getAllSavedCorrectPurchased);
        dest.writeInt(allSavedRedPurchased);
        dest.writeInt(allSavedYellowPurchased);
        dest.writeInt(allSavedGreenPurchased);
        dest.writeInt(quizTotal);
        dest.writeInt(quizCompleted);
        dest.writeLong(allTime);
        dest.writeInt(allLongestStreak);
    }
}
