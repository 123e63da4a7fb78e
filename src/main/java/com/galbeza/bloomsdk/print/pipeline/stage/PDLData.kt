/*
 * Pairs a payload of any type with a PDLType tag, so stages can pass page description data along
 * with its kind.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

class PDLData<D>(val data: D, val type: PDLType)
