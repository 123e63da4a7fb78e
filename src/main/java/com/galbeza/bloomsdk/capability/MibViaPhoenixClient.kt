/*
 * Writes typed settings to a host's MIB through a Phoenix client by serializing them into one JSON
 * request. set turns each value into an int, string or hex entry and reports the keys it cannot
 * convert as TYPE_NOT_SUPPORTED. It then sends the request up to three times and maps each per-key
 * status in the reply to a success or a failure. If no attempt yields parsed entries, every sent
 * key becomes TIME_OUT; after an IOException, keys still lacking a result become UNKNOWN.
 */
package com.galbeza.bloomsdk.capability

import android.net.Network
import android.util.Log
import com.galbeza.bloomsdk.phoenix.PhoenixClientImpl
import com.galbeza.bloomsdk.phoenix.http.WebResult
import com.google.gson.Gson
import java.io.IOException
import java.util.Date

class MibViaPhoenixClient(network: Network?, private val ip: String) : PhoenixClientImpl(network)
{
    private val tag = "PHOENIXMIB"

    /**
     * Gson uses field names as JSON keys, so int_value, string_value and hex_value tell the
     * receiver the value's type.
     */
    inner class MibKeyValueInt(key:String, val int_value:Int) : MibKeyValue(key)

    inner class MibKeyValueString(key:String, val string_value:String) : MibKeyValue(key)
    inner class MibKeyValueHex(key:String, val hex_value:String) : MibKeyValue(key)
    open class MibKeyValue(val key:String)
    /**
     * Parsing only tells apart OK and NOSUCHNAME; every other code ends as UNKNOWN.
     */
    enum class MibStatus(val code:Int) {
        MIB_STSCODE_OK                   (0),
        MIB_STSCODE_NOSUCHNAME          (-1),
        MIB_STSCODE_INVALID_ARGUMENT    (-2),
        MIB_STSCODE_INVALID_OPERATION   (-3),
        MIB_STSCODE_AUTHFAILED          (-4),
        MIB_STSCODE_MEMORYFULL          (-5),
        MIB_STSCODE_PASSWORD_UNCHANGED  (-6),
        MIB_STSCODE_OTHER_ERROR         (-99),
    }
    class MibResponseKeyValue(val key:String, val status:Int)
    class MibResponseBody(val response:List<MibResponseKeyValue>)
    inner class MibRequestBody (val request:List<MibKeyValue>)

    /**
     * Example: {"a" to true, "b" to 2.5} gives "b" TYPE_NOT_SUPPORTED and sends "a" as int_value
     * 1.
     */
    fun set(values:Map<String, Any>): List<RequestResult>
    {
        val result = mutableListOf<RequestResult>()
        try {
            val (request, unsupportedKeys) = createRequestMib(values)
            for(k in unsupportedKeys){
                result.add(toResult(k,Reason.TYPE_NOT_SUPPORTED))
            }
            // With nothing convertible, no request is sent and only the unsupported results are
            // returned, which is an empty list for an empty map.
            if(request.request.isEmpty()) return result

            val json  = Gson().toJson(request)
            val payload = MibPhoenixCommand(json)
            // The count before sending shows whether parsing added anything, including when the
            // reply body was malformed.
            val before = result.size
            // up to three attempts until a non-empty 200 response arrives
            for (i in 0..2) {
                val res = execute(ip, payload)
                // A non-200 code or an empty body uses up one attempt; an IOException from execute
                // leaves the loop for the catch.
                if (res.code != 200 || res.body.length <= 0) continue
                result.addAll(parseResponseMib(res))
                break
            }
            if (result.size == before) {
                for(v in request.request)
                    result.add(toResult(v.key,Reason.TIME_OUT))
            }
            return result
        }catch (e:IOException){
            Log.v(tag, e.message ?: "IOException(No message)")
            try {
                // Keys that already have a result, such as unsupported ones, are skipped, so no
                // key is reported twice.
                for(k in values.keys.filter { key -> result.none { it.id == key } })
                    result.add(toResult(k, Reason.UNKNOWN))
            }catch (e:Exception) { e.printStackTrace() }
            return result
        }
    }
    /**
     * A null reason marks success; every result is stamped with the current time and this client's
     * ip.
     */
    private fun toResult(s:String, reason:Reason?): RequestResult {
        if(reason!=null)
            return RequestFailure(s,Date(),reason,ip)
        else
            return RequestSuccess(s,Date(),ip)
    }
    private fun createRequestMib(map:Map<String, Any>): Pair<MibRequestBody,List<String>> {
        val items = mutableListOf<MibKeyValue>()
        val notSupports = mutableListOf<String>()
        for((k,v) in map.entries){
            val item = createMibKeyValue(k,v)
            if(item==null)
                notSupports.add(k)
            else
                items.add(item)
        }
        val body = MibRequestBody(items)
        return Pair(body,notSupports)
    }
    /**
     * Any other type, such as Long, Double or null, returns null and is reported as unsupported.
     */
    private fun createMibKeyValue(key:String, v:Any?):MibKeyValue? {
        if(v is Boolean)
            return MibKeyValueInt(key, if(v) 1 else 0)
        if(v is Int)
            return MibKeyValueInt(key,v)
        if(v is String)
            return MibKeyValueString(key,v)
        if(v is ByteArray)
            return MibKeyValueHex(key, toHexString(v))
        return null
    }
    private fun toHexString(bs: ByteArray): String {
        // Each byte becomes two uppercase hex digits, with negatives taken as unsigned: [0x0A, -1]
        // gives "0AFF".
        return bs.joinToString("") { "%02X".format(it) }
    }

    private fun parseResponseMib(result: WebResult): List<RequestResult> {
        val list = mutableListOf<RequestResult>()
        try {
            // On a parse error the entries added so far are kept, so a reply that is only partly
            // parsed can leave some keys without a result.
            val body = Gson().fromJson(result.body,MibResponseBody::class.java)
            for(r in body.response){
                if(r.status == MibStatus.MIB_STSCODE_NOSUCHNAME.code)
                    list.add(toResult(r.key,Reason.NO_SUCH))
                else if(r.status == MibStatus.MIB_STSCODE_OK.code)
                    list.add(toResult(r.key,null))
                else
                    list.add(toResult(r.key,Reason.UNKNOWN))
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return list
    }

}
