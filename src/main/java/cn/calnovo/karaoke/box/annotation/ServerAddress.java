/*
 * Runtime-retained annotation for types that gives a server host and port, both as strings,
 * readable through reflection.
 */
package cn.calnovo.karaoke.box.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ServerAddress {
    String host();

    String port();
}
