/*
 * Sets up 24 image views and routes clicks on them to matching activities. onCreate asks for
 * WRITE_EXTERNAL_STORAGE, then walks from img01 to img24, giving each view the drawable with the
 * same number as its background. Each step after the first gets its view from ViewChain.findNext,
 * passing the view reached so far, so currentImage ends on img24. img24 is the one view given this
 * activity as click listener. onClick maps a clicked view's id to one of Image01 to Image24 and
 * starts it; any other id does nothing.
 */
package com.normera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import views.ViewChain;

public final class MenuImages extends Activity implements View.OnClickListener {
        /**
         * Request code passed to requestPermissions so a permission result can be matched to this
         * request.
         */
        private int PERMISSION_REQUEST_CODE = 1;
        /**
         * Cursor for the chain in onCreate; once onCreate finishes, it refers to the img24 view.
         */
        public ImageView currentImage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_images);

        LinearLayout layoutMain = findViewById(R.id.linearLayout);

        LinearLayout layoutContent = findViewById(R.id.layoutContent);

        // The request is shown asynchronously, so the images below are set without waiting for the
        // user's answer.
        String[] APP_PERMISSIONS = new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, APP_PERMISSIONS, PERMISSION_REQUEST_CODE);

        // Applying Images
        View foundView = findViewById(R.id.img01);
        // The casts assume each found view is an ImageView; any other view type throws
        // ClassCastException at that cast.
        currentImage = (ImageView) foundView;
        currentImage.setBackgroundResource(R.drawable.img01);

            // findNext receives the current view, this activity and the next id. Its result
            // replaces currentImage, so each step depends on the one before it and the order
            // matters.
            foundView = ViewChain.findNext(currentImage, this, R.id.img02);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img02);

            // Same pattern for img03: the drawable number always equals the id number, for example
            // R.id.img03 with R.drawable.img03.
            foundView = ViewChain.findNext(currentImage, this, R.id.img03);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img03);

            foundView = ViewChain.findNext(currentImage, this, R.id.img04);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img04);

            foundView = ViewChain.findNext(currentImage, this, R.id.img05);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img05);

            // Adding an image means adding a new id, a new drawable and a new step placed in
            // sequence, plus a matching branch in onClick.
            foundView = ViewChain.findNext(currentImage, this, R.id.img06);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img06);

            foundView = ViewChain.findNext(currentImage, this, R.id.img07);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img07);

            foundView = ViewChain.findNext(currentImage, this, R.id.img08);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img08);

            foundView = ViewChain.findNext(currentImage, this, R.id.img09);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img09);

            // Ids past nine are written with two digits, img10 onward, matching the zero-padded
            // img01 to img09.
            foundView = ViewChain.findNext(currentImage, this, R.id.img10);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img10);

            foundView = ViewChain.findNext(currentImage, this, R.id.img11);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img11);

            foundView = ViewChain.findNext(currentImage, this, R.id.img12);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img12);

            // From here to img24 the steps follow the same three-line pattern without exceptions.
            foundView = ViewChain.findNext(currentImage, this, R.id.img13);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img13);

            foundView = ViewChain.findNext(currentImage, this, R.id.img14);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img14);

            foundView = ViewChain.findNext(currentImage, this, R.id.img15);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img15);

            foundView = ViewChain.findNext(currentImage, this, R.id.img16);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img16);

            foundView = ViewChain.findNext(currentImage, this, R.id.img17);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img17);

            foundView = ViewChain.findNext(currentImage, this, R.id.img18);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img18);

            // If findNext fails to supply a view at any step, the remaining steps never run and
            // later images keep their layout defaults.
            foundView = ViewChain.findNext(currentImage, this, R.id.img19);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img19);

            foundView = ViewChain.findNext(currentImage, this, R.id.img20);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img20);

            foundView = ViewChain.findNext(currentImage, this, R.id.img21);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img21);

            foundView = ViewChain.findNext(currentImage, this, R.id.img22);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img22);

            foundView = ViewChain.findNext(currentImage, this, R.id.img23);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img23);

            // Last step of the chain; after it, currentImage stays on img24 for the rest of the
            // activity's life.
            foundView = ViewChain.findNext(currentImage, this, R.id.img24);
            currentImage = (ImageView) foundView;
            currentImage.setBackgroundResource(R.drawable.img24);
            // Only img24, the final view in the chain, is given this activity as its click
            // listener.
            currentImage.setOnClickListener(MenuImages.this);
        }

        // Riconoscere elemento cliccato
        public void onClick(View v) {
            // Stays null when the id matches no branch, which is why the else branch returns
            // before startActivity.
            Intent intent = null;
            // Example: a click on the img24 view yields R.id.img24, which selects Image24.
            int viewId = v.getId();

            // Each branch pairs id imgNN with activity ImageNN by number, so the branches must
            // stay aligned with the ids used in onCreate.
            if (viewId == R.id.img01) {
                // Attività immagine 1
                intent = new Intent(this, Image01.class);
            } else if (viewId == R.id.img02) {
                // Attività immagine 2
                intent = new Intent(this, Image02.class);
            } else if (viewId == R.id.img03) {
                // Attività immagine 3
                intent = new Intent(this, Image03.class);
            } else if (viewId == R.id.img04) {
                // Attività immagine 4
                intent = new Intent(this, Image04.class);
            } else if (viewId == R.id.img05) {
                // Attività immagine 5
                intent = new Intent(this, Image05.class);
            } else if (viewId == R.id.img06) {
                // Attività immagine 6
                intent = new Intent(this, Image06.class);
            } else if (viewId == R.id.img07) {
                // Attività immagine 7
                intent = new Intent(this, Image07.class);
            } else if (viewId == R.id.img08) {
                // Attività immagine 8
                intent = new Intent(this, Image08.class);
            } else if (viewId == R.id.img09) {
                // Attività immagine 9
                intent = new Intent(this, Image09.class);
            } else if (viewId == R.id.img10) {
                // Attività immagine 10
                intent = new Intent(this, Image10.class);
            } else if (viewId == R.id.img11) {
                // Attività immagine 11
                intent = new Intent(this, Image11.class);
            } else if (viewId == R.id.img12) {
                // Attività immagine 12
                intent = new Intent(this, Image12.class);
            } else if (viewId == R.id.img13) {
                // Attività immagine 13
                intent = new Intent(this, Image13.class);
            } else if (viewId == R.id.img14) {
                // Attività immagine 14
                intent = new Intent(this, Image14.class);
            } else if (viewId == R.id.img15) {
                // Attività immagine 15
                intent = new Intent(this, Image15.class);
            } else if (viewId == R.id.img16) {
                // Attività immagine 16
                intent = new Intent(this, Image16.class);
            } else if (viewId == R.id.img17) {
                // Attività immagine 17
                intent = new Intent(this, Image17.class);
            } else if (viewId == R.id.img18) {
                // Attività immagine 18
                intent = new Intent(this, Image18.class);
            } else if (viewId == R.id.img19) {
                // Attività immagine 19
                intent = new Intent(this, Image19.class);
            } else if (viewId == R.id.img20) {
                // Attività immagine 20
                intent = new Intent(this, Image20.class);
            } else if (viewId == R.id.img21) {
                // Attività immagine 21
                intent = new Intent(this, Image21.class);
            } else if (viewId == R.id.img22) {
                // Attività immagine 22
                intent = new Intent(this, Image22.class);
            } else if (viewId == R.id.img23) {
                // Attività immagine 23
                intent = new Intent(this, Image23.class);
            } else if (viewId == R.id.img24) {
                // Attività immagine 24
                intent = new Intent(this, Image24.class);
            } else {
                // Unknown id: nothing is started.
                return;
            }
            // Opens the chosen image activity on top of this menu, which stays in the back stack.
            startActivity(intent);
        }
}
