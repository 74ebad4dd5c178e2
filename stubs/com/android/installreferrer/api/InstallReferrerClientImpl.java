/*
 * Stand-in for the Play install-referrer client library, written from what MainActivity calls;
 * the published library keeps these members private or names them otherwise.
 */
package com.android.installreferrer.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.installreferrer.commons.InstallReferrerCommons;

/**
 * Holds the connection to the install-referrer service; the caller drives the binding.
 */
public class InstallReferrerClientImpl extends InstallReferrerClient {

    /** The binder interface the install-referrer service answers on. */
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    public final Context mApplicationContext;
    /** 0 not connected, 1 connecting, 2 connected, 3 closed. */
    public int clientState = 0;
    public IBinder service;
    public ServiceConnection serviceConnection;

    public InstallReferrerClientImpl(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * One transaction on the bound service: the request names this app's package, and the service
     * answers with the referrer details as a Bundle.
     */
    @Override
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        // There is no readiness check here: with no binder this throws NullPointerException, where
        // the published client throws IllegalStateException when not connected.
        Bundle request = new Bundle();
        request.putString("package_name", mApplicationContext.getPackageName());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeBundle(request);
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return new ReferrerDetails(reply.readBundle(getClass().getClassLoader()));
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Unbinds from the service if a binding was started, and closes the client.
     */
    @Override
    public void endConnection() {
        clientState = 3;
        if (serviceConnection != null) {
            mApplicationContext.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
    }

    /**
     * Keeps the bound service's binder and reports to the listener.
     */
    public final class InstallReferrerServiceConnection implements ServiceConnection {

        private final InstallReferrerStateListener listener;

        public InstallReferrerServiceConnection(InstallReferrerStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            InstallReferrerCommons.logVerbose("Install Referrer service connected.");
            service = binder;
            clientState = 2;
            listener.onInstallReferrerSetupFinished(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            InstallReferrerCommons.logWarn("Install Referrer service disconnected.");
            service = null;
            clientState = 0;
            listener.onInstallReferrerServiceDisconnected();
        }
    }
}
