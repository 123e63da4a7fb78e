/*
 * Carries a condition, numeric status code and message. Condition.get maps raw values 1 to 5 and
 * returns UNKNOWN for null or anything else.
 */
package com.galbeza.bloomsdk.status

class MachineStatus(
    val condition: Condition?,
    val uStatusCode: Int?,
    val statusMessage: String?
) {

    enum class Condition(val rawValue: Int) {
        UNKNOWN(1),
        RUNNING(2),
        WARNING(3),
        TESTING(4),
        DOWN(5);

        companion object {
            @JvmStatic
            fun get(integer: Int?): Condition {
                return Condition.values().find { it.rawValue == integer } ?: UNKNOWN
            }
        }
    }
}
