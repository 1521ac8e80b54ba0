package cn.calnovo.karaoke.box.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A T9 key. Its label is "digit|letters", shown as the digit over its letters.
 */
public class T9LabelView extends TextView {
    private String label;

    public T9LabelView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setLable(String label) {
        this.label = label;
        setText(label.replace('|', '\n'));
    }

    public String getLabel() {
        return label;
    }
}
