package com.qualadex.android.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * A numeric or fractional answer, parsed from AnswerAsset text (the correct answer) or from
 * FlashcardState raw_answer_data (the user's answer).
 */
public class AnswerNumericEntry {

    @Expose
    private String numeric;

    @Expose
    private String unit;

    @Expose
    private String numerator;

    @Expose
    private String denominator;

    public AnswerNumericEntry() {
    }

    public String getNumeric() {
        return this.numeric;
    }

    public void setNumeric(String numeric) {
        this.numeric = numeric;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getNumerator() {
        return this.numerator;
    }

    public void setNumerator(String numerator) {
        this.numerator = numerator;
    }

    public String getDenominator() {
        return this.denominator;
    }

    public void setDenominator(String denominator) {
        this.denominator = denominator;
    }

    /**
     * True when numeric holds a number.
     */
    public boolean hasValidNumericEntryData() {
        return isNumber(this.numeric);
    }

    /**
     * True when numerator and denominator both hold numbers and the denominator is not zero.
     */
    public boolean hasValidFractionalEntryData() {
        return isNumber(this.numerator) && isNumber(this.denominator) && Double.parseDouble(this.denominator) != 0;
    }

    private static boolean isNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Yields JSON such as {"numeric":"2.5"}, the shape getRawAnswerDataAsNumericEntry parses back.
        return new Gson().toJson(this);
    }
}
