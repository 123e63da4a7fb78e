/*
 * Builds the print capability for one device in a fixed order. run first overwrites media types,
 * margins, layouts, copies, duplex, orientation and Excel scaling on printFunction.capability with
 * engine-based or fixed defaults and clears the media sizes. It then sends several
 * device.connector.get requests whose callbacks, all sharing one ReentrantLock, write into that
 * capability through this task. Later requests depend on counts or flags that an earlier callback
 * stores in a Ref holder, read right after that get returns, so the code relies on get having
 * delivered its results by then. It ends with roll fabric, transfer, sorter, region and tray
 * updates.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.print.caps.PrintDuplex
import com.galbeza.bloomsdk.print.caps.PrintEngineType
import com.galbeza.bloomsdk.print.caps.PrintExcelScaling
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.caps.PrintMargin
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintMediaType
import com.galbeza.bloomsdk.print.caps.PrintOrientation
import com.galbeza.bloomsdk.print.caps.PrintPDL

import java.util.concurrent.locks.ReentrantLock

import kotlin.jvm.internal.Ref

// Fills in the print capability from defaults and values read from the device.
internal class UpdateCapabilityTask(printFunction: BasePrintFunction, device: Device) : UpdateCapability {
    /**
     * Exposed through UpdateCapability; the callbacks are given this task and reach the capability
     * through this property.
     */
    override val printFunction = printFunction
    private val device = device
    /**
     * mediaType, margin and mediaSize are reassigned rather than appended to at the start, so a
     * second call starts from the defaults again instead of adding to the previous result.
     */
    suspend fun run(){
        //mediaType
        when(printFunction.capability.engine){
            // An INKJET engine gets plain, inkjet and glossy media; every other engine value gets
            // only plain.
            PrintEngineType.INKJET ->
                printFunction.capability.mediaType = arrayOf(PrintMediaType.PLAIN, PrintMediaType.INKJET, PrintMediaType.GLOSSY)
            else ->
                printFunction.capability.mediaType = arrayOf(PrintMediaType.PLAIN)
        }
        //Margin(Border) status is set in all models
        when(printFunction.capability.engine){
            // Only INKJET offers borderless printing; other engines get the normal margin alone.
            PrintEngineType.INKJET ->
                printFunction.capability.margin = arrayOf(PrintMargin.BORDERLESS, PrintMargin.NORMAL)
            else ->
                printFunction.capability.margin = arrayOf(PrintMargin.NORMAL)
        }
        printFunction.capability.layout =
            arrayOf(PrintLayout.LAYOUT_1IN1, PrintLayout.LAYOUT_2IN1, PrintLayout.LAYOUT_4IN1)
        // The range is inclusive, so 1 and 100 copies are both allowed.
        printFunction.capability.copies = IntRange(1, 100)
        printFunction.capability.duplex = arrayOf(PrintDuplex.SIMPLEX)
        printFunction.capability.orientation =
            arrayOf(PrintOrientation.Portrait, PrintOrientation.Landscape)
        printFunction.capability.excelScaling = arrayOf(
            PrintExcelScaling.UseOriginalSetting, PrintExcelScaling.FitTo1Page,
            PrintExcelScaling.FitTo1PageTall, PrintExcelScaling.FitTo1PageWide,
            PrintExcelScaling.NoScaling)
        // Media sizes start empty on every update; the device's replies below add to them.
        printFunction.capability.mediaSize = arrayOf()

        // one lock shared by all result callbacks
        val lock = ReentrantLock()
        // One request for 1 + 1 + 5 + 1 + 20 = 28 ids; the last 20 are rows 1 to 20 of the table
        // that the next request continues.
        val capabilityIds = mutableListOf<String>()
        capabilityIds.add("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.69.2.2.0")
        capabilityIds.add("1.3.6.1.2.1.43.10.2.1.6.1.1")
        capabilityIds.addAll((1..5).map {"1.3.6.1.2.1.43.13.4.1.9.1.$it" })
        capabilityIds.add("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.65.1.0")
        capabilityIds.addAll((1..20).map {"1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.71.12.1.2.$it" })
        val capabilityCallback = UpdatePrintCapability(this, lock)
        device.connector.get(capabilityIds.toTypedArray()) { capabilityCallback(it) }

        // entries 21 to 45 of the same table
        val mediaSizeCallback = UpdatePrintCapability(this, lock)
        // Rows 21 to 45 make 25 more ids, answered by a callback of their own.
        device.connector.get((21..45).map { "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.71.12.1.2.$it" }
            .toTypedArray()) { mediaSizeCallback(it) }

        // Seven ids from one table and ten from another, 17 in total, answered by a third
        // callback.
        val trayAndBinIds: MutableList<String> = mutableListOf()
        trayAndBinIds.addAll((1..7).map {"1.3.6.1.2.1.43.8.2.1.13.1.$it" })
        trayAndBinIds.addAll((1..10).map {"1.3.6.1.2.1.43.9.2.1.7.1.$it" })
        val trayAndBinCallback = UpdatePrintCapability(this, lock)
        device.connector.get(trayAndBinIds.toTypedArray()) { trayAndBinCallback(it) }

        //landscape media sizes
        val landscapeMediaSizeCount = Ref.IntRef()
        // -1 marks that no count arrived; the follow-up request below is sent only for a positive
        // count, so a zero, missing or failed reply skips it.
        landscapeMediaSizeCount.element = -1
        val landscapeFlagsCallback = ReadLandscapeFlags(this, lock, landscapeMediaSizeCount)
        device.connector.get(arrayOf("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.69.2.3.0",
            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.53.6.1.0")) { landscapeFlagsCallback(it) }
        if (landscapeMediaSizeCount.element > 0) {
            val count = landscapeMediaSizeCount.element
            // A count of 3 yields ids ending in .1, .2 and .3.
            val ids = (1..count).map { "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.53.6.2.1.2.$it" }
            val landscapeMediaSizeCallback = AddLandscapeMediaSize(this, lock)
            device.connector.get(ids.toTypedArray()) { landscapeMediaSizeCallback(it) }
        }

        // Both flags start false; unless the callback sets them, label support stays off.
        val supportLabel = Ref.BooleanRef()
        supportLabel.element = false
        val supportTape = Ref.BooleanRef()
        supportTape.element = false
        val idList = mutableListOf<String>()
        idList.add("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.66.1.0")
        idList.addAll((1..3).map { "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.66.2.1.2.$it" })
        val labelSupportCallback = ReadLabelSupport(lock, supportLabel, supportTape)
        device.connector.get(idList.toTypedArray()) { labelSupportCallback(it) }

        // Both label and tape support are required; then the label PDL, the CD label and jacket
        // sizes and the CD label media type are appended after whatever the device reported.
        if (supportLabel.element && supportTape.element) {
            printFunction.capability.supportPDL += PrintPDL.BRJPC_LABEL
            printFunction.capability.mediaSize =
                printFunction.capability.mediaSize + PrintMediaSize.CDLABEL + PrintMediaSize.CDJACKET
            printFunction.capability.mediaType += PrintMediaType.CDLABEL
        }

        val cuttablePaperCount = Ref.IntRef()
        // Same -1 sentinel: cuttable media sizes are requested only when a positive count came
        // back.
        cuttablePaperCount.element = -1
        val cuttablePaperCountIds = mutableListOf<String>()

        cuttablePaperCountIds.add("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.53.7.1.0")

        val cuttablePaperCountCallback = ReadCuttablePaperCount(lock, cuttablePaperCount)
        device.connector.get(cuttablePaperCountIds.toTypedArray()) { cuttablePaperCountCallback(it) }
        if(cuttablePaperCount.element > 0) {
            val cuttablePaperIds = mutableListOf<String>()
            cuttablePaperIds.addAll((1..cuttablePaperCount.element).map {"1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.53.7.2.1.2.$it"})

            val cuttableMediaSizeCallback = AddCuttableMediaSize(this, lock)
            device.connector.get(cuttablePaperIds.toTypedArray()) { cuttableMediaSizeCallback(it) }
        }

        //RollFabric
        if (printFunction.isSupportRollFabric(printFunction.capability.outputResolution)
                && !printFunction.capability.mediaType.contains(PrintMediaType.ROLL_FABRIC)
        ) {
            // The contains check keeps roll fabric from appearing twice if an earlier step already
            // added it.
            printFunction.capability.mediaType = printFunction.capability.mediaType.plus(PrintMediaType.ROLL_FABRIC)
        }

        //Transfer
        if (printFunction.isSupportTransfer(printFunction.capability.outputResolution)
                && !printFunction.capability.mediaType.contains(PrintMediaType.TRANSFER)
        ) {
            printFunction.capability.mediaType = printFunction.capability.mediaType.plus(PrintMediaType.TRANSFER)
        }

        //Sorter and Stacker
        printFunction.updateSorterAndStacker()

        //RegionSetting
        printFunction.updateRegionSetting()

        //InputTray
        printFunction.updateInputTrayCapability()
    }
}
