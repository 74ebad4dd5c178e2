/*
 * Picture screen that hands drawable img15 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image15 extends ImageActivity {

    public Image15() {
        super(R.drawable.img15);
    }
}
