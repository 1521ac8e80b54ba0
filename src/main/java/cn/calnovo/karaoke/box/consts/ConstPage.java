/*
 * Maps each app page to a four-digit code and the Fragment class that shows it, so codes from
 * elsewhere can be turned into pages and pages back into codes. A few entries load their class by
 * name when the enum initialises and fall back to a default class, or to null, when that fails.
 * convert and classToPageCode both scan values() in declaration order and return the first match.
 * startPage joins them: it looks up a code and asks the given fragment to open the matching class.
 */
package cn.calnovo.karaoke.box.consts;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.fragment.AboutFragment;
import cn.calnovo.karaoke.box.fragment.ActorCategoryFragment;
import cn.calnovo.karaoke.box.fragment.ActorsFragment;
import cn.calnovo.karaoke.box.fragment.AliMineMusicsFragment;
import cn.calnovo.karaoke.box.fragment.AppUpdateFragment;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.fragment.CardRechargeFragment;
import cn.calnovo.karaoke.box.fragment.CommonVideoFragment;
import cn.calnovo.karaoke.box.fragment.DeviceDisableFragment;
import cn.calnovo.karaoke.box.fragment.FeedBackFragment;
import cn.calnovo.karaoke.box.fragment.FreeGetVipFragment;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.fragment.MediaEffectFragment;
import cn.calnovo.karaoke.box.fragment.MessageDetailFragment;
import cn.calnovo.karaoke.box.fragment.MessagesFragment;
import cn.calnovo.karaoke.box.fragment.MineFragment;
import cn.calnovo.karaoke.box.fragment.MusicBannerFragment;
import cn.calnovo.karaoke.box.fragment.MusicCategoryFragment;
import cn.calnovo.karaoke.box.fragment.MusicIntroRecommendFragment;
import cn.calnovo.karaoke.box.fragment.MusicIntroduceFragment;
import cn.calnovo.karaoke.box.fragment.MusicLocalFragment;
import cn.calnovo.karaoke.box.fragment.MusicSearchFragment;
import cn.calnovo.karaoke.box.fragment.MusicSearchMixFragment;
import cn.calnovo.karaoke.box.fragment.MusicStarFragment;
import cn.calnovo.karaoke.box.fragment.MusicsFragment;
import cn.calnovo.karaoke.box.fragment.MyPrizeFragment;
import cn.calnovo.karaoke.box.fragment.MyRecordsFragment;
import cn.calnovo.karaoke.box.fragment.PaymentFragment;
import cn.calnovo.karaoke.box.fragment.PlayHistoryFragment;
import cn.calnovo.karaoke.box.fragment.PlayListFragment;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.fragment.ProductDetailFragment;
import cn.calnovo.karaoke.box.fragment.PurchaseRecordFragment;
import cn.calnovo.karaoke.box.fragment.RecommendFragment;
import cn.calnovo.karaoke.box.fragment.SettingsFragment;
import cn.calnovo.karaoke.box.fragment.SplashFragment;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;

/**
 * Declaration order matters: for a class registered under more than one code, the earlier entry's
 * code is the one classToPageCode returns. For example, SONG_CHANNEL and MUSIC_SEARCH both use
 * MusicSearchMixFragment, so that class yields "0003".
 */
public enum ConstPage {

    /**
     * 播放页面
     */
    PLAYER("0002", PlayerFragment.class),
    /**
     * 聊歌页面，新版本
     */
    SONG_CHANNEL("0003", MusicSearchMixFragment.class),
    /**
     * 已点列表
     */
    PLAY_LIST("0004", PlayListFragment.class),
    /**
     * 播放记录
     */
    PLAY_HISTORY("0005", PlayHistoryFragment.class),

    /**
     * 消息页面
     */
    MINE_MSG("0007", MessagesFragment.class),

    /**
     * 设置页面
     */
    SETTING("0008", SettingsFragment.class),

    /**
     * 我的页面
     */
    MINE("0009", MineFragment.class),

    /**
     * 我的记录
     */
    MINE_RECORDS("0010", MyRecordsFragment.class),
    /**
     * 关于详情
     */
    SETTING_ABOUT_BOX("0012", AboutFragment.class),

    MINE_PAY("0013", PaymentFragment.class),

    /**
     * 本地歌曲
     */
    MINE_MUSIC_LOCAL("0014", MusicLocalFragment.class),
    /**
     * 聊歌页面
     */
    MUSIC_SEARCH("0015", MusicSearchMixFragment.class),

    /**
     * 数字演员
     */
    ACTOR_CATE("0017", ActorCategoryFragment.class),
    /**
     * 数字演员
     */
    ACTORS_SEARCH("0018", ActorsFragment.class),
    /**
     * 歌曲分类
     */
    MUSIC_CATE("0019", MusicCategoryFragment.class),
    /**
     * 广电
     */
    CIBN("0020", SplashFragment.class),
    /**
     * 消息详情
     */
    MINE_MSG_DETAIL("0021", MessageDetailFragment.class),
    /**
     * 歌曲列表
     */
    MUSIC_LIST("0022", MusicsFragment.class),

