/*
 * WebCommand rooted under "phoenix/", carrying the override-method and approval-token headers that
 * PhoenixClientImpl sends.
 */
package com.galbeza.bloomsdk.phoenix

import com.galbeza.bloomsdk.phoenix.http.WebCommand

open class PhoenixCommand(method: String, val overrideMethod: String?, val approvalToken: String?, path: String, body: String?, contentType: String? = null)
    : WebCommand(method, "phoenix/$path", body, contentType)
