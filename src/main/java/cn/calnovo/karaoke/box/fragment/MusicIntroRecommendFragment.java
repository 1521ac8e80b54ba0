/*
 * Shows a music introduction screen whose default type is "recommend". The picture data picks the
 * layout: a recommendation list when it carries recommendations, otherwise an introduction image
 * with an HTML description. A non-empty background image is loaded in both cases.
 */
package cn.calnovo.karaoke.box.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.calnovo.karaoke.box.adapter.IntroduceRecommendAdapter;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class MusicIntroRecommendFragment extends MusicIntroduceFragment {

  @Override public void showPicture(OttPicBean picBean) {
    if (picBean != null) {
      if (!TextUtils.isEmpty(picBean.background)) {
        Glide.with(this).load(picBean.background).into(ivBgView);
      }
      List<OttPicBean.RecommendBean> recommend = picBean.recommend;
      // With recommendations, the list shows three rows at a time, a click opens the chosen entry,
      // and focus moves down from the search action into the list.
      if (recommend != null && recommend.size() > 0) {
        layoutIntroduce.setVisibility(View.INVISIBLE);
        layoutRecommend.setVisibility(View.VISIBLE);
        lvRecommend.setOnFocusChangeListener(this);
        lvRecommend.setVisibleItemCount(new IntroduceRecommendAdapter(getContext(), picBean.recommend), 3);
        lvRecommend.setOnItemClickListener((parent, view, position, id) -> ((IntroduceRecommendAdapter) lvRecommend.getAdapter()).openTarget(picBean.recommend.get(position)));
        haSearchMusic.setNextFocusDownId(R.id.lv_recommend);
        // -1 is View.NO_ID, which clears any explicit left focus target of the button.
        upBar.getLastPageBtn().setNextFocusLeftId(-1);
      } else {
        layoutIntroduce.setVisibility(View.VISIBLE);
        layoutRecommend.setVisibility(View.INVISIBLE);
        Glide.with(this).load(picBean.ottPic2).into(ivIntroduce);
        if (!TextUtils.isEmpty(picBean.description)) {
          tvIntroduce.setText(Html.fromHtml(picBean.description));
        }
      }
    }
  }

  @Override protected void readArguments() {
    super.readArguments();
    // Assigned after super, so this value replaces whatever the parent set.
    defaultType = "recommend";
  }
}
