// Stand-in for a network printer: SNMP v2c agent, HTTPS /phoenix/mib with Digest auth, LPR and raw 9100 receivers on 127.0.0.1, answering from an OID table file.
package standin.printer

import com.galbeza.bloomsdk.phoenix.PhoenixCredential
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.BufferedInputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.File
import java.io.InputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread
import org.snmp4j.CommandResponder
import org.snmp4j.CommandResponderEvent
import org.snmp4j.PDU
import org.snmp4j.Snmp
import org.snmp4j.mp.StatusInformation
import org.snmp4j.smi.Gauge32
import org.snmp4j.smi.Integer32
import org.snmp4j.smi.Null
import org.snmp4j.smi.OctetString
import org.snmp4j.smi.UdpAddress
import org.snmp4j.smi.UnsignedInteger32
import org.snmp4j.smi.Variable
import org.snmp4j.smi.VariableBinding
import org.snmp4j.transport.DefaultUdpTransportMapping

/**
 * The printer, on 127.0.0.1: SNMP v2c on UDP 161 (GET with community "public", SET with
 * "internal"), HTTPS on 443 (POST /phoenix/mib, Digest auth, self-signed key made at start), LPR on
 * TCP 515 and raw print data on TCP 9100.
 *
 * - `PrinterStandIn.start(table, store)`: starts the printer. The ports are fixed, so it runs once
 *   per JVM; the running printer is kept in System.getProperties() (JDK types only), and a later
 *   call, from any class loader, reloads the table file into the running printer and switches the
 *   store folder and credential. Call it before each test for a fresh table. Defaults: the table
 *   stubs/hosts/standin/printer/printer.oids (relative to the working directory), a new temporary
 *   store folder (dropped at exit if empty), the Digest pair of PhoenixCredential.PUBLIC. Returns
 *   the store folder.
 * - `PrinterStandIn.stop()`: closes every port.
 * - `PrinterStandIn.table`: the live OID table, oid to "type value": i Integer32, u Gauge32,
 *   s text (UTF-8), x hex bytes. A test reads `table[oid]` and changes `table[oid] = "i 3"` (or
 *   removes a row to make it noSuchInstance). SNMP SET and /phoenix/mib write the same table; SNMP
 *   SET also adds rows, /phoenix/mib answers -1 for an OID the table does not hold.
 * - `PrinterStandIn.store`: received jobs, one file per connection: "NNNN-9100.prn" for port 9100
 *   (written when the client closes), "NNNN-lpr-cfA…" and "NNNN-lpr-dfA…" for the LPR control and
 *   data files (written before the last acknowledgement).
 * - `main(table, store)`: the same from a command line; runs until killed.
 */
object PrinterStandIn {
    private const val KEY = "standin.printer"
    private const val HOST = "127.0.0.1"
    private const val REALM = "phoenix"

    @Suppress("UNCHECKED_CAST")
    private val state: MutableMap<String, Any>
        get() = System.getProperties()[KEY] as MutableMap<String, Any>? ?: throw IllegalStateException("printer stand-in not started")

    @Suppress("UNCHECKED_CAST")
    val table: MutableMap<String, String>
        get() = state["table"] as MutableMap<String, String>

    val store: File
        get() = state["store"] as File

    @JvmStatic
    @JvmOverloads
    fun start(
        table: File = File("stubs/hosts/standin/printer/printer.oids"),
        store: File = Files.createTempDirectory("printer-jobs").toFile().apply { deleteOnExit() },
        credential: PhoenixCredential = PhoenixCredential.PUBLIC,
    ): File = synchronized(System.getProperties()) {
        @Suppress("UNCHECKED_CAST")
        val running = System.getProperties()[KEY] as MutableMap<String, Any>?
        val s = running ?: ConcurrentHashMap<String, Any>().apply { put("table", ConcurrentHashMap<String, String>()) }
        @Suppress("UNCHECKED_CAST")
        (s["table"] as MutableMap<String, String>).apply {
            clear()
            putAll(load(table))
        }
        store.mkdirs()
        s["store"] = store
        s["user"] = credential.user
        s["password"] = credential.password
        if (running == null) {
            s["stop"] = run(s)
            System.getProperties()[KEY] = s
        }
        store
    }

