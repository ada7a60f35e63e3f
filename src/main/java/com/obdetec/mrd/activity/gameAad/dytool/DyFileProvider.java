/*
 * Declares an empty subclass of the support FileProvider that adds no behavior.
 */
package com.obdetec.mrd.activity.gameAad.dytool;

import android.support.v4.content.FileProvider;

public class DyFileProvider extends FileProvider {
}
