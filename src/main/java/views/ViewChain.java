/*
 * Lets callers chain lookups: each call's result is the previous of the next call, so every
 * fetched view except the last gets the activity as its click listener.
 */
package views;

import android.app.Activity;
import android.view.View;

/**
 * Steps through an activity's views one lookup at a time, handing each step's click on to the
 * activity.
 */
public final class ViewChain {

    /**
     * Gives the previous view's click to the activity, which must be its OnClickListener, and
     * returns the activity's view with the given id.
     */
    public static View findNext(View previous, Activity activity, int id) {
        // The cast throws ClassCastException unless the activity implements View.OnClickListener.
        previous.setOnClickListener((View.OnClickListener) activity);
        // Null when the id isn't in the current layout; passing that null on as previous makes the
        // next call throw.
        return activity.findViewById(id);
    }
}
