/*
 * Checks PrintFunction after PrinterFixture.update has read a printer. It covers the capability
 * derived from the OID table, including entries changed to make a laser or an unsupported engine,
 * and the maintenance capability. It also covers job and pipeline-config creation, the default
 * layout parameters for each scaling type, and the refusal to make a job for a device that was
 * never updated. Each test gets a fresh device and print function from the fixture, whose extra
 * id-to-value pairs change the table before the update.
 */
package com.galbeza.bloomsdk.print

import android.graphics.Rect
import android.util.Size
import com.galbeza.bloomsdk.capability.SNMPConnector
import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.print.caps.PrintColor
import com.galbeza.bloomsdk.print.caps.PrintColorMode
import com.galbeza.bloomsdk.print.caps.PrintDuplex
import com.galbeza.bloomsdk.print.caps.PrintEngineType
import com.galbeza.bloomsdk.print.caps.PrintFaceDirection
import com.galbeza.bloomsdk.print.caps.PrintInputTray
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintMediaType
import com.galbeza.bloomsdk.print.caps.PrintOutputBin
import com.galbeza.bloomsdk.print.caps.PrintPDL
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.caps.PrintQuality
import com.galbeza.bloomsdk.print.caps.PrintResolution
import com.galbeza.bloomsdk.print.maintenance.PurgeIntensity
import com.galbeza.bloomsdk.print.network.TransferringRoute
import com.galbeza.bloomsdk.print.pdl.BandingPDLBuilderFactoryImpl
import com.galbeza.bloomsdk.print.pdl.PDLBuilderFactoryImpl
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerMode
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrintFunctionTest {

    // P1: the capability read from the stand-in's table (stubs/hosts/standin/printer/printer.oids)
    @Test
    fun readsCapabilitiesFromDevice() {
        // Adds a third input tray entry named CASSETTE1, which appears in inputTray below.
        val (device, print) = PrinterFixture.update("1.3.6.1.2.1.43.8.2.1.13.1.3" to "s CASSETTE1")
        assertTrue(device.enabled && print.available)
        val c = print.capability
        assertEquals(PrintEngineType.INKJET, c.engine)
        assertArrayEquals(arrayOf(PrintColor.COLOR, PrintColor.MONO), c.color)
        // Four colour modes are read, while color itself lists two values.
        assertEquals(4, c.colorMode.size)
        assertArrayEquals(arrayOf(PrintPDL.PWG_RASTER, PrintPDL.PWG_RASTER_GZIP, PrintPDL.BRJPC, PrintPDL.BRJPC_LABEL), c.supportPDL)
        // Resolutions are nested by PDL, then quality, then media type; FINE on GLOSSY under
        // PWG_RASTER gives 1200x1200.
        assertEquals(PrintResolution(1200, 1200), c.outputResolution[PrintPDL.PWG_RASTER]!![PrintQuality.FINE]!![PrintMediaType.GLOSSY])
        assertArrayEquals(arrayOf(PrintQuality.FINE, PrintQuality.NORMAL), c.quality)
        assertEquals(PrintFaceDirection.FACE_DOWN, c.faceDirection)
        assertArrayEquals(arrayOf(PrintMediaType.PLAIN, PrintMediaType.INKJET, PrintMediaType.GLOSSY, PrintMediaType.CDLABEL), c.mediaType)
        // HAGAKI is dropped outside JP/TW/KR/CN (localization "US")
        assertArrayEquals(
            arrayOf(PrintMediaSize.A4, PrintMediaSize.LETTER, PrintMediaSize.A6, PrintMediaSize.POSTCARD, PrintMediaSize.PHOTOL,
                PrintMediaSize.CDLABEL, PrintMediaSize.CDJACKET),
            c.mediaSize
        )
        assertArrayEquals(arrayOf(PrintDuplex.SIMPLEX, PrintDuplex.LONG_EDGE, PrintDuplex.SHORT_EDGE), c.duplex)
        assertArrayEquals(arrayOf(PrintInputTray.T1, PrintInputTray.MP, PrintInputTray.CASSETTE1), c.inputTray)
        // an inkjet's cassette takes every type and size, another tray plain paper in the A4 list
        assertArrayEquals(c.mediaSize, c.inputTrayCapability[PrintInputTray.CASSETTE1]!![PrintMediaType.GLOSSY])
        // T1 offers PLAIN as its only media type.
        assertEquals(listOf(PrintMediaType.PLAIN), c.inputTrayCapability[PrintInputTray.T1]!!.keys.toList())
        assertArrayEquals(arrayOf(PrintMediaSize.A4, PrintMediaSize.LETTER, PrintMediaSize.LEGAL),
            c.inputTrayCapability[PrintInputTray.MP]!![PrintMediaType.PLAIN])
        assertArrayEquals(arrayOf(PrintOutputBin.STANDARD), c.outputBin)
        assertTrue(c.iPrintDxNoRotateSupported)
        assertArrayEquals(arrayOf(PrintMediaSize.A4, PrintMediaSize.LETTER), c.landscapeMediaSize)
        assertArrayEquals(arrayOf(PrintMediaSize.A4), c.cuttableMediaSize)
        // Copies form an inclusive range from 1 to 100.
        assertEquals(1..100, c.copies)
        // purge slots 1, 12, 23: each intensity has another colour, so no colour is common
        val m = print.maintenanceCapability
        assertArrayEquals(arrayOf(PurgeIntensity.NORMAL, PurgeIntensity.POWER, PurgeIntensity.SUPERPOWER), m.purgeIntensities)
        assertTrue(m.hasPurge && m.purgeColors.isEmpty() && !m.hasPinCheckPrint)
    }

    // an app that refreshes its printer offers each paper size once
    @Test
    fun secondUpdateKeepsTheSameMediaSizes() {
        val (device, print) = PrinterFixture.update()
        val first = print.capability.mediaSize
        // Updating again re-reads the capability; the media sizes must equal the first list, with
        // no size added twice.
        device.update()
        assertArrayEquals(first, print.capability.mediaSize)
    }

    @Test
    fun laserGetsAutoBinAndNoMaintenance() {
        // Setting the engine entry to 4 gives a laser; the other two entries set one more integer
        // and add an output bin entry "auto".
        val (_, print) = PrinterFixture.update(
            "1.3.6.1.2.1.43.10.2.1.2.1.1" to "i 4",
            "1.3.6.1.2.1.43.10.2.1.6.1.1" to "i 1",
            "1.3.6.1.2.1.43.9.2.1.7.1.2" to "s auto",
        )
        assertTrue(print.available)
        // A laser prints only MONO, drops INKJET and GLOSSY from the media types, gains the AUTO
        // bin and has no purge.
        assertArrayEquals(arrayOf(PrintColor.MONO), print.capability.color)
        assertArrayEquals(arrayOf(PrintMediaType.PLAIN, PrintMediaType.CDLABEL), print.capability.mediaType)
        assertArrayEquals(arrayOf(PrintOutputBin.STANDARD, PrintOutputBin.AUTO), print.capability.outputBin)
        assertFalse(print.maintenanceCapability.hasPurge)
    }

    @Test
    fun unsupportedEngineIsUnavailable() {
        // Engine value 17 is not supported: the device still updates and is enabled, but the print
        // function is unavailable and its capability has no media sizes.
        val (device, print) = PrinterFixture.update("1.3.6.1.2.1.43.10.2.1.2.1.1" to "i 17")
        assertTrue(device.enabled)
        assertFalse(print.available)
        assertEquals(0, print.capability.mediaSize.size)
    }

    // P2: a job and its pipeline config for the device read above
    @Test
    fun createsJobAndPipelineConfig() = runBlocking {
        val (device, print) = PrinterFixture.update()
        val source = File.createTempFile("page", ".pdf")
        val param = PrintParameter(pdl = PrintPDL.PWG_RASTER)
        val job = print.createPrintJob(arrayOf(source), param, device)

        assertEquals(PrintState.WAITING, job.state)
        assertEquals(listOf(source), job.source)
        // Each job gets its own work directory under jobDir, named by its id and created by
        // createPrintJob.
        assertEquals(File(print.jobDir, job.id), job.workDir)
        assertTrue(job.workDir.isDirectory)
        job.destinationDevice.let {
            assertEquals("127.0.0.1", it.ipAddress)
            assertEquals("SN-STANDIN-0001", it.serialNumber)
            assertEquals("Galbeza StandIn-1", it.modelName)
            assertEquals("STANDIN01", it.nodeName)
            assertEquals(TransferringRoute.LPR, it.transferringRoute)
            // The destination carries the same capability the print function holds.
            assertEquals(print.capability, it.capability)
        }
        // A second job from the same inputs gets a different id, and so a different work
        // directory.
        assertTrue(print.createPrintJob(arrayOf(source), param, device).id != job.id)

        val provider = PipelineConfig().layoutParameterProvider
        // SEQUENTIAL with false keeps the plain PDL builder factory; the PARALLEL call with true
        // gets the banding one.
        val config = print.createPipelineConfig(PipelineControllerMode.SEQUENTIAL, provider, false)
        assertEquals(PipelineControllerMode.SEQUENTIAL, config.mode)
        assertTrue(config.layoutParameterProvider === provider)
        assertTrue(config.pdlBuilderFactory is PDLBuilderFactoryImpl)
        assertTrue(print.createPipelineConfig(PipelineControllerMode.PARALLEL, provider, true).pdlBuilderFactory is BandingPDLBuilderFactoryImpl)
    }

    // P2: layout parameters of the default provider, for each scaling type (2410x3438 printable, 35 px margin)
    @Test
    fun defaultLayoutParameters() {
        val provider = PipelineConfig().layoutParameterProvider
        // Page 2480x3508, printable area 2410x3438, margin 35; of the leading 0, 2 and 1, the 2
        // and the 1 come back below as page index and n-up index.
        fun request(image: Size, scaling: PrintScalingType, layout: PrintLayout = PrintLayout.LAYOUT_1IN1) =
            provider.request(0, 2, 1, image, Size(2480, 3508), Size(2410, 3438), Size(35, 35), scaling, layout)
        val portrait = Size(2000, 3000)
        // NO_SCALING centres the image on the page: (2480-2000)/2 = 240 and (3508-3000)/2 = 254.
        assertEquals(Rect(240, 254, 2240, 3254), request(portrait, PrintScalingType.NO_SCALING).bounds)
        // Fit takes the smaller ratio, 3438/3000 rather than 2410/2000, giving 2292x3438, centred
        // in the printable area: 35 + (2410-2292)/2 = 94.
        assertEquals(Rect(94, 35, 2386, 3473), request(portrait, PrintScalingType.UNIFORM_FIT_PRINTABLE_AREA_WITH_AUTO_ROTATE).bounds)
        // Fill takes the larger ratio, 2410/2000, giving 2410x3615, so the height overflows the
        // printable area by about 88 px above and below: 35 - 88.5 gives -53.
        assertEquals(Rect(35, -53, 2445, 3561), request(portrait, PrintScalingType.UNIFORM_FILL_PRINTABLE_AREA_WITH_AUTO_ROTATE).bounds)
        // compatible types keep a page-sized image unscaled and scale any other like the uniform ones
        assertEquals(Rect(1, 0, 2480, 3509), request(Size(2479, 3509), PrintScalingType.COMPATIBLE_FIT_PRINTABLE_AREA_WITH_AUTO_ROTATE).bounds)
        assertEquals(Rect(94, 35, 2386, 3473), request(portrait, PrintScalingType.COMPATIBLE_FIT_PRINTABLE_AREA_WITH_AUTO_ROTATE).bounds)
        assertEquals(Rect(35, -53, 2445, 3561), request(portrait, PrintScalingType.COMPATIBLE_FILL_PRINTABLE_AREA_WITH_AUTO_ROTATE).bounds)
        // A landscape image in a 4-in-1 layout is turned by 270 degrees and cropped to the
        // printable area, 35 to 2445 across and 35 to 3473 down.
        request(Size(3000, 2000), PrintScalingType.NO_SCALING, PrintLayout.LAYOUT_4IN1).let {
            assertEquals(270f, it.degrees)
            assertEquals(Rect(35, 35, 2445, 3473), it.crop)
            assertEquals(2 to 1, it.pageIndex to it.nupIndex)
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun refusesJobForDisabledDevice() {
        val (_, print) = PrinterFixture.update()
        // never updated, so not enabled
        val device = Device(arrayOf(print), SNMPConnector(null, "127.0.0.1"))
        print.createPrintJob(arrayOf(File.createTempFile("page", ".pdf")), PrintParameter(), device)
    }
}
