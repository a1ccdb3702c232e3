// Stand-in for the Android framework's db.Column annotation: marks a field stored by DbHelper.
package com.iflytek.android.framework.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** Column name; empty means the field name. */
    String name() default "";

    /** Whether this column is the primary key. */
    boolean pk() default false;
}
