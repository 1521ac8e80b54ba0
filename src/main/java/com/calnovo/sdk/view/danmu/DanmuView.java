/*
 * Shows incoming danmu entries. Text entries go straight to the head of the inner action view;
 * image entries wait in a queue and are shown one at a time. The view is its own Runnable on a
 * Handler: each run of playImg either takes the next queued entry or loads the held entry's
 * content picture and avatar with Glide, then schedules the next run. The two Glide listeners make
 * each image visible once it is ready, and the content picture also plays a scale-in. Attaching to
 * a window restarts the cycle and detaching cancels it.
 */
package com.calnovo.sdk.view.danmu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calnovo.sdk.ui.R;
import com.zhy.autolayout.e.b;

import java.util.ArrayList;
import java.util.Iterator;

public class DanmuView extends FrameLayout implements Runnable {
    private DanmuViewAction danmuViewAction;
    private ImageView mImgPicture, mImgWeChat;
    private volatile ArrayList<DanmuBean> mImgList;
    private Handler mHandler;
    private RequestListener<Drawable> mContentListener;
    private RequestListener<Drawable> mWeChatListener;
    private ScaleAnimation mScaleAnimation;
    private RequestOptions requestOptions;
    private DanmuBean danmuBean;
    FutureTarget<Drawable> mContentTarget;
    FutureTarget<Drawable> mWeChatTarget;

    public enum DanmuType {
        VIEW,
        SURFACE_VIEW
    }

    public DanmuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_danmu, this, false);
        b.a(view);
        addView(view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.danmu_group, 0, 0);
        // The attribute defaults to 1, which selects VIEW; any other value selects SURFACE_VIEW.
        // This runs before the child lookups below, so the inner group already holds its chosen
        // layout.
        setDanmuViewType(typedArray.getInt(R.styleable.danmu_group_danmu_type, 1) == 1 ? DanmuType.VIEW : DanmuType.SURFACE_VIEW);
        typedArray.recycle();

        danmuViewAction = findViewById(R.id.danmu_view_txt);
        mImgWeChat = findViewById(R.id.danmu_view_wx);
        mImgPicture = findViewById(R.id.danmu_view_img);

        mHandler = new Handler();
        // Starts the image cycle one second after construction. onAttachedToWindow later replaces
        // this pending run, so the cycle is not doubled.
        mHandler.postDelayed(this, 1000);
        mImgList = new ArrayList<>();

        // Applied only to the avatar request: it is cropped to a circle and shows the same default
        // drawable while loading and on failure.
        requestOptions = RequestOptions.circleCropTransform().placeholder(R.drawable.def_danmu_circle).error(R.drawable.def_danmu_circle);
        // Grows the picture from 10% to full size around its centre over two seconds.
        mScaleAnimation = new ScaleAnimation(0.1F, 1.0F, 0.1F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        mScaleAnimation.setDuration(2000);
        mImgPicture.setAnimation(mScaleAnimation);

        mContentListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's default handling.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    mImgPicture.setVisibility(VISIBLE);
                    mImgPicture.setImageDrawable(resource);
                    mScaleAnimation.reset();
                    mImgPicture.clearAnimation();
                    mImgPicture.startAnimation(mScaleAnimation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets Glide also deliver the drawable to the target as usual.
                return false;
            }
        };

        mWeChatListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    mImgWeChat.setVisibility(VISIBLE);
                    mImgWeChat.setImageDrawable(resource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
    }

    /**
     * Each run takes one of two paths. If no entry is held, it takes the queue head, hides both
     * images and recurses, so the load starts at once. If the queue is empty, it polls again after
     * 1 s. A held entry is loaded and released, and the next run comes 5 s later. That gives each
     * image about five seconds on screen.
     */
    private void playImg() {
        long nextDelayed = 5000;
        if (null == danmuBean) {
            // The break makes this take only the first element, removing it from the queue.
            for (Iterator<DanmuBean> iterator = mImgList.iterator(); iterator.hasNext(); ) {
                danmuBean = iterator.next();
                iterator.remove();
                break;
            }
            mImgPicture.setVisibility(INVISIBLE);
            mImgWeChat.setVisibility(INVISIBLE);
            if (null != danmuBean) {
                // the recursive call schedules the next run itself
                playImg();
                return;
            } else {
                nextDelayed = 1000;
            }
        } else {
            Glide.with(getContext())
                    .load(danmuBean.getData().getContent())
                    .listener(mContentListener)
                    .into(mImgPicture);
            Glide.with(getContext())
                    .load(danmuBean.getData().getAvatar())
                    .listener(mWeChatListener)
                    .apply(requestOptions)
                    .into(mImgWeChat);
            // Releases the entry, so the next run pulls a fresh one from the queue.
            danmuBean = null;
        }
        mHandler.postDelayed(this, nextDelayed);
    }

    public void addDanmu(DanmuBean danmuBean) {
        // TextUtils.isEmpty also treats a null type as empty, so such entries are dropped. Types
        // other than "txt" and "img" fall through the switch and are ignored.
        if (TextUtils.isEmpty(danmuBean.getType())) return;
        switch (danmuBean.getType()) {
            case "txt":
                danmuViewAction.addItemToHead(new DanmuItemText(danmuBean.getData().getAvatar(), danmuBean.getData().getContent()));
                break;
            case "img":
                // At most 10 images wait at once; entries beyond that are dropped without notice.
                if (mImgList.size() < 10) mImgList.add(danmuBean);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the image cycle, keeping a single pending run.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending run, so no loads start while the view is off screen.
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        playImg();
    }

    public void setDanmuViewType(DanmuType danmuType) {
        // The lookup starts from this view, so a layout without danmu_group leaves everything
        // unchanged. Otherwise the group's old children are replaced with the layout for the
        // chosen type.
        FrameLayout frameLayout = findViewById(R.id.danmu_group);
        if (null == frameLayout) return;
        frameLayout.removeAllViews();
        if (danmuType == DanmuType.VIEW) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_danmu_view, frameLayout);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_danmu_surfaceview, frameLayout);
        }
    }
}
