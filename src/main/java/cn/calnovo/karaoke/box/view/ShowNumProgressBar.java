/*
 * Draws a seek bar's value as text beside the thumb and lets D-pad keys drive a selection mode.
 * The number shown is progress plus offset. It can be remapped by a three-segment formula and
 * shifted down by half of max, with an optional prefix and unit around it; the bare number is kept
 * for getText. A selected flag is toggled by the center key and cleared by back, or by leaving
 * vertically when ignoreThumbFocus is set. It decides whether left and right change progress
 * through the base SeekBar handling or move focus to a neighbouring view. Each change of the flag
 * swaps the thumb between the selected and normal drawables, with packaged resources used when
 * neither is set.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.calnovo.karaoke.box.xiaomi.R;

public class ShowNumProgressBar extends AppCompatSeekBar {
    private Drawable selectedThumb;
    private Drawable normalThumb;
    /**
     * Only while true do left and right reach the base key handling that changes progress;
     * otherwise they move focus.
     */
    protected boolean selected;
    /**
     * Added to raw progress to give the displayed value; setActualProgress subtracts it back.
     */
    private int offset;
    /**
     * When true, the displayed value is stretched by the piecewise mapping in drawProgressText.
     */
    private boolean formula;
    /**
     * When true, up and down leave the bar even while selected, clearing the selection first; when
     * false they are swallowed while selected.
     */
    private boolean ignoreThumbFocus;
    /**
     * When true, left on an unselected bar is consumed without moving focus.
     */
    private boolean interceptorLeftKey;
    private boolean halfMaxOffset;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Last number drawn, without prefix or unit; null until the first draw.
     */
    protected String text;
    protected String prefix;
    protected String unit;

    protected ShowNumProgressBar() {
        super(null);
    }

    public ShowNumProgressBar(Context context) {
        super(context);
    }

    public ShowNumProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowNumProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void drawProgressText(Canvas canvas) {
        int progress = getProgress();

        // Thumb-aligned x is the left padding plus the fraction progress/max of the inner width;
        // e.g. width 300, padding 10 on each side, progress 50 of 100 gives 10 + 280 * 0.5 = 150.
        // The paint keeps its default left alignment, so the text starts at that point.
        float tx = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * (progress * 1f / getMax());
        // Vertical centre of the padded area, computed with integer division before it becomes a
        // float.
        float ty = (getMeasuredHeight() + getPaddingTop() - getPaddingBottom()) / 2;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTop = fontMetrics.top;
        float fontBottom = fontMetrics.bottom;
        // Shifts the baseline by minus half of top plus bottom so the glyph box is centred on ty;
        // top is negative, so this moves the baseline down.
        int y = (int) (ty + (-fontTop / 2 - fontBottom / 2));
        StringBuffer sb = new StringBuffer();
        if(!TextUtils.isEmpty(prefix)){
            sb.append(prefix+"  ");
        }
        int actualProgress = getActualProgress();
        // The mapping is continuous at its joins. 0 to 40 is multiplied by 5, so 40 gives 200. 41
        // to 120 adds steps of 10 to 200, so 120 gives 1000. Above 120 it adds steps of 50 to
        // 1000. E.g. 50 gives 300 and 130 gives 1500; negative values pass through unchanged.
        if(formula){
            if(actualProgress>=0&&actualProgress<=40){
                actualProgress=actualProgress*5;
            }else if(actualProgress>40&&actualProgress<=120){
                actualProgress=200+(actualProgress-40)*10;
            }else if(actualProgress>120){
                actualProgress=1000+(actualProgress-120)*50;
            }
        }
        // Applied after the formula, so it shifts the mapped value; e.g. max 100 and value 70 show
        // 20.
        if(halfMaxOffset){
            actualProgress = actualProgress - getMax()/2;
        }
        sb.append(actualProgress+"");
        if(!TextUtils.isEmpty(unit)){
            sb.append("  (" + unit +")");
        }

        canvas.drawText(sb.toString(), tx, y, paint);
        // Only the number is kept, so getText is unaffected by prefix and unit.
        text = actualProgress+"";
    }

    /**
     * Raw progress plus offset, without the formula or half-max shift used for display.
     */
    public int getActualProgress(){
        return getProgress()+offset;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // Drawn after the base bar so the text lies on top of track and thumb.
        drawProgressText(canvas);

        canvas.restore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isEnabled()) {
            return super.onKeyDown(keyCode, event);
        }

        event.getAction();
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP: {

                // With nowhere to go the key is consumed, so the base class does not act on it.
                View nextFocusUp = focusSearch(FOCUS_UP);
                if (nextFocusUp == null) {
                    return true;
                }

                // With ignoreThumbFocus the selection is dropped and focus moves on; without it a
                // selected bar keeps focus and swallows the key.
                if (ignoreThumbFocus) {
                    if (selected) {
                        selected = false;
                        Drawable norDrawable = normalThumb;
                        if (norDrawable == null) {
                            norDrawable = getResources().getDrawable(R.drawable.icon_music_volumn_change_btn_normal);
                        }
                        setThumb(norDrawable);
                    }
                } else {
                    if (selected) {
                        return true;
                    }
                }

                nextFocusUp.requestFocus();
                return true;

            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {

                // Mirrors the up-key handling for the view below.
                View nextFocusDown = focusSearch(FOCUS_DOWN);
                if (nextFocusDown == null) {
                    return true;
                }

                if (ignoreThumbFocus) {
                    if (selected) {
                        selected = false;
                        Drawable norDrawable = normalThumb;
                        if (norDrawable == null) {
                            norDrawable = getResources().getDrawable(R.drawable.icon_music_volumn_change_btn_normal);
                        }
                        setThumb(norDrawable);
                    }
                } else {
                    if (selected) {
                        return true;
                    }
                }

                nextFocusDown.requestFocus();
                return true;

            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // While selected, left at zero is consumed; otherwise break hands it to the base
                // SeekBar, which lowers progress by its key increment.
                if (selected) {
                    if (getProgress() == 0) {
                        return true;
                    } else {
                        break;
                    }
                }
                // Unselected: either swallow left or pass focus to the view on the left, consuming
                // the key in both cases even when no view is found.
                if (interceptorLeftKey) {
                    return true;
                }
                View nextFocusLeft = focusSearch(FOCUS_LEFT);
                if (nextFocusLeft != null) {
                    nextFocusLeft.requestFocus();
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Same as left but bounded at max, and with no interceptor flag, so right on an
                // unselected bar always tries to move focus.
                if (selected) {
                    if (getProgress() == getMax()) {
                        return true;
                    } else {
                        break;
                    }
                }
                View nextFocusRight = focusSearch(FOCUS_RIGHT);
                if (nextFocusRight != null) {
                    nextFocusRight.requestFocus();
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // Center toggles selection and swaps the thumb to match, always consuming the key.
                if (!selected) {
                    selected = true;
                    Drawable selectDrawable = selectedThumb;
                    if (selectDrawable == null) {
                        selectDrawable = getResources().getDrawable(R.drawable.icon_music_volumn_change_btn_select);

                    }
                    setThumb(selectDrawable);
                } else {
                    selected = false;
                    Drawable norDrawable = normalThumb;
                    if (norDrawable == null) {
                        norDrawable = getResources().getDrawable(R.drawable.icon_music_volumn_change_btn_normal);
                    }
                    setThumb(norDrawable);
                }
                return true;
            }
            case KeyEvent.KEYCODE_BACK:
                // Back only clears a selection; on an unselected bar it falls through to the base
                // class so the usual back handling runs.
                if (selected) {
                    selected = false;
                    Drawable norDrawable = normalThumb;
                    if (norDrawable == null) {
                        norDrawable = getResources().getDrawable(R.drawable.icon_music_volumn_change_btn_normal);
                    }
                    setThumb(norDrawable);
                    return true;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Inverse of getActualProgress; e.g. offset 10 and value 30 sets progress 20, which the base
     * ProgressBar keeps within its range.
     */
    public void setActualProgress(int progress){
        setProgress(progress-offset);
    }

    public void setFormula(boolean formula) {
        this.formula = formula;
    }

    public void setIgnoreThumbFocus(boolean ignoreThumbFocus) {
        this.ignoreThumbFocus = ignoreThumbFocus;
    }

    public void setInterceptorLeftKey(boolean interceptorLeftKey) {
        this.interceptorLeftKey = interceptorLeftKey;
    }




    /**
     * Sets the selection state directly and swaps the thumb with the same null fallback used by
     * the center and back keys.
     */
    protected void setSelect(boolean select) {

        Drawable drawable;
        if (select) {
            this.selected = true;
            if ((drawable = this.selectedThumb) == null) {
                drawable = getResources().getDrawable(R.drawable.icon_music_volumn_change_btn_select);
            }
        } else {
            this.selected = false;
            if ((drawable = this.normalThumb) == null) {
                drawable = getResources().getDrawable(R.drawable.icon_music_volumn_change_btn_normal);
            }
        }
        setThumb(drawable);
    }

    public void setTextUnit(String unit) {
        this.unit = unit;
    }


}
