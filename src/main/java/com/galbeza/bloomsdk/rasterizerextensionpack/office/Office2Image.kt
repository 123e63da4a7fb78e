/*
 * Declares the Retrofit endpoints of the conversion service; each method returns a Call that sends
 * a POST only when executed or enqueued, and every reply arrives as a raw ResponseBody for the
 * caller to parse.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming

/**
 * API client for Office2Image
 */
interface Office2Image {

    @POST("getCapability/")
    fun getCapability(): Call<ResponseBody>

    @POST("getFileId/")
    fun getFileId():Call<ResponseBody>

    @POST("upload/")
    fun upload(
        @Body body: RequestBody
    ):Call<ResponseBody>

    @Multipart
    @POST("analyze/")
    fun analyze(
        @Part part: MultipartBody.Part
    ):Call<ResponseBody>

    @POST("convert/")
    fun convert(
        @Body body: RequestBody
    ):Call<ResponseBody>

    @Streaming
    @POST("getConvertedData/")
    fun getConvertedData(
        @Body body: RequestBody
    ):Call<ResponseBody>

    @Multipart
    @POST("cancelProcess/")
    fun cancelProcess(
        @Part cancelPart: MultipartBody.Part
    ):Call<ResponseBody>

}
