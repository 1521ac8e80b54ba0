package cn.calnovo.karaoke.box.input.key;

import android.content.Context;
import android.view.KeyEvent;

/**
 * 用于禁用某些按键的映射工具
 */

public class DisabledKeyMapper extends KeyMapper{
	/**
	 * isSupportedKey calls this override, so a key blocked here is also reported as unsupported.
	 */
	@Override
	protected int mapKeyCode(Context context, int code, boolean isUp) {
		// 禁用某些按键的例子
		switch (code) {
			// 屏蔽 I 键
			case KeyEvent.KEYCODE_I:
				// -1 makes isSupportedKey return false for this key.
				return -1;
			default:
				return super.mapKeyCode(context, code, isUp);
		}
	}
}
