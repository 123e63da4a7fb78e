/*
 * Builds and holds the shared Retrofit client for the Office2Image API. Each build creates an
 * OkHttp client whose interceptor adds User-Agent and Accept-Language headers to every request,
 * and points Retrofit at the override URL or a server picked from the locale. Setting baseUrl or
 * calling setUserAgent replaces instance, so callers should read instance again after either
 * change.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

import android.os.Build

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit

object Office2ImageService {
    private const val baseUrlWwEva = "https://eval.processor-ww.example/CloudProcessor/"
    private const val baseUrlWwFinal = "https://processor-ww.example/CloudProcessor/"
    private const val baseUrlCnEva = "https://qas.processor-cn.example/CloudProcessor/"
    private const val baseUrlCnFinal = "https://processor-cn.example/CloudProcessor/"

    /**
     * Built during initialization with the default agent, and replaced whenever baseUrl or the
     * agent changes.
     */
    var instance: Office2Image = createInstance(null)

    private var userAgent: Office2ImageUserAgent? = null

    /**
     * A server used instead of the regional one, e.g. "http://127.0.0.1:8080/CloudProcessor/";
     * null restores the regional one. Rebuilds the instance with the agent set last.
     */
    var baseUrl: String? = null
        set(value) {
            field = value
            instance = createInstance(userAgent)
        }

    private fun createInstance(agent: Office2ImageUserAgent?): Office2Image {
        // A null agent falls back to a fixed default, so every request still carries a User-Agent.
        val ua = agent ?: Office2ImageUserAgent("BIL", "mobileconnect", "1.0.0")
        val httpClient = OkHttpClient.Builder().addInterceptor(HeaderInterceptor(ua)).build()
        return Retrofit.Builder().baseUrl(getNodeUrl()).client(httpClient).build().create(
            Office2Image::class.java
        )
    }

    fun setUserAgent(userAgent: Office2ImageUserAgent?) {
        this.userAgent = userAgent
        instance = createInstance(userAgent)
    }

    private class HeaderInterceptor(val ua: Office2ImageUserAgent) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // For example, vendor V, app A and version 2.0 on Android 13 give "Protocol/1.0
            // Vendor/V Device/android(13) Application/A(2.0)", and locale en_US is sent as
            // "en-US".
            val request = chain.request().newBuilder()
                .addHeader(
                    "User-Agent",
                    "Protocol/1.0 Vendor/${ua.vendor} Device/android(${Build.VERSION.RELEASE}) Application/${ua.app}(${ua.version})"
                )
                .addHeader(
                    "Accept-Language",
                    Locale.getDefault().toString().replace("_", "-")
                )
                .build()
            return chain.proceed(request)
        }
    }

    // Devices set to the China region use the China server, all others the worldwide one
    private fun getNodeUrl(): String {
        // The locale is read only when an instance is built, so a later locale change takes effect
        // only at the next rebuild; for example, a default of zh_CN matches country CN and selects
        // the China server.
        return baseUrl ?: if (Locale.PRC.country == Locale.getDefault().country) {
            baseUrlCnFinal
        } else {
            baseUrlWwFinal
        }
    }
}
