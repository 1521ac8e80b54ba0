/*
 * Models one scrolling comment bubble with a circular avatar. The constructor passes the layout
 * sizes through b.a. setContext then hands the item to DanmuExecutor, whose run loads the avatar
 * with Glide, crops it to a circle and sets isInitWX. setStartPointX fixes the entry x and derives
 * a per-millisecond speed from mShowTimeTotal. Subclasses use that speed, the current x and the
 * row index from setVacant to draw the item, to report when it has left, and to test collisions
 * with the last item in a row.
 */
package com.calnovo.sdk.view.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.calnovo.sdk.ui.R;
import com.zhy.autolayout.e.b;

import java.util.concurrent.ExecutionException;

/**
 * <p>弹幕单元（弹幕本体）</p>
 */
public abstract class DanmuItem implements Runnable {
    int avatarsSize = 50;//微信头像默认尺寸
    int space = 20;//头像与文字的水平默认间距
    int txt2Bg = 35;//文字和矩形背景的空白间距
    int img2Bg = 7;//图片和矩形背景的空白间距
    /**
     * Time in ms for an item to travel from its start x until its whole width is past x = 0;
     * setStartPointX divides that distance by this value to get the speed.
     */
    private long mShowTimeTotal = 10000;//默认弹幕展示时间
    /**
     * Pixels per millisecond; setStartPointX overwrites it, and 3 is also the value setSpeed falls
     * back to for negative input.
     */
    private float sBaseSpeed = 3;//弹幕的基本速度（千万别手动设置此值，请设置mShowTimeTotal代替，否则你精心设置的值会发生偏差）
    private int mDanmuSpaceX = 30;//弹幕水平间距
    private int mDanmuSpaceY = 30;//弹幕排版间距
    private float mOffset;//起始高度偏移值
    private float mCurrX;//x轴坐标
    private float mCurrY;//y轴坐标
    private int mContentWidth;//弹幕内容宽
    private int mContentHeight;//弹幕内容高
    private float mStartDrawPointX;//弹幕开始绘制的起始位置
    private float mDanmuItemWidth;//一个弹幕item的总宽度
    private boolean isInitContent;//弹幕内容是否初始化完毕
    /**
     * Volatile because the loader thread writes these while the drawing thread reads them.
     */
    private volatile boolean isInitWX;//微信头像是否已经获取
    private volatile Bitmap mWeChatAvatars;//裁剪成圆形的微信头像
    /**
     * Row index; getCurrY multiplies it by the row pitch.
     */
    private int mVacant;//所处排列索引
    private String mWeChatAvatarsUrl;
    private Context mContext;


    DanmuItem(String weChatAvatarsUrl) {
        this.mWeChatAvatarsUrl = weChatAvatarsUrl;
        // Scaling runs here, so every later size calculation uses the converted values.
        this.initSpecSize();
    }


    /**
     * Blocks on target.get(), so it must run off the main thread, and run calls it from the
     * executor. Glide.with(mContext) needs setContext to have run first.
     */
    private void weChatAvatarHandle() throws ExecutionException, InterruptedException {
        RequestBuilder<Bitmap> builder = Glide.with(mContext).asBitmap();
        //非http地址时使用默认头像
        RequestBuilder<Bitmap> request = (TextUtils.isEmpty(this.mWeChatAvatarsUrl) || !this.mWeChatAvatarsUrl.toLowerCase().startsWith("http"))
                ? builder.load(R.drawable.def_danmu)
                : builder.load(this.mWeChatAvatarsUrl);
        // Requests a square of avatarsSize so the bitmap drawn beside the text already has the
        // avatar size.
        FutureTarget<Bitmap> target = request
                .submit(this.avatarsSize, this.avatarsSize);
        try {
            Bitmap weChatAvatars = target.get();
            if (weChatAvatars != null) {
                this.mWeChatAvatars = createCircleImage(weChatAvatars);
                if (this.mWeChatAvatars != null) {
                    // The flag is set only after a bitmap is stored, so a reader that sees true
                    // finds a non-null mWeChatAvatars.
                    this.isInitWX = true;
                }
            }
        } finally {
            // Clearing in finally releases the target even when get() throws; the circle made
            // above is a separate bitmap created by createCircleImage.
            Glide.with(mContext).clear(target);
        }
    }


    /**
     * Returns a new min-by-min ARGB_8888 bitmap holding a round crop. A landscape source is cut
     * from its horizontal center: for 80x50, min is 50 and src spans x 15..65. A portrait or
     * square source uses its top-left min square.
     */
    public Bitmap createCircleImage(Bitmap source) {
        float left,top,right,bottom,dstLeft,dstTop,dstRight,dstBottom;
        int min = source.getWidth();
        if(min > source.getHeight()){
            min = source.getHeight();
            left = (source.getWidth()-source.getHeight()) / 2;
            top = 0;
            right = source.getWidth() - left;
            bottom = source.getHeight();

            dstLeft = 0;
            dstTop = 0;
            dstRight = source.getHeight();
            dstBottom = source.getHeight();
        }else{
            left = 0;
            top = 0;
            right = min;
            bottom = min;

            dstLeft = 0;
            dstTop = 0;
            dstRight = min;
            dstBottom = min;
        }

        Bitmap clip = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        // Integer division happens before the conversion to float, so an odd min of 51 gives a
        // radius of 25.0.
        float radius = min / 2;
        //准备画布
        Canvas canvas = new Canvas(clip);
        //创建画笔
        Paint paint = new Paint();
        Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        Rect dst = new Rect((int)dstLeft, (int)dstTop, (int)dstRight, (int)dstBottom);
        paint.setAntiAlias(true);
        //用透明色填充画布
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        //绘制圆形
        canvas.drawCircle(radius, radius, radius, paint);
        // SRC_IN：只在已绘制的圆形区域内保留源图像
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //绘制图像
        canvas.drawBitmap(source, src, dst, paint);
        return clip;

    }


