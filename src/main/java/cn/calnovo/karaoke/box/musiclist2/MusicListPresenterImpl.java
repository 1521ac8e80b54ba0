/*
 * Fetches song lists from the box API, either by search (keyword or abbreviation) or by group, and
 * keeps every returned page in musicList so the view can later read fixed-size slices of it
 * through loadPage. Each request first tells the view it is starting and runs the network call and
 * the FavoriteHelper updates on the io thread. Back on the main thread, it appends the page and
 * reports progress as the loaded count against the server total. Failures and empty results go to
 * onRequestFailed. While url is still empty, a search failure first fetches a feedback QR code
 * URL. An empty search may replace recommendList.
 */
package cn.calnovo.karaoke.box.musiclist2;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.SearchType;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.net.FullFieldBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.presenter.base.BasePresenter;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.FavoriteHelper;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import lib.base.core.util.StringUtils;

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

public class MusicListPresenterImpl<V extends MusicListView> extends BasePresenter<V> implements MusicListPresenter<V> {
    /**
     * Every page received so far, in arrival order. It is cleared by a flush request or when a
     * response marks itself as the first page, and it is read only through getPageItems.
     */
    private List<MusicListInfoBean.MusicInfo> musicList = new ArrayList<>();
    /**
     * Recommendations from the latest empty search that carried any; any other response leaves it
     * unchanged.
     */
    private List<MusicListInfoBean.MusicInfo> recommendList = new ArrayList<>();
    /**
     * Feedback QR code URL, null until a QR request succeeds with data. Once it is non-empty,
     * search failures are reported without another QR request.
     */
    private String url;

    public MusicListPresenterImpl() {
        super(new CompositeDisposable());
    }

    /**
     * Returns one 1-based page of musicList: indices from (currentPage - 1) * pageSize up to
     * currentPage * pageSize, capped at the list size. For 25 songs, page 3 of size 10 gives
     * indices 20 to 24, five songs; a page past the end gives an empty list. The result is a new
     * list, so later changes to musicList do not alter it.
     */
    private List<MusicListInfoBean.MusicInfo> getPageItems(int currentPage, int pageSize) {
        int totalSize = musicList.size();
        List<MusicListInfoBean.MusicInfo> result = new CopyOnWriteArrayList<>();
        int endPosition = currentPage * pageSize;
        int previousPage = currentPage - 1;
        // Page 0 gets start index 0, but its end index is also 0, so nothing is copied.
        if (previousPage < 0) {
            previousPage = 0;
        }
        if (endPosition > totalSize) {
            endPosition = totalSize;
        }
        for (int i = previousPage * pageSize; i < endPosition; i++) {
            result.add(musicList.get(i));
        }
        return result;
    }

    /**
     * Plain search with an empty abbreviation filter.
     */
    public void searchMusic(boolean flush, SearchType type, String keyword, int currentPage, int pageSize) {
        searchMusicWithFilter(flush, type, keyword, "", currentPage, pageSize);
    }

