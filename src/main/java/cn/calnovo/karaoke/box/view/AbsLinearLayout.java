/*
 * AutoLinearLayout that can cap its measured width and height. The caps are read in pixels from
 * the viewgroupmaxattr attributes and passed through b.a, or set directly by the setters.
 * onMeasure rewrites each incoming MeasureSpec against its cap before the parent class measures
 * with it.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.calnovo.karaoke.box.R;

import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.e.b;

public class AbsLinearLayout extends AutoLinearLayout {
    
    /**
     * Caps in pixels; 0, the default, means no cap on that axis.
     */
    private int maxHeight, maxWidth;

    public AbsLinearLayout(Context context) {
        super(context);
        initAttributes(context,null);
    }

    public AbsLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public AbsLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AbsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context,attrs);
    }
    
    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attributes, as from the one-argument constructor, both caps stay 0, so nothing
        // is capped until a setter is called.
        if(null != attrs){
            TypedArray a= context.obtainStyledAttributes(attrs, R.styleable.viewgroupmaxattr);
            maxWidth = a.getDimensionPixelOffset(R.styleable.viewgroupmaxattr_maxwidth,0);
            maxHeight = a.getDimensionPixelOffset(R.styleable.viewgroupmaxattr_maxheight,0);
            maxWidth = b.a(maxWidth);
            maxHeight = b.a(maxHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode= MeasureSpec.getMode(heightMeasureSpec);
        int heightSize= MeasureSpec.getSize(heightMeasureSpec);
        int widthMode=MeasureSpec.getMode(widthMeasureSpec);
        int widthSize=MeasureSpec.getSize(widthMeasureSpec);
        if(maxHeight>0){
             // The size is capped and the mode is kept, except UNSPECIFIED, which becomes AT_MOST
             // maxHeight. For example, AT_MOST 800 with maxHeight 600 becomes AT_MOST 600, and
             // EXACTLY 400 stays 400.
             heightMeasureSpec=heightMode==MeasureSpec.UNSPECIFIED
                     ?MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST)
                     :MeasureSpec.makeMeasureSpec(Math.min(heightSize,maxHeight),heightMode);
        }
        // Same rule as for the height: UNSPECIFIED with maxWidth 300 becomes AT_MOST 300, and
        // EXACTLY 500 becomes EXACTLY 300.
        if(maxWidth>0){
            widthMeasureSpec=widthMode==MeasureSpec.UNSPECIFIED
                    ?MeasureSpec.makeMeasureSpec(maxWidth,MeasureSpec.AT_MOST)
                    :MeasureSpec.makeMeasureSpec(Math.min(widthSize,maxWidth),widthMode);
        }
        // The parent class measures with the capped specs, so children are laid out within the
        // caps too.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes the value as given, without the b.a step applied to XML values; requestLayout makes
     * the new cap apply on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
        invalidate();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
        invalidate();
    }
}
