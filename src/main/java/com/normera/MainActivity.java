/*
 * Shows a loading panel for about two seconds, then reveals a content panel whose enter button
 * opens MenuImages after another two-second delay. Meanwhile onCreate sets up an
 * InstallReferrerClientImpl directly. It checks the client's state fields, resolves and
 * version-checks the referrer service in com.android.vending, and binds to it. Every outcome is
 * reported through one listener, and only its code 0 path reads the referrer bundle. The client is
 * kept in a field so the listener can query it and onDestroy can end the connection.
 */
package com.normera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClientImpl;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.installreferrer.commons.InstallReferrerCommons;

import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the client created in onCreate. The listener reads it back through this field, so it
     * is assigned before any setup path can call the listener with code 0.
     */
    public InstallReferrerClient iReferrerClient;
    public LinearLayout iLayoutLoading;
    public LinearLayout iLayoutContent;
    /**
     * Written back into the client's clientState on each failure path of the setup below. The
     * value 0 matches none of the states (2, 1, 3) that the setup checks first.
     */
    public final static int DEFAULT_STATE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LinearLayout layoutMain = findViewById(R.id.linearLayout);

        iLayoutLoading = findViewById(R.id.layoutLoading);

        iLayoutContent = findViewById(R.id.layoutContent);
        // INVISIBLE rather than GONE keeps the panel's space in the layout until the timer below
        // shows it.
        iLayoutContent.setVisibility(View.INVISIBLE);

        // With a 2000 ms total and a 2000 ms interval, onFinish runs once after about two seconds.
        // onTick is left empty, so ticks have no effect.
        new CountDownTimer(2000, 2000) {
            public final void onTick(long millisUntilFinished) {
            }
            public final void onFinish() {
                // Displaying Menu Buttons
                iLayoutLoading.setVisibility(View.GONE);
                iLayoutContent.setVisibility(View.VISIBLE);
                // Setting onClickListener
                ImageButton enter = findViewById(R.id.butEnter);
                // The listener is attached only when the loading panel goes away, so the enter
                // button does nothing during the first two seconds.
                enter.setOnClickListener(MainActivity.this);
            }
        }.start();

        // Built from the implementation class so the code below can read and write its
        // clientState, service, serviceConnection and mApplicationContext fields itself.
        InstallReferrerClientImpl iReferrerClient = new InstallReferrerClientImpl(this);
        this.iReferrerClient = iReferrerClient;
        InstallReferrerStateListener listener = new InstallReferrerStateListener() {
            @Override
            public final void onInstallReferrerSetupFinished(int responseCode) {
                // Only code 0 reads the referrer. Codes 1 to 4, which the failure paths below pass
                // in, are ignored here, and so is a disconnect.
                if (responseCode == 0) {
                    try {
                        // getInstallReferrer is a remote call, hence the RemoteException catch; a
                        // failure is only printed.
                        ReferrerDetails referrerDetails = MainActivity.this.iReferrerClient.getInstallReferrer();
                        // The values are read straight from the details' bundle by key rather than
                        // through getters.
                        Bundle details = referrerDetails.mOriginalBundle;
                        String responseInstall = details.getString("install_referrer");
                        details.getLong("referrer_click_timestamp_seconds");
                        details.getLong("install_begin_timestamp_seconds");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public final void onInstallReferrerServiceDisconnected() {
            }
        };

        // Connecting to the install referrer service of the Play Store
        int state = iReferrerClient.clientState;
        // Treated as already connected only when state is 2 and both the service and connection
        // objects exist. In that case the listener gets 0 at once and nothing is bound again.
        if (state == 2 && iReferrerClient.service != null && iReferrerClient.serviceConnection != null) {
            InstallReferrerCommons.logVerbose("Service connection is valid. No need to re-initialize.");
            listener.onInstallReferrerSetupFinished(0);
        } else {
            String message;
            // State 1 and state 3 both end in a warning and code 3, with different messages. Any
            // other state starts a fresh setup.
            if (state == 1) {
                message = "Client is already in the process of connecting to the service.";
            } else {
                if (state != 3) {
                    InstallReferrerCommons.logVerbose("Starting install referrer service setup.");
                    // The intent names both the action and an explicit component in
                    // com.android.vending, so the query and bind below can match only that
                    // service.
                    Intent serviceIntent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
                    serviceIntent.setComponent(new ComponentName("com.android.vending",
                            "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
                    Context context = iReferrerClient.mApplicationContext;
                    List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
                    ServiceInfo serviceInfo;
                    // Only the first resolved service is inspected. A null or empty list, or a
                    // null serviceInfo, goes to the unavailable branch and code 2.
                    if (services != null && !services.isEmpty() && (serviceInfo = services.get(0).serviceInfo) != null) {
                        String packageName = serviceInfo.packageName;
                        String name = serviceInfo.name;
                        // A resolved service from another package, or one with no name, skips the
                        // version check and falls through to the missing-or-incompatible warning.
                        if ("com.android.vending".equals(packageName) && name != null) {
                            PackageManager packageManager = context.getPackageManager();
                            boolean compatible;
                            try {
                                // 80837300 is the version code matching
                                // the 8.3.73 minimum in the log message below. A missing package
                                // counts as incompatible.
                                compatible = packageManager.getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).versionCode >= 80837300;
                            } catch (PackageManager.NameNotFoundException e) {
                                compatible = false;
                            }
                            if (compatible) {
                                // The connection is stored on the client before binding, which is
                                // what the already-connected check above looks for.
                                Intent bindIntent = new Intent(serviceIntent);
                                InstallReferrerClientImpl.InstallReferrerServiceConnection connection =
                                        iReferrerClient.new InstallReferrerServiceConnection(listener);
                                iReferrerClient.serviceConnection = connection;
                                boolean bound;
                                try {
                                    // A true result only means binding
                                    // started; success reaches the listener later through the
                                    // connection.
                                    bound = context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
                                } catch (SecurityException e) {
                                    // SecurityException path: the state is reset and the listener
                                    // gets code 4.
                                    InstallReferrerCommons.logWarn("No permission to connect to service.");
                                    iReferrerClient.clientState = DEFAULT_STATE;
                                    listener.onInstallReferrerSetupFinished(4);
                                    return;
                                }
                                if (bound) {
                                    InstallReferrerCommons.logVerbose("Service was bonded successfully.");
                                    return;
                                }
                                // bindService returned false: the state is reset and the listener
                                // gets code 1.
                                InstallReferrerCommons.logWarn("Connection to service is blocked.");
                                iReferrerClient.clientState = DEFAULT_STATE;
                                listener.onInstallReferrerSetupFinished(1);
                                return;
                            }
                        }
                        InstallReferrerCommons.logWarn("Play Store missing or incompatible. Version 8.3.73 or later required.");
                        iReferrerClient.clientState = DEFAULT_STATE;
                    } else {
                        iReferrerClient.clientState = DEFAULT_STATE;
                        InstallReferrerCommons.logVerbose("Install Referrer service unavailable on device.");
                    }
                    // Both the missing-or-incompatible path and the unavailable path end here with
                    // code 2.
                    listener.onInstallReferrerSetupFinished(2);
                    return;
                }
                message = "Client was already closed and can't be reused. Please create another instance.";
            }
            InstallReferrerCommons.logWarn(message);
            // Reached for state 1 or 3 without touching clientState, so the client keeps that
            // state.
            listener.onInstallReferrerSetupFinished(3);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the referrer service binding started in onCreate.
        iReferrerClient.endConnection();
        super.onDestroy();
    }

    /**
     * Shows the loading panel again and opens MenuImages about two seconds later. Each click
     * starts its own timer, so two clicks within that time start MenuImages twice.
     */
    @Override
    public void onClick(View v) {
        // Displaying Loading Layout
        iLayoutLoading.setVisibility(View.VISIBLE);
        new CountDownTimer(2000, 2000) {
            public final void onTick(long millisUntilFinished) {
            }
            public final void onFinish() {
                Intent i = new Intent(MainActivity.this, MenuImages.class);
                startActivity(i);
            }
        }.start();
    }

}
