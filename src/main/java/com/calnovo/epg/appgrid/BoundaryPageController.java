/*
 * Builds one grid page of focusable tiles from an EpgPage and relays their focus, click, edge and
 * visibility events to listeners, adding the page position. bindLayout resets per-page state and
 * schedules a delayed main-thread build: addPage walks the items, addItemView creates each tile,
 * createItemView adds its image and any download bar or number badge, and bindChildItem recurses
 * into nested items. App tiles are recorded by package name and view id so the download and number
 * update methods can find them later. When no layout is bound, download updates go into the page
 * model instead. release drops views and lists but keeps the page.
 */
package com.calnovo.epg.appgrid;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnovo.epg.model.AppInfoWrapper;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.model.target.TargetApkOpen;
import com.calnovo.epg.model.target.TargetInfo;
import com.calnovo.epg.model.target.TargetPageOpen;
import com.calnovo.epg.view.ColorBorderImageView;
import com.calnovo.epg.view.FocusableEpgItemView;
import com.calnovo.sdk.ui.R;
import com.calnovo.sdk.view.bomb.BoundaryLessLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BoundaryPageController implements BoundaryLessLayout.MagicalViewVisibleListener,
        View.OnClickListener, View.OnFocusChangeListener, BoundaryLessLayout.BoundaryNextFocusNullListener,
        AnimationController, FocusableEpgItemView.KeyDirectionListener {

    /**
     * Container that receives every tile; null before bindLayout and after release, which makes
     * the download methods fall back to the model.
     */
    private BoundaryLessLayout boundaryLayout;
    /**
     * Host view; the finished layout is added to it only when loading completes, and its
     * progressBar child is hidden at that point.
     */
    private ViewGroup parentContainer;
    /**
     * 页面位置
     */
    private int pagePosition = -1;

    ItemActionListener itemActionListener;

    private EpgPage epgPage;
    /**
     * Tile of the last calnovoPlayer item built; it is handed to the layout and to onPageLoaded.
     */
    private FocusableEpgItemView magicalView;
    /**
     * Last added tile whose item reports isLeft; setFocusedState falls back to it. rightFocusView
     * is set the same way from isRight.
     */
    private FocusableEpgItemView leftFocusView;
    private FocusableEpgItemView rightFocusView;
    /**
     * Last non-magical tile whose item reports isDefaultFocusable; it stays null if there is none
     * and is passed to onPageLoaded as is.
     */
    private FocusableEpgItemView defaultFocusView;
    /**
     * Most recently created tile. Loop-image and player handling act on it, and a magical nested
     * tile takes it as its parent boundary, which at that moment is the tile that declared the
     * nesting.
     */
    private FocusableEpgItemView lastItemView;
    /**
     * One entry per registered app tile, pairing package name with view id. Duplicates are kept,
     * so several tiles may share a package. numberViewIds below holds the ids of tiles that carry
     * a number badge.
     */
    private List<AppInfoWrapper> appInfoList = new ArrayList<>();
    /**
     * 数字角标
     */
    private List<Integer> numberViewIds = new ArrayList<>();

    private ProgressBar progressBar;


    private BoundaryNullListener nullListener;

    /**
     * Page index used for listener callbacks and load priority; setPosition keeps it equal to
     * pagePosition, which is stamped onto each tile and stays -1 until set.
     */
    private int position;

    /**
     * Subscription of the pending delayed build; cancelLoading disposes it and clears the
     * reference.
     */
    private Disposable disposable;

    /**
     * True from subscription start until one main-loop pass after the built layout is attached.
     */
    private boolean loading = false;
    private View.OnFocusChangeListener focusChangeListener;
    private FocusableEpgItemView.KeyDirectionListener callback;
    /**
     * View to receive focus the next time the page is focused; while it is set, isAnimating
     * reports true.
     */
    private View pendingFocusView;

    public BoundaryPageController(EpgPage page) {
        this.epgPage = page;
    }

    /**
     * Must be called before bindLayout for tiles and image priorities to see the right index.
     */
    public void setPosition(int position) {
        this.position = position;
        this.pagePosition = position;
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setPendingFocusView(View v) {
        pendingFocusView = v;
    }

    /**
     * Forwards direction keys reported by tiles to the external callback, if one is set.
     */
    @Override
    public void onDirectionKey(View v, int keyCode) {
        if (callback != null) {
            callback.onDirectionKey(v, keyCode);
        }
    }

    /**
     * Resets the per-page lists, wires listeners, then builds the items on the main thread after
     * a 300 ms delay. The layout is added to parentContainer only in onLoadFinished, so it is not
     * attached while being filled.
     */
    public void bindLayout(ViewGroup parentContainer, BoundaryLessLayout boundaryLayout) {
        // Both lists are emptied here because every build generates fresh view ids, so ids kept
        // from an earlier bind would no longer match any tile.
        if (appInfoList == null) {
            appInfoList = new ArrayList<>();
        }
        appInfoList.clear();
        if (numberViewIds == null) {
            numberViewIds = new ArrayList<>();
        }
        numberViewIds.clear();

        this.parentContainer = parentContainer;
        this.boundaryLayout = boundaryLayout;
        // The controller registers for edge and magical-view events before any tile exists, so
        // events from the rebuilt layout reach the listeners.
        this.boundaryLayout.setBoundaryNextFocusNullListener(this);
        this.progressBar = parentContainer.findViewById(R.id.progressBar);
        boundaryLayout.setBoundMarginTop(com.zhy.autolayout.e.b.a(epgPage.getTopBlank()));
        boundaryLayout.setBoundMarginBottom(com.zhy.autolayout.e.b.a(epgPage.getBottomBlank()));
        boundaryLayout.setMagicalViewVisibleListener(this);
        // Any earlier build still waiting is disposed first, so two builds never fill the same
        // layout.
        cancelLoading();
        final EpgPage currentPage = epgPage;
        if (currentPage != null) {
            // The 300 ms delay fires on a background scheduler; observeOn then moves addPage to
            // the main thread, where views may be created and added.
            this.disposable = Observable.just(currentPage)
                    .delay(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<EpgPage, ObservableSource<EpgPage>>() {
                        @Override
                        public ObservableSource<EpgPage> apply(EpgPage epgPage) throws Exception {
                            // Exceptions from building are printed and swallowed, so the stream
                            // still completes and onLoadFinished runs with whatever tiles were
                            // added.
                            try {
                                addPage(epgPage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return Observable.just(epgPage);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<EpgPage>() {
                        // Runs when subscribeWith attaches, before the delay elapses, so isLoading
                        // is already true for the whole wait.
                        @Override
                        protected void onStart() {
                            super.onStart();
                            loading = true;
                        }

                        @Override
                        public void onNext(EpgPage epgPage) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        // Attaches the built layout and notifies listeners, then releases the
                        // finished subscription.
                        @Override
                        public void onComplete() {
                            onLoadFinished();
                            cancelLoading();
                        }
                    });
        }
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }


    public void setNullListener(BoundaryNullListener nullListener) {
        this.nullListener = nullListener;
    }

    /**
     * Items with no child item are skipped entirely: no tile is created for them.
     */
    void addItemIfHasChild(EpgPage.ItemsBean item, boolean isMagical, FocusableEpgItemView parentView, int itemPosition) {
        if (item.getChildItem() != null) {
            bindChildItem(item, isMagical, parentView, itemPosition);
        }
    }

    /**
     * Clears the layout through removeAllViewAddBorder before adding the page's items; does
     * nothing once the layout has been released.
     */
    protected void addPage(EpgPage page) {
        if (page != null && boundaryLayout != null) {
            boundaryLayout.removeAllViewAddBorder();
            addItems(page.getItems());
        }
    }

    public void setCallback(FocusableEpgItemView.KeyDirectionListener callback) {
        this.callback = callback;
    }

    /**
     * Resets the download state of every tile for the package. findAppViews returns a list,
     * possibly empty, whenever a layout is bound, so the model branch runs only while none is
     * bound, before bindLayout or after release; there the matching TargetApkOpen gets a null
     * state and progress -1.
     */
    public void clearDownloadState(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        List<FocusableEpgItemView> views = findAppViews(packageName);
        if (views != null) {
            for (FocusableEpgItemView v : views) {
                v.clearDownloadState();
            }
        } else if (epgPage != null && epgPage.getItems() != null) {
            for (EpgPage.ItemsBean item : epgPage.getItems()) {
                EpgPage.ItemsBean.ChildItemBean child = item.getChildItem();
                if (child != null) {
                    if (child.dataObject instanceof TargetApkOpen) {
                        TargetApkOpen app = (TargetApkOpen) child.dataObject;
                        if (packageName.equals(app.getPackageName())) {
                            app.downloadState = null;
                            app.downloadProgress = -1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same lookup as clearDownloadState: bound tiles get the progress written into their
     * TargetApkOpen and redraw, otherwise only the matching model entries change.
     */
    public void updateDownloadProgress(String packageName, int downloadProgress) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        List<FocusableEpgItemView> views = findAppViews(packageName);
        if (views != null) {
            // findAppViews has already filled any missing dataObject, so this write never meets
            // null.
            for (FocusableEpgItemView v : views) {
                ((TargetApkOpen) v.getEpgChild().dataObject).downloadProgress = downloadProgress;
                v.updateDownloadProgress();
            }
        } else if (epgPage != null && epgPage.getItems() != null) {
            for (EpgPage.ItemsBean item : epgPage.getItems()) {
                EpgPage.ItemsBean.ChildItemBean child = item.getChildItem();
                if (child != null) {
                    if (child.dataObject instanceof TargetApkOpen) {
                        TargetApkOpen app = (TargetApkOpen) child.dataObject;
                        if (packageName.equals(app.getPackageName())) {
                            app.downloadProgress = downloadProgress;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores a download state string and redraws progress on each bound tile for the package, or
     * writes it into the model when no layout is bound.
     */
    public void updateDownloadState(String packageName, String state) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        List<FocusableEpgItemView> views = findAppViews(packageName);
        if (views != null) {
            for (FocusableEpgItemView v : views) {
                ((TargetApkOpen) v.getEpgChild().dataObject).downloadState = state;
                v.updateDownloadProgress();
            }
        } else if (epgPage != null && epgPage.getItems() != null) {
            for (EpgPage.ItemsBean item : epgPage.getItems()) {
                EpgPage.ItemsBean.ChildItemBean child = item.getChildItem();
                if (child != null) {
                    if (child.dataObject instanceof TargetApkOpen) {
                        TargetApkOpen app = (TargetApkOpen) child.dataObject;
                        if (packageName.equals(app.getPackageName())) {
                            app.downloadState = state;
                        }
                    }
                }
            }
        }
    }

    /**
     * On focus, moves focus to the pending view if one is set, otherwise to the left edge tile,
     * but only when the layout already holds a focused child. On blur, scrolls the layout back to
     * the top.
     */
    public void setFocusedState(boolean focused) {
        if (focused) {
            if (boundaryLayout.getFocusedChild() != null) {
                if (pendingFocusView != null) {
                    boundaryLayout.clearFocus();
                    final View view = pendingFocusView;
                    // Cleared before requestFocus, so focus callbacks fired by it already see
                    // isAnimating() as false.
                    pendingFocusView = null;
                    view.requestFocus();
                } else if (leftFocusView != null) {
                    leftFocusView.requestFocus();
                }
            }
            // The pending view is dropped even when the layout had no focused child, so it is used
            // at most once.
            pendingFocusView = null;
        } else {
            if (this.boundaryLayout != null) {
                this.boundaryLayout.scrollToTop();
            }
        }
    }

    /**
     * Given to each tile through setAnimationControl; true only while a pending focus view waits.
     */
    @Override
    public boolean isAnimating() {
        return pendingFocusView != null;
    }

    /**
     * Disposes any pending build and drops view references. epgPage and the listeners are kept, so
     * a later bindLayout can rebuild the same page.
     */
    public void release() {
        cancelLoading();
        parentContainer = null;
        boundaryLayout = null;
        defaultFocusView = null;
        lastItemView = null;
        leftFocusView = null;
        rightFocusView = null;
        magicalView = null;
        appInfoList.clear();
        numberViewIds.clear();
    }

    /**
     * Sets the badge count on every tile recorded in numberViewIds; ids not found in the current
     * layout are skipped.
     */
    public void updateNumberViews(int number) {
        if (boundaryLayout != null && numberViewIds != null && numberViewIds.size() > 0) {
            for (Integer viewId : numberViewIds) {
                View v = boundaryLayout.findViewById(viewId);
                if (v instanceof FocusableEpgItemView) {
                    TextView tip = v.findViewById(R.id.item_boundary_num_view);
                    setNumberText(tip, number);
                }
            }
        }
    }

    /**
     * Hides the badge for zero or negative counts and caps the text: 5 shows 5, 150 shows 99+, 0
     * hides the view.
     */
    private void setNumberText(TextView view, int n) {
        if (view != null) {
            view.setVisibility(n <= 0 ? View.GONE : View.VISIBLE);
            String text = String.valueOf(n);
            view.setText(n > 99 ? "99+" : text);
        }
    }

    /**
     * Marks the tile just created for this item as flipping and hands it the whole item.
     */
    private void showLoopImage(EpgPage.ItemsBean item, EpgPage.ItemsBean.ChildItemBean child, boolean isMagical) {
        lastItemView.setNeedFlipper(true);
        lastItemView.setEpgItem(item);
    }

    /**
     * Does nothing when no build is pending or the subscription is already disposed.
     */
    private void cancelLoading() {
        if (hasPendingTask()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private boolean hasPendingTask() {
        return disposable != null && !disposable.isDisposed();
    }

    /**
     * Runs on the main thread once the build stream completes.
     */
    private void onLoadFinished() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (parentContainer != null && boundaryLayout != null) {
            parentContainer.addView(boundaryLayout);
            // loading stays true until this posted runnable runs, one main-loop pass after the
            // layout is added.
            parentContainer.post(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            });
        }
        // Either view may be null when the page has no player item or no default-focus item.
        if (itemActionListener != null) {
            itemActionListener.onPageLoaded(magicalView, defaultFocusView, position);
        }
    }

    /**
     * Creates one tile sized and placed by the item's layout bean, links it to a parent tile when
     * nested, fills it through createItemView, records it in the edge and default-focus fields,
     * and adds it to the layout. Returns null only for a null item.
     */
    private FocusableEpgItemView addItemView(EpgPage.ItemsBean item, boolean isMagical, FocusableEpgItemView parentView) {
        if (item == null) {
            return null;
        }
        EpgPage.ItemsBean.LayoutBean layout = item.getLayout();
        com.zhy.autolayout.a.a_2 params = new com.zhy.autolayout.a.a_2(
                layout.getW(), layout.getH(), layout.getX(), layout.getY());

        final FocusableEpgItemView view = new FocusableEpgItemView(getContext2());
        // Tiles on page 0 get HIGH priority and their images IMMEDIATE, so the first page loads
        // ahead of the others.
        view.setPriority(position == 0 ? Priority.HIGH : Priority.NORMAL);
        view.setLayoutParams(params);
        // This generated id is what appInfoList and numberViewIds store, which is why both are
        // emptied on each bind.
        view.setId(View.generateViewId());
        // Parent and nested tile reference each other by id: the parent lists the child, and the
        // child names its parent.
        if (parentView != null) {
            parentView.addLinkedViewId(view.getId());
            view.setLinkParentId(parentView.getId());
        }
        View child = createItemView(view, item.getBackImage(), item, isMagical);
        // When the image is a ColorBorder, the corner and border settings createImageView gave it
        // are copied onto the tile.
        if (child instanceof BoundaryLessLayout.ColorBorder) {
            BoundaryLessLayout.ColorBorder border = (BoundaryLessLayout.ColorBorder) child;
            view.setRadius(border.getRadius());
            view.setMargin(border.getMargin());
            view.setBorderColor(border.getBorderColor());
            view.setCornerType(border.getCornerType());
        }

        view.setOnBoundaryViewFocusChangeListener(this);
        view.setAnimationControl(this);

        // canMoveLeft and canMoveRight take the item's boundary flags directly.
        view.canMoveLeft = item.isLeftBoundary();
        view.canMoveRight = item.isRightBoundary();
        view.setViewForbidFocusListener(this);
        if (item.getChildItem() != null) {
            view.setEpgChild(item.getChildItem());
        }

        EpgPage.ItemsBean.ScaleRatioBean scaleRatio = item.getScaleRatio();
        if (scaleRatio != null) {
            view.setFocusAnimations(scaleRatio.getXRatio(), scaleRatio.getYRatio(), scaleRatio.getAnimationTime());
            view.setUnfocusAnimations(scaleRatio.getXRatio(), scaleRatio.getYRatio(), scaleRatio.getAnimationTime());
        }
        // Magical tiles and items with focusable 0 cannot take focus; a magical tile is tied
        // instead to the tile created just before it.
        if (isMagical || item.getFocusable() == 0) {
            view.setFocusable(false);
            if (isMagical) {
                view.setParentBoundary(lastItemView);
            }
        }
        // Updated after setParentBoundary above, so a magical tile still links to the previous
        // tile, not to itself.
        lastItemView = view;
        if (!isMagical && item.isDefaultFocusable()) {
            defaultFocusView = view;
        }
        // A later item flagged left or right replaces an earlier one.
        if (item.isLeft()) {
            leftFocusView = view;
        }
        if (item.isRight()) {
            rightFocusView = view;
        }
        view.setOnClickListener(this);
        boundaryLayout.addView(view);
        return view;
    }

    View createAppProgressView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_boundary_app_progress_bar, parent, false);
    }

    /**
     * Adds the image to the tile, then extends it by child type: app tiles get a download bar and
     * are registered, a single item whose target opens an app is turned into an app tile, and a
     * single item opening page code 0004 or 0034 gets a number badge. Returns the image view.
     */
    protected View createItemView(FocusableEpgItemView view, String url, EpgPage.ItemsBean item, boolean isMagical) {
        ColorBorderImageView imageView = createImageView(view.getContext(),
                url,
                item.getCornerStyle(),
                item.getFocusColor(),
                position == 0 ? Priority.IMMEDIATE : Priority.NORMAL,
                isMagical);
        view.addView(imageView);
        EpgPage.ItemsBean.ChildItemBean child = item.getChildItem();
        view.setEpgChild(child);
        if (child != null) {
            if ("EPG_TARGET_TYPE_NET_APP".equals(child.getChildType())
                    && (child.dataObject instanceof TargetApkOpen)) {
                registerAppView(view, (TargetApkOpen) child.dataObject);
            } else if ("single".equals(child.getChildType())) {
                TargetInfo info = JSON.parseObject(child.getData(), TargetInfo.class);
                if (info != null && info.getTarget() != null) {
                    // Errors while reading the target are printed and swallowed; the tile then
                    // keeps only its image.
                    try {
                        if ("apkOpen".equals(info.getTarget().getTargetType())) {
                            TargetApkOpen appOpen = JSON.parseObject(info.getTarget().getTargetData(), TargetApkOpen.class);
                            // The parsed app and new type are written back into the page's child,
                            // so a rebuild from the same page takes the app branch above, and
                            // bindChildItem, which reads the type afterwards, no longer sees
                            // single.
                            child.dataObject = appOpen;
                            child.setChildType("EPG_TARGET_TYPE_NET_APP");
                            registerAppView(view, appOpen);
                        } else if ("pageOpen".equals(info.getTarget().getTargetType())) {
                            TargetPageOpen pageOpen = JSON.parseObject(info.getTarget().getTargetData(), TargetPageOpen.class);
                            // Only these two page codes get a badge; the tile id is kept so
                            // updateNumberViews can find it.
                            if ("0004".equals(pageOpen.getPageCode()) || "0034".equals(pageOpen.getPageCode())) {
                                view.addView(inflateNumberView(view));
                                numberViewIds.add(view.getId());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return imageView;
    }

    /**
     * Inflated against the tile for its layout params but not attached; the caller adds it.
     */
    private TextView inflateNumberView(ViewGroup parent) {
        return (TextView)
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_boundary_num_view, parent, false);
    }

    /**
     * Returns null when no layout is bound or the name is empty; otherwise each bound tile
     * registered for the package that has a child, possibly none. A missing dataObject is replaced
     * by an empty TargetApkOpen so callers can write download fields into it.
     */
    private List<FocusableEpgItemView> findAppViews(String packageName) {
        if (boundaryLayout == null || appInfoList == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        List<FocusableEpgItemView> list = new ArrayList<>();
        for (AppInfoWrapper info : appInfoList) {
            if (packageName.equals(info.getPackageName())) {
                // Ids not present in the current layout are not found and are skipped.
                View view = boundaryLayout.findViewById(info.getViewId());
                if (view instanceof FocusableEpgItemView) {
                    FocusableEpgItemView itemView = (FocusableEpgItemView) view;
                    if (itemView.getEpgChild() != null) {
                        if (itemView.getEpgChild().dataObject == null) {
                            itemView.getEpgChild().dataObject = new TargetApkOpen();
                        }
                        list.add(itemView);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Adds a progress bar tagged with the package name to the tile and records the package and
     * tile id; a null view or app registers nothing.
     */
    private void registerAppView(FocusableEpgItemView view, TargetApkOpen app) {
        if (view != null && app != null) {
            String packageName = app.getPackageName();
            final View progressBar = createAppProgressView(view);
            progressBar.setTag(packageName);
            view.addView(progressBar);
            appInfoList.add(new AppInfoWrapper(packageName, view.getId()));
        }
    }

    private void showMagicalItem(EpgPage.ItemsBean item, EpgPage.ItemsBean.ChildItemBean child, boolean isMagical) {
        // A "calnovoPlayer" item becomes the magical view; a later one replaces an earlier one.
        magicalView = lastItemView;
        boundaryLayout.setMagicalView(magicalView);
    }

    private void showSingleItem(EpgPage.ItemsBean item, EpgPage.ItemsBean.ChildItemBean child, boolean isMagical) {

    }

    /**
     * Creates the tile for an item, stamps page and item positions on it, then acts on the child
     * type; null or unknown types get only the tile.
     */
    private void bindChildItem(EpgPage.ItemsBean item, boolean isMagical, FocusableEpgItemView parentView, int itemPosition) {
        if (item == null) {
            return;
        }
        FocusableEpgItemView itemView = addItemView(item, isMagical, parentView);
        // Nested tiles share their parent's item position.
        itemView.setEpgPagePosition(pagePosition);
        itemView.setEpgItemPosition(itemPosition);
        EpgPage.ItemsBean.ChildItemBean child = item.getChildItem();
        if (child != null) {
            String type = child.getChildType();
            switch (type == null ? "" : type) {
                // The data holds another item as JSON; it is added as a magical tile linked to
                // this one, and deeper nesting repeats the same way.
                case "together":
                    if (!TextUtils.isEmpty(child.getData())) {
                        addItemIfHasChild(JSON.parseObject(child.getData(), EpgPage.ItemsBean.class), true, itemView, itemPosition);
                    }
                    break;
                case "loopImage":
                    showLoopImage(item, child, isMagical);
                    break;
                case "calnovoPlayer":
                    showMagicalItem(item, child, isMagical);
                    break;
                case "single":
                    showSingleItem(item, child, isMagical);
                    break;
            }
        }
    }


    /**
     * List indices become the item positions stamped on tiles; a null or empty list adds nothing.
     */
    private void addItems(List<EpgPage.ItemsBean> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            EpgPage.ItemsBean item = items.get(i);
            addItemIfHasChild(item, false, null, i);
        }
    }

    /**
     * Builds the non-focusable image for a tile and starts its load. Without a corner style the
     * image gets square corners; with one, the corner position and radius also go onto the view's
     * border settings.
     */
    public static ColorBorderImageView createImageView(Context context, String url, EpgPage.ItemsBean.CornerStyleBean cornerStyle, String focusColor, Priority priority, boolean isMagical) {
        if (priority == null) {
            priority = Priority.NORMAL;
        }
        // An empty or null focus color falls back to white.
        if (TextUtils.isEmpty(focusColor)) {
            focusColor = "#ffffff";
        }
        ColorBorderImageView view = new ColorBorderImageView(context);
        view.setFocusable(false);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestOptions options;
        if (cornerStyle == null) {
            options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(0, 0));
        } else {
            String strCornerPosition = cornerStyle.getCornerPosition();
            RoundedCornersTransformation.CornerType cornerType = parseCornerType(strCornerPosition);
            view.setCornerType(strCornerPosition);
            view.setMargin(0);
            view.setRadius(cornerStyle.getCornerRadius());
            view.setBorderColor(focusColor);
            options = buildCornerOptions(cornerStyle.getCornerRadius(), cornerType);
        }
        // Magical images get no placeholder or error drawable.
        if (!isMagical) {
            options = options
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
            ;
        }
        // Disk caching and the priority are applied last, so they hold for both corner branches.
        options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
        view.setUrlSource(url, options.priority(priority));
        return view;
    }

    /**
     * The margin is always zero; only the corners named by cornerType are rounded.
     */
    static RequestOptions buildCornerOptions(int radius, RoundedCornersTransformation.CornerType cornerType) {
        return RequestOptions.bitmapTransform(
                new RoundedCornersTransformation(com.zhy.autolayout.e.b.a(radius), 0, cornerType)
        );
    }

    /**
     * 角点
     */
    static RoundedCornersTransformation.CornerType parseCornerType(String cornerPosition) {
        // Unknown, empty and null positions give ALL. Matching is exact and case-sensitive: TOP
        // gives TOP, but top gives ALL.
        RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        if (!TextUtils.isEmpty(cornerPosition)) {
            switch (cornerPosition) {
                case "TOP_LEFT":
                    cornerType = RoundedCornersTransformation.CornerType.TOP_LEFT;
                    break;
                case "TOP_RIGHT":
                    cornerType = RoundedCornersTransformation.CornerType.TOP_RIGHT;
                    break;
                case "BOTTOM_LEFT":
                    cornerType = RoundedCornersTransformation.CornerType.BOTTOM_LEFT;
                    break;
                case "BOTTOM_RIGHT":
                    cornerType = RoundedCornersTransformation.CornerType.BOTTOM_RIGHT;
                    break;
                case "TOP":
                    cornerType = RoundedCornersTransformation.CornerType.TOP;
                    break;
                case "BOTTOM":
                    cornerType = RoundedCornersTransformation.CornerType.BOTTOM;
                    break;
                case "LEFT":
                    cornerType = RoundedCornersTransformation.CornerType.LEFT;
                    break;
                case "RIGHT":
                    cornerType = RoundedCornersTransformation.CornerType.RIGHT;
                    break;
                case "OTHER_TOP_LEFT":
                    cornerType = RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT;
                    break;
                case "OTHER_TOP_RIGHT":
                    cornerType = RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT;
                    break;
                case "OTHER_BOTTOM_LEFT":
                    cornerType = RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT;
                    break;
                case "OTHER_BOTTOM_RIGHT":
                    cornerType = RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT;
                    break;
                case "DIAGONAL_FROM_TOP_LEFT":
                    cornerType = RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT;
                    break;
                case "DIAGONAL_FROM_TOP_RIGHT":
                    cornerType = RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT;
                    break;
                case "ALL":
                default:
                    cornerType = RoundedCornersTransformation.CornerType.ALL;
            }
        }
        return cornerType;
    }

    public BoundaryLessLayout getBoundaryLayout() {
        return boundaryLayout;
    }

    /**
     * Null before bindLayout and after release; tiles are created only while a layout is bound.
     */
    protected Context getContext2() {
        if (boundaryLayout == null) {
            return null;
        }
        return boundaryLayout.getContext();
    }

    List<AppInfoWrapper> getAppInfoList() {
        return appInfoList;
    }

    public EpgPage getEpgPage() {
        return epgPage;
    }

    public FocusableEpgItemView getLeftFocusView() {
        return leftFocusView;
    }

    public FocusableEpgItemView getMagicalView() {
        return magicalView;
    }

    public FocusableEpgItemView getRightFocusView() {
        return rightFocusView;
    }

    /**
     * True while the page is waiting for or building its tiles, and for one main-loop pass after
     * attaching.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Edge events from the layout are forwarded with this page's position; nothing happens without
     * a null listener.
     */
    @Override
    public void boundaryNullLeft(View currentBoundary) {
        if (nullListener != null) {
            nullListener.onNullLeft(position, currentBoundary);
        }

    }

    @Override
    public void boundaryNullRight(View currentBoundary) {
        if (nullListener != null) {
            nullListener.onNullRight(position, currentBoundary);
        }
    }

    @Override
    public void boundaryNullUp(View lastUpBoundary) {
        if (nullListener != null) {
            nullListener.onNullUp(position, lastUpBoundary);
        }
    }

    /**
     * Hidden and shown events of the magical view map onto onItemHidden and onItemShown with the
     * page position.
     */
    @Override
    public void magicalViewInVisible(View visibleTopView) {
        if (itemActionListener != null) {
            itemActionListener.onItemHidden(visibleTopView, position);
        }
    }

    @Override
    public void magicalViewVisible(View visibleTopView) {
        if (itemActionListener != null) {
            itemActionListener.onItemShown(visibleTopView, position);
        }
    }


    /**
     * Only tiles are reported; other clicked views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (itemActionListener != null && v instanceof FocusableEpgItemView) {
            itemActionListener.onItemClick((FocusableEpgItemView) v);
        }
    }

    /**
     * Each tile's focus change arrives here through setOnBoundaryViewFocusChangeListener and is
     * passed on unchanged.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Receives tile clicks, magical-view visibility changes and the page-loaded notice, the last
     * three with the page position.
     */
    public interface ItemActionListener {
        void onItemSelected(View v);

        void onItemClick(FocusableEpgItemView v);

        void onItemHidden(View topView, int position);

        void onItemShown(View topView, int position);

        void onPageLoaded(View magicalView, View focusableView, int position);
    }
}
