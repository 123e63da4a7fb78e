/*
 * Builds a printer's capability model from OID-keyed results returned by the device connector, and
 * turns that model into print jobs, pipeline configs and maintenance commands. updateCapability
 * sends a fixed set of queries and passes each result to updatePrintCapability, which picks the
 * fields to fill by the result id. Other results are matched there by id prefix: duplex, media
 * size, input tray and output bin. The helpers that filter by region, add sorter and stacker bins,
 * and build per-tray media tables read the fields that update has already filled, so they must run
 * after it. Purge options come from nine integer entries, and only on inkjet engines. The purge
 * and pin-check commands run on Dispatchers.IO and report success through a Boolean callback.
 */
package com.galbeza.bloomsdk.print

import android.text.TextUtils

import com.galbeza.bloomsdk.capability.BinaryResult
import com.galbeza.bloomsdk.capability.IntegerResult
import com.galbeza.bloomsdk.capability.RequestResult
import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.device.Exclude
import com.galbeza.bloomsdk.print.caps.LayoutParameterProvider
import com.galbeza.bloomsdk.print.caps.PrintCapability
import com.galbeza.bloomsdk.print.caps.PrintColor
import com.galbeza.bloomsdk.print.caps.PrintColorMode
import com.galbeza.bloomsdk.print.caps.PrintDuplex
import com.galbeza.bloomsdk.print.caps.PrintEngineType
import com.galbeza.bloomsdk.print.caps.PrintInputTray
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintMediaType
import com.galbeza.bloomsdk.print.caps.PrintOutputBin
import com.galbeza.bloomsdk.print.caps.PrintPDL
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.caps.PrintQuality
import com.galbeza.bloomsdk.print.caps.PrintResolution
import com.galbeza.bloomsdk.print.maintenance.MaintenanceCapability
import com.galbeza.bloomsdk.print.maintenance.PJLMaintenancePinCheckPrint
import com.galbeza.bloomsdk.print.maintenance.PJLMaintenancePurgeCommand
import com.galbeza.bloomsdk.print.maintenance.PurgeColor
import com.galbeza.bloomsdk.print.maintenance.PurgeIntensity
import com.galbeza.bloomsdk.print.network.SendFile
import com.galbeza.bloomsdk.print.network.SocketNetworkClient
import com.galbeza.bloomsdk.print.network.TransferringRoute
import com.galbeza.bloomsdk.print.pdl.BandingPDLBuilderFactoryImpl
import com.galbeza.bloomsdk.print.pdl.PDLBuilderFactoryImpl
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerMode
import com.galbeza.bloomsdk.print.transfer.TransfererFactoryImpl

import java.io.File
import java.io.IOException
import java.util.UUID

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Holds one mutable capability and maintenance model that the update methods rewrite in place; the
 * launch calls in the send methods use this class's CoroutineScope.
 */
abstract class BasePrintFunction(val cacheDir: File) : PrintSpec, CoroutineScope {

    companion object {
        /**
         * Sizes offered for plain paper in inkjet trays other than the three cassettes when the
         * device does not report A3.
         */
        private val inkjetA4LowerTrayMediaSize = arrayOf(PrintMediaSize.A4, PrintMediaSize.LETTER, PrintMediaSize.LEGAL)
        private val inkjetA3LowerTrayMediaSize = arrayOf(
            PrintMediaSize.A4,
            PrintMediaSize.LETTER,
            PrintMediaSize.LEGAL,
            PrintMediaSize.JIS_B4,
            PrintMediaSize.LEDGER,
            PrintMediaSize.A3
        )
        /**
         * Sizes removed from CASSETTE3 for ART_PAPER, FABRIC and GLOSSY media on inkjet engines.
         */
        private val mb19T1NgGlossyMediaSize = arrayOf(
            PrintMediaSize.FOLIO,
            PrintMediaSize.LEGAL,
            PrintMediaSize.JIS_B4,
            PrintMediaSize.LEDGER,
            PrintMediaSize.A3
        )
    }

