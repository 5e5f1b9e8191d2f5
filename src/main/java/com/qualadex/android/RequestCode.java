package com.qualadex.android;

/**
 * Request codes for activity, permission and service callbacks. Each value must stay unique so
 * results can be told apart.
 */
public class RequestCode {

    /* Activities */
    public static final int REQUEST_USER_ACCOUNT = 71;

    /* Services */
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 72;

    /* Runtime Permissions */
    public static final int RUNTIME_PERMISSIONS = 73;

    /* Carnival Push Permission */
    public static final int REQUEST_CARNIVAL_PUSH_NOTIFICATION = 74;

    /* Custom Quiz Builder */
    public static final int REQUEST_CUSTOM_QUIZ_BUILDER = 75;

    /* Google Smart Lock */
    public static final int REQUEST_GOOGLE_SMART_LOCK_SAVE_PASSWORD = 76;
    public static final int REQUEST_GOOGLE_SMART_LOCK_CHOOSE_ACCOUNT = 77;

    /* Voice Recognizer */
    public static final int REQUEST_VOICE_RECOGNIZER = 78;

}
