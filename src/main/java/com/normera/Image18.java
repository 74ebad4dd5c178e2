/*
 * Picture screen that hands drawable img18 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image18 extends ImageActivity {

    public Image18() {
        super(R.drawable.img18);
    }
}
