/*
 * Adds nothing to BaseActivity; subclasses get its behavior unchanged.
 */
package cn.calnovo.karaoke.box.activity.base;

public abstract class CubeActivity extends BaseActivity {
}