    /**
     * Filled by updatePrintCapability and the update helpers; createDestinationDevice hands out
     * this same object, so later changes to its fields are seen through it.
     */
    override var capability = PrintCapability()
    /**
     * Default of no purge with empty color and intensity arrays, which is also restored for
     * engines other than inkjet.
     */
    override var maintenanceCapability = MaintenanceCapability(false, emptyArray(), emptyArray())

    /**
     * Read for localization in updateRegionSetting and for network in the send methods; when it is
     * null the region filter takes its default branch and a null network is passed to the socket
     * client.
     */
    @Exclude
    protected var device: Device? = null

    lateinit var jobDir: File
    lateinit var sourceDir: File

    /**
     * Creates the job and source folders under cacheDir once per instance; the result of mkdirs is
     * not checked.
     */
    init {
        File(cacheDir, "job").also {
            if (!it.exists()) {
                it.mkdirs()
            }
            jobDir = it
        }

        File(cacheDir, "source").also {
            if (!it.exists()) {
                it.mkdirs()
            }
            sourceDir = it
        }
    }

    /**
     * Blocks the calling thread until the connector's get call returns; each result goes to
     * updatePrintCapability, which matches it by id.
     */
    protected open fun updateCapability(device: Device) {
        runBlocking {
            device.connector.get(
                arrayOf(
                    "1.3.6.1.2.1.43.10.2.1.6.1.1",
                    "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.65.1.0",
                    "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.69.2.2.0"
                ),
                callback = { result -> updatePrintCapability(result) }
            )
        }
    }

    /**
     * True only when the PWG_RASTER2 entry has a FINE level that lists ROLL_FABRIC; a missing PDL
     * or quality gives false.
     */
    internal fun isSupportRollFabric(resolution: Map<PrintPDL, Map<PrintQuality, Map<PrintMediaType, PrintResolution>>>): Boolean {
        return resolution[PrintPDL.PWG_RASTER2]?.get(PrintQuality.FINE)?.keys?.contains(
            PrintMediaType.ROLL_FABRIC
        ) ?: false
    }

    /**
     * Same lookup as isSupportRollFabric, but checks the NORMAL level for TRANSFER.
     */
    internal fun isSupportTransfer(resolution: Map<PrintPDL, Map<PrintQuality, Map<PrintMediaType, PrintResolution>>>): Boolean {
        return resolution[PrintPDL.PWG_RASTER2]?.get(PrintQuality.NORMAL)?.keys?.contains(PrintMediaType.TRANSFER) ?: false
    }

