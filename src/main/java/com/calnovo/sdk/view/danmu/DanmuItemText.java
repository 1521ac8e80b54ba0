/*
 * Draws a single-line text item that scrolls left, with the circular avatar to its left and a
 * translucent pill-shaped background behind both. Its position is the speed set by setStartPointX
 * times the time elapsed since the first draw call. willHit predicts whether a new item in a row
 * would catch that row's last item, and the content is marked ready only after the avatar load
 * attempt finishes.
 */
package com.calnovo.sdk.view.danmu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.zhy.autolayout.e.b;

/**
 * <p>文字类型弹幕
 *
 */
public class DanmuItemText extends DanmuItem {
    /**
     * These static paints are shared by every instance; each constructor resets strokePaint's text
     * size, and draw uses strokePaint to paint the avatar bitmap.
     */
    private static TextPaint strokePaint = new TextPaint();
    private static Paint mBgPaint = new Paint();
    private StaticLayout staticLayout;//静态绘制工具
    private CharSequence mCharSequence;//文字
    private long mStartDrawTime;//弹幕开始绘制的时间
    private boolean mIsStartDraw = false;
    private int mTextSize = 40;//默认文字大小 px
    private int mTextColor = Color.WHITE;
    private RectF mRectF;


    static {
        strokePaint.setARGB(255, 0, 0, 0);
        strokePaint.setStyle(Paint.Style.STROKE);//描边操作
        strokePaint.setStrokeWidth(4f);//描边宽度
        strokePaint.setAntiAlias(true);//抗锯齿

        mBgPaint.setColor(Color.parseColor("#80000000"));
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public DanmuItemText(String weChatAvatarsUrl, CharSequence text) {
        super(weChatAvatarsUrl);
        this.mCharSequence = text;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setColor(this.mTextColor);
        textPaint.setTextSize(b.a(this.mTextSize));
        strokePaint.setTextSize(this.mTextSize);
        // The width is the measured text width plus one, so the whole text fits on a single line;
        // the content width and height are then read from this layout.
        staticLayout = new StaticLayout(this.mCharSequence, textPaint,
                (int) (Layout.getDesiredWidth(this.mCharSequence, 0,
                        this.mCharSequence.length(), textPaint) + 1), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);//执行绘图工序

        this.setContentWidth(this.staticLayout.getWidth());
        this.setContentHeight(this.staticLayout.getHeight());
    }

    /**
     * 计算移动距离
     */
    private float currentMove() {
        long time = System.currentTimeMillis() - this.mStartDrawTime;//弹幕从开始运动到当前经过的时间
        return this.getSpeed() * time;
    }

    @Override
    void draw(Canvas canvas) {
        // Timing starts at the first frame, not at construction, so time spent waiting in the
        // queue does not shift the position.
        if (!this.mIsStartDraw) {
            this.mIsStartDraw = true;
            this.mStartDrawTime = System.currentTimeMillis();

        }
        this.setCurrX(this.getStartDrawPointX() - this.currentMove());//改变x轴坐标
        canvas.save();//保存画布
        canvas.translate(this.getCurrX(), this.getCurrY());
        this.staticLayout.draw(canvas);
        int imgLeft = -this.getAvatarsSize() - this.getSpace();
        // Centers the avatar against the text block; the value is negative when the avatar is
        // taller than the text.
        int imgTop = - (this.getAvatarsSize() / 2 - this.getContentHeight() / 2);
        float bgLeft = this.getCurrX() - this.getSpace() - this.getImg2Bg();
        if (isInitWX()) {
            canvas.drawBitmap(this.getWeChatAvatars(), imgLeft, imgTop, strokePaint);
            // The background extends left by the avatar width only once the avatar is shown.
            bgLeft = bgLeft - this.getAvatarsSize();
        }
        canvas.restore();//恢复

        canvas.save();
        canvas.translate(bgLeft, this.getCurrY()+imgTop - this.getImg2Bg());
        //画背景
        drawBg(canvas);
        canvas.restore();
    }

    private void drawBg(Canvas canvas){
        int h = this.getAvatarsSize() + this.getImg2Bg()*2;
        // The rect is rebuilt when the width changes, which happens when the avatar loads and
        // getDanmuItemWidth adds avatarsSize.
        float w = this.getDanmuItemWidth() + this.getTxt2Bg() + this.getImg2Bg();
        //宽度变化时重建背景矩形
        if(null == mRectF){
            mRectF = new RectF(0,0,w,h);
        }else if(mRectF.right != w ){
            mRectF = new RectF(0,0,this.getDanmuItemWidth() + this.getTxt2Bg() + this.getImg2Bg(), h);
        }

        // A corner radius of h/2 rounds both ends into semicircles.
        canvas.drawRoundRect(mRectF, h/2,h/2, mBgPaint);
    }

    @Override
    public void run() {
        super.run();
        // Set even when the avatar load failed, so the item still appears without it; the surface
        // only draws items that have this flag.
        this.setInitContent(true);
    }

    @Override
    boolean isOut() {
        // The item counts as out once x is below minus the content width; for example, a width of
        // 300 leaves at x < -300.
        return this.getCurrX() < 0 && Math.abs(this.getCurrX()) > this.getContentWidth();
    }

    /**
     * 判断是否会有碰撞
     */
    @Override
    boolean willHit(DanmuItem item) {
        // currWidth is the tail's right edge plus the horizontal gap. If it already reaches past
        // the new item's start, they overlap; if the tail is as fast or faster, the gap never
        // closes. Otherwise the tail's time to cover currWidth is compared with the new item's
        // time to cover its start x: edge 700 + 30 = 730, start 1080 and speeds 0.1 and 0.15 give
        // 7300 > 7200, a hit.
        float currWidth = item.getWidth() + item.getCurrX() + this.getDanmuSpaceX();
        if (currWidth > this.getStartDrawPointX()) {
            return true;
        } else {
            if (item.getSpeed() >= this.getSpeed()) {
                return false;
            } else {
                float time = currWidth / item.getSpeed();
                float time2 = this.getStartDrawPointX() / this.getSpeed();
                return time > time2;
            }
        }
    }
}
