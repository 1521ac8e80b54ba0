/*
 * One check for whether an implementing item can be switched.
 */
package cn.calnovo.karaoke.box.fragment.base;

public interface Selectable {
    boolean isSwitchable();
}
