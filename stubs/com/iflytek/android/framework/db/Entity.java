// Stand-in for the Android framework's db.Entity annotation: marks a class stored by DbHelper.
package com.iflytek.android.framework.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {
    /** Table name; empty means the simple class name. */
    String table() default "";
}
