/*
 * Gives an object a UUID identity and a readable friendlyName.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import java.util.UUID

interface Identifiable {
  val uuid: UUID
  val friendlyName: String
}
