/*
 * Declares an empty class with no fields or methods.
 */
package com.obdetec.mrd.tools.juxiangwan;

public class TooMeeMrdImageLoader  {
}
