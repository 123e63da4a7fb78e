/*
 * Keeps values under integer indices behind a read-write lock, with list-like operations that
 * renumber keys. remove closes the gap above a removed index, insertBlank opens one, and clear
 * drops a key without renumbering. removeAll can also delete the files that String or File values
 * point to.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import java.io.File
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Thread Safeなデータ保持クラス
 */
open class Cache<DATA> {
  private val container: MutableMap<Int, DATA> = mutableMapOf()
  private val lock = ReentrantReadWriteLock()

  open fun count(): Int {
    return lock.read {
      container.size
    }
  }

  open fun put(index: Int, data: DATA) {
    lock.write {
      container[index] = data
    }
  }

  open fun get(index: Int): DATA? {
    return lock.read {
      container[index]
    }
  }

  /**
   * Returns a sorted snapshot of the keys; the set from keys() is not sorted.
   */
  open fun get(): List<Int> {
    return lock.read {
      container.keys.toList().sorted()
    }
  }

  /**
   * With keys {0,1,2,3}, remove(1) leaves {0,2,3}, and shift then gives {0,1,2}. A missing index
   * still shifts higher keys down, so {0,2} with remove(1) gives {0,1}. Removing the highest key
   * shifts nothing.
   */
  open fun remove(index: Int) {
    if (index < 0) {
      return
    }
    lock.write {
      container.remove(index)
      if (container.count() > 0) {
        val max = container.keys.max()!!
        if (index < max) {
          shift(index)
        }
      }
    }
  }

  open fun clear(index: Int) {
    if (index < 0) {
      return
    }
    lock.write {
      container.remove(index)
    }
  }

  fun keys(): Set<Int> {
    return lock.read {
      container.keys.toSet()
    }
  }

  /**
   * With keys {0,1,2}, insertBlank(1, 2) copies 2 to 4 and 1 to 3, then removes 1 and 2, giving
   * {0,3,4}. Keys are walked from the highest down so that no value is overwritten before it is
   * copied. A size of 0 leaves the map unchanged.
   */
  open fun insertBlank(index: Int, size: Int) {
    if (index < 0 || size < 0) {
      return
    }
    lock.write {
      val reversedIndices = container.keys.toList().sorted().reversed()

      for (i in reversedIndices) {
        if (i < index) {
          continue
        }
        val data = container[i]!!
        container[i + size] = data
      }

      for (i in 0 until size) {
        container.remove(index + i)
      }
    }
  }

  /**
   * String values are treated as file paths. Failed deletions are ignored, and the map is emptied
   * either way.
   */
  open fun removeAll(canDeletable: Boolean) {
    lock.write {
      if (canDeletable) {
        for (value in container.values) {
          if (value is String) {
            try {
              File(value).delete()
            } catch (_: Exception) {

            }
          } else if (value is File) {
            try {
              value.delete()
            } catch (_: Exception) {

            }
          }
        }
      }
      container.clear()
    }
  }

  /**
   * Ascending order fills each vacated slot before it is reused. Each key is taken out as it moves
   * down, so a key above a gap leaves no stale copy; the highest key is removed last.
   */
  private fun shift(startIndex: Int) {
    // remove calls this while it holds the write lock, and ReentrantReadWriteLock lets the same
    // thread take that lock again.
    lock.write {
      val indices = container.keys.toList().sorted()

      for (i in indices) {
        if (i <= startIndex) {
          continue
        }
        val data = container.remove(i)!!
        container[i - 1] = data
      }

      container.remove(indices.last())
    }
  }

}
