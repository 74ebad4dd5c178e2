/*
 * Checks the menu reached from the start screen: it requests the write-storage permission, and
 * each of its 24 imgNN views shows the matching drawable and starts the matching ImageNN screen.
 * openMenu and id are shared with ImageScreensTest.
 */
package com.normera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuImagesTest {

    /** Opens the menu from the start screen, as a user does. */
    static Activity openMenu() throws Exception {
        Activity main = Screens.launch();
        Screens.waitSeconds(2);
        main.findViewById(R.id.butEnter).performClick();
        Screens.waitSeconds(2);
        // Starts the MenuImages intent that enter queued after its timer.
        return Screens.next(main);
    }

    static int id(Activity activity, String type, int number) {
        // Looks resources up by name, so number 7 gives img07 as an id or a drawable, depending on
        // type; the result is 0 if there is no such resource.
        return activity.getResources().getIdentifier(String.format("img%02d", number), type, "com.normera");
    }

    @Test
    public void menuAsksToWriteAndOpensThePictureOfEachImage() throws Exception {
        Activity menu = openMenu();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        for (int number = 1; number <= 24; number++) {
            View image = menu.findViewById(id(menu, "id", number));
            int colour = BitmapFactory.decodeResource(menu.getResources(), id(menu, "drawable", number)).getPixel(0, 0);
            // The view's background must be a BitmapDrawable of that same image.
            assertEquals(colour, ((BitmapDrawable) image.getBackground()).getBitmap().getPixel(0, 0));

            image.performClick();
            // %02d pads the number, so 7 expects com.normera.Image07.
            assertEquals(String.format("com.normera.Image%02d", number),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
