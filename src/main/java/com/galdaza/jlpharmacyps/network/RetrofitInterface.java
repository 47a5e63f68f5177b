/*
 * Declares the delivery server's HTTP endpoints as a Retrofit service interface, one abstract
 * method per request. Each method returns an unexecuted Call typed to the bean that the JSON reply
 * is parsed into. Retrofit builds the implementation at runtime, and RetrofitService forwards to
 * it. Most requests are GETs whose arguments all travel as URL query parameters. Login and the
 * admin password change are form-encoded POSTs that put the password values in the request body.
 * Most methods carry the session token and a trailing pt parameter, but several omit one or both.
 */
package com.galdaza.jlpharmacyps.network;

import com.galdaza.jlpharmacyps.bean.DefaultBean;
import com.galdaza.jlpharmacyps.bean.GetCommentList;
import com.galdaza.jlpharmacyps.bean.GetDeliveryTaskRecommendTypeList;
import com.galdaza.jlpharmacyps.bean.GetDeliveryTaskSet;
import com.galdaza.jlpharmacyps.bean.GetDeliveryTaskVehicleList;
import com.galdaza.jlpharmacyps.bean.GetHelpList;
import com.galdaza.jlpharmacyps.bean.GetMessageList;
import com.galdaza.jlpharmacyps.bean.GetMessageUnReadCount;
import com.galdaza.jlpharmacyps.bean.GetMonthRevenueList;
import com.galdaza.jlpharmacyps.bean.GetTaskCount;
import com.galdaza.jlpharmacyps.bean.GetTaskInfo;
import com.galdaza.jlpharmacyps.bean.GetTaskList;
import com.galdaza.jlpharmacyps.bean.GetTaskRecommendList;
import com.galdaza.jlpharmacyps.bean.GetUserMobile;
import com.galdaza.jlpharmacyps.bean.Login;
import com.galdaza.jlpharmacyps.bean.MobileChangeBind;
import com.galdaza.jlpharmacyps.bean.MobileLogin;
import com.galdaza.jlpharmacyps.bean.MobileUnbindValid;
import com.galdaza.jlpharmacyps.bean.SendMobileCodeToBind;
import com.galdaza.jlpharmacyps.bean.SendMobileCodeToShopAdmin;
import com.galdaza.jlpharmacyps.bean.SendMobileUnbindCode;
import com.galdaza.jlpharmacyps.bean.SetMessageReadAll;
import com.galdaza.jlpharmacyps.bean.TaskCancel;
import com.galdaza.jlpharmacyps.bean.TaskFinish;
import com.galdaza.jlpharmacyps.bean.TaskGet;
import com.galdaza.jlpharmacyps.bean.TaskGetPayQrCode;
import com.galdaza.jlpharmacyps.bean.TaskReturn;
import com.galdaza.jlpharmacyps.bean.TaskTake;
import com.galdaza.jlpharmacyps.bean.UpdateDeliveryTaskSet;
import com.galdaza.jlpharmacyps.bean.VersionAndroid;
import com.galdaza.jlpharmacyps.bean.WeiXinPayParam;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit resolves each one relative to the base URL given to the
 * builder instead of replacing that URL's path.
 */
public interface RetrofitInterface {

    /**
     * This is the only endpoint under an api/User/ path and the only one that sends neither token
     * nor pt. It still resolves against the same base URL as the .aspx pages.
     */
    @GET("api/User/GetVersionAndroid")
    Call<VersionAndroid> getVersionAndroid();

    @FormUrlEncoded
    @POST("Login.aspx")
    Call<Login> login(@Query("uname") String uname, @Field("password") String password, @Query("pt") String pt, @Query("pushid") String pushid);

    /**
     * x and y are passed as strings unchanged, so whatever formatting the caller applies is
     * exactly what reaches the server.
     */
    @GET("GetTaskRecommendList.aspx")
    Call<GetTaskRecommendList> getTaskRecommendList(@Query("token") String token, @Query("x") String x, @Query("y") String y, @Query("pt") String pt);

    @GET("GetTaskCount.aspx")
    Call<GetTaskCount> getTaskCount(@Query("token") String token);

    /**
     * The int paging arguments are written as decimal text, so p=1 and size=20 produce p=1&size=20
     * in the query. The comment and message lists use the same pattern.
     */
    @GET("GetTaskList.aspx")
    Call<GetTaskList> getTaskList(@Query("token") String token, @Query("state") String state, @Query("p") int p, @Query("size") int size, @Query("x") String x, @Query("y") String y, @Query("pt") String pt);

    /**
     * taskGet, taskFinish, taskCancel, taskReturn and taskTake share one shape: token, a numeric
     * task id and pt. They differ only in page and result type.
     */
    @GET("TaskGet.aspx")
    Call<TaskGet> taskGet(@Query("token") String token, @Query("id") int id, @Query("pt") String pt);

    @GET("TaskFinish.aspx")
    Call<TaskFinish> taskFinish(@Query("token") String token, @Query("id") int id, @Query("pt") String pt);

    @GET("TaskCancel.aspx")
    Call<TaskCancel> taskCancel(@Query("token") String token, @Query("id") int id, @Query("pt") String pt);

    @GET("TaskReturn.aspx")
    Call<TaskReturn> taskReturn(@Query("token") String token, @Query("id") int id, @Query("pt") String pt);

    @GET("TaskTake.aspx")
    Call<TaskTake> taskTake(@Query("token") String token, @Query("id") int id, @Query("pt") String pt);

