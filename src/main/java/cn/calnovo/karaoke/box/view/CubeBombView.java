/*
 * A focusable tile that shows one image loaded with Glide and a small tag icon drawn in its
 * top-left corner, and that scales up when it gains focus and back down when it loses it. The
 * image comes from the generic view data: setViewData stores it, and refreshImage turns it into a
 * URL through toImageUrl and hands that to loadImage. The rounded-corner or circle transform and
 * the placeholder/error options are rebuilt by updateRequestOptions whenever the two image flags
 * change. On a focus change, callers' listeners run first, then the scale animation, then the
 * linked partner tile.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.autolayout.AutoFrameLayout;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CubeBombView<T> extends AutoFrameLayout implements View.OnFocusChangeListener {

    /**
     * Partner tile that receives the same focus state whenever this tile's focus changes, so both
     * animate together.
     */
    private CubeBombView playTogetherView;
    //放大缩小动画
    private Animation animationBig;
    private Animation animationSmall;
    private ImageView imageView;//ICON图片

    private boolean useImgHolder = true;//是否使用占位符(未获取到图片前显示的图片)
    private boolean useCircleImg = false;//是否使用圆形图片 true-圆形、false为倒圆角
    private View.OnFocusChangeListener onStateFocusChangeListener;
    private View.OnFocusChangeListener focusChangeListener;

    //是否关闭动画开关
    private boolean animationLimit = false;
    private T viewData;//视图对应的数据
    /**
     * Shape transform: a circle crop or rounded corners, chosen by useCircleImg.
     */
    private RequestOptions requestOptions;
    /**
     * Placeholder, error image and disk cache settings, applied after requestOptions on every
     * load.
     */
    private RequestOptions options;
    // 下载相关
    private ProgressBar progressBar;        // 下载进度显示
    private int downState;                  // 下载状态
    private String apkName;                 // Apk文件名称
    private String packageName;             // Apk包名
    private ImageView tagIconView;
    /**
     * Read only from XML attributes; when set, it replaces the default placeholder as both
     * placeholder and error image.
     */
    private Drawable errorDrawable;


    public CubeBombView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CubeBombView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CubeBombView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CubeBombView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public CubeBombView(@NonNull Context context, T t) {
        this(context, t, true,false);
    }

    /**
     * this(context) has already run init and built options from the default flags, so
     * updateRequestOptions must run again after the flags change and before setViewData starts the
     * first load.
     */
    public CubeBombView(@NonNull Context context, T t, boolean isUseImgHolder,boolean isUseCircleImg) {
        this(context);
        useImgHolder =  isUseImgHolder;
        useCircleImg = isUseCircleImg;
        updateRequestOptions();
        setViewData(t);
    }

    public CubeBombView(@NonNull Context context, boolean isUseImgHolder,boolean isUseCircleImg) {
        this(context);
        useImgHolder =  isUseImgHolder;
        useCircleImg = isUseCircleImg;
        updateRequestOptions();
    }

    private void refreshImage(){
        // toImageUrl returns null in this class, so loadImage returns early and nothing loads
        // unless toImageUrl is overridden.
        loadImage(toImageUrl(getViewData()));
    }

    /**
     * Builds the two children in order: the full-size image first, then the tag icon, so the icon
     * is drawn on top of it.
     */
    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        animationBig = AnimationUtils.loadAnimation(getContext(), R.anim.scale_big);
        animationSmall = AnimationUtils.loadAnimation(getContext(), R.anim.scale_small);
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new AutoFrameLayout.LayoutParams(AutoFrameLayout.LayoutParams.MATCH_PARENT, AutoFrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setFocusable(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);

        tagIconView = new ImageView(getContext());
        tagIconView.setLayoutParams(new AutoFrameLayout.LayoutParams(AutoFrameLayout.LayoutParams.WRAP_CONTENT, AutoFrameLayout.LayoutParams.WRAP_CONTENT));
        tagIconView.setFocusable(false);
        tagIconView.setScaleType(ImageView.ScaleType.FIT_START);
        addView(tagIconView);

        
        Drawable  placeDrawable = null;
        // errorDrawable must be read before updateRequestOptions below, or the options would fall
        // back to the default placeholder.
        if (attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, cn.calnovo.karaoke.box.R.styleable.CubeBombView);
            useImgHolder = typedArray.getBoolean(3,true);
            useCircleImg = typedArray.getBoolean(2,false);
            placeDrawable = typedArray.getDrawable(0);
            errorDrawable = typedArray.getDrawable(1);
            typedArray.recycle();
        }
        updateRequestOptions();
        // Shows the XML placeholder drawable until real data arrives; with no attributes this
        // loads null, so the placeholder/error options decide what appears.
        Glide.with(this).load(placeDrawable).apply(requestOptions).apply(options).into(imageView);
    }

    private void updateRequestOptions() {
        options = new RequestOptions();
        if (useImgHolder) {
            if (errorDrawable == null) {
                options = options.error(R.drawable.placeholder).placeholder(R.drawable.placeholder);
            } else {
                options = options.error(errorDrawable).placeholder(errorDrawable);
            }
        }
        // DiskCacheStrategy.ALL is applied whether or not a placeholder is used.
        options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (useCircleImg) {
            requestOptions = RequestOptions.circleCropTransform();
        } else {
            // Corner radius 5 with margin 0.
            requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(5, 0));
        }

    }

    /**
     * Maps view data to an image URL; returning null or an empty string makes loadImage skip
     * loading.
     */
    public String toImageUrl(T t){
        return null;
    }

    public void loadImage(String url) {
        // An empty URL leaves the current image in place instead of loading an error image.
        if (TextUtils.isEmpty(url)) return;
        Glide.with(this).load(url).apply(requestOptions).apply(options).into(imageView);
    }

    public String getApkName() {
        return apkName;
    }

    public int getDownState() {
        return downState;
    }

    /**
     * Returns 0 when there is no progress bar, and getProgress does the same.
     */
    public int getMax() {
        return progressBar != null ? progressBar.getMax() : 0;
    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return focusChangeListener;
    }

    public View.OnFocusChangeListener getOnStateFocusChangeListener() {
        return onStateFocusChangeListener;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    public T getViewData() {
        return viewData;
    }

    /**
     * 焦点变化事件
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        // Both listeners run before the animationLimit check, so callers are told of focus changes
        // even when animation is off.
        if (onStateFocusChangeListener!=null){
            onStateFocusChangeListener.onFocusChange(view, b);
        }
        if (focusChangeListener!=null){
            focusChangeListener.onFocusChange(view, b);
        }

        if (animationLimit){
            return;
        }
        // Clearing the running animation lets a quick focus change start the opposite scale at
        // once.
        view.clearAnimation();
        Animation animation = b?animationBig:animationSmall;
        if (b){
            // Brought to the front so the enlarged tile draws over its siblings instead of under
            // them.
            view.bringToFront();
            animation = animationBig;
        }else{
            animation = animationSmall;
        }
        view.startAnimation(animation);

        if (playTogetherView!=null){
            // Passes the partner as the view, so the partner scales itself and then notifies its
            // own listeners and partner.
            playTogetherView.onFocusChange(playTogetherView,b);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout so that children, including any added later, never take focus
        // away from the tile.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setFocusable(false);
        }
    }

    /**
     * 关闭动画开关
     */
    public void setAnimationLimit(boolean limit){
        animationLimit = limit;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.focusChangeListener = onFocusChangeListener;
        super.setOnFocusChangeListener(this);
    }

    public void setOnStateFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onStateFocusChangeListener = onFocusChangeListener;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlayTogetherView(CubeBombView playTogetherView) {
        this.playTogetherView = playTogetherView;
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            // Values outside 0 to 100 are dropped, for example 150 leaves the bar unchanged.
            if (progress >= 0 && progress <= 100) {
                progressBar.setProgress(progress);
            }
        }
    }

    public void setTagIconDrawable(@Nullable Drawable drawable) {
        tagIconView.setImageDrawable(drawable);
    }

    public void setTagIconResource(@DrawableRes int res) {
        tagIconView.setImageResource(res);
    }

    /**
     * Setting data triggers an immediate reload through refreshImage.
     */
    public void setViewData(T t) {
        this.viewData = t;
        refreshImage();
    }

    @Override
    public String toString() {
        return "CubeBombView{" +
                "playTogetherView=" + playTogetherView +
                ", animationBig=" + animationBig +
                ", animationSmall=" + animationSmall +
                ", imageView=" + imageView +
                ", isUseImgHolder=" + useImgHolder +
                ", isUseCircleImg=" + useCircleImg +
                ", onFocusStateChangeListener=" + onStateFocusChangeListener +
                ", OnFocusChangeListener=" + focusChangeListener +
                ", animationLimit=" + animationLimit +
                ", t=" + viewData +
                ", requestOptions=" + requestOptions +
                ", options=" + options +
                '}';
    }
}
