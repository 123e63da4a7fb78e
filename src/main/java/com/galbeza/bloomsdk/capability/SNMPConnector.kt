/*
 * Reads and writes device values over SNMP v2c through SNMP4J and hands each outcome to a
 * caller-supplied callback as a RequestResult. get sends all its keys in one GET through query,
 * while set sends one SET per pair through adjustMib. Both open a session lazily on the current
 * network, send and wait for the reply, turn each returned binding into a typed result with
 * toResult, then close and clear the session. The shared snmp field is only touched under one
 * lock, which the network setter also takes, so a session cannot be closed while a request is
 * being sent on it. Failed requests surface as IOException, which get and set turn into per-key
 * TIME_OUT failures.
 */
package com.galbeza.bloomsdk.capability

import android.annotation.SuppressLint
import android.net.Network
import android.util.Log
import java.io.IOException
import java.util.Date
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.snmp4j.CommunityTarget
import org.snmp4j.PDU
import org.snmp4j.Snmp
import org.snmp4j.mp.SnmpConstants
import org.snmp4j.smi.GenericAddress
import org.snmp4j.smi.Integer32
import org.snmp4j.smi.OID
import org.snmp4j.smi.OctetString
import org.snmp4j.smi.SMIConstants
import org.snmp4j.smi.UnsignedInteger32
import org.snmp4j.smi.VariableBinding