    @GET("GetTaskInfo.aspx")
    Call<GetTaskInfo> getTaskInfo(@Query("token") String token, @Query("id") int id, @Query("x") String x, @Query("y") String y, @Query("pt") String pt);

    @GET("SendMobileCodeToShopAdmin.aspx")
    Call<SendMobileCodeToShopAdmin> sendMobileCodeToShopAdmin(@Query("phone") String phone, @Query("pt") String pt);

    @GET("UploadPosition.aspx")
    Call<DefaultBean> uploadPosition(@Query("token") String token, @Query("x") String x, @Query("y") String y, @Query("pt") String pt);

    @GET("GetCommentList.aspx")
    Call<GetCommentList> getCommentList(@Query("token") String token, @Query("p") int p, @Query("size") int size, @Query("pt") String pt);

    @GET("SendMobileUnbindCode.aspx")
    Call<SendMobileUnbindCode> sendMobileUnbindCode(@Query("token") String token, @Query("pt") String pt);

    /**
     * obj is an int here, while mobileLogin declares its obj as a String; both are sent as plain
     * query text.
     */
    @GET("MobileUnbindValid.aspx")
    Call<MobileUnbindValid> mobileUnbindValid(@Query("token") String token, @Query("authcode") String authcode, @Query("obj") int obj, @Query("pt") String pt);

    @GET("SendMobileCodeToBind.aspx")
    Call<SendMobileCodeToBind> sendMobileCodeToBind(@Query("phone") String phone, @Query("pt") String pt);

    /**
     * Sends the current authcode/obj pair and the new phone's newauthcode/newobj pair in a single
     * request.
     */
    @GET("MobileChangeBind.aspx")
    Call<MobileChangeBind> mobileChangeBind(@Query("token") String token, @Query("authcode") String authcode, @Query("obj") int obj, @Query("newphone") String newphone, @Query("newauthcode") String newauthcode, @Query("newobj") int newobj, @Query("pt") String pt);

    @GET("GetHelpList.aspx")
    Call<GetHelpList> getHelpList(@Query("pt") String pt);

    @GET("GetMonthRevenueList.aspx")
    Call<GetMonthRevenueList> getMonthRevenueList(@Query("token") String token, @Query("pt") String pt);

    @GET("GetDeliveryTaskSet.aspx")
    Call<GetDeliveryTaskSet> getDeliveryTaskSet(@Query("token") String token, @Query("pt") String pt);

    @GET("GetDeliveryTaskRecommendTypeList.aspx")
    Call<GetDeliveryTaskRecommendTypeList> getDeliveryTaskRecommendTypeList(@Query("pt") String pt);

    @GET("GetDeliveryTaskVehicleList.aspx")
    Call<GetDeliveryTaskVehicleList> getDeliveryTaskVehicleList(@Query("pt") String pt);

    @GET("GetMessageList.aspx")
    Call<GetMessageList> getMessageList(@Query("token") String token, @Query("p") int p, @Query("size") int size, @Query("pt") String pt);

    @GET("SetMessageReadAll.aspx")
    Call<SetMessageReadAll> setMessageReadAll(@Query("pt") String pt);

    @GET("GetMessageUnReadCount.aspx")
    Call<GetMessageUnReadCount> getMessageUnReadCount(@Query("token") String token, @Query("pt") String pt);

    /**
     * type selects which delivery setting is changed, and value carries its new integer value as
     * query text.
     */
    @GET("UpdateDeliveryTaskSet.aspx")
    Call<UpdateDeliveryTaskSet> updateDeliveryTaskSet(@Query("token") String token, @Query("type") String type, @Query("value") int value, @Query("pt") String pt);

    /**
     * Unlike the other task endpoints, the pay-parameter and QR-code requests take the task id as
     * a String.
     */
    @GET("TaskGetWxPayParam.aspx")
    Call<WeiXinPayParam> taskGetWxPayParam(@Query("token") String token, @Query("id") String id, @Query("pt") String pt);

    @GET("TaskGetPayQrCode.aspx")
    Call<TaskGetPayQrCode> taskGetPayQrCode(@Query("token") String token, @Query("id") String id, @Query("pt") String pt);

    @GET("MobileLogin.aspx")
    Call<MobileLogin> mobileLogin(@Query("phone") String phone, @Query("authcode") String authcode, @Query("obj") String obj, @Query("pt") String pt);

    @GET("GetUserMobile.aspx")
    Call<GetUserMobile> getUserMobile(@Query("token") String token, @Query("pt") String pt);

    @GET("TaskReturnCancel.aspx")
    Call<DefaultBean> taskReturnCancel(@Query("token") String token, @Query("id") int id, @Query("pt") String pt);

    /**
     * Uses mixed encoding: token and pt go in the query string, while password and oldpassword are
     * sent in the form body.
     */
    @FormUrlEncoded
    @POST("ModifyAdminPassword.aspx")
    Call<DefaultBean> modifyAdminPassword(@Query("token") String token, @Query("pt") String pt,@Field("password") String password, @Field("oldpassword") String oldpassword);

    /**
     * Hits the same page as sendMobileCodeToBind but with a different parameter set: token and
     * phone, and no pt.
     */
    @GET("SendMobileCodeToBind.aspx")
    Call<SendMobileCodeToBind> sendMobileCodeToBind2(@Query("token") String token, @Query("phone") String phone);

    /**
     * Sends no pt parameter, unlike most other endpoints here.
     */
    @GET("BindMobile.aspx")
    Call<DefaultBean> bindMobile(@Query("token") String token, @Query("phone") String phone, @Query("authcode") String authcode, @Query("obj") int obj);
}
