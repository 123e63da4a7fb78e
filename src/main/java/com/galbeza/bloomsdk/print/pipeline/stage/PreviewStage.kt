/*
 * Turns rendered page files from the subscribed channel into preview files, reusing a per-index
 * cached preview or rendering and caching a new RGB_565 one, then reports index, total and path to
 * a weakly held listener; clearing the stage signals that previews expired.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.graphics.Bitmap
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.pipeline.common.OneWayInStage
import com.galbeza.bloomsdk.print.pipeline.common.PreviewListener
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.yield

class PreviewStage(
        var job: PrintJob
) : OneWayInStage<File, File>() {

    private val previewer = PreviewerImpl()

    override val friendlyName = "PreviewStageImpl"

    private var _previewListener: WeakReference<PreviewListener>? = null

    /**
     * Assigning null is ignored, so a listener only goes away when it is garbage-collected.
     */
    var previewListener : PreviewListener?
        set(value) {
            if (value != null) {
                _previewListener = WeakReference<PreviewListener>(value)
            }
        }
        get() = _previewListener?.get()

    override suspend fun start() {
        // start fails unless a channel was subscribed beforehand.
        val subscription = channel ?: throw PrintUnexpectedException(msg = "subscribe a channel first")
        for (elem in subscription) {
            yield()
            // A cache hit by page index skips rendering entirely.
            val previewImageFile = getCache(elem.index) ?: run {
                yield()
                val createdPreview = previewer.createPreviewImage(
                        job,
                        elem.index,
                        elem.data,
                        Bitmap.Config.RGB_565
                )
                putCache(elem.index, createdPreview)
                createdPreview
            }
            yield()
            previewListener?.onPreviewCreated(elem.index, elem.total, previewImageFile.path)
        }
    }

    override suspend fun clear(cascading: Boolean) {
        // The listener is told only after the base clear has finished.
        super.clear(cascading)
        previewListener?.onPreviewExpired()
    }
}
