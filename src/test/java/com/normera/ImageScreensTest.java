/*
 * Robolectric tests that walk all 24 picture screens from one menu and check what each shows,
 * starts, stores and shares. A fake provider registered under MediaStore.AUTHORITY receives the
 * save button's insert and backs each row with a cache file, so the saved JPEG can be read back
 * and checked for closure. openPicture uses MenuImagesTest and Screens to start each screen and
 * idle past its two-second timer. Setting the provider's refuses flag makes every insert return
 * null, which drives the not-saved toast.
 */
package com.normera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The 24 picture screens, each opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {

    /**
     * Java escapes aside, the regex is \d{8}_\d{6}, which matches the activity's yyyyMMdd_HHmmss
     * stamp.
     */
    private static final String STAMP = "\\d{8}_\\d{6}";

    /** Plays the device's media store: keeps what is inserted, in files of its own. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Kept in insert order, so index number-1 is the row that the numbered screen saved, given
         * one save per screen.
         */
        final List<ContentValues> inserted = new ArrayList<>();
        /**
         * When set, insert records nothing and returns null.
         */
        boolean refuses;

        File file(Uri uri) {
            // One cache file per row id: .../images/media/5 has last segment 5, which maps to file
            // media5.
            return new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuses) return null;
            inserted.add(values);
            // Ids start at 1, so the first screen's save gets .../media/1.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // openOutputStream asks for "w", which parseMode turns into write, create and
            // truncate, so the file need not exist beforehand.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * JUnit makes a new test instance per method, so each test registers a fresh provider with an
     * empty list that the app's resolver calls reach.
     */
    private final MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

    private static boolean isJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // JPEG data starts with the bytes FF D8; masking with 0xff compares the signed bytes as
        // unsigned values.
        return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    /** Whether this process still holds a descriptor open on the file. */
    private static boolean heldOpen(File file) throws Exception {
        // Entries under /proc/self/fd are links to the open files, so both sides are made
        // canonical before comparing. This relies on Linux; elsewhere listFiles gives null and the
        // loop throws.
        File real = file.getCanonicalFile();
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            if (descriptor.getCanonicalFile().equals(real)) return true;
        }
        return false;
    }

    /** Opens the picture screen of the given number from the menu and waits out its loading. */
    private static Activity openPicture(Activity menu, int number) throws Exception {
        // Clicking the imgNN view queues the ImageNN intent, which Screens.next consumes and
        // starts.
        menu.findViewById(MenuImagesTest.id(menu, "id", number)).performClick();
        Activity screen = Screens.next(menu);
        // Checked before idling, while the screen's timer has not yet fired.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layoutContent).getVisibility());
        // Two seconds of main-looper time fire the CountDownTimer's onFinish.
        Screens.waitSeconds(2);
        return screen;
    }

    @Test
    public void eachScreenShowsMenusSavesAndSharesItsPicture() throws Exception {
        Activity menu = MenuImagesTest.openMenu();
        for (int number = 1; number <= 24; number++) {
            Activity screen = openPicture(menu, number);
            String name = screen.getClass().getSimpleName();
            assertEquals(View.GONE, screen.findViewById(R.id.layoutLoading).getVisibility());

            // The cast chain relies on setImageBitmap storing a BitmapDrawable.
            Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.getDay)).getDrawable()).getBitmap();
            // Both canvas corners are compared with the drawable's own top-left pixel, so the
            // source must fill the 600 canvas with that colour at both corners.
            int colour = BitmapFactory.decodeResource(screen.getResources(), MenuImagesTest.id(screen, "drawable", number)).getPixel(0, 0);
            assertEquals(name, 600, shown.getWidth());
            assertEquals(name, 600, shown.getHeight());
            assertEquals(name, colour, shown.getPixel(0, 0));
            assertEquals(name, colour, shown.getPixel(599, 599));

            screen.findViewById(R.id.icMenu).performClick();
            // getNextStartedActivity consumes this intent, so the chooser check below sees the
            // next one started.
            assertEquals(name, MenuImages.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            screen.findViewById(R.id.saveImage).performClick();
            // Works because each screen saves exactly once, in order 1 to 24.
            ContentValues saved = media.inserted.get(number - 1);
            assertTrue(name, saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("Picture_" + STAMP + "\\.jpg"));
            assertEquals(name, "image/jpeg", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            // Holds only when Robolectric runs at SDK 29 or above, since the app adds
            // RELATIVE_PATH only there.
            assertEquals(name, "Pictures", saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            File savedFile = media.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, number));
            assertTrue(name, isJpeg(savedFile));
            // Fails if the app's output stream was left open after compress.
            assertFalse(name, heldOpen(savedFile));
            assertEquals(name, "Image saved", ShadowToast.getTextOfLatestToast());

            screen.findViewById(R.id.sendImage).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(name, Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(name, "Pictures", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            // The typed getParcelableExtra overloads exist from API 33, so this test needs that
            // SDK level.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(name, Intent.ACTION_SEND, send.getAction());
            assertEquals(name, "image/*", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            assertTrue(name, stream.toString().matches("content://com\\.normera\\.fileprovider/images/" + STAMP + "\\.jpg"));
            // The clip item must carry the same URI, because that is what the grant flags apply
            // to.
            assertEquals(name, stream, send.getClipData().getItemAt(0).getUri());
            // Masked because the intent may carry other flags besides the two grants.
            assertEquals(name, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                    send.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            // The URI's last segment is the file name that the app wrote under files/images.
            File sharedFile = new File(screen.getFilesDir(), "images/" + stream.getLastPathSegment());
            assertTrue(name, isJpeg(sharedFile));
            assertFalse(name, heldOpen(sharedFile));
        }
    }

    @Test
    public void eachScreenSaysNotSavedWhenTheMediaStoreRefuses() throws Exception {
        // Set before any screen opens, so every save in the loop hits a refused insert.
        media.refuses = true;
        Activity menu = MenuImagesTest.openMenu();
        for (int number = 1; number <= 24; number++) {
            Activity screen = openPicture(menu, number);
            screen.findViewById(R.id.saveImage).performClick();
            assertEquals(screen.getClass().getSimpleName(), "Image not saved", ShadowToast.getTextOfLatestToast());
        }
    }
}
