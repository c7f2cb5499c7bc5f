/*
 * Declares the backend's Retrofit endpoints; ApiRetrofit turns this interface into a proxy whose
 * methods build the HTTP requests. Every annotated path starts with a slash, so it resolves
 * against the host root of BASE_SERVER_URL, while the @Url methods take a complete address that
 * replaces the base. Each call returns a cold RxJava Observable that sends nothing until it is
 * subscribed. Form fields are all Strings, so numeric values travel as text.
 */
package com.elredor.lovewords.api;

import com.elredor.lovewords.entity.AbStatusVestentity;
import com.elredor.lovewords.entity.Alipayentity;
import com.elredor.lovewords.entity.Bannerentity;
import com.elredor.lovewords.entity.Codeentity;
import com.elredor.lovewords.entity.Contactentity;
import com.elredor.lovewords.entity.Datientity;
import com.elredor.lovewords.entity.Hotwordentity;
import com.elredor.lovewords.entity.Loginentity;
import com.elredor.lovewords.entity.Lovewordentity;
import com.elredor.lovewords.entity.Menberentity;
import com.elredor.lovewords.entity.Pyqentity;
import com.elredor.lovewords.entity.UserInfoentity;
import com.elredor.lovewords.entity.Versionentity;
import com.elredor.lovewords.entity.Wordentity;
import com.elredor.lovewords.entity.Wxplyentity;
import com.elredor.lovewords.entity.Xiaohuaentity;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {





    @FormUrlEncoded
    @POST("/Dailytool/Sweet/hotWordsList")
    Observable<Hotwordentity> hotWordsList
            (
                    @Field("pageSize") String pageSize
            );



    @FormUrlEncoded
    @POST("/Weituyun/Softwarenew/getSoftware")
    Observable<Versionentity> getversion
            (
                    @Field("joinType") String joinType
            );
    /**
     * Unlike getversion, which parses JSON, this String result gives the raw response text through
     * the scalars converter.
     */
    @FormUrlEncoded
    @POST("/Weituyun/Softwarenew/updateVersion")
    Observable<String> setversion
            (
                    @Field("versionNumber") String versionNumber,
                    @Field("updateContent") String updateContent,
                    @Field("joinType") String joinType
            );
    @FormUrlEncoded
    @POST("/Dailytool/SweetTwo/getQuest")
    Observable<Datientity> getQuest
            (
                    @Field("userToken") String userToken,
            @Field("qusetNnum") String qusetNum, @Field("type") String type
            );
    @FormUrlEncoded
    @POST("/Dailytool/SweetTwo/addDatiLog")
    Observable<Codeentity> addDatiLog
            (
                    @Field("userToken") String userToken,
                    @Field("quest_id") String quest_id, @Field("user_answer") String user_answer,@Field("type") String type,@Field("shebei_id ") String shebei_id
            );
    /**
     * The caller passes the complete address, which replaces BASE_SERVER_URL; a relative value
     * would resolve against the base instead. These calls use the same client, so the
     * lovewords.server property rewrites their host too.
     */
    @GET
    Observable<Pyqentity> getdog(
            @Url String url
    );
    /**
     * Same shape as getdog with the same Pyqentity result; only the address the caller supplies
     * differs, as it does for the next two methods.
     */
    @GET
    Observable<Pyqentity> getpyq(
            @Url String url
    );
    @GET
    Observable<Pyqentity> getcaihongpi(
            @Url String url
    );
    @GET
    Observable<Pyqentity> getpycangtoushi(
            @Url String url
    );
    /**
     * Built like the Pyqentity getters, but the response is parsed into Xiaohuaentity.
     */
    @GET
    Observable<Xiaohuaentity> getxiaohua(
            @Url String url
    );

    /**
     * Nine form fields, with the reply returned as raw text; a null argument drops its key from
     * the form rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("/Weituyun/Log/addOpenAPP")
    Observable<String> addOpenAPP
            (
                    @Field("userID") String userID, @Field("appStore") String appStore,
                    @Field("status") String status,
                    @Field("sourceName") String sourceName,
                    @Field("source") String source, @Field("version") String version,
                    @Field("ip") String ip,
                    @Field("model") String model,
                    @Field("equipmentNo") String equipmentNo

            );


    @FormUrlEncoded
    @POST("/Weituyun/Log/addAPPBehavior")
    Observable<Codeentity> addAPPBehavior
            (
                    @Field("userToken") String userToken, @Field("pageName") String pageName,
                    @Field("pageBehavior") String pageBehavior,
                    @Field("equipmentNo") String equipmentNo

            );

    /**
     * Paging values are strings, e.g. pageIndex "1" and pageSize "20" go out as
     * pageIndex=1&pageSize=20 alongside the token and plateID.
     */
    @FormUrlEncoded
    @POST("/Dailytool/Sweet/plateList")
    Observable<Wordentity> plateList
            (
                    @Field("userToken") String userToken, @Field("pageIndex") String pageIndex,
                    @Field("pageSize") String pageSize,
                    @Field("plateID") String plateID


            );

    @POST("/Dailytool/Sweet/gainLevelList")
    Observable<Lovewordentity> getloveWordsList
            (
            );

    /**
     * Form-encoded variant of searchword. Retrofit percent-encodes the content text, so non-ASCII
     * search terms are safe to pass as they are.
     */
    @FormUrlEncoded
    @POST("/Dailytool/Sweet/findWords")
    Observable<Wordentity> searchword
            (
                    @Field("userToken") String userToken, @Field("precisionType") String precisionType,
                    @Field("pageIndex") String pageIndex,
                    @Field("pageSize") String pageSize,
                    @Field("content") String content,
                    @Field("shebeiID") String shebeiID,
                    @Field("phone") String phone

            );
    /**
     * Overload that hits the same endpoint with a caller-built body. Nothing here form-encodes it,
     * so the caller chooses the media type and the encoding.
     */
    @POST("/Dailytool/Sweet/findWords")
    Observable<Wordentity> searchword
            (
                  @Body RequestBody body
            );



    @FormUrlEncoded
    @POST("/Dailytool/Login/sendVerifyMsg")
    Observable<Codeentity> getcode
            (
                    @Field("phone") String phone, @Field("joinType") String joinType
            );

    /**
     * Fourteen form fields. The Java parameter code is sent under the key verifyCode.
     */
    @FormUrlEncoded
    @POST("/Dailytool/Loginchange/register")
    Observable<Loginentity> login
            (
                    @Field("phone") String phone, @Field("verifyCode") String code,
                    @Field("appStore") String appStore, @Field("facilityNum") String facilityNum,
                    @Field("downloadSource") String downloadSource, @Field("apppackageName") String apppackageName,
                    @Field("appversionNum") String appversionNum, @Field("phoneBrand") String phoneBrand,
                    @Field("mobilephoneModels") String mobilephoneModels, @Field("phoneserialNum") String phoneserialNum,
                    @Field("joinType") String joinType, @Field("operatingSystem") String operatingSystem,
                    @Field("networkingWay") String networkingWay, @Field("resolutionRatio") String resolutionRatio

            );
    /**
     * Takes the same twelve device and app fields as login, with access_token in place of phone
     * and verifyCode.
     */
    @FormUrlEncoded
    @POST("/Dailytool/Loginchange/quickLogin")
    Observable<Loginentity> quickLogin
            (
                    @Field("access_token") String access_token,
                    @Field("appStore") String appStore, @Field("facilityNum") String facilityNum,
                    @Field("downloadSource") String downloadSource, @Field("apppackageName") String apppackageName,
                    @Field("appversionNum") String appversionNum, @Field("phoneBrand") String phoneBrand,
                    @Field("mobilephoneModels") String mobilephoneModels, @Field("phoneserialNum") String phoneserialNum,
                    @Field("joinType") String joinType, @Field("operatingSystem") String operatingSystem,
                    @Field("networkingWay") String networkingWay, @Field("resolutionRatio") String resolutionRatio

            );
    /**
     * The reply is read as raw text through the scalars converter, not parsed.
     */
    @FormUrlEncoded
    @POST("/Weituyun/User/logout")
    Observable<String> logout
            (
                    @Field("userToken") String userToken,
                    @Field("facilityNum") String facilityNum
            );


    @FormUrlEncoded
    @POST("/Dailytool/Vestbag/abStatusVest")
    Observable<AbStatusVestentity> abStatusVest
            (
                    @Field("joinType") String joinType,
                    @Field("version") String version,
                    @Field("downloadSource") String downloadSource

            );
    @FormUrlEncoded
    @POST("/Dailytool/Wtypro/obtainUserInfo")
    Observable<UserInfoentity> getUserInfo
            (
                    @Field("userToken") String userToken
                    ,@Field("joinType") String joinType

            );



    /**
     * This call and alipay post identical fields and differ only in endpoint and result type.
     * total_amount goes as text, so its format is whatever string the caller builds, and the VTYPE
     * parameter is sent as vtype.
     */
    @FormUrlEncoded
    @POST("/Dailytool/Wxpaycreorder/createOrder")
    Observable<Wxplyentity> addPreTradingRecord
            (
                    @Field("joinType") String joinType,
                    @Field("userToken") String userToken,
                    @Field("total_amount") String total_amount, @Field("vtype") String VTYPE

            );

    @FormUrlEncoded
    @POST("/Dailytool/Alipaysettleorder/createOrder")
    Observable<Alipayentity> alipay
            (
                    @Field("joinType") String joinType,
                    @Field("userToken") String userToken,
                    @Field("total_amount") String total_amount, @Field("vtype") String VTYPE

            );

    @FormUrlEncoded
    @POST("/Dailytool/Wtypro/qhbmemberCenPage")
    Observable<Menberentity> bbnamePaymentPage
            (
                    @Field("userToken") String userToken

            );
    @GET("/Weituyun/Banner/wsqljsfBannerList")
    Observable<Bannerentity> groupon();

    /**
     * All three values are form fields, so headTmg is sent as a string (such as an image
     * reference), not as an uploaded file.
     */
    @FormUrlEncoded
    @POST("/Weituyun/User/editUserName")
    Observable<Codeentity> editUserName
            (
                    @Field("userToken") String userToken,
                    @Field("nickname") String nickname,
                    @Field("headTmg") String headTmg

            );

    @FormUrlEncoded
    @POST("/Weituyun/Banner/bannerClickLog")
    Observable<String> bannerClickLog
            (
                    @Field("userToken") String userToken,
                    @Field("bannerType") String bannerType

            );

    @FormUrlEncoded
    @POST("/Weituyun/User/addSuggestions")
    Observable<Codeentity> addSuggestions
            (
                    @Field("userToken") String userToken,
                    @Field("content") String content,
                    @Field("resourceUrl1") String resourceUrl1

            );

    @FormUrlEncoded
    @POST("/Weituyun/Salewxcode/getSaleCode")
    Observable<Contactentity> getSaleCode
            (
                    @Field("joinType") String joinType,

                    @Field("userToken") String userToken

            );

    /**
     * Distinct from getcode above, whose name differs only in case: this one GETs with no
     * arguments, while getcode POSTs phone and joinType.
     */
    @GET("/Weituyun/Salewxcode/getkefuWx")
    Observable<Contactentity> getCode();
}
