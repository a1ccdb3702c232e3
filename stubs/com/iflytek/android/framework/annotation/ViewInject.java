// Stand-in for the Android framework's ViewInject annotation: BaseActivity fills the field with
// the view of that id and, when listenerName is given, makes the view call methodName.
package com.iflytek.android.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    /** The listener to set; only "onClick" is supported. */
    String listenerName() default "";

    /** The public method of the activity the listener calls, with the View as argument. */
    String methodName() default "";
}