    /**
     * Reads nine purge entries and keeps a color only when every reported intensity supports it;
     * blocks until the reads finish.
     */
    protected open fun updateMaintenanceCapability(device: Device) {
        runBlocking {
            if (capability.engine != PrintEngineType.INKJET) {
                maintenanceCapability = MaintenanceCapability(false, emptyArray(), emptyArray())
                return@runBlocking
            }

            var purgeAll = false
            // One slot per purge entry; a slot stays null when no integer result arrives for it.
            val capacity = mutableListOf<Int?>(null, null, null, null, null, null, null, null, null)
            // Queries the entries with last components 1 to 9, which map to slots 0 to 8.
            device.connector.get(Array(9) { "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.60.1.1.2.${it + 1}" }, callback = { result ->
                // The last OID component is the 1-based slot of the purge entry
                val index = result.id.substringAfterLast('.').toIntOrNull()?.minus(1)
                if (result is IntegerResult && index != null && index in 0..8) {
                    capacity[index] = result.value
                } else {
                    // Any non-integer result or unusable id turns on purgeAll, and that offers
                    // every color and every intensity.
                    purgeAll = true
                }
            })

            if (purgeAll) {
                maintenanceCapability = MaintenanceCapability(true, PurgeColor.values(), PurgeIntensity.values())
                return@runBlocking
            }

            val normal = ArrayList<PurgeColor>()
            val power = ArrayList<PurgeColor>()
            val superPower = ArrayList<PurgeColor>()
            val intensity = ArrayList<PurgeIntensity>()
            // Codes 1-3 mean NORMAL, 11-13 POWER and 21-23 SUPERPOWER, and their last digit picks
            // ALL, COLOR or BLACK; null and other codes are skipped.
            for (index in 0..8) {
                when (capacity[index]) {
                    1 -> {
                        if (!intensity.contains(PurgeIntensity.NORMAL)) intensity.add(PurgeIntensity.NORMAL)
                        normal.add(PurgeColor.ALL)
                    }
                    2 -> {
                        if (!intensity.contains(PurgeIntensity.NORMAL)) intensity.add(PurgeIntensity.NORMAL)
                        normal.add(PurgeColor.COLOR)
                    }
                    3 -> {
                        if (!intensity.contains(PurgeIntensity.NORMAL)) intensity.add(PurgeIntensity.NORMAL)
                        normal.add(PurgeColor.BLACK)
                    }
                    11 -> {
                        if (!intensity.contains(PurgeIntensity.POWER)) intensity.add(PurgeIntensity.POWER)
                        power.add(PurgeColor.ALL)
                    }
                    12 -> {
                        if (!intensity.contains(PurgeIntensity.POWER)) intensity.add(PurgeIntensity.POWER)
                        power.add(PurgeColor.COLOR)
                    }
                    13 -> {
                        if (!intensity.contains(PurgeIntensity.POWER)) intensity.add(PurgeIntensity.POWER)
                        power.add(PurgeColor.BLACK)
                    }
                    21 -> {
                        if (!intensity.contains(PurgeIntensity.SUPERPOWER)) intensity.add(PurgeIntensity.SUPERPOWER)
                        superPower.add(PurgeColor.ALL)
                    }
                    22 -> {
                        if (!intensity.contains(PurgeIntensity.SUPERPOWER)) intensity.add(PurgeIntensity.SUPERPOWER)
                        superPower.add(PurgeColor.COLOR)
                    }
                    23 -> {
                        if (!intensity.contains(PurgeIntensity.SUPERPOWER)) intensity.add(PurgeIntensity.SUPERPOWER)
                        superPower.add(PurgeColor.BLACK)
                    }
                }
            }
            val purgeColor = ArrayList<PurgeColor>()
            // Only lists for intensities that were seen are compared, so an unused intensity's
            // empty list cannot veto a color.
            val colorList = mutableListOf<List<PurgeColor>>().apply {
                if (intensity.contains(PurgeIntensity.NORMAL)) this.add(normal)
                if (intensity.contains(PurgeIntensity.POWER)) this.add(power)
                if (intensity.contains(PurgeIntensity.SUPERPOWER)) this.add(superPower)
            }
            // A color is offered only when every supported intensity supports it
            if (colorList.all { it.contains(PurgeColor.ALL) }) {
                purgeColor.add(PurgeColor.ALL)
            }
            if (colorList.all { it.contains(PurgeColor.COLOR) }) {
                purgeColor.add(PurgeColor.COLOR)
            }
            if (colorList.all { it.contains(PurgeColor.BLACK) }) {
                purgeColor.add(PurgeColor.BLACK)
            }

            // When no code matched, colorList is empty and all() passes every color, but the empty
            // intensity list still makes hasPurge false.
            val hasPurge = purgeColor.isNotEmpty() && intensity.isNotEmpty()
            maintenanceCapability = MaintenanceCapability(hasPurge, purgeColor.distinct().toTypedArray(), intensity.distinct().toTypedArray())
        }
    }

