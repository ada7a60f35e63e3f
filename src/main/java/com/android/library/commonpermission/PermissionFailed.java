/*
 * Marks a method with an int request code; RUNTIME retention keeps the mark readable through
 * reflection while the app runs.
 */
package com.android.library.commonpermission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionFailed {
    int requestCode();
}
