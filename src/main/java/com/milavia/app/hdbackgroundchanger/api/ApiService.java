package com.milavia.app.hdbackgroundchanger.api;

import a.ad;

import com.milavia.app.hdbackgroundchanger.model.AdResponse;

import d.b_2;
import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.n;
import d.b.u;
import d.b.v;

import talvelin.model.CategoryResponse;
import talvelin.model.FrameDataResponse;

import fenretec.model.fancyfont.FancyStyleResponse;
import fenretec.model.font.FontCategoryResponse;
import fenretec.model.picture.PictureDataResponse;
import fenretec.model.picture.PictureResponse;

public interface ApiService {


    /**
     * Each form-encoded POST sends its fields under the quoted names, and those must match what
     * the server script reads.
     */
    @e
    @n(a = "getDataForFrameCategoryByAppPackage.php")
    b_2<CategoryResponse> getFrameCategories(
            @c_2(a = "packagename") String packageName,
            @c_2(a = "frameType") int frameType);

    /**
     * The parameter is named packageName but is sent as the "category" field.
     */
    @e
    @n(a = "getFrameByFolderName.php")
    b_2<FrameDataResponse> getFramesByFolder(
            @c_2(a = "category") String packageName);

    @e
    @n(a = "GetAdForPackage.php")
    b_2<AdResponse> getAdForPackage(
            @c_2(a = "packagename") String packageName);


    /**
     * The raw body comes back unparsed, so the caller must read and close it.
     */
    @e
    @n(a = "GetFontZipFile.php")
    b_2<ad> getFontZip(
            @c_2(a = "category_name") String packageName);


    @e
    @n(a = "GetAppSettings.php")
    b_2<ad> getAppSettings(
            @c_2(a = "pkg") String packageName);

    @e
    @n(a = "GetPictureDataByCategoryNameAndSubCategory.php")
    b_2<PictureResponse> getPictureDataBySubCategory(
            @c_2(a = "cat_id") String catId);

    @e
    @n(a = "GetPictureData.php")
    b_2<PictureDataResponse> getPictureData(
            @c_2(a = "category") String category);

    @e
    @n(a = "CreateAndGetPictureDataZip.php")
    b_2<ad> createPictureDataZip(
            @c_2(a = "category_name") String category);

    @e
    @n(a = "GetFontCategoryFromFolder.php")
    b_2<FontCategoryResponse> getFontCategories(
            @c_2(a = "category") String category);

    /**
     * The path keeps its leading space as written, and changing it changes the requested URL.
     */
    @e
    @n(a = " GetFancyFontStyleAllCategories.php")
    b_2<FancyStyleResponse> getFancyFontStyles(
            @c_2(a = "pkg") String pkg);


    /**
     * A GET whose full URL comes from the argument; the base URL given to the client is ignored
     * for this call.
     */
    @f
    @u
    b_2<ad> fetchFromUrl(@v String url);
}
