/*
 * Picture screen that hands drawable img19 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image19 extends ImageActivity {

    public Image19() {
        super(R.drawable.img19);
    }
}
