/*
 * Picture screen that hands drawable img02 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image02 extends ImageActivity {

    public Image02() {
        super(R.drawable.img02);
    }
}
