/*
 * Supplies ViewPager pages from a list of page controllers. Each page inflates a wrapper and a
 * layout, passes its position and both listeners to its controller, then has the controller bind
 * the two views. A map from each wrapper view to its controller lets destroyItem release exactly
 * the controller that built the page.
 */
package com.calnovo.epg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calnovo.epg.appgrid.BoundaryNullListener;
import com.calnovo.epg.appgrid.BoundaryPageController;
import com.calnovo.sdk.ui.R;
import com.calnovo.sdk.view.bomb.BoundaryLessLayout;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageAdapter extends PagerAdapter {
    private List< BoundaryPageController > items;
    private Context context;
    private BoundaryPageController.ItemActionListener focusListener;
    private BoundaryNullListener itemListener;
    /**
     * Keyed by the wrapper view that instantiateItem returns as the page object.
     */
    private final Map< View, BoundaryPageController > pages = new HashMap<>();

    public PageAdapter(Context context, List< BoundaryPageController > items
            , BoundaryPageController.ItemActionListener focusListener
            ,BoundaryNullListener itemListener
    ) {
        this.context = context;
        this.items = items;
        this.focusListener = focusListener;
        this.itemListener=itemListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages after any data-set
        // change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the wrapper view itself, so identity comparison suffices.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final LayoutInflater from = LayoutInflater.from(context);
        AutoFrameLayout wrapper = (AutoFrameLayout) from.inflate(R.layout.boundary_wrapper, container, false);
        final BoundaryPageController page = items.get(position);
        BoundaryLessLayout layout = (BoundaryLessLayout) from.inflate(R.layout.boundary_less_layout, wrapper, false);
        // Position and listeners are set before bindLayout so the controller has them while it
        // builds its views.
        page.setPosition(position);
        page.setNullListener(itemListener);
        page.setItemActionListener(focusListener);
        page.bindLayout(wrapper, layout);
        container.addView(wrapper);
        pages.put(wrapper, page);
        return wrapper;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        try {
            // The controller that built this page is released, even if the list has changed since.
            pages.remove(object).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
