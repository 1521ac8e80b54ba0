/*
 * Shows current and total page numbers with previous and next buttons for a list that is loaded in
 * chunks. Clicks move currentPage within the pages already cached. Pressing next on the last
 * cached page instead sets loadingMore, raises requestCurrentPage and calls onLoadMore. The next
 * updatePageInfo call completes that step and recomputes the page counts, while
 * rollbackRequestPage cancels it. Call setPageSize before the first load, as requestPageSize stays
 * 0 until then.
 */
package cn.calnovo.karaoke.box.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntRange;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.zhy.autolayout.AutoFrameLayout;

import lib.log.core.Logger;

public class UniformPageBar extends AutoFrameLayout {
    private static final String TAG = UniformPageBar.class.getSimpleName();

    /**
     * 默认每次请求的页数
     */
    private int defaultPageCount = 3;

    /**
     * 每次请求的条数
     */
    private int requestPageSize;

    /**
     * 分页的单页大小
     */
    private int pageSize = 1;

    /**
     * 当前Page
     */
    private int currentPage = 1;
    /**
     * 请求的页码
     */
    private int requestCurrentPage = 1;
    /**
     * 最大页
     */
    private int totalPage;
    /**
     * 总条数
     */
    private int totalCount;

    /**
     * 记录缓存中的页数
     */
    private int cacheTotalPage;

    @BindView(R.id.nowpage)
    TextView mCurrentPageTV;
    @BindView(R.id.nextpage)
    View mNextPageBtn;
    @BindView(R.id.totlepage)
    TextView mTotalPageTV;
    @BindView(R.id.lastpage)
    View mmLastPageBtn;
    /**
     * Optional: without it, pages inside the cache still turn, but no load is ever requested, so
     * paging stops at the last cached page.
     */
    private PageListener pageListener;
    private View.OnFocusChangeListener agentFocusChangeListener;

    /**
     * Set from an onLoadMore request until the next updatePageInfo or rollbackRequestPage, so
     * repeated next clicks cannot request the same chunk twice.
     */
    private boolean loadingMore = false;

    public UniformPageBar(Context context) {
        super(context);
        initView();
    }

