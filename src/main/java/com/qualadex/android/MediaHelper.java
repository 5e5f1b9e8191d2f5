/*
 * Classifies MIME content-type strings by their top-level type and opens media in other apps.
 * getMediaTypeFromContentType parses a content type with OkHttp's MediaType and returns its type
 * part, and the two predicate methods compare that part against fixed values.
 * startIntentForUriAndMimeType launches an ACTION_VIEW intent, or shows a dialog offering a
 * support email when no app can handle it. getCategoriesSupportedAttachmentsQuerySelection builds
 * its SQL selection from the same array the predicate reads, so changing that array changes both
 * together.
 */
package com.qualadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.MediaType;

public class MediaHelper {

    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_VIDEO = "video";

    /**
     * Top-level types accepted both by isCategoriesSupportedMediaType and by the LIKE clauses of
     * the query selection; image is not among them.
     */
    private static final String[] sCategorySupportedMediaTypes = {MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO};

    @Nullable
    public static String getMediaTypeFromContentType(@Nullable String type) {
        Debug.v(type);
        String result = null;
        if (type != null) {
            MediaType mediaType = MediaType.parse(type);
            if (mediaType != null) {
                result = mediaType.type();
            }
        }
        return result;
    }

    /**
     * A null or unparseable type yields a null media type, which equals no entry, so the result is
     * false.
     */
    public static boolean isCategoriesSupportedMediaType(@Nullable String type) {
        String mediaType = getMediaTypeFromContentType(type);
        boolean result = false;

        for (String supportedMediaType : sCategorySupportedMediaTypes) {
            if (supportedMediaType.equals(mediaType)) {
                result = true;
                break;
            }
        }
        Debug.v("isCategoriesSupportedMediaType: (type: %s, isCategoriesSupportedMediaType: %b)", type, result);
        return result;
    }

    public static boolean isMediaTypeImage(@Nullable String type) {
        // Calling equals on the constant lets a null media type give false without a separate null
        // check.
        boolean result = MEDIA_TYPE_IMAGE.equals(getMediaTypeFromContentType(type));
        Debug.v("isMediaTypeImage: (type: %s, isImage: %b)", type, result);
        return result;
    }

    public static void startIntentForUriAndMimeType(@NonNull Context context,
                                                    @NonNull Uri uri,
                                                    @NonNull String mimeType) {
        Debug.v("Creating a %s intent for %s", mimeType, uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);

        // resolveActivity returns null when no installed app handles this URI and type, so the
        // fallback dialog replaces the ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
        else {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setMessage(R.string.unable_to_open_file)
                    .setPositiveButton(R.string.contact_us, (dialog, id) -> {
                        // The context passed in must be an Activity for this cast to succeed when
                        // the positive button is tapped.
                        new Utils.SupportEmailIntentBuilder(((Activity) context))
                                .setBody(context.getString(R.string.file_error_x_x, uri, mimeType))
                                .startIntent();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, id) -> {
                        dialog.dismiss();
                    });
            alert.show();
        }
    }

    /**
     * With the array {audio, video} this returns (content_content_type LIKE 'audio%' OR
     * content_content_type LIKE 'video%'), matching any stored content type that begins with
     * either word.
     */
    public static String getCategoriesSupportedAttachmentsQuerySelection() {
        StringBuilder query = new StringBuilder("(");
        for (int i = 0; i < sCategorySupportedMediaTypes.length; ++i) {
            String type = sCategorySupportedMediaTypes[i];

            // Build one LIKE clause per supported media type, joined with OR.
            query.append(i == 0 ? "" : " OR ")
                    .append("content_content_type")
                    .append(" LIKE '")
                    .append(type)
                    .append("%'");
        }
        query.append(")");
        return query.toString();
    }
}
