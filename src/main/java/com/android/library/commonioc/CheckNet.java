/*
 * Runtime-retained marker annotation for methods; it has no members, so only its presence can be
 * detected through reflection.
 */
package com.android.library.commonioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckNet {

}
