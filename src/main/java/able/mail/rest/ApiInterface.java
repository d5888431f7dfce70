package able.mail.rest;

import able.mail.response.CheckCode;
import able.mail.response.CountRes;
import able.mail.response.LoginRes;
import able.mail.response.MailsRes;
import able.mail.response.MainRes;
import able.mail.response.MoreRes;
import able.mail.response.Serial;
import able.mail.response.UserInfoRes;
import able.mail.response.UserRes;
import able.mail.response.sendAuthCode;
import able.mail.ui.global.usermanager.GroupItem;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The mail server's calls. The sign-in calls share one path and name their task first. Values the
 * callers already pass through Utils.encodeUTF are sent as they are.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("auth")
    Call<MainRes<LoginRes>> loginBasic(@Field("task") String task,
                                       @Field(value = "userName", encoded = true) String userName,
                                       @Field(value = "password", encoded = true) String password,
                                       @Field("versionCode") int versionCode,
                                       @Field("os") String os,
                                       @Field("app") String app,
                                       @Field("appVersion") String appVersion,
                                       @Field("model") String model,
                                       @Field("osVersion") String osVersion,
                                       @Field("ip") String ip,
                                       @Field("serial") String serial);

    @FormUrlEncoded
    @POST("auth")
    Call<MainRes<CheckCode>> checkRequest(@Field("task") String task, @Field("code") String code);

    @FormUrlEncoded
    @POST("auth")
    Call<MainRes<Serial>> SaveSerial(@Field("task") String task,
                                     @Field("serial") String serial,
                                     @Field("os") String os,
                                     @Field("appVersion") String appVersion,
                                     @Field("model") String model,
                                     @Field("osVersion") String osVersion,
                                     @Field("ip") String ip);

    @FormUrlEncoded
    @POST("auth")
    Call<MainRes<sendAuthCode>> SendAuthCode(@Field("task") String task, @Field("type") int type, @Field("to") String to);

    @FormUrlEncoded
    @POST("auth")
    Call<MainRes<Serial>> SendAgain(@Field("task") String task);

    @FormUrlEncoded
    @POST("token")
    Call<MainRes> setToken(@Field("token") String token);

    @GET("count")
    Call<MainRes<CountRes>> getCountInfo();

    @GET("mails")
    Call<MainRes<MailsRes>> getMails(@Query("mailBox") String mailBox,
                                     @Query(value = "search", encoded = true) String search,
                                     @Query("page") int page,
                                     @Query("groupId") int groupId);

    @FormUrlEncoded
    @POST("star")
    Call<MainRes> star(@Field("ids") String ids, @Field("star") int star);

    @FormUrlEncoded
    @POST("move")
    Call<MainRes> move(@Field("ids") String ids, @Field("groupId") int groupId);

    @FormUrlEncoded
    @POST("read")
    Call<MainRes> read(@Field("ids") String ids, @Field("isNew") int isNew, @Field("mailBox") String mailBox);

    @FormUrlEncoded
    @POST("delete")
    Call<MainRes> delete(@Field("ids") String ids, @Field("mailBox") String mailBox);

    @FormUrlEncoded
    @POST("restore")
    Call<MainRes> restore(@Field("ids") String ids);

    @GET("more")
    Call<MainRes<MoreRes>> more(@Query("id") int id, @Query("senderId") int senderId, @Query("mailBox") String mailBox);

    @FormUrlEncoded
    @POST("like")
    Call<MainRes> like(@Field("task") String task, @Field("statusId") int statusId);

    @GET("userInfo")
    Call<MainRes<UserInfoRes>> userInfo(@Query("id") int id);

    @GET("users")
    Call<MainRes<UserRes>> users(@Query("page") int page, @Query(value = "search", encoded = true) String search);

    @GET("groups")
    Call<MainRes<List<GroupItem>>> groups();

    @Streaming
    @GET("download")
    Call<ResponseBody> downlodFile(@Query("db") String db,
                                   @Query("name") String name,
                                   @Query("apiKey") String apiKey,
                                   @Query("msgId") String msgId,
                                   @Query("userId") int userId);

    /**
     * Fields: sentType, mailId (the mail replied to or forwarded, 0 for a new one), users, cc and
     * bcc (comma-separated user ids), emails (comma-separated plain addresses), subject, letter.
     */
    @Multipart
    @POST("send")
    Call<MainRes> send(@PartMap Map<String, RequestBody> fields, @Part List<MultipartBody.Part> files);
}
