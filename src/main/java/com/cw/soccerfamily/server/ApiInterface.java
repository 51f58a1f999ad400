package com.cw.soccerfamily.server;

import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.model.academydetail.AcademyDetailResponse;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.file.FileResponse;
import com.cw.soccerfamily.model.matchdetailsnotification.MatchDetailNotificationResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchListResponse;
import com.cw.soccerfamily.model.messages.MessageResponse;
import com.cw.soccerfamily.model.myacadamic.MyAcadamicResponse;
import com.cw.soccerfamily.model.newsRes.NewsResponse;
import com.cw.soccerfamily.model.notificationnewsDetailRes.NotificationNewsDetailRes;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationResponse;
import com.cw.soccerfamily.model.supportDetails.SupportResponse;
import com.cw.soccerfamily.model.teams.TeamsResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The academy server's endpoints, all POST relative to ApiClient.BASE_URL. Form posts carry the
 * named fields; the @Body posts are multipart forms built by the caller.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("login")
    Call<CommonRes> login(@Field("mobile") String mobile, @Field("token") String token);

    // The caller sends the user's stored mobile number as the token.
    @FormUrlEncoded
    @POST("logout")
    Call<CommonRes> logout(@Field("token") String token);

    @FormUrlEncoded
    @POST("academydetail")
    Call<AcademyDetailResponse> academydetailresponse(@Field("user_id") String user_id, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("bannerimages")
    Call<BannerImageResponse> bannerimages(@Field("user_id") String user_id, @Field("user_type") String user_type);

    // type is "Upcoming" or "Result".
    @FormUrlEncoded
    @POST("matchlist")
    Call<MatchListResponse> matchlist(@Field("user_id") String user_id, @Field("type") String type, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("allmatcheslist")
    Call<MatchListResponse> getallmatchesList(@Field("user_id") String user_id, @Field("type") String type, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("deletematch")
    Call<CommonRes> getdeletematches(@Field("user_id") String user_id, @Field("match_id") String match_id);

    @FormUrlEncoded
    @POST("teamlist")
    Call<TeamsResponse> getteamListbyAcadamic(@Field("user_id") String user_id, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("teamplayerlist")
    Call<PlayerInformationResponse> getTeamPlayerList(@Field("user_id") String user_id, @Field("team_id") String team_id);

    // home_players and visit_players are JSON arrays of {home_|visit_ + palyer_id, checkbox,
    // goals, yellow_card, red_card}. A non-empty match_id updates that match instead of adding one.
    @FormUrlEncoded
    @POST("addmatch")
    Call<CommonRes> Addmatch(@Field("user_id") String user_id, @Field("user_type") String user_type,
                             @Field("match_date") String match_date, @Field("match_time") String match_time,
                             @Field("home_team_id") String home_team_id, @Field("visit_team_id") String visit_team_id,
                             @Field("home_players") String home_players, @Field("visit_players") String visit_players,
                             @Field("location") String location, @Field("latitude") String latitude,
                             @Field("longitude") String longitude, @Field("free_text") String free_text,
                             @Field("match_id") String match_id);

    @FormUrlEncoded
    @POST("notificationmatchdetail")
    Call<MatchDetailNotificationResponse> notificationmatchdetail(@Field("match_id") int match_id);

    @FormUrlEncoded
    @POST("newslist")
    Call<NewsResponse> newslist(@Field("user_id") String user_id, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("notificationnewsdetail")
    Call<NotificationNewsDetailRes> notificationnewsdetail(@Field("news_id") int news_id);

    // Parts: user_id, title, announce_date, description, file[] (repeated).
    @POST("addnews")
    Call<CommonRes> uploadMultiFile(@Body RequestBody body);

    // Parts: as addnews plus announcement_id.
    @POST("updatenews")
    Call<CommonRes> updatenews(@Body RequestBody body);

    @FormUrlEncoded
    @POST("deletenews")
    Call<CommonRes> deletedeletenews(@Field("user_id") String user_id, @Field("news_id") String news_id);

    // type is "0" for an announcement's files, "1" for a message's; id is that record's id.
    @FormUrlEncoded
    @POST("filelist")
    Call<FileResponse> getFileData(@Field("type") String type, @Field("id") String id);

    // type is "0" for an announcement's file, "2" for one of my academy's.
    @FormUrlEncoded
    @POST("deletefile")
    Call<FileResponse> deleteFileData(@Field("type") String type, @Field("file_id") String file_id);

    @FormUrlEncoded
    @POST("messagelist")
    Call<MessageResponse> MessageList(@Field("user_id") String user_id, @Field("user_type") String user_type);

    // Parts: user_id, title, announce_date, description, playerIds (comma-separated ids),
    // file[] (repeated).
    @POST("addmessage")
    Call<CommonRes> addMessage(@Body RequestBody body);

    @FormUrlEncoded
    @POST("academyplayerlist")
    Call<PlayerInformationResponse> academyPlayerList(@Field("user_id") String user_id, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("academyadmincoachlist")
    Call<PlayerInformationResponse> academyAdmincoachList(@Field("user_id") String user_id, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("academyadminplayerlist")
    Call<PlayerInformationResponse> academyadminPlayerList(@Field("user_id") String user_id, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("playerinformation")
    Call<PlayerInformationResponse> playerInformation(@Field("phone") String phone, @Field("user_type") String user_type);

    // Parts: user_id, player_id, and the files personal_identication and medical_certificate
    // (each optional; sent as an empty text part, that document is removed).
    @POST("updateplayerdocuments")
    Call<CommonRes> updatePlayerDocuments(@Body RequestBody body);

    @FormUrlEncoded
    @POST("myacadamic")
    Call<MyAcadamicResponse> myacadamicData(@Field("user_id") String user_id, @Field("user_type") String user_type);

    // Parts: user_id, title, description, file[] (repeated).
    @POST("addmyacadamic")
    Call<CommonRes> Addmyacadamic(@Body RequestBody body);

    @FormUrlEncoded
    @POST("supportdetails")
    Call<SupportResponse> supportDetails(@Field("user_id") String user_id, @Field("user_type") String user_type);
}
