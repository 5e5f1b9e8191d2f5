package com.qualadex.android.provider;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

/**
 * Helper class that handles all uri matching functionality for
 * {@link DatabaseProvider}.
 */
public class DatabaseProviderUriMatcher {

    /**
     * The enums map used to lookup enums by
     * their index code for quick access.
     */
    private SparseArray<DatabaseUriEnum> mEnumsMap;

    /**
     * Matcher used to store a map of URIs for this provider.
     */
    private UriMatcher mUriMatcher;

    /**
     * Constructs the uri matcher and builds URI maps.
     */
    public DatabaseProviderUriMatcher() {
        mEnumsMap = new SparseArray<>();
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // This also fills mEnumsMap, so both lookups are ready once the constructor returns.
        buildUriMatcher();
    }

    /**
     * Helper method used to initialize uri matcher items.
     */
    private void buildUriMatcher() {
        DatabaseUriEnum[] uriEnums =
                DatabaseUriEnum.values();

        for (int i = 0; i < uriEnums.length; i++) {
            // Paths are added in enum declaration order. UriMatcher keeps the first child that
            // matches each segment, so this authority and that order decide every match.
            mUriMatcher.addURI("com.qualadex.gmat.provider.DatabaseProvider",
                    uriEnums[i].path, uriEnums[i].code);
        }

        buildEnumsMap();
    }

    /**
     * Helper method used to build the map of database uri enums where the key is
     * the 'code' value for the enumeration so it can be easily looked up later.
     */
    private void buildEnumsMap() {
        DatabaseUriEnum[] uriEnums =
                DatabaseUriEnum.values();

        for (int i = 0; i < uriEnums.length; i++) {
            // Codes must be unique. A repeated code would replace the earlier enum here, while
            // UriMatcher would still return that code.
            mEnumsMap.put(uriEnums[i].code, uriEnums[i]);
        }
    }

    /**
     * Convert uri parameter into its associated URI enumeration.
     *
     * @return URI enumeration that corresponds to the specified URI.
     */
    public DatabaseUriEnum matchUri(Uri uri) {

        // An unmatched URI gives UriMatcher.NO_MATCH (-1), which no enum uses, so matchCode
        // throws.
        int enumCode = mUriMatcher.match(uri);

        DatabaseUriEnum uriEnum = null;
        try {
            uriEnum = matchCode(enumCode);
        } catch (UnsupportedOperationException e) {
            // Rethrown so the message names the URI rather than just the code.
            throw new UnsupportedOperationException("Unknown uri " + uri);
        }
        return uriEnum;
    }

    /**
     * Looks up a uri enum for the given 'code' value.
     */
    public DatabaseUriEnum matchCode(int code) {
        DatabaseUriEnum uriEnum = mEnumsMap.get(code);
        if (uriEnum == null) {
            throw new UnsupportedOperationException("Unknown uri with code " + code);
        }
        return uriEnum;
    }

}
