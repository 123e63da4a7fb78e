/*
 * Exercises SNMPConnector and CachedCapabilityConnector over loopback against the printer
 * PrinterStandIn starts. It covers reads and writes of integers, strings and longs, and failures
 * for a missing id, an unsupported type and an address with no agent. It also checks cache hits
 * until a refresh. Two extension helpers turn the callback-based get and set into maps keyed by
 * result id, blocking until each call returns.
 */
package com.galbeza.bloomsdk.capability

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.printer.PrinterStandIn

@RunWith(RobolectricTestRunner::class)
class SNMPConnectorTest {
    private val engine = "1.3.6.1.2.1.43.10.2.1.2.1.1"
    private val name = "1.3.6.1.2.1.25.3.2.1.3.1"
    private val location = "1.3.6.1.2.1.1.6.0"
    private val missing = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.99.0"
    private val local = SNMPConnector(null, "127.0.0.1")

    /**
     * Each result given to the callback is stored under its id; runBlocking returns only after get
     * completes, so the map is complete when read.
     */
    private fun CapabilityConnector.read(vararg ids: String) =
        mutableMapOf<String, RequestResult>().also { got -> runBlocking { get(arrayOf(*ids)) { got[it.id] = it } } }

    private fun CapabilityConnector.write(vararg values: Pair<String, Any>) =
        mutableMapOf<String, RequestResult>().also { got -> runBlocking { set(arrayOf(*values)) { got[it.id] = it } } }

    @Before
    fun printer() {
        PrinterStandIn.start()
    }

    @Test
    fun getAndSetOneDevice() {
        val got = local.read(engine, name, missing)
        assertEquals(12, (got[engine] as IntegerResult).value)
        assertEquals("Galbeza StandIn-1", (got[name] as BinaryResult).asString())
        assertEquals(Reason.NO_SUCH, (got[missing] as RequestFailure).reason)

        // 4000000000 does not fit in an Int and travels as a Long; 1.5 is a Double, which is
        // refused.
        val set = local.write(engine to 4, name to "Renamed", missing to 4000000000L, location to 1.5)
        assertEquals(Reason.TYPE_NOT_SUPPORTED, (set[location] as RequestFailure).reason)
        val after = local.read(engine, name, missing, location)
        // After the write, the id that was missing reads back 4000000000, while location keeps
        // "Lab" because its write was refused.
        assertEquals(listOf("4", "Renamed", "4000000000", "Lab"), listOf(engine, name, missing, location).map { after[it].toString() })
    }

    @Test
    fun cacheAnswersRegisteredIdsUntilRefreshed() {
        // Only name is registered, so only its value is served from the cache; location is read
        // from the printer each time.
        val cached = CachedCapabilityConnector(local).apply { register(name) }
        cached.read(name, location)
        PrinterStandIn.table[name] = "s Other"
        PrinterStandIn.table[location] = "s Moved"

        // After the table changes, name still reads the cached "Galbeza StandIn-1" while location
        // already reads "Moved".
        assertEquals(listOf("Galbeza StandIn-1", "Moved"), cached.read(name, location).let { listOf(it[name].toString(), it[location].toString()) })
        runBlocking { cached.refresh(arrayOf(name)) {} }
        assertEquals("Other", cached.read(name)[name].toString())
    }

    @Test
    fun noAgentTimesOut() {
        val absent = SNMPConnector(null, "127.0.0.2", timeoutMill = 100, retries = 0)

        assertEquals(Reason.TIME_OUT, (absent.read(name)[name] as RequestFailure).reason)
        assertEquals(Reason.TIME_OUT, (absent.write(name to "x")[name] as RequestFailure).reason)
    }
}
