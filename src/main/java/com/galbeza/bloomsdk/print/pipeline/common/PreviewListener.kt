/*
 * Callback for each preview page being created and for previews expiring.
 */
package com.galbeza.bloomsdk.print.pipeline.common

interface PreviewListener {

    fun onPreviewCreated(page: Int, pageCount: Int, path: String)
    fun onPreviewExpired()
}
