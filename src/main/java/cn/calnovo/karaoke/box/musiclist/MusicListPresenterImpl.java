/*
 * Loads song lists from the box API page by page, keeps every received page in one in-memory
 * cache, and lets the view read pages back out of that cache. The three loaders differ by
 * endpoint: favorites by search key, grouped lists filtered by period, region and type, and OTT
 * group pages that arrive as raw JSON with a picture. Each loader updates download state on the io
 * thread. On the main thread it then adds the results to the cache and reports the cached count
 * against the server total through onProgress. showPage later slices the cache without any network
 * call.
 */
package cn.calnovo.karaoke.box.musiclist;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.model.net.FullFieldBean;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.presenter.base.BasePresenter;
import cn.calnovo.karaoke.box.utils.FavoriteHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音乐单页面P
 */
public class MusicListPresenterImpl<V extends MusicListView> extends BasePresenter<V> implements MusicListPresenter<V> {
    /**
     * Shared by all loaders and showPage. A clear request or a first-page response empties it, and
     * every other page is appended after what is already held, so its order follows the order in
     * which pages arrive.
     */
    private List<MusicListInfoBean.MusicInfo> musicList = new ArrayList<>();    //完整的数据缓存
    /**
     * Server-reported total from the latest filtered or OTT response; loadSearchList reports its
     * total to the view without storing it here.
     */
    private int totalCount;

    public MusicListPresenterImpl() {
        super(new CompositeDisposable());
    }

    //从缓存中取出指定页的数据
    private List<MusicListInfoBean.MusicInfo> pageOf(int page, int pageSize) {
        // Pages are 1-based and the end index is clamped to the cache size. With pageSize 10 and
        // 15 cached, page 2 gives start 10 and end 15, so five items; page 3 gives start 20 and
        // end 15, so the loop never runs and the list is empty.
        int total = musicList.size();
        // A page of 0 or below starts at index 0, but end is then 0 or negative, so the result is
        // empty.
        int start = pageSize * (page - 1 >= 0 ? page - 1 : 0);
        int end = page * pageSize <= total ? page * pageSize : total;
        // A new list is built on each call and filled with the cached item references.
        List<MusicListInfoBean.MusicInfo> result = new CopyOnWriteArrayList<>();
        for (int i = start; i < end; i++) {
            result.add(musicList.get(i));
        }
        return result;
    }

