/*
 * Owns one Retrofit-generated implementation of RetrofitInterface and exposes each endpoint
 * through a same-named instance method. Each method passes its arguments through unchanged and
 * returns the resulting Call. The single RetrofitService is created when the class loads. Its
 * constructor builds the Retrofit client and stores the generated proxy in a static field that
 * every forwarding method reads. The base URL comes from the delivery.server system property when
 * it is set, with a built-in default otherwise, so the property must be in place before the class
 * is first used. No method runs a request: callers execute or enqueue the returned Call, and Gson
 * parses the JSON reply into the bean type.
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
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

/**
 * The private constructor together with getInstance keeps callers on one shared instance.
 */
public class RetrofitService {
    /**
     * This field is static but assigned only in initRetrofit, which the constructor calls. It
     * holds the proxy that every forwarding method delegates to.
     */
    private static RetrofitInterface retrofitInterface;

    /**
     * Initialised eagerly during class loading, which also runs initRetrofit and fixes the base
     * URL at that moment.
     */
    private static RetrofitService retrofitService = new RetrofitService();

    private RetrofitService() {
        initRetrofit();
    }

    /**
     * The field is already set at class load, so this returns that eager instance; the null branch
     * builds one only if the field were ever null.
     */
    public static RetrofitService getInstance() {
        if (retrofitService == null) {
            retrofitService = new RetrofitService();
        }
        return retrofitService;
    }

