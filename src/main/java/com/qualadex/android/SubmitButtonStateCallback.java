package com.qualadex.android;

/**
 * Implemented by screens with a submit button whose state follows the user's input.
 */
public interface SubmitButtonStateCallback {
    /**
     * Called after any change to the input; enables the submit button once the input is complete.
     */
    void updateSubmitButtonState();

    /**
     * Submits the input.
     */
    void submitAnswers();
}
