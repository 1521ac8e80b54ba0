/*
 * Gives the karaoke box one shared entry point for its server calls: user and account, music
 * lists, search, recordings, payment, messages and device configuration. Most methods build a
 * RequestTaskWrapper holding a relative path such as "group/action", optionally followed by
 * "?id=", plus form parameters and often a cache key and cache mode. They then hand it to
 * RequestManager2: subscribeWith with a typed callback, subscribeDefault with no callback, or
 * observeAs for a typed Observable. Music collection uploads go instead through a Retrofit
 * KaraokeApi service built once from an EasyHttp custom request. Cache keys come from
 * buildCacheKey, which folds the portal URL in so entries from different servers never collide.
 */
package cn.calnovo.karaoke.box.api;

import android.os.Build;
import android.text.TextUtils;

import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.dongle.BeanDongleInfo;
import cn.calnovo.karaoke.box.model.lang.BeanOssAccess;
import cn.calnovo.karaoke.box.model.net.ActionActive;
import cn.calnovo.karaoke.box.model.net.AllocConfigBean;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.CampaignBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.model.net.FreeGetVipConfigBean;
import cn.calnovo.karaoke.box.model.net.FullScreenQrBgBean;
import cn.calnovo.karaoke.box.model.net.GenerateOrderBean;
import cn.calnovo.karaoke.box.model.net.MessageBean;
import cn.calnovo.karaoke.box.model.net.MessageJsonDataBean;
import cn.calnovo.karaoke.box.model.net.ModelDecodeBean;
import cn.calnovo.karaoke.box.model.net.MusicCategoryBean;
import cn.calnovo.karaoke.box.model.net.MyPrizeBean;
import cn.calnovo.karaoke.box.model.net.PayQrBean;
import cn.calnovo.karaoke.box.model.net.PaymentBean;
import cn.calnovo.karaoke.box.model.net.ProductDetailBean;
import cn.calnovo.karaoke.box.model.net.PurchaseRecordBean;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.model.net.RecorderNetJsondataBean;
import cn.calnovo.karaoke.box.model.net.SingerCategoryBean;
import cn.calnovo.karaoke.box.model.net.SingerDetailBean;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.model.net.post.PostMusicCollect;
import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.model.response.RechargeCardBean;
import cn.calnovo.karaoke.box.utils.ReportObjTool;
import cn.calnovo.karaoke.box.utils.UserSession;

import com.calnovo.epg.model.EpgPage;
import com.calnovo.sdk.http.model.HttpMethod;
import com.calnovo.sdk.http.model.RequestTaskWrapper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.request.CustomRequest;

import request.manager.RequestManager2;
import lib.base.core.util.HashUtils;
import lib.base.core.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Holds the EasyHttp request and the Retrofit service built from it. Path-based calls use
 * RequestTaskWrapper and RequestManager2, so they do not depend on these fields. The constructor
 * is protected, so callers are expected to go through getInstance.
 */
public class BoxApi {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile BoxApi instance;
    /**
     * Built once in the constructor and kept only to create apiService.
     */
    private CustomRequest httpRequest;
    /**
     * Retrofit proxy for KaraokeApi, used by the collect uploads and returned as-is by getApi.
     */
    private KaraokeApi apiService;

    protected BoxApi() {
        httpRequest = EasyHttp.custom().build();
        // The service is created from the same custom request, so Retrofit calls share whatever
        // configuration EasyHttp.custom() applies.
        apiService = httpRequest.create(KaraokeApi.class);
    }

