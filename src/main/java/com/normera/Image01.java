/*
 * Picture screen that hands drawable img01 to ImageActivity, which does everything else.
 */
package com.normera;

public final class Image01 extends ImageActivity {

    public Image01() {
        super(R.drawable.img01);
    }
}
