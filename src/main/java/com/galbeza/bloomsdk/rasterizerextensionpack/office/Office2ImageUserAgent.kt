/*
 * Vendor, app and version strings that HeaderInterceptor writes into each request's User-Agent
 * header.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

data class Office2ImageUserAgent(val vendor: String, val app: String, val version: String)
