/*
 * Stand-in for the Play install-referrer client library, written from what MainActivity calls;
 * the published library keeps these members private or names them otherwise.
 */
package com.android.installreferrer.api;

import android.os.Bundle;

/**
 * The install-referrer service's answer, as the Bundle it sent.
 */
public class ReferrerDetails {

    /**
     * No getters here, unlike the published class, which reads this Bundle through getters such as
     * getInstallReferrer.
     */
    public final Bundle mOriginalBundle;

    public ReferrerDetails(Bundle bundle) {
        mOriginalBundle = bundle;
    }
}