    /**
     * Shares RecommendFragment with MUSIC_RECOMMEND; because this entry comes first,
     * classToPageCode(RecommendFragment.class) returns "0023".
     */
    MUSIC_RANK("0023", RecommendFragment.class),
    /**
     * 专属推荐
     */
    MUSIC_RECOMMEND("0024", RecommendFragment.class),
    /**
     * 禁用主页面
     */
    BOX_FORBIDDEN("0025", CampaignFragment.class),

    /**
     * 普通视频播放
     */
    PLAY_COMMON_VIDEO("0026", CommonVideoFragment.class),

    /**
     * 设备禁用
     */
    DEVICE_DISABLE("0028", DeviceDisableFragment.class),

    /**
     * 意见反馈
     */
    MINE_FEEDBACK("0029", FeedBackFragment.class),

    /**
     * 更新页面
     */
    SET_UPDATE("0030", AppUpdateFragment.class),

    /**
     * 我是歌星
     */
    MUSIC_STAR("0033", MusicStarFragment.class),

    /**
     * 家庭版本 我的作品
     */
    ALI_MINE_MUSIC("0034", AliMineMusicsFragment.class),

    /**
     * 家庭版本 搜歌
     */
    ALI_MUSIC_SEARCH("0035", resolveClass("cn.calnovo.karaoke.box.fragment.AliMusicSearchFragment", MusicSearchMixFragment.class)),

    /**
     * 家庭版本 搜星
     */
    ALI_ACTOR_SEARCK("0036", resolveClass("cn.calnovo.karaoke.box.fragment.AliActorSearchFragment", ActorsFragment.class)),

    /**
     * 歌单推荐
     */
    MUSIC_BANNER("0037", MusicBannerFragment.class),

    /**
     * 歌曲 相似歌曲
     */
    MUSIC_INTRODUCE("0038", MusicIntroduceFragment.class),
    /**
     * 聊歌页面，老版
     */
    SONG_CHANNEL_OLD("0039", MusicSearchFragment.class),

    MINE_MY_PRIZE("0040", MyPrizeFragment.class),
    MINE_MY_CARD_RECHARGE("0041", CardRechargeFragment.class),
    PRODUCT_DETAIL("0043", ProductDetailFragment.class),
    /**
     * With a null default, these four entries have a null class when the named class cannot be
     * loaded or built. convert still returns them, but startPage opens nothing for them and
     * classToPageCode skips them.
     */
    NEW_TV_PATTIN("0044", resolveClass("cn.calnovo.karaoke.box.fragment.VideoLikeShareFragment", null)),
    NEW_TV_PATTIN_PLAYER("0045", resolveClass("cn.calnovo.karaoke.box.fragment.VideoLikeShareMediaPlayerFragment", null)),
    NEW_TV_PATTIN_SEARCH("0046", resolveClass("cn.calnovo.karaoke.box.fragment.VideoLikeShareSearchFragment", null)),
    NEW_TV_PATTIN_TOP("0047", resolveClass("cn.calnovo.karaoke.box.fragment.VideoLikeShareTopListFragment", null)),
    FREE_VIP_GET("0048", FreeGetVipFragment.class),
    PURCHASE_RECORD("0049", PurchaseRecordFragment.class),
    MEDIA_EFFECT("0050", MediaEffectFragment.class),
    MUSIC_INTRODUCE_RECOMMEND("0053", MusicIntroRecommendFragment.class),
    /**
     * 主页面
     */
    MAIN("0001", HomeFragment.class);
    /**
     * Compared as text, so "2" does not match PLAYER; callers must pass the full four digits.
     */
    private final String code;
    /**
     * Raw type, and null for unresolved entries, so readers must check it before use.
     */
    private final Class clazz;

    /**
     * Runs during enum initialisation. It loads the class and builds one throwaway instance only
     * to read its class back. Any exception falls back to defaultValue: a missing class, no usable
     * no-argument constructor, or a constructor that throws.
     */
    private static Class resolveClass(String className, Class defaultValue) {
        try {
            // The caller does not see this instance; it is discarded straight away.
            return Class.forName(className).newInstance().getClass();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    <T extends Fragment> ConstPage(String code, Class<T> clazz) {
        this.code = code;
        this.clazz = clazz;
    }


    public Class getClazz() {
        return clazz;
    }

    public String getCode() {
        return code;
    }


    /**
     * Matches by class name rather than identity; a null argument, or a class with no entry, gives
     * null.
     */
    public static String classToPageCode(Class clazz) {
        if (clazz != null) {
            for (ConstPage constPage : values()) {
                if (constPage.clazz != null && TextUtils.equals(constPage.clazz.getName(), clazz.getName())) {
                    return constPage.code;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan using TextUtils.equals, which compares the characters, so a StringBuilder
     * holding "0009" finds MINE; an unknown code or null gives null.
     */
    public static ConstPage convert(CharSequence pageCode) {
        for (ConstPage page : values()) {
            if (TextUtils.equals(page.code, pageCode)) {
                return page;
            }
        }
        return null;
    }


    /**
     * A null target gives false at once; an unknown code or an entry with a null class opens
     * nothing.
     */
    public static boolean startPage(BaseFragment target, CharSequence code) {
        if (target == null) {
            return false;
        }
        ConstPage page = convert(code);
        if (page != null && page.clazz != null) {
            target.openActivity(page.clazz);
        }
        // The result is false on every path, including after a page was opened.
        return false;
    }


}
