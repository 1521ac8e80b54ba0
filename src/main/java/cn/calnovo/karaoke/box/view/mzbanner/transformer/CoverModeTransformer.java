/*
 * Scales, fades and shifts each ViewPager page by its scroll position so the centred page is full
 * size and opaque while neighbours shrink, dim and tuck in toward it. Padding ratio and page width
 * are measured on the first usable call and cached for all pages.
 */
package cn.calnovo.karaoke.box.view.mzbanner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CoverModeTransformer implements ViewPager.PageTransformer {
    private ViewPager viewPager;
    private float centerOffset = 0;
    private float pageWidth = 0;
    private float paddingRatio = 0;

    // ******开发时可适当调整数值******
    private float maxScale = 1.0f;
    private float minScale = 0.75f;
    private float minAlpha = 0.5f;

    private float sideOffset;

    public CoverModeTransformer(ViewPager viewPager){
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        if (paddingRatio == 0){
            float paddingLeft = (float) viewPager.getPaddingLeft();
            float paddingRight = (float) viewPager.getPaddingRight();
            // Example: padding 100 on each side of a 1000 px pager gives 100 / 800 = 0.125;
            // subtracting it makes the page resting in the padded centre report 0.
            paddingRatio = paddingLeft / (viewPager.getMeasuredWidth() - paddingLeft - paddingRight);
        }
        position = position - paddingRatio;

        if (pageWidth == 0){
            pageWidth = page.getWidth();
            // With the defaults (2 - 1.0 - 0.75) / 2 = 0.125, so an 800 px page gets a
            // centerOffset of 100.
            centerOffset = pageWidth * (2.0f - maxScale - minScale) / 2;
        }
        if(position <= -1) {
            page.setScaleX(this.minScale);
            page.setScaleY(this.minScale);
            page.setAlpha(minAlpha);
            sideOffset = ((float) page.getWidth() - (float) viewPager.getPaddingLeft()) * (1.0f - minScale);
            page.setTranslationX(centerOffset + sideOffset);
        }else if (position <= 1){
            // 相对最小缩放的增量
            float scale = (this.maxScale - this.minScale) * Math.abs(1.0f - Math.abs(position));
            sideOffset = ((float) page.getWidth() - (float) viewPager.getPaddingLeft()) * (1.0f - scale - minScale);
            float translationX = -centerOffset * position;
            // Beyond half a page, an extra pull toward the centre grows linearly to the full
            // sideOffset. For an 800 px page with left padding 100, position -1 gives 100 + 700 *
            // 0.25 = 275, the same translation the outer branch sets, so motion stays continuous.
            if (position <= -0.5){
                translationX += (sideOffset * Math.abs(Math.abs(position) - 0.5f)) / (0.5f);
            }else if (position >= 0.5){
                translationX -= (sideOffset * Math.abs(Math.abs(position) - 0.5f)) / (0.5f);
            }
            page.setTranslationX(translationX);
            // transform X(1.0~0.75)
            page.setScaleX(minScale + scale);
            // transform Y(1.0~0.75)
            page.setScaleY(scale + minScale);
            // transform Alpha(0.5~1.0)
            page.setAlpha(minAlpha + (1.0f - minAlpha) * Math.abs(1.0f - Math.abs(position)));
        }else {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setAlpha(minAlpha);
            sideOffset = ((float) page.getWidth() - (float) viewPager.getPaddingLeft()) * (1.0f - minScale);
            page.setTranslationX(-centerOffset - sideOffset);
        }
    }
}
