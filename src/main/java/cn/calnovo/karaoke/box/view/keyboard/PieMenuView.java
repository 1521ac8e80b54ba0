package cn.calnovo.karaoke.box.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The menu a T9 key opens: its digit in the middle and its letters left, above, right and below.
 * The centre key picks the digit and an arrow the letter on its side; a pick or Back closes the
 * menu.
 */
public class PieMenuView extends View {
    private static final int[] SLOT_KEYS = {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN};
    private static final float[][] SLOT_OFFSETS = {{0, 0}, {-1, 0}, {0, -1}, {1, 0}, {0, 1}};
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The digit, then the letters.
     */
    private String characters = "";
    private OnPieMenuListener listener;

    public PieMenuView(Context context) {
        super(context);
        setFocusable(true);
        circlePaint.setColor(0xCC000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * label is a T9 key's "digit|letters".
     */
    public void setMenuLabel(String label) {
        characters = label.replace("|", "");
        invalidate();
    }

    public void setOnPieMenuListener(OnPieMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
        for (int slot = 0; slot < SLOT_KEYS.length; slot++) {
            if (SLOT_KEYS[slot] == keyCode) {
                // A side without a letter keeps the menu open.
                if (slot < characters.length()) {
                    if (listener != null) listener.onSelect(characters.substring(slot, slot + 1));
                    dismiss();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onDismiss();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, circlePaint);
        textPaint.setTextSize(r / 3);
        for (int slot = 0; slot < characters.length() && slot < SLOT_OFFSETS.length; slot++) {
            canvas.drawText(characters.substring(slot, slot + 1), cx + SLOT_OFFSETS[slot][0] * r * 2 / 3,
                    cy + SLOT_OFFSETS[slot][1] * r * 2 / 3 + r / 9, textPaint);
        }
    }

    public interface OnPieMenuListener {
        void onSelect(String character);

        void onDismiss();
    }
}