    /**
     * Retrofit requires the base URL to end with a slash, which the default does. A
     * delivery.server value without one makes build() throw inside the constructor, and since that
     * runs during static initialisation, the class fails to load.
     */
    private void initRetrofit() {
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(System.getProperty("delivery.server", "http://mapi.delivery.example/delivery/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // create returns a dynamic proxy whose methods read the interface annotations to build
        // each request when called.
        retrofitInterface = retrofit.create(RetrofitInterface.class);
    }

    public Call<VersionAndroid> getVersionAndroid() {
        return retrofitInterface.getVersionAndroid();
    }

    public Call<Login> login(String uname, String password, String pt, String pushid) {
        return retrofitInterface.login(uname, password, pt, pushid);
    }

    public Call<GetTaskRecommendList> getTaskRecommendList(String token, String x, String y, String pt) {
        return retrofitInterface.getTaskRecommendList(token, x, y, pt);
    }

    /**
     * Arguments go in the interface's order. Several adjacent parameters share a type (x, y and pt
     * are all Strings), so a swapped argument would still compile and send wrong values.
     */
    public Call<GetTaskList> getTaskList(String token, String state, int p, int size, String x, String y, String pt) {
        return retrofitInterface.getTaskList(token, state, p, size, x, y, pt);
    }

    public Call<TaskGet> taskGet(String token, int id, String pt) {
        return retrofitInterface.taskGet(token, id, pt);
    }

    public Call<TaskFinish> taskFinish(String token, int id, String pt) {
        return retrofitInterface.taskFinish(token, id, pt);
    }

    public Call<TaskCancel> taskCancel(String token, int id, String pt) {
        return retrofitInterface.taskCancel(token, id, pt);
    }

    public Call<TaskReturn> taskReturn(String token, int id, String pt) {
        return retrofitInterface.taskReturn(token, id, pt);
    }

    public Call<TaskTake> taskTake(String token, int id, String pt) {
        return retrofitInterface.taskTake(token, id, pt);
    }

    public Call<GetTaskInfo> getTaskInfo(String token, int id, String x, String y, String pt) {
        return retrofitInterface.getTaskInfo(token, id, x, y, pt);
    }

    public Call<SendMobileCodeToShopAdmin> sendMobileCodeToShopAdmin(String phone, String pt) {
        return retrofitInterface.sendMobileCodeToShopAdmin(phone, pt);
    }

    public Call<DefaultBean> uploadPosition(String token, String x, String y, String pt) {
        return retrofitInterface.uploadPosition(token, x, y, pt);
    }

    public Call<GetCommentList> getCommentList(String token, int p, int size, String pt) {
        return retrofitInterface.getCommentList(token, p, size, pt);
    }

    public Call<SendMobileUnbindCode> sendMobileUnbindCode(String token, String pt) {
        return retrofitInterface.sendMobileUnbindCode(token, pt);
    }

    public Call<MobileUnbindValid> mobileUnbindValid(String token, String authcode, int obj, String pt) {
        return retrofitInterface.mobileUnbindValid(token, authcode, obj, pt);
    }

    public Call<SendMobileCodeToBind> sendMobileCodeToBind(String phone, String pt) {
        return retrofitInterface.sendMobileCodeToBind(phone, pt);
    }

    public Call<MobileChangeBind> mobileChangeBind(String token, String authcode, int obj, String newphone, String newauthcode, int newobj, String pt) {
        return retrofitInterface.mobileChangeBind(token, authcode, obj, newphone, newauthcode, newobj, pt);
    }

    public Call<GetHelpList> getHelpList(String pt) {
        return retrofitInterface.getHelpList(pt);
    }

    public Call<GetMonthRevenueList> getMonthRevenueList(String token, String pt) {
        return retrofitInterface.getMonthRevenueList(token, pt);
    }

    public Call<GetDeliveryTaskSet> getDeliveryTaskSet(String token, String pt) {
        return retrofitInterface.getDeliveryTaskSet(token, pt);
    }

    public Call<GetDeliveryTaskRecommendTypeList> getDeliveryTaskRecommendTypeList(String pt) {
        return retrofitInterface.getDeliveryTaskRecommendTypeList(pt);
    }

    public Call<GetDeliveryTaskVehicleList> getDeliveryTaskVehicleList(String pt) {
        return retrofitInterface.getDeliveryTaskVehicleList(pt);
    }

    public Call<GetMessageList> getMessageList(String token, int p, int size, String pt) {
        return retrofitInterface.getMessageList(token, p, size, pt);
    }

    public Call<SetMessageReadAll> setMessageReadAll(String pt) {
        return retrofitInterface.setMessageReadAll(pt);
    }

    public Call<GetMessageUnReadCount> getMessageUnReadCount(String token, String pt) {
        return retrofitInterface.getMessageUnReadCount(token, pt);
    }

    public Call<UpdateDeliveryTaskSet> updateDeliveryTaskSet(String token, String type, int value, String pt) {
        return retrofitInterface.updateDeliveryTaskSet(token, type, value, pt);
    }

    /**
     * The task id is a String here, unlike the int id taken by taskGet and the other task actions.
     */
    public Call<WeiXinPayParam> taskGetWxPayParam(String token, String id, String pt) {
        return retrofitInterface.taskGetWxPayParam(token, id, pt);
    }

    public Call<TaskGetPayQrCode> taskGetPayQrCode(String token, String id, String pt) {
        return retrofitInterface.taskGetPayQrCode(token, id, pt);
    }

    public Call<MobileLogin> mobileLogin(String phone, String authcode, String obj, String pt) {
        return retrofitInterface.mobileLogin(phone, authcode, obj, pt);
    }

    public Call<GetUserMobile> getUserMobile(String token, String pt) {
        return retrofitInterface.getUserMobile(token, pt);
    }

    public Call<DefaultBean> taskReturnCancel(String token, int id, String pt){
        return retrofitInterface.taskReturnCancel(token, id, pt);
    }

    /**
     * The argument order does not follow the HTTP encoding: token and pt become query parameters,
     * while password and oldpassword go into the form body.
     */
    public Call<DefaultBean> modifyAdminPassword(String token, String pt, String password, String oldpassword){
        return retrofitInterface.modifyAdminPassword(token,pt,password,oldpassword);
    }

    /**
     * Hits the same page as sendMobileCodeToBind, but sends token and phone with no pt.
     */
    public Call<SendMobileCodeToBind> sendMobileCodeToBind2(String token,String phone){
        return retrofitInterface.sendMobileCodeToBind2(token,phone);
    }

    public Call<DefaultBean> bindMobile(String token,String phone,String authcode, int obj){
        return retrofitInterface.bindMobile(token,phone,authcode,obj);
    }

    /**
     * Sends only the token, with no pt parameter.
     */
    public Call<GetTaskCount> getTaskCount(String token){
        return retrofitInterface.getTaskCount(token);
    }
}
