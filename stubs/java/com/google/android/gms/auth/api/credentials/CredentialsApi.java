/*
 * Stand-in for Google Smart Lock's credentials API
 * (com.google.android.gms.auth.api.credentials.CredentialsApi), which is not served here. It signs
 * nobody in: a request answers that no credential is stored (SIGN_IN_REQUIRED, no credential, no
 * resolution), and a save keeps nothing (the same status).
 */
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class CredentialsApi {

    public PendingResult<Status> disableAutoSignIn(GoogleApiClient client) {
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
        final Status status = new Status(CommonStatusCodes.SIGN_IN_REQUIRED);
        return new PendingResult<>(new CredentialRequestResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Credential getCredential() {
                return null;
            }
        });
    }

    public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
        return new PendingResult<>(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }
}
