/*
 * Draws a seek bar's value as centred text at the thumb and lets D-pad keys, and in vertical mode
 * touches, change it. Vertical mode measures and sizes the base bar with width and height swapped.
 * It then rotates the canvas so the base class draws a horizontal bar along the view's height, and
 * counter-rotates the text so it stays upright. Held keys step progress faster the longer they
 * repeat, and key release or touch reports the value to the seek bar listener as a user change.
 * The view registers itself as its own focus listener to restyle the text, passes focus events on
 * to any client listener, and keeps the first thumb drawable to re-render it for each drawable
 * state.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.utils.BitmapUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.zhy.autolayout.e.b;

public class ShowNumSeekBar extends AppCompatSeekBar implements View.OnFocusChangeListener {

    /**
     * number text interceptor.
     */
    @SuppressWarnings("unused")
    public interface NumTextInterceptor {
        /**
         * Receives the value after offset and centring and returns the whole number text,
         * replacing the default signing.
         */
        String formatText(int value);
    }

    private float textSize;
    private int focusColor;
    private int textColor;
    protected Paint paint;
    protected String prefix;
    protected String unit;

    /**
     * the boolean value to identify if fast move is allowed by press key long-time.
     */
    private boolean fastMoving = true;
    /**
     * When true, the shown value is progress plus offset minus half of max, signed with the two
     * prefixes below.
     */
    private boolean centered = false;
    private String positivePrefix = "";
    private String negativePrefix = "-";
    private boolean vertical = false;

    @Override
    protected void drawableStateChanged() {
        // Re-applies the thumb after every state change so setThumb can pick the cached drawable's
        // layer for the new state.
        super.drawableStateChanged();
        setThumb(getThumb());
    }

    @SuppressWarnings("unused")
    public ShowNumSeekBar(Context context) {
        this(context, null);
    }

    @SuppressWarnings("WeakerAccess")
    public ShowNumSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Ensures onDraw runs, since the value text is drawn there.
        setWillNotDraw(false);

        // Attributes are read before the paint is built, because initPaint takes its colour and
        // size from them.
        readAttributes(context, attrs);
        initPaint();

        // Passing null stores no client listener but still registers this view with the base
        // class, so focus restyling is active from the start.
        setOnFocusChangeListener(null);

        // Focusable in touch mode only when the view is not in touch mode at construction.
        if (isInTouchMode()) {
            setFocusableInTouchMode(false);
        } else {
            setFocusableInTouchMode(true);
        }

        setSelected(true);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Centre alignment puts the middle of the text on the thumb's x.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);


    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by position, so each index must match the entry order in this
            // styleable.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, cn.calnovo.karaoke.box.R.styleable.musicvolumeprogressbarstyle);
            textColor = typedArray.getInt(4, ContextCompat.getColor(context, R.color.transparent));
            // Without its own value the focus colour equals the text colour, which turns off the
            // restyling in onFocusChange.
            focusColor = typedArray.getInt(6, textColor);
            textSize = typedArray.getDimension(7, 15) * b.a();
            typedArray.getDrawable(9);
            typedArray.getDrawable(10);
            offset = typedArray.getInt(3, 0);
            prefix = typedArray.getString(5);
            unit = typedArray.getString(8);
            vertical = typedArray.getBoolean(11, false);
            centered = typedArray.getBoolean(0, false);
            positivePrefix = typedArray.getString(2);
            negativePrefix  = typedArray.getString(1);
            typedArray.recycle();
        }
        
        // getString yields null for an absent attribute, which overwrites the field defaults, so
        // they are restored here.
        if (positivePrefix == null) {
            positivePrefix = "";
        }

        if (negativePrefix == null) {
            negativePrefix = "-";
        }
    }

    /**
     * The base setProgress reports changes with fromUser false; this adds a second callback with
     * fromUser true for changes caused by keys or touch. The listener is called even when the
     * value did not change.
     */
    private void setProgressfromUser(int progress) {
        setProgress(progress);
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onProgressChanged(this, getProgress(), true);
        }
    }

    protected void drawProgressText(Canvas canvas) {
        int progress = getProgress();

        float tx;
        float ty;
        Paint.FontMetrics fontMetrics;
        float fontTop;
        float fontBottom;
        // In vertical mode the canvas is already rotated by onDraw, so the bar length runs along
        // the measured height and the cross-axis centre comes from the measured width.
        if (vertical) {
            fontMetrics = paint.getFontMetrics();
            fontTop = fontMetrics.top;
            fontBottom = fontMetrics.bottom;
            tx = getPaddingLeft() + (getMeasuredHeight() - getPaddingLeft() - getPaddingRight()) * (progress * 1f / getMax());
            ty = (getMeasuredWidth() + getPaddingTop() - getPaddingBottom()) / 2;
        } else {
            fontMetrics = paint.getFontMetrics();
            fontTop = fontMetrics.top;
            fontBottom = fontMetrics.bottom;
            tx = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * (progress * 1f / getMax());
            ty = (getMeasuredHeight() + getPaddingTop() - getPaddingBottom()) / 2;
        }

        // Baseline shifted by minus half of top plus bottom so the text box is centred on ty.
        int y = (int) (ty + (-fontTop / 2 - fontBottom / 2));
        StringBuffer sb = new StringBuffer();
        if(!TextUtils.isEmpty(prefix)){
            sb.append(prefix+"  ");
        }
        int actualProgress = getActualProgress();
        // E.g. max 100, offset 0 and progress 30 give -20, shown as "-20" with the default
        // prefixes; progress 70 gives 20, shown as "20" with the empty positive prefix.
        if(centered){
            actualProgress = actualProgress - getMax()/2;
        }
        String num = "";
        // The interceptor takes precedence over both signing rules and gets the already centred
        // value.
        if (numTextInterceptor != null) {
            num = numTextInterceptor.formatText(actualProgress);
        } else {
            if (centered) {
                if (actualProgress > 0) {
                    num = (positivePrefix + actualProgress);
                } else if (actualProgress >= 0) {
                    num = (actualProgress + "");
                } else {
                    // The magnitude is printed after the negative prefix, so a prefix other than
                    // "-" is not combined with a minus sign.
                    num = (negativePrefix + (-actualProgress));
                }
            } else {
                num = actualProgress + "";
            }
        }

        sb.append(num);
        if(!TextUtils.isEmpty(unit)){
            sb.append("(" + unit + ")");
        }
        // Rotating 90 degrees about the text anchor cancels the -90 rotation applied in onDraw, so
        // the text reads upright; rotating back restores the canvas.
        if (vertical) {
            canvas.rotate(90, tx, ty);
            canvas.drawText(sb.toString(), tx, y, paint);
            canvas.rotate(-90, tx, ty);
        } else {
            canvas.drawText(sb.toString(), tx, y, paint);
        }

    }

    public int getActualProgress(){
        return getProgress()+offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (vertical) {
            // Rotating by -90 makes x run up the view, and translating by minus the height moves
            // the origin to the bottom edge, so progress 0 is drawn at the bottom. onSizeChanged
            // is re-run so the base class lays out its track for the swapped size before drawing.
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);

            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }

        super.onDraw(canvas);

        canvas.save();

        drawProgressText(canvas);

        canvas.restore();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            // Restyling happens only when the two colours differ; focus enlarges the text by 4
            // pixels and losing focus restores the size.
            if (paint != null && textColor != focusColor) {
                paint.setColor(focusColor);
                paint.setTextSize(textSize + 4);
                invalidate();
            }
        } else {
            if (paint != null && textColor != focusColor) {
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                invalidate();
            }
        }

        // The client listener gets the event after the restyling.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // The step starts at 1 and grows with the key's repeat count. For max 100,
                    // repeats 0 to 5 move 1, 6 to 10 move 4, 11 to 15 move 5, 16 to 20 move 6, 21
                    // to 25 move 10, and later repeats move 20.
                    int increment = 1;
                    if (fastMoving) {
                        if (event.getRepeatCount() > 25) {
                            increment = getMax() / 5;
                        } else if (event.getRepeatCount() > 20) {
                            increment = getMax() / 10;
                        } else if (event.getRepeatCount() > 15) {
                            increment = getMax() / 15;
                        } else if (event.getRepeatCount() > 10) {
                            increment = getMax() / 20;
                        } else if (event.getRepeatCount() > 5) {
                            increment = getMax() / 25;
                        }
                    }
                    // The step is clamped at zero and the key consumed; at zero it breaks out, and
                    // the check after the switch still consumes left so focus stays on the bar.
                    if (getProgress() != 0) {
                        if ((getProgress() - increment) > 0) {
                            setProgress(getProgress() - increment);
                        } else {
                            setProgress(0);
                        }
                        return true;
                    }

                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up and down change progress only in vertical mode, where up raises it; in
                    // horizontal mode they go to the base class for focus movement.
                    if (!vertical) {
                        break;
                    }
                    int increment = 1;
                    if (fastMoving) {
                        if (event.getRepeatCount() > 25) {
                            increment = getMax() / 5;
                        } else if (event.getRepeatCount() > 20) {
                            increment = getMax() / 10;
                        } else if (event.getRepeatCount() > 15) {
                            increment = getMax() / 15;
                        } else if (event.getRepeatCount() > 10) {
                            increment = getMax() / 20;
                        } else if (event.getRepeatCount() > 5) {
                            increment = getMax() / 25;
                        }
                    }
                    // At max, up is not consumed, so the base class may move focus away.
                    if (getProgress() != getMax()) {
                        if ((getProgress() + increment) < getMax()) {
                            setProgress(getProgress() + increment);
                        } else {
                            setProgress(getMax());
                        }
                        return true;
                    }

                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (!vertical) {
                        break;
                    }
                    int increment = 1;
                    if (fastMoving) {
                        if (event.getRepeatCount() > 25) {
                            increment = getMax() / 5;
                        } else if (event.getRepeatCount() > 20) {
                            increment = getMax() / 10;
                        } else if (event.getRepeatCount() > 15) {
                            increment = getMax() / 15;
                        } else if (event.getRepeatCount() > 10) {
                            increment = getMax() / 20;
                        } else if (event.getRepeatCount() > 5) {
                            increment = getMax() / 25;
                        }
                    }
                    // Same lower clamp as left, but at zero down is passed on rather than
                    // consumed.
                    if (getProgress() != 0) {
                        if ((getProgress() - increment) > 0) {
                            setProgress(getProgress() - increment);
                        } else {
                            setProgress(0);
                        }
                        return true;
                    }
                    break;
                }


                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    int increment = 1;
                    if (fastMoving) {
                        if (event.getRepeatCount() > 25) {
                            increment = getMax() / 5;
                        } else if (event.getRepeatCount() > 20) {
                            increment = getMax() / 10;
                        } else if (event.getRepeatCount() > 15) {
                            increment = getMax() / 15;
                        } else if (event.getRepeatCount() > 10) {
                            increment = getMax() / 20;
                        } else if (event.getRepeatCount() > 5) {
                            increment = getMax() / 25;
                        }
                    }
                    // Clamped at max; at max the check after the switch consumes right.
                    if (getProgress() != getMax()) {
                        if ((getProgress() + increment) < getMax()) {
                            setProgress(getProgress() + increment);
                        } else {
                            setProgress(getMax());
                        }
                        return true;
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from the stepping code is printed, and the event then continues
            // through the limit checks and the base class.
            e.printStackTrace();
        }

        // Left at 0 and right at max are consumed here in both orientations, keeping focus on the
        // bar at its ends.
        if(getProgress()==0&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            return true;
        }
        if(getProgress()==getMax()&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Progress moves without a user callback while keys are held; release reports the final
        // value to the listener as a user change.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                setProgressfromUser(getProgress());
                return true;
            }
            // Up and down report only in vertical mode; otherwise they reach the end of the switch
            // and go to the base class.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (vertical) {
                    setProgressfromUser(getProgress());
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Vertical touches are handled entirely here and always consumed, including action types
        // that are otherwise ignored, so the base class never sees them.
        if (vertical && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP: {
                    // Maps touch y to progress with the top as max and the bottom as 0; e.g.
                    // height 220 with padding 10 on each side gives 200, and y 60 gives 50/200 =
                    // 0.25, so max 100 yields 75. Touches outside the bar give out-of-range values
                    // that the base setProgress clamps.
                    float fullBarHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom());
                    float touchHeight = event.getY() - getPaddingTop();
                    float barClause = touchHeight / fullBarHeight;

                    setProgressfromUser(getMax() - (int) (getMax() * barClause));
                    // Sizes are re-applied so the thumb is placed for the swapped axes.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measures with the specs swapped and then swaps the result, so the base bar is measured
        // as a horizontal bar whose length is the view's height.
        if (vertical) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Gives the base class swapped sizes in vertical mode so its track length matches the
        // rotated drawing; onDraw, setProgress and touch handling call this again to re-place the
        // thumb.
        if (vertical) {
            super.onSizeChanged(h, w, oldh, oldw);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setActualProgress(int progress){
        // Inverse of getActualProgress; e.g. offset 5 and value 12 sets progress 7.
        setProgress(progress-offset);
    }

    /**
     * set if need to move fast by long press.
     */
    @SuppressWarnings("unused")
    public void setFastMoving(boolean fastMoving) {
        this.fastMoving = fastMoving;
    }

    @SuppressWarnings("all")
    @Override
    public void setKeyProgressIncrement(int incrementByPercent) {
        // Any requested increment is replaced by 1, so base-class key handling moves one unit per
        // press.
        super.setKeyProgressIncrement(1);
    }

    private Drawable thumbBackup;
    private NumTextInterceptor numTextInterceptor;
    private OnSeekBarChangeListener seekBarChangeListener;
    private OnFocusChangeListener focusChangeListener;
    private int offset;

    public void setNumTextIntercept(NumTextInterceptor numTextInterceptor) {
        this.numTextInterceptor = numTextInterceptor;
    }

    public void setOffset(int offset){
        this.offset = offset;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The given listener is only stored; this view stays the listener registered with the base
        // class so onFocusChange can restyle the text before passing the event on.
        focusChangeListener = l;
        super.setOnFocusChangeListener(this);
    }

    @SuppressWarnings("all")
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Stored to send the fromUser-true callbacks from setProgressfromUser, while the base
        // class keeps its own reference for ordinary changes.
        seekBarChangeListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @SuppressWarnings("all")
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Vertical mode re-applies swapped sizes so the thumb moves to the new progress along the
        // rotated axis.
        if (vertical) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    public void setTextUnit(String unit) {
        this.unit = unit;
    }

    @SuppressWarnings("all")
    @Override
    public void setThumb(Drawable param) {
        // Only the first drawable passed is kept; later arguments, including getThumb from
        // drawableStateChanged, are ignored and the cached one is re-rendered. Its state is set to
        // the view's drawable state, and getCurrent picks the matching layer (for example of a
        // state list) before scaling.
        if (this.thumbBackup == null) {
            this.thumbBackup = param;
        }
        this.thumbBackup.setState(getDrawableState());
        super.setThumb(BitmapUtils.scaleDrawableForDensity(this.thumbBackup.getCurrent(), getResources()));
    }


    public void setVertical(boolean vertical) {
        // Only stores the flag and requests no layout, so it takes effect at the next measure,
        // layout and draw.
        this.vertical = vertical;
    }
}
