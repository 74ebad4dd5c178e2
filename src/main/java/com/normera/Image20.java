/*
 * Picture screen that hands drawable img20 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image20 extends ImageActivity {

    public Image20() {
        super(R.drawable.img20);
    }
}
