package com.veltenor.note.utils;

import android.content.Context;
import android.text.TextUtils;

import com.veltenor.note.bean.Fonts;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.PictureCustomize;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.mine.bean.PostOffice;
import com.veltenor.note.ui.mine.bean.ShareInfo;
import com.veltenor.note.ui.mine.bean.VirtualGoods;

import java.util.Collections;
import java.util.List;

/**
 * The server's online parameters (stored as "online_result" when the home screen fetches them),
 * read through named settings. init reloads them; release drops the loaded copy. Until the server
 * has answered every setting reads as its default: features off, no URLs.
 */
public class AppConfig {

    /** Most pictures picked at once, and the longest video in seconds. */
    private static final long MAX_IMAGE_COUNT = 9;
    private static final long MAX_VIDEO_DURATION = 60;

    private static AppConfig instance;
    private OnLineBean config;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void init(Context context) {
        config = JsonUtils.fromJson(SpUtils.getInstance("online_result").getString("online_result"), OnLineBean.class);
    }

    private OnLineBean bean() {
        if (config == null) {
            init(null);
        }
        return config != null ? config : new OnLineBean();
    }

    /** The post office settings. */
    public PostOffice getPostOfficeConfig() {
        return bean().getPostOffice();
    }

    /** The file host with a trailing "/"; stored keys are appended to it. */
    public String getImageBaseUrl() {
        String host = bean().getQinNiuDomain();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return host.endsWith("/") ? host : host + "/";
    }

    public String getImageHost() {
        return getImageBaseUrl();
    }

    public String getFileHost() {
        return getImageBaseUrl();
    }

    public String getFileBaseUrl() {
        return getImageBaseUrl();
    }

    public String getShareUrl() {
        ShareInfo info = bean().getShare_info();
        return info == null ? null : info.getUrl();
    }

    public String getInviteUrl() {
        return bean().getOfficial_website_url();
    }

    /** Largest video upload in MB. */
    public long getVideoMaxSize() {
        return bean().getVideo_upload_limit();
    }

    /** Largest image upload in bytes. */
    public long getMaxImageSize() {
        return bean().getImage_upload_limit() * 1024 * 1024;
    }

    public long getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }

    public long getMaxVideoDuration() {
        return MAX_VIDEO_DURATION;
    }

    public String getQQGroupNumber() {
        return bean().getQq_group_number();
    }

    public String getQQGroupPath() {
        return bean().getQq_group_key();
    }

    public String getOrderQuestionUrl() {
        return bean().getH5_answer_link();
    }

    public String getFindOrderUrl() {
        return bean().getEle_find_order_page_url();
    }

    public boolean isReplyPlusEnabled() {
        return bean().getReply_enable() == 1;
    }

    public boolean isEmoticonEnabled() {
        return bean().getEmoji_interaction_enable() == 1;
    }

    public String getEmoticonUrl() {
        return bean().getIcon_package() == null ? null : bean().getIcon_package().url;
    }

    public boolean isFontEnabled() {
        Fonts fonts = bean().getFonts();
        return fonts != null && !TextUtils.isEmpty(fonts.getUrl());
    }

    public String getFontUrl() {
        Fonts fonts = bean().getFonts();
        return fonts == null ? null : fonts.getUrl();
    }

    public String getBirthdayVideoUrl() {
        List<String> videos = bean().getBirthday_video();
        return videos == null || videos.isEmpty() ? null : videos.get(0);
    }

    public VirtualGoods getVirtualGoods() {
        VirtualGoods goods = bean().getVirtual_goods_agreement();
        return goods != null ? goods : new VirtualGoods();
    }

    /** The post office can be entered. */
    public boolean checkAccess() {
        return bean().getPostoffice_open() == 1;
    }

    public boolean isMailVisible() {
        return checkAccess();
    }

    public boolean isEmailDotEnabled() {
        return checkAccess();
    }

    public boolean isPostOfficeEnabled() {
        return bean().getPostOffice().open == 1;
    }

    public boolean isReservePostOfficeEnabled() {
        return bean().getPostOfficeFuture().open == 1;
    }

    public boolean isPictureCustomizeVisible() {
        PictureCustomize customize = bean().getPictureCustomize();
        return customize != null && customize.show == 1;
    }

    public String getYinGeUrl() {
        PictureCustomize customize = bean().getPictureCustomize();
        return customize == null ? null : customize.url;
    }

    /** Hosts whose web pages may ask to confirm before they are left; empty until the server sends them. */
    public List<String> getWhiteList() {
        List<String> hosts = bean().getWhite_host();
        return hosts != null ? hosts : Collections.<String>emptyList();
    }

    /** The install channel, which the home screen stores after the parameters arrive. */
    public String getChannel() {
        return ManifestValueUtil.getChannel(AppUtils.getContext());
    }
}
