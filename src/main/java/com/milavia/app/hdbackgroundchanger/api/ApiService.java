/*
 * Declares the HTTP endpoints the app calls, for use with RetrofitClient.createService, which
 * binds this interface to a base URL. Each method returns an unexecuted Call that the caller must
 * run with execute or enqueue. Every POST sends its arguments as form fields under the names in
 * the @Field annotations. Gson parses each reply into the listed model type, except the
 * ResponseBody methods, which hand back the raw body for the caller to read.
 */
package com.milavia.app.hdbackgroundchanger.api;

import okhttp3.ResponseBody;

import com.milavia.app.hdbackgroundchanger.model.AdResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import talvelin.model.FrameDataResponse;

import fenretec.model.fancyfont.FancyStyleResponse;
import fenretec.model.picture.OnlineStickerResponse;
import fenretec.model.picture.PictureResponse;
import fenretec.model.response.CategoryResponse;

public interface ApiService {


    @FormUrlEncoded
    @POST("getDataForFrameCategoryByAppPackage.php")
    Call<talvelin.model.CategoryResponse> getFrameCategories(
            @Field("packagename") String packageName,
            @Field("frameType") int frameType);

    @FormUrlEncoded
    @POST("getFrameByFolderName.php")
    Call<FrameDataResponse> getFramesByFolder(
            @Field("category") String category);

    @FormUrlEncoded
    @POST("GetAdForPackage.php")
    Call<AdResponse> getAdForPackage(
            @Field("packagename") String packageName);


    @FormUrlEncoded
    @POST("GetFontZipFile.php")
    Call<ResponseBody> getFontZip(
            @Field("category_name") String categoryName);


    @FormUrlEncoded
    @POST("GetAppSettings.php")
    Call<ResponseBody> getAppSettings(
            @Field("pkg") String packageName);

    @FormUrlEncoded
    @POST("GetPictureDataByCategoryNameAndSubCategory.php")
    Call<PictureResponse> getPictureDataBySubCategory(
            @Field("cat_id") String catId);

    @FormUrlEncoded
    @POST("GetPictureData.php")
    Call<OnlineStickerResponse> getPictureData(
            @Field("category") String category);

    @FormUrlEncoded
    @POST("CreateAndGetPictureDataZip.php")
    Call<ResponseBody> createPictureDataZip(
            @Field("category_name") String category);

    @FormUrlEncoded
    @POST("GetFontCategoryFromFolder.php")
    Call<CategoryResponse> getFontCategories(
            @Field("category") String category);

    @FormUrlEncoded
    @POST(" GetFancyFontStyleAllCategories.php")
    Call<FancyStyleResponse> getFancyFontStyles(
            @Field("pkg") String pkg);


    @GET
    @Streaming
    Call<ResponseBody> fetchFromUrl(@Url String url);
}
