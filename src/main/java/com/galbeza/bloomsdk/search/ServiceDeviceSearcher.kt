/*
 * Finds printers and scanners on the Wi-Fi network through Android network service discovery
 * (DNS-SD) and reports each resolved service as a DeviceEndpoint. set chooses the service types
 * and builds one discovery listener per type. start takes a multicast lock and begins discovery
 * for every type; stop ends it and releases the lock. Found services wait in a FIFO queue and are
 * resolved one at a time, each result starting the next. Resolved services must pass the optional
 * vendor check before they reach the callback. Call set only while not searching, because it
 * replaces the listeners that stop later uses.
 */
package com.galbeza.bloomsdk.search

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.util.Log
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ServiceDeviceSearcher(
    private val context: Context
): DeviceSearcher {
    /**
     * The two *_TYPE values are DNS-SD service types. The ATTR_* values are TXT record keys that
     * are searched for the vendor.
     */
    companion object {
        private const val ATTR_MFG = "mfg"
        private const val ATTR_USB_MFG = "usb_MFG"
        private const val LOCK_TAG = "com.galbeza.bloomsdk.multicastlock"
        private const val PRINTER_TYPE = "_pdl-datastream._tcp"
        private const val SCANNER_TYPE = "_scanner._tcp"
    }

    /**
     * Becomes true only after start gets through without an IOException. It makes a repeated start
     * or stop report an error instead of running again.
     */
    private var searching = false

    private val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    private var callback: DeviceSearcherCallback? = null
    /**
     * Maps each service type to its discovery listener. generateDiscovery rebuilds it, and start
     * and stop read it, each under discoveryLock.
     */
    private val discoveries = HashMap<String, NsdDiscoveryListener>()
    private val discoveryLock = ReentrantLock()
    /**
     * Non-null exactly while a resolve chain is running, so it also serves as the busy flag.
     */
    private var resolverListener: NsdResolverListener? = null
    private val resolveQueue = ArrayDeque<NsdServiceInfo>()
    private val lockQueue = ReentrantLock()
    private val lockResolver = ReentrantLock()
    private var vendor: String? = null
    private var multicastLock: WifiManager.MulticastLock? = null

    /**
     * Defaults to all types so start works without set. callback stays null until set, so any
     * results or errors before then are dropped.
     */
    init {
        generateDiscovery(DeviceSearcherFilter.ALL)
    }

    override fun set(config: DeviceSearcherConfig) {
        callback = config.callback
        vendor = config.vendorFilter
        generateDiscovery(config.filter)
    }

    /**
     * For example, PRINTER leaves the map holding only "_pdl-datastream._tcp". clear discards the
     * listeners built by any earlier call.
     */
    private fun generateDiscovery(filter: DeviceSearcherFilter) {
        val list = when (filter) {
            DeviceSearcherFilter.ALL -> listOf(PRINTER_TYPE, SCANNER_TYPE)
            DeviceSearcherFilter.PRINTER -> listOf(PRINTER_TYPE)
            DeviceSearcherFilter.SCANNER -> listOf(SCANNER_TYPE)
        }

        discoveryLock.withLock {
            discoveries.apply {
                clear()
                for (type in list) {
                    put(type, NsdDiscoveryListener(this@ServiceDeviceSearcher))
                }
            }
        }
    }

    override fun start() {
        if (searching) {
            callback?.onError(DeviceSearcherError.SEARCH_LIMIT)
            return
        }
        try {
            val wifiManager = context
                .applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Both no-network cases throw IOException so the catch below reports them as
            // NO_NETWORK.
            if (!wifiManager.isWifiEnabled) {
                throw IOException("No Network")
            } else {
                if (wifiManager.connectionInfo == null) {
                    throw IOException("No Network")
                }
            }
            // The lock is acquired once per start and released once in stop.
            multicastLock = wifiManager.createMulticastLock(LOCK_TAG).apply {
                setReferenceCounted(true)
                acquire()
            }
            discoveryLock.withLock {
                for ((type, listener) in discoveries) {
                    // A failure for one type is swallowed so the other types still start. Failures
                    // that arrive asynchronously come through onStartDiscoveryFailed instead.
                    try {
                        nsdManager.discoverServices(
                            /* serviceType = */ type,
                            /* protocolType = */ NsdManager.PROTOCOL_DNS_SD,
                            /* listener = */ listener
                        )
                    } catch (e: Exception) { }
                }
            }
            searching = true
        } catch (e: IOException) {
            callback?.onError(DeviceSearcherError.NO_NETWORK)
        } catch (e: IllegalArgumentException) {
            callback?.onError(DeviceSearcherError.INTERNAL)
        }
    }

    override fun stop() {
        if (!searching) {
            callback?.onError(DeviceSearcherError.INVALID_OPERATION)
            return
        }
        try {
            // Cleared first, so a later start is allowed even if something below throws.
            searching = false
            discoveryLock.withLock {
                for ((_, listener) in discoveries) {
                    try {
                        nsdManager.stopServiceDiscovery(listener)
                    } catch (e: Exception) { }
                }
            }
            multicastLock?.release()
            multicastLock = null
            // A normal stop is also reported through onError, as CANCELLED.
            callback?.onError(DeviceSearcherError.CANCELLED)
        } catch (e: IllegalArgumentException) {
            callback?.onError(DeviceSearcherError.INTERNAL)
        }
    }

    private fun onServiceFound(info: NsdServiceInfo) {
        resolve(info)
    }

    private fun onServiceResolved(info: NsdServiceInfo) {
        Log.d("NSD", "onServiceResolved:$info")
        if (!hasVendor(info)) {
            return
        }
        callback?.onDeviceFound(
            endpoint = DeviceEndpoint(
                name = info.serviceName,
                address = getHost(info),
                p2pName = null,
                p2pAddress = null
            )
        )
    }

    private fun getHost(info: NsdServiceInfo): String {
        // Removes a leading slash, if there is one, from the host address text.
        return info.host.hostAddress.trimStart('/')
    }

    /**
     * A null vendor accepts every service. Otherwise the mfg attribute is checked, then usb_MFG.
     * The service name is checked only when neither key exists. For example, vendor "acme" and
     * mfg="ACME Corp" give true. An exception is printed, and the result is false.
     */
    private fun hasVendor(info: NsdServiceInfo): Boolean {
        if (vendor == null) return true
        try {
            with(info.attributes) {
                if (containsKey(ATTR_MFG) && hasVendor(getString(get(ATTR_MFG)))) return true
                if (containsKey(ATTR_USB_MFG) && hasVendor(getString(get(ATTR_USB_MFG)))) return true
                // Fall back to the service name only when no manufacturer attribute is present
                if (!containsKey(ATTR_MFG) && !containsKey(ATTR_USB_MFG)) {
                    if (hasVendor(info.serviceName)) return true
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * A case-insensitive substring match. Locale.US keeps lowercasing the same whatever the device
     * locale is.
     */
    private fun hasVendor(value: String): Boolean {
        return vendor?.let {
            value
                .lowercase(Locale.US)
                .contains(it.lowercase(Locale.US))
        } ?: false
    }

    /**
     * A null attribute value becomes an empty string, so the vendor check still runs.
     */
    private fun getString(byteArray: ByteArray?): String {
        return byteArray?.let {
            String(it, StandardCharsets.UTF_8)
        } ?: ""
    }

    /**
     * Every service is queued. Only the call that creates the resolver listener starts the chain;
     * later entries are reached by the running chain.
     */
    private fun resolve(info: NsdServiceInfo) {
        lockQueue.withLock {
            resolveQueue.add(info)
        }
        if (makeResolverListener()) {
            resolveNext()
        }
    }

    /**
     * Returns true only for the one caller that moves the resolver from idle to busy. The check
     * and the set happen together under lockResolver.
     */
    private fun makeResolverListener(): Boolean {
        return lockResolver.withLock {
            if (resolverListener == null) {
                resolverListener = NsdResolverListener(this)
                true
            } else {
                false
            }
        }
    }

    /**
     * Both locks are held so that a service added in the meantime is never stranded. If its add
     * comes after the empty check, it finds the listener cleared and restarts the chain itself.
     */
    private fun resolveNext() {
        lockQueue.withLock {
            lockResolver.withLock {
                if (resolveQueue.isEmpty()) {
                    resolverListener = null
                } else {
                    resolverListener?.let {
                        nsdManager.resolveService(resolveQueue.poll(), it)
                    }
                }
            }
        }
    }

    /**
     * A success and a failure both move the queue on, so one failed resolve does not stall the
     * services behind it.
     */
    private class NsdResolverListener(
        private val deviceSearch: ServiceDeviceSearcher
    ): NsdManager.ResolveListener {
        override fun onResolveFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
            deviceSearch.resolveNext()
        }

        override fun onServiceResolved(serviceInfo: NsdServiceInfo?) {
            if (serviceInfo != null) {
                deviceSearch.onServiceResolved(serviceInfo)
            }
            deviceSearch.resolveNext()
        }
    }

    /**
     * Only found services and start failures are acted on. Lost services and stop events are
     * ignored.
     */
    private class NsdDiscoveryListener(
        private val deviceSearch: ServiceDeviceSearcher
    ): NsdManager.DiscoveryListener {
        override fun onDiscoveryStarted(serviceType: String?) { }

        override fun onServiceFound(serviceInfo: NsdServiceInfo?) {
            if (serviceInfo != null) {
                deviceSearch.onServiceFound(serviceInfo)
            }
        }

        override fun onServiceLost(serviceInfo: NsdServiceInfo?) { }

        override fun onDiscoveryStopped(serviceType: String?) { }

        override fun onStartDiscoveryFailed(serviceType: String?, errorCode: Int) {
            // FAILURE_MAX_LIMIT is reported as SEARCH_LIMIT and any other code as INTERNAL.
            // Exceptions thrown by the callback are swallowed.
            val error = when (errorCode) {
                NsdManager.FAILURE_MAX_LIMIT -> DeviceSearcherError.SEARCH_LIMIT
                else -> DeviceSearcherError.INTERNAL
            }
            try {
                deviceSearch.callback?.onError(error)
            } catch (e: Exception) { }
        }

        override fun onStopDiscoveryFailed(serviceType: String?, errorCode: Int) { }
    }
}