    public UniformPageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UniformPageBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.fragment_uniform_pager, this);
        ButterKnife.bind(this);
        // Focusable but not in touch mode, so key navigation can land on the buttons while a tap
        // fires the click without first taking focus.
        mmLastPageBtn.setFocusable(true);
        mNextPageBtn.setFocusable(true);
        mmLastPageBtn.setFocusableInTouchMode(false);
        mNextPageBtn.setFocusableInTouchMode(false);
        // Starts invisible, keeping its layout space, until show is called.
        hide();
    }

    private void updatePageText() {
        if (mCurrentPageTV != null) {
            mCurrentPageTV.setText("" + currentPage);
        }
        if (mTotalPageTV != null) {
            mTotalPageTV.setText("" + totalPage);
        }
    }

    @OnClick({R.id.lastpage, R.id.nextpage})
    public void changePageMethod(View view) {
        switch (view.getId()) {
            case R.id.lastpage:
                // Page 1 is the floor; onPreviousPage gets false exactly when page 1 is reached.
                if (currentPage > 1) {
                    currentPage--;

                    updatePageText();
                    if (pageListener != null) {
                        if (currentPage == 1){
                            pageListener.onPreviousPage(currentPage, false);
                        }else {
                            pageListener.onPreviousPage(currentPage, true);
                        }

                        Logger.debug(TAG + " --->>> onPageDown --->>> mCurrentPage : " + currentPage + " --->>> previous : " + (currentPage != 1));
                    }
                } else {
                    Logger.error(TAG + " --->>> There's no previous page.");
                }
                break;

            case R.id.nextpage:
                // Example with pageSize 6, 18 items cached and 25 in total: cacheTotalPage is 3
                // and totalPage is 5. Pages 1 to 3 turn locally, a click on page 3 asks for more,
                // and page 5 stops here.
                if (currentPage >= totalPage) {
                    Logger.error(TAG + " --->>> There's no next page.");
                } else if (currentPage < cacheTotalPage) {
                    currentPage++;

                    updatePageText();
                    if (pageListener != null) {
                        if (currentPage == totalPage){
                            pageListener.onNextPage(currentPage, false);
                        }else {
                            pageListener.onNextPage(currentPage, true);
                        }

                        Logger.debug(TAG + " --->>> onPageDown --->>> mCurrentPage : " + currentPage +
                                " --->>> next : " + (currentPage < totalPage));
                    }
                } else {
                    if (loadingMore == true) {
                        Logger.debug(TAG + " --->>> Now is loading more pages.");
                        return;
                    }

                    Logger.debug(TAG + " --->>> There's no next cache page.");
                    if (pageListener != null) {
                        // currentPage is left as it is here; the following updatePageInfo advances
                        // it once the new counts arrive.
                        loadingMore = true;
                        requestCurrentPage++;
                        pageListener.onLoadMore(requestCurrentPage, requestPageSize);

                        Logger.debug(TAG + " --->>> onLoadMorePage --->>> mRequestCurrentPage : " + requestCurrentPage);
                    }
                }
                break;

            default:
                break;
        }
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Must be at least 1, since updatePageInfo divides by it.
     */
    public void setPageSize(@IntRange(from = 1) int pageSize) {
        this.pageSize = pageSize;

        // Each load asks for defaultPageCount pages of items, e.g. 3 * 6 = 18; setDefaultPageCount
        // does not recompute this, so call it first.
        requestPageSize = defaultPageCount * pageSize;
    }

    /**
     * 更新已缓存的条数和总条数，并重新计算页数
     *
     * @param cacheCount 已缓存的条数
     * @param totalCount 总条数
     */
    public void  updatePageInfo(int cacheCount, int totalCount) {
        if (loadingMore) {
            // Finishes the next click that started the load, moving one page on from where the
            // load began.
            loadingMore = false;
            currentPage++;
        }

        // Both page counts below round up: 25 items at 6 per page give 4 full pages plus one for
        // the remainder, so 5; 18 cached items give exactly 3.
        this.totalCount = totalCount;

        //计算最大页
        totalPage = totalCount % pageSize > 0 ? (totalCount / pageSize + 1) : totalCount / pageSize;
        //根据缓存条数和单页大小，算出缓存中的最大页
        cacheTotalPage = cacheCount % pageSize > 0 ? (cacheCount / pageSize + 1) : cacheCount / pageSize;


        Logger.debug(TAG + " --->>> mTotalPage : " + totalPage + " -- mCacheTotalPage : " + cacheTotalPage);

        // 当前页小于1修改为1
        if (currentPage < 1) {
            currentPage = 1;
        }
        //当前页大于总页数修改为最大页
        if (currentPage > totalPage) {
            // With totalCount 0, totalPage is 0, so currentPage ends at 0 even after the lower
            // clamp above.
            currentPage = totalPage;
        }
        updatePageText();

    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Undo for a failed load: moves requestCurrentPage back, never below 1, and clears loadingMore
     * without touching currentPage, so the next press of next asks for the same chunk again.
     */
    public void rollbackRequestPage() {
        if (requestCurrentPage > 1) {
            requestCurrentPage--;
        }
        loadingMore = false;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getDefaultPageCount() {
        return defaultPageCount;
    }

    public View getLastPageBtn() {
        return mmLastPageBtn;
    }

    public View getNextPageBtn() {
        return mNextPageBtn;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getRequestCurrentPage() {
        return requestCurrentPage;
    }

    public int getRequestPageSize() {
        return requestPageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    @OnFocusChange({R.id.lastpage, R.id.nextpage})
    public void onFocusChange(View view, boolean hasFocus) {
        if (agentFocusChangeListener != null) {
            agentFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    public void setAgentFocusChangeListener(View.OnFocusChangeListener l) {
        this.agentFocusChangeListener = l;
    }

    /**
     * Neither clamped nor shown at once; the display updates on the next updatePageText call, such
     * as from updatePageInfo or a click.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDefaultPageCount(int defaultPageCount) {
        this.defaultPageCount = defaultPageCount;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * The next onLoadMore request asks for this value plus one.
     */
    public void setRequestCurrentPage(int requestCurrentPage) {
        this.requestCurrentPage = requestCurrentPage;
    }
}
