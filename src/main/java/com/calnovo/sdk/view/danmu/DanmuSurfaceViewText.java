/*
 * Hosts scrolling items on a transparent SurfaceView that is drawn by its own thread. Items queue
 * in mWaitingItems. On each frame the drawing thread clears the canvas; while running it removes
 * items that have left, draws the ready ones, and every mPickItemInterval ms moves one waiting
 * item into a row chosen by findVacant, putting it back at the queue head when no row fits.
 * surfaceCreated starts the thread and surfaceDestroyed stops it. show, hide, clear and
 * addItemToHead switch the status, which decides whether anything is drawn and how long the thread
 * sleeps.
 */
package com.calnovo.sdk.view.danmu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.calnovo.sdk.ui.R;
import com.zhy.autolayout.e.b;

import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 使用 surfaceView 配合 Canvas 实现的弹幕方案
 * <p/>其中基本运算逻辑为：
 * <p/>每一条弹幕在加入到行列中时加入list item中
 * <p/>其确定放置的行列需要判断列中数量是否超过设定的最大值，以及是否与该行最后一条弹幕出现碰撞，如都没有，则设定它为该行列
 * <p/>在画布重绘时会移除已移出屏幕的弹幕并重绘
 */
public class DanmuSurfaceViewText extends SurfaceView implements Runnable, SurfaceHolder.Callback, DanmuViewAction {

    /**
     * Only RUNNING draws and advances items; PAUSE and STOP leave a cleared surface, and the
     * thread sleeps 2000 ms between frames.
     */
    private static final int STATUS_RUNNING = 1;//运行中
    private static final int STATUS_PAUSE = 2;//暂停中
    private static final int STATUS_STOP = 3;//停止中
    private static Random random = new Random();
    private LinkedList<Long> times;
    private Paint fpsPaint;
    /**
     * The row count and per-row limit can come from XML attributes in the two-argument
     * constructor, and they fix the layout of mChannelMap.
     */
    private int mMaxRow = 2;//最多几行
    private int mPickItemInterval = 500; // 取弹幕间隔
    private int mMaxRunningPerRow = 10; // 每行最多多少条
    private int mStartYOffset = 150; // 起始Y坐标偏移值
    /**
     * 每行正在运行的弹幕
     */
    private ArrayMap<Integer, ArrayList<DanmuItem>> mChannelMap;
    /**
     * 等待显示的弹幕
     */
    private final Deque<DanmuItem> mWaitingItems = new LinkedList<>();
    /**
     * Volatile since the drawing thread and callers on other threads both read and write it; the
     * view starts paused until show or addItemToHead.
     */
    private volatile int status = STATUS_PAUSE;
    private long previousTime = 0;
    private boolean thread_drawing = false;
    /**
     * Compared with Thread.currentThread() so that a loop whose surface was recreated exits once a
     * newer thread replaces it.
     */
    private volatile Thread mDrawingThread;

    public DanmuSurfaceViewText(Context context) {
        super(context);
        this.init();
    }

