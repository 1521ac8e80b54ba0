/*
 * Translates Android key codes into another set of numeric values. Any code without a case maps to
 * -1. Subclasses override mapKeyCode, and isSupportedKey uses the overriding version.
 */
package cn.calnovo.karaoke.box.input.key;

import android.content.Context;
import android.view.KeyEvent;

/**
 * 默认的key映射逻辑
 */

public class KeyMapper {
	/**
	 * @return 映射后的按键值,不支持的按键返回-1
	 */
	protected int mapKeyCode(Context context, int code, boolean isUp) {
		switch (code) {
			case KeyEvent.KEYCODE_UNKNOWN:
				return 35;
			case KeyEvent.KEYCODE_HOME:
				return 29;
			case KeyEvent.KEYCODE_MENU:
				return 32;
			case KeyEvent.KEYCODE_SEARCH:
				return 9;
			case KeyEvent.KEYCODE_A:
				return 16;
			case KeyEvent.KEYCODE_B:
				return 17;
			case KeyEvent.KEYCODE_C:
				return 18;
			case KeyEvent.KEYCODE_D:
				return 19;
			case KeyEvent.KEYCODE_E:
				return 20;
			case KeyEvent.KEYCODE_F:
				return 21;
			case KeyEvent.KEYCODE_G:
				return 22;
			case KeyEvent.KEYCODE_H:
				return 23;
			case KeyEvent.KEYCODE_I:
				return 24;
			case KeyEvent.KEYCODE_K:
				return 15;
			case KeyEvent.KEYCODE_L:
				return 31;
			case KeyEvent.KEYCODE_M:
				return 26;
			case KeyEvent.KEYCODE_N:
				return 30;
			case KeyEvent.KEYCODE_F1:
				return 1;
			case KeyEvent.KEYCODE_F2:
				return 2;
			case KeyEvent.KEYCODE_F3:
				return 3;
			case KeyEvent.KEYCODE_F4:
				return 4;
			case KeyEvent.KEYCODE_F5:
				return 5;
			case KeyEvent.KEYCODE_F8:
				return 8;
			case KeyEvent.KEYCODE_F9:
				return 9;
			case KeyEvent.KEYCODE_F10:
				return 10;
			case KeyEvent.KEYCODE_F11:
				return 11;
		}
		// Keys without a case fall through to -1, for example KEYCODE_J, F6 and F7.
		return -1;
	}

	public boolean isSupportedKey(Context context, int code) {
		// Always maps with isUp set to true. Only results above zero count as supported: KEYCODE_A
		// maps to 16 and is supported, while -1 is not.
		return mapKeyCode(context, code, true) > 0;
	}
}
