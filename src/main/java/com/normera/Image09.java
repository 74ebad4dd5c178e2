/*
 * Picture screen that hands drawable img09 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image09 extends ImageActivity {

    public Image09() {
        super(R.drawable.img09);
    }
}
