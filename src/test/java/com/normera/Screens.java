/*
 * Starts activities from the intents the app itself produces, so tests follow the app's own
 * navigation. It also advances the main looper so the app's CountDownTimers fire.
 */
package com.normera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app's screens the way Android does and runs its timers. */
final class Screens {

    /** Starts the activity of the manifest's launcher entry. */
    static Activity launch() throws Exception {
        // getLaunchIntentForPackage returns null without a launcher entry, and start then throws.
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.normera"));
    }

    /** Starts the activity that an intent names and brings it to the front. */
    static Activity start(Intent intent) throws Exception {
        // Needs an explicit component; an implicit intent gives a null component and throws here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create and resume and makes it
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given one asked for last. */
    static Activity next(Activity from) throws Exception {
        // Consumes the intent, so the same intent can't be started twice.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static void waitSeconds(int seconds) {
        // Advances the paused main looper's clock and runs everything that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
