/*
 * Builds one grid page of app tiles: configured EPG items come first, then any launchable
 * installed apps not already shown. cancelLoading rebuilds the page: it remembers which tile had
 * focus, clears the layout, turns apkOpen targets into TargetApkOpen data, positions each item
 * with placeItem and adds it. Installed apps reuse a default item cloned in addItems.
 * createItemView fills a tile from either an app target or a ResolveInfo, and onLoadFinished puts
 * focus back on the remembered tile. focusedIndex carries the focused slot across rebuilds and
 * returns to -1 once focus has been restored.
 */
package com.calnovo.epg.appgrid;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.calnovo.epg.model.AppInfoWrapper;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.model.target.TargetApkOpen;
import com.calnovo.epg.model.target.TargetInfo;
import com.calnovo.epg.view.AppGroup;
import com.calnovo.epg.view.ColorBorderImageView;
import com.calnovo.epg.view.FocusableEpgItemView;
import com.calnovo.sdk.ui.R;
import com.calnovo.sdk.view.bomb.BoundaryLessLayout;

import common.base.core.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AppGridPage extends BoundaryPageController {
    private EpgPage.ItemsBean defaultItem;
    /**
     * Grid slot to refocus after a rebuild; -1 means none is pending. It is volatile because
     * focusView resets it inside a posted runnable.
     */
    private volatile int focusedIndex = -1;

    public AppGridPage(EpgPage epgPage) {
        super(epgPage);
        addItems(epgPage.getItems());
    }

    /**
     * Lists launcher activities except those rejected by the exclusion check and this app's own
     * package; it returns an empty list when no context is available.
     */
    private List<ResolveInfo> hasPendingTask() {
        List<ResolveInfo> marketList = new ArrayList<>();
        if (getContext2() == null) return marketList;
        String ownerPackageName = getContext2().getPackageName();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mList = getContext2()
                .getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : mList) {
            if (!WifiUtils.isExcludedApp(getContext2(), info.activityInfo.packageName)
                    && !info.activityInfo.packageName.equals(ownerPackageName)) {
                marketList.add(info);
            }
        }
        return marketList;
    }

    /**
     * The target is clamped to two less than the child count, so 5 children turn a saved 9 into 3;
     * the first item view whose selectedIndex matches then gets focus.
     */
    private void onLoadFinished() {
        if (focusedIndex < 0) return;
        AbsoluteLayout absoluteLayout = getBoundaryLayout();
        if (absoluteLayout == null || absoluteLayout.getChildCount() <= 1) return;
        final int count = absoluteLayout.getChildCount();
        if (focusedIndex > count - 2) {
            focusedIndex = count - 2;
        }
        for (int i = 0; i < getBoundaryLayout().getChildCount(); i++) {
            View view = getBoundaryLayout().getChildAt(i);
            if (view instanceof FocusableEpgItemView) {
                FocusableEpgItemView child = (FocusableEpgItemView) view;
                if (child.selectedIndex == focusedIndex) {
                    focusView(child);
                    break;
                }
            }
        }
    }

    /**
     * Posting delays the focus request until the view has been laid out; clearing focusedIndex
     * first lets the next rebuild capture focus afresh.
     */
    private void focusView(View view) {
        if (view == null) return;
        view.post(new Runnable() {
            @Override
            public void run() {
                AppGridPage.this.focusedIndex = -1;
                view.requestFocus();
                if (itemActionListener != null) {
                    itemActionListener.onItemSelected(view);
                }
            }
        });
    }

    @Override
    protected View createItemView(FocusableEpgItemView parent, String iconUrl, EpgPage.ItemsBean itemBean, boolean isFocused) {
        final AppGroup itemView = (AppGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boundary_app, parent, false);
        // Records the grid slot on the parent so that cancelLoading and onLoadFinished can match
        // the focused tile by index.
        parent.selectedIndex = itemBean.positionInViewGroup;
        parent.addView(itemView);
        EpgPage.ItemsBean.CornerStyleBean cornerStyleBean = itemBean.getCornerStyle();
        BaseRequestOptions bitmapOption;
        // Without a corner style, tiles get a zero-radius transformation; otherwise the view and
        // the image request share the configured radius and corner position.
        if (cornerStyleBean == null) {
            bitmapOption = RequestOptions.bitmapTransform(new RoundedCornersTransformation(0, 0));
            itemView.setBorderColor(itemBean.getFocusColor());
        } else {
            itemView.setCornerType(cornerStyleBean.getCornerPosition());
            itemView.setMargin(0);
            itemView.setRadius(cornerStyleBean.getCornerRadius());
            itemView.setBorderColor(itemBean.getFocusColor());
            bitmapOption = buildCornerOptions(cornerStyleBean.getCornerRadius(),
                    parseCornerType(cornerStyleBean.getCornerPosition()));
        }

        RequestOptions requestOptions = ((RequestOptions) bitmapOption.
                error(R.drawable.placeholder)).
                placeholder(R.drawable.placeholder).
                diskCacheStrategy(DiskCacheStrategy.ALL);
        ColorBorderImageView imageView = (ColorBorderImageView) itemView.findViewById(R.id.item_applications_icon);
        imageView.setFocusable(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView tv = (TextView) itemView.findViewById(R.id.item_applications_name);

        Object object = itemBean.getChildItem().dataObject;
        // App targets load their icon from the URL, gain a progress view and register their
        // package name with the parent's id in the app info list; installed apps take their label
        // and icon from the package manager; any other data goes to the superclass.
        if (object instanceof TargetApkOpen) {
            TargetApkOpen targetApkOpen = (TargetApkOpen) object;
            try {
                tv.setText(targetApkOpen.getAppName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView.setUrlSource(iconUrl, requestOptions);
            ViewGroup viewGroup = (ViewGroup) parent;
            parent.addView(createAppProgressView(viewGroup));
            if (getAppInfoList() != null) {
                getAppInfoList().add(new AppInfoWrapper(targetApkOpen.getPackageName(), parent.getId()));
            }
        } else if (object instanceof ResolveInfo) {
            ResolveInfo info = (ResolveInfo) object;
            tv.setText(info.loadLabel(getContext2().getPackageManager()));
            imageView.setDrawableSource(info.loadIcon(getContext2().getPackageManager()),
                    requestOptions);
        } else {
            return super.createItemView(parent, iconUrl, itemBean, isFocused);
        }
        return itemView;
    }

    /**
     * Installed-app tiles copy this template. It is the first configured item when one exists;
     * otherwise it is a 200 by 200 tile at x 80 below the page's top blank, with all corners at
     * radius 5 and a 1.1 focus scale.
     */
    private void addItems(List<EpgPage.ItemsBean> items) {
        if (items != null && items.size() > 0) {
            defaultItem = items.get(0).clone();
        } else {
            defaultItem = new EpgPage.ItemsBean();
            defaultItem.setFocusable(1);
            defaultItem.setFocusColor("#fff0f0f0");
            EpgPage.ItemsBean.CornerStyleBean cornerStyleBean = new EpgPage.ItemsBean.CornerStyleBean();
            cornerStyleBean.setCornerRadius(5);
            cornerStyleBean.setCornerPosition("ALL");
            defaultItem.setCornerStyle(cornerStyleBean);
            EpgPage.ItemsBean.ScaleRatioBean scaleRatioBean = new EpgPage.ItemsBean.ScaleRatioBean();
            scaleRatioBean.setAnimationTime(200);
            scaleRatioBean.setXRatio(1.1f);
            scaleRatioBean.setYRatio(1.1f);
            defaultItem.setScaleRatio(scaleRatioBean);
            EpgPage.ItemsBean.LayoutBean layoutBean = new EpgPage.ItemsBean.LayoutBean();
            layoutBean.setX(80);
            layoutBean.setY(getEpgPage().getTopBlank());
            layoutBean.setW(200);
            layoutBean.setH(200);
            defaultItem.setLayout(layoutBean);
        }
    }

    private void placeItem(EpgPage.ItemsBean itemsBean, int index) {
        itemsBean.positionInViewGroup = index;
        EpgPage.ItemsBean.CornerStyleBean cornerStyleBean = itemsBean.getCornerStyle();
        if (cornerStyleBean != null) {
            cornerStyleBean.setCornerRadius(10);
        }
        final int topMargin = getEpgPage().getTopBlank();
        EpgPage.ItemsBean.LayoutBean layoutBean = itemsBean.getLayout();
        itemsBean.setLeft(false);
        itemsBean.setRight(false);
        itemsBean.setLeftBoundary(false);
        itemsBean.setRightBoundary(false);
        if (index == 0) {
            itemsBean.setLeft(true);
        } else if (index == 5) {
            itemsBean.setRight(true);
        }
        int line = index / 6;
        int row = (index + 6) % 6;
        final int cellSize = 260;
        final int cellPadding = 30;
        final int leftMargin = 104;

        layoutBean.setW(cellSize);
        layoutBean.setH(cellSize);
        layoutBean.setY(topMargin + line * (cellSize + cellPadding));
        layoutBean.setX(leftMargin + row * (cellSize + cellPadding));
    }

    private void addItem(EpgPage.ItemsBean itemsBean, int pos) {
        BoundaryLessLayout boundaryLayout = getBoundaryLayout();
        if (itemsBean == null || boundaryLayout == null) return;
        addItemIfHasChild(itemsBean, false, null, pos);
    }

    /**
     * The given page is ignored; the page is rebuilt from its own EpgPage.
     */
    @Override
    protected void addPage(EpgPage epgPage) {
        cancelLoading();
    }

    public void cancelLoading() {
        BoundaryLessLayout boundaryLayout = getBoundaryLayout();
        if (boundaryLayout == null) return;
        if (getAppInfoList() != null) getAppInfoList().clear();
        // A slot still waiting from an earlier rebuild is kept; otherwise the focused child's slot
        // is captured before the views are removed.
        if (focusedIndex < 0) {
            focusedIndex = -1;
            if (boundaryLayout.hasFocus()) {
                for (int i = 0; i < boundaryLayout.getChildCount(); i++) {
                    View child = boundaryLayout.getChildAt(i);
                    if (child instanceof FocusableEpgItemView) {
                        if (child.hasFocus()) {
                            focusedIndex = ((FocusableEpgItemView) child).selectedIndex;
                            break;
                        }
                    }
                }
            }
        }
        boundaryLayout.removeAllViewAddBorder();
        int line = 0;
        if (getEpgPage().getItems() != null && getEpgPage().getItems().size() > 0) {
            for (int i = 0; i < getEpgPage().getItems().size(); i++) {
                EpgPage.ItemsBean itemsBean = getEpgPage().getItems().get(i);
                if (!TextUtils.isEmpty(itemsBean.getChildItem().getData())) {
                    EpgPage.ItemsBean.ChildItemBean childItemBean = itemsBean.getChildItem();
                    // Items not yet marked as net apps with parsed data get their JSON target
                    // parsed; an apkOpen target becomes TargetApkOpen data and is marked
                    // EPG_TARGET_TYPE_NET_APP.
                    if (childItemBean != null && (!"EPG_TARGET_TYPE_NET_APP".equals(childItemBean.getChildType())
                            || !(childItemBean.dataObject instanceof TargetApkOpen)
                    )) {
                        TargetInfo targetInfo = JSON.parseObject(itemsBean.getChildItem().getData(),
                                TargetInfo.class);
                        if (targetInfo != null && targetInfo.getTarget() != null
                                && "apkOpen".equals(targetInfo.getTarget().getTargetType())) {
                            childItemBean.dataObject = JSON.parseObject(targetInfo.getTarget().getTargetData(),
                                    TargetApkOpen.class);
                            childItemBean.setChildType("EPG_TARGET_TYPE_NET_APP");
                        }
                    }
                }
                // line counts every placed tile, so installed apps continue the grid after the
                // configured items.
                placeItem(itemsBean, line);
                addItem(itemsBean, line);
                line++;
            }
        }
        List<ResolveInfo> mList = hasPendingTask();
        if (mList != null) {
            for (int i = 0, size = mList.size(); i < size; i++) {
                ResolveInfo info = mList.get(i);
                boolean isAdd = true;
                // An installed app whose package already appears as a configured TargetApkOpen
                // item is skipped.
                for (int j = 0; getEpgPage().getItems() != null && j < getEpgPage().getItems().size(); j++) {
                    EpgPage.ItemsBean itemsBean = getEpgPage().getItems().get(j);
                    if (itemsBean.getChildItem().dataObject instanceof TargetApkOpen) {
                        TargetApkOpen targetApkOpen = (TargetApkOpen) itemsBean.getChildItem().dataObject;
                        if (info.activityInfo.packageName.equals(targetApkOpen.getPackageName())) {
                            isAdd = false;
                            break;
                        }
                    }
                }
                if (isAdd) {
                    final EpgPage.ItemsBean itemsBean = defaultItem.clone();
                    placeItem(itemsBean, line);
                    line++;
                    // When the last installed app lands within the first row, it is marked as the
                    // right edge.
                    if (i == size - 1 && line < 6) {
                        itemsBean.setRight(true);
                    }
                    EpgPage.ItemsBean.ChildItemBean childItemBean = new EpgPage.ItemsBean.ChildItemBean();
                    childItemBean.setChildType("EPG_TARGET_TYPE_LOCAL_APP");
                    childItemBean.dataObject = info;
                    itemsBean.setChildItem(childItemBean);
                    addItem(itemsBean, i);
                }
            }
        }
        // Runs after all tiles exist so the saved slot can be matched against the new children.
        onLoadFinished();
    }
}
