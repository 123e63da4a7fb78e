/*
 * Decides whether a printer model name gets fidelity true or false, by an exact lookup in fixed
 * lists of model names. The five private arrays are read only through their concatenation, so
 * which array a name sits in does not change the result. Adding a name to any of them makes
 * judgeFidelity return false for that name.
 */
package com.galbeza.bloomsdk.print.pdl

object PWGRasterModels {

  /**
   * Each entry is a full model string compared with equals, so the spelling, spacing and case must
   * match the name callers pass.
   */
  private val MINI19_BIZ_STEP_SERIES = arrayOf<String>(
    "Brother MFC-J4335DW",
    "Brother MFC-J4345DW",
    "Brother MFC-J4535DW",
    "Brother MFC-J4340DW",
    "Brother MFC-J4540DW",
    "Brother MFC-J4440DW",
    "Brother DCP-J4140N",
    "Brother MFC-J4440N",
    "Brother MFC-J4540N",
    "Brother MFC-J4940DN",
    "Brother DCP-J4143N",
    "Brother MFC-J4443N",
    "Brother MFC-J4543N",
    "Brother SP-1"
  )

  private val MINI19_BIZ_SL_SERIES = arrayOf<String>(
    "Brother MFC-J1205W",
    "Brother MFC-J1215W",
    "Brother DCP-J1200W",
    "Brother DCP-J1200N",
    "Brother DCP-J1210N",
    "Brother DCP-J1203N"
  )

  private val MINI19_REG_SERIES = arrayOf<String>(
    "Brother MFC-J1010DW",
    "Brother MFC-J1012DW",
    "Brother MFC-J1110DW",
    "Brother MFC-J1170DW",
    "Brother DCP-J1050DW",
    "Brother DCP-J1140DW",
    "Brother DCP-J526N",
    "Brother DCP-J914N",
    "Brother DCP-J926N",
    "Brother DCP-J904N",
    "Brother DCP-J939DN",
    "Brother DCP-J739DN",
    "Brother DCP-J1800N",
    "Brother DCP-J1800DW",
    "Brother DCP-J1700DW",
    "Brother MFC-J1800DW",
    "Brother DCP-J528N",
    "Brother DCP-J915N",
    "Brother DCP-J928N",
    "Brother MFC-J905N"
  )

  private val MB19_SERIES = arrayOf<String>(
    "Brother MFC-J5340DW",
    "Brother MFC-J5740DW",
    "Brother MFC-J2340DW",
    "Brother MFC-J5345DW",
    "Brother MFC-J2740DW",
    "Brother MFC-J6940DW",
    "Brother MFC-J6740DW",
    "Brother MFC-J6540DW",
    "Brother MFC-J3540DW",
    "Brother MFC-J3940DW",
    "Brother MFC-J7100CDW",
    "Brother MFC-J7300CDW",
    "Brother MFC-J5855DW",
    "Brother MFC-J5800CDW",
    "Brother MFC-J5955DW",
    "Brother MFC-J6555DW",
    "Brother MFC-J6955DW",
    "Brother MFC-J6957DW",
    "Brother MFC-J7500CDW",
    "Brother MFC-J7600CDW",
    "Brother MFC-J6959DW",
    "Brother MFC-J7700CDW",
    "Brother HL-JF1"
  )

  /**
   * Unlike the other arrays, these entries end in " series", so a caller's name must carry that
   * suffix to match.
   */
  private val EC_SERIES = arrayOf<String>(
    "Brother MFC-L9610CDN series",
    "Brother MFC-L9630CDN series",
    "Brother MFC-L9670CDN series",
    "Brother MFC-EX670 series",
    "Brother HL-L9410CDN series",
    "Brother HL-L9430CDN series",
    "Brother HL-L9470CDN series",
    "Brother HL-EX470 series"
  )

  /**
   * Built once when the object initializes, from the arrays declared above; contains then scans it
   * linearly on every call.
   */
  private val FIDELITY_FALSE_SERIES: Array<String> =
    MINI19_BIZ_STEP_SERIES + MINI19_BIZ_SL_SERIES + MINI19_REG_SERIES + MB19_SERIES + EC_SERIES

  @JvmStatic
  fun judgeFidelity(name: String): Boolean {
    // コンテナに名前が含まれればfidelityはfalse
    if (FIDELITY_FALSE_SERIES.contains(name)) {
      return false
    }
    return true
  }
}
