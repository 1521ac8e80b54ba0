/*
 * Carries one page of singer results and a separate recommend list, along with the paging figures
 * for that page. Every value is stored exactly as set and none is computed from another. So
 * firstPage, lastPage, nextPage and previousPage stay as given even when currentPage or pageCount
 * changes. Each SingerBean describes one singer and holds a TargetBean reference. The toString
 * methods chain, so printing the outer bean also prints each listed singer and its target. Unlike
 * PaymentBean, none of these types implements Serializable.
 */
package cn.calnovo.karaoke.box.model.net;

import java.util.List;

public class SingerDetailBean {
    /**
     * The paging values are independent ints that default to 0. Nothing enforces that startIndex
     * is at most endIndex, that currentPage lies within pageCount, or that pageCount matches
     * totalCount divided by pageSize.
     */
    private int pageCount;
    private String unit;
    private boolean lastPage;
    private int nextPage;
    private int startIndex;
    private int totalCount;
    private int pageSize;
    private boolean firstPage;
    private int endIndex;
    private int currentPage;
    private int previousPage;
    private List<SingerBean> result;
    /**
     * Kept apart from result and left out of toString, so logs of this bean never show the
     * recommended singers.
     */
    private List<SingerBean> recommend;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPreviousPage() {
        return previousPage;
    }

    public List<SingerBean> getRecommend() {
        return recommend;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so callers must handle null.
     */
    public List<SingerBean> getResult() {
        return result;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPreviousPage(int previousPage) {
        this.previousPage = previousPage;
    }

    public void setRecommend(List<SingerBean> recommend) {
        this.recommend = recommend;
    }

    public void setResult(List<SingerBean> result) {
        this.result = result;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Prints every field except recommend. For a standard List, result prints each SingerBean
     * through its own toString, so a long page yields a long string.
     */
    @Override
    public String toString() {
        return "SingerDetailBean{" +
                "pageCount=" + pageCount +
                ", unit='" + unit + '\'' +
                ", lastPage=" + lastPage +
                ", nextPage=" + nextPage +
                ", startIndex=" + startIndex +
                ", totalCount=" + totalCount +
                ", pageSize=" + pageSize +
                ", firstPage=" + firstPage +
                ", endIndex=" + endIndex +
                ", currentPage=" + currentPage +
                ", previousPage=" + previousPage +
                ", result=" + result +
                '}';
    }

    /**
     * One singer entry, whose strings default to null and whose number fields default to 0 until
     * set.
     */
    public static class SingerBean {

        private String id;
        private int actorNo;
        private String nameNorm;
        private String ns;
        private String actorTypeNorm;
        private String abbrNorm;
        private String bcolor;
        private TargetBean target;
        /**
         * Held as a float, while actorNo and songNo are ints, and no ordering or range is applied
         * to any of them here.
         */
        private float hot;
        private String image;
        private String type;
        private String ottPic;
        private int songNo;

        public String getAbbrNorm() {
            return abbrNorm;
        }

        public int getActorNo() {
            return actorNo;
        }

        public String getActorTypeNorm() {
            return actorTypeNorm;
        }

        public String getBcolor() {
            return bcolor;
        }

        public float getHot() {
            return hot;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getNameNorm() {
            return nameNorm;
        }

        public String getNs() {
            return ns;
        }

        public String getOttPic() {
            return ottPic;
        }

        public int getSongNo() {
            return songNo;
        }

        public TargetBean getTarget() {
            return target;
        }

        public String getType() {
            return type;
        }

        public void setAbbrNorm(String abbrNorm) {
            this.abbrNorm = abbrNorm;
        }

        public void setActorNo(int actorNo) {
            this.actorNo = actorNo;
        }

        public void setActorTypeNorm(String actorTypeNorm) {
            this.actorTypeNorm = actorTypeNorm;
        }

        public void setBcolor(String bcolor) {
            this.bcolor = bcolor;
        }

        public void setHot(float hot) {
            this.hot = hot;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setNameNorm(String nameNorm) {
            this.nameNorm = nameNorm;
        }

        public void setNs(String ns) {
            this.ns = ns;
        }

        public void setOttPic(String ottPic) {
            this.ottPic = ottPic;
        }

        public void setSongNo(int songNo) {
            this.songNo = songNo;
        }

        public void setTarget(TargetBean target) {
            this.target = target;
        }

        public void setType(String type) {
            this.type = type;
        }



        /**
         * Prints eleven fields and leaves out ottPic and songNo. id is printed without quotes,
         * unlike the other strings. A null string shows as 'null' in quotes, so it looks the same
         * as the text null.
         */
        @Override
        public String toString() {
            return "SingerBean{" +
                    "id=" + id +
                    ", actorNo=" + actorNo +
                    ", nameNorm='" + nameNorm + '\'' +
                    ", ns='" + ns + '\'' +
                    ", actorTypeNorm='" + actorTypeNorm + '\'' +
                    ", abbrNorm='" + abbrNorm + '\'' +
                    ", bcolor='" + bcolor + '\'' +
                    ", target=" + target +
                    ", hot=" + hot +
                    ", image='" + image + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        /**
         * Wraps a single display string. A null target prints as target=null in the parent's
         * toString; otherwise it prints through this class's toString.
         */
        public static class TargetBean {

            private String display;

            public String getDisplay() {
                return display;
            }

            public void setDisplay(String display) {
                this.display = display;
            }

            @Override
            public String toString() {
                return "TargetBean{" +
                        "display='" + display + '\'' +
                        '}';
            }
        }
    }
}
