/*
 * Picture screen that hands drawable img16 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image16 extends ImageActivity {

    public Image16() {
        super(R.drawable.img16);
    }
}
