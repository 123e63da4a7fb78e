/*
 * Scores two print jobs against each other, given an integer bias.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import com.galbeza.bloomsdk.print.PrintJob

interface ImpactJudger {
  fun evaluateImpact(left: PrintJob, right: PrintJob, bias: Int): Int
}
