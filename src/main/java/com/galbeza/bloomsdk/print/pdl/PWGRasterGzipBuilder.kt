/*
 * Gzip-compresses PWG raster chunks for PWGRasterBuilder, either into a new file per input chunk
 * or as returned byte arrays. A single GzipCompressor lives as long as the builder and is opened
 * by whichever method runs while its state is not COMPRESSOR_OPEN. The chunks of one stream
 * therefore go through it in order, and the stream is finished only by the call whose lastChunk is
 * true. Compressed bytes reach files through writeCompressData, which hands them to FileUtil in
 * pieces.
 */
package com.galbeza.bloomsdk.print.pdl

import com.galbeza.bloomsdk.print.DestinationDevice
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.PrintParameter
import java.io.ByteArrayInputStream
import java.io.File

class PWGRasterGzipBuilder (
  printParameter: PrintParameter,
  device: DestinationDevice,
  sourceType: PrintSourceType,
  cacheDir: File
) : PWGRasterBuilder(printParameter, device, sourceType, cacheDir) {

  override fun isSupportCompress(): Boolean {
    return isSupportCompress
  }

  private val isSupportCompress = true
  private val compressor: GzipCompressor = GzipCompressor()

  override fun compressFile(input: File, lastChunk: Boolean): File {
    val output = createFilePath(input.nameWithoutExtension + "_gzip", pdlExtension, cacheDir)

    if (compressor.state != CompressorState.COMPRESSOR_OPEN) {
      compressor.initCompress()
    }

    when (lastChunk) {
      false -> {
        // The first piece overwrites the output file, because writeCompressData starts with append
        // false.
        writeCompressData(
          compressor.doCompress(input.readBytes(), lastChunk)) { byteArray, append ->
          FileUtil.write(output, byteArray, append)
        }
      }
      // On the last chunk the compressor is finished, and that chunk's own bytes are appended raw
      // after the finished data rather than passed through doCompress.
      true -> {
        writeCompressData(compressor.finishCompress()) { byteArray, append ->
          FileUtil.write(output, byteArray, append)
        }
        FileUtil.write(output, input.readBytes(), true)
      }
    }
    return output
  }

  override fun compressData(input: ByteArray, lastChunk: Boolean): ByteArray {
    if (compressor.state != CompressorState.COMPRESSOR_OPEN) {
      compressor.initCompress()
    }

    when (lastChunk) {
      false -> {
        return compressor.doCompress(input, lastChunk)
      }
      // As in compressFile, the last chunk's bytes follow the finished compressor output
      // uncompressed.
      true -> {
          return compressor.finishCompress() + input
      }
    }
  }

  /**
   * Copies byteArray out in pieces of at most MAX_BUFFER_SIZE bytes; with a size of 4, ten bytes
   * go out as 4, 4 and 2. An empty array writes nothing and returns true, and an exception returns
   * false.
   */
  private fun writeCompressData(byteArray: ByteArray,
                                writeData: (ByteArray, Boolean) -> Boolean): Boolean {
    val bufferSize = MAX_BUFFER_SIZE
    val buffer = ByteArray(bufferSize)
    val dataStream = ByteArrayInputStream(byteArray)
    dataStream.use {
      try {
        var append = false
        while (true) {
          val read = dataStream.read(buffer, 0, bufferSize)
          if (read <= 0) {
            break
          }
          // sliceArray keeps only the bytes just read, so a short final read carries no leftover
          // buffer bytes.
          writeData(buffer.sliceArray(IntRange(0, read - 1)), append)
          append = true
        }
      } catch (e: Exception) {
        e.printStackTrace()
        dataStream.close()
        return false
      }
    }
    return true
  }
}
