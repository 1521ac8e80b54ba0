/*
 * Supplies a ViewPager with exactly two result pages, each inflated once from the same
 * search-result layout in the constructor and kept for the adapter's lifetime. instantiateItem
 * attaches a page's root view to the container and returns that same view as the page key, which
 * is why isViewFromObject can compare by identity. destroyItem only detaches the view, so the page
 * and its state survive and are reattached later. The second page gets wider vertical spacing and
 * its own top padding.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.zhy.autolayout.e.b;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends PagerAdapter {

    private List<ResultPage> pages = new ArrayList<>();

    public SearchPagerAdapter(Context context) {
        pages.add(new ResultPage(context));
        pages.add(new ResultPage(context));
        // Both pages must already be in the list before the second one is styled; only the top
        // padding changes, and the other three sides keep their inflated values.
        getSecondPage().grid.setVerticalSpacing(b.a(20));
        getSecondPage().grid.setPadding(getSecondPage().grid.getPaddingLeft(), b.a(14),
                getSecondPage().grid.getPaddingRight(), getSecondPage().grid.getPaddingBottom());
    }

    public ResultPage getFirstPage() {
        return pages.get(0);
    }

    public ResultPage getSecondPage() {
        return pages.get(1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position).root);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position).root);
        return pages.get(position).root;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public static class ResultPage {
        public View root;
        public FocusStateMultiColumnView grid;
        public UniformPageBar pageBar;
        public View addAllButton;
        private boolean ready = true;

        public ResultPage(Context context) {
            root = View.inflate(context, R.layout.layout_search_result, null);
            grid = root.findViewById(R.id.fsm_content);
            pageBar = root.findViewById(R.id.up_bar);
            addAllButton = root.findViewById(R.id.tv_add_all);
        }

        public boolean isReady() {
            return ready;
        }
    }
}
