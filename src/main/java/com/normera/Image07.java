/*
 * Picture screen that hands drawable img07 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image07 extends ImageActivity {

    public Image07() {
        super(R.drawable.img07);
    }
}