    @JvmStatic
    fun stop() = synchronized(System.getProperties()) {
        (System.getProperties().remove(KEY) as MutableMap<*, *>?)?.let { (it["stop"] as Runnable).run() }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val store = start(File(args[0]), File(args[1]))
        println("printer stand-in on $HOST (snmp 161/udp, https 443, lpr 515, raw 9100); jobs go to ${store.absolutePath}")
        Thread.currentThread().join()
    }

    private fun load(file: File): Map<String, String> =
        file.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.associate {
            val (oid, rest) = it.split(Regex("\\s+"), limit = 2) + ""
            oid to rest
        }

    private fun run(s: MutableMap<String, Any>): Runnable {
        val seq = AtomicInteger()
        val closeables = listOf(
            snmpAgent(s),
            phoenix(s),
            receiver(515, seq) { socket, number -> lpr(socket, s["store"] as File, "%04d-lpr".format(number)) },
            receiver(9100, seq) { socket, number -> raw(socket, s["store"] as File, "%04d-9100.prn".format(number)) },
        )
        return Runnable { closeables.forEach { it.close() } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun snmpAgent(s: MutableMap<String, Any>): Closeable {
        val snmp = Snmp(DefaultUdpTransportMapping(UdpAddress("$HOST/161")))
        snmp.addCommandResponder(CommandResponder { e -> answer(e, s["table"] as MutableMap<String, String>) })
        snmp.listen()
        return Closeable { snmp.close() }
    }

    private fun answer(e: CommandResponderEvent, table: MutableMap<String, String>) {
        val request = e.pdu ?: return
        val set = request.type == PDU.SET
        // Another PDU type or a wrong community gets no answer, as on a real agent.
        if (!(set || request.type == PDU.GET) || String(e.securityName) != (if (set) "internal" else "public")) return
        val response = PDU().apply {
            type = PDU.RESPONSE
            requestID = request.requestID
        }
        for (vb in request.variableBindings) {
            val oid = vb.oid.toDottedString()
            if (set) table[oid] = toText(vb.variable)
            response.add(VariableBinding(vb.oid, table[oid]?.let { toVariable(it) } ?: Null.noSuchInstance))
        }
        e.messageDispatcher.returnResponsePdu(
            e.messageProcessingModel, e.securityModel, e.securityName, e.securityLevel,
            response, e.maxSizeResponsePDU, e.stateReference, StatusInformation(),
        )
        e.isProcessed = true
    }

    private fun toVariable(text: String): Variable {
        val value = text.substringAfter(' ', "")
        return when (text.substringBefore(' ')) {
            "i" -> Integer32(value.trim().toInt())
            "u" -> Gauge32(value.trim().toLong())
            "x" -> OctetString(value.filterNot { it.isWhitespace() }.chunked(2).map { it.toInt(16).toByte() }.toByteArray())
            else -> OctetString(value.toByteArray())
        }
    }

    private fun toText(v: Variable): String = when (v) {
        is Integer32 -> "i ${v.value}"
        is UnsignedInteger32 -> "u ${v.value}"
        is OctetString -> "x " + v.value.joinToString("") { "%02X".format(it) }
        else -> "s $v"
    }

    private fun phoenix(s: MutableMap<String, Any>): Closeable {
        // A self-signed key for 127.0.0.1, made by the JDK's keytool into a throwaway key store.
        val file = File.createTempFile("printer-standin", ".p12").apply { delete() }
        val pass = UUID.randomUUID().toString()
        val keytool = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "printer",
            "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=$HOST", "-ext", "san=ip:$HOST",
            "-storetype", "PKCS12", "-keystore", file.path, "-storepass", pass,
        ).redirectErrorStream(true).start()
        val log = keytool.inputStream.readBytes()
        check(keytool.waitFor() == 0) { String(log) }
        val keys = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, pass.toCharArray()) } }
        file.delete()
        // The first provider's TLS: under Robolectric that is Conscrypt, whose EC parameters keep
        // the JDK's own TLS from starting in the same JVM.
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass.toCharArray()) }
        val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }

        val nonces = ConcurrentHashMap.newKeySet<String>()
        val server = HttpsServer.create(InetSocketAddress(HOST, 443), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        server.createContext("/phoenix/mib") { ex ->
            try {
                val body = ex.requestBody.readBytes()
                if (!authorized(ex, s, nonces)) {
                    val nonce = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
                    nonces.add(nonce)
                    ex.responseHeaders.add("WWW-Authenticate", "Digest realm=\"$REALM\", nonce=\"$nonce\", qop=\"auth\", algorithm=MD5")
                    ex.sendResponseHeaders(401, -1)
                } else if (ex.requestMethod != "POST") {
                    ex.sendResponseHeaders(405, -1)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val reply = mib(String(body, Charsets.UTF_8), s["table"] as MutableMap<String, String>).toByteArray()
                    ex.responseHeaders.add("Content-Type", "application/json")
                    ex.sendResponseHeaders(200, reply.size.toLong())
                    ex.responseBody.write(reply)
                }
            } finally {
                ex.close()
            }
        }
        server.start()
        return Closeable { server.stop(0) }
    }

    private fun authorized(ex: HttpExchange, s: MutableMap<String, Any>, nonces: Set<String>): Boolean {
        val header = ex.requestHeaders.getFirst("Authorization") ?: return false
        if (!header.startsWith("Digest ")) return false
        val p = Regex("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").findAll(header.substring(7))
            .associate { it.groupValues[1] to it.groupValues[2].ifEmpty { it.groupValues[3] } }
        val user = s["user"] as String
        if (p["username"] != user || p["realm"] != REALM || p["nonce"] !in nonces) return false
        val ha1 = md5("$user:$REALM:${s["password"]}")
        val ha2 = md5("${ex.requestMethod}:${p["uri"]}")
        val expected = if (p["qop"] == "auth") {
            md5("$ha1:${p["nonce"]}:${p["nc"]}:${p["cnonce"]}:auth:$ha2")
        } else {
            md5("$ha1:${p["nonce"]}:$ha2")
        }
        return expected == p["response"]
    }

    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    // {"request":[{"key":oid,"int_value"|"string_value"|"hex_value":v}]} -> {"response":[{"key":oid,"status":0|-1|-2}]}
    private fun mib(body: String, table: MutableMap<String, String>): String {
        val response = JsonArray()
        for (item in JsonParser.parseString(body).asJsonObject.getAsJsonArray("request")) {
            val o = item.asJsonObject
            val key = o["key"].asString
            val text = when {
                o.has("int_value") -> "i ${o["int_value"].asInt}"
                o.has("string_value") -> "s ${o["string_value"].asString}"
                o.has("hex_value") -> "x ${o["hex_value"].asString}"
                else -> null
            }
            val status = when {
                text == null -> -2
                !table.containsKey(key) -> -1
                else -> 0.also { table[key] = text }
            }
            response.add(JsonObject().apply {
                addProperty("key", key)
                addProperty("status", status)
            })
        }
        return JsonObject().apply { add("response", response) }.toString()
    }

    // Jobs are numbered as they are accepted, so that two jobs sent one after the other keep their order.
    private fun receiver(port: Int, seq: AtomicInteger, handle: (Socket, Int) -> Unit): Closeable {
        val server = ServerSocket().apply {
            reuseAddress = true
            bind(InetSocketAddress(HOST, port))
        }
        thread(isDaemon = true, name = "printer-standin-$port") {
            while (true) {
                val socket = try { server.accept() } catch (e: IOException) { break }
                val number = seq.incrementAndGet()
                thread(isDaemon = true) {
                    try {
                        socket.use { handle(it, number) }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return server
    }

    private fun raw(socket: Socket, store: File, name: String) {
        save(File(store, name), socket.getInputStream().readBytes())
    }

    // 02 queue LF, ack; then subcommands 02 (control) / 03 (data) "count name" LF, ack, count bytes
    // and a 0 byte (count 0: until the client half-closes); the control file is not acknowledged,
    // the data file is.
    private fun lpr(socket: Socket, store: File, name: String) {
        val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
        val out = socket.getOutputStream()
        if (input.read() != 2) return
        line(input)
        out.write(0)
        while (true) {
            val command = input.read()
            if (command != 2 && command != 3) break
            val (count, file) = line(input).split(' ', limit = 2)
            out.write(0)
            val n = count.toInt()
            val data = if (n > 0) ByteArray(n).also { input.readFully(it); input.read() } else input.readBytes()
            save(File(store, "$name-$file"), data)
            if (command == 3) out.write(0)
            if (n == 0) break
        }
    }

    private fun line(input: InputStream): String {
        val bytes = generateSequence { input.read() }.takeWhile { it >= 0 && it != '\n'.code }.map { it.toByte() }
        return String(bytes.toList().toByteArray())
    }

    private fun save(file: File, data: ByteArray) {
        val part = File(file.parentFile, file.name + ".part")
        part.writeBytes(data)
        part.renameTo(file)
    }
}