    /**
     * Rejects a disabled device or an empty or null address with IllegalArgumentException before
     * any folder is made.
     */
    override fun createPrintJob(files: Array<File>, param: PrintParameter, device: Device): PrintJob {
        if (!device.enabled || TextUtils.isEmpty(device.address)) {
            throw IllegalArgumentException("Please check device state")
        }

        // The random id names both the job and its own folder under jobDir.
        val id = UUID.randomUUID().toString()
        val destinationDevice = createDestinationDevice(device)
        val jobDir = File(this.jobDir, id).also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        // The job starts WAITING with progress 0 and an empty string; the input files are copied
        // into a new mutable list and the second list starts empty.
        return PrintJob(id, files.toMutableList(), mutableListOf(), jobDir, param, destinationDevice, PrintState.WAITING, 0f, "")
    }

    override suspend fun createPipelineConfig(
        printJobControllerType: PipelineControllerMode,
        layoutParameterProvider: LayoutParameterProvider,
        isBanding: Boolean
    ): PipelineConfig {
        // For banding, the banding factory wraps a plain PDL factory; otherwise the plain factory
        // is used directly.
        return PipelineConfig(
            printJobControllerType, layoutParameterProvider,
            if (isBanding) BandingPDLBuilderFactoryImpl(PDLBuilderFactoryImpl()) else PDLBuilderFactoryImpl(),
            TransfererFactoryImpl()
        )
    }

    /**
     * Copies identity fields from the device; the route is always LPR and the token is always
     * empty.
     */
    override fun createDestinationDevice(device: Device): DestinationDevice {
        return DestinationDevice().also {
            it.modelName = device.name
            it.ipAddress = device.address
            it.serialNumber = device.serialNumber
            it.nodeName = device.nodeName
            it.transferringRoute = TransferringRoute.LPR
            it.capability = capability
            it.token = ""
        }
    }