    public static BoxApi getInstance() {
        // The first check skips locking once the singleton exists. The second, inside the lock,
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (BoxApi.class) {
                if (instance == null) {
                    instance = new BoxApi();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps a raw relative path unchanged. Callers that need an id in the path, such as
     * getActivityAchieve, build the string themselves.
     */
    public RequestTaskWrapper createTask(String path) {
        return new RequestTaskWrapper(path);
    }

    public Disposable saveCdnAndPushPlayType(int playType) {
        // Shares the cdnAndPushSave endpoint with saveCdnAndPushSources but sends only playType.
        // The request is fired through subscribeDefault with no result callback.
        RequestTaskWrapper task = createPathTask("config","cdnAndPushSave");
        task.params("playType",String.valueOf(playType));
        return RequestManager2.getInstance().subscribeDefault(task);
    }

    /**
     * 获取消息
     */
    public Disposable getHomeAlbumMessages(int currentPage, int pageSize,
            ErrorEventCallBack<CacheResult<MessageJsonDataBean>> errorEvent) {
        RequestTaskWrapper task = createPathTaskWithId("message", "album", "home");
        // The key carries no page number, so every page of this album message list shares one
        // cache entry.
        task.setCacheKey(buildCacheKey("message", "album", "home"));
        // FIRSTREMOTE, in RxEasyHttp terms, asks the network first and falls back to the cached
        // copy when the request fails.
        task.setCacheMode(CacheMode.FIRSTREMOTE);
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        task.params(params);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 清空OTT消息
     */
    public Disposable cleanAllOttMessages(ErrorEventCallBack<String> errorEvent) {
        RequestTaskWrapper task = createPathTask("message", "cleanAllForOTT");
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }


    /**
     * 删除录音
     */
    public Disposable deleteUserSound(String serialNo, int currentPage, int pageSize,
            ErrorEventCallBack<RecorderNetJsondataBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("user", "deleteUserSound");
        Map<String, String> params = new HashMap<>();
        // The serial number is sent under the parameter name "uid". The paging values go with it
        // because the reply is typed as a RecorderNetJsondataBean.
        params.put("uid", serialNo);
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        task.params(params);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }


    /**
     * 活动成就
     */
    public Disposable getActivityAchieve(String serialNo,
            ErrorEventCallBack<String> errorEvent) {
        // The serial number is a path segment, not a parameter. For example, "A1" gives
        // "activity/achieve/A1".
        RequestTaskWrapper task = createTask("activity/achieve/" + serialNo);
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }


    /**
     * 邮箱登录
     */
    public Disposable loginWithEmail(String account, String password,
            ErrorEventCallBack<CacheResult<QrcodeBean>> errorEvent) {
        RequestTaskWrapper task = createPathTask("account", "emailLogin");
        // The credentials travel as plain form parameters, and NO_CACHE keeps the login reply out
        // of the local cache.
        task.params("account", account);
        task.params("password", password);
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }


    /**
     * 获取歌星列表的歌星详情页
     */
    public Disposable getSingerDetailPage(String parentId, String childId, String id,
            int currentPage, int pageSize, String type,
            ErrorEventCallBack<CacheResult<SingerDetailBean>> errorEvent) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        // "keyword" is sent only when type is non-empty, but the cache key below always appends
        // type. A null type therefore yields a key ending in "/null".
        if (StringUtils.isNotEmpty(type)) {
            params.put("keyword", type);
        }
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.params(params);
        task.setCacheKey(buildCacheKey(parentId, childId, id + "/" + type));
        // Only page 1 is cached. Because the key has no page number, caching later pages would
        // overwrite the first page's entry. CACHEANDREMOTEDISTINCT, in RxEasyHttp terms, emits the
        // cached copy and then the network result only if it differs.
        task.setCacheMode(currentPage == 1 ? CacheMode.CACHEANDREMOTEDISTINCT : CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 查找分类列表
     */
    public Disposable getMusicCategory(String parentId, String childId, String id,
            ErrorEventCallBack<CacheResult<MusicCategoryBean>> errorEvent) {
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.setCacheKey(buildCacheKey(parentId, childId, id));
        task.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 查找列表Object
     */
    public Disposable getMenuByGroup(String parentId, String childId, String groupCode,
            String id, ErrorEventCallBack<CacheResult<MenuBean>> errorEvent) {
        Map<String, String> params = new HashMap<>();
        // groupCode is sent even when null or empty, and it also becomes its own segment in the
        // four-part cache key.
        params.put("groupType", groupCode);
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.params(params);
        task.setCacheKey(buildCacheKey(parentId, childId, groupCode, id));
        task.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 创建预訂单
     */
    public Disposable createPreorder(Map map,ErrorEventCallBack<GenerateOrderBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("pay", "preorder");
        // The untyped map is passed straight through as the request parameters. This method adds
        // no keys and no checks.
        task.params(map);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }


    /**
     * 获取临时Oss Token
     */
    public Observable<BeanOssAccess> getOssAccess() {
        RequestTaskWrapper task = createPathTask("ossToken", "accessToken");
        // observeAs yields a BeanOssAccess stream, which callers can chain before uploadOssFile.
        return RequestManager2.getInstance().observeAs(task,BeanOssAccess.class);
    }

    /**
     * 搜索
     */
    public Observable<String> searchMusic(int currentPage, int pageSize, String keyword, String voiceWord,
            SearchType type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        // type must be non-null, because getType() is called on it directly. Keyword and voice
        // keyword are optional and are added only when non-empty.
        params.put("type", type.getType());
        if (StringUtils.isNotEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        if (StringUtils.isNotEmpty(voiceWord)) {
            params.put("VoiceKeyword", voiceWord);
        }
        RequestTaskWrapper task = createPathTask("music", "search");
        task.params(params);
        // parse(false) asks for the raw response body, matching the String type passed to
        // observeAs.
        task.parse(false);
        // Concatenation turns a null keyword or voiceWord into "null". For example, type "song"
        // with keyword "love" and no voice word gives the key segment "song/love/null".
        task.setCacheKey(buildCacheKey("music", "search", type.getType() + "/" + keyword + "/" + voiceWord));
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().observeAs(task, String.class);
    }

    /**
     * 获取收藏列表
     */
    public Observable<MusicListInfoBean> getFavoriteMusic(String userID, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userUuid", userID);
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        RequestTaskWrapper task = createPathTask("favorite", "listFavorites");
        task.params(params);
        // A null id becomes the literal "null" segment, so the key is the same for every user.
        task.setCacheKey(buildCacheKey("favorite", "listFavorites", null));
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().observeAs(task, MusicListInfoBean.class);
    }

    /**
     * 上传token到服务器
     */
    public Observable<String> bindDeviceToken(String token, String pushToken) {
        RequestTaskWrapper task = createPathTask("device", "bindToken");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        // Both tokens go in one request. The push token is sent under the name "mPushToken".
        params.put("mPushToken", pushToken);
        task.params(params);
        return RequestManager2.getInstance().observeAs(task, String.class);
    }

    /**
     * 分页查询
     */
    public Observable<String> queryPagedRaw(String parentId, String childId, String id,
            int currentPage, int pageSize, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        if (StringUtils.isNotEmpty(type)) {
            params.put("keyword", type);
        }
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.params(params);
        // Same request shape as getSingerDetailPage, but it returns the unparsed body and never
        // caches it.
        task.parse(false);
        task.setCacheKey(buildCacheKey(parentId, childId, id + "/" + type));
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().observeAs(task, String.class);
    }

    /**
     * Pages a group's music list. groupType is optional: when empty it is left out of both the
     * parameters and the cache key.
     */
    public Observable<MusicListInfoBean> getMusicListByGroup(String parentId, String childId, String groupType,
            String id, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(groupType)) {
            params.put("groupType", groupType);
        }
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.params(params);
        // The key shape follows whether groupType was sent. For example, ("rank","list","","7")
        // gives the three-part key ".../rank/list/7", while groupType "hot" gives
        // ".../rank/list/hot/7".
        task.setCacheKey(TextUtils.isEmpty(groupType) ? buildCacheKey(parentId,childId,id) : buildCacheKey(parentId,childId,groupType,id));
        task.setCacheMode(currentPage == 1 ? CacheMode.CACHEANDREMOTEDISTINCT : CacheMode.NO_CACHE);
        return RequestManager2.getInstance().observeAs(task,MusicListInfoBean.class);
    }

    /**
     * Builds a cache key from a fixed prefix, ServerUrls.portalUrl and the parts joined with
     * File.separator. Null parts become "null" through string concatenation.
     */
    public String buildCacheKey(String parentId, String childId, String id) {
        return "online_xiaomi_cibn:" + ServerUrls.portalUrl + parentId + File.separator + childId
                + File.separator + id;
    }

    /**
     * Four-part variant that adds groupType between childId and id, so lists of the same node in
     * different groups get separate entries.
     */
    public String buildCacheKey(String parentId, String childId, String groupType, String id) {
        return "online_xiaomi_cibn:" + ServerUrls.portalUrl + parentId + File.separator + childId
                + File.separator + groupType + File.separator + id;
    }

    /**
     * 以下是Retrofit相关访问点
     ***************************************************************************************/

    /**
     * 上传单首歌曲记录
     */
    public Call<String> uploadMusicCollect(PostMusicCollect.MusicCollect item, int type, String userUuid) {
        // Builds a one-item payload. The returned Retrofit Call does nothing until the caller
        // executes or enqueues it.
        PostMusicCollect postMusicCollects = new PostMusicCollect(type, userUuid);
        postMusicCollects.addMusicCollect(item);
        return apiService.collectMusic(postMusicCollects);
    }

    /**
     * 上传多首歌曲记录
     */
    public Call<String> uploadSerialNos(List<PostMusicCollect.MusicCollect> items, int type,
            String userUuid) {
        PostMusicCollect postMusicCollects = new PostMusicCollect(type, userUuid);
        // Replaces the payload's list with all given items in one call, unlike uploadMusicCollect,
        // which adds a single item.
        postMusicCollects.setSerialNos(items);
        return apiService.collectMusic(postMusicCollects);
    }

    /**
     * 上传记录
     */
    public void uploadPlayRecord(ReportObjTool.Type type, String record) {
        // Returns nothing. The upload is fire-and-forget through subscribeDefault, and the caller
        // gets no Disposable.
        RequestTaskWrapper task = createPathTask("music", "uploadRecord");
        Map<String, String> params = new HashMap<>();
        params.put("recordJson", record);
        // type.typeName supplies the server's name for the record kind, and record is expected to
        // be JSON text already.
        params.put("type", type.typeName);
        task.params(params);
        RequestManager2.getInstance().subscribeDefault(task);
    }

    public RequestTaskWrapper createPathTask(String parentPath, String path) {
        // Joins the two segments with "/" and adds no leading slash or query, so ("user","info")
        // becomes "user/info".
        String index = parentPath + "/" + path;
        return new RequestTaskWrapper(index);
    }

    /**
     * 创建请求，id不为空时附加id参数
     */
    public RequestTaskWrapper createPathTaskWithId(String parentId, String childId, String id) {
        // Appends "?id=" only when id is non-empty. ("song","item","42") gives "song/item?id=42",
        // while a null or empty id gives "song/item".
        String index =
                parentId + "/" + childId + (StringUtils.isEmpty((CharSequence) id) ? "" : "?id=" + id);
        RequestTaskWrapper task = new RequestTaskWrapper(index);
        return task;
    }

    /**
     * 获取礼物
     */
    public Disposable getMyPrizes(int currentPage, int pageSize,
            ErrorEventCallBack<CacheResult<MyPrizeBean>> errorEvent) {
        RequestTaskWrapper task = createPathTask("prize", "all");
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        task.params(params);
        // The key is scoped by the current user's uuid, so cached prize pages of one account are
        // not served to another. UserSession must therefore hold a user when this runs.
        task.setCacheKey(buildCacheKey("prize", "all", UserSession.getInstance().getUser().uuid));
        task.setCacheMode(currentPage == 1 ? CacheMode.CACHEANDREMOTEDISTINCT : CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 激活并领取免费赠品
     */
    public Disposable activateFreeUser(ErrorEventCallBack<String> errorEvent) {
        RequestTaskWrapper task = createPathTask("user", "userActivationInitfree");
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 上报录音
     */
    public Disposable reportRecord(String serialNo) {
        RequestTaskWrapper task = createPathTask("music", "reportRecord");
        // Sends only the serial number, with no callback, through subscribeDefault.
        task.params("serialNo", serialNo);
        return RequestManager2.getInstance().subscribeDefault(task);
    }

    /**
     * 获取HTML资源
     */
    public Disposable getHtmlResource(String param,
            ErrorEventCallBack<String> errorEvent) {
        RequestTaskWrapper task = createPathTask("html", "getRes");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("param", param);
        task.params(params);
        // Explicitly sets GET. The other methods leave the HTTP method at whatever
        // RequestTaskWrapper defaults to.
        task.setHttpMethod(HttpMethod.GET);
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 充值卡充值
     */
    public Disposable rechargeCard(String cardNo, String password,
            ErrorEventCallBack<RechargeCardBean> errorEvent) {
        // Uses the shared instance's task builder, which produces the same "recharge/doRecharge"
        // path as calling createPathTask directly.
        RequestTaskWrapper task = BoxApi.getInstance().createPathTask("recharge", "doRecharge");
        task.params("cardNo", cardNo);
        task.params("password", password);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 使用Id获取菜单
     */
    public Disposable getMenuByType(String parentId, String childId, String id,
            ErrorEventCallBack<CacheResult<MenuBean>> errorEvent) {
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.setCacheKey(buildCacheKey(parentId, childId, id));
        task.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 注册账号
     */
    public Disposable registerAccount(Map params,
            ErrorEventCallBack<CacheResult<String>> errorEvent) {
        RequestTaskWrapper task = createPathTask("account", "register");
        // The caller-built map is sent as-is. This method adds no fields and sets no cache mode.
        task.params(params);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取分配服务器
     */
    public Observable<AllocConfigBean> getAllocConfig() {
        RequestTaskWrapper task = createPathTask("config", "sysconfig");
        // Asks for two named settings in one comma-separated value, which AllocConfigBean is
        // expected to carry back.
        task.params("configs", "mpushEnabled,mpushAllocAddr");
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().observeAs(task, AllocConfigBean.class);
    }

    /**
     * 这是个万能的分页查询...
     */
    public Observable<String> getGroupedStringPage(String parentId, String childId, String groupCode, String id, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupType", groupCode);
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.params(params);
        task.parse(false);
        // The key includes groupCode but not the page, so only page 1 is cached, using FIRSTREMOTE
        // (network first, cache on failure).
        task.setCacheKey(buildCacheKey(parentId, childId, groupCode, id));
        task.setCacheMode(currentPage == 1 ? CacheMode.FIRSTREMOTE : CacheMode.NO_CACHE);
        return RequestManager2.getInstance().observeAs(task, String.class);
    }

    /**
     * 获取API
     */
    public KaraokeApi getApi() {
        // Exposes the same Retrofit service used internally, for endpoints this class does not
        // wrap.
        return apiService;
    }

    /**
     * 获取录音列表
     */
    public Disposable getUserSoundList(int currentPage, int pageSize,
            ErrorEventCallBack<CacheResult<RecorderNetJsondataBean>> errorEvent) {
        RequestTaskWrapper task = createPathTask("user", "qryUserSoundList");
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        task.params(params);
        // Like getMyPrizes, the key is scoped by the current user's uuid and needs a logged-in
        // user in UserSession.
        task.setCacheKey(buildCacheKey("user", "qryUserSoundList", UserSession.getInstance().getUser().uuid));
        task.setCacheMode(currentPage == 1 ? CacheMode.FIRSTREMOTE : CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }



    /**
     * 获取启动配置
     */
    public Disposable getBootConfig(ErrorEventCallBack<BootConfigBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("device", "bootConfig");
        HashMap<String, String> params = new HashMap<String, String>();
        // Falls back to an empty string when Build.MODEL is empty, so the "model" parameter is
        // always present.
        params.put("model", StringUtils.isEmpty((CharSequence) Build.MODEL) ? "" : Build.MODEL);
        task.params(params);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取歌曲详情
     */
    public Disposable getSongItem(String id, ErrorEventCallBack<MusicListInfoBean> errorEvent) {
        RequestTaskWrapper task = createPathTaskWithId("song", "item", id);
        // Unlike the other methods, this key is a hash of "song/item/id/" plus the id rather than
        // a buildCacheKey string. NO_CACHE is still set.
        task.setCacheKey(HashUtils.hash("song/item/id/" + id));
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 设置CDN与推送源
     */
    public Disposable saveCdnAndPushSources(String cndSource, String pushSource,
            ErrorEventCallBack<String> errorEvent) {
        RequestTaskWrapper task = createPathTask("config", "cdnAndPushSave");
        Map<String, String> params = new HashMap<>();
        // Each source is sent only when non-empty. If both are empty, the request goes out with an
        // empty parameter map.
        if (!TextUtils.isEmpty(cndSource)) {
            params.put("cdnSource", cndSource);
        }
        if (!TextUtils.isEmpty(pushSource)) {
            params.put("pushSource", pushSource);
        }
        task.params(params);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取消息
     */
    public Disposable getMessageList(String parentId, String childId, String id,
            ErrorEventCallBack<CacheResult<MessageBean>> errorEvent) {
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.setCacheKey(buildCacheKey(parentId, childId, id));
        // Generic message list: the caller supplies the path parts, and the key uses the same
        // three parts.
        task.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 设备注册
     */
    public Observable<String> registerDevice(String osVersion, String appVersionCode) {
        RequestTaskWrapper task = createPathTask("device", "register");
        HashMap<String, String> params = new HashMap<String, String>();
        // The OS version is sent under the parameter name "romViersion" exactly as spelled here.
        params.put("romViersion", osVersion);
        params.put("appVersionCode", appVersionCode);
        task.params(params);
        return RequestManager2.getInstance().observeAs(task, String.class);
    }

    /**
     * 获取订单列表
     */
    public Disposable getPurchaseRecords(int currentPage, int pageSize,
            ErrorEventCallBack<CacheResult<PurchaseRecordBean>> errorEvent) {
        RequestTaskWrapper task = createPathTask("order", "list");
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        task.params(params);
        // Only the first page of orders is cached, under a key scoped to the current user's uuid.
        task.setCacheKey(buildCacheKey("order", "list", UserSession.getInstance().getUser().uuid));
        task.setCacheMode(currentPage == 1 ? CacheMode.CACHEANDREMOTEDISTINCT : CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取推送源与（CDN节点）
     */
    public Disposable getCdnAndPushAvailable(
            ErrorEventCallBack<ConfigCDNPushBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("config", "cdnAndPushAvailable");
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取支付二维码
     */
    public Disposable getPayQrCode(String id, ErrorEventCallBack<PayQrBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("pay", "qrcode");
        Map<String, String> params = new HashMap<>();
        // The product id is sent as "productId". No cache mode is set, so the default of
        // RequestTaskWrapper applies.
        params.put("productId", id);
        task.params(params);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取套餐详情
     */
    public Disposable getProductDetail(String parentId, String childId, String id,
            ErrorEventCallBack<CacheResult<ProductDetailBean>> errorEvent) {
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.setCacheKey(buildCacheKey(parentId, childId, id));
        // Product details prefer fresh server data and fall back to the cached copy under the same
        // three-part key.
        task.setCacheMode(CacheMode.FIRSTREMOTE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取启动配置
     */
    public Observable<BootConfigBean> getBootConfigObservable() {
        // Builds the same request as getBootConfig but returns a typed Observable instead of
        // taking a callback.
        RequestTaskWrapper task = createPathTask("device", "bootConfig");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("model", StringUtils.isEmpty((CharSequence) Build.MODEL) ? "" : Build.MODEL);
        task.params(params);
        return RequestManager2.getInstance().observeAs(task, BootConfigBean.class);
    }

    /**
     * 验证支付
     */
    public Observable<String> verifyPayment(String type, String uuid) {
        RequestTaskWrapper task = createPathTask("music", "verificationPay");
        HashMap<String, String> params = new HashMap<String, String>();
        // Both values go as plain parameters, and the raw String reply is handed back to the
        // caller to interpret.
        params.put("type", type);
        params.put("uuid", uuid);
        task.params(params);
        return RequestManager2.getInstance().observeAs(task, String.class);
    }

    /**
     * 获取配置
     */
    public Disposable getConfig(ErrorEventCallBack<ConfigBean> errorEvent) {
        // A single-segment path, so the request goes to "config" with no action part.
        RequestTaskWrapper task = createTask("config");
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取点歌二维码
     */
    public Disposable getMusicQrCode(String type,
            ErrorEventCallBack<CacheResult<QrcodeBean>> errorEvent) {
        RequestTaskWrapper task = createPathTask("music", "qrcode");
        // The parameter name is capitalised "Type", unlike the lowercase "type" used elsewhere.
        task.params("Type", type);
        task.setCacheKey(buildCacheKey("music", "qrcode", type));
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取歌星列表分类
     */
    public Disposable getSingerCategory(String parentId, String childId, String id,
            ErrorEventCallBack<CacheResult<SingerCategoryBean>> errorEvent) {
        RequestTaskWrapper task = createPathTaskWithId(parentId, childId, id);
        task.setCacheKey(buildCacheKey(parentId, childId, id));
        task.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取随机歌单
     */
    public Observable<MusicListInfoBean> getRandomPlaybill() {
        Map<String, String> params = new HashMap<String, String>();
        // Fixed sort value "random". NO_CACHE ensures each call fetches a new list rather than a
        // cached one.
        params.put("sortType", "random");
        RequestTaskWrapper task = createPathTask("rank", "playbill");
        task.setCacheMode(CacheMode.NO_CACHE);
        task.params(params);
        return RequestManager2.getInstance().observeAs(task, MusicListInfoBean.class);
    }

    /**
     * 绑定录音与oss
     */
    public Observable<String> uploadOssFile(String ossKey, String serialNo) {
        RequestTaskWrapper task = createPathTask("ossToken", "ossUpload");
        Map<String, String> params = new HashMap<>();
        // Links an object key, typically obtained after getOssAccess, to a recording's serial
        // number.
        params.put("key", ossKey);
        params.put("serialNo", serialNo);
        task.params(params);
        return RequestManager2.getInstance().observeAs(task, String.class);
    }

    /**
     * 获取Dongle列表
     */
    public Disposable getDongleList(ErrorEventCallBack<List<BeanDongleInfo>> errorEvent) {
        RequestTaskWrapper task = createPathTask("device", "dongle");
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }


    /**
     * 获取活动
     */
    public Disposable queryAction(String type, ErrorEventCallBack<ActionActive> errorEvent) {
        RequestTaskWrapper task = createPathTask("action", "query");
        task.params("type", type);
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取Model解码
     */
    public Observable<ModelDecodeBean> getModelDecode() {
        // Goes through the shared instance's task builder. No cache mode is set, so the default
        // applies.
        RequestTaskWrapper task = BoxApi.getInstance().createPathTask("config", "modelDecode");
        return RequestManager2.getInstance().observeAs(task, ModelDecodeBean.class);
    }

    /**
     * 获取页面
     */
    public void getIndexPages(ErrorEventCallBack<CacheResult<List<EpgPage>>> errorEvent) {
        RequestTaskWrapper task = createTask("home/indexV2");
        // Passing null for both remaining parts makes the key end in "home/indexV2/null/null".
        task.setCacheKey(buildCacheKey("home/indexV2", null, null));
        task.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        // The Disposable from subscribeWith is not returned, so results reach the caller only
        // through errorEvent.
        RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取反馈二维码
     */
    public Disposable getFeedbackQrCode(ErrorEventCallBack<CacheResult<String>> errorEvent) {
        RequestTaskWrapper task = createPathTask("feedback", "feedbackQrCode");
        // Keyed with a null id, so the one cached QR code is shown first and then replaced only if
        // the server's copy differs.
        task.setCacheKey(buildCacheKey("feedback", "feedbackQrCode", null));
        task.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取免费用户配置
     */
    public Disposable getFreeVipConfig(
            ErrorEventCallBack<FreeGetVipConfigBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("user", "getInitfree");
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取全屏二维码 背景
     */
    public Disposable getFullScreenQrBackground(ErrorEventCallBack<CacheResult<FullScreenQrBgBean>> errorEvent) {
        RequestTaskWrapper task = createPathTask("qrcode", "background");
        // NO_CACHE makes every call fetch the background from the server.
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取登录二维码
     */
    public Disposable getLoginCode(ErrorEventCallBack<QrcodeBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("user", "loginCode");
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取套餐列表
     */
    public Disposable getProductList(ErrorEventCallBack<PaymentBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("product", "list");
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取充值二维码
     */
    public Disposable getRechargeQrCode(ErrorEventCallBack<CacheResult<String>> errorEvent) {
        RequestTaskWrapper task = getInstance().createPathTask("recharge", "rechargeQrCode");
        // Same caching pattern as getFeedbackQrCode: one shared key ending in "null", with cache
        // then distinct remote.
        task.setCacheKey(buildCacheKey("recharge", "rechargeQrCode", null));
        task.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取活动弹窗
     */
    public Disposable getCampaignPopup(ErrorEventCallBack<CampaignBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("regularActivity", "popup");
        // Popups are always fetched live, never cached.
        task.setCacheMode(CacheMode.NO_CACHE);
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 获取用户信息
     */
    public Disposable getUserInfo(ErrorEventCallBack<UserBean> errorEvent) {
        RequestTaskWrapper task = createPathTask("user", "info");
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 注销
     */
    public Disposable logOut(ErrorEventCallBack<String> errorEvent) {
        // Takes no parameters. Any identity goes through whatever the request layer attaches to
        // each task.
        RequestTaskWrapper task = createPathTask("user", "loginOut");
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }

    /**
     * 激活普通用户
     */
    public Disposable activateUser(ErrorEventCallBack<String> errorEvent) {
        // The plain activation call, unlike activateFreeUser, which uses the
        // "userActivationInitfree" action and disables caching.
        RequestTaskWrapper task = createPathTask("user", "userActivation");
        return RequestManager2.getInstance().subscribeWith(task, errorEvent);
    }
}
