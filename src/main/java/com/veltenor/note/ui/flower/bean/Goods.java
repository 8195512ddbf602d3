/*
 * Models one list item that is either a product or an ad, with price, coupon, commission and sales
 * fields kept as strings, icon size as floats and several int flags. getItemType hands is_ad back
 * as the multi-item view type, so 0 matches GOODS and 1 matches AD. getRushPrice derives the price
 * after the coupon from the two string amounts. Two getter and setter pairs share the single
 * is_hava_coupon field.
 */
package com.veltenor.note.ui.flower.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.library.utils.NumberUtils;

import java.io.Serializable;

public class Goods implements MultiItemEntity, Serializable {

    private static final long serialVersionUID = 4979160222758178759L;

    private float icon_W;
    private String total_sales;
    private float icon_H;
    private String goods_name;
    private String icon;
    private String coupon_money;
    private String coupon_url;
    private String user_commission;
    private String goods_price;
    private String url;
    private String goods_reserve_price;
    private String coupon_info;
    private String goods_id;
    private int have_commission;
    private int is_high_commission_url;

    /**
     * Backs both getIs_have_coupon/setIs_have_coupon and getIs_hava_coupon/setIs_hava_coupon, so a
     * write through either pair is seen through both.
     */
    private int is_hava_coupon;

    /**
     * Values for is_ad; getItemType returns is_ad unchanged, so any other is_ad value yields a
     * view type that matches neither constant.
     */
    public static final int GOODS = 0;
    public static final int AD = 1;

    public int is_ad;
    public String provcity;

    @Override
    public int getItemType() {
        return is_ad;
    }

    /**
     * Only 1 counts as an ad here; for example, is_ad 2 gives false while getItemType still
     * returns 2.
     */
    public boolean isAd() {
        return is_ad == 1;
    }

    public float getIcon_W() {
        return icon_W;
    }

    public void setIcon_W(float icon_W) {
        this.icon_W = icon_W;
    }

    public String getTotal_sales() {
        return total_sales;
    }

    public void setTotal_sales(String total_sales) {
        this.total_sales = total_sales;
    }

    public float getIcon_H() {
        return icon_H;
    }

    public void setIcon_H(float icon_H) {
        this.icon_H = icon_H;
    }

    public int getIs_have_coupon() {
        return is_hava_coupon;
    }

    public void setIs_have_coupon(int is_have_coupon) {
        this.is_hava_coupon = is_have_coupon;
    }

    public int getIs_hava_coupon() {
        return is_hava_coupon;
    }

    public void setIs_hava_coupon(int is_hava_coupon) {
        this.is_hava_coupon = is_hava_coupon;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getCoupon_url() {
        return coupon_url;
    }

    public void setCoupon_url(String coupon_url) {
        this.coupon_url = coupon_url;
    }

    public String getUser_commission() {
        return user_commission;
    }

    public void setUser_commission(String user_commission) {
        this.user_commission = user_commission;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoods_reserve_price() {
        return goods_reserve_price;
    }

    public void setGoods_reserve_price(String goods_reserve_price) {
        this.goods_reserve_price = goods_reserve_price;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getHave_commission() {
        return have_commission;
    }

    public void setHave_commission(int have_commission) {
        this.have_commission = have_commission;
    }

    public int getIs_high_commission_url() {
        return is_high_commission_url;
    }

    public void setIs_high_commission_url(int is_high_commission_url) {
        this.is_high_commission_url = is_high_commission_url;
    }

    /**
     * Prints is_hava_coupon under the label is_have_coupon, and leaves out is_ad and provcity.
     */
    @Override
    public String toString() {
        return "Goods{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_reserve_price='" + goods_reserve_price + '\'' +
                ", total_sales='" + total_sales + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_W=" + icon_W +
                ", icon_H=" + icon_H +
                ", coupon_info='" + coupon_info + '\'' +
                ", coupon_money='" + coupon_money + '\'' +
                ", is_have_coupon=" + is_hava_coupon +
                ", coupon_url='" + coupon_url + '\'' +
                ", user_commission='" + user_commission + '\'' +
                ", url='" + url + '\'' +
                ", have_commission=" + have_commission +
                ", is_high_commission_url=" + is_high_commission_url +
                '}';
    }

    /**
     * Converts goods_price and coupon_money with Double.valueOf, treating null or empty as 0, then
     * returns NumberUtils.subtract(p, c, 2) as a string. For example, price "19.9" with coupon "5"
     * calls subtract(19.9, 5.0, 2), and price "" with coupon "3" calls subtract(0, 3.0, 2).
     */
    public String getRushPrice() {
        try {
            double p = !TextUtils.isEmpty(this.goods_price) ? Double.valueOf(goods_price) : 0;
            double c = !TextUtils.isEmpty(coupon_money) ? Double.valueOf(coupon_money) : 0;
            return String.valueOf(NumberUtils.subtract(p, c, 2));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
