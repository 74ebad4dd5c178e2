/*
 * Picture screen that hands drawable img21 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image21 extends ImageActivity {

    public Image21() {
        super(R.drawable.img21);
    }
}
