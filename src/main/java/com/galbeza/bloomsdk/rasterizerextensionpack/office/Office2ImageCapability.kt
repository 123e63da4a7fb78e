package com.galbeza.bloomsdk.rasterizerextensionpack.office

import com.google.gson.annotations.SerializedName

/**
 * capability data class of Office2Image
 */
data class Office2ImageCapability (

    /**
     * It represents the process execution result code.
     */
    @SerializedName("errorCode")
    val errorCode: String ,

    /**
     * Error detail.
     */
    @SerializedName("errorDetail")
    val errorDetail: String ,

    /**
     * The maximum number of pages for an Excel file.
     */
    @SerializedName("excelMaxPage")
    val excelMaxPage: String ,

    /**
     * The maximum size for an Excel file.
     */
    @SerializedName("excelMaxSize")
    val excelMaxSize: String,

    /**
     * The maximum size for each file of all types.
     */
    @SerializedName("maxSize")
    val maxSize: String,

    /**
     * The maximum number of pages for a PowerPoint file.
     */
    @SerializedName("powerpointMaxPage")
    val powerpointMaxPage: String,

    /**
     * The maximum size for a PowerPoint file.
     */
    @SerializedName("powerpointMaxSize")
    val powerpointMaxSize: String,

    /**
     * The maximum number of pages for a Word file.
     */
    @SerializedName("wordMaxPage")
    val wordMaxPage: String,

    /**
     * The maximum size for a Word file.
     */
    @SerializedName("wordMaxSize")
    val wordMaxSize: String
)
