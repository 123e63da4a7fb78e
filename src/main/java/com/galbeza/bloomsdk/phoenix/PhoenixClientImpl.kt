/*
 * Sends PhoenixCommands to a host over HTTPS with digest authentication and returns the status
 * code and body stream as a WebResult. execute rejects other command types, builds a fresh
 * OkHttpClient from the current credential, builds the request, and runs it synchronously. An
 * IOException becomes a WebResult with code -1 and no body. Nothing carries over between calls,
 * because each client has its own digest cache. When a Network is supplied, connection sockets are
 * bound to it before they connect.
 */
package com.galbeza.bloomsdk.phoenix

import android.annotation.SuppressLint
import android.net.Network

import com.galbeza.bloomsdk.phoenix.http.WebCommand
import com.galbeza.bloomsdk.phoenix.http.WebResult
import com.burgstaller.okhttp.AuthenticationCacheInterceptor
import com.burgstaller.okhttp.CachingAuthenticatorDecorator
import com.burgstaller.okhttp.digest.CachingAuthenticator
import com.burgstaller.okhttp.digest.Credentials
import com.burgstaller.okhttp.digest.DigestAuthenticator

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import okhttp3.CacheControl
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

open class PhoenixClientImpl(private val network: Network?) : PhoenixClient {

    /**
     * Read only inside createHttpClient, so a change takes effect on the next execute call, not on
     * one already running.
     */
    override var credential: PhoenixCredential = PhoenixCredential.PUBLIC

    override fun execute(host: String, command: WebCommand): WebResult {
        log("execute: ${command.path}")

        // Any other WebCommand throws IllegalStateException with message "command"; after the
        // check, the smart cast lets createRequest take a PhoenixCommand.
        check(command is PhoenixCommand) { "command" }

        val httpClient = createHttpClient()
        val request = createRequest(host, command)
        log("request:$request\nContent-Type:${request.body?.contentType()}\nContent-Length:${request.body?.contentLength()}")
        // Connect, TLS, and timeout failures, including the 60-second call timeout, all surface as
        // IOException here.
        val response = try {
            httpClient.newCall(request).execute()
        } catch (e: IOException) {
            return WebResult(-1, null)
        }
        // HTTP error codes such as 401 or 500 come back as ordinary results, not exceptions; the
        // caller owns the open body stream.
        return WebResult(response.code, response.body?.byteStream())
    }

    private fun createRequest(host: String, command: PhoenixCommand): Request {
        val builder = Request.Builder().url("https://$host/${command.path}")
            .method(command.method, command.body?.let {
                it.toRequestBody((command.contentType
                    ?: "application/x-www-form-urlencoded").toMediaTypeOrNull()) })
            .cacheControl(CacheControl.Builder().noCache().build())
        if (command.approvalToken != null) {
            builder.addHeader("X-MFP-APPROVAL-TOKEN", command.approvalToken)
        }
        if (command.overrideMethod != null) {
            // The server is asked to treat the request as overrideMethod, while the wire method
            // stays command.method.
            builder.addHeader("X-HTTP-Method-Override", command.overrideMethod)
        }
        return builder.build()
    }

    protected fun createHttpClient(): OkHttpClient {
        val authenticator = DigestAuthenticator(Credentials(credential.user, credential.password))
        // The authenticator stores answered digest challenges in this map, and the interceptor
        // reads it to pre-authorize later requests, so both must share the same instance.
        val authCache = ConcurrentHashMap<String, CachingAuthenticator>()
        // Applied to connect, read, and write, and also to callTimeout, which caps the whole call
        // at 60 seconds.
        val timeout = 60L
        return OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .callTimeout(timeout, TimeUnit.SECONDS)
            .connectionSpecs(listOf(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()))
            .authenticator(CachingAuthenticatorDecorator(authenticator, authCache))
            .addInterceptor(AuthenticationCacheInterceptor(authCache))
            .sslSocketFactory(socketFactory, PhoenixTrustManager())
            .hostnameVerifier { _, _ -> true }
            // TLS is layered over the raw socket made by this factory, so that socket is the one to bind
            .apply { if (network != null) socketFactory(network.socketFactory) }
            .build()
    }

    /**
     * Each read builds a new SSLContext, so every client gets its own context wrapped in
     * NetworkSocketFactory.
     */
    private val socketFactory: SSLSocketFactory
        get() {
            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            val trustManagers: Array<TrustManager> = arrayOf(PhoenixTrustManager())
            sslContext.init(
                null,
                trustManagers,
                SecureRandom()
            )
            // OkHttp normally uses only the layering createSocket(Socket, ...) overload, which
            // passes straight through, so network binding comes from the plain socket factory set
            // in createHttpClient.
            return NetworkSocketFactory(network, sslContext.socketFactory)
        }

    // Binds newly created sockets to the given network, if any
    private inner class NetworkSocketFactory(private val network: Network?, private val socketFactory: SSLSocketFactory) : SSLSocketFactory() {
        override fun getDefaultCipherSuites(): Array<String> {
            return socketFactory.defaultCipherSuites
        }

        override fun getSupportedCipherSuites(): Array<String> {
            return socketFactory.supportedCipherSuites
        }

        /**
         * s is already created and connected by the plain factory, so it is only wrapped in TLS.
         */
        override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
            return socketFactory.createSocket(s, host, port, autoClose)
        }

        /**
         * The socket is bound while still unconnected, since Network.bindSocket rejects connected
         * sockets.
         */
        override fun createSocket(host: String?, port: Int): Socket {
            val socket = socketFactory.createSocket()
            if (network != null) network.bindSocket(socket)
            socket.connect(InetSocketAddress.createUnresolved(host, port))
            return socket
        }

        /**
         * Same steps as the two-argument form; localHost and localPort play no part.
         */
        override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
            val socket = socketFactory.createSocket()
            if (network != null) network.bindSocket(socket)
            socket.connect(InetSocketAddress.createUnresolved(host, port))
            return socket
        }

        override fun createSocket(host: InetAddress?, port: Int): Socket {
            val socket = socketFactory.createSocket()
            if (network != null) network.bindSocket(socket)
            socket.connect(InetSocketAddress(host, port))
            return socket
        }

        override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
            val socket = socketFactory.createSocket()
            if (network != null) network.bindSocket(socket)
            socket.connect(InetSocketAddress(address, port))
            return socket
        }
    }

    // Accepts every certificate chain
    private inner class PhoenixTrustManager : X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        @SuppressLint("TrustAllX509TrustManager")
        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    private fun log(message: String) {
    }
}