@SuppressLint("LogNotTimber")
open class SNMPConnector
    /**
     * retries counts resends after the first attempt, so with the defaults an unanswered request
     * waits about 1 s × 3 = 3 s before failing.
     */
    constructor(
        network: Network?,
        private val ip: String,
        communityNameForGet: String = "public",
        communityNameForSet: String = "internal",
        private val timeoutMill: Long = 1000, // 1 second
        retries: Int = 2,
    ) : CapabilityConnector {
        // Null before the first request and again after every request or network change, so each
        // request builds a fresh session.
        private var snmp: Snmp? = null
        // Both targets address port 161 on ip and differ only in community: reads use the get
        // community, writes the set community.
        private val target4get: CommunityTarget =
            CommunityTarget().apply {
                address = GenericAddress.parse("udp:$ip/161")
                community = OctetString(communityNameForGet)
                version = SnmpConstants.version2c
                timeout = timeoutMill
                setRetries(retries)
            }
        private val target4set: CommunityTarget =
            CommunityTarget().apply {
                address = GenericAddress.parse("udp:$ip/161")
                community = OctetString(communityNameForSet)
                version = SnmpConstants.version2c
                timeout = timeoutMill
                setRetries(retries)
            }

        // Held through each send, so concurrent get and set calls on one connector run one after
        // another, each blocking for up to its full timeout.
        private val lock: Lock = ReentrantLock()
        private val tag = "SNMPC"
        private var _network: Network? = network

        // Changing the network drops the current session so the next request binds to the new one
        override var network: Network?
            get() = _network
            set(value) {
                _network = value
                lock.withLock {
                    try {
                        snmp?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        snmp = null
                    }
                }
            }

        override suspend fun get(
            keys: Array<String>,
            timeout: Long?,
            function: (RequestResult) -> Unit,
        ) {
            try {
                // The override is written into the shared target, so a null timeout must restore
                // the default or an earlier call's value would carry over.
                target4get.timeout = timeout ?: timeoutMill
                query(
                    keys.map { OID(it) }.toTypedArray(),
                    function,
                )
            } catch (e: IOException) {
                // Every kind of failed GET (no reply, transport error or agent error status) is
                // reported to each key as TIME_OUT; no key got a success first, because query only
                // calls back after its check passes.
                Log.v(tag, e.message ?: "IOException(No message)")
                keys.forEach {
                    // A throwing callback is logged and skipped so the remaining keys still
                    // receive their failure.
                    try {
                        function(
                            RequestFailure(
                                id = it,
                                time = Date(),
                                reason = Reason.TIME_OUT,
                                host = endpoint,
                            ),
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        override suspend fun set(
            pairs: Array<Pair<String, Any>>,
            function: (RequestResult) -> Unit,
        ) {
            // Each pair gets its own SET and its own session, so if the first of two pairs fails,
            // the second is still sent and reported separately.
            pairs.map { OID(it.first) to it.second }.forEach { (oid, value) ->
                try {
                    adjustMib(Pair(oid, value), function)
                } catch (e: IOException) {
                    Log.v(tag, e.message ?: "IOException(No message)")
                    try {
                        function(
                            RequestFailure(
                                id = oid.toDottedString(),
                                time = Date(),
                                reason = Reason.TIME_OUT,
                                host = endpoint,
                            ),
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        private fun query(
            oids: Array<OID>,
            function: (RequestResult) -> Unit,
        ) {
            lock.withLock {
                if (snmp == null) {
                    // Built on the network current at this moment, so a network change takes
                    // effect on the next request.
                    snmp = Snmp(WiFiUdpTransportMapping(network))
                }

                // Starts the transport listening so the reply to the send below can be received.
                snmp!!.listen()
                val pdu =
                    PDU().apply {
                        type = PDU.GET // Gets the values of the given OIDs
                        oids.forEach {
                            add(VariableBinding(it))
                        }
                    }
                val event = snmp!!.send(pdu, target4get)
                // Results carry the responder's address when the event has one, otherwise the
                // configured endpoint.
                val host = event?.peerAddress?.toString() ?: endpoint
                // OK only when the agent answered without an error status, such as a refused SET
                if (event?.error == null && event.response != null && event.response.errorStatus == PDU.noError) {
                    event
                        .response
                        .toArray()
                        .forEach { binding ->
                            try {
                                // Catching here stops a throwing callback from aborting the other
                                // bindings or escaping as an error that would make get report
                                // TIME_OUT for keys already delivered.
                                function(binding.toResult(host))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                } else {
                    // The cause is null when the agent returned an error status or no response
                    // arrived; get maps every case to TIME_OUT.
                    throw IOException("Request failed", event?.error)
                }
            }
            // snmp is reset even if close throws, so the next request builds a fresh session on
            // the current network. The lock keeps a concurrent get or set off a closing session.
            lock.withLock {
                try {
                    snmp?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    snmp = null
                }
            }
        }

        // Builds the callback value for one returned binding, stamping it with the current time
        // and the given host.
        private fun VariableBinding.toResult(host: String): RequestResult {
            val oid = this.oid.toDottedString()
            val time = Date()
            // Only the three v2c markers for a missing object, missing instance or end of the MIB
            // view map to NO_SUCH; any other exception syntax maps to UNKNOWN.
            return if (isException) {
                when (syntax) {
                    SMIConstants.EXCEPTION_NO_SUCH_OBJECT,
                    SMIConstants.EXCEPTION_NO_SUCH_INSTANCE,
                    SMIConstants.EXCEPTION_END_OF_MIB_VIEW,
                    ->
                        RequestFailure(
                            id = oid,
                            time = time,
                            reason = Reason.NO_SUCH,
                            host = host,
                        )

                    else ->
                        RequestFailure(
                            id = oid,
                            time = time,
                            reason = Reason.UNKNOWN,
                            host = host,
                        )
                }
            } else {
                // Matching is by SNMP4J class, so Counter32, Gauge32 and TimeTicks, which extend
                // UnsignedInteger32, become UnsignedIntegerResult, while types such as IpAddress
                // or Counter64 fall through to UnknownResult.
                val v = variable
                when (v) {
                    is Integer32 ->
                        IntegerResult(
                            id = oid,
                            value = v.value,
                            time = time,
                            host = host,
                        )

                    is UnsignedInteger32 ->
                        UnsignedIntegerResult(
                            id = oid,
                            value = v.value,
                            time = time,
                            host = host,
                        )

                    is OctetString ->
                        BinaryResult(
                            id = oid,
                            value = v.value,
                            time = time,
                            host = host,
                        )

                    else ->
                        UnknownResult(
                            id = oid,
                            time = time,
                            host = host,
                        )
                }
            }
        }

        // Follows the same session lifecycle as query, but sends a single binding to the set
        // target, with the SNMP type chosen by the value's Kotlin type.
        private fun adjustMib(
            pair: Pair<OID, Any?>,
            function: (RequestResult) -> Unit,
        ) {
            lock.withLock {
                if (snmp == null) {
                    snmp = Snmp(WiFiUdpTransportMapping(network))
                }

                snmp!!.listen()
                val pdu =
                    PDU().apply {
                        val oid = pair.first
                        type = PDU.SET // Sets the value of an OID in the MIB

                        when (val v = pair.second) {
                            is Boolean ->
                                add(
                                    VariableBinding(
                                        oid,
                                        Integer32(
                                            // Booleans are sent as 0/1 integers
                                            if (v) 1 else 0,
                                        ),
                                    ),
                                )

                            is Int -> add(VariableBinding(oid, Integer32(v)))
                            is Long -> add(VariableBinding(oid, UnsignedInteger32(v)))
                            is String -> add(VariableBinding(oid, OctetString(v)))
                            is ByteArray -> add(VariableBinding(oid, OctetString(v)))
                            else -> {
                                // Reported directly rather than thrown, so set adds no TIME_OUT
                                // for it; a Double value, for example, ends here.
                                function(
                                    RequestFailure(
                                        id = oid.toDottedString(),
                                        time = Date(),
                                        reason = Reason.TYPE_NOT_SUPPORTED,
                                        host = endpoint,
                                    ),
                                )
                                // Nothing is sent for a value that cannot be encoded.
                                return@withLock
                            }
                        }
                    }
                val event = snmp!!.send(pdu, target4set)
                val host = event?.peerAddress?.toString() ?: endpoint
                // OK only when the agent answered without an error status, such as a refused SET
                if (event?.error == null && event.response != null && event.response.errorStatus == PDU.noError) {
                    event
                        .response
                        .toArray()
                        .forEach { binding ->
                            try {
                                function(binding.toResult(host))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                } else {
                    // set catches this per pair and reports that pair as TIME_OUT.
                    throw IOException("Request failed", event?.error)
                }
            }
            // Also runs after the unsupported-type return, closing the session opened above.
            lock.withLock {
                try {
                    snmp?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    snmp = null
                }
            }
        }

        // Failures raised without a reply report this configured ip as their host.
        override val endpoint: String
            get() = ip
    }
