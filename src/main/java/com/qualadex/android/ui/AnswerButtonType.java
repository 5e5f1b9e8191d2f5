package com.qualadex.android.ui;

/**
 * The icon set of a multiple choice answer button: radio or checkbox, plain or lettered.
 */
public enum AnswerButtonType {
    TYPE_RADIO,
    TYPE_CHECKBOX,
    TYPE_ABCD_RADIO,
    TYPE_ABCD_CHECKBOX
}
