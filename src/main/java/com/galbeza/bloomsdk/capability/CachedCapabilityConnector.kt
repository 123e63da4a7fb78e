/*
 * Wraps another CapabilityConnector and caches results for registered ids. Cached ids are answered
 * directly and the rest are forwarded. The get method splits ids under the lock, answers cached
 * ones from a snapshot, and sends the absent ones to the source. Every source result passes
 * through received, which stores it when its id is registered and it is not a time-out failure,
 * then invokes the caller's callback. Network, endpoint and set pass straight through. The
 * refresh, unregister and clear methods evict entries.
 */
package com.galbeza.bloomsdk.capability

import android.net.Network
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

open class CachedCapabilityConnector(
    val source: CapabilityConnector
) : CapabilityConnector {

    private val lock = ReentrantLock()
    /**
     * Ids whose results may be cached; results for other ids are still delivered but not kept.
     */
    private val registry = mutableListOf<String>()
    private val cache = mutableMapOf<String, RequestResult>()

    override var network: Network?
        get() {
            return source.network
        }
        set(value) {
            source.network = value
        }

    override val endpoint: String
        get() {
            return source.endpoint
        }

    override suspend fun get(ids: Array<String>, timeout: Long?, function: (RequestResult) -> Unit) {
        val stored: Array<String>
        val absent: Array<String>
        val snapshot: Map<String, RequestResult>

        // Splitting under one lock sends each id down exactly one path: cached callback or source
        // request. The cached results are copied then, so a clear in between cannot lose an id.
        lock.withLock {
            stored = ids.filter { cache.containsKey(it) }.toTypedArray()
            absent = ids.filterNot { cache.containsKey(it) }.toTypedArray()
            snapshot = cache.filterKeys { it in stored }
        }

        stored.forEach{
            val result = snapshot[it]

            if (result != null) {
                try {
                    function.invoke(result)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }

        source.get(absent, timeout) {
            received(it, function)
        }
    }

    override suspend fun set(values: Array<Pair<String, Any>>, function: (RequestResult) -> Unit) {
        source.set(values, function)
    }

    /**
     * Evicts first so that later get calls reach the source until new results are stored; the
     * source is called without a timeout argument.
     */
    open suspend fun refresh(ids: Array<String>, function: (RequestResult) -> Unit) {
        lock.withLock {
            ids.forEach {
                cache.remove(it)
            }
        }

        source.get(ids) {
            received(it, function)
        }
    }

    private fun received(result: RequestResult, function: (RequestResult) -> Unit) {
        lock.withLock {
            // A registered id that times out is still delivered to the callback but is not cached,
            // so the next get asks the source again.
            if (registry.contains(result.id)
                && !(result is RequestFailure && result.reason == Reason.TIME_OUT)
            ) {
                cache[result.id] = result
            }
        }

        // The callback runs outside the lock, and its exceptions are printed and swallowed rather
        // than passed back to the source.
        try {
            function.invoke(result)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Registering fetches nothing; an id is cached only once its next result arrives. Duplicates
     * stay in the list, and unregister removes every copy.
     */
    open fun register(vararg ids: String) {
        lock.withLock {
            registry.addAll(ids)
        }
    }

    open fun unregister(vararg ids: String) {
        lock.withLock {
            registry.removeAll(ids)
            ids.forEach { cache.remove(it) }
        }
    }

    open fun isRegistered(id: String): Boolean {
        lock.withLock {
            return registry.contains(id)
        }
    }

    open fun clear() {
        lock.withLock {
            cache.clear()
        }
    }
}
