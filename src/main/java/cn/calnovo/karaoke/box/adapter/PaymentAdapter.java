/*
 * Shows purchasable products as image tiles. Each tile loads the product's app image through Glide
 * at immediate priority with rounded corners, and shows a recommendation badge only when the
 * recommend flag is 1. Glide follows the fragment's lifecycle when the Fragment constructor was
 * used, and the adapter context otherwise.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class PaymentAdapter extends SuperAdapter<PaymentBean.ProductsBean> {
    /**
     * One transform shared by every tile: corners of radius 5 with zero margin.
     */
    private final RequestOptions roundedOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(5,0));
    private Fragment fragment;

    public PaymentAdapter(Context context, List<PaymentBean.ProductsBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public PaymentAdapter(Fragment fragment, List<PaymentBean.ProductsBean> items, int layoutResId) {
        this(fragment.getContext(), items, layoutResId);
        this.fragment = fragment;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, PaymentBean.ProductsBean item) {

        ImageView imgBg = holder.a(R.id.iv_bg);
        ImageView imgCommand = holder.a(R.id.iv_command);

        RequestManager manager = fragment == null ? Glide.with(getContext()) : Glide.with(fragment);
        manager.load(item.getAppImg())
                .priority(Priority.IMMEDIATE)
                .apply(roundedOptions)
                .into(imgBg);

        // Both branches set visibility because rows are reused, so a badge left from a previous
        // product must be cleared.
        if(item.getIsRecommend()==1){
            imgCommand.setVisibility(View.VISIBLE);
        }else{
            imgCommand.setVisibility(View.GONE);
        }
    }
}
