/*
 * Focusable EPG tile that scales itself with Animator sets on focus, notifies up to two listeners,
 * and passes the same focus effect up a chain of boundary tiles registered through
 * setParentBoundary. A tile linked to a boundary reads its EpgChild and ViewFlipper from that
 * boundary instead of its own. On attach, when enabled, it parses the child's JSON data into a
 * looping image carousel. On touch it dims itself and every view linked by id with a gray filter,
 * using filterApplied so each tile is visited once. For app targets it mirrors the child's
 * download progress and state into overlay views found by id.
 */
package com.calnovo.epg.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Priority;
import com.calnovo.epg.appgrid.AnimationController;
import com.calnovo.epg.appgrid.BoundaryPageController;
import com.calnovo.epg.model.EpgLoopImage;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.model.target.TargetApkOpen;
import com.calnovo.sdk.ui.R;
import com.calnovo.sdk.view.bomb.BoundaryLessLayout;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.HashSet;
import java.util.Set;

public class FocusableEpgItemView extends AutoFrameLayout implements View.OnFocusChangeListener, BoundaryLessLayout.ColorBorder {

    public int selectedIndex = -1;
    /**
     * With a direction listener set, each enabled flag makes dispatchKeyEvent consume that DPAD
     * key and report it to the listener instead of moving focus.
     */
    public boolean canMoveLeft = false;
    public boolean canMoveRight = false;

    /**
     * Both stay -1 until their setters run; this class only stores and returns them.
     */
    private int epgPagePosition = -1;
    private int epgItemPosition = -1;
    private EpgPage.ItemsBean.ChildItemBean epgChild;
    private EpgPage.ItemsBean epgItem;

    /**
     * When its isAnimating() is true, onFocusChange drops the change entirely: no scaling, no
     * listener calls and no propagation.
     */
    private AnimationController animationControl;
    private View.OnFocusChangeListener focusListener;
    private View.OnFocusChangeListener boundaryFocusListener; // 边界焦点回调
    private FocusableEpgItemView parentBoundary; // 焦点联动的边界view，EpgChild 和 ViewFlipper 以它为准
    private ViewFlipper viewFlipper;
    private KeyDirectionListener directionListener;
    private Priority priority = Priority.NORMAL;

    private int linkParentId; // 按下时联动滤镜的父view id
    private Set<Integer> linkedViewIds; // 按下时联动滤镜的view id
    /**
     * Only when true does onAttachedToWindow build the carousel.
     */
    private boolean needFlipper = false;
    /**
     * The large and small sets use the same values as the focus and unfocus sets but are separate
     * instances. They are only handed out through the ColorBorder getters, while the other two
     * drive this view's own focus changes.
     */
    private AnimatorSet focusAnim, unfocusAnim, focusLargeAnim, unfocusSmallAnim;

    private String borderColor;

    private int radius;
    private int margin;
    private String cornerType;

    /**
     * Marks a tile whose filter is on; set and clear both check it first, which keeps the
     * recursion through linked views from revisiting a tile.
     */
    public boolean filterApplied = false;


    public FocusableEpgItemView(Context context) {
        super(context);
        setFocusable(true);
    }

