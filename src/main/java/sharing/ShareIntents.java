/*
 * ImageActivity's share path passes the same URI in all three URI roles; callers may split type
 * lookup, data and output.
 */
package sharing;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Fills in the URI parts of a share intent.
 */
public final class ShareIntents {

    /**
     * Puts outputUri as MediaStore.EXTRA_OUTPUT and sets the intent's data to dataUri, typed by
     * what the resolver reports for typeUri.
     */
    public static void attachUri(Uri typeUri, ContentResolver resolver, Uri dataUri, Intent intent, Uri outputUri) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // getType may return null, which leaves the intent with data but no type; setDataAndType
        // replaces both.
        intent.setDataAndType(dataUri, resolver.getType(typeUri));
    }
}