    public DanmuSurfaceViewText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.danmu, 0, 0);
        this.mMaxRow = attributes.getInteger(R.styleable.danmu_max_row, 2);//最多几行
        this.mPickItemInterval = attributes.getInteger(R.styleable.danmu_pick_interval, 500);//取弹幕间隔
        this.mMaxRunningPerRow = attributes.getInteger(R.styleable.danmu_max_running_per_row, 10);//每一行最多有多少条弹幕同时运行
        this.mStartYOffset = attributes.getInt(R.styleable.danmu_start_Y_offset, 150);//每行距离顶部的Y轴偏移值
        attributes.recycle();
        this.init();
    }

    private void init() {
        // Places the surface above the window, and with the transparent format, content underneath
        // shows through the cleared pixels.
        this.setZOrderOnTop(true);
        this.setZOrderMediaOverlay(true);
        //适配YOffset
        this.mStartYOffset = b.a(this.mStartYOffset);
        this.getHolder().addCallback(this);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        fpsPaint.setColor(Color.YELLOW);
        fpsPaint.setTextSize(20);
        times = new LinkedList<>();
        this.initChannelMap();
    }

    private void initChannelMap() {
        // The keys are row indices 0..mMaxRow-1, each holding an empty list pre-sized to the
        // per-row cap; drawDanmu and findVacant look rows up by these keys.
        this.mChannelMap = new ArrayMap<>(this.mMaxRow);
        for (int row = 0; row < this.mMaxRow; row++) {
            final ArrayList<DanmuItem> list = new ArrayList<>(this.mMaxRunningPerRow);
            this.mChannelMap.put(row, list);
        }
    }

    @Override
    public void addItem(DanmuItem item) {
        // Starts the avatar load before queueing; the item is drawn only once that load finishes.
        item.setContext(getContext());
        synchronized (mWaitingItems) {
            // Does not change status, so a paused view needs show before it starts taking this
            // item.
            this.mWaitingItems.add(item);
        }
    }

    @Override
    public void addItem(final List<DanmuItem> list, boolean async) {
        for (final DanmuItem item : list) {
            item.setContext(getContext());
        }
        // In async mode the queue is filled on a new thread, so the items may not be queued yet
        // when this returns.
        if (async) {
            new Thread() {
                @Override
                public void run() {
                    synchronized (mWaitingItems) {
                        mWaitingItems.addAll(list);
                    }
                    postInvalidate();
                }
            }.start();
        } else {
            synchronized (mWaitingItems) {
                this.mWaitingItems.addAll(list);
            }
        }
    }

    @Override
    public void addItemToHead(DanmuItem item) {
        item.setContext(getContext());
        synchronized (mWaitingItems) {
            // Inserting at the head makes this the next item taken. drawDanmu also uses this
            // method to put back an item that has no free row, and the status is then set to
            // running.
            this.mWaitingItems.offerFirst(item);
            if (status != STATUS_RUNNING) {
                this.status = STATUS_RUNNING;
                postInvalidate();
            }
        }
    }

    @Override
    public void clear() {
        // STOP makes drawDanmu skip all work, so after clearing, the surface stays empty until
        // show.
        this.status = STATUS_STOP;
        this.clearItems();
        invalidate();
    }

    private void clearItems() {
        this.clearPlayingItems();
        this.clearWaiting();
    }

    /**
     * 清除正在播放的弹幕
     */
    private void clearPlayingItems() {
        if (null != this.mChannelMap) {
            synchronized (this.mChannelMap) {
                for (int index = 0; index < this.mChannelMap.size(); index++) {
                    // The autoboxed index matches the Integer keys set in initChannelMap.
                    final ArrayList<DanmuItem> value = this.mChannelMap.get(index);
                    if (value != null) {
                        value.clear();
                    }
                }
            }
        }
    }

    private void clearRunning() {
        if (null != this.mChannelMap && !this.mChannelMap.isEmpty()) {
            this.mChannelMap.clear();
        }
    }

    private void clearWaiting() {
        if (null != this.mWaitingItems && !this.mWaitingItems.isEmpty()) {
            this.mWaitingItems.clear();
        }
    }

    private void drawDanmu(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        try {
            // Items are drawn only in RUNNING; other states leave the canvas that run has just
            // cleared.
            if (this.status == STATUS_RUNNING) {
                boolean hasDanmu = false;
                for (int index = 0; index < this.mChannelMap.size(); index++) {
                    final Iterator<DanmuItem> iterator = this.mChannelMap.get(index).iterator();
                    while (iterator.hasNext()) {
                        final DanmuItem item = iterator.next();
                        // Removing through the iterator lets the row list shrink during the pass.
                        if (item.isOut()) {
                            iterator.remove();
                        } else if (item.isInitContent()) {
                            item.draw(canvas);
                        }
                    }
                }
                // Takes at most one waiting item per mPickItemInterval ms (500 by default), which
                // spaces out the entry of items.
                if ((System.currentTimeMillis() - this.previousTime) > this.mPickItemInterval) {
                    this.previousTime = System.currentTimeMillis();
                    DanmuItem item;
                    synchronized (this.mWaitingItems) {
                        item = this.mWaitingItems.pollFirst();
                    }
                    if (null == item) {
                        //没有弹幕了
                        for (int index = 0; index < this.mChannelMap.size(); index++) {
                            if (this.mChannelMap.get(index).size() > 0) {
                                hasDanmu = true;
                                break;
                            }
                        }
                        //所有行都已空时暂停
                        if (!hasDanmu && this.mChannelMap.size() > 0) {
                            this.status = STATUS_PAUSE;
                        }
                        return;
                    }
                    // Starting at the view width puts the item at the right edge and derives its
                    // speed from that distance.
                    item.setStartPointX(this.getWidth());//界面宽度
                    int vacant = this.findVacant(item);
                    if (vacant >= 0) {
                        //有占位
                        item.setVacant(vacant);
                        item.setOffsetTop(this.mStartYOffset);
                        //加入到指定位置
                        this.mChannelMap.get(vacant).add(item);
                        if (item.isInitContent()) {
                            item.draw(canvas);
                        }
                    } else {
                        //没有多余的位置放置弹幕
                        this.addItemToHead(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 找到可放置弹幕的行
     * 优先选择空行；否则从随机一行开始，找弹幕数未超上限且不会与该行最后一条弹幕碰撞的行
     * 找不到时返回-1
     */
    private int findVacant(DanmuItem item) {
        try {
            //优先选择空行
            for (int index = 0; index < this.mMaxRow; index++) {
                final ArrayList<DanmuItem> queue = this.mChannelMap.get(index);
                if (queue.size() == 0) {
                    return index;
                }
            }
            // Once every row has items, the scan starts at a random row and wraps around,
            // spreading items over the rows. queue.get(size - 1) finds an item because the loop
            // above returns on any empty row.
            int randomStart = random.nextInt(mMaxRow);
            for (int start = 0; start < this.mMaxRow; start++) {
                //剔除会打架的
                final ArrayList<DanmuItem> queue = this.mChannelMap.get((start+randomStart) % mMaxRow);
                //这一行排的过多，换下一个
                if (queue.size() >= this.mMaxRunningPerRow) {
                    continue;
                }
                // Only the row's last item is tested, as it is the one added most recently to that
                // row.
                if (!item.willHit(queue.get(queue.size() - 1))) {
                    return (start+randomStart) % mMaxRow;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 makes drawDanmu put the item back at the queue head for a later pick.
        return -1;
    }

    @Override
    public void hide() {
        this.status = STATUS_PAUSE;
        invalidate();
    }

    @Override
    public boolean isPaused() {
        return STATUS_PAUSE == this.status;
    }

    @Override
    public void run() {
        // Runs until surfaceDestroyed clears the flag or a newer drawing thread replaces this one.
        while (this.thread_drawing && Thread.currentThread() == this.mDrawingThread) {
            Canvas canvas = this.getHolder().lockCanvas();
            if (null != canvas) {
                // Clearing to transparent on each frame removes the previous frame's positions
                // before redrawing.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                this.drawDanmu(canvas);
                this.getHolder().unlockCanvasAndPost(canvas);
                try {
                    if (this.status == DanmuSurfaceViewText.STATUS_RUNNING) {
                        // About 30 ms per frame while running; positions come from elapsed time,
                        // so the frame spacing does not change the speed.
                        Thread.sleep(30);
                    } else {
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void show() {
        this.status = STATUS_RUNNING;
        invalidate();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread starts for each created surface, and mDrawingThread records the newest so
        // that older loops stop.
        this.thread_drawing = true;
        final Thread thread = new Thread(this);
        this.mDrawingThread = thread;
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Lets the loop end after its current frame; the thread is not joined here.
        this.thread_drawing = false;
    }
}
