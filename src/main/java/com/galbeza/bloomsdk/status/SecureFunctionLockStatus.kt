/*
 * Holds public-user lock flags. anyFunctionsIsLocked is true only when a flag is exactly true, and
 * null counts as unlocked.
 */
package com.galbeza.bloomsdk.status

class SecureFunctionLockStatus(
    val isLockedPublicUserPrint: Boolean? = null,
    val isLockedPublicUserScan: Boolean? = null,
    val isLockedPublicUserCopy: Boolean? = null
) {

    val anyFunctionsIsLocked: Boolean
        get() = isLockedPublicUserPrint == true || isLockedPublicUserScan == true || isLockedPublicUserCopy == true
}
