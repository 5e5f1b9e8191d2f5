/*
 * Stand-in for Smart Lock's request answer
 * (com.google.android.gms.auth.api.credentials.CredentialRequestResult), which is not served here.
 */
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;

public interface CredentialRequestResult extends Result {
    Credential getCredential();
}