    /**
     * Clearing happens before the attach check, so a flush empties the list even when the view is
     * gone and no request is sent.
     */
    public void searchMusicWithFilter(boolean flush, SearchType type, String keyword, String abbr, int currentPage, int pageSize) {
        if (flush) {
            musicList.clear();
        }
        // The tracking event depends on whether StringUtils classifies the text as a keyword or
        // not (then it counts as an abbreviation filter); an empty keyword reports nothing.
        if (StringUtils.isNotEmpty(keyword)) {
            if (StringUtils.isKeyword(keyword))
                TrackReporter.reportEvent(TrackType.media_search, keyword);
            else
                TrackReporter.reportEvent(TrackType.filter_media_abbr, keyword);
        }
        if (!isViewAttached()) {
            return;
        }
        // Earlier requests are not disposed here, so responses from overlapping searches may all
        // append to musicList.
        getView().onRequestPrepared(flush);
        getDisposables().add(BoxApi.getInstance()
                .searchMusic(currentPage, pageSize, keyword, abbr, type)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<FullFieldBean<MusicListInfoBean, MusicListInfoBean>>>() {
                    @Override
                    public ObservableSource<FullFieldBean<MusicListInfoBean, MusicListInfoBean>> apply(String s) throws Exception {
                        // Runs on the io thread and parses the raw JSON into a bean whose data
                        // holds the results and whose data1 holds recommendations. A parse failure
                        // is only printed and leaves result null.
                        FullFieldBean<MusicListInfoBean, MusicListInfoBean> result = null;
                        try {
                            result = JSON.parseObject(s, new TypeReference<FullFieldBean<MusicListInfoBean, MusicListInfoBean>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Result lists are handed to FavoriteHelper here, off the main thread and
                        // before onNext sees them.
                        if (!(result == null || result.data == null || result.data.getResult() == null)) {
                            FavoriteHelper.updateDownloadState(result.data.getResult());
                            FavoriteHelper.onListUpdated(result.data.getResult());
                        }
                        return Observable.just(result);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FullFieldBean<MusicListInfoBean, MusicListInfoBean>>() {
                    @Override
                    public void onNext(FullFieldBean<MusicListInfoBean, MusicListInfoBean> musicListInfoBeanFullFieldBean) {
                        // The view may have detached while the request ran.
                        if (!isViewAttached()) {
                            return;
                        }
                        // A missing or empty result counts as a failure. It is tracked as a
                        // no-data search, may refresh recommendList, and is routed to this
                        // observer's own onError.
                        if (musicListInfoBeanFullFieldBean.data == null || musicListInfoBeanFullFieldBean.data.getResult() == null || musicListInfoBeanFullFieldBean.data.getResult().isEmpty()) {
                            if (StringUtils.isNotEmpty(keyword)) {
                                TrackReporter.reportEvent(TrackType.media_nodata_search, keyword);
                            }
                            // 可能有新的推荐列表需要刷新
                            if(musicListInfoBeanFullFieldBean.data1 != null && musicListInfoBeanFullFieldBean.data1.getRecommend() != null) {
                                recommendList.clear();
                                recommendList.addAll(musicListInfoBeanFullFieldBean.data1.getRecommend());
                            }
                            onError(ApiException.handleException(new NullPointerException("data is empty")));
                            return;
                        }
                        // A first-page response replaces the list even without flush, so page 1 of
                        // a new search never mixes with older results.
                        if (musicListInfoBeanFullFieldBean.data.isFirstPage()) {
                            musicList.clear();
                        }
                        musicList.addAll(musicListInfoBeanFullFieldBean.data.getResult());
                        // Reports the accumulated count against the server total, e.g. 20 of 57
                        // after two pages of 10.
                        getView().onProgress(musicList.size(), musicListInfoBeanFullFieldBean.data.getTotalCount());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // With a cached url, the failure is reported at once. Otherwise the QR
                        // code is fetched first and the failure is reported either way, always
                        // with code 0.
                        if (!TextUtils.isEmpty(url)) {
                            getView().onRequestFailed(0, e.getMessage());
                        } else {
                            getDisposables().add(BoxApi.getInstance()
                                    .getFeedbackQrCode(new ErrorEventCallBack<CacheResult<String>>() {
                                        @Override
                                        public void onSuccess(CacheResult<String> stringCacheResult) {
                                            if (stringCacheResult.data != null) {
                                                // Expects a JSON object and keeps its url field; a
                                                // response without data leaves url unchanged, so the
                                                // next failure fetches again.
                                                url = JSON.parseObject(stringCacheResult.data).getString("url");
                                            }
                                            getView().onRequestFailed(0, e.getMessage());
                                        }

                                        @Override
                                        public void onError(ApiException e) {
                                            super.onError(e);
                                            // This parameter shadows the search error, so here the
                                            // QR request's own message is reported.
                                            getView().onRequestFailed(0, e.getMessage());
                                        }
                                    }));
                        }
                    }

                }));
    }

    /**
     * Loads one page of a song group. Unlike the searches, failures keep the ApiException code, no
     * tracking is sent and no feedback QR code is fetched.
     */
    public void loadMusicList(boolean flush, String userId, String langId, String groupId, int currentPage, int pageSize) {
        if (flush) {
            musicList.clear();
        }
        if (!isViewAttached()) {
            return;
        }
        getView().onRequestPrepared(flush);
        getDisposables().add(BoxApi.getInstance()
                .getMusicListByGroup(userId, langId, null, groupId, currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<MusicListInfoBean, ObservableSource<MusicListInfoBean>>() {
                    @Override
                    public ObservableSource<MusicListInfoBean> apply(MusicListInfoBean result) throws Exception {
                        if (!(result == null || result.getResult() == null)) {
                            FavoriteHelper.updateDownloadState(result.getResult());
                            FavoriteHelper.onListUpdated(result.getResult());
                        }
                        return Observable.just(result);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<MusicListInfoBean>() {

                    @Override
                    public void onError(ApiException e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onRequestFailed(e.getCode(), e.getMessage());
                    }

                    @Override
                    public void onNext(MusicListInfoBean musicListInfoBean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Only a null bean or null list is a failure; an empty list appends
                        // nothing and is still reported as progress.
                        if (musicListInfoBean == null || musicListInfoBean.getResult() == null) {
                            onError(ApiException.handleException(new NullPointerException("data is empty")));
                            return;
                        }
                        if (musicListInfoBean.isFirstPage()) {
                            musicList.clear();
                        }
                        musicList.addAll(musicListInfoBean.getResult());
                        getView().onProgress(musicList.size(), musicListInfoBean.getTotalCount());
                    }
                }));
    }

    /**
     * Abbreviation search. The keyword is empty, so no tracking event is sent.
     */
    public void searchMusicByAbbr(boolean flush, SearchType type, String abbr, int currentPage, int pageSize) {
        searchMusicWithFilter(flush, type, "", abbr, currentPage, pageSize);
    }

    /**
     * Shows one page sliced from the already loaded musicList, with no network call, between the
     * prepared and success callbacks.
     */
    public void loadPage(int currentPage, int pageSize) {
        if (!isViewAttached()) {
            return;
        }
        getView().onRequestPrepared(false);
        getView().showMusicList(getPageItems(currentPage, pageSize));
        getView().onRequestSuccess();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the field itself, so later refreshes show through the same reference.
     */
    public List<MusicListInfoBean.MusicInfo> getRecommendList() {
        return recommendList;
    }
}
