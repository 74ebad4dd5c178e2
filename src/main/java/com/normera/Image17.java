/*
 * Picture screen that hands drawable img17 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image17 extends ImageActivity {

    public Image17() {
        super(R.drawable.img17);
    }
}
