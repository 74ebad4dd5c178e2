/*
 * Picture screen that hands drawable img03 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image03 extends ImageActivity {

    public Image03() {
        super(R.drawable.img03);
    }
}
