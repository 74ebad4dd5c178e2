/*
 * Picture screen that hands drawable img13 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image13 extends ImageActivity {

    public Image13() {
        super(R.drawable.img13);
    }
}
