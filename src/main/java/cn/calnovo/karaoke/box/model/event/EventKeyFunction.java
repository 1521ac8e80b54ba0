/*
 * Pairs a key function code with the KeyEvent behind it; the one-argument constructor leaves event
 * null, and toString then prints event=null.
 */
package cn.calnovo.karaoke.box.model.event;

import android.view.KeyEvent;

/**
 * <p>描述：系统中特殊按键的处理</p>
 */
public class EventKeyFunction {
    public int keyFunctionCode;
    public KeyEvent event;

    public EventKeyFunction(int keyFunctionCode) {
        this.keyFunctionCode = keyFunctionCode;
    }

    public EventKeyFunction(int keyFunctionCode, KeyEvent event) {
        this.keyFunctionCode = keyFunctionCode;
        this.event = event;
    }

    @Override
    public String toString() {
        return "EventKeyFunction{" +
                "keyFunctionCode=" + keyFunctionCode +
                ", event=" + event +
                '}';
    }
}
