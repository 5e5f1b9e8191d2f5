/*
 * Stand-in for Google Smart Lock's entry point (com.google.android.gms.auth.api.Auth), which is not
 * served here. See CredentialsApi: no credential is ever stored or handed out.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api CREDENTIALS_API = new Api();

    public static final CredentialsApi CredentialsApi = new CredentialsApi();

    private Auth() {
    }
}
