/*
 * Feeds NSD discovery and resolution by hand through Robolectric's NsdManager shadow. It checks
 * that ServiceDeviceSearcher reports only the service whose mfg matches the configured vendor, and
 * that it reports errors for a second start and for stop.
 */
package com.galbeza.bloomsdk.search

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceDeviceSearcherTest {
    private val found = mutableListOf<DeviceEndpoint>()
    private val errors = mutableListOf<DeviceSearcherError>()
    private val callback = object : DeviceSearcherCallback {
        override fun onDeviceFound(endpoint: DeviceEndpoint) { found += endpoint }
        override fun onError(error: DeviceSearcherError) { errors += error }
    }

    /**
     * A _pdl-datastream._tcp service with the given name, an mfg TXT attribute and the host's
     * address.
     */
    private fun service(name: String, mfg: String, host: String) = NsdServiceInfo().apply {
        serviceName = name
        serviceType = "_pdl-datastream._tcp"
        setAttribute("mfg", mfg)
        this.host = InetAddress.getByName(host)
    }

    @Test
    fun reportsPrintersOfTheVendorAndRefusesASecondStart() {
        val app = RuntimeEnvironment.getApplication()
        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        // The filter asks for printers from vendor "galbeza", while the matching service says
        // "Galbeza", so the comparison must ignore case.
        val searcher = ServiceDeviceSearcher(app).apply { set(DeviceSearcherConfig(callback, DeviceSearcherFilter.PRINTER, "galbeza")) }
        searcher.start()

        val ours = service("StandIn-1", "Galbeza", "127.0.0.1")
        val other = service("Other", "Acme", "127.0.0.3")
        // the network's part: discovery finds each service, which is then resolved
        for (info in listOf(ours, other)) {
            // single() and !! fail the test unless the searcher registered exactly one discovery
            // listener for this type and one resolve request for each found service.
            nsd.getDiscoveryListeners("_pdl-datastream._tcp")!!.single().onServiceFound(info)
            nsd.getResolveListeners(info)!!.single().onServiceResolved(info)
        }
        // Starting again while already searching adds SEARCH_LIMIT to the errors, and stop then
        // adds CANCELLED.
        searcher.start()
        searcher.stop()

        // Only the Galbeza service is reported, with its name and host and both other fields null.
        assertEquals(listOf(DeviceEndpoint("StandIn-1", "127.0.0.1", null, null)), found)
        assertEquals(listOf(DeviceSearcherError.SEARCH_LIMIT, DeviceSearcherError.CANCELLED), errors)
    }
}
