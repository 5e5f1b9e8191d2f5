/*
 * Carries one category's display and progress data: a wrapped category model, a label, child
 * entries, counters for unanswered, incorrect, correct, red, yellow, green and saved items (each
 * with a purchased counterpart), quiz and streak figures, and the expanded and selected flags. It
 * can be built from a database cursor, from a CategoryAsset, or as a partial copy of another
 * instance. It travels as a Parcelable, with one fixed field order that reading and writing must
 * share. Equality adds the child list to the superclass check.
 */
package com.qualadex.android.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CategoryInfo extends SyncableInfo {
    public static final Parcelable.Creator<CategoryInfo> CREATOR = new Parcelable.Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
    public String label;
    /**
     * Child entries. After parcel reading every element is a CategoryInfo, because the list is
     * rebuilt with CategoryInfo.CREATOR.
     */
    public ArrayList<com.qualadex.android.model.Listable> subcategoryInfos = new ArrayList<>();

    public boolean hasSubCategories = false;
    public int unansweredTotal = 0;
    public int unansweredPurchased = 0;
    public int incorrect = 0;
    public int incorrectPurchased = 0;
    public int correct = 0;
    public int correctPurchased = 0;
    public int red = 0;
    public int redPurchased = 0;
    public int yellow = 0;
    public int yellowPurchased = 0;
    public int green = 0;
    public int greenPurchased = 0;
    public int saved = 0;
    public int savedIncorrect = 0;
    public int savedCorrect = 0;
    public int savedPurchased = 0;
    public int savedRed = 0;
    public int savedYellow = 0;
    public int savedGreen = 0;
    public long time;
    public int quizTotal;
    public int quizFreeTotal;
    public int quizCompleted;
    public int longestStreak;
    public boolean expanded = false;
    public boolean selected = false;

    public CategoryInfo() {
        super();
    }

    /**
     * Reads the fields after the superclass's own, in exactly the order writeToParcel writes them.
     * Adding, removing or moving a field on one side only shifts every later value.
     */
    protected CategoryInfo(Parcel in) {
        super(in);
        // The model comes back with the CategoryAsset class loader, matching the
        // getAssetAsCategory value that writeToParcel writes out.
        Syncable model = in.readParcelable(CategoryAsset.class.getClassLoader());
        setModel(model);

        // A raw list takes the typed read and is then copied into subcategoryInfos, so the
        // Listable-typed field can hold the CategoryInfo elements.
        ArrayList tempList = new ArrayList<>();
        in.readTypedList(tempList, CategoryInfo.CREATOR);
        subcategoryInfos.addAll(tempList);

        hasSubCategories = in.readByte() != 0;
        unansweredTotal = in.readInt();
        unansweredPurchased = in.readInt();
        incorrect = in.readInt();
        incorrectPurchased = in.readInt();
        correct = in.readInt();
        correctPurchased = in.readInt();
        red = in.readInt();
        redPurchased = in.readInt();
        yellow = in.readInt();
        yellowPurchased = in.readInt();
        green = in.readInt();
        greenPurchased = in.readInt();
        saved = in.readInt();
        savedIncorrect = in.readInt();
        savedCorrect = in.readInt();
        savedPurchased = in.readInt();
        savedRed = in.readInt();
        savedYellow = in.readInt();
        savedGreen = in.readInt();
        time = in.readLong();
        quizTotal = in.readInt();
        quizFreeTotal = in.readInt();
        quizCompleted = in.readInt();
        longestStreak = in.readInt();
        expanded = in.readByte() != 0;
        selected = in.readByte() != 0;

        label = in.readString();
    }

    /**
     * Wraps the row in a CategoryAsset, then sets hasSubCategories only when a child_id column is
     * present. Any nonzero value, for example 7, gives true, while 0 or a missing column leaves it
     * false.
     */
    public CategoryInfo(Cursor cursor) {
        this(new CategoryAsset(cursor));
        int substatusChildIndex = cursor.getColumnIndex("child_id");
        if (substatusChildIndex != -1) {
            this.hasSubCategories = cursor.getInt(substatusChildIndex) != 0;
        }
    }

    public CategoryInfo(CategoryAsset categoryAsset) {
        super(categoryAsset);
    }

    /**
     * Copies only the model reference, the purchase order and the purchased flag. The label, child
     * list and every counter keep their defaults, so copying a category whose correct is 5 gives
     * correct = 0.
     */
    public CategoryInfo(CategoryInfo source) {
        super();
        setModel(source.getModel());
        setPurchaseOrder(source.getPurchaseOrder());
        setPurchased(source.isPurchased());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // When the model is not a CategoryAsset, an empty CategoryAsset is written in its place,
        // so the reader always receives a CategoryAsset.
        dest.writeParcelable(getAssetAsCategory(), flags);
        dest.writeTypedList(subcategoryInfos);
        dest.writeByte((byte) (hasSubCategories ? 1 : 0));
        dest.writeInt(unansweredTotal);
        dest.writeInt(unansweredPurchased);
        dest.writeInt(incorrect);
        dest.writeInt(incorrectPurchased);
        dest.writeInt(correct);
        dest.writeInt(correctPurchased);
        dest.writeInt(red);
        dest.writeInt(redPurchased);
        dest.writeInt(yellow);
        dest.writeInt(yellowPurchased);
        dest.writeInt(green);
        dest.writeInt(greenPurchased);
        dest.writeInt(saved);
        dest.writeInt(savedIncorrect);
        dest.writeInt(savedCorrect);
        dest.writeInt(savedPurchased);
        dest.writeInt(savedRed);
        dest.writeInt(savedYellow);
        dest.writeInt(savedGreen);
        dest.writeLong(time);
        dest.writeInt(quizTotal);
        dest.writeInt(quizFreeTotal);
        dest.writeInt(quizCompleted);
        dest.writeInt(longestStreak);
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        // The label is written last and must stay last to match the reading constructor.
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A default Gson instance serializes every non-transient field, the child list included.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public CategoryAsset getAssetAsCategory() {
        // Returns the model cast to CategoryAsset, or a fresh empty CategoryAsset when the model
        // is null or of another type. The fresh object is not stored, so changes made to it do not
        // reach this instance.
        return (getModel() instanceof CategoryAsset) ? (CategoryAsset) getModel() : new CategoryAsset();
    }

    @Override
    public boolean equals(Object o) {
        // The superclass comparison must pass first. Counters, label and flags play no part in
        // equality.
        boolean result = true & super.equals(o);
        if (!result)
            return false;

        if (!(o instanceof CategoryInfo)) {
            return false;
        } else {
            CategoryInfo ci = (CategoryInfo) o;
            if (ci.subcategoryInfos != null) {
                // List equality compares elements pairwise in order, so the same children in a
                // different order make the objects unequal.
                result = ci.subcategoryInfos.equals(this.subcategoryInfos);
            } else {
                result = (this.subcategoryInfos == null);
            }
        }
        return result;
    }
}
