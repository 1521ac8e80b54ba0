/*
 * A centred, white text key whose stored index is set with its text and does not depend on it.
 */
package cn.calnovo.karaoke.box.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A digit key that remembers its index in the panel.
 */
public class NumberLabelView extends TextView {
    private int position;

    public NumberLabelView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setLabel(String label, int position) {
        setText(label);
        this.position = position;
    }

    public String getLabel() {
        // Reads the text on screen, so a direct setText changes it too.
        return getText().toString();
    }

    public int getPosition() {
        return position;
    }
}
