package cn.calnovo.karaoke.box.model.lang;

/**
 * An item identified by a key, with a value to compare.
 */
public interface ICompare {

    String compareKey();

    Object compareValue();
}
