/*
 * Gives pipeline stages a random UUID, a weakly held listener and a per-stage Cache keyed by
 * integer index, and logs cache access to stdout. clear wipes the cache and, when canDeletable is
 * true, lets Cache delete file-backed entries.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import java.lang.ref.WeakReference
import java.util.UUID

abstract class BaseStage<DATA>: Stage {
  override val uuid: UUID = UUID.randomUUID()
  /**
   * Held through a WeakReference, so the getter returns null once the listener is
   * garbage-collected. Assigning null is ignored and keeps the previous listener.
   */
  override var stageListener: StageListener?
    get() {
      return this._stageListener?.get()
    }
    set(value) {
      if (value != null) {
        this._stageListener = WeakReference(value)
      }
    }


  override val friendlyName: String = "BaseStage"
  internal val cache: Cache<DATA> = Cache()

  private var _stageListener: WeakReference<StageListener>? = null

  protected fun cacheKeys(): Set<Int> {
    return cache.keys()
  }

  override suspend fun clear(canDeletable: Boolean) {
    clearCache(canDeletable)
  }

  protected fun putCache(index: Int, data: DATA) {
    println("${javaClass.simpleName} $index -> putCache $data")
    cache.put(index, data)
  }

  protected fun getCache(index: Int): DATA? {
    println("${javaClass.simpleName} $index -> getCache")
    return cache.get(index)
  }

  protected fun cacheSize(): Int {
    return cache.count()
  }

  private fun clearCache(canDeletable: Boolean = true) {
    cache.removeAll(canDeletable)
    println("${javaClass.simpleName} -> clearCache $canDeletable")
  }

  protected fun log(msg: String) {
    val name = Thread.currentThread().name
    println("JobExecutor: [$name] $friendlyName $msg")
  }
}
