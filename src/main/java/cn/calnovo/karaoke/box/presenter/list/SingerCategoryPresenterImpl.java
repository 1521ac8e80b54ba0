/*
 * Loads singer categories from BoxApi and shows them on the attached SingerCategoryView. Each call
 * cancels the previous request and tells the view it is preparing. On success it replaces the
 * whole list with the response, whatever the page. Empty data and request errors both end in
 * onRequestFailed, with no check for an earlier cached result.
 */
package cn.calnovo.karaoke.box.presenter.list;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.net.SingerCategoryBean;
import cn.calnovo.karaoke.box.presenter.base.BasePresenter;

import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class SingerCategoryPresenterImpl<V extends SingerCategoryView> extends BasePresenter<V> implements SingerCategoryPresenter<V> {

    private List<SingerCategoryBean.SingerCategoryData> categories = new ArrayList<>();

    public SingerCategoryPresenterImpl() {
        super(new CompositeDisposable());
    }

    @Override
    public void loadSingerCategories(boolean reload, String typeId, String key, String page) {
        if (reload) {
            categories.clear();
        }

        if (!isViewAttached()) {
            return;
        }

        getView().onRequestPrepared(reload);

        // Drops any pending request so an older response cannot overwrite a newer one.
        getDisposables().clear();

        getDisposables().add(BoxApi.getInstance().getSingerCategory(typeId, key, page, new ErrorEventCallBack<CacheResult<SingerCategoryBean>>() {
            @Override
            public void onSuccess(CacheResult<SingerCategoryBean> result) {
                if (!isViewAttached()) return;

                if (result.data == null || result.data.getResult() == null) {
                    // Reuses onError so empty data is reported like a failed request.
                    onError(ApiException.handleException(new NullPointerException("data is empty")));
                    return;
                }

                // No paging here: after each success the list holds only the latest response.
                categories.clear();
                categories.addAll(result.data.getResult());
                getView().showSingerCategories(categories);

                getView().onRequestSuccess();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (!isViewAttached()) return;

                getView().onRequestFailed(e.getCode(), e.getMessage());
            }
        }));
    }
}
