/*
 * Stand-in for the Play install-referrer client library, written from what MainActivity calls;
 * the published library keeps these members private or names them otherwise.
 */
package com.android.installreferrer.api;

/**
 * Told how connecting to the install-referrer service ended, and when the service goes away.
 */
public interface InstallReferrerStateListener {

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