    abstract boolean willHit(DanmuItem tail);

    abstract void draw(Canvas canvas);

    abstract boolean isOut();


    public int getContentHeight() {
        return this.mContentHeight;
    }

    /**
     * Sets both the current and the start x to startX and caches the full width. Speed = (startX +
     * total width) / mShowTimeTotal: with startX 1080, content 300, avatarsSize 50 and space 20
     * that is 1450 / 10000 = 0.145 px/ms, so after 10000 ms x is 1080 - 1450 = -370, the negative
     * of the total width.
     */
    void setStartPointX(int startX) {
        this.mCurrX = this.mStartDrawPointX = startX;
        this.mDanmuItemWidth = this.mContentWidth + this.avatarsSize + this.space;//总宽度（头像+Text+space）
        setSpeed((startX + this.mContentWidth + this.avatarsSize + this.space) * 1.0f / this.mShowTimeTotal);
    }

    public float getStartDrawPointX() {
        return this.mStartDrawPointX;
    }

    public int getContentWidth() {
        return this.mContentWidth;
    }

    void setContext(Context c) {
        this.mContext = c;
        // The context must be stored before scheduling, because run reaches weChatAvatarHandle,
        // which passes mContext to Glide.
        DanmuExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            this.weChatAvatarHandle();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves the item without an avatar; draw code then skips the bitmap and
            // getDanmuItemWidth drops the avatar width.
            this.isInitWX = false;
        }
    }

    /**
     * 获取微信头像展示大小
     */
    public int getAvatarsSize() {
        return this.avatarsSize;
    }

    /**
     * 获取标题和头像间距
     */
    public int getSpace() {
        return this.space;
    }

    /**
     * 获取标题和背景边缘间距
     */
    public int getTxt2Bg() {
        return this.txt2Bg;
    }

    /**
     * 获取头像和背景边缘间距
     */
    public int getImg2Bg() {
        return this.img2Bg;
    }


    /**
     * 设置弹幕速度（速度应该从弹幕展示时间计算得到），负值时使用默认速度
     *
     * @param speed 每毫秒移动的距离
     */
    public void setSpeed(float speed) {
        this.sBaseSpeed = speed < 0 ? 3 : speed;
    }

    Bitmap getWeChatAvatars() {
        return this.mWeChatAvatars;
    }

    float getCurrX() {
        return this.mCurrX;
    }

    public void setCurrX(float currX) {
        this.mCurrX = currX;
    }

    public void setContentWidth(int width) {
        this.mContentWidth = width;
    }

    public void setContentHeight(int height) {
        this.mContentHeight = height;
    }

    /**
     * 获取y坐标
     */
    public float getCurrY() {
        // Each row is avatarsSize + mDanmuSpaceY + 2 * img2Bg tall. With offset 150, avatar 50,
        // spacing 30 and img2Bg 7 the pitch is 94, so row 1 sits at 150 + 94 = 244.
        return this.mOffset + (this.avatarsSize + this.mDanmuSpaceY + img2Bg*2) * this.mVacant;
    }

    /**
     * 设置起始高度偏移
     */
    void setOffsetTop(float oFFsetTop) {
        this.mOffset = oFFsetTop;
    }

    boolean isInitContent() {
        return this.isInitContent;
    }

    void setInitContent(boolean initContent) {
        this.isInitContent = initContent;
    }

    float getWidth() {
        return this.mDanmuItemWidth;
    }

    public boolean isInitWX() {
        return isInitWX;
    }

    /**
     * 设置在行列中的位置
     */
    void setVacant(int index) {
        this.mVacant = index;

    }

    float getSpeed() {
        return sBaseSpeed;
    }

    /**
     * 获取弹幕item宽度，头像未加载时不计头像宽度
     */
    public float getDanmuItemWidth() {
        // Until the avatar loads, backgrounds are sized without it, so the background widens once
        // isInitWX turns true.
        if(!isInitWX()){
            return mDanmuItemWidth - avatarsSize;
        }
        return mDanmuItemWidth;
    }

    /**
     * 获取弹幕水平间距
     */
    public int getDanmuSpaceX() {
        return mDanmuSpaceX;
    }

    /**
     * Works on the current field values, so a second call would pass already converted sizes
     * through b.a again.
     */
    public void initSpecSize() {
        //屏幕适配
        this.avatarsSize = b.a(this.avatarsSize);
        this.space = b.a(this.space);
        this.txt2Bg = b.a(this.txt2Bg);
        this.img2Bg = b.a(this.img2Bg);
        this.mDanmuSpaceX = b.a(this.mDanmuSpaceX);
        this.mDanmuSpaceY = b.a(this.mDanmuSpaceY);
    }
}
