/*
 * Creates the PDLBuilder that matches a given print job.
 */
package com.galbeza.bloomsdk.print.pdl

import com.galbeza.bloomsdk.print.PrintJob

interface PDLBuilderFactory {
    fun create(job: PrintJob): PDLBuilder
}
