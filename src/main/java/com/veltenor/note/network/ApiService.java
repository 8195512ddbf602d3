/*
 * Declares the Retrofit contract the app uses to talk to its backend: each abstract method
 * describes one HTTP request, with the verb and path taken from its annotation and its arguments
 * turned into form fields, query parameters, a JSON body or a full URL. A Retrofit instance
 * generates the implementation, and most methods return an RxJava Observable that sends the
 * request when subscribed and emits the parsed reply, usually wrapped in HttpResult. Paths that
 * start with "/" resolve against the host root, while the rest are appended to the base URL's own
 * path. Several paths are declared more than once with different fields or response types, so the
 * method a caller picks decides both what is sent and how the reply is read.
 */
package com.veltenor.note.network;

import com.veltenor.note.bean.CleanData;
import com.veltenor.note.bean.DDMailWrapper;
import com.veltenor.note.bean.NoticeResultWrapper;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.PullResultWrapper;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.bean.Result;
import com.veltenor.note.bean.RoleWrapper;
import com.veltenor.note.bean.ShareResult;
import com.veltenor.note.bean.SyncAction;
import com.veltenor.note.bean.Task;
import com.veltenor.note.bean.Token;
import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.CurrencyRate;
import com.veltenor.note.ui.common.StringHolder;
import com.veltenor.note.ui.flower.bean.AdActivityWrapper;
import com.veltenor.note.ui.flower.bean.Association;
import com.veltenor.note.ui.flower.bean.BindResponse;
import com.veltenor.note.ui.flower.bean.BindResult;
import com.veltenor.note.ui.flower.bean.GoodsDetailsBean;
import com.veltenor.note.ui.flower.bean.GoodsWrapper;
import com.veltenor.note.ui.flower.bean.GrailBean;
import com.veltenor.note.ui.flower.bean.JDToBack;
import com.veltenor.note.ui.flower.bean.KeyUrl;
import com.veltenor.note.ui.flower.bean.OrderWrapper;
import com.veltenor.note.ui.flower.bean.OrdersUpload;
import com.veltenor.note.ui.flower.bean.ShareContent;
import com.veltenor.note.ui.flower.bean.ShoppingAppWrapper;
import com.veltenor.note.ui.flower.bean.TbAuth;
import com.veltenor.note.ui.home.bean.BannerWrapper;
import com.veltenor.note.ui.home.bean.BeginnerWrapper;
import com.veltenor.note.ui.home.bean.CurrencyWrapper;
import com.veltenor.note.ui.home.bean.PushBody;
import com.veltenor.note.ui.home.bean.StarWrapper;
import com.veltenor.note.ui.home.model.AllAdsModel;
import com.veltenor.note.ui.home.model.MiniProgramBean;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.bean.LogOutBean;
import com.veltenor.note.ui.login.bean.RegisterCheckCodeEntity;
import com.veltenor.note.ui.login.bean.RegisterStarWrapper;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.bean.AdSplashImageWrapper;
import com.veltenor.note.ui.mine.bean.AppUpdateBean;
import com.veltenor.note.ui.mine.bean.BookLetterWrapper;
import com.veltenor.note.ui.mine.bean.BuyDiamondWrapper;
import com.veltenor.note.ui.mine.bean.CharacterCompanionBean;
import com.veltenor.note.ui.mine.bean.ChatBg;
import com.veltenor.note.ui.mine.bean.CommentOrZanWrapper;
import com.veltenor.note.ui.mine.bean.DDPostMailWrapper;
import com.veltenor.note.ui.mine.bean.DeliveryAddressEntity;
import com.veltenor.note.ui.mine.bean.DiamondRecordWrapper;
import com.veltenor.note.ui.mine.bean.DotEntity;
import com.veltenor.note.ui.mine.bean.EmotionIconWrapper;
import com.veltenor.note.ui.mine.bean.EnableUpdateLocalCurrencyEntity;
import com.veltenor.note.ui.mine.bean.FutureFriendClick;
import com.veltenor.note.ui.mine.bean.FutureLetterPay;
import com.veltenor.note.ui.mine.bean.HeadWearEntity;
import com.veltenor.note.ui.mine.bean.HomeFutureWrapper;
import com.veltenor.note.ui.mine.bean.HomeMailWrapper;
import com.veltenor.note.ui.mine.bean.MailWrapper;
import com.veltenor.note.ui.mine.bean.MedalsWrapper;
import com.veltenor.note.ui.mine.bean.MessageBoardWrapper;
import com.veltenor.note.ui.mine.bean.MessageDetail;
import com.veltenor.note.ui.mine.bean.MessageNum;
import com.veltenor.note.ui.mine.bean.MessageStatus;
import com.veltenor.note.ui.mine.bean.MessageWrapper;
import com.veltenor.note.ui.mine.bean.MyAddressInfoWrapper;
import com.veltenor.note.ui.mine.bean.NoticeWrapper;
import com.veltenor.note.ui.mine.bean.PayUrl;
import com.veltenor.note.ui.mine.bean.PhoneToken;
import com.veltenor.note.ui.mine.bean.PowerCopyWritingConfig;
import com.veltenor.note.ui.mine.bean.StampCount;
import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus;
import com.veltenor.note.ui.mine.bean.WelfareWrapper;
import com.veltenor.note.ui.mine.bean.WxPayParams;
import com.veltenor.note.ui.record.bean.GiftListWrapper;
import com.veltenor.note.ui.record.bean.OpenGift;
import com.veltenor.note.ui.record.bean.PowerLeft;
import com.veltenor.note.ui.record.bean.RedPacketOpen;
import com.veltenor.note.ui.record.bean.RedPacketWrapper;
import com.veltenor.note.ui.record.bean.ReplyWrapper;
import com.veltenor.note.ui.record.bean.SignGift;
import com.veltenor.note.ui.role.bean.CharacterWrapper;
import com.veltenor.note.ui.role.bean.DeleteMembersWrapper;
import com.veltenor.note.ui.role.bean.RecommendDataWrapper;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.ui.role.bean.RecommendStarWrapper;
import com.veltenor.note.ui.role.bean.RecommendTheaterWrapper;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;
import com.veltenor.note.ui.role.bean.SearchTag;
import com.veltenor.note.ui.role.bean.SearchTagWrapper;
import com.veltenor.note.ui.role.bean.SearchWrapper;
import com.veltenor.note.ui.role.bean.StarOnlineParam;
import com.veltenor.note.ui.role.bean.UStarWrapper;
import com.veltenor.note.ui.train.bean.CharacterCategoryWrapper;
import com.veltenor.note.ui.train.bean.CheckDiffRecord;
import com.veltenor.note.ui.train.bean.CheckDiffRecordDetail;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.ui.train.bean.KeywordWrapper;
import com.veltenor.note.ui.train.bean.ReviewApplyGuardStarBean;
import com.veltenor.note.ui.train.bean.ReviewCheckModifyBean;
import com.veltenor.note.ui.train.bean.ReviewEntranceBean;
import com.veltenor.note.ui.train.bean.ReviewMissionSubmitWrapper;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.ReviewRecordWrapper;
import com.veltenor.note.ui.train.bean.ReviewStarWrapper;
import com.veltenor.note.ui.train.bean.RuleWrapper;
import com.veltenor.note.ui.train.bean.SignatureWrapper;
import com.veltenor.note.ui.train.bean.StickerMission;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.bean.TrainDefaultWrapper;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;
import com.veltenor.note.ui.train.bean.TrainRecordWrapper;
import com.veltenor.note.ui.train.bean.UserSearchWrapper;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Because the path is absolute, the request goes to the host root even when the base URL
     * carries a path of its own. Any of channel, code or openid that is null is omitted from the
     * form body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/h5/user/withdraw/bindaccount")
    Observable<HttpResult<BindResponse>> bindWithdrawAccount(
            @Field("channel") String channel,
            @Field("code") String code,
            @Field("openid") String openid);

    /**
     * 获取上传token
     */
    @GET("api/upload/token")
    Observable<ResponseBody> getUploadToken();

    /**
     * 获取上传token
     */
    @GET("api/upload/token/scene")
    Observable<ResponseBody> getUploadTokenByScene(@Query("scene") String scene);

    // ======================= 登陆注册 ===============

    // 刷新token
    @FormUrlEncoded
    @POST("api/oauth/token")
    retrofit2.Call<HttpResult<Token>> refreshOAuthToken(@Field("client_id") String clientId,
                                                        @Field("client_secret") String clientSecret,
                                                        @Field("grant_type") String grantType,
                                                        @Field("refresh_token") String refreshToken);

    @POST("api/oauth/token")
    Observable<HttpResult<Token>> getOAuthToken();

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<HttpResult<RemoteLogin>> login(@Field("address") String address,
                                                     @Field("password") String password, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType, @Field("mp_code") String mp_code);

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("/api/login/thirdwithparams")
    Observable<HttpResult<RemoteLogin>> loginByThirdParty(@Field("third") int third,
                                                            @Field("third_params") String third_params,
                                                            @Field("device_imei") String device_imei);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/vcode/send")
    Observable<HttpResult<RemoteLogin>> sendSmsCode(@Field("address") String address,
                                                     @Field("type") String type, @Field("mp_code") String mp_code);

    /**
     * 微信绑定
     */
    @FormUrlEncoded
    @POST("/api/user/bind/weixin")
    Observable<HttpResult<DataResult>> bindWeixin(@Field("weixin_key") String weixin_key,
                                                  @Field("weixin_nick") String weixin_nick);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/forgetpwd")
    Observable<HttpResult<RemoteLogin>> resetPassword(@Field("address") String address,
                                                      @Field("vcode") String vcode, @Field("new_password") String new_password, @Field("mp_code") String mp_code);


    /**
     * 手机号注册
     */
    @FormUrlEncoded
    @POST("api/register/mobile")
    Observable<HttpResult<RemoteLogin>> registerMobile(@Field("address") String address,
                                                       @Field("vcode") String vcode, @Field("password") String password, @Field("mp_code") String mp_code);

    /**
     * Parameterless GET whose data is parsed into MiniProgramBean; the request itself carries no
     * user-specific query.
     */
    @GET("/api/user/check/olduser")
    Observable<HttpResult<MiniProgramBean>> getMiniPrograms();

    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("/api/register/mobile/set/password")
    Observable<HttpResult<RemoteLogin>> register(@Field("password") String password, @Field("register_token") String register_token, @Field("address") String address, @Field("mp_code") String mp_code);

    /**
     * 登出
     */
    @POST("api/logout")
    Observable<HttpResult<LogOutBean>> logout();

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("/api/user/logout")
    Observable<HttpResult<DataResult>> destroyAccount(@Field("reason") String reason);

    /**
     * 绑定手机号发送验证码
     */
    @FormUrlEncoded
    @POST("h5/user/bindphone/vcode")
    Observable<HttpResult<RemoteLogin>> sendBindCode(@Field("phone") String phone, @Field("mp_code") String mp_code);

    /**
     * 更换手机号
     */
    @FormUrlEncoded
    @POST("api/user/updatephone")
    Observable<HttpResult<DataResult>> replaceMobile(@Field("new_address") String new_address,
                                                   @Field("vcode") String vcode,
                                                   @Field("phone_token") String phone_token,
                                                   @Field("mp_code") String mp_code);

    /**
     * 清除用户数据提交
     */
    @DELETE("api/user/clean")
    Observable<HttpResult<DataResult>> clearUserData();

    /**
     * 清除用户数据标记完成
     */
    @POST("api/user/clean/over")
    Observable<HttpResult<CleanData>> uploadCleanDataSuccess();

    /**
     * 清除用户数据标记
     */
    @GET("api/user/clean/mark")
    Observable<HttpResult<CleanData>> checkCleanData();

    /**
     * 上传安全校验数据
     */
    @FormUrlEncoded
    @POST("api/security/verification")
    Observable<HttpResult<Void>> verifySecurity(@Field("data") String data);


    // ======================= 登陆注册 end ===============


    @FormUrlEncoded
    @POST("")
    Observable<HttpResult<Void>> postRoot();


    // ======================= 朵朵故事=============

    @GET("/api/user/messages/guiderobotlike/list")
    Observable<HttpResult<NoticeWrapper>> getGuiderLikeList(@Query("page") int page, @Query("pagesize") int pagesize);

    /**
     * The id is an int, so it is sent on every call, including a value of 0; setNoticeRead and
     * deleteNotice take their id as a String instead.
     */
    @GET("/api/user/messages/guiderobotlike/detail")
    Observable<HttpResult<MessageDetail>> getReplyContent(@Query("id") int id);

    /**
     * Unlike the page and pagesize lists nearby, this list is requested with a long start_time
     * plus pagesize, so callers pass a time value rather than a page index to move through
     * results.
     */
    @GET("/api/guide/rule/alltype/getlist/v2")
    Observable<HttpResult<TrainRecordWrapper>> getTrainRecords(@Query("start_time") long start_time,
                                                               @Query("pagesize") int pagesize);

    /**
     * 编辑user_star
     */
    @FormUrlEncoded
    @POST("/api/star/update/user/stars")
    Observable<HttpResult<DataResult>> updateStar(@FieldMap Map<String, String> dataMap);

    /**
     * 角色详情聊天背景
     */
    @GET("/api/user/bgimg/get")
    Observable<HttpResult<List<ChatBg>>> getChatBgs();

    /**
     * 编辑用户背景
     */
    @FormUrlEncoded
    @POST("/api/user/bgimg/add")
    Observable<HttpResult<StringHolder>> uploadFile(@Field("img_src") String img_src, @Field("img_name") String img_name, @Field("thumbnail_src") String thumbnail_src);



    /**
     * Every map entry becomes a form field in iteration order. Retrofit throws
     * IllegalArgumentException while building the request if a key or value is null, so callers
     * must filter out nulls first. An empty map yields an empty form body.
     */
    @FormUrlEncoded
    @POST("/api/guide/rule/alltype/create")
    Observable<HttpResult<Void>> submitRule(@FieldMap Map<String, String> dataMap);

    /**
     * autokid is a String and is omitted when null; target_type is an int and is always sent, for
     * example 2 goes out as "2", whereas addCorpus takes target_type as a String and passes it
     * through unchanged.
     */
    @FormUrlEncoded
    @POST("/api/guide/rule/alltype/delete")
    Observable<HttpResult<Void>> deleteRecord(@Field("autokid") String autokid, @Field("target_type") int target_type);

    /**
     * The text is URL-encoded into the form body, so spaces, '&' or '=' inside it reach the server
     * escaped and cannot split the field.
     */
    @FormUrlEncoded
    @POST("/api/guide/rule/alltype/text")
    Observable<HttpResult<Void>> submitText(@Field("text") String text);

    /**
     * contents_list is a single String field, so any list of contents must already be serialized
     * by the caller; the interface does not encode collections. rule_id and star_id are ints and
     * are always present.
     */
    @FormUrlEncoded
    @POST("/api/guide/content/alltype/create")
    Observable<HttpResult<DataResult>> addCorpus(@Field("rule_id") int rule_id,
                                                          @Field("star_id") int star_id,
                                                          @Field("target_type") String target_type,
                                                          @Field("who") String who,
                                                          @Field("rule_type") String rule_type,
                                                          @Field("contents_list") String contents_list);

    /**
     * group_id is a String that may be null, in which case it is left out; content_id and
     * target_type are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("/api/guide/content/alltype/delete")
    Observable<HttpResult<DataResult>> deleteTrainContent(@Field("content_id") int content_id,
                                                          @Field("target_type") int target_type,
                                                          @Field("group_id") String group_id);

    /**
     * 获取消息列表
     *
     * @param page     页码
     * @param pagesize 每页大小
     */
    @GET("/api/user/messages/list")
    Observable<HttpResult<MessageWrapper>> getMessages(@Query("page") int page, @Query("pagesize") int pagesize);

    /**
     * 通知消息查看
     */
    @FormUrlEncoded
    @POST("/api/user/messages/guiderobotlike/read")
    Observable<HttpResult<String>> setNoticeRead(@Field("id") String id);

    /**
     * Delete counterpart to setNoticeRead on the same guiderobotlike path, taking the id as a
     * String; the reply data is read as a StringHolder instead of a bare String.
     */
    @FormUrlEncoded
    @POST("/api/user/messages/guiderobotlike/delete")
    Observable<HttpResult<StringHolder>> deleteNotice(@Field("id") String id);

    /**
     * 在线参数
     */
    @GET("api/onlineparams")
    Observable<HttpResult<OnLineBean>> getOnLineParams();

    /**
     * GET on the same api/dg/beginnerpoint path that updateBeginnerPoint POSTs to; only the verb
     * distinguishes reading from writing.
     */
    @GET("api/dg/beginnerpoint")
    Observable<HttpResult<BeginnerWrapper>> getBeginnerPoints();

    /**
     * A null point is dropped from the body, which leaves a form POST with no fields.
     */
    @FormUrlEncoded
    @POST("api/dg/beginnerpoint")
    Observable<HttpResult<Void>> updateBeginnerPoint(@Field("point") String point);

    /**
     * tab_key is an int query, so it is sent even when 0.
     */
    @GET("api/dg/tab/config")
    Observable<HttpResult<DataResult>> getTabConfig(@Query("tab_key") int tab_key);

    /**
     * 获取未读信件
     */
    @GET("/api/dg/postoffice/letter/unread")
    Observable<HttpResult<DDMailWrapper>> getDDMail();

    /**
     * 获取消息数目
     */
    @GET("/api/user/messages/num")
    Observable<HttpResult<MessageNum>> getMessageNum();

    /**
     * The whole sync request travels as one JSON string in the "json" query parameter, which
     * Retrofit percent-encodes into the URL, so the URL grows with the payload. pushBinLogs uses
     * the same path but carries its json in a POST form body.
     */
    @GET("api/sync")
    Observable<HttpResult<PullResultWrapper>> pullData(@Query("json") String body);

    /**
     * Same api/sync path as pullData, but POSTed as a form field; the reply data is parsed as a
     * List of PushResultWrapper, not a single object.
     */
    @FormUrlEncoded
    @POST("api/sync")
    Observable<HttpResult<List<PushResultWrapper>>> pushBinLogs(@Field("json") String body);

    /**
     * Relative path outside the api/ prefix. Both versions are ints, so last_version=3 and
     * current_version=5 go out as the form fields "3" and "5".
     */
    @FormUrlEncoded
    @POST("system/sync/action")
    Observable<HttpResult<SyncAction>> getSyncAction(@Field("last_version") int last_version, @Field("current_version") int current_version);

    /**
     * Uses the same JSON-in-query pattern as pullData on the v2 path and parses into the same
     * PullResultWrapper, so switching between the two needs no change to response handling.
     */
    @GET("api/sync/v2")
    Observable<HttpResult<PullResultWrapper>> pullSyncV2(@Query("json") String body);

    /**
     * The Java parameter is named body but is sent as the long query "cid", written in decimal, so
     * 12345678901 appears as cid=12345678901.
     */
    @GET("project/list/client/app")
    Observable<HttpResult<Task>> getProjectList(@Query("cid") long body);

    /**
     * The String named body is sent as form field taskId on the relative login/app path; the reply
     * shares the Task type with getProjectList.
     */
    @FormUrlEncoded
    @POST("login/app")
    Observable<HttpResult<Task>> getTask(@Field("taskId") String body);

    // ======================= 朵朵故事 end =============


    // ======================= 未来信件 =============

    @GET("api/dg/postoffice/future/template")
    Observable<HttpResult<BookLetterWrapper>> getFutureTemplate();

    /**
     * Parameterless GET under the relative api/dg/postoffice/future prefix shared with the
     * template, comments and birthday calls.
     */
    @GET("api/dg/postoffice/future/home")
    Observable<HttpResult<HomeFutureWrapper>> getFutureHome();

    /**
     * A POST without form encoding or parameters, so Retrofit sends an empty body and the call
     * carries nothing beyond headers.
     */
    @POST("/api/user/collect/usermsg")
    Observable<HttpResult<DataResult>> reportStatistics();

    /**
     * Parameterless GET that returns the comment board for the future-letter home as a
     * MessageBoardWrapper.
     */
    @GET("api/dg/postoffice/future/comments")
    Observable<HttpResult<MessageBoardWrapper>> getFutureComments();

    /**
     * birthday is a long and is written as a decimal form field; its unit is not defined here and
     * is fixed by whatever the caller passes.
     */
    @FormUrlEncoded
    @POST("api/dg/postoffice/future/birthday")
    Observable<HttpResult<Void>> updateFutureBirthday(@Field("birthday") long birthday);

    /**
     * Of the seven fields only type is primitive, so it is always sent. Any of the six String
     * fields passed as null is omitted, which lets a caller send letter_id and type alone by
     * passing null for the rest.
     */
    @FormUrlEncoded
    @POST("/api/dg/postoffice/letter/accept")
    Observable<HttpResult<Void>> receiveLetter(@Field("letter_id") String letter_id,
                                              @Field("type") int type,
                                              @Field("stamp_id") String stamp_id,
                                              @Field("name") String name,
                                              @Field("phone") String phone,
                                              @Field("location") String location,
                                              @Field("address") String address);

    /**
     * Declared as POST with no fields, so it sends an empty body and parses the reply into
     * MyAddressInfoWrapper.
     */
    @POST("/api/dg/postoffice/lastaddress")
    Observable<HttpResult<MyAddressInfoWrapper>> getMyAddressInfo();

    /**
     * 标记已读
     */
    @FormUrlEncoded
    @POST("/api/dg/postoffice/letter/read")
    Observable<HttpResult<Void>> readStarMail(@Field("letter_id") String letter_id);

    /**
     * 获得邮票款式列表
     */
    @GET("/api/dg/postoffice/stamp/goods")
    Observable<HttpResult<MailWrapper>> getStampList();

    /**
     * 获得邮票列表
     */
    @GET("/api/dg/postoffice/stamp")
    Observable<HttpResult<MailWrapper>> getMyStamps();

    /**
     * 购买邮票
     */
    @FormUrlEncoded
    @POST("/api/dg/postoffice/stamp/buy")
    Observable<HttpResult<Void>> buyGoods(@Field("goods_id") String goods_id);

    /**
     * friend_id is a String and is omitted when null; the reply is parsed into FutureFriendClick.
     */
    @FormUrlEncoded
    @POST("api/dg/postoffice/future/friend/click")
    Observable<HttpResult<FutureFriendClick>> clickFutureFriend(@Field("friend_id") String friend_id);

    /**
     * 选择角色
     */
    @FormUrlEncoded
    @POST("api/user/info/role")
    Observable<HttpResult<DataResult>> updateUserRole(
            @Field("rid") int rid,
            @Field("star_id") int star_id,
            @Field("star_name") String star_name,
            @Field("star_created_id") int star_created_id,
            @Field("img") String img,
            @Field("rnick") String rnick,
            @Field("snick") String snick,
            @Field("gender") int gender);

    /**
     * 获得邮票数量
     */
    @GET("/api/dg/postoffice/stamp/count")
    Observable<HttpResult<StampCount>> getStampCount();

    /**
     * 获得角色
     */
    @GET("/api/get/roles")
    Observable<HttpResult<RoleWrapper>> getRoles();

    /**
     * The reply data is a plain List of String, so the group names come without extra fields.
     */
    @GET("/api/get/role/label/groups")
    Observable<HttpResult<List<String>>> getRoleLabelGroups();

    /**
     * Sent as a request header, max-age=86400 lets an HTTP cache, if one is installed on the
     * client, answer this call with a stored response up to 86400 seconds old (24 × 60 × 60, one
     * day). Calls for different star_id values have different URLs and are cached separately.
     */
    @GET("api/get/star/intelligence")
    @Headers("Cache-Control:public,max-age=86400")
    Observable<HttpResult<RoleIntelligenceWrapper>> getRoleIntelligence(@Query("star_id") int star_id);


    // ======================= 未来信件 end =============


    @GET("/api/dg/postoffice/letter/home")
    Observable<HttpResult<HomeMailWrapper>> getHomeMails();


    // ======================= 邮局 =============

    /**
     * 获取信件列表信息
     */
    @GET("/api/dg/postoffice/letter")
    Observable<HttpResult<DDPostMailWrapper>> getPostMails(@Query("status") int status, @Query("skip") int skip);

    // ======================= 邮局 end =============


    // ======================= vip =============

    /**
     * 获取用户勋章
     */
    @GET("api/medals")
    Observable<HttpResult<MedalsWrapper>> getMedals();

    /**
     * 获取福利
     */
    @GET("/api/welfare/list")
    Observable<HttpResult<WelfareWrapper>> getWelfareList(@Query("page") int page, @Query("size") int size);

    /**
     * The path has a camelCase segment, and URL paths are case-sensitive, so it must keep this
     * exact capitalization.
     */
    @GET("api/user/vip/getUserVipOpenProgress")
    Observable<HttpResult<VipOpenServiceStatus>> getVipOpenServiceStatus();

    // ======================= vip end =============


    @GET("/api/ddsns/post/share")
    Observable<HttpResult<Void>> getPostShareInfo(@Query("post_id") String post_id);


    // ================= 绑定第三方账号解绑 ==================

    @FormUrlEncoded
    @POST("/api/user/unbind/third")
    Observable<HttpResult<DataResult>> unbindThirdAccount(@Field("type") int third);

    /**
     * The Java parameter third is sent as form field "type", the same wire name unbindThirdAccount
     * uses for its int, while third_params carries the provider payload as a String.
     */
    @FormUrlEncoded
    @POST("/api/user/bind/third")
    Observable<HttpResult<Void>> bindThirdAccount(@Field("third_params") String third_params, @Field("type") int third);

    // ================= 绑定第三方账号解绑  end ==================


    // ================= 付费+购买 ==================

    /**
     * 购买钻石
     */
    @FormUrlEncoded
    @POST("/api/diamond/payment")
    Observable<HttpResult<WxPayParams>> getWxPayParams(@Field("type") String type, @Field("price_conf_id") int price_conf_id);

    /**
     * 购买钻石
     */
    @FormUrlEncoded
    @POST("/api/diamond/payment")
    Observable<HttpResult<PayUrl>> getAliPayUrl(@Field("price_conf_id") int price_conf_id);

    /**
     * adAssistantId is sent as query button_id. The payment methods on
     * /api/coopen/ad/close/service/payment also take a button_id field, so the same identifier can
     * go with both the price lookup and the purchase.
     */
    @GET("/api/coopen/service/priceconf")
    Observable<HttpResult<AdAssistantPayWrapper>> getAdAssistantPay(@Query("button_id") String adAssistantId);

    /***
     * 购买广告助手
     */
    @FormUrlEncoded
    @POST("/api/coopen/ad/close/service/payment")
    Observable<HttpResult<Void>> createAdCloseServicePayment(@Field("price_conf_id") int goodsId, @Field("button_id") String adAssistanId);

    /***
     * 购买广告助手
     */
    @FormUrlEncoded
    @POST("/api/coopen/ad/close/service/payment")
    Observable<HttpResult<WxPayParams>> createAdServicePayment(@Field("type") String alipay, @Field("price_conf_id") int goodsId, @Field("button_id") String adAssistanId);

    /***
     * 购买广告助手
     */
    @FormUrlEncoded
    @POST("/api/coopen/ad/close/service/payment")
    Observable<HttpResult<PayUrl>> createAdServicePaymentUrl(@Field("price_conf_id") int goodsId, @Field("button_id") String adAssistanId);


    /**
     * 取消钻石支付订单
     */
    @FormUrlEncoded
    @POST("/api/diamond/paymentcancel")
    Observable<HttpResult<String>> reportOrderStatus(@Field("order_no") String orderNo);

    /**
     * 获取钻石信息
     */
    @GET("/api/dg/diamond/info")
    Observable<HttpResult<BuyDiamondWrapper>> getDiamondInfo();

    /**
     * 获取钻石记录
     */
    @GET("/api/dg/diamond/list")
    Observable<HttpResult<DiamondRecordWrapper>> getDiamondRecords();

    /**
     * Parameterless version; getPowerLeftV2 reads the same PowerLeft type but narrows the request
     * by star.
     */
    @GET("/api/interaction/get/powerleft")
    Observable<HttpResult<PowerLeft>> getPowerLeft();

    /**
     * skip_mini_show is an int, so every call sends a value, and 0 is sent as "0" rather than
     * being omitted.
     */
    @FormUrlEncoded
    @POST("/api/user/update/skipminishow")
    Observable<HttpResult<DataResult>> updateSkipMiniShow(@Field("skip_mini_show") int skip_mini_show);

    /**
     * A null star_autokid drops the query entirely, which makes the request look like a bare call
     * to the v2 path.
     */
    @GET("api/interaction/get/powerleft/v2")
    Observable<HttpResult<PowerLeft>> getPowerLeftV2(@Query("star_autokid") String star_autokid);

    /**
     * Shares api/power/payment with createPowerPaymentUrl. This variant also sends a type field
     * and parses the reply as WxPayParams, so the method chosen determines both the field set and
     * the bean the reply is read into.
     */
    @FormUrlEncoded
    @POST("api/power/payment")
    Observable<HttpResult<WxPayParams>> createPowerPayment(@Field("price_conf_id") int priceConfId, @Field("type") String payType);

    /**
     * Sends only price_conf_id and parses the reply into PayUrl. A mismatch between the payment
     * channel and the bean chosen leaves fields of the parsed object unset.
     */
    @FormUrlEncoded
    @POST("api/power/payment")
    Observable<HttpResult<PayUrl>> createPowerPaymentUrl(@Field("price_conf_id") int priceConfId);

    /**
     * Counterpart of the two payment calls above; order_no identifies the order to cancel, and the
     * reply data is a bare String.
     */
    @FormUrlEncoded
    @POST("api/power/paymentcancel")
    Observable<HttpResult<String>> cancelPowerPayment(@Field("order_no") String order_no);

    /**
     * The Java names do not match the wire names: icon_size is sent as "type", icon_value as
     * "icon", and the int id is always included.
     */
    @FormUrlEncoded
    @POST("/api/coopen/icon")
    Observable<HttpResult<String>> saveAdSplash(@Field("type") String icon_size, @Field("icon") String icon_value,
                                             @Field("id") int id);

    /**
     * Both fields are Strings; either one left null is omitted from the form body rather than sent
     * as an empty value.
     */
    @FormUrlEncoded
    @POST("/api/daodao/teenMode/changeTeenModeStatus")
    Observable<HttpResult<Void>> changeTeenModeStatus(@Field("type") String type, @Field("teen_mode_password") String teen_mode_password);

    @FormUrlEncoded
    @POST("/api/daodao/teenMode/updateTeenModePwd")
    Observable<HttpResult<Void>> updateTeenModePassword(@FieldMap HashMap<String, String> dataMap);

    /**
     * Paging uses curpage instead of page; both ints are always sent, so page 1 with 20 per page
     * becomes curpage=1&pagesize=20.
     */
    @GET("api/daodao/energy/getAvatarPendantList")
    Observable<HttpResult<List<HeadWearEntity>>> getHeadWearList(@Query("curpage") int curpage, @Query("pagesize") int pagesize);

    /**
     * Map-driven form update; the entries present decide which fields reach the server, and null
     * values throw when the request is built.
     */
    @FormUrlEncoded
    @POST("api/daodao/energy/setAvatarPendant")
    Observable<HttpResult<DataResult>> updateHeadWear(@FieldMap Map<String, String> dataMap);

    /**
     * 贴纸举报
     */
    @FormUrlEncoded
    @POST("/api/sticker/complaint")
    Observable<HttpResult<Void>> complainSticker(@Field("url") String url, @Field("type") int type, @Field("text") String text, @Field("qq") String qq);

    /***
     * 版权申请
     */
    @FormUrlEncoded
    @POST("/api/sticker/copyrightApply")
    Observable<HttpResult<DataResult>> signCopyright(@Field("nick") String nick, @Field("images") String images,
                                                             @Field("text") String text, @Field("qq") String qq,
                                                             @Field("image_url") String image_url,
                                                             @Field("isAudit") int isAudit,
                                                             @Field("video_url") String video_url, @Field("resources_type") int resources_type);

    /**
     * 版权申请列表
     */
    @GET("/api/sticker/copyrightApply/list")
    Observable<HttpResult<EmotionIconWrapper>> getEmoticonSubmitRecords(@Query("lastId") int lastId, @Query("length") int length);

    /**
     * 表情认领
     */
    @FormUrlEncoded
    @POST("/api/sticker/claim")
    Observable<HttpResult<DataResult>> submitEmotionClaim(@Field("sticker_id") String sticker_id, @Field("images") String images,
                                                          @Field("sex") String sex, @Field("bust") String bust,
                                                          @Field("waist") String waist, @Field("height") int height,
                                                          @Field("province") String province, @Field("age") int age);

    /**
     * 删除表情
     */
    @FormUrlEncoded
    @POST("/api/sticker/delete")
    Observable<HttpResult<Void>> submitEmoticon(@Field("url") String url);

    /**
     * Single url field; it is omitted when null, which leaves the POST with an empty form.
     */
    @FormUrlEncoded
    @POST("/api/sticker/copyright")
    Observable<HttpResult<Void>> applySignature(@Field("url") String url);

    /**
     * url is optional on the wire, while isAudit is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("/api/sticker/cancelCopyright")
    Observable<HttpResult<Void>> cancelCopyright(@Field("url") String url, @Field("isAudit") int isAudit);

    /**
     * The payload is parsed directly into the Currency table type, so a change to that class's
     * fields also changes how this reply is read.
     */
    @GET("/api/currency/recommend")
    Observable<HttpResult<List<Currency>>> getRecommendCurrencies();

    /**
     * 上报选中的通用币种
     */
    @FormUrlEncoded
    @POST("/api/currency/common")
    Observable<ResponseBody> getCurrencySort(@Field("k") String currencyCodes);

    /**
     * 删除通用币种
     */
    @FormUrlEncoded
    @POST("/api/currency/common/delete")
    Observable<HttpResult<Boolean>> updateCommonCurrencies(@Field("k") String currencyCodes);

    /**
     * 获取通用币种
     */
    @GET("api/currency/common")
    Observable<HttpResult<List<Currency>>> getCurrencyList();

    /**
     * Parameterless check whose data is read into EnableUpdateLocalCurrencyEntity.
     */
    @GET("/api/user/check/currentcurrencystatus")
    Observable<HttpResult<EnableUpdateLocalCurrencyEntity>> checkEnableUpdateLocalCurrency();

    /**
     * 检查应用更新
     */
    @GET("/api/app/update")
    Observable<HttpResult<AppUpdateBean>> getAppUpdate();

    /**
     * Both nick and url are Strings and are dropped when null; isAudit is an int and is always
     * sent.
     */
    @FormUrlEncoded
    @POST("/api/sticker/helpCopyright")
    Observable<HttpResult<Void>> signOnBehalf(@Field("url") String url, @Field("nick") String nick, @Field("isAudit") int isAudit);

    /***
     * 下载文件
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadUrl(@Url String apkUrl);

    /**
     * Verifies a registration code: address, mp_code and vcode are form fields, and the reply is
     * parsed into RegisterCheckCodeEntity.
     */
    @FormUrlEncoded
    @POST("/api/register/check/vcode")
    Observable<HttpResult<RegisterCheckCodeEntity>> checkRegisterCode(@Field("address") String address, @Field("mp_code") String mp_code, @Field("vcode") String vcode);

    /**
     * Relative h5/ path, unlike the absolute /h5/user/withdraw calls, so it resolves under the
     * base URL's path instead of at the host root.
     */
    @FormUrlEncoded
    @POST("h5/user/bindphone")
    Observable<HttpResult<DataResult>> bindMobile(@Field("phone") String phone, @Field("pwd") String pwd, @Field("vcode") String vcode, @Field("mp_code") String mp_code);

    /**
     * Same response type as fetchUserResult, which takes a full URL instead of this fixed relative
     * path.
     */
    @GET("api/user/info")
    Observable<HttpResult<UserResultWrapper>> getUserInfo();

    /**
     * A form-encoded PUT; op and np are sent as form fields in the request body, just as in a
     * POST.
     */
    @FormUrlEncoded
    @PUT("api/user/info/pwd")
    Observable<HttpResult<RemoteLogin>> updatePassword(@Field("op") String op, @Field("np") String np);

    /**
     * Both query values are Strings; a null one is left out, so passing only type_id yields a URL
     * with a single query parameter.
     */
    @GET("api/dg/banner")
    Observable<HttpResult<BannerWrapper>> getBanner(@Query("type_id") String type_id,
                                                    @Query("type_sub_id") String type_sub_id);

    /**
     * Parameterless GET whose reply is parsed into GrailBean.
     */
    @GET("/api/lucky_pie/profitnew")
    Observable<HttpResult<GrailBean>> getGrail();

    /**
     * 获取朵朵故事规则
     */
    @GET("/api/guide/rule/alltype/getchatinfo")
    Observable<HttpResult<RuleWrapper>> getRuleInfo(@Query("target_type") int type, @Query("uuid") String uuid);

    /**
     * Counterpart to the getlist and create calls on /api/guide/rule/alltype; it returns counts as
     * a TrainRecordCountEntity.
     */
    @GET("/api/guide/rule/alltype/getnum")
    Observable<HttpResult<TrainRecordCountEntity>> getTrainRecordCount();

    /**
     * 获取订单信息
     */
    @GET("/api/share/getorderinfo")
    Observable<HttpResult<GoodsDetailsBean>> getGoodsDetail(@Query("goods_id") String goods_id);

    /**
     * Same goods_id query as getGoodsDetail and getGoodsImages, each parsed into a different type.
     */
    @GET("/api/share/shareweichat")
    Observable<HttpResult<ShareContent>> getShareContent(@Query("goods_id") String goods_id);

    /**
     * Relative path outside the api/ prefix; closeAdIcon appends /close to this same path with the
     * same icon_key field.
     */
    @FormUrlEncoded
    @POST("ad/list/icon")
    Observable<HttpResult<Void>> updateAdIcon(@Field("icon_key") String icon_key);

    /**
     * 关闭广告操作
     */
    @FormUrlEncoded
    @POST("ad/list/icon/close")
    Observable<HttpResult<Void>> closeAdIcon(@Field("icon_key") String icon_key);

    /**
     * orderNO is sent as query order_no; when it is null the query is omitted.
     */
    @GET("/api/coopen/icon")
    Observable<HttpResult<AdSplashImageWrapper>> getAdSplashImage(@Query("order_no") String orderNO);

    /**
     * 获取广告信息
     */
    @GET("/ad/list/v2")
    Observable<HttpResult<AllAdsModel>> getAllAds();

    /**
     * The Java parameter type is sent as query content_type, and the reply is a List of
     * PowerCopyWritingConfig.
     */
    @GET("api/daodao/energy/getAlertCopywriting")
    Observable<HttpResult<List<PowerCopyWritingConfig>>> getCopyWritingConfig(@Query("content_type") String type);

    /**
     * 社区消息查看
     */
    @GET("/api/ddsns/notify")
    Observable<HttpResult<CommentOrZanWrapper>> getPostNotify(@Query("type") String type,
                                                              @Query("size") int size,
                                                              @Query("skip") int skip);

    /**
     * 剧场消息查看
     */
    @GET("/api/theater/notify")
    Observable<HttpResult<CommentOrZanWrapper>> getTheaterNotify(@Query("type") String type,
                                                              @Query("size") int size,
                                                              @Query("skip") int skip,
                                                              @Query("last_muid") String muid);
    /**
     * 剧场消息全部已读
     */
    @GET("/api/theater/notify/clear")
    Observable<HttpResult<StringHolder>> clearTheaterNotify(@Query("type") String type);

    /**
     * POST with no fields, so the body is empty; the reply reports the result as a MessageStatus.
     */
    @POST("/api/user/messages/guiderobotlike/readclear")
    Observable<HttpResult<MessageStatus>> setAllNoticesRead();

    /**
     * The reply data is a List of String, one entry per image.
     */
    @GET("/api/share/getorderdetail")
    Observable<HttpResult<List<String>>> getGoodsImages(@Query("goods_id") String goods_id);

    /**
     * 拉取淘宝授权信息
     */
    @GET("/spendearn/tb/authorization")
    Observable<HttpResult<TbAuth>> getTbAuth(@Query("tb_installed") int tb_installed);

    /**
     * Fourteen fields. gender, budget, identity and like_push are primitives and are always sent,
     * so a budget of 1500 goes out as "1500.0" by String.valueOf. Any String left null is omitted,
     * so this method cannot send only some of the primitive fields.
     */
    @FormUrlEncoded
    @PUT("api/user/info/self")
    Observable<HttpResult<DataResult>> updateUserInfo(@Field("headimage") String headimage,
                                                      @Field("nick") String nick,
                                                      @Field("gender") int gender,
                                                      @Field("province") String province,
                                                      @Field("city") String city,
                                                      @Field("location") String location,
                                                      @Field("birthday") String birthday,
                                                      @Field("theyear") String theyear,
                                                      @Field("themonth") String themonth,
                                                      @Field("theday") String theday,
                                                      @Field("budget") double budget,
                                                      @Field("identity") int identity,
                                                      @Field("chat_group_name") String chat_group_name,
                                                      @Field("like_push") int like_push);

    /**
     * Same PUT path and verb as updateUserInfo, but only the map's entries are sent, which is the
     * way to update a subset of fields without the primitives that updateUserInfo always includes.
     */
    @FormUrlEncoded
    @PUT("api/user/info/self")
    Observable<HttpResult<DataResult>> patchUserInfo(@FieldMap Map<String, String> dataMap);

    /**
     * Parameterless GET under api/lucky_pie, parsed into ShoppingAppWrapper.
     */
    @GET("api/lucky_pie/coos")
    Observable<HttpResult<ShoppingAppWrapper>> getShoppingApps();

    /**
     * Same prefix as getShoppingApps, with a different wrapper type.
     */
    @GET("api/lucky_pie/ads")
    Observable<HttpResult<AdActivityWrapper>> getAds();

    /**
     * POST without fields, so the request carries an empty body.
     */
    @POST("/api/user/delete/all/device")
    Observable<HttpResult<DataResult>> releaseOtherDeviceLogin();

    /**
     * Returns a List of DotEntity, while getRedDot on the /api/usr/ prefix returns a single
     * DotEntity.
     */
    @GET("/api/user/tips/info")
    Observable<HttpResult<List<DotEntity>>> getDotList();

    /**
     * Note the /api/usr/ prefix rather than /api/user/, which clickGuideTip shares.
     */
    @GET("/api/usr/tips/guide/info")
    Observable<HttpResult<DotEntity>> getRedDot();

    /**
     * A state-changing "click" sent as a GET with no query; an HTTP cache that stores GET
     * responses could answer it without reaching the server.
     */
    @GET("/api/usr/tips/guide/click")
    Observable<HttpResult<Void>> clickGuideTip();

    /**
     * position is an int form field, so position 0 is sent as "0"; the reply is the updated
     * DotEntity.
     */
    @FormUrlEncoded
    @POST("/api/dg/user/tips/click")
    Observable<HttpResult<DotEntity>> clickDot(@Field("position") int position);

    /**
     * 广告展示统计
     */
    @FormUrlEncoded
    @POST("/ad/statistics/show")
    Observable<HttpResult<Void>> reportAdShow(@Field("ad_id") String ad_id,
                                              @Field("ad_name") String ad_name,
                                              @Field("ad_username") String ad_username,
                                              @Field("ad_img_url") String ad_img_url);

    /**
     * 广告点击统计
     */
    @FormUrlEncoded
    @POST("/ad/statistics/click")
    Observable<HttpResult<Void>> reportAdClick(@Field("ad_id") String ad_id,
                                               @Field("ad_name") String ad_name,
                                               @Field("ad_username") String ad_username,
                                               @Field("ad_img_url") String ad_img_url);

    /**
     * 激励视频统计
     */
    @FormUrlEncoded
    @POST("ad/reward/video")
    Observable<HttpResult<Void>> reportRewardVideo(@Field("position") String position,
                                               @Field("star_autokid") String star_autokid,
                                               @Field("app_name") String app_name);

    /**
     * Parameterless GET returning every currency as a CurrencyWrapper, unlike getCurrencyList,
     * which returns a plain List of Currency.
     */
    @GET("/api/currency")
    Observable<HttpResult<CurrencyWrapper>> getAllCurrency();


    /**
     * 查询用户
     */
    @GET("api/user/search")
    Observable<HttpResult<UserSearchWrapper>> searchUsers(@Query("target") String target, @Query("theater_id") String theater_id);

    /**
     * 推荐标签
     */
    @GET("api/star/tag/recommend/list")
    Observable<HttpResult<List<String>>> getSearchHotWords();

    /**
     * update is an int query and is always present; the reply is a List of CurrencyRate.
     */
    @GET("api/currency/rate")
    Observable<HttpResult<List<CurrencyRate>>> getCurrencyRates(@Query("update") int update);

    /**
     * openId is sent as open_id; any null among the three Strings is dropped from the form body.
     */
    @FormUrlEncoded
    @POST("api/ele/user/bind")
    Observable<HttpResult<BindResult>> bindEleUser(@Field("type") String type,
                                                   @Field("img") String img,
                                                   @Field("open_id") String openId);

    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST("api/ele/user/orders")
    Observable<HttpResult<OrdersUpload>> createEleUserOrders(@Field("type") String type,
                                                             @Field("text") String text,
                                                             @Field("text_format") String textFormat,
                                                             @Field("dd_sign") boolean dd_sign);

    /**
     * type and key are both String queries and are omitted when null; the reply is parsed into
     * KeyUrl.
     */
    @GET("api/ele/search/key")
    Observable<HttpResult<KeyUrl>> getEleSearchKey(@Query("type") String type, @Query("key") String key);

    /**
     * Sibling of getEleSearchKey under api/ele/search, but it sends channel instead of type.
     */
    @GET("api/ele/search")
    Observable<HttpResult<Association>> getAssociation(@Query("channel") String channel, @Query("key") String key);

    /**
     * The data is a bare String, so any structure inside it has to be parsed by the caller.
     */
    @GET("/api/ele/platform/params")
    Observable<HttpResult<String>> getPlatformConfig();

    /**
     * POST without fields, so the body is empty; the reply is parsed into JDToBack.
     */
    @POST("api/user/jd/orders")
    Observable<HttpResult<JDToBack>> getJdOrders();

    /**
     * Six queries; pageNum and pageSize are ints and are always sent, while a null sort or order
     * is dropped from the URL.
     */
    @GET("/api/shareincome/searchgoods")
    Observable<HttpResult<GoodsWrapper>> searchGoods(@Query("ele_platform") String ele_platform,
                                                     @Query("keyword") String keyword,
                                                     @Query("sort") String sort,
                                                     @Query("order") String order,
                                                     @Query("pageNum") int pageNum,
                                                     @Query("pageSize") int pageSize);

    /**
     * The reply is a List of the nested OrderWrapper.Order type; all four ints are always sent.
     */
    @GET("/api/earn/getorderslist")
    Observable<HttpResult<List<OrderWrapper.Order>>> getOrders(@Query("page_size") int page_size,
                                                                  @Query("page_index") int page_index,
                                                                  @Query("first_type") int first_type,
                                                                  @Query("second_type") int second_type);

    /**
     * Returns a single OrderWrapper.Order for the given order_id.
     */
    @GET("/api/earn/getordersdetail")
    Observable<HttpResult<OrderWrapper.Order>> getOrderDetail(@Query("order_id") int order_id);

    /**
     * Unlike the payment calls, button_id is sent as a query; the Void payload means only the
     * HttpResult envelope matters.
     */
    @GET("api/coopen/service/entry")
    Observable<HttpResult<Void>> checkAdEntry(@Query("button_id") String button_id);

    /**
     * POST without fields on /api/coopen/service/update, answered as a DataResult.
     */
    @POST("/api/coopen/service/update")
    Observable<HttpResult<DataResult>> getAssistantOpenStatus();

    /**
     * Read-only sibling of getAssistantOpenStatus under the same /api/coopen/service prefix.
     */
    @GET("/api/coopen/service/status")
    Observable<HttpResult<DataResult>> getAdOpenStatus();

    /**
     * Uses a raw HttpResult, so its payload has no declared type and is not parsed into any bean.
     */
    @FormUrlEncoded
    @POST("/api/share/usershareinfo")
    Observable<HttpResult> postShareInfo(@Field("share_type") int share_type,
                                         @Field("title") String title,
                                         @Field("tbk_pwd") String tbk_pwd,
                                         @Field("price") String price,
                                         @Field("mini_price") String mini_price);

    /**
     * Five String fields, each omitted when null; the reply is parsed into FutureLetterPay.
     */
    @FormUrlEncoded
    @POST("api/coopen/ad/close/inbound/payment")
    Observable<HttpResult<FutureLetterPay>> createInboundPayment(@Field("env") String env,
                                                                 @Field("type") String type,
                                                                 @Field("activity_from") String activity_from,
                                                                 @Field("id") String id,
                                                                 @Field("extra_param") String extra_param);

    /**
     * 删除动态草稿
     */
    @FormUrlEncoded
    @POST("/api/ddsns/post/draft/delete")
    Observable<HttpResult<Void>> deletePostDraft(@Field("draft_id") String draft_id);

    /**
     * 保存动态草稿
     */
    @FormUrlEncoded
    @POST("api/ddsns/post/draft")
    Observable<HttpResult<Void>> savePostDraft(@Field("content") String content, @Field("draft_id") String draft_id);

    /**
     * 动态点赞
     */
    @FormUrlEncoded
    @POST("/api/ddsns/post/zan")
    Observable<HttpResult<Void>> likePost(@Field("post_id") String post_id, @Field("comment_muid") String comment_muid, @Field("action") String action);

    /**
     * 动态点赞
     */
    @FormUrlEncoded
    @POST("/api/ddsns/post/zan")
    Observable<HttpResult<DataResult>> likePostWithResult(@Field("post_id") String post_id, @Field("comment_muid") String comment_muid, @Field("action") String action);

    /**
     * source_id and type are ints and are always sent, while a null action is omitted.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/interaction")
    Observable<HttpResult<CommentOrZanWrapper>> submitInteraction(@Field("action") String action, @Field("source_id") int source_id, @Field("type") int type);

    /**
     * comment_muid is the only field; when it is null the form body is empty.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/post/comment/delete")
    Observable<HttpResult<Void>> deletePostComment(@Field("comment_muid") String comment_muid);

    /**
     * 手机号绑定
     */
    @FormUrlEncoded
    @POST("api/user/phone")
    Observable<HttpResult<PhoneToken>> checkLoginPassword(@Field("phone") String phone, @Field("password") String passward, @Field("mp_code") String mp_code);

    /**
     * Creates stars from a field map on a different path than updateStar, and returns UStarWrapper
     * rather than DataResult.
     */
    @FormUrlEncoded
    @POST("/api/dg/star/create/user/stars")
    Observable<HttpResult<UStarWrapper>> saveStar(@FieldMap Map<String, String> dataMap);

    /**
     * 动态更新
     */
    @FormUrlEncoded
    @POST("api/ddsns/post/modify")
    Observable<HttpResult<Void>> modifyPost(@Field("post_id") String post_id, @Field("content") String content, @Field("collection") String collection);

    /**
     * Both fields are Strings and are omitted when null, so title can be cleared only by sending
     * an empty string.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/post/collection/modify")
    Observable<HttpResult<Void>> modifyPostCollection(@Field("post_id") String post_id, @Field("title") String title);

    /**
     * A form-encoded PUT with a single page field.
     */
    @FormUrlEncoded
    @PUT("api/ddsns/post/exposures")
    Observable<HttpResult<Void>> reportExposure(@Field("page") String page);

    /**
     * snuid and background are optional on the wire; any null among them is skipped.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/home/modify")
    Observable<HttpResult<Void>> modifySnsHome(@Field("snuid") String snuid, @Field("background") String background);

    /**
     * isFollow is an int and is always sent; the caller's value alone tells follow from unfollow.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/follow/snu")
    Observable<HttpResult<Void>> followSnu(@Field("snuid") String snuid, @Field("isFollow") int isFollow);

    /**
     * Same pattern as followSnu, but keyed by tag.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/follow/tag")
    Observable<HttpResult<Void>> followTag(@Field("tag") String tag, @Field("isFollow") int isFollow);

    /**
     * Three String fields; only the non-null ones are written to the body.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/favorite")
    Observable<HttpResult<Void>> addFavorite(@Field("favorite_id") String favorite_id,
                                             @Field("post_id") String post_id,
                                             @Field("last_post_id") String last_post_id);

    /**
     * favorite_id and name are Strings; a null one is left out of the body.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/favorite/modify")
    Observable<HttpResult<Void>> modifyFavorite(@Field("favorite_id") String favorite_id, @Field("name") String name);

    /**
     * Removes a whole favorite by favorite_id, while removeFavoritePost removes by post_id.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/favorite/remove")
    Observable<HttpResult<Void>> removeFavorite(@Field("favorite_id") String favorite_id);

    /**
     * Single post_id field.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/favorite/remove/post")
    Observable<HttpResult<Void>> removeFavoritePost(@Field("post_id") String post_id);

    // 举报动态
    @FormUrlEncoded
    @POST("/api/ddsns/post/complaint")
    Observable<HttpResult<Void>> complainPost(@Field("post_id") String post_id,
                                              @Field("snuid") String snuid, @Field("text") String text, @Field("qq") String qq);

    /**
     * Theater-side comment deletion that returns DataResult, whereas deletePostComment returns
     * Void.
     */
    @FormUrlEncoded
    @POST("/api/theater/comment/delete")
    Observable<HttpResult<DataResult>> deleteTheaterComment(@Field("comment_muid") String comment_muid);

    /**
     * tags is a single String, so several tags must be joined by the caller before the call.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/post/ban")
    Observable<HttpResult<Void>> banPost(@Field("snuid") String snuid,
                                         @Field("post_id") String post_id, @Field("tags") String tags);

    /**
     * Map-driven form POST; null values throw when the request is built.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/post/ban/cancel")
    Observable<HttpResult<Void>> cancelPostBan(@FieldMap Map<String, String> dataMap);

    /**
     * Single post_id field.
     */
    @FormUrlEncoded
    @POST("/api/ddsns/post/remove")
    Observable<HttpResult<Void>> removePost(@Field("post_id") String post_id);

    /**
     * user_id is an int and is always sent, while muid is dropped when null.
     */
    @FormUrlEncoded
    @POST("/api/theater/user/black")
    Observable<HttpResult<DataResult>> blackTheaterUser(@Field("user_id") int user_id,  @Field("muid") String muid);

    /**
     * theater_id and comment_id are Strings and are each omitted when null.
     */
    @FormUrlEncoded
    @POST("/api/theater/comment/guider/block")
    Observable<HttpResult<Void>> blockTheaterGuiderComment(@Field("theater_id") String theater_id, @Field("comment_id") String comment_id);

    /**
     * pin is an int, so both pinning and unpinning send a value.
     */
    @FormUrlEncoded
    @POST("/api/theater/comment/master/pin")
    Observable<HttpResult<Void>> pinTheaterComment(@Field("theater_id") String theater_id,
                                                   @Field("comment_id") String comment_id,
                                                   @Field("pin") int pin);

    /**
     * muid, text and qq are Strings, each omitted when null.
     */
    @FormUrlEncoded
    @POST("/api/theater/comment/complain")
    Observable<HttpResult<DataResult>> complainTheaterComment(@Field("muid") String muid,
                                                              @Field("text") String text,
                                                              @Field("qq") String qq);

    /**
     * Single muid field; the reply is a DataResult.
     */
    @FormUrlEncoded
    @POST("/api/theater/comment/shadow")
    Observable<HttpResult<DataResult>> shadowTheaterComment(@Field("muid") String muid);

    /**
     * action is a String that is dropped when null, which leaves only comment_muid.
     */
    @FormUrlEncoded
    @POST("/api/theater/zan")
    Observable<HttpResult<DataResult>> likeTheaterComment(@Field("comment_muid") String comment_muid, @Field("action") String action);

    /**
     * The map entries and the separate theater_id field end up in one form body; if the map also
     * holds a theater_id key, both values are sent.
     */
    @FormUrlEncoded
    @POST("/api/theater/setting/update")
    Observable<HttpResult<DataResult>> updateTheaterSetting(@FieldMap Map<String, String> dataMap, @Field("theater_id") String theater_id);

    /**
     * theater_id is sent as a query; a null value drops it from the URL.
     */
    @GET("/api/theater/allowJoin")
    Observable<HttpResult<DataResult>> checkTheaterAllowJoin(@Query("theater_id") String theater_id);

    /**
     * Each map entry becomes a query parameter in iteration order; a null value throws when the
     * request is built.
     */
    @GET("/api/sticker/info")
    Observable<HttpResult<SignatureWrapper>> getImageSignature(@QueryMap Map<String, String> dataMap);

    /**
     * A single url query, percent-encoded so that its own '?' or '&' characters do not split the
     * outer query string.
     */
    @GET("/api/video/info")
    Observable<HttpResult<SignatureWrapper>> getSignature(@Query("url") String url);

    /**
     * Relative h5/ path with no fields, so it sends an empty POST body.
     */
    @POST("h5/activity/poster/success")
    Observable<HttpResult<ShareResult>> uploadShareResult();

    /**
     * v2 adds an autokid field to what uploadStickerInfoLegacy sends, and both parse into a List
     * of EmoticonBean.
     */
    @FormUrlEncoded
    @POST("/api/sticker/upload/info/v2")
    Observable<HttpResult<List<EmoticonBean>>> addEmoticons(@Field("autokid") String autokid, @Field("star_id") int star_id, @Field("data") String data);

    @Deprecated
    @FormUrlEncoded
    @POST("/api/sticker/upload/info")
    Observable<HttpResult<List<EmoticonBean>>> uploadStickerInfoLegacy(@Field("star_id") int star_id, @Field("data") String data);

    /**
     * Sends only data; the reply has the same List of EmoticonBean shape as the other upload
     * calls.
     */
    @FormUrlEncoded
    @POST("/api/sticker/upload/info/audit")
    Observable<HttpResult<List<EmoticonBean>>> uploadEmoticons(@Field("data") String data);

    /**
     * Looks up by hash, with the same reply shape as the upload calls.
     */
    @FormUrlEncoded
    @POST("/api/sticker/upload/check/hash")
    Observable<HttpResult<List<EmoticonBean>>> queryEmoticons(@Field("hash") String hash);

    /**
     * The data is declared as a String, so the list arrives unparsed and the caller has to decode
     * it.
     */
    @GET("/api/sticker/list/headimg")
    Observable<HttpResult<String>> getHeadImgList(@Query("person_key") String personKey, @Query("page") int page, @Query("size") int size, @Query("is_my") int is_my);

    /**
     * Same String-typed payload as getHeadImgList; star_id, page, size and is_my are ints and are
     * always sent.
     */
    @GET("/api/sticker/list/online")
    Observable<HttpResult<String>> getOnlineStickers(@Query("star_id") int star_id,
                                                     @Query("page") int page, @Query("size") int size, @Query("is_my") int is_my);

    /**
     * Pages by imageId and size rather than by a page number.
     */
    @GET("/api/sticker/list/my")
    Observable<HttpResult<List<EmoticonBean>>> getEmoticonRecords(@Query("image_id") int imageId, @Query("size") int size);

    /**
     * Parameterless GET answered as a DataResult.
     */
    @GET("api/sticker/upload/user/count")
    Observable<HttpResult<DataResult>> getOriginalEmoticonCount();

    /**
     * Single id field; the reply is parsed into SignGift.
     */
    @FormUrlEncoded
    @POST("/api/gift/sign")
    Observable<HttpResult<SignGift>> signGift(@Field("id") String id);

    /**
     * Java camelCase names map to snake_case wire fields: starId is sent as star_id, giftCategory
     * as gift_category and eventId as event_id.
     */
    @FormUrlEncoded
    @POST("/api/gift/open")
    Observable<HttpResult<OpenGift>> openGift(@Field("star_id") String starId, @Field("gift_category") String giftCategory, @Field("event_id") String eventId);

    /**
     * Parameterless GET returning every gift as a GiftListWrapper.
     */
    @GET("/api/gift/all")
    Observable<HttpResult<GiftListWrapper>> getGiftList();

    /**
     * Posts to api/gift/delete, and the reply data is a bare String.
     */
    @FormUrlEncoded
    @POST("api/gift/delete")
    Observable<HttpResult<String>> sendGift(@Field("id") String id);

    /**
     * key and value are generic query names, so their meaning is set entirely by the caller; the
     * reply reuses GiftListWrapper.
     */
    @GET("api/gift/single")
    Observable<HttpResult<GiftListWrapper>> redeemGift(@Query("key") String key, @Query("value") String value);

    /**
     * type is a String query and is omitted when null.
     */
    @GET("api/redpacket")
    Observable<HttpResult<RedPacketWrapper>> getRedPackets(@Query("type") String type);

    /**
     * rid and uuid are both sent as query parameters; a null value drops that parameter.
     */
    @GET("api/redpacket/open")
    Observable<HttpResult<RedPacketOpen>> openRedPacket(@Query("rid") String rid, @Query("uuid") String uuid);

    /**
     * times is an int and is always sent, for example 3 is written as "3".
     */
    @FormUrlEncoded
    @POST("/api/guide/theater/guiders/zan")
    Observable<HttpResult<DataResult>> likeTheaterGuider(@Field("theater_id") String theater_id, @Field("guider") String guider, @Field("times") int times);

    /**
     * draft_stars is a single String, so the caller must encode the whole actor selection into it.
     */
    @FormUrlEncoded
    @POST("/api/guide/theater/actor")
    Observable<HttpResult<StarWrapper>> setTheaterActors(@Field("draft_stars") String draft_stars, @Field("guide_id") String guide_id);

   /**
    * cid is an int and is always sent.
    */
   @GET("/api/star/robot/guide/hotkeyword")
   Observable<HttpResult<KeywordWrapper>> getHotKeywords(@Query("cid") int cid);

    /**
     * keywords is a single String query, percent-encoded as needed.
     */
    @GET("/api/star/robot/guide/searchkeywords")
    Observable<HttpResult<KeywordWrapper>> searchKeywords(@Query("keywords") String keywords);

    /**
     * theater_id and guider_id are both Strings, each omitted when null.
     */
    @FormUrlEncoded
    @POST("/api/theater/quit/transfer")
    Observable<HttpResult<Void>> transferTheaterQuit(@Field("theater_id") String theater_id, @Field("guider_id") String guider_id);

    /**
     * The map and guide_id go into one PUT form body; null map values throw when the request is
     * built.
     */
    @FormUrlEncoded
    @PUT("/api/guide/theater/info")
    Observable<HttpResult<Void>> updateTheaterInfo(@FieldMap HashMap<String, String> dataMap, @Field("guide_id") String guide_id);

    /**
     * theater_id, text and qq are each omitted when null.
     */
    @FormUrlEncoded
    @POST("api/theater/complain")
    Observable<HttpResult<Void>> complainTheater(@Field("theater_id") String theater_id, @Field("text") String text, @Field("qq") String qq);


    /**
     * removed_user_id is a String even though blackTheaterUser takes user_id as an int.
     */
    @FormUrlEncoded
    @POST("api/guide/theater/guiders/remove")
    Observable<HttpResult<Void>> removeTheaterGuiders(@Field("theater_id") String theater_id,
                                                      @Field("removed_user_id") String removed_user_id);


    /**
     * The wire names come from the annotations, not the Java names: category_id is sent as
     * "cate1_id", source as "who", target as "wordS" and who as "word". income, category_id,
     * star_id and role_id are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("/api/star/robot/guide/addrule")
    Observable<HttpResult<Void>> addRobotGuideRule(@Field("income") int income, @Field("cate1_id") int category_id, @Field("star_id") int star_id, @Field("role_id") int role_id, @Field("who") String source, @Field("wordS") String target, @Field("word") String who, @Field("contents_list") String contents_list);

    /**
     * The Java parameter content is sent as form field "who"; contents_list carries the content
     * itself.
     */
    @FormUrlEncoded
    @POST("/api/star/robot/guide/addcontent")
    Observable<HttpResult<DataResult>> addRobotContent(@Field("star_id") int star_id, @Field("who") String content, @Field("rule_id") int rule_id, @Field("contents_list") String contents_list);

    /**
     * Parameterless GET returning TrainDaoDaoWrapper.
     */
    @GET("/api/star/robot/guide/getinfo")
    Observable<HttpResult<TrainDaoDaoWrapper>> getTrainDaoDao();

    /**
     * Single chapter_guide_id field.
     */
    @FormUrlEncoded
    @POST("api/guide/chapter/delete")
    Observable<HttpResult<Void>> deleteGuideChapter(@Field("chapter_guide_id") String chapter_guide_id);

    /**
     * Parameterless GET under api/dg, answered as a TrainDefaultWrapper.
     */
    @GET("api/dg/guide/default")
    Observable<HttpResult<TrainDefaultWrapper>> getDefaultRules();

    /**
     * rpi is sent as content_id and disKind as target_type; the reply is a String-to-String Map.
     */
    @GET("api/guide/reduce/reason")
    Observable<HttpResult<Map<String, String>>> getCheckDiffReason(@Query("content_id") int rpi, @Query("target_type") int disKind);

    /**
     * Looks up a creator by uuid and parses the reply into User.
     */
    @GET("api/guide/creator/info")
    Observable<HttpResult<User>> getChatLogCreator(@Query("uuid") String uuid);

    /**
     * page and size are ints and are always present.
     */
    @GET("/api/user/audit/mission/get")
    Observable<HttpResult<ReviewRecordWrapper>> getReviewRecords(@Query("page") int page, @Query("size") int size);

    /**
     * mission_id is an int query.
     */
    @GET("/api/user/audit/mission/simple")
    Observable<HttpResult<ReviewRecord>> getRecord(@Query("mission_id") int mission_id);

    /**
     * The return type is ReviewCheckModifyBean itself, not HttpResult, so this reply is parsed
     * without the usual envelope.
     */
    @GET("/api/user/audit/mission/checkmodify")
    Observable<ReviewCheckModifyBean> checkModify(@Query("rule_id") int rule_id,
                                                         @Query("mission_id") int mission_id,
                                                         @Query("mtime") long mtime,
                                                         @Query("mission_type") int mission_type);

    /**
     * Also returns its bean without HttpResult. Of the fourteen fields, the int and long ones are
     * always sent, and any String left null is omitted.
     */
    @FormUrlEncoded
    @POST("/api/user/audit/mission/submit")
    Observable<ReviewMissionSubmitWrapper> submitReviewMission(@Field("mission_id") int mission_id,
                                                              @Field("audit_choose") int audit_choose,
                                                              @Field("mtime") long mtime,
                                                              @Field("rule_id") int rule_id,
                                                              @Field("role_ids") String role_ids,
                                                              @Field("cate_id") int cate_id,
                                                              @Field("star_id") int star_id,
                                                              @Field("keywords") String keywords,
                                                              @Field("remark") String remark,
                                                              @Field("content") String content,
                                                              @Field("plus") String plus,
                                                              @Field("emoji_id") String emoji_id,
                                                              @Field("rule_type") String rule_type,
                                                              @Field("audit_reject_reason_id") String audit_reject_reason_id);

    /**
     * The reply data is a String-to-String Map of reject reasons.
     */
    @GET("api/user/audit/mission/rejectreason")
    Observable<HttpResult<Map<String, String>>> getFields();

    /**
     * content_id is an int; mission_type is a String here, as in getCheckDiffRecordDetail.
     */
    @FormUrlEncoded
    @POST("api/user/audit/inform")
    Observable<HttpResult<Void>> reportRecord(@Field("content_id") int content_id, @Field("mission_type") String mission_type);

    /**
     * star_id is an int form field; the reply is a DataResult.
     */
    @FormUrlEncoded
    @POST("/api/user/audit/resign")
    Observable<HttpResult<DataResult>> markRecord(@Field("star_id") int star_id);

    /**
     * Parameterless GET returning a StickerMission.
     */
    @GET("api/user/audit/mission/sticker/get")
    Observable<HttpResult<StickerMission>> getStickerMission();

    /**
     * All five fields are ints and are always sent; the reply data is a Boolean.
     */
    @FormUrlEncoded
    @POST("api/user/audit/mission/sticker/submit")
    Observable<HttpResult<Boolean>> scoreRecord(@Field("sticker_mission_id") int sticker_mission_id,
                                                         @Field("choose") int choose,
                                                         @Field("image_id") int image_id,
                                                         @Field("star_id") int star_id,
                                                         @Field("update_image_id") int update_image_id);

    /**
     * v2 list paged by page and size, returning a List of CheckDiffRecord.
     */
    @GET("api/user/audit/checkdiffrecord/list/v2")
    Observable<HttpResult<List<CheckDiffRecord>>> getCheckDiffRecords(@Query("page") int page, @Query("size") int size);

    /**
     * content_id is an int and mission_type is a String; a null mission_type is left out.
     */
    @GET("api/user/audit/checkdiffrecord/detail")
    Observable<HttpResult<CheckDiffRecordDetail>> getCheckDiffRecordDetail(@Query("content_id") int content_id,
                                                                          @Query("mission_type") String mission_type);

    /**
     * Parameterless GET under /api/user/audit/guard/star.
     */
    @GET("/api/user/audit/guard/star/check")
    Observable<HttpResult<DataResult>> checkGuardStar();

    /**
     * A GET despite the "apply" name; star_id is an int and is always sent.
     */
    @GET("/api/user/audit/guard/star/apply")
    Observable<HttpResult<ReviewApplyGuardStarBean>> applyGuardStar(@Query("star_id") int star_id);

    /**
     * Another GET-shaped action; star_id is always present.
     */
    @GET("/api/user/audit/guard/star/notice/subscription")
    Observable<HttpResult<Void>> submitTask(@Query("star_id") int star_id);

    /**
     * Parameterless GET returning ReviewStarWrapper.
     */
    @GET("/api/user/audit/detail/get")
    Observable<HttpResult<ReviewStarWrapper>> getReviewStars();

    /**
     * Parameterless GET answered as a ReviewEntranceBean.
     */
    @GET("/api/entrance")
    Observable<HttpResult<ReviewEntranceBean>> getReviewEntrance();

    @GET
    Observable<HttpResult<UserResultWrapper>> fetchUserResult(@Url String url);

    /**
     * isConversion is a String, so the caller controls its exact text.
     */
    @FormUrlEncoded
    @POST("api/ele/user/goods")
    Observable<HttpResult<OrdersUpload>> checkGoodHasReward(@Field("type") String type,
                                                            @Field("gid") String gid,
                                                            @Field("isConversion") String isConversion);

    /**
     * Recommendations are clicked by a String label_id, while closeStarRecommend uses an int
     * star_id.
     */
    @FormUrlEncoded
    @POST("api/star/recommend/click/v2")
    Observable<HttpResult<Void>> clickStarRecommend(@Field("label_id") String label_id);

    /**
     * Older close call keyed by an int star_id; closeStarRecommendV2 uses label_id.
     */
    @FormUrlEncoded
    @POST("api/star/recommend/close")
    Observable<HttpResult<Void>> closeStarRecommend(@Field("star_id") int star_id);

    /**
     * The v2 path takes label_id, matching clickStarRecommend.
     */
    @FormUrlEncoded
    @POST("api/star/recommend/close/v2")
    Observable<HttpResult<Void>> closeStarRecommendV2(@Field("label_id") String label_id);

    /**
     * is_clear_all is a boolean and is written as "true" or "false".
     */
    @FormUrlEncoded
    @POST("api/star/recommend/read")
    Observable<HttpResult<Void>> readStarRecommend(@Field("star_id") int star_id, @Field("is_clear_all") boolean is_clear_all);

    /**
     * is_top is an int and is always sent, while type and id are Strings and are omitted when
     * null.
     */
    @FormUrlEncoded
    @POST("api/star/set/top")
    Observable<HttpResult<Void>> setTop(@Field("type") String type, @Field("id") String id, @Field("is_top") int is_top);

    /**
     * Parameterless theme list; the v2 method below adds paging.
     */
    @GET("/api/star/theme/list")
    Observable<HttpResult<RecommendFriendWrapper>> getStarThemeList();

    /**
     * Paged version of getStarThemeList that shares its RecommendFriendWrapper type.
     */
    @GET("/api/star/theme/list/v2")
    Observable<HttpResult<RecommendFriendWrapper>> getRecommendFriends(@Query("page") int page);

    /**
     * Detail for one theme_id, without paging.
     */
    @GET("/api/star/theme/detail")
    Observable<HttpResult<RecommendFriendWrapper>> getStarThemeDetail(@Query("theme_id") int theme_id);

    /**
     * Paged detail; both ints are always sent.
     */
    @GET("/api/star/theme/detail/v2")
    Observable<HttpResult<RecommendFriendWrapper>> getStarThemeDetailV2(@Query("theme_id") int theme_id, @Query("page") int page);

    /**
     * page and limit are ints; limit takes the place of the size used elsewhere.
     */
    @GET("/api/star/theme/hot")
    Observable<HttpResult<RecommendFriendWrapper>> getRecommendHotArea(@Query("page") int page, @Query("limit") int limit);

    /**
     * Page-based recommendations returned as a RecommendDataWrapper.
     */
    @GET("/api/complex/search/recommend")
    Observable<HttpResult<RecommendDataWrapper>> getRecommendData(@Query("page") int page);

    /**
     * v2 refresh keyed by scene_id instead of page.
     */
    @GET("api/complex/search/recommend/v2/category")
    Observable<HttpResult<RecommendDataWrapper>> refreshRecommendData(@Query("scene_id") int scene_id);

    /**
     * Same path and queries as getRecommendTheaters; only the bean the reply is parsed into
     * differs, so the caller must pick the method that matches the scene it requests.
     */
    @GET("api/complex/search/recommend/v2/page")
    Observable<HttpResult<RecommendStarWrapper>> getRecommendStars(@Query("scene_id") int scene_id,
                                                                      @Query("theme_id") String theme_id,
                                                                      @Query("category_id") String category_id,
                                                                      @Query("page") int page,
                                                                      @Query("size") int size);

    /**
     * Theater counterpart of getRecommendStars; theme_id and category_id are dropped when null.
     */
    @GET("api/complex/search/recommend/v2/page")
    Observable<HttpResult<RecommendTheaterWrapper>> getRecommendTheaters(@Query("scene_id") int scene_id,
                                                                            @Query("theme_id") String theme_id,
                                                                            @Query("category_id") String category_id,
                                                                            @Query("page") int page,
                                                                            @Query("size") int size);

    /**
     * Keyword search paged by page only.
     */
    @GET("/api/complex/search/word")
    Observable<HttpResult<SearchWrapper>> searchWord(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * v2 adds scene_id as a String, plus size.
     */
    @GET("/api/complex/search/word/v2")
    Observable<HttpResult<SearchWrapper>> searchWordV2(@Query("keyword") String keyword,
                                                       @Query("scene_id") String scene_id,
                                                       @Query("page") int page,
                                                       @Query("size") int size);

    /**
     * gender is a String query and is omitted when null.
     */
    @GET("/api/complex/search/register")
    Observable<HttpResult<RegisterStarWrapper>> getRegisterStars(@Query("gender") String gender);

    /**
     * from is an int and is always sent.
     */
    @GET("/api/star/search/list")
    Observable<HttpResult<HotCharactersWrapper>> searchStars(@Query("from") int from, @Query("keyword") String keyword);

    /**
     * Three queries, where from and request_site are ints that always appear.
     */
    @GET("api/star/get/search/character")
    Observable<HttpResult<SearchTagWrapper>> searchCharacters(@Query("keyword") String keyword,
                                                             @Query("from") int from,
                                                             @Query("request_site") int request_site);

    /**
     * POSTs the keyword together with userStars in a form body instead of a query.
     */
    @FormUrlEncoded
    @POST("/api/star/get/search/character/create/group")
    Observable<HttpResult<SearchTagWrapper>> searchCharactersForGroup(@Field("keyword") String keyword,
                                                                     @Field("userStars") String userStars);

    /**
     * request_site is an int; the reply is a List of CharacterWrapper.
     */
    @GET("/api/star/get/hot/character/list")
    Observable<HttpResult<List<CharacterWrapper>>> getCharacters(@Query("request_site") int request_site);

    /**
     * Form POST counterpart to getCharacters that takes userStars.
     */
    @FormUrlEncoded
    @POST("/api/star/get/hot/character/list/create/group")
    Observable<HttpResult<List<CharacterWrapper>>> getHotCharactersForGroup(@Field("userStars") String userStars);

    /**
     * type is an int; the reply is a List of CharacterCategoryWrapper.
     */
    @GET("/api/star/search/hot/category")
    Observable<HttpResult<List<CharacterCategoryWrapper>>> getCharacterCategories(@Query("type") int type);

    /**
     * v2 returns a List of SearchTag instead of category wrappers.
     */
    @GET("api/star/search/hot/category/v2")
    Observable<HttpResult<List<SearchTag>>> getHotSearchCategoriesV2(@Query("type") int type);

    /**
     * The reply is the nested HotCharactersWrapper.Character type.
     */
    @GET("/api/star/user/create")
    Observable<HttpResult<HotCharactersWrapper.Character>> getCharacter(@Query("name") String name);

    /**
     * Parameterless GET returning StarOnlineParam.
     */
    @GET("/api/star/get/user/online")
    Observable<HttpResult<StarOnlineParam>> getStarOnlineParams();

    /**
     * autokids is one String, so several ids must be joined by the caller before the call.
     */
    @FormUrlEncoded
    @POST("/api/star/delete/many/online")
    Observable<HttpResult<DeleteMembersWrapper>> deleteMembers(@Field("autokids") String autokids);

    /**
     * autokid is an int here, unlike addEmoticons, which takes autokid as a String.
     */
    @FormUrlEncoded
    @POST("/api/star/add/friend")
    Observable<HttpResult<Void>> addFriend(@Field("autokid") int autokid);

    /**
     * Field-map POST; null values throw when the request is built.
     */
    @FormUrlEncoded
    @POST("api/star/collect/star/active")
    Observable<HttpResult<Void>> collectStarActive(@FieldMap Map<String, String> dataMap);

    /**
     * star_id is always sent, while headimg is dropped when null.
     */
    @FormUrlEncoded
    @POST("/api/star/headimg/update")
    Observable<HttpResult<DataResult>> updateStarHeadImage(@Field("star_id") int star_id, @Field("headimg") String headimg);

    /**
     * Parameterless GET returning CharacterCompanionBean.
     */
    @GET("/api/star/get/companion/days")
    Observable<HttpResult<CharacterCompanionBean>> getCharacterCompanion();

    /**
     * Returns StarWrapper, the same type that setTheaterActors returns.
     */
    @GET("/api/chat/contact")
    Observable<HttpResult<StarWrapper>> getUserStars();

    /**
     * down_status is an int query and is always present.
     */
    @GET("/api/system/recovermsg")
    Observable<HttpResult<ReplyWrapper>> getServerReply(@Query("down_status") int down_status);

    /**
     * v2 like path; all three fields are Strings and are omitted when null.
     */
    @FormUrlEncoded
    @POST("/api/mark/like/v2")
    Observable<HttpResult<Void>> likeChat(@Field("action") String action, @Field("uuid") String uuid, @Field("batch_id") String batch_id);

    /**
     * Posts to the hate/v2 path with batch_id and uuid, answered as a DataResult.
     */
    @FormUrlEncoded
    @POST("/api/mark/hate/v2")
    Observable<HttpResult<DataResult>> editChatLog(@Field("batch_id") String batch_id, @Field("uuid") String uuid);

    /**
     * Ten String fields; a null one is omitted, so only the fields a caller fills in reach the
     * server.
     */
    @FormUrlEncoded
    @POST("/api/content/complaint")
    Observable<HttpResult<Void>> complainChatLog(@Field("uuid") String uuid,
                                                 @Field("chat_uuid") String chat_uuid,
                                                 @Field("target_type") String target_type,
                                                 @Field("reply_content_id") String reply_content_id,
                                                 @Field("reply_plus_id") String reply_plus_id,
                                                 @Field("reply_record_id") String reply_record_id,
                                                 @Field("role_id") String role_id,
                                                 @Field("star_id") String star_id,
                                                 @Field("qq") String qq,
                                                 @Field("text") String text);

    @PATCH("api/push/click")
    Observable<HttpResult<Result>> pushClick(@Body PushBody body);

    /**
     * Device details are sent as a field map; null values throw when the request is built.
     */
    @FormUrlEncoded
    @POST("api/device/info")
    Observable<HttpResult<Void>> uploadDeviceInfo(@FieldMap Map<String, String> dataMap);

    /**
     * GET on the same api/user/notice path that updateNotice POSTs to.
     */
    @GET("api/user/notice")
    Observable<HttpResult<NoticeResultWrapper>> getNotices();

    /**
     * ctime and mtime are boxed Long, so a null one is omitted, while the two ints are always
     * sent.
     */
    @FormUrlEncoded
    @POST("api/user/notice")
    Observable<HttpResult<DataResult>> updateNotice(@Field("notice_id") int notice_id,
                                                    @Field("uuid") String uuid,
                                                    @Field("is_close") int is_close,
                                                    @Field("ctime") Long ctime,
                                                    @Field("mtime") Long mtime,
                                                    @Field("notice_name") String notice_name,
                                                    @Field("notice_time") String notice_time,
                                                    @Field("notice_content") String notice_content,
                                                    @Field("notice_icon") String notice_icon,
                                                    @Field("repeat_dayofweek") String repeat_dayofweek);

    /**
     * GET on the same path that updateGoodNight POSTs to, keyed by user_star_autokid.
     */
    @GET("/api/dg/dailynight")
    Observable<HttpResult<NoticeResultWrapper>> getRoleNotice(@Query("user_star_autokid") String user_star_autokid);

    /**
     * is_close is an int and is always sent; notice_time and repeat_dayofweek are Strings.
     */
    @FormUrlEncoded
    @POST("/api/dg/dailynight")
    Observable<HttpResult<Void>> updateGoodNight(@Field("user_star_autokid") String user_star_autokid,
                                                  @Field("is_close") int is_close,
                                                  @Field("notice_time") String notice_time,
                                                  @Field("repeat_dayofweek") String repeat_dayofweek);

    /**
     * start_time and end_time are longs and are always present, so a range of 0 to 0 is still
     * sent.
     */
    @FormUrlEncoded
    @POST("api/user/export")
    Observable<HttpResult<DataResult>> exportDataByEmail(@Field("email") String email,
                                                      @Field("start_time") long start_time,
                                                      @Field("end_time") long end_time);

    /**
     * POST with no fields, so the body is empty.
     */
    @POST("/api/user/survey/close")
    Observable<HttpResult<DataResult>> closeSurvey();

    /**
     * Parameterless GET returning DeliveryAddressEntity.
     */
    @GET("/api/user/address")
    Observable<HttpResult<DeliveryAddressEntity>> getDeliveryAddress();

    /**
     * Six String fields, each omitted when null.
     */
    @FormUrlEncoded
    @POST("/api/user/address/update")
    Observable<HttpResult<DataResult>> saveAddress(@Field("name") String name,
                                                             @Field("mobilephone") String mobilephone,
                                                             @Field("province") String province,
                                                             @Field("city") String city,
                                                             @Field("county") String county,
                                                             @Field("address_detail") String address_detail);

    /**
     * POST with no body, answered as a DataResult.
     */
    @POST("/api/user/address/delete")
    Observable<HttpResult<DataResult>> deleteDeliveryAddress();

    /**
     * The data is a bare String, and it is read from the absolute /h5/user/withdraw path.
     */
    @GET("/h5/user/withdraw/getauthparamsencrypt")
    Observable<HttpResult<String>> getAliAuthParam();

    /**
     * Shares the /h5/user/withdraw prefix and the channel name with bindWithdrawAccount, but sends
     * channel as a query on a GET.
     */
    @GET("/h5/user/withdraw/confirmbind")
    Observable<HttpResult<StringHolder>> confirmBindThirdAccount(@Query("channel") String channel);

}
