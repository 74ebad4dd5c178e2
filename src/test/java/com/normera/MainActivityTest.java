/*
 * Robolectric tests of the launcher screen's two timed steps. The enter button shows after two
 * seconds of loading, and after a click on it, a second two-second loading view comes before
 * MenuImages is started.
 */
package com.normera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLoadingThenTheEnterButton() throws Exception {
        Activity main = Screens.launch();
        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutLoading).getVisibility());
        // INVISIBLE at first, not GONE, until the timer fires.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layoutContent).getVisibility());

        Screens.waitSeconds(2);
        assertEquals(View.GONE, main.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutContent).getVisibility());
        // isShown also requires every ancestor to be visible.
        assertTrue(main.findViewById(R.id.butEnter).isShown());
    }

    @Test
    public void enterShowsLoadingThenOpensTheMenu() throws Exception {
        Activity main = Screens.launch();
        Screens.waitSeconds(2);

        main.findViewById(R.id.butEnter).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutLoading).getVisibility());
        // peek does not consume, and null here shows the menu start waits on the second timer.
        assertNull(shadowOf(main).peekNextStartedActivity());

        Screens.waitSeconds(2);
        // get consumes the queued intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuImages.class.getName(), started.getComponent().getClassName());
    }
}
