package cn.calnovo.karaoke.box.migrations.predicate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that DbMigrations copies: the field name is the target column, and the source
 * column is translate, or name when translate is empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Col {
    String name();

    String translate() default "";
}
