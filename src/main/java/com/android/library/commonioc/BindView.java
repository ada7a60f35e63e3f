/*
 * Runtime-retained annotation for fields, carrying one required int value that can be read through
 * reflection.
 */
package com.android.library.commonioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView{
    int value();

}
