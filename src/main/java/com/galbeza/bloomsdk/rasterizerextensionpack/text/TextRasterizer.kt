/*
 * Turns a plain-text file into page images. The constructor checks the parameter, detects the
 * file's charset and reads the text. It then lays out the whole text once in a StaticLayout at the
 * content width and measures how many lines fit above the footer, which gives the lines per page
 * and the page count. Each rasterize call draws one page's share of the layout onto a white
 * bitmap, adds a centred footer when one is set, and saves it as a PNG in the cache directory.
 * After close, rasterize fails with the unexpected-error code because the layout and paint are
 * cleared.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint

import com.galbeza.bloomsdk.rasterizerextensionpack.BitmapUtil
import com.galbeza.bloomsdk.rasterizerextensionpack.DocumentInfo
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeException
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.Rasterizer
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizerType
import com.ibm.icu.text.CharsetDetector

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

import kotlin.math.ceil

internal class TextRasterizer(
  param: TextRasterizeParameter,
) : Rasterizer {
  override var param: RasterizeParameter = param

  override val type: RasterizerType = RasterizerType.TEXT

  /**
   * Format pattern for output names, so index 3 gives text_image3.png; rasterizing the same index
   * again writes to the same file.
   */
  private val fileName = "text_image%d"

  private var paint: TextPaint? = null
  private var metrics: Paint.FontMetrics? = null

  private var lineHeight = 0f
  private var footerHeight = 0
  private var contentHeight = 0
  private var contentWidth = 0

  private var content = ""
  private var lineCount = 0
  private var pageCount = 0
  private var lineCountPerPage = 0

  private var layout: StaticLayout? = null
  private var full = false

  init {
    // Validation must run before initRenderer, which casts param to TextRasterizeParameter without
    // checking.
    if (!validateParameters()) throw create(RasterizeException.valueOpenFailed)
    initRenderer()
  }

  private fun validateParameters(): Boolean {
    if (param !is TextRasterizeParameter) return false
    if (!param.srcFile.exists()) return false
    if (!param.cacheDir.exists()) return false
    if (param.outputWidth <= 0 || param.outputHeight <= 0) return false
    return true
  }

  private fun initRenderer() {
    val textParam = param as TextRasterizeParameter

    paint = TextPaint().apply {
      color = Color.BLACK
      typeface = textParam.font
      textSize = textParam.getDimensionTextSize()
      isAntiAlias = textParam.antialias
    }

    metrics = requireNotNull(paint).fontMetrics
    lineHeight = requireNotNull(metrics).run { bottom - top }

    // Space for one line, rounded up, is set aside whenever a footer is non-null, even a blank one
    // that rasterize then skips drawing.
    footerHeight = textParam.footer?.let { ceil(lineHeight).toInt() } ?: 0

    // Example: outputHeight 1000, footerHeight 40 and top and bottom padding of 20 leave a
    // contentHeight of 920.
    contentHeight = textParam.outputHeight -
            footerHeight -
            textParam.padding.top -
            textParam.padding.bottom

    contentWidth = textParam.outputWidth -
            textParam.padding.left -
            textParam.padding.right

    content = getContent(textParam.srcFile)

    layout = StaticLayout.Builder.obtain(
      /* source = */ content,
      /* start = */ 0,
      /* end = */ content.length,
      /* paint = */ requireNotNull(paint),
      /* width = */ contentWidth,
    ).build()

    layout?.let { layout ->
      lineCount = layout.lineCount
      // Find the last line that still fits into the content area
      var i = 0
      // The loop stops at the first line whose bottom goes past contentHeight and steps back to
      // the last line that fits; if no line overflows, i ends at lineCount and full stays false.
      while (i < lineCount) {
        if (layout.getLineBottom(i) > contentHeight) {
          i--
          full = true
          break
        }
        i++
      }
      // At least one line a page, even when not one fits.
      lineCountPerPage = (i + 1).coerceAtLeast(1)
      pageCount = if (full) ceil(lineCount.toDouble() / lineCountPerPage)
        .toInt() else 1
    }
  }

  override fun getDocumentInfo() = DocumentInfo(pageCount)

  @Throws(RasterizeException::class)
  override fun rasterize(index: Int): File {
    val textParam = param as TextRasterizeParameter

    if (layout == null || paint == null || metrics == null) throw create(
      RasterizeException.valueUnexpected
    )

    // Valid page indexes run from 0 to pageCount - 1.
    if (index < 0 || index >= pageCount) throw create(
      RasterizeException.valueIndexOfBounds
    )

    var bitmap: Bitmap? = null

    try {
      bitmap = BitmapUtil.createBitmap(
        textParam.outputWidth,
        textParam.outputHeight,
        Bitmap.Config.ARGB_8888,
        RasterizerType.TEXT
      )

      val canvas = Canvas(bitmap)
      canvas.drawColor(Color.WHITE)

      drawPage(canvas, textParam, index)

      // Only a non-blank footer is drawn, but its band stays reserved either way.
      textParam.footer?.let {
        if (it.isBlank().not()) {
          drawFooter(canvas, textParam, index)
        }
      }

      val outputFile = File(param.cacheDir, "${String.format(fileName, index)}.png")

      BitmapUtil.saveBitmap(bitmap, outputFile, RasterizerType.TEXT)

      return outputFile
    } catch (e: RasterizeException) {
      throw e
    } catch (e: IOException) {
      throw create(RasterizeException.valueIoError, "io exception", e)
    } catch (e: Exception) {
      throw create(RasterizeException.valueUnexpected, "unexpected exception", e)
    } finally {
      // The bitmap is recycled whether or not saving worked; only the PNG file outlives the call.
      bitmap?.recycle()
    }
  }

  private fun drawPage(
    canvas: Canvas,
    textParam: TextRasterizeParameter,
    index: Int
  ) {
    if (lineCount == 0) return

    val layout = requireNotNull(layout) { throw create(RasterizeException.valueUnexpected) }

    val startLine = index * lineCountPerPage
    val endLine = ((index + 1) * lineCountPerPage).coerceAtMost(lineCount) - 1

    val yOffset = layout.getLineTop(startLine).toFloat()
    val drawableHeight = layout.getLineBottom(endLine) - layout.getLineTop(startLine)

    canvas.save()
    // The clip stops at the bottom of this page's last line, so the lines of later pages that the
    // full layout would draw below it do not show.
    canvas.clipRect(
      textParam.padding.left.toFloat(),
      textParam.padding.top.toFloat(),
      (textParam.outputWidth - textParam.padding.right).toFloat(),
      (textParam.padding.top + drawableHeight).toFloat()
    )
    // Shifting up by the start line's top puts that line at the top padding.
    canvas.translate(textParam.padding.left.toFloat(), textParam.padding.top - yOffset)
    layout.draw(canvas)
    canvas.restore()
  }

  private fun drawFooter(
    canvas: Canvas,
    textParam: TextRasterizeParameter,
    index: Int
  ) {
    val footer = textParam.createFooter(index)
    val textPaint = requireNotNull(paint) { throw create(RasterizeException.valueUnexpected) }
    val footerTextWidth = textPaint.measureText(footer)
    val footerTextMetrics = textPaint.fontMetrics
    // The footer band is footerHeight tall and sits just above the bottom padding, inside the left
    // and right padding.
    val footerRect = RectF(
      textParam.padding.left.toFloat(),
      (textParam.outputHeight - footerHeight - textParam.padding.bottom).toFloat(),
      (textParam.outputWidth - textParam.padding.right).toFloat(),
      (textParam.outputHeight - textParam.padding.bottom).toFloat()
    )

    // A rule drawn along the band's top edge separates the footer from the body text.
    canvas.drawLine(
      footerRect.left,
      footerRect.top,
      footerRect.right,
      footerRect.top,
      textPaint
    )

    canvas.drawText(
      footer,
      footerRect.centerX() - footerTextWidth / 2,
      -footerTextMetrics.ascent + footerRect.top,
      textPaint
    )
  }

  private fun getContent(file: File): String {
    if (file.exists().not() || file.canRead().not()) {
      throw create(RasterizeException.valueOpenFailed)
    }

    return try {
      // The charset is detected in a separate pass over the file before readText reads it again.
      val charset = Charset.forName(detectEncoding(file))

      file.readText(charset)
    } catch (e: RasterizeException) {
      throw e
    } catch (e: IOException) {
      throw create(RasterizeException.valueOpenFailed, cause = e)
    } catch (e: Exception) {
      throw create(RasterizeException.valueUnexpected, cause = e)
    }
  }

  private fun detectEncoding(file: File): String {
    return file.inputStream().buffered().use { bis ->
      CharsetDetector().run {
        setText(bis)
        // All candidate charsets are ranked and the most confident one is used; if there is no
        // candidate, opening fails.
        detectAll().toList().maxByOrNull { it.confidence }?.name ?: throw create(
          RasterizeException.valueOpenFailed
        )
      }
    }
  }

  /**
   * Every error carries this rasterizer's type id along with the given code.
   */
  private fun create(
    code: Int,
    message: String = "Error occurred during rasterize text",
    cause: Exception? = null
  ) = RasterizeException(
    type.id, code, message, cause
  )

  override fun close() {
    layout = null
    paint = null
    metrics = null

    lineHeight = 0f
    footerHeight = 0
    contentHeight = 0
    contentWidth = 0

    content = ""
    lineCount = 0
    pageCount = 0
    lineCountPerPage = 0
  }
}