    /**
     *   有边界view时返回边界view的 EpgChild，否则返回自身的 EpgChild
     */
    public EpgPage.ItemsBean.ChildItemBean getEpgChild() {
        // Recursive: a boundary that has its own boundary defers further up, so the top of the
        // chain supplies the value.
        if (parentBoundary != null) {
            return parentBoundary.getEpgChild();
        } else {
            return epgChild;
        }
    }
    public int getEpgItemPosition() {
        return epgItemPosition;
    }
    public int getEpgPagePosition() {
        return epgPagePosition;
    }
    public ViewFlipper getViewFlipper() {
        if (parentBoundary != null) {
            return parentBoundary.getViewFlipper();
        } else {
            return viewFlipper;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needs setNeedFlipper(true), setEpgItem and setEpgChild before attach; otherwise nothing
        // is built.
        if(!needFlipper || epgItem == null || epgChild == null){
            return;
        }
        // The child's data string is parsed as JSON. A null result, a missing or empty image
        // group, or no roll style ends here without a carousel.
        EpgLoopImage loopConfig = JSON.parseObject(epgChild.getData(), EpgLoopImage.class);
        if(loopConfig == null || loopConfig.getImageGroup() == null || loopConfig.getImageGroup().size() == 0 || loopConfig.getRollStyle() == null){
            return;
        }

        ViewFlipper viewFlipper = new ViewFlipper(getContext());
        EpgPage.ItemsBean.LayoutBean layout = epgItem.getLayout();
        // Layout params come from the item layout's W and H values.
        viewFlipper.setLayoutParams(new com.zhy.autolayout.a.a_2(layout.getW(), layout.getH(),0,0));
        String rollStyle = loopConfig.getRollStyle().getSwitchStyle();
        int playInterval = loopConfig.getRollStyle().getSwitchTime();

        int enterAnim;
        int outAnim;
        // Only the exact string horizontal picks the horizontal slide pair; any other style, null
        // included, uses the vertical pair.
        if("horizontal".equals(rollStyle)){
            enterAnim = R.anim.anim_loop_image_in_hor;
            outAnim = R.anim.anim_loop_image_out_hor;
        }else{
            enterAnim = R.anim.anim_loop_image_in_ver;
            outAnim = R.anim.anim_loop_image_out_ver;
        }
        Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), enterAnim);
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), outAnim);

        viewFlipper.setInAnimation(enterAnimation);
        // Left unfocusable so focus stays on this tile rather than moving into the carousel.
        viewFlipper.setFocusable(false);
        viewFlipper.setOutAnimation(outAnimation);
        viewFlipper.setAutoStart(true);
        // The switch time is passed unchanged to setFlipInterval, which counts milliseconds, and
        // auto start begins flipping once the flipper is attached.
        viewFlipper.setFlipInterval(playInterval);

        for(EpgLoopImage.ImageGroupBean image : loopConfig.getImageGroup()) {
            // Builds one image view per group entry, in list order, using the item's corner style
            // and this tile's Glide priority, so setPriority must run before attach to affect
            // these loads.
            viewFlipper.addView(BoundaryPageController.createImageView(
                    viewFlipper.getContext(), image.getImage(), epgItem.getCornerStyle(), "#ffffff", priority, false));
        }

        // Stored before adding, so getViewFlipper returns it for this tile and for any tile that
        // uses this one as its boundary.
        setViewFlipper(viewFlipper);
        addView(viewFlipper);
    }
    private void setViewFlipper(ViewFlipper viewFlipper) {
        this.viewFlipper = viewFlipper;
    }
    public void setEpgChild(EpgPage.ItemsBean.ChildItemBean epgChild) {
        this.epgChild = epgChild;
    }
    public void setEpgItem(EpgPage.ItemsBean epgItem) {
        this.epgItem = epgItem;
    }
    public void setEpgItemPosition(int epgItemPosition) {
        this.epgItemPosition = epgItemPosition;
    }
    public void setEpgPagePosition(int epgCategoryId) {
        this.epgPagePosition = epgCategoryId;
    }
    public void setNeedFlipper(boolean needFlipper) {
        this.needFlipper = needFlipper;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setBorderColor(String color) {
        borderColor = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setCornerType(String cornerType) {
        this.cornerType = cornerType;
    }

    /**
     * Both sets grow from 1.0 to the given factors; for example, 1.1, 1.1 and 200 enlarge the tile
     * by 10% over 200 ms. Calling again replaces the sets.
     */
    public void setFocusAnimations(float focusScaleX, float focusScaleY, long animDuration ) {

        focusAnim = createScaleAnimator(1.0f, focusScaleX,1.0f, focusScaleY, animDuration);

        focusLargeAnim = createScaleAnimator(1.0f,focusScaleX,1.0f, focusScaleY, animDuration);
    }

    /**
     * Both sets shrink from the given factors back to 1.0, so passing the same factors as
     * setFocusAnimations makes the shrink start where the grow ended.
     */
    public void setUnfocusAnimations(float globalScaleX, float globalScaleY, long animDuration) {

        unfocusAnim = createScaleAnimator(globalScaleX, 1.0f, globalScaleY, 1.0f, animDuration);

        unfocusSmallAnim = createScaleAnimator(globalScaleX, 1.0f, globalScaleY, 1.0f, animDuration);

    }

    /**
     * Both axes play together under one duration with a decelerating curve. The target is this
     * view, but the start methods retarget the set before starting it.
     */
    private AnimatorSet createScaleAnimator(float scaleXStart, float scaleXEnd,
                                            float scaleYStart, float scaleYEnd, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", scaleXStart, scaleXEnd);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", scaleYStart, scaleYEnd);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY);
        return animatorSet;
    }

    /**
     * Does nothing until setFocusAnimations has run.
     */
    private void startFocusAnim(View view) {
        if(focusAnim != null && view != null){
            focusAnim.setTarget(view);
            focusAnim.start();
        }
    }

    /**
     * Each boundary up the chain is brought to front and scaled like the focused tile, then
     * continues the walk. The self check keeps a tile that is set as its own boundary from
     * recursing.
     */
    private void propagateFocus(boolean hasFocus){
        if(parentBoundary != null && parentBoundary != this){
            if(hasFocus){
                parentBoundary.bringToFront();
                parentBoundary.startFocusAnim(parentBoundary);
            }else{
                parentBoundary.startUnfocusAnim(parentBoundary);
            }
            parentBoundary.propagateFocus(hasFocus);
        }
    }

    private void startUnfocusAnim(View view) {
        if(unfocusAnim != null && view != null){
            unfocusAnim.setTarget(view);
            unfocusAnim.start();
        }
    }

    private void attachParentBoundary(FocusableEpgItemView borderLayoutParent) {
        parentBoundary = borderLayoutParent;
    }

    // 把传入view的边界view设为当前view
    public void setParentBoundary(FocusableEpgItemView boundaryView) {
        // Afterwards getEpgChild and getViewFlipper on the argument return this view's values, and
        // focus changes on the argument also scale this view. Null is ignored.
        if (boundaryView != null) {
            boundaryView.attachParentBoundary(this);
        }
    }

    /**
     * The set is created on first use, and adding an id that is already present changes nothing.
     */
    public void addLinkedViewId(int viewIdOfLinked){
        if(this.linkedViewIds == null){
            this.linkedViewIds = new HashSet<>();
        }
        this.linkedViewIds.add(viewIdOfLinked);
    }

    public void setLinkParentId(int linkParentId) {
        this.linkParentId = linkParentId;
    }
    /**
     * Mirror of setFilterWithLinkViews: the flag is cleared before recursing, so each tile in a
     * linked group is cleared once even when links point back. Linked ids are looked up from the
     * root view and cast to FocusableEpgItemView.
     */
    private void clearFilterWithLinkViews(FocusableEpgItemView targetView) {
        if(!targetView.filterApplied){
            return;
        }
        targetView.filterApplied = false;
        if(targetView.linkParentId != 0){
            // 联动的父view也清除filter
            View button = getRootView().findViewById(targetView.linkParentId);
            clearFilterWithLinkViews((FocusableEpgItemView) button);
        }
        if(targetView.linkedViewIds != null){
            for(int resId: targetView.linkedViewIds){
                View button = getRootView().findViewById(resId);
                clearFilterWithLinkViews((FocusableEpgItemView) button);
            }
        }

        // Only direct ImageView children lose their filter. The tile's background is cleared once
        // per such child, and not at all when there is none.
        for(int i = 0; i< targetView.getChildCount(); i++){
            if(targetView.getChildAt(i) instanceof ImageView){
                ImageView image = (ImageView) targetView.getChildAt(i);
                if(image.getDrawable() != null){
                    image.getDrawable().clearColorFilter();
                }
                Drawable background = targetView.getBackground();
                if(background != null){
                    background.clearColorFilter();
                }
            }
        }

    }

    /**
     * The flag is set before recursing into the link parent and each linked id, so mutually linked
     * tiles dim together without looping. Example: A links B and B links A; A is marked and visits
     * B, then B is marked and visits A, which returns at once.
     */
    private void setFilterWithLinkViews(FocusableEpgItemView targetView) {
        if(targetView.filterApplied){
            return;
        }
        targetView.filterApplied = true;
        if(targetView.linkParentId != 0){
            // 联动的父view也做filter操作
            View button = getRootView().findViewById(targetView.linkParentId);
            setFilterWithLinkViews((FocusableEpgItemView) button);
        }
        if(targetView.linkedViewIds != null){
            for(int resId: targetView.linkedViewIds){
                View button = getRootView().findViewById(resId);
                setFilterWithLinkViews((FocusableEpgItemView) button);
            }
        }

        for(int i = 0; i< targetView.getChildCount(); i++){
            if(targetView.getChildAt(i) instanceof ImageView){
                ImageView image = (ImageView) targetView.getChildAt(i);
                if(image.getDrawable() != null){
                    // Multiplying by Color.GRAY (0x88 per channel) scales each channel to about
                    // 53%, dimming the image while it is pressed.
                    image.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                Drawable background = targetView.getBackground();
                if(background != null){
                    background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
            }
        }

    }

    public void setOnBoundaryViewFocusChangeListener(OnFocusChangeListener listener) {
        this.boundaryFocusListener = listener;
    }

    public void setViewForbidFocusListener(KeyDirectionListener listener) {
        this.directionListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without a listener, or with neither direction enabled, every key takes the normal path.
        if(directionListener == null){
            return super.dispatchKeyEvent(event);
        }
        if(!canMoveLeft && !canMoveRight){
            return super.dispatchKeyEvent(event);
        }

        // An enabled direction consumes both down and up events, so focus never moves that way,
        // but only ACTION_DOWN calls the listener. A held key repeats ACTION_DOWN and so calls the
        // listener again.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && canMoveLeft){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                directionListener.onDirectionKey(this, View.FOCUS_LEFT);
            }
            return true;
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && canMoveRight){
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                directionListener.onDirectionKey(this, View.FOCUS_RIGHT);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        boolean ignoreFocusChange = animationControl != null && animationControl.isAnimating();

        if(ignoreFocusChange){
            return;
        }

        // clearAnimation stops only view Animations, not these Animator sets. bringToFront lifts
        // the tile above its siblings so the enlarged tile draws over them.
        if (v != null) {
            v.clearAnimation();
            if (hasFocus) {
                v.bringToFront();
                startFocusAnim(v);
            } else {
                startUnfocusAnim(v);
            }
        }

        // The listener given to setOnFocusChangeListener runs first, then the boundary listener,
        // then the walk up the boundary chain.
        if(focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }

        if(boundaryFocusListener != null) {
            boundaryFocusListener.onFocusChange(v, hasFocus);
        }

        propagateFocus(hasFocus);
    }

    /**
     * The framework always gets this view as its listener, and onFocusChange is only wired once
     * this is called. The given listener is stored and called from onFocusChange, so passing null
     * still keeps the scaling.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusListener = l;
        super.setOnFocusChangeListener(this);
    }

    public void setAnimationControl(AnimationController control) {
        this.animationControl = control;
    }

    public interface KeyDirectionListener {
        void onDirectionKey(View view, int direction);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The work is posted so it runs after the layout pass. Each layout refreshes progress for
        // an app target holding download data, and a focused net or local app tile replays
        // onFocusChange(true), which reapplies the scale and the listener calls.
        super.onLayout(changed, l, t, r, b);

        post(new Runnable() {
            @Override
            public void run() {
                if(epgChild != null && epgChild.dataObject instanceof TargetApkOpen) {
                    final TargetApkOpen targetApkOpen = (TargetApkOpen) epgChild.dataObject;
                    // Progress of 0 or more, or any state text, counts as download data; -1
                    // together with null is the idle pair set by clearDownloadState.
                    if (targetApkOpen.downloadProgress >= 0 || targetApkOpen.downloadState != null) {
                        updateDownloadProgress();
                    }
                }

                if(!hasFocus() || epgChild == null){
                    return;
                }
                if("EPG_TARGET_TYPE_NET_APP".equals(epgChild.getChildType()) ||
                        "EPG_TARGET_TYPE_LOCAL_APP".equals(epgChild.getChildType())) {
                    onFocusChange(FocusableEpgItemView.this, true);
                }
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this tile consumes every touch. Down dims it and its linked
        // tiles. Up performs a click and then falls into the cancel case, so the dim is removed in
        // both cases.
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                setFilterWithLinkViews(FocusableEpgItemView.this);
                break;
            case MotionEvent.ACTION_UP:
                performClick();
            case MotionEvent.ACTION_CANCEL:
                clearFilterWithLinkViews(FocusableEpgItemView.this);
                break;
        }
        return true;
    }

    public void updateDownloadProgress() {
        if(epgChild == null || !(epgChild.dataObject instanceof TargetApkOpen)){
            return;
        }

        final TargetApkOpen targetApkOpen = (TargetApkOpen) epgChild.dataObject;

        // Download data makes the overlay layout opaque, while the text and bar below update
        // whenever those views exist, even without download data.
        if ((targetApkOpen.downloadProgress >= 0 || targetApkOpen.downloadState != null)
                && findViewById(R.id.item_boundary_app_layout) != null) {
            findViewById(R.id.item_boundary_app_layout).setAlpha(1);
        }

        if (findViewById(R.id.item_boundary_app_progress_text) != null) {
            TextView progressT = (TextView) findViewById(R.id.item_boundary_app_progress_text);
            progressT.setText(targetApkOpen.downloadState);
        }

        if (findViewById(R.id.item_boundary_app_progress) != null) {
            ProgressBar progressB = (ProgressBar) findViewById(R.id.item_boundary_app_progress);
            // With max fixed at 100 the progress reads as a percent; for example, 45 fills 45% of
            // the bar.
            progressB.setMax(100);
            progressB.setProgress(targetApkOpen.downloadProgress);
        }

    }

    public void clearDownloadState() {
        if(epgChild == null || !(epgChild.dataObject instanceof TargetApkOpen)){
            return;
        }

        final TargetApkOpen targetApkOpen = (TargetApkOpen) epgChild.dataObject;
        // Resets to the idle pair that onLayout and updateDownloadProgress skip, then empties the
        // text, zeroes the bar and hides the overlay with alpha 0.
        targetApkOpen.downloadState = null;
        targetApkOpen.downloadProgress = -1;

        if (findViewById(R.id.item_boundary_app_progress_text) != null) {
            TextView progressT = (TextView) findViewById(R.id.item_boundary_app_progress_text);
            progressT.setText("");
        }

        if (findViewById(R.id.item_boundary_app_progress) != null) {
            ProgressBar progressB = (ProgressBar) findViewById(R.id.item_boundary_app_progress);
            progressB.setMax(100);
            progressB.setProgress(0);
        }

        if (findViewById(R.id.item_boundary_app_layout) != null) {
            findViewById(R.id.item_boundary_app_layout).setAlpha(0);
        }
    }

    @Override
    public String getBorderColor() {
        return borderColor;
    }

    /**
     * Returns focusLargeAnim, which is null until setFocusAnimations runs; the small getter below
     * likewise stays null until setUnfocusAnimations runs.
     */
    @Override
    public Animator getBorderViewLargeAnim() {
        return focusLargeAnim;
    }

    @Override
    public Animator getBorderViewSmallAnim() {
        return unfocusSmallAnim;
    }

    @Override
    public String getCornerType() {
        return cornerType;
    }

    @Override
    public int getMargin() {
        return margin;
    }

    @Override
    public int getRadius() {
        return radius;
    }
}
