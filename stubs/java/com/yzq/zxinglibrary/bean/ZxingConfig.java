// Stand-in for the com.yzq zxing library (not served by any registry): scanner settings passed in an Intent.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    private int reactColor;

    /** Colour of the corners of the scan frame. */
    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }
}
