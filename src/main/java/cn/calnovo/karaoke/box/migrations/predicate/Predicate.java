package cn.calnovo.karaoke.box.migrations.predicate;

/**
 * A class whose {@link Col} fields describe the columns DbMigrations copies into table T.
 */
public interface Predicate<T> {
}
