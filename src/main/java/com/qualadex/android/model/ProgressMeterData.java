/*
 * Tracks progress through a set of flashcard questions. One array holds each question's status
 * code, and a parallel array holds its correctness as 1, 0 or -1 for unknown. setStatus and
 * setCorrect keep running totals of green, yellow, red, correct and incorrect in step with those
 * arrays. The public Context constructor fills every question with one status and seeds the
 * matching colour total; the completed values are set only by the constructors and then read back.
 * The whole state round-trips through a Parcel in one fixed field order, shared by the Parcel
 * constructor and writeToParcel.
 */
package com.qualadex.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ProgressMeterData implements Parcelable {
    /**
     * Status code per question, compared against the green, yellow and red codes from
     * FlashcardStatus; its length is the question count used by getUnanswered.
     */
    private int[] mQuestions;
    /**
     * Parallel to mQuestions: 1 means correct, 0 incorrect, -1 not yet answered.
     */
    private int[] mQuestionsCorrect;
    private int mCompletedIncorrect;
    private int mCompletedCorrect;
    private int mIncorrect = 0;
    private int mCorrect = 0;
    /**
     * Colour totals are adjusted one step at a time by setStatus rather than recounted, so they
     * stay right only while every status change goes through that method.
     */
    private int mGreen = 0;
    private int mYellow = 0;
    private int mRed = 0;
    private int mIndex;
    private int mCompletedGreen;
    private int mCompletedYellow;
    private int mCompletedRed;
    private boolean mCompletedAll;

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ProgressMeterData> CREATOR = new Parcelable.Creator<ProgressMeterData>() {
        @Override
        public ProgressMeterData createFromParcel(Parcel in) {
            return new ProgressMeterData(in);
        }

        @Override
        public ProgressMeterData[] newArray(int size) {
            return new ProgressMeterData[size];
        }
    };

    /**
     * Initialization
     */
    private ProgressMeterData(int length, int completedIncorrect, int completedCorrect, int green, int yellow, int red, boolean completedAll,
                              int status, Boolean correct) {
        mQuestions = new int[length];
        mQuestionsCorrect = new int[length];

        mCompletedIncorrect = completedIncorrect;
        mCompletedCorrect = completedCorrect;
        mCompletedGreen = green;
        mCompletedYellow = yellow;
        mCompletedRed = red;
        mCompletedAll = completedAll;

        for (int i = 0; i < length; i++) {
            mQuestions[i] = status;

            // A null correct maps to -1, so a later setCorrect on that question adds to a total
            // without taking one away.
            if (correct == null) {
                mQuestionsCorrect[i] = -1;
            } else if (correct) {
                mQuestionsCorrect[i] = 1;
            } else {
                mQuestionsCorrect[i] = 0;
            }
        }
    }

    /**
     * Required by Parcelable.Creator
     */
    public ProgressMeterData(Parcel in) {
        // Reads must follow the exact order of writeToParcel; reordering either side shifts every
        // later field into the wrong member.
        mQuestions = in.createIntArray();
        mQuestionsCorrect = in.createIntArray();
        mCompletedIncorrect = in.readInt();
        mCompletedCorrect = in.readInt();
        mIncorrect = in.readInt();
        mCorrect = in.readInt();
        mGreen = in.readInt();
        mYellow = in.readInt();
        mRed = in.readInt();
        mIndex = in.readInt();
        mCompletedGreen = in.readInt();
        mCompletedYellow = in.readInt();
        mCompletedRed = in.readInt();
        // The boolean travels as an int, 1 for true and anything else read back as false.
        mCompletedAll = in.readInt() == 1;
    }

    public ProgressMeterData(Context context, int length, int completedIncorrect, int completedCorrect, int green, int yellow, int red, boolean completedAll,
                             int status, Boolean correct) {
        // The private constructor leaves the colour totals at zero, so the one matching status is
        // set to length here. For example, length 10 with the green status gives mGreen 10 and
        // getUnanswered 0. A status matching no colour leaves all three at zero, so every question
        // counts as unanswered.
        this(length, completedIncorrect, completedCorrect, green, yellow, red, completedAll, status, correct);

        FlashcardStatus flashcardStatus = FlashcardStatus.getInstance(context);
        if (status == flashcardStatus.green) {
            mGreen = length;
        } else if (status == flashcardStatus.red) {
            mRed = length;
        } else if (status == flashcardStatus.yellow) {
            mYellow = length;
        }
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setStatus(Context context, int index, int status) {
        FlashcardStatus flashcardStatus = FlashcardStatus.getInstance(context);
        // An index outside the array throws ArrayIndexOutOfBoundsException before any total
        // changes.
        int originalStatus = mQuestions[index];
        // Totals move only on a real change, so repeating the same status does not double count.
        // Going from red to green, for example, gives mRed minus 1 and mGreen plus 1. A code
        // matching no colour is skipped on either side, so going from such a code to yellow only
        // increments mYellow.
        if (originalStatus != status) {
            if (originalStatus == flashcardStatus.green) {
                mGreen--;
            } else if (originalStatus == flashcardStatus.red) {
                mRed--;
            } else if (originalStatus == flashcardStatus.yellow) {
                mYellow--;
            }

            if (status == flashcardStatus.green) {
                mGreen++;
            } else if (status == flashcardStatus.red) {
                mRed++;
            } else if (status == flashcardStatus.yellow) {
                mYellow++;
            }
        }
        mQuestions[index] = status;
    }

    public void setCorrect(int index, boolean correct) {
        int originalCorrect = mQuestionsCorrect[index];

        // The stored -1 never equals 1 or 0, so a first answer always adds to a total and takes
        // nothing away.
        if (originalCorrect != (correct ? 1 : 0)) {
            if (originalCorrect == 1) {
                mCorrect--;
            } else if (originalCorrect == 0) {
                mIncorrect--;
            }

            if (correct) {
                mCorrect++;
            } else if (!correct) {
                mIncorrect++;
            }
        }

        mQuestionsCorrect[index] = (correct ? 1 : 0);
    }

    public int getUnanswered() {
        // Counts questions whose status matches no colour; with 10 questions, 3 green and 2 red
        // this gives 5.
        return mQuestions.length - (mRed + mYellow + mGreen);
    }

    public int getIncorrect() {
        return mIncorrect;
    }

    public int getCompletedIncorrect() {
        return mCompletedIncorrect;
    }

    public int getCorrect() {
        return mCorrect;
    }

    public int getCompletedCorrect() {
        return mCompletedCorrect;
    }

    public int getGreen() {
        return mGreen;
    }

    public int getYellow() {
        return mYellow;
    }

    public int getRed() {
        return mRed;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getCompletedGreen() {
        return mCompletedGreen;
    }

    public int getCompletedYellow() {
        return mCompletedYellow;
    }

    public int getCompletedRed() {
        return mCompletedRed;
    }

    public boolean isCompletedAll() {
        return mCompletedAll;
    }

    /**
     * Required method for Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required method for Parcelable
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeIntArray(mQuestions);
        out.writeIntArray(mQuestionsCorrect);
        out.writeInt(mCompletedIncorrect);
        out.writeInt(mCompletedCorrect);
        out.writeInt(mIncorrect);
        out.writeInt(mCorrect);
        out.writeInt(mGreen);
        out.writeInt(mYellow);
        out.writeInt(mRed);
        out.writeInt(mIndex);
        out.writeInt(mCompletedGreen);
        out.writeInt(mCompletedYellow);
        out.writeInt(mCompletedRed);
        out.writeInt(mCompletedAll ? 1 : 0);
    }

    @Override
    public String toString() {
        // Gson reflects over the instance fields, so the output includes both arrays and every
        // counter.
        return new Gson().toJson(this);
    }
}
