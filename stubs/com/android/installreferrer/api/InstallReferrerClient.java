/*
 * Stand-in for the Play install-referrer client library, written from what MainActivity calls;
 * the published library keeps these members private or names them otherwise.
 */
package com.android.installreferrer.api;

import android.os.RemoteException;

/**
 * A client of the Play Store's install-referrer service.
 */
public abstract class InstallReferrerClient {

    /**
     * Asks the connected service for this app's install referrer.
     */
    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    /**
     * Ends the connection to the service; the client can't be used again.
     */
    public abstract void endConnection();
}
