/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();

    String name() default "";

    ConflictAction insertConflict() default ConflictAction.NONE;

    ConflictAction updateConflict() default ConflictAction.NONE;

    boolean useIsForPrivateBooleans() default true;

    boolean allFields() default false;
}
