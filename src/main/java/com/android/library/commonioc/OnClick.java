/*
 * Runtime-retained method annotation holding a required array of int values, readable through
 * reflection while the app runs.
 */
package com.android.library.commonioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {

    int[] value();

}
