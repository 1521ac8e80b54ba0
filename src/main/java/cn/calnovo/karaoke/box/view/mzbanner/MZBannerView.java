/*
 * Wraps a ViewPager that fills the frame and whose pages are placed by CoverModeTransformer.
 * setPages keeps the list and installs an adapter: for each page the pager asks for, it gets a
 * fresh holder from the creator, builds the view, binds the item at that position and attaches the
 * view. Page-change listeners go straight to the inner pager.
 */
package cn.calnovo.karaoke.box.view.mzbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calnovo.karaoke.box.view.mzbanner.transformer.CoverModeTransformer;

import java.util.List;

/**
 * A pager of banner pages in cover mode: the centred page full size, its neighbours smaller
 * beneath it. Each page gets its own holder from the creator given to setPages.
 */
public class MZBannerView<T> extends FrameLayout {
    private final ViewPager viewPager;
    private List<T> datas;

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Lets pages be drawn in the padding area, so neighbours can show beside the centred page
        // when padding is set.
        viewPager.setClipToPadding(false);
        viewPager.setPageTransformer(false, new CoverModeTransformer(viewPager));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * null until setPages is called.
     */
    public List<T> getDatas() {
        return datas;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setPages(List<T> datas, HolderCreator<T> creator) {
        this.datas = datas;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Counts the list given to this setPages call, which is read here each time.
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Because instantiateItem returns the page view itself as its key, a plain
                // identity check matches view and key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every instantiated page gets a new holder. Nothing keeps the holder after this
                // call, so holders are not reused.
                BannerViewHolderCreator<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.bindView(container.getContext(), position, datas.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public interface HolderCreator<T> {
        BannerViewHolderCreator<T> createViewHolder();
    }
}
