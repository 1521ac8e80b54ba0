/*
 * Fetches singer lists page by page through two search paths and keeps the results in singerList,
 * so the view can read fixed-size slices through showSingerPage. Both paths clear pending
 * subscriptions, report the search text to tracking and tell the view a request is starting. On
 * success they append the page and report progress as the loaded count against the server total.
 * searchSinger uses a callback API and reports failures with their code. searchSingerFromServer
 * parses raw JSON, keeps up to five recommendations when nothing is found, and fetches a feedback
 * QR code URL on failure while url is unknown.
 */
package cn.calnovo.karaoke.box.singer;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.net.FullFieldBean;
import cn.calnovo.karaoke.box.model.net.SingerDetailBean;
import cn.calnovo.karaoke.box.presenter.base.BasePresenter;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import lib.base.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SingerListPresenterImpl<V extends SingerListView> extends BasePresenter<V> implements SingerListPresenter<V> {

    /**
     * Pages received so far. It is cleared by a flush or a first-page response and read through
     * getPageItems.
     */
    private List<SingerDetailBean.SingerBean> singerList = new ArrayList<>();
    /**
     * Recommendations from the latest empty raw search that carried any.
     */
    private List<SingerDetailBean.SingerBean> recommendList = new ArrayList<>();
    /**
     * Feedback QR code URL, set only by the raw search's error path; null until a fetch succeeds
     * with data.
     */
    private String url;

    public SingerListPresenterImpl() {
        super(new CompositeDisposable());
    }

    /**
     * Same 1-based slicing as the song list: start at (currentPage - 1) * pageSize, end capped at
     * the list size. For 12 singers, page 2 of size 8 gives indices 8 to 11.
     */
    private List<SingerDetailBean.SingerBean> getPageItems(int currentPage, int pageSize) {
        int totalSize = singerList.size();
        List<SingerDetailBean.SingerBean> result = new CopyOnWriteArrayList<>();
        int endPosition = currentPage * pageSize;
        int previousPage = currentPage - 1;
        if (previousPage < 0) {
            previousPage = 0;
        }
        if (endPosition > totalSize) {
            endPosition = totalSize;
        }
        for (int i = previousPage * pageSize; i < endPosition; i++) {
            result.add(singerList.get(i));
        }
        return result;
    }

    /**
     * Passes type as the page number and currentPage as the page size to getPageItems. With 30
     * loaded singers, a call (2, 10) shows indices 10 to 19.
     */
    @Override
    public void showSingerPage(int type, int currentPage) {
        if (!isViewAttached()) {
            return;
        }
        getView().onRequestPrepared(false);
        getView().showSingers(getPageItems(type, currentPage));
        getView().onRequestSuccess();
    }

    /**
     * The parameter names differ from the interface's. By position the second one is the search
     * text, which drives tracking; the rest go unchanged to getSingerDetailPage.
     */
    @Override
    public void searchSinger(boolean flush, String abbr, String languageId, String typeId, String sortId, int currentPage, int pageSize) {
        // A flush empties the list even when the view has detached and no request follows.
        if (flush) {
            singerList.clear();
        }
        if (StringUtils.isNotEmpty(abbr)) {
            if (StringUtils.isKeyword(abbr))
                TrackReporter.reportEvent(TrackType.actor_search, abbr);
            else
                TrackReporter.reportEvent(TrackType.filter_actor_abbr, abbr);
        }
        if (!isViewAttached()) {
            return;
        }
        getView().onRequestPrepared(flush);
        // Disposing earlier subscriptions drops their late callbacks, including any pending QR
        // request, so only the latest request can change singerList.
        getDisposables().clear();
        getDisposables().add(BoxApi.getInstance().getSingerDetailPage(languageId, typeId, sortId, currentPage, pageSize, abbr, new ErrorEventCallBack<CacheResult<SingerDetailBean>>() {
            @Override
            public void onSuccess(CacheResult<SingerDetailBean> singerDetailBeanCacheResult) {
                if (!isViewAttached()) {
                    return;
                }
                // Only a missing result is treated as no data here; an empty list appends nothing
                // and is reported as progress.
                if (singerDetailBeanCacheResult.data == null || singerDetailBeanCacheResult.data.getResult() == null) {
                    if (StringUtils.isNotEmpty(abbr)) {
                        TrackReporter.reportEvent(TrackType.actor_nodata_search, abbr);
                    }
                    onError(ApiException.handleException(new NullPointerException("data is empty")));
                    return;
                }
                if (singerDetailBeanCacheResult.data.isFirstPage()) {
                    singerList.clear();
                }
                singerList.addAll(singerDetailBeanCacheResult.data.getResult());
                getView().onProgress(singerList.size(), singerDetailBeanCacheResult.data.getTotalCount());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (!isViewAttached()) {
                    return;
                }
                // Failures, including the no-data case above, reach the view with the ApiException
                // code.
                getView().onRequestFailed(e.getCode(), e.getMessage());
            }
        }));
    }

    /**
     * Same search through queryPagedRaw; the response is parsed here as JSON whose data holds the
     * results and whose data1 holds recommendations.
     */
    public void searchSingerFromServer(boolean flush, String abbr, String languageId, String typeId, String sortId, int currentPage, int pageSize) {
        if (flush) {
            singerList.clear();
        }
        if (StringUtils.isNotEmpty(abbr)) {
            if (StringUtils.isKeyword(abbr))
                TrackReporter.reportEvent(TrackType.actor_search, abbr);
            else
                TrackReporter.reportEvent(TrackType.filter_actor_abbr, abbr);
        }
        if (!isViewAttached()) {
            return;
        }
        getView().onRequestPrepared(flush);
        getDisposables().clear();
        getDisposables().add(BoxApi.getInstance().queryPagedRaw(languageId, typeId, sortId, currentPage, pageSize, abbr).subscribeWith(new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                if (!isViewAttached()) {
                    return;
                }
                // An empty response body skips parsing and falls through to the no-data report
                // below.
                if (!TextUtils.isEmpty(s)) {
                    FullFieldBean<SingerDetailBean,SingerDetailBean> result = null;
                    try {
                        result = JSON.parseObject(s, new TypeReference<FullFieldBean<SingerDetailBean,SingerDetailBean>>() {});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Unparseable JSON fails without a no-data tracking event.
                    if(result == null) {
                        onError(ApiException.handleException(new NullPointerException("data is empty")));
                        return;
                    }

                    // Only a non-empty result list is a success, and it returns before any
                    // recommendation handling.
                    if (result.data != null && result.data.getResult()!= null && result.data.getResult().size()> 0) {
                        if (result.data.isFirstPage()) {
                            singerList.clear();
                        }
                        singerList.addAll(result.data.getResult());
                        getView().onProgress(singerList.size(), result.data.getTotalCount());
                        return;
                    }

                    // 无结果时最多保留 5 个推荐歌手
                    if(result.data1 != null && result.data1.getRecommend() != null) {
                        recommendList.clear();
                        // For example, 8 recommendations keep indices 0 to 4, and 3 keep all
                        // three.
                        for (int i=0; (i<result.data1.getRecommend().size()) && (i<5); i++) {
                            recommendList.add(result.data1.getRecommend().get(i));
                        }
                    }

                    if (StringUtils.isNotEmpty(abbr)) {
                        TrackReporter.reportEvent(TrackType.actor_nodata_search, abbr);
                    }
                    // No results still count as a failure, so the view gets onRequestFailed after
                    // recommendList is refreshed.
                    onError(ApiException.handleException(new NullPointerException("data is empty")));
                    return;
                }
                if (StringUtils.isNotEmpty(abbr)) {
                    TrackReporter.reportEvent(TrackType.actor_nodata_search, abbr);
                }
                onError(ApiException.handleException(new NullPointerException("data is empty")));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                // With a cached url, the failure is reported at once with code 0. Otherwise the QR
                // code is fetched and the failure is reported whether or not that fetch succeeds.
                if (!TextUtils.isEmpty(url)) {
                    getView().onRequestFailed(0, e.getMessage());
                } else {
                    getDisposables().add(BoxApi.getInstance()
                            .getFeedbackQrCode(new ErrorEventCallBack<CacheResult<String>>() {
                                @Override
                                public void onSuccess(CacheResult<String> stringCacheResult) {
                                    if (stringCacheResult.data != null) {
                                        // Keeps the url field of the returned JSON object; without
                                        // data the cache stays empty and the next failure fetches
                                        // again.
                                        url = JSON.parseObject(stringCacheResult.data).getString("url");
                                    }
                                    getView().onRequestFailed(0, e.getMessage());
                                }

                                @Override
                                public void onError(ApiException e) {
                                    super.onError(e);
                                    // The shadowing parameter makes this report the QR request's
                                    // message rather than the search's.
                                    getView().onRequestFailed(0, e.getMessage());
                                }
                            }));
                }
            }
        }));
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the field itself, which the raw search refills in place.
     */
    public List<SingerDetailBean.SingerBean> getRecommendList() {
        return recommendList;
    }
}
