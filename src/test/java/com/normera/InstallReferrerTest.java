/*
 * Robolectric tests of the install-referrer client that MainActivity creates, reading the stub
 * InstallReferrerClientImpl's public fields directly. installPlayStore registers a fake Play Store
 * package with the referrer service and routes binds of that component to a Binder. The Binder
 * checks the interface token, records the package name asked about and answers with a referrer
 * Bundle. The tests expect version code 80837300 to be bound and 80837299 not to be.
 */
package com.normera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.android.installreferrer.api.InstallReferrerClientImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** MainActivity's connection to the Play Store's install-referrer service, as it starts. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    private static final String PLAY_STORE = "com.android.vending";
    private static final ComponentName SERVICE = new ComponentName(PLAY_STORE,
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private final Application application = RuntimeEnvironment.getApplication();
    /** The package names that the referrer service was asked about. */
    private final List<String> asked = new ArrayList<>();

    /** Plays the Play Store of the given version, with its referrer service and a Binder for it. */
    private void installPlayStore(int versionCode) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = PLAY_STORE;
        service.name = SERVICE.getClassName();
        PackageInfo store = new PackageInfo();
        store.packageName = PLAY_STORE;
        store.versionCode = versionCode;
        store.services = new ServiceInfo[] {service};
        shadowOf(application.getPackageManager()).installPackage(store);
        // Robolectric hands this Binder to the ServiceConnection of any bindService call for
        // SERVICE.
        shadowOf(application).setComponentNameAndServiceForBindService(SERVICE, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws SecurityException if the client wrote a different token, which fails the
                // transaction.
                data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                // Read in the order the client writes: token, then the request Bundle.
                asked.add(data.readBundle(getClass().getClassLoader()).getString("package_name"));
                Bundle details = new Bundle();
                details.putString("install_referrer", "utm_source=test");
                // writeNoException comes before the Bundle, matching the client's readException
                // followed by readBundle.
                reply.writeNoException();
                reply.writeBundle(details);
                return true;
            }
        });
    }

    private InstallReferrerClientImpl startClient() throws Exception {
        // Screens.launch runs the launcher activity through setup, so the client must exist by the
        // end of onResume.
        return (InstallReferrerClientImpl) ((MainActivity) Screens.launch()).iReferrerClient;
    }

    @Test
    public void withoutPlayStoreSetupEndsUnconnected() throws Exception {
        InstallReferrerClientImpl client = startClient();
        // 0 is the stub's not-connected state; no ServiceConnection was ever made.
        assertEquals(0, client.clientState);
        assertNull(client.serviceConnection);
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void compatiblePlayStoreConnectsAndIsAskedForTheReferrer() throws Exception {
        installPlayStore(80837300);
        InstallReferrerClientImpl client = startClient();
        // 2 is the stub's connected state, set when onServiceConnected received the fake Binder.
        assertEquals(2, client.clientState);
        assertEquals(client.serviceConnection, shadowOf(application).getBoundServiceConnections().get(0));
        // Exactly one question was asked, naming the app's own package.
        assertEquals(List.of("com.normera"), asked);
    }

    @Test
    public void destroyingTheStartScreenUnbindsTheService() throws Exception {
        installPlayStore(80837300);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ServiceConnection connection = ((InstallReferrerClientImpl) main.get().iReferrerClient).serviceConnection;
        // Destroying the activity must unbind the very connection the client kept.
        main.destroy();
        assertEquals(List.of(connection), shadowOf(application).getUnboundServiceConnections());
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void olderPlayStoreIsNotBound() throws Exception {
        // One below the version that binds in the tests above.
        installPlayStore(80837299);
        InstallReferrerClientImpl client = startClient();
        assertEquals(0, client.clientState);
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
        assertTrue(asked.isEmpty());
    }
}