    /**
     * 通过搜索词加载列表
     *
     * @param clear   是否清空数据
     * @param key     搜索词
     * @param page    页号
     * @param perPage 每页大小
     */
    public void loadSearchList(boolean clear, String key, int page, int perPage) {
        if (clear) {
            musicList.clear();
        }
        // Without a view nothing is requested, but with clear set the cache has already been
        // emptied at this point.
        if (!isViewAttached())
            return;
        //加载下一页前先清空下一页的可能存在的数据
        for (int i = musicList.size() - 1; i >= (page - 1) * perPage; i--) {
            // Removing from the end keeps lower indices stable. With 25 cached, page 2 and perPage
            // 10, indices 24 down to 10 are removed, leaving the first page's 10 items, so a
            // reloaded page is not appended twice.
            musicList.remove(i);
        }
        // Tells the view a request is starting and passes whether this load reset the list.
        getView().onRequestPrepared(clear);
        // The request runs on the io scheduler, and its subscription is held in the presenter's
        // CompositeDisposable.
        getDisposables().add(BoxApi.getInstance().getFavoriteMusic(key, page, perPage)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<MusicListInfoBean, ObservableSource<MusicListInfoBean>>() {
                    @Override
                    public ObservableSource<MusicListInfoBean> apply(MusicListInfoBean musicListInfoBean) throws Exception {
                        // Download state is updated on the io thread before results reach the main
                        // thread. A null response or result skips this step and is passed on
                        // unchanged.
                        if (musicListInfoBean != null && musicListInfoBean.getResult() != null)
                            FavoriteHelper.updateDownloadState(musicListInfoBean.getResult());
                        return Observable.just(musicListInfoBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<MusicListInfoBean>() {
                    @Override
                    public void onNext(MusicListInfoBean musicListInfoBean) {
                        // The view may have detached while the request ran, so in that case the
                        // results are dropped without touching the cache.
                        if (!isViewAttached())
                            return;
                        if (musicListInfoBean != null && musicListInfoBean.getResult() != null) {
                            //仅在首页更新清除缓存
                            if (musicListInfoBean.isFirstPage()) {
                                musicList.clear();
                            }
                            // Later pages append, and the view gets the cached count against the
                            // server total, for example 20 of 57 after two pages of 10.
                            musicList.addAll(musicListInfoBean.getResult());
                            getView().onProgress(musicList.size(), musicListInfoBean.getTotalCount());
                        } else {
                            // A missing body or result list takes the same failure path as a
                            // network error.
                            onError(ApiException.handleException(new NullPointerException("data is empty")));
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (!isViewAttached())
                            return;
                        // The failure reports the ApiException's code and message, and the cache
                        // keeps whatever it already held.
                        getView().onRequestFailed(e.getCode(), e.getMessage());
                    }
                }));
    }

    /**
     * 通过搜索词加载列表
     *
     * @param clear   是否清空数据
     * @param key     搜索词
     * @param page    页号
     * @param perPage 每页大小
     */
    public void loadMusicList(boolean clear, String period, String type, String key, int page, int perPage) {
        // Delegates everything to loadFilteredList and passes null for region.
        loadFilteredList(clear, period, null /*不筛选地区*/, type, key, page, perPage);
    }

    public void showPage(int currentPage, int perPage) {
        // Reads only from the cache, so it shows whatever earlier loads stored. It brackets the
        // page with onRequestPrepared(false) and onRequestSuccess as a request would, though
        // nothing is fetched.
        if (!isViewAttached())
            return;
        getView().onRequestPrepared(false);
        getView().showMusicList(pageOf(currentPage, perPage));
        getView().onRequestSuccess();
    }

    public void loadFilteredList(boolean clear, String period, String region, String type, String key, int page, int perPage) {
        // Unlike loadSearchList, no trailing entries are trimmed before the request, so only clear
        // or a first-page response resets the cache.
        if (clear) {
            musicList.clear();
        }
        if (!isViewAttached())
            return;
        getView().onRequestPrepared(clear);
        getDisposables().add(BoxApi.getInstance().getMusicListByGroup(period, region, type, key, page, perPage)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<MusicListInfoBean, ObservableSource<MusicListInfoBean>>() {
                    @Override
                    public ObservableSource<MusicListInfoBean> apply(MusicListInfoBean musicListInfoBean) throws Exception {
                        if (musicListInfoBean != null && musicListInfoBean.getResult() != null) {
                            // Besides updating download state, FavoriteHelper is told about the
                            // new list; both calls run on the io thread.
                            FavoriteHelper.updateDownloadState(musicListInfoBean.getResult());
                            FavoriteHelper.onListUpdated(musicListInfoBean.getResult());
                        }
                        return Observable.just(musicListInfoBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<MusicListInfoBean>() {
                    @Override
                    public void onNext(MusicListInfoBean musicListInfoBean) {
                        if (!isViewAttached())
                            return;
                        if (musicListInfoBean != null && musicListInfoBean.getResult() != null) {
                            //仅在首页更新清除缓存
                            if (musicListInfoBean.isFirstPage()) {
                                musicList.clear();
                            }
                            musicList.addAll(musicListInfoBean.getResult());
                            // Unlike the search path, the total is stored in the field.
                            totalCount = musicListInfoBean.getTotalCount();
                            getView().onProgress(musicList.size(), totalCount);
                        } else {
                            onError(ApiException.handleException(new NullPointerException("data is empty")));
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (!isViewAttached())
                            return;
                        getView().onRequestFailed(e.getCode(), e.getMessage());
                    }
                }));
    }

    /**
     * Uses the same cache flow as loadFilteredList, but the endpoint returns a raw string that is
     * parsed here and also carries a picture for the view.
     */
    public void loadOttList(boolean clear, String period, String groupId, String groupName, String key, int page, int perPage) {
        if (clear) {
            musicList.clear();
        }
        if (!isViewAttached())
            return;
        getView().onRequestPrepared(clear);
        getDisposables().add(BoxApi.getInstance().getGroupedStringPage(period, groupId, groupName, key, page, perPage)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<FullFieldBean<MusicListInfoBean, OttPicBean>>>() {
                    @Override
                    public ObservableSource<FullFieldBean<MusicListInfoBean, OttPicBean>> apply(String s) throws Exception {
                        FullFieldBean<MusicListInfoBean, OttPicBean> fullFieldBean = null;
                        try {
                            // fastjson fills the generic wrapper through an anonymous
                            // TypeReference; data holds the song list and data1 holds the picture
                            // bean.
                            fullFieldBean = JSON.parseObject(s, new TypeReference<FullFieldBean<MusicListInfoBean, OttPicBean>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure becomes an error in the stream and reaches onError
                            // below, which reports code 0.
                            return Observable.error(e);
                        }

                        if (fullFieldBean != null && fullFieldBean.data != null && fullFieldBean.data.getResult() != null) {
                            FavoriteHelper.updateDownloadState(fullFieldBean.data.getResult());
                            FavoriteHelper.onListUpdated(fullFieldBean.data.getResult());
                        }
                        return Observable.just(fullFieldBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FullFieldBean<MusicListInfoBean, OttPicBean>>() {
                    @Override
                    public void onNext(FullFieldBean<MusicListInfoBean, OttPicBean> musicListInfoBean) {
                        if (!isViewAttached())
                            return;
                        if (musicListInfoBean != null && musicListInfoBean.data != null && musicListInfoBean.data.getResult() != null) {
                            //仅在首页更新清除缓存
                            if (musicListInfoBean.data.isFirstPage()) {
                                musicList.clear();
                            }
                            musicList.addAll(musicListInfoBean.data.getResult());
                            totalCount = musicListInfoBean.data.getTotalCount();
                            getView().onProgress(musicList.size(), totalCount);
                            // The picture is shown only together with a valid song result.
                            getView().showPicture(musicListInfoBean.data1);
                        } else {
                            // This calls the observer's own onError, so the view gets code 0 with
                            // the wrapped exception's message.
                            onError(ApiException.handleException(new NullPointerException("data is empty")));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!isViewAttached())
                            return;
                        // This observer has no ApiException code, so every failure here is
                        // reported with code 0.
                        getView().onRequestFailed(0, throwable.getMessage());
                    }

                    // Nothing happens on completion; the view is updated only in onNext.
                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
