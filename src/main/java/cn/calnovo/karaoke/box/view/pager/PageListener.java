package cn.calnovo.karaoke.box.view.pager;

public interface PageListener {
    /**
     * 点击下一页的回调方法
     * @param currentPage 记录当前页
     * @param next 是否开放下一页
     */
    void onNextPage(int currentPage, boolean next);

    /**
     * previous is false when currentPage is 1.
     */
    void onPreviousPage(int currentPage, boolean previous);

    /**
     * 加载更多的回调方法
     * @param requestPageNo 请求的页码
     * @param requestPageSize 请求的条数
     */
    void onLoadMore(int requestPageNo, int requestPageSize);
}
