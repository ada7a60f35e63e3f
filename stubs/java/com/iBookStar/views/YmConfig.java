// Stand-in for the iBookStar reader SDK (not served by any registry): opens nothing.
package com.iBookStar.views;

public class YmConfig {

    public static void openReader() {
    }
}
