/*
 * Builds one ad request and returns it as the string result of e_2.a. The request carries a
 * timestamp, an MD5 token, a random request id, app details, device details from the b_2 helpers
 * and a location from w. getParams fills a new instance, not the receiver, so the object it is
 * called on only serves as an entry point. The time field and the token come from the same
 * millisecond reading, so they always agree with each other.
 */
package com.veltenor.note.ui.home.bean;

import android.content.Context;

import com.veltenor.note.encrypt.a_2;
import com.veltenor.note.library.utils.e_2;
import com.veltenor.note.utils.b_2;
import com.veltenor.note.utils.w;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * imp	impression
 * tk	tracking URL
 * deeplinktk	深度链接监测
 * applist array	手机APP情况
 */
public class BxmRequest {

    public String version;
    public String time;		        //current timestamp
    public String token;		    //token=md5(media_id+ media_key+ timestamp)
    public String reqid;		    //reqid
    public String appid;		    //mediaId
    public String appver;		    //appVersion
    public String adspotid;		    //adspotid
    public String ua;			    //uA
    public String make;		        //make
    public String model;		    //model
    public int os;			        //os
    public String osv;             //osv
    public String carrier;		    //carrier
    public int network;		        //network
    public int sw;				    //sw
    public int sh;			        //sh
    public int ppi;		            //ppi
    public String oaid;		        //oaid
    public String imei;		        //imei
    public String mac;		        //mac
    public String idfa;		        //idfa 设备标记符
    public String ip;	            //用户ip
	public String androidid;
	public String imsi;
    public int impsize;		        //请求广告的样式个数
    public float lat;		                    //latitude纬度
    public float lon;				//longitude经度
	public ExtBean ext;				//扩展属性 customized key-value pair
	
	static final String mediaId = "YOUR_MEDIA_ID";
	static final String mediaKey = "YOUR_MEDIA_KEY";

	
	public BxmRequest() {
	}
	
	/**
	 * The caller supplies the OAID; every other device field is read through b_2 with the given
	 * context.
	 */
	public String getParams(String oaId, Context context) {
		BxmRequest request = new BxmRequest();
		request.version = "3.0";
		// A single reading feeds both time and token: with now = 1000, time is "1000" and the
		// token is the MD5 of mediaId + mediaKey + "1000".
		long now = System.currentTimeMillis();
		request.time = now + "";
		request.token = getMD5(mediaId + mediaKey + now);
		request.reqid = getUUid();
		request.appid = mediaId;
		request.appver = "2.4.0";
		request.adspotid = "10002713";
		request.ua = b_2.h();
		request.make = b_2.e();
		request.model = b_2.d();
		request.os = 2;
		request.osv = b_2.c();
		request.carrier = b_2.g(context);
		request.network = b_2.i(context);
		request.sw = b_2.l(context);
		request.sh = b_2.m(context);
		// The int cast truncates toward zero, so a density of 401.7 is sent as 401.
		request.ppi = (int) b_2.n(context);
		request.oaid = oaId;
		request.imei = b_2.o(context);
		request.mac = b_2.j(context);
		request.androidid = b_2.e(context);
		request.imsi = b_2.h(context);
		request.impsize = 1;
		// The first element of w.a().d() is taken as latitude and the second as longitude. The
		// array must hold at least two non-null entries, or these lines throw.
		request.lat = w.a().d()[0].floatValue();
		request.lon = w.a().d()[1].floatValue();
		// ext is attached empty, so its applist stays null in the result.
		request.ext = new BxmRequest.ExtBean();

		return e_2.a(request);
	}

	public static class ExtBean implements Serializable {
		public String applist;
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the key's bytes in the platform default
	 * charset, or null if hashing throws.
	 */
	private String getMD5(String key) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {

			byte[] strTemp = key.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);

			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each digest byte becomes two hex digits, high nibble first; masking with 0xf
				// strips the sign extension, so byte 0xA3 gives 'a' then '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns a random UUID with its dashes removed, which leaves 32 hex characters.
	 */
	private String getUUid() {
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		return str.replace("-", "");
	}
	
	private String getEncrypt(String value) {
		try {
			return new a_2("YOUR_AES_KEY", 128, "YOUR_AES_IV").a(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
