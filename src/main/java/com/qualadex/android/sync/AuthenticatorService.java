/*
 * Runs an Android service that hands the system's account manager the binder of an authenticator
 * for the content account. onCreate builds one Authenticator for the service instance, and onBind
 * returns that authenticator's binder, so every bind shares it. The authenticator manages no
 * credentials: addAccount and confirmCredentials return null, and each of the other operations
 * throws UnsupportedOperationException.
 */
package com.qualadex.android.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.qualadex.android.Debug;

/**
 * Hosts the authenticator of the content account ({@link SyncUtils#getContentAccount()}). The
 * account only carries content sync: it has no credentials, so every operation is unsupported.
 */
public class AuthenticatorService extends Service {

    /**
     * Set once in onCreate and reused by every bind; it stays null until onCreate has run.
     */
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        Debug.v();

        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Debug.v();

        // getIBinder comes from AbstractAccountAuthenticator, so each bind gets the binder of the
        // one authenticator built in onCreate.
        return mAuthenticator.getIBinder();
    }

    /**
     * Stub authenticator for the sync-only account.
     */
    public static class Authenticator extends AbstractAccountAuthenticator {

        public Authenticator(Context context) {
            // The context only goes to the AbstractAccountAuthenticator constructor.
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // This account has no properties to edit, so the call throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            // Returns null instead of throwing, so an add-account request for this type gets no
            // result bundle here rather than an exception.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
            // Returns null for the same reason as addAccount: there are no credentials to confirm.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) throws NetworkErrorException {
            // No auth tokens exist for this account, so requests for a token or its label throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}
