/*
 * Loads paged menu items from BoxApi into a list kept across calls and shows that list on the
 * attached MenuView. Each load cancels the previous request through the shared disposables and
 * tells the view it is preparing, then reports success or failure. A response for the first page
 * replaces the list, and a later page is placed after the items that were there when the request
 * started. Once a cached result of a request has been shown, a later failure of that same request
 * is not reported.
 */
package cn.calnovo.karaoke.box.presenter.list;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.presenter.base.BasePresenter;

import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class MenuPresenterImpl<V extends MenuView> extends BasePresenter<V> implements MenuPresenter<V> {

    /**
     * Shared by both load methods and handed to the view itself, so the view sees every later
     * change.
     */
    private List<MenuBean.MenuItemBean> menuItems = new ArrayList<>();

    public MenuPresenterImpl() {
        super(new CompositeDisposable());
    }

    @Override
    public void loadMenu(final boolean reload, String typeId, String key, String page) {
        // Clearing happens before the attach check, so a reload empties the list even when no view
        // is attached.
        if (reload) {
            menuItems.clear();
        }

        if (!isViewAttached()) {
            return;
        }

        getView().onRequestPrepared(reload);

        // Cancels any request still running, so only the newest callback can edit menuItems.
        getDisposables().clear();

        getDisposables().add(BoxApi.getInstance().getMenuByType(typeId, key, page, new ErrorEventCallBack<CacheResult<MenuBean>>() {
            boolean servedFromCache = false;
            // Index where this request's page begins in menuItems.
            int pageStart = menuItems.size();
            @Override
            public void onSuccess(CacheResult<MenuBean> result) {
                if (!isViewAttached()) return;

                if (result.data == null || result.data.getResult() == null) {
                    // Routes empty data through this callback's own onError, so the usual failure
                    // handling applies.
                    onError(ApiException.handleException(new NullPointerException("data is empty")));
                    return;
                }
                if (result.isFromCache) {
                    servedFromCache = true;
                }
                // A first page replaces the list. Any other page is appended to it, replacing
                // what an earlier result of this request added.
                if (result.data.isFirstPage()) {
                    menuItems.clear();
                } else if (menuItems.size() > pageStart) {
                    // Example: pageStart is 20. A cached page adds 20 items for 40 in total; then
                    // the network page of 20 arrives, items 20 to 39 are removed and the new 20
                    // are appended, leaving 40.
                    menuItems.subList(pageStart, menuItems.size()).clear();
                }
                menuItems.addAll(result.data.getResult());
                // 展示菜单
                getView().showMenu(menuItems);
                getView().onRequestSuccess();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (!isViewAttached()) return;
                // A cached page is already on screen, so the failure is hidden.
                if (!servedFromCache) {
                    getView().onRequestFailed(e.getCode(), e.getMessage());
                }
            }
        }));
    }

    /**
     * Same flow as loadMenu, but the request goes to getMenuByGroup and also passes provider.
     */
    public void loadMenuExtended(final boolean reload, String typeId, String key, String provider, String page) {
        if (reload) {
            menuItems.clear();
        }

        if (!isViewAttached()) {
            return;
        }

        getView().onRequestPrepared(reload);

        getDisposables().clear();

        getDisposables().add(BoxApi.getInstance().getMenuByGroup(typeId, key, provider, page, new ErrorEventCallBack<CacheResult<MenuBean>>() {
            boolean servedFromCache = false;
            int pageStart = menuItems.size();
            @Override
            public void onSuccess(CacheResult<MenuBean> result) {
                if (!isViewAttached()) return;

                if (result.data == null || result.data.getResult() == null) {
                    onError(ApiException.handleException(new NullPointerException("data is empty")));
                    return;
                }
                if (result.isFromCache) {
                    servedFromCache = true;
                }
                if (result.data.isFirstPage()) {
                    menuItems.clear();
                } else if (menuItems.size() > pageStart) {
                    menuItems.subList(pageStart, menuItems.size()).clear();
                }
                menuItems.addAll(result.data.getResult());
                // 展示菜单
                getView().showMenu(menuItems);
                getView().onRequestSuccess();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (!isViewAttached()) return;
                if (!servedFromCache) {
                    getView().onRequestFailed(e.getCode(), e.getMessage());
                }
            }
        }));
    }
}
