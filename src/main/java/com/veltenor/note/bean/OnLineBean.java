/*
 * Holds the app's online configuration as one object with private fields and getters, most with
 * matching setters. JSON keys equal the field names, except where Gson's @SerializedName renames
 * them, as for qiniu_domain, self_view_ad, post_office and post_office_future. Fields with
 * initializers keep those values when their key is missing: sync_all_data stays false,
 * video_upload_limit 25, image_upload_limit 5, and both post office objects non-null. Every other
 * object or list field is null, and every other number 0, until set.
 */
package com.veltenor.note.bean;

import com.veltenor.note.ui.home.bean.EmojiAddress;
import com.veltenor.note.ui.mine.bean.PostOffice;
import com.veltenor.note.ui.mine.bean.PostOfficeFuture;
import com.veltenor.note.ui.mine.bean.ShareInfo;
import com.veltenor.note.ui.mine.bean.VirtualGoods;
import com.veltenor.note.ui.record.bean.OnLineAds;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnLineBean {
    // QQ群信息
    private String qq_group_number;
    private String qq_group_key;
    private String qq_group_src;

    /**
     * Strings without an initializer, such as tb_order_pc_page, stay null when the config omits
     * them.
     */
    private String tb_order_pc_page;

    /**
     * May be null when the config omits the key, so callers need a null check before iterating.
     */
    private List<String> white_host; // 白名单域名列表

    /**
     * An int flag whose accepted values are not fixed here; it reads as 0 when absent.
     */
    private int reply_enable;

    /**
     * The JSON key qiniu_domain is renamed to the camel-case qinNiuDomain, which getQinNiuDomain
     * and setQinNiuDomain use.
     */
    @SerializedName("qiniu_domain")
    private String qinNiuDomain; // 七牛域名
    private int emoji_interaction_enable; // Emoji互动是否显示

    private String withdraw_view_url;

    /**
     * 广告的相关信息
     */
    @SerializedName("self_view_ad")
    private OnLineAds onLineAds;

    /**
     * The three recharge fields from here on are independent strings, each with its own getter and
     * setter.
     */
    private String recharge_agreement_url;

    /**
     * 充值客服QQ
     */
    private String recharge_order_customer_qq;

    /**
     * 充值常见问题
     */
    private String recharge_common_problem_url;

    /**
     * 是否需要重新同步全部数据
     */
    private boolean sync_all_data = false;

    /**
     * yinge_switch is exposed under another name, through getPictureCustomize and
     * setPictureCustomize, while the JSON key stays yinge_switch.
     */
    private PictureCustomize yinge_switch;

    /**
     * 是否显示青少年模式窗口
     */
    private int is_show_teen_model_window;

    /**
     * 虚拟货品的协议
     */
    private VirtualGoods virtual_goods_agreement;

    /**
     * 生日视频
     */
    private List<String> birthday_video;

    /**
     * Initialized, so getPostOffice returns an object rather than null when the config leaves
     * post_office out; the next field gives getPostOfficeFuture the same default.
     */
    @SerializedName("post_office")
    private PostOffice postOffice = new PostOffice();
    @SerializedName("post_office_future")
    private PostOfficeFuture postOfficeFuture = new PostOfficeFuture();
    // 分享信息
    private ShareInfo share_info;

    /**
     * 剧场推荐
     */
    private String theater_recommend;

    /**
     * 视频上传限制
     */
    private long video_upload_limit = 25;

    /**
     * 图片上传限制
     */
    private long image_upload_limit = 5;

    /**
     * Like the other strings without initializers, h5_answer_link is null when absent.
     */
    private String h5_answer_link;

    /**
     * 邮局开关
     */
    private int postoffice_open;

    /**
     * 官网链接
     */
    private String official_website_url;

    /**
     * 淘宝商品链接
     */
    private List<String> tb_ware_array;

    /**
     * 京东商品链接
     */
    private List<String> jd_ware_array;

    /**
     * 看广告获得的电量
     */
    private int watch_ad_gain_power;

    /**
     * 饿了么找回订单跳转的地址
     */
    private String ele_find_order_page_url;

    /**
     * nospendearn and logout_on_off are ints with getters and setters, and both default to 0.
     */
    private int nospendearn;

    private int logout_on_off;

    /**
     * fonts and icon_package have getters only, so this class offers no way to replace them after
     * parsing.
     */
    private Fonts fonts;

    //表情地址管理
    private EmojiAddress icon_package;

    /**
     * watch_ad_gain_power has no setter, so it can only come from the parsed config.
     */
    public int getWatch_ad_gain_power() {
        return watch_ad_gain_power;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's state.
     */
    public List<String> getTb_ware_array() {
        return tb_ware_array;
    }

    public void setTb_ware_array(List<String> tb_ware_array) {
        this.tb_ware_array = tb_ware_array;
    }

    public List<String> getJd_ware_array() {
        return jd_ware_array;
    }

    public void setJd_ware_array(List<String> jd_ware_array) {
        this.jd_ware_array = jd_ware_array;
    }

    public int getNospendearn() {
        return nospendearn;
    }

    public void setNospendearn(int nospendearn) {
        this.nospendearn = nospendearn;
    }

    public String getEle_find_order_page_url() {
        return ele_find_order_page_url;
    }

    public void setEle_find_order_page_url(String ele_find_order_page_url) {
        this.ele_find_order_page_url = ele_find_order_page_url;
    }

    public int getLogout_on_off() {
        return logout_on_off;
    }

    public void setLogout_on_off(int value) {
        logout_on_off = value;
    }

    /**
     * Returns the raw int; reading it as on or off is left to callers.
     */
    public int getEmoji_interaction_enable() {
        return emoji_interaction_enable;
    }

    public Fonts getFonts() {
        return fonts;
    }

    public EmojiAddress getIcon_package() {
        return icon_package;
    }

    public String getOfficial_website_url() {
        return official_website_url;
    }

    public String getH5_answer_link() {
        return h5_answer_link;
    }

    public String getTb_order_pc_page() {
        return tb_order_pc_page;
    }

    public void setTb_order_pc_page(String tb_order_pc_page) {
        this.tb_order_pc_page = tb_order_pc_page;
    }

    public List<String> getWhite_host() {
        return white_host;
    }

    /**
     * Replaces the whole list reference; nothing is merged with the old list.
     */
    public void setWhite_host(List<String> white_host) {
        this.white_host = white_host;
    }

    public String getWithdraw_view_url() {
        return withdraw_view_url;
    }

    public void setWithdraw_view_url(String withdraw_view_url) {
        this.withdraw_view_url = withdraw_view_url;
    }

    public int getReply_enable() {
        return reply_enable;
    }

    public void setReply_enable(int reply_enable) {
        this.reply_enable = reply_enable;
    }

    public String getQq_group_number() {
        return qq_group_number;
    }

    public void setQq_group_number(String qq_group_number) {
        this.qq_group_number = qq_group_number;
    }

    public String getQq_group_key() {
        return qq_group_key;
    }

    public void setQq_group_key(String qq_group_key) {
        this.qq_group_key = qq_group_key;
    }

    public String getQq_group_src() {
        return qq_group_src;
    }

    public void setQq_group_src(String qq_group_src) {
        this.qq_group_src = qq_group_src;
    }

    /**
     * Returns 25 unless the config or setVideo_upload_limit supplied another value; the unit is
     * not fixed by this class.
     */
    public long getVideo_upload_limit() {
        return video_upload_limit;
    }

    public void setVideo_upload_limit(long video_upload_limit) {
        this.video_upload_limit = video_upload_limit;
    }

    /**
     * Follows the same pattern as the video limit, with a default of 5.
     */
    public long getImage_upload_limit() {
        return image_upload_limit;
    }

    public int getIs_show_teen_model_window() {
        return is_show_teen_model_window;
    }

    public void setIs_show_teen_model_window(int is_show_teen_model_window) {
        this.is_show_teen_model_window = is_show_teen_model_window;
    }

    public List<String> getBirthday_video() {
        return birthday_video;
    }

    public void setBirthday_video(List<String> birthday_video) {
        this.birthday_video = birthday_video;
    }

    /**
     * This setter sits apart from its getter and overwrites the default of 5.
     */
    public void setImage_upload_limit(long image_upload_limit) {
        this.image_upload_limit = image_upload_limit;
    }

    public String getTheater_recommend() {
        return theater_recommend;
    }

    public void setTheater_recommend(String theater_recommend) {
        this.theater_recommend = theater_recommend;
    }

    public String getQinNiuDomain() {
        return qinNiuDomain;
    }

    public void setQinNiuDomain(String qinNiuDomain) {
        this.qinNiuDomain = qinNiuDomain;
    }

    public String getRecharge_agreement_url() {
        return recharge_agreement_url;
    }

    public void setRecharge_agreement_url(String recharge_agreement_url) {
        this.recharge_agreement_url = recharge_agreement_url;
    }

    public String getRecharge_order_customer_qq() {
        return recharge_order_customer_qq;
    }

    public void setRecharge_order_customer_qq(String recharge_order_customer_qq) {
        this.recharge_order_customer_qq = recharge_order_customer_qq;
    }

    public String getRecharge_common_problem_url() {
        return recharge_common_problem_url;
    }

    public void setRecharge_common_problem_url(String recharge_common_problem_url) {
        this.recharge_common_problem_url = recharge_common_problem_url;
    }

    /**
     * Reads sync_all_data, which stays false unless the config sets it, so a missing key never
     * reports that a full resync is needed.
     */
    public boolean needResetSyncData() {
        return sync_all_data;
    }

    public PictureCustomize getPictureCustomize() {
        return yinge_switch;
    }

    public void setPictureCustomize(PictureCustomize yinge_switch) {
        this.yinge_switch = yinge_switch;
    }

    public PostOffice getPostOffice() {
        return postOffice;
    }

    public PostOfficeFuture getPostOfficeFuture() {
        return postOfficeFuture;
    }

    /**
     * share_info has no initializer, so this returns null when the key is absent.
     */
    public ShareInfo getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public OnLineAds getOnLineAds() {
        return onLineAds;
    }

    public void setOnLineAds(OnLineAds onLineAds) {
        this.onLineAds = onLineAds;
    }

    public int getPostoffice_open() {
        return postoffice_open;
    }

    public void setPostoffice_open(int postoffice_open) {
        this.postoffice_open = postoffice_open;
    }

    /**
     * virtual_goods_agreement has only this getter.
     */
    public VirtualGoods getVirtual_goods_agreement() {
        return virtual_goods_agreement;
    }
}