    /**
     * Each result changes at most one group of capability fields, chosen first by exact id and
     * then by id prefix.
     */
    internal fun updatePrintCapability(result: RequestResult) {
        when (result.id) {
            // OID_PRINTER_COLOR[1.3.6.1.2.1.43.10.2.1.6.1.1]
            "1.3.6.1.2.1.43.10.2.1.6.1.1" -> {
                // An integer value of 4 offers color and mono; any other value or result type
                // offers mono only.
                capability.color = if (result is IntegerResult && result.value == 4) {
                    arrayOf(PrintColor.COLOR, PrintColor.MONO)
                } else {
                    arrayOf(PrintColor.MONO)
                }
            }
            // OID_BR_COLOR_MODE[1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.65.1.0]
            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.65.1.0" -> {
                // An integer value of 1 adds COPY and SLOW_DRY_COPY to the two base modes.
                capability.colorMode = if (result is IntegerResult && result.value == 1) {
                    arrayOf(PrintColorMode.NORMAL, PrintColorMode.SLOW_DRY, PrintColorMode.COPY, PrintColorMode.SLOW_DRY_COPY)
                } else {
                    arrayOf(PrintColorMode.NORMAL, PrintColorMode.SLOW_DRY)
                }
            }
            // PRINTIO_CAPS [1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.69.2.2.0]
            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.69.2.2.0" -> {
                // A non-binary result leaves the PDL, resolution, face direction and quality
                // fields as they were.
                if (result !is BinaryResult) return
                val printIOCap = PrintInfo(result.value)
                // A payload of exactly one 0xFF byte replaces whatever was parsed with a single
                // BRJPC, FINE, PLAIN entry at resolution 0 by 0.
                if (result.value.contentEquals(byteArrayOf(0xFF.toByte()))) {
                    printIOCap.resolution = mutableMapOf(
                        PrintPDL.BRJPC to mutableMapOf(
                            PrintQuality.FINE to mutableMapOf(
                                PrintMediaType.PLAIN to PrintResolution(0, 0)
                            )
                        )
                    )
                }
                capability.supportPDL = printIOCap.resolution.keys.toTypedArray()
                capability.outputResolution = printIOCap.resolution
                capability.faceDirection = printIOCap.faceDirection
                // Quality is merged into the existing array; for example, PDLs with {FINE, NORMAL}
                // and {FINE} added to an empty array give [FINE, NORMAL].
                printIOCap.resolution.values.forEach {
                    capability.quality = (capability.quality + it.keys).distinct().toTypedArray()
                }
            }
            // DUPLEX_LONG_EDGE[1.3.6.1.2.1.43.13.4.1.9.1]
            else -> {
                // Matched by prefix, so any sub-index qualifies; values 3 or 4 add both edges once
                // each, and other values add nothing.
                if (result.id.startsWith("1.3.6.1.2.1.43.13.4.1.9.1")) {
                    if (result is IntegerResult) {
                        if (result.value == 3 || result.value == 4) {
                            if (!capability.duplex.contains(PrintDuplex.LONG_EDGE)) {
                                capability.duplex += PrintDuplex.LONG_EDGE
                            }
                            if (!capability.duplex.contains(PrintDuplex.SHORT_EDGE)) {
                                capability.duplex += PrintDuplex.SHORT_EDGE
                            }
                        }
                    }
                } else if (result.id.startsWith("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.71.12.1.2") && result is BinaryResult) {
                    // The payload bytes are read as a UTF-8 name and mapped to a size.
                    val mibName = String(result.value, Charsets.UTF_8)
                    val paperSize = PrintMediaSize.mibNameOf(mibName)
                    if (paperSize != PrintMediaSize.UNDEFINED) {
                        // Sizes are appended as reported to the list that each update starts
                        // empty, and names that map to UNDEFINED are dropped.
                        capability.mediaSize += paperSize
                    }
                } else if (result.id.startsWith("1.3.6.1.2.1.43.8.2.1.13.1") && result is BinaryResult) {
                    val mibName = String(result.value, Charsets.UTF_8)
                    val inputTray = PrintInputTray.fromBrName(mibName)
                    // Each known tray is added once, however many results name it.
                    if (inputTray != PrintInputTray.UNDEFINED && !capability.inputTray.contains(inputTray)) {
                        capability.inputTray += inputTray
                    }
                } else if (result.id.startsWith("1.3.6.1.2.1.43.9.2.1.7.1") && result is BinaryResult) {
                    val mibName = String(result.value, Charsets.UTF_8)
                    val outputBin = PrintOutputBin.fromBrName(mibName)
                    if (outputBin != PrintOutputBin.UNDEFINED && !capability.outputBin.contains(outputBin)) {
                        // AUTO is kept only when the engine is already LASER, so the engine must
                        // be set before these results arrive.
                        if (outputBin == PrintOutputBin.AUTO) {
                            if (capability.engine == PrintEngineType.LASER) {
                                capability.outputBin += outputBin
                            }
                        } else {
                            capability.outputBin += outputBin
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes region-specific sizes: HAGAKI for TW, KR and CN, EXECUTIVE for JP, and JIS_B4,
     * JIS_B5 and HAGAKI for every other value, including a null device.
     */
    internal fun updateRegionSetting() {
        when (device?.localization) {
            "TW", "KR", "CN" -> {
                capability.mediaSize = capability.mediaSize.filter { it != PrintMediaSize.HAGAKI }.toTypedArray()
            }
            "JP" -> {
                capability.mediaSize = capability.mediaSize.filter { it != PrintMediaSize.EXECUTIVE }.toTypedArray()
            }
            else -> {
                capability.mediaSize = capability.mediaSize.filter {
                    it != PrintMediaSize.JIS_B4 && it != PrintMediaSize.JIS_B5 && it != PrintMediaSize.HAGAKI
                }.toTypedArray()
            }
        }
    }

    /**
     * Example: with only MB1 and MB2 present, MX_STACKER is added but MX_SORTER is not, since the
     * sorter needs all four mailboxes.
     */
    internal fun updateSorterAndStacker() {
        val allMailBox = arrayOf(PrintOutputBin.MB1, PrintOutputBin.MB2, PrintOutputBin.MB3, PrintOutputBin.MB4).all {
            capability.outputBin.contains(it)
        }
        val existMailBox = arrayOf(PrintOutputBin.MB1, PrintOutputBin.MB2, PrintOutputBin.MB3, PrintOutputBin.MB4).any {
            capability.outputBin.contains(it)
        }
        if (allMailBox && !capability.outputBin.contains(PrintOutputBin.MX_SORTER)) {
            capability.outputBin += PrintOutputBin.MX_SORTER
        }
        if (existMailBox && !capability.outputBin.contains(PrintOutputBin.MX_STACKER)) {
            capability.outputBin += PrintOutputBin.MX_STACKER
        }
    }

    internal open fun updateInputTrayCapability() {
        // Maps each tray to media types and their allowed sizes; engines other than inkjet, laser
        // and wide leave inputTrayCapability unchanged.
        when (capability.engine) {
            PrintEngineType.INKJET -> {
                capability.inputTrayCapability = capability.inputTray.map { inputTray ->
                    val mediaTypeSize = when (inputTray) {
                        PrintInputTray.CASSETTE1, PrintInputTray.CASSETTE2 -> {
                            // Every media type in these cassettes accepts the full reported size
                            // list.
                            capability.mediaType.associateBy({it}, {capability.mediaSize})
                        }
                        PrintInputTray.CASSETTE3 -> {
                            capability.mediaType.associateBy({it}, {
                                when (it) {
                                    PrintMediaType.ART_PAPER, PrintMediaType.FABRIC, PrintMediaType.GLOSSY -> capability.mediaSize.filterNot { mediaSize ->
                                        mb19T1NgGlossyMediaSize.contains(mediaSize)
                                    }.toTypedArray()
                                    else -> capability.mediaSize
                                }
                            })
                        }
                        else -> {
                            // Other inkjet trays offer only PLAIN, using the A3 list when the
                            // device reports A3 and the A4 list otherwise.
                            mapOf<PrintMediaType, Array<PrintMediaSize>>(
                                PrintMediaType.PLAIN to if (capability.mediaSize.contains(PrintMediaSize.A3)) inkjetA3LowerTrayMediaSize else inkjetA4LowerTrayMediaSize
                            )
                        }
                    }
                    inputTray to mediaTypeSize
                }.toMap()
            }
            // Laser and wide engines give every tray every media type with the full size list.
            PrintEngineType.LASER, PrintEngineType.WIDE -> {
                capability.inputTrayCapability = capability.inputTray.map { inputTray ->
                    inputTray to capability.mediaType.associateBy({it}, {capability.mediaSize})
                }.toMap()
            }
            else -> {
            }
        }
    }

    /**
     * Runs on Dispatchers.IO, so the callback is invoked off the caller's thread; it gets false
     * when pin check is not supported or an IOException occurs.
     */
    override fun sendPinCheckPrintCommand(target: Device, callback: (Boolean) -> Unit) {
        launch(Dispatchers.IO) {
            if (!maintenanceCapability.hasPinCheckPrint) {
                callback(false)
                return@launch
            }

            try {
                // The network comes from the stored device, while the address comes from target.
                val client = SocketNetworkClient(network = device?.network)
                // use closes the command stream after sending, whether the send succeeds or
                // throws.
                PJLMaintenancePinCheckPrint().stream().use { stream ->
                    SendFile(client).send(target.address, 9100, stream)
                }
                callback(true)
            } catch (e: IOException) {
                callback(false)
            }
        }
    }

    /**
     * Same flow as the pin-check command, gated on hasPurge; the intensity and the nullable color
     * go unchanged into the PJL purge command sent to port 9100.
     */
    override fun sendPurgeCommand(target: Device, power: PurgeIntensity, color: PurgeColor?, callback: (Boolean) -> Unit) {
        launch(Dispatchers.IO) {
            if (!maintenanceCapability.hasPurge) {
                callback(false)
                return@launch
            }

            try {
                val client = SocketNetworkClient(network = device?.network)
                PJLMaintenancePurgeCommand(power, color).stream().use { stream ->
                    SendFile(client).send(target.address, 9100, stream)
                }
                callback(true)
            } catch (e: IOException) {
                callback(false)
            }
        }
    }
}
