package cn.calnovo.karaoke.box.view.textview;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView whose marquee runs while it is enabled: CoverBox enables it while the box has focus.
 */
public class TextViewMarquee extends TextView {
    public TextViewMarquee(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A selected TextView runs its marquee without holding focus.
        setSelected(enabled);
    }
}
