/*
 * Models one page of music categories: paging values such as page count, current, next and
 * previous page, index range and totals, plus a result list of MusicCategoryMenu. Each menu has a
 * name and a list of MusicCategoryItem, and each item carries display and lookup strings and an
 * optional TargetBean. All types only store what they are given, so the paging values are not
 * checked against each other. toString descends through result, data and target, so printing a
 * page prints every nested item.
 */
package cn.calnovo.karaoke.box.model.net;

import java.util.List;

/**
 * 描述：歌曲分类模型
 */
public class MusicCategoryBean {
	/**
	 * Stored as given; pageCount is not recomputed from totalCount and pageSize, nor are
	 * startIndex and endIndex derived from currentPage.
	 */
	private int pageCount;
	private String unit;
	/**
	 * lastPage and firstPage are separate flags set on their own, not computed by comparing
	 * currentPage with 1 or pageCount.
	 */
	private boolean lastPage;
	/**
	 * nextPage and previousPage read 0 when never set, so 0 can mean either a real page number or
	 * no value.
	 */
	private int nextPage;
	private int startIndex;
	private int totalCount;
	private int pageSize;
	private boolean firstPage;
	private int endIndex;
	private int currentPage;
	private int previousPage;
	/**
	 * Stays null until setResult is called; callers looping over getResult must handle both null
	 * and an empty list.
	 */
	private List<MusicCategoryMenu> result;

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

	/**
	 * Returns the stored list itself, not a copy, so adding or removing items through it changes
	 * this bean.
	 */
	public List<MusicCategoryMenu> getResult() {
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

	/**
	 * Keeps the caller's list by reference; later changes to that list show up here.
	 */
	public void setResult(List<MusicCategoryMenu> result) {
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
	 * Appends result through List.toString, which calls each menu's toString, which in turn prints
	 * every item, so a full page gives a long string.
	 */
	@Override
	public String toString() {
		return "MusicCategoryBean{" +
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
	 * 一级标题
	 */
	public static class MusicCategoryMenu{
		private String name;
		/**
		 * Items under this menu; null until setData is called.
		 */
		private List<MusicCategoryItem> data;

		public List<MusicCategoryItem> getData() {
			return data;
		}

		public String getName() {
			return name;
		}

		public void setData(List<MusicCategoryItem> data) {
			this.data = data;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * 具体内容
		 */
		public static class MusicCategoryItem {
			private String id;
			private String ns;
			private int search;
			private String bcolor;
			private String name;
			private String write;
			/**
			 * Refers to the TargetBean nested below; null when an item has none, and toString then
			 * prints target=null.
			 */
			private TargetBean target;
			private String rankId;
			private String group;
			private String type;
			private String leikeName;
			private String currentType;
			private String ottPic;
			private String imgurl;

			public String getBcolor() {
				return bcolor;
			}

			public String getCurrentType() {
				return currentType;
			}

			public String getGroup() {
				return group;
			}

			public String getId() {
				return id;
			}

			public String getImgurl() {
				return imgurl;
			}

			public String getLeikeName() {
				return leikeName;
			}

			public String getName() {
				return name;
			}

			public String getNs() {
				return ns;
			}

			public String getOttPic() {
				return ottPic;
			}

			public String getRankId() {
				return rankId;
			}

			public int getSearch() {
				return search;
			}

			public TargetBean getTarget() {
				return target;
			}

			public String getType() {
				return type;
			}

			public String getWrite() {
				return write;
			}

			public void setBcolor(String bcolor) {
				this.bcolor = bcolor;
			}

			public void setCurrentType(String currentType) {
				this.currentType = currentType;
			}

			public void setGroup(String group) {
				this.group = group;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setImgurl(String imgurl) {
				this.imgurl = imgurl;
			}

			public void setLeikeName(String leikeName) {
				this.leikeName = leikeName;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setNs(String ns) {
				this.ns = ns;
			}

			public void setOttPic(String ottPic) {
				this.ottPic = ottPic;
			}

			public void setRankId(String rankId) {
				this.rankId = rankId;
			}

			public void setSearch(int search) {
				this.search = search;
			}

			public void setTarget(TargetBean target) {
				this.target = target;
			}

			public void setType(String type) {
				this.type = type;
			}

			public void setWrite(String write) {
				this.write = write;
			}

			@Override
			public String toString() {
				return "MusicCategoryItem{" +
						"id=" + id +
						", ns='" + ns + '\'' +
						", search=" + search +
						", bcolor='" + bcolor + '\'' +
						", name='" + name + '\'' +
						", write='" + write + '\'' +
						", target=" + target +
						", rankId=" + rankId +
						", group='" + group + '\'' +
						", type='" + type + '\'' +
						", leikeName=" + leikeName +
						", currentType='" + currentType + '\'' +
						", ottPic='" + ottPic + '\'' +
						", imgurl='" + imgurl + '\'' +
						'}';
			}

			/**
			 * This nested TargetBean is a separate type from com.calnovo.epg.model.TargetBean used
			 * in OttPicBean, and the two cannot be assigned to each other.
			 */
			public static class TargetBean {
				/**
				 * The only value in TargetBean; toString quotes it, so an unset display prints as
				 * display='null'.
				 */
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

		/**
		 * Prints data through List.toString, so each MusicCategoryItem and its target appear in
		 * full.
		 */
		@Override
		public String toString() {
			return "MusicCategoryMenu{" +
					"name='" + name + '\'' +
					", data=" + data +
					'}';
		}
	}
}
