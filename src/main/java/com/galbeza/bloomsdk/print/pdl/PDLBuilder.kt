/*
 * Defines the interface for producing each part of a print stream: identifier, job header and
 * footer, separator pages, blank pages, and page header, data and footer. Each part can be built
 * as bytes or as a file. It also declares the names used for these parts and flags for which
 * optional parts and compression the builder supports.
 */
package com.galbeza.bloomsdk.print.pdl

import com.galbeza.bloomsdk.print.caps.PrintParameter

import java.io.File
import java.io.IOException

interface PDLBuilder {
    /** 构建identifier数据   */
    fun identifierData(): ByteArray

    /** 构建Job头的数据  */
    fun jobHeaderData(): ByteArray

    /** 构建Job尾的数据  */
    fun jobFooterData(): ByteArray
    // 构建分隔页的header/body/footer
    fun separatorData(index: Int): ByteArray

    // 构建page的header数据
    fun pageHeaderData(source: File, pageIndex: Int): ByteArray

    // 构建page的footer数据
    fun pageFooterData(pageIndex: Int): ByteArray

    fun compressData(data: ByteArray, lastChunk: Boolean): ByteArray
    @Throws(IOException::class)
    fun compressFile(file: File, lastChunk: Boolean): File

    fun identifierFile(): File
    fun jobHeaderFile(): File
    fun jobFooterFile(): File
    fun separatorFile(index: Int): File
    fun blankPageDataFile(index: Int): File
    fun pageHeaderFile(input: File, pageIndex: Int): File
    fun pageDataFile(input: File, pageIndex: Int): File
    fun pageFooterFile(pageIndex: Int): File

    val identifierName: String
    val jobHeaderName: String
    val jobFooterName: String
    val separatorName: String
    /**
     * BrJpcLabelBuilder checks this while building its job header. When it returns true, a copy
     * count of 1 follows the output bin command.
     */
    fun separatorRequired(parameter: PrintParameter): Boolean
    val blankPageName: String
    val blankPageDataName: String

    val isSupportIdentifier: Boolean
    val isSupportPageFooter: Boolean
    fun isSupportCompress(): Boolean
    val isSupportBlank: Boolean
    val pageName: String
    val pageDataName: String
    val pageHeaderName: String
    val pageFooterName: String
}
