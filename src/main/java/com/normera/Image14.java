/*
 * Picture screen that hands drawable img14 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image14 extends ImageActivity {

    public Image14() {
        super(R.drawable.img14);
    }
}
