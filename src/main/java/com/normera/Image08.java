/*
 * Picture screen that hands drawable img08 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image08 extends ImageActivity {

    public Image08() {
        super(R.drawable.img08);
    }
}
