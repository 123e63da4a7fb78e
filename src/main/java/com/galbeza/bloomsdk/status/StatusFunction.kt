/*
 * Reads and caches a networked device's status by requesting OID-keyed values through the device
 * connector and turning the replies into status snapshots. updateAvailability runs first: it
 * probes the device once, decides availability, builds the StatusCapability with the supply
 * layout, then refreshes every target. updateStatus builds the id list for the chosen targets,
 * fetches it, rejects time-outs, other failures and a serial-number mismatch, and hands the
 * replies to setNewStatus, which replaces only the chosen snapshots. setDeviceLogStatus writes log
 * switches and folds the outcome into deviceLogStatus. Each public entry point blocks its calling
 * thread through runBlocking.
 */
package com.galbeza.bloomsdk.status

import com.galbeza.bloomsdk.capability.BinaryResult
import com.galbeza.bloomsdk.capability.IntegerResult
import com.galbeza.bloomsdk.capability.MibViaPhoenixClient
import com.galbeza.bloomsdk.capability.Reason
import com.galbeza.bloomsdk.capability.RequestFailure
import com.galbeza.bloomsdk.capability.RequestResult
import com.galbeza.bloomsdk.capability.get
import com.galbeza.bloomsdk.capability.set
import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.device.Function
import com.galbeza.bloomsdk.device.FunctionPriority
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.charset.Charset
import kotlinx.coroutines.runBlocking
import org.snmp4j.smi.OID

/**
 * Holds one device's status snapshots. Each snapshot property is replaced as a whole rather than
 * edited in place, and it holds all-null contents until its first successful update.
 */
open class StatusFunction : Function {

    /**
     * Starts with every value null and is replaced only when updateAvailability finds the device
     * available. setNewStatus reads its supplies to label cartridge numbers, and
     * setDeviceLogStatus reads phoenixMibSupport to pick the write path.
     */
    var capability = StatusCapability(null, null, null, null, null, null)

    var machineStatus = MachineStatus(null, null, null)
        private set

    /**
     * Unlike the other snapshots its setter is public, so outside code can replace it; an
     * updateStatus call that includes SUPPLIES_STATUS overwrites it through SuppliesStatus.create.
     */
    var suppliesStatus = SuppliesStatus(null, null, null, null, null, null, null, null, null, null, null)

    var firmwareStatus = FirmwareStatus(null, null, null, null, null)
        private set

    var secureFunctionLockStatus = SecureFunctionLockStatus(null, null, null)
        private set

    var cartridgeNumbersStatus = CartridgeNumbersStatus(null)
        private set

    /**
     * Written both by setNewStatus from polled values and by setDeviceLogStatus after a write.
     * setDeviceLogStatus also uses the current value as the fallback for switches it did not
     * change or failed to change.
     */
    var deviceLogStatus = DeviceLogStatus(null, null, null, null)
        private set

    /**
     * Per-slot colour OIDs whose replies are integers mapped through SuppliesColor.fromInt; the
     * array index is the slot position in the integer-coded colour list of updateAvailability.
     */
    private val brSupplyCartridgeColorOids = arrayOf(
            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.1.1.2.1",
            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.1.1.2.2",
            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.1.1.2.3",
            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.1.1.2.4"
    )

    /**
     * Colorant OIDs whose replies are byte strings mapped through SuppliesColor.fromString; the
     * array index gives the physical slot order that updateAvailability compares with the
     * integer-coded list.
     */
    private val prtMarkerColorantValueOids = arrayOf(
            "1.3.6.1.2.1.43.12.1.1.4.1.1",
            "1.3.6.1.2.1.43.12.1.1.4.1.2",
            "1.3.6.1.2.1.43.12.1.1.4.1.3",
            "1.3.6.1.2.1.43.12.1.1.4.1.4"
    )

    /**
     * Backing value for available; false until updateAvailability finds the device capable, and
     * overwritten on every later probe, so a device that no longer qualifies becomes unavailable.
     */
    protected var _available = false

    /**
     * Selects which snapshots updateStatus requests and replaces; each constant maps to one block
     * of ids in generateStatusMibArray and one block in setNewStatus.
     */
    enum class Target {
        MACHINE_STATUS,
        SUPPLIES_STATUS,
        FIRMWARE_STATUS,
        SECURE_FUNCTION_LOCK_STATUS,
        CARTRIDGE_NUMBERS_STATUS,
        DEVICE_LOG_STATUS;
    }

    override val priority: Int
        get() = FunctionPriority.HIGH

    override val available: Boolean
        get() = _available

    /**
     * Must run before cartridge numbers can be labelled, because it sets the capability whose
     * supplies setNewStatus pairs them with. It waits until the single batch get has delivered
     * every reply to the callback.
     */
    override fun updateAvailability(device: Device) {
        runBlocking {
            // Each local keeps its default when its OID gets no reply or a reply of another type,
            // so a missing probe reads as unsupported: false, 0, a null colour or UNKNOWN.
            var available = false
            var statusInterface = 0
            var phoenixMibSupported = false
            // Two four-slot colour lists, indexed by slot position: the first in the order of
            // brSupplyCartridgeColorOids, the second in the order of prtMarkerColorantValueOids.
            val suppliesColors_MibOrder = mutableListOf<SuppliesColor?>(null, null, null, null)
            val suppliesColors_PhysicallyOrder = mutableListOf<SuppliesColor?>(null, null, null, null)
            var suppliesType = SuppliesType.UNKNOWN
            var bocServicesSupported = false
            var supportsMultiPageLines = false

            val connector = device.connector

            val ids = arrayOf(
                    "1.3.6.1.4.1.2435.2.4.3.2435.5.39.1.0" // PhoenixMIB 能否が有効
                    , "1.3.6.1.4.1.2435.2.4.3.2435.5.39.3.0" // StatusInterface の能否
                    , prtMarkerColorantValueOids[0] // CMYK OID : ISO
                    , prtMarkerColorantValueOids[1] // CMYK OID : ISO
                    , prtMarkerColorantValueOids[2] // CMYK OID : ISO
                    , prtMarkerColorantValueOids[3] // CMYK OID : ISO
                    , brSupplyCartridgeColorOids[0] // CMYK OID : enterprise
                    , brSupplyCartridgeColorOids[1] // CMYK OID : enterprise
                    , brSupplyCartridgeColorOids[2] // CMYK OID : enterprise
                    , brSupplyCartridgeColorOids[3] // CMYK OID : enterprise
                    , "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.4.0" // IBoc TONER_TYPE 能否
                    , "1.3.6.1.4.1.2435.2.4.3.2435.5.44.3.1.4.1" // ーBOC 能否確認用
                    , "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.3.0" // SupportsLifepageCount supportsLifepageCount の能否確認用
                    , "1.3.6.1.4.1.2435.2.4.3.2435.5.39.6.0" // PhoenixMib 対応能否確認用
            )

            // Replies are matched by OID string, so the order in which the connector delivers them
            // does not matter; a reply whose id is not listed in the when is ignored.
            connector.get(*ids, onReceived = {
                when (it.id) {
                    "1.3.6.1.4.1.2435.2.4.3.2435.5.39.1.0" -> {
                        // Requires an integer reply of exactly 1; any other value, a byte reply or
                        // a failure leaves the device unavailable.
                        available = (it is IntegerResult && it.value == 1)
                    }
                    "1.3.6.1.4.1.2435.2.4.3.2435.5.39.3.0" -> {
                        // A missing or non-integer reply becomes 0, which then fails the check for
                        // at least 3 below.
                        statusInterface = if (it is IntegerResult) it.value else 0
                    }
                    prtMarkerColorantValueOids[0] -> {
                        // A non-byte reply leaves this slot null, so the slot does not count
                        // towards any colour.
                        suppliesColors_PhysicallyOrder[0] = if (it is BinaryResult) SuppliesColor.fromString(it.asString()) else null
                    }
                    prtMarkerColorantValueOids[1] -> {
                        suppliesColors_PhysicallyOrder[1] = if (it is BinaryResult) SuppliesColor.fromString(it.asString()) else null
                    }
                    prtMarkerColorantValueOids[2] -> {
                        suppliesColors_PhysicallyOrder[2] = if (it is BinaryResult) SuppliesColor.fromString(it.asString()) else null
                    }
                    prtMarkerColorantValueOids[3] -> {
                        suppliesColors_PhysicallyOrder[3] = if (it is BinaryResult) SuppliesColor.fromString(it.asString()) else null
                    }
                    brSupplyCartridgeColorOids[0] -> {
                        suppliesColors_MibOrder[0] = if (it is IntegerResult) SuppliesColor.fromInt(it.value) else null
                    }
                    brSupplyCartridgeColorOids[1] -> {
                        suppliesColors_MibOrder[1] = if (it is IntegerResult) SuppliesColor.fromInt(it.value) else null
                    }
                    brSupplyCartridgeColorOids[2] -> {
                        suppliesColors_MibOrder[2] = if (it is IntegerResult) SuppliesColor.fromInt(it.value) else null
                    }
                    brSupplyCartridgeColorOids[3] -> {
                        suppliesColors_MibOrder[3] = if (it is IntegerResult) SuppliesColor.fromInt(it.value) else null
                    }
                    "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.4.0" -> {
                        // Anything other than an integer reply keeps UNKNOWN.
                        suppliesType = if (it is IntegerResult) SuppliesType.fromInt(it.value) else SuppliesType.UNKNOWN
                    }
                    "1.3.6.1.4.1.2435.2.4.3.2435.5.44.3.1.4.1" -> {
                        bocServicesSupported = (it is IntegerResult && it.value == 1)
                    }
                    "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.3.0" -> {
                        supportsMultiPageLines = (it is IntegerResult && it.value == 1)
                    }
                    "1.3.6.1.4.1.2435.2.4.3.2435.5.39.6.0" -> {
                        // The byte reply is parsed as a list of tagged entries by
                        // parsePhoenixCapability; a non-byte reply counts as unsupported.
                        phoenixMibSupported = (it is BinaryResult && parsePhoenixCapability(it.value))
                    }
                }
            })

            // StatusInterfaceが3未満の機種は対応しない
            available = available && statusInterface >= 3

            // Set before the branch, so available reflects this probe even when the branch is
            // skipped. When false, the previous capability and all snapshots stay as they were.
            _available = available

            if (_available) {
                val suppliesList = mutableListOf<Supply>()
                // A colour becomes a supply only when both lists report it, and its two indices
                // come from indexOf, so the first matching slot wins if a colour appears twice.
                // Example: an integer-coded list [BLACK, CYAN, MAGENTA, YELLOW] and a colorant
                // list [CYAN, MAGENTA, YELLOW, BLACK] give Supply(CYAN, 1, 0) here.
                if (suppliesColors_MibOrder.contains(SuppliesColor.CYAN) && suppliesColors_PhysicallyOrder.contains(SuppliesColor.CYAN)) {
                    suppliesList.add(
                            Supply(
                                    SuppliesColor.CYAN,
                                    suppliesColors_MibOrder.indexOf(SuppliesColor.CYAN),
                                    suppliesColors_PhysicallyOrder.indexOf(SuppliesColor.CYAN)
                            )
                    )
                }
                // Same rule as for cyan. Supplies are appended in the fixed order cyan, magenta,
                // yellow, black, whatever the slot order.
                if (suppliesColors_MibOrder.contains(SuppliesColor.MAGENTA) && suppliesColors_PhysicallyOrder.contains(SuppliesColor.MAGENTA)) {
                    suppliesList.add(
                            Supply(
                                    SuppliesColor.MAGENTA,
                                    suppliesColors_MibOrder.indexOf(SuppliesColor.MAGENTA),
                                    suppliesColors_PhysicallyOrder.indexOf(SuppliesColor.MAGENTA)
                            )
                    )
                }
                if (suppliesColors_MibOrder.contains(SuppliesColor.YELLOW) && suppliesColors_PhysicallyOrder.contains(SuppliesColor.YELLOW)) {
                    suppliesList.add(
                            Supply(
                                    SuppliesColor.YELLOW,
                                    suppliesColors_MibOrder.indexOf(SuppliesColor.YELLOW),
                                    suppliesColors_PhysicallyOrder.indexOf(SuppliesColor.YELLOW)
                            )
                    )
                }
                if (suppliesColors_MibOrder.contains(SuppliesColor.BLACK) && suppliesColors_PhysicallyOrder.contains(SuppliesColor.BLACK)) {
                    suppliesList.add(
                            Supply(
                                    SuppliesColor.BLACK,
                                    suppliesColors_MibOrder.indexOf(SuppliesColor.BLACK),
                                    suppliesColors_PhysicallyOrder.indexOf(SuppliesColor.BLACK)
                            )
                    )
                }

                // The supply array is empty when no colour appears in both lists; the probed flags
                // and the device address go into the capability.
                val capability = StatusCapability.create(
                        device.address,
                        suppliesList.toTypedArray(),
                        suppliesType,
                        bocServicesSupported,
                        supportsMultiPageLines,
                        phoenixMibSupported
                )
                // Qualified with the class label because the local val of the same name shadows
                // the property.
                this@StatusFunction.capability = capability

                // Refreshes every target in NORMAL mode. Its StatusResult is dropped, so a failed
                // first read leaves the snapshots at their previous values.
                updateStatus(device)
            }
        }
    }

    override fun clear(device: Device) {
        // 何もしない
    }

    override fun restored(device: Device) {
        // 何もしない
    }

    /**
     * Defaults refresh every target in NORMAL mode. The result is the first that applies: TIME_OUT
     * if any reply timed out; UNKNOWN_ERROR for any other failure except NO_SUCH, or when the
     * serial is not a byte reply; CONNECTING_TO_WRONG_DEVICE when the serial differs; otherwise
     * SUCCESS after the chosen snapshots are replaced. On every outcome but SUCCESS no snapshot
     * changes.
     */
    fun updateStatus(device: Device, targetProperties: Array<Target> = Target.values(), updateMode: StatusUpdateMode = StatusUpdateMode.NORMAL): StatusResult {
        return runBlocking {

            // MIBの組み立て
            val ids = generateStatusMibArray(targetProperties)
            if (ids.isEmpty()) {
                // 更新するものが無い
                return@runBlocking StatusResult.SUCCESS
            }

            val results = mutableListOf<RequestResult>()
            val connector = device.connector

            // updateMode.timeout bounds the wait. Every reply, success or failure, is collected,
            // so the checks below see the whole batch.
            connector.get(*ids, timeOut = updateMode.timeout, onReceived = { results.add(it) })

            // タイムアウトチェック
            results.forEach {
                // Time-outs are checked in a pass of their own first, so a batch with both a
                // time-out and another failure reports TIME_OUT.
                if (it is RequestFailure && it.reason == Reason.TIME_OUT) {
                    return@runBlocking StatusResult.TIME_OUT
                }
            }

            // 失敗した場合 -- NO_SUCHを許容
            results.forEach {
                // NO_SUCH replies pass, so a device lacking some OIDs still updates. setNewStatus
                // reads only IntegerResult and BinaryResult replies, so the fields behind those
                // ids stay null.
                if (it is RequestFailure && it.reason != Reason.NO_SUCH) {
                    return@runBlocking StatusResult.UNKNOWN_ERROR
                }
            }

            // (同じIPが)別機器に接続した場合
            val serialNumberResult = results.first { it.id == "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0" }
            // The serial OID is requested on every call, so each update confirms that the address
            // still answers as the same device before any snapshot is touched.
            val deviceSerialNumber = (serialNumberResult as? BinaryResult)?.asString()
            if (deviceSerialNumber == null) {
                return@runBlocking StatusResult.UNKNOWN_ERROR
            } else if (deviceSerialNumber != device.serialNumber) {
                return@runBlocking StatusResult.CONNECTING_TO_WRONG_DEVICE
            }

            // 保持してるステータス情報を渡されたResultで置き換えし、最新の状態にする
            setNewStatus(targetProperties, results.toTypedArray(), device.charset)

            return@runBlocking StatusResult.SUCCESS
        }
    }

    /**
     * DeviceLogStatusを更新する
     * @param device
     * @param logStatus - 新しく更新する DeviceLogStatus を構成する任意のパラメータ。null が指定された値を除く
     *
     * @return SUCCESS - 更新できた, TIME_OUT / UNKNOWN_ERROR - 更新に失敗した（ NO_SUCH は許容 ）
     */
    fun setDeviceLogStatus(device: Device, logStatus: DeviceLogStatus): StatusResult {
        // Only non-null switches in logStatus are written, and an all-null request returns
        // UNKNOWN_ERROR without contacting the device. deviceLogStatus is rebuilt before the
        // result checks, so it changes even when TIME_OUT or UNKNOWN_ERROR is returned.
        return runBlocking {

            // Pairs of OID and the Boolean to write; the Phoenix path takes them as a map, the
            // connector path as varargs.
            var ids = arrayListOf<Pair<String, Boolean>>()
            var results = mutableListOf<RequestResult>()

            // 新しく設定を行うMIBを組み立て
            var setMySoraServiceLogEnabled = logStatus.isEnabledMySoraClient
            if (setMySoraServiceLogEnabled != null) {
                ids.add("1.3.6.1.4.1.2435.2.4.3.2435.5.36.32.0" to setMySoraServiceLogEnabled)
            }
            var setOficsServiceLogEnabled = logStatus.isEnabledBocServices
            if (setOficsServiceLogEnabled != null) {
                ids.add("1.3.6.1.4.1.2435.2.4.3.2435.5.44.3.1.5.1" to setOficsServiceLogEnabled)
            }
            var setOficsOpefuncLogEnabled = logStatus.isEnabledBocOpeHistory
            if (setOficsOpefuncLogEnabled != null) {
                ids.add("1.3.6.1.4.1.2435.2.4.3.2435.5.44.4.0" to setOficsOpefuncLogEnabled)
            }

            if (ids.isEmpty()) {
                return@runBlocking StatusResult.UNKNOWN_ERROR
            }

            // A capability never probed, or one whose flag is null, falls back to the connector
            // path.
            var phoenixMibSupport = capability.phoenixMibSupport ?: false

            if (phoenixMibSupport) {
                // The client is built from the connector's network and endpoint, and its set
                // returns all results at once instead of through a callback.
                val client = MibViaPhoenixClient(device.connector.network, device.connector.endpoint)
                // 新しいアダプター
                results = client.set(ids.toMap()).toMutableList()
            } else {
                // 従来のアダプター
                val connector = device.connector
                connector.set(*ids.toTypedArray(), onReceived = { results.add(it) })
            }

            // 失敗した場合は、Statusの反映しない
            // NO_SUCH は許容するが、UNKNOWN_ERROR は許容しない
            setMySoraServiceLogEnabled = setMySoraServiceLogEnabled ?: deviceLogStatus.isEnabledMySoraClient
            // Switches left null in the request take their current value from deviceLogStatus, so
            // the rebuilt snapshot only changes what was asked for.
            setOficsServiceLogEnabled = setOficsServiceLogEnabled ?: deviceLogStatus.isEnabledBocServices
            setOficsOpefuncLogEnabled = setOficsOpefuncLogEnabled ?: deviceLogStatus.isEnabledBocOpeHistory

            // A failed write of any kind, NO_SUCH included, reverts that switch to its current
            // value, while a switch with no reply at all keeps the requested value. Example:
            // requesting BocServices true while it is false, with a NO_SUCH reply, leaves false in
            // the snapshot and still returns SUCCESS.
            results.forEach {
                when(it.id) {
                    "1.3.6.1.4.1.2435.2.4.3.2435.5.44.3.1.5.1" -> {
                        if (it is RequestFailure) {
                            setOficsServiceLogEnabled = deviceLogStatus.isEnabledBocServices
                        }
                    }
                    "1.3.6.1.4.1.2435.2.4.3.2435.5.36.32.0" -> {
                        if (it is RequestFailure) {
                            setMySoraServiceLogEnabled = deviceLogStatus.isEnabledMySoraClient
                        }
                    }
                    "1.3.6.1.4.1.2435.2.4.3.2435.5.44.4.0" -> {
                        if (it is RequestFailure) {
                            setOficsOpefuncLogEnabled = deviceLogStatus.isEnabledBocOpeHistory
                        }
                    }
                }
            }

            // The refresh flag is not part of the write and becomes null, so it stays unknown
            // until the next DEVICE_LOG_STATUS read.
            deviceLogStatus = DeviceLogStatus(
                    setMySoraServiceLogEnabled,
                    setOficsServiceLogEnabled,
                    setOficsOpefuncLogEnabled,
                    null
            )

            // タイムアウトチェック
            results.forEach {
                // Same order as updateStatus: a time-out outranks every other failure.
                if (it is RequestFailure && it.reason == Reason.TIME_OUT) {
                    return@runBlocking StatusResult.TIME_OUT
                }
            }

            // 失敗した場合 -- NO_SUCHを許容
            results.forEach {
                if (it is RequestFailure && it.reason != Reason.NO_SUCH) {
                    return@runBlocking StatusResult.UNKNOWN_ERROR
                }
            }

            return@runBlocking StatusResult.SUCCESS
        }
    }

    /**
     * MIBを組み立てる
     * @param targets 取得対象
     */
    private fun generateStatusMibArray(targets: Array<Target>): Array<String> {

        // The serial OID leads every list whatever the targets, so updateStatus can always look up
        // its reply to check the device identity.
        val ids = mutableListOf(
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0" // Serial Number (接続先確認用)
        )

        // MACHINE_STATUS
        if (targets.contains(Target.MACHINE_STATUS)) {
            ids.addAll(
                    listOf(
                            "1.3.6.1.2.1.25.3.2.1.5.1", // HR_DEVICE_STATUS
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.6.0", // DEVICE_ERROR_CODE
                            "1.3.6.1.2.1.43.18.1.1.8.1.1", // DEVICE_ERROR_DISPLAY INFO
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.79.1.2.1", // DEVICE_ERROR_DISPLAY INFO (ExpansionSlot)
                    )
            )
        }

        // SUPPLIES_STATUS
        if (targets.contains(Target.SUPPLIES_STATUS)) {
            ids.addAll(
                    listOf(
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.8.0", // SUPPLIES_NOW
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.78.0", // SUPPLIES_END
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.90.0", // SUPPLIES_SUB
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.87.0" // SUPPLIES_LIFE
                    )
            )

        }

        // FIRMWARE_STATUS
        if (targets.contains(Target.FIRMWARE_STATUS)) {
            // Sixteen ids whose last arc runs from 1 to 16. setNewStatus collects only the byte
            // replies among them by prefix, so the firmware list can hold fewer than 16 entries.
            for (i in 1..16) {
                ids.add("1.3.6.1.4.1.2435.2.4.3.99.3.1.6.1.2.$i")
            }
        }

        // SECURE_FUNCTION_LOCK_STATUS
        if (targets.contains(Target.SECURE_FUNCTION_LOCK_STATUS)) {
            ids.addAll(
                    listOf(
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.63.3.0", // LOC10 SetCapability
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.63.5.1.4.11", // LOC10 COPY
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.63.5.1.4.5", // LOC10 SCAN
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.63.5.1.4.10", // LOC10 FAX
                    )
            )
        }

        // CARTRIDGE_NUMBERS_STATUS
        if (targets.contains(Target.CARTRIDGE_NUMBERS_STATUS)) {
            // Four ids with last arc 1 to 4; their byte replies are collected in OID order and
            // paired by position with the supplies in setNewStatus.
            ids.addAll(
                    listOf(
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.1.1.3.1", // Cyan
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.1.1.3.2", // Magenta
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.1.1.3.3", // Yellow
                            "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.1.1.3.4", // Black
                    )
            )
        }

        // DEVICE_LOG_STATUS
        if (targets.contains(Target.DEVICE_LOG_STATUS)) {
            // The last id reads the refresh flag, which setDeviceLogStatus never writes.
            ids.addAll(
                    listOf(
                            "1.3.6.1.4.1.2435.2.4.3.2435.5.36.32.0", // MySoraServiceLog
                            "1.3.6.1.4.1.2435.2.4.3.2435.5.44.3.1.5.1", // OficsServiceLog
                            "1.3.6.1.4.1.2435.2.4.3.2435.5.44.4.0", // OficsOpefuncLog
                            "1.3.6.1.4.1.2435.2.4.3.2435.5.36.33.0", // GetLogRefreshFlag
                    )
            )
        }

        return ids.toTypedArray()
    }

    /**
     * 引数のを元に各パラメータの更新を行う、各変数が対応していないものは更新しない
     * @param targets 更新対象
     * @param results リクエスト結果
     */
    private fun setNewStatus(targets: Array<Target>, results: Array<RequestResult>, charset: Charset) {

        /*
            machineStatus / suppliesStatus / firmwareStatus / cartridgeNumbersStatus の
                MIBを個別に受けとっているため結果が一意に定まらず、それらを受けるのに使用
         */
        val firmwareVersions = mutableListOf<String>()
        // Both lists are filled in ascending OID order by the prefix checks below. Only byte
        // replies are added, so a failed entry is skipped and the entries after it move up one
        // place.
        val cartridgeNumbers = mutableListOf<String>()

        // 1. results の結果で都合のいいように変数に保持（IDでソートしてから処理）

        var newMachineStatusCondition: MachineStatus.Condition? = null
        // Each holder stays null when its reply is missing, a failure or of another type, and that
        // null goes into the new snapshot.
        var newMachineStatusErrorNumber: Int? = null
        var newMachineStatusDisplayInfo: String? = null
        var newMachineStatusDisplayInfoFromExpansionSlot: String? = null

        // Raw byte replies, decoded later by SuppliesStatus.create.
        var newSuppliesStatusData: ByteArray? = null
        var newSuppliesStatusDataError: ByteArray? = null
        var newSuppliesStatusDataSub: ByteArray? = null
        var newSuppliesStatusDataLife: ByteArray? = null

        // SetCapability is true only for value 2, and each lock flag is true only for value 0, so
        // a COPY reply of 0 gives CopyLock true.
        var newSecureFunctionLockStatus_SetCapability: Boolean? = null
        var newSecureFunctionLockStatus_CopyLock: Boolean? = null
        var newSecureFunctionLockStatus_ScanLock: Boolean? = null
        var newSecureFunctionLockStatus_FaxLock: Boolean? = null

        // Log switches are true only for value 1; the refresh flag keeps the raw integer.
        var newDeviceLogStatusMySoraClientEnabled : Boolean? = null
        var newDeviceLogStatusBocServicesEnabled : Boolean? = null
        var newDeviceLogStatusBocOpeHistoryEnabled : Boolean? = null
        var newDeviceLogStatusRefreshFlag : Int? = null

        // The ids are compared as OIDs, number by number, so firmware entries keep the order 1 … 16.
        results.sortedWith({ a, b -> OID(a.id).compareTo(OID(b.id)) }).forEach {
            // Exact matches fill the single-valued holders; the prefix checks after the when
            // gather the multi-entry groups.
            when (it.id) {
                "1.3.6.1.2.1.25.3.2.1.5.1" -> {
                    if (it is IntegerResult) newMachineStatusCondition = MachineStatus.Condition.get(it.value)
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.6.0" -> {
                    if (it is IntegerResult) newMachineStatusErrorNumber = it.value
                }
                "1.3.6.1.2.1.43.18.1.1.8.1.1" -> {
                    // Decoded with the device charset, whereas the expansion-slot text below is
                    // always decoded as UTF-8.
                    if (it is BinaryResult) newMachineStatusDisplayInfo = it.asString(charset)
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.79.1.2.1" -> {
                    if (it is BinaryResult) newMachineStatusDisplayInfoFromExpansionSlot = it.asString(Charsets.UTF_8)
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.8.0" -> {
                    if (it is BinaryResult) newSuppliesStatusData = it.value
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.78.0" -> {
                    if (it is BinaryResult) newSuppliesStatusDataError = it.value
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.90.0" -> {
                    if (it is BinaryResult) newSuppliesStatusDataSub = it.value
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.87.0" -> {
                    if (it is BinaryResult) newSuppliesStatusDataLife = it.value
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.63.3.0" -> {
                    if (it is IntegerResult) {
                        // PRTLang/SecureLangを参照
                        newSecureFunctionLockStatus_SetCapability = (it.value == 2)
                    }
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.63.5.1.4.11" -> {
                    if (it is IntegerResult) {
                        // LOC10C
                        newSecureFunctionLockStatus_CopyLock = (it.value == 0)
                    }
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.63.5.1.4.5" -> {
                    if (it is IntegerResult) {
                        // LOC10C
                        newSecureFunctionLockStatus_ScanLock = (it.value == 0)
                    }
                }
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.63.5.1.4.10" -> {
                    if (it is IntegerResult) {
                        // LOC10C
                        newSecureFunctionLockStatus_FaxLock = (it.value == 0)
                    }
                }
                "1.3.6.1.4.1.2435.2.4.3.2435.5.36.32.0" -> {
                    if (it is IntegerResult) {
                        newDeviceLogStatusMySoraClientEnabled = (it.value == 1)
                    }
                }
                "1.3.6.1.4.1.2435.2.4.3.2435.5.44.3.1.5.1" -> {
                    if (it is IntegerResult) {
                        newDeviceLogStatusBocServicesEnabled = (it.value == 1)
                    }
                }
                "1.3.6.1.4.1.2435.2.4.3.2435.5.44.4.0" -> {
                    if (it is IntegerResult) {
                        newDeviceLogStatusBocOpeHistoryEnabled = (it.value == 1)
                    }
                }
                "1.3.6.1.4.1.2435.2.4.3.2435.5.36.33.0" -> {
                    if (it is IntegerResult) {
                        newDeviceLogStatusRefreshFlag = it.value
                    }
                }
            }

            // 集合系のMIBはただ集めるだけ
            if (it.id.startsWith("1.3.6.1.4.1.2435.2.4.3.99.3.1.6.1.2")) {
                if (it is BinaryResult) firmwareVersions.add(it.asString())
            } else if (it.id.startsWith("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.70.1.1.3")) {
                if (it is BinaryResult) cartridgeNumbers.add(it.asString())
            }
        }

        // 2. 対象のSubクラスのインスタンスを生成
        // Target.MACHINE_STATUS
        if (targets.contains(Target.MACHINE_STATUS)) {
            // DisplayError表記を吸収
            if (!newMachineStatusDisplayInfoFromExpansionSlot.isNullOrEmpty()) {
                // Non-empty expansion-slot text replaces the regular display text; empty or
                // missing text keeps the regular one.
                newMachineStatusDisplayInfo = newMachineStatusDisplayInfoFromExpansionSlot
            }

            // Replaced only when MACHINE_STATUS was requested, so a call for other targets leaves
            // the earlier machine snapshot in place.
            machineStatus = MachineStatus(
                newMachineStatusCondition,
                newMachineStatusErrorNumber,
                newMachineStatusDisplayInfo
            )
        }

        // Target.SUPPLIES_STATUS
        if (targets.contains(Target.SUPPLIES_STATUS)) {
            suppliesStatus = SuppliesStatus.create(
                newSuppliesStatusData,
                newSuppliesStatusDataError,
                newSuppliesStatusDataSub,
                newSuppliesStatusDataLife
            )
        }

        // Target.FIRMWARE_STATUS
        if (targets.contains(Target.FIRMWARE_STATUS)) {
            // Versions come in ascending order of the last arc; unanswered entries are absent
            // rather than null.
            firmwareStatus = FirmwareStatus.create(firmwareVersions.toTypedArray())
        }

        // Target.SECURE_FUNCTION_LOCK_STATUS
        if (targets.contains(Target.SECURE_FUNCTION_LOCK_STATUS)) {
            // secureLangがtrueの場合にのみ設定されていたら有効にする
            secureFunctionLockStatus = if (newSecureFunctionLockStatus_SetCapability == true) {
                // LOC10C
                SecureFunctionLockStatus(
                    isLockedPublicUserCopy = newSecureFunctionLockStatus_CopyLock,
                    isLockedPublicUserScan = newSecureFunctionLockStatus_ScanLock,
                    isLockedPublicUserPrint = newSecureFunctionLockStatus_FaxLock
                )
            } else {
                // Without a SetCapability of 2, every lock reads false whatever the lock replies
                // say; for example SetCapability 1 with COPY 0 still gives an unlocked copy.
                SecureFunctionLockStatus(
                    isLockedPublicUserCopy = false,
                    isLockedPublicUserScan = false,
                    isLockedPublicUserPrint = false
                )
            }
        }

        // Target.CARTRIDGE_NUMBERS_STATUS, skipped without supplies so that later targets still update
        if (targets.contains(Target.CARTRIDGE_NUMBERS_STATUS) && capability.supplies != null) {
            // カートリッジ色が必要なため capability 経由で、、、
            val supplies = capability.supplies ?: return

            // Supplies are sorted by id and then paired by index with the cartridge numbers. If
            // there are fewer numbers than supplies, the later supplies get no entry: three
            // supplies and two numbers map only the first two colours.
            val suppliesArray = supplies.sortedWith({ a, b ->
                a.id.compareTo(b.id)
            })

            var map = mutableMapOf<SuppliesColor, String>()
            for (i in suppliesArray.indices) {
                if (i < cartridgeNumbers.size) {
                    map.put(suppliesArray[i].color, cartridgeNumbers[i])
                }
            }

            // Replaces the previous map even when the new one is empty.
            cartridgeNumbersStatus = CartridgeNumbersStatus(map)
        }

        // Target.DEVICE_LOG_STATUS
        if (targets.contains(Target.DEVICE_LOG_STATUS)) {
            // A read replaces all four values, so a switch without a usable reply becomes null.
            deviceLogStatus = DeviceLogStatus(
                newDeviceLogStatusMySoraClientEnabled,
                newDeviceLogStatusBocServicesEnabled,
                newDeviceLogStatusBocOpeHistoryEnabled,
                newDeviceLogStatusRefreshFlag
            )
        }
    }

    /**
     * One entry of the tagged byte format read by parsePhoenixCapability: the tag byte and its
     * payload.
     */
    inner class MibFormatData(
        val ID: Byte,
        val Value: ByteArray
    )

    /**
     * Reads the reply as repeated entries of tag byte, length byte and payload until a 0xFF tag or
     * the end of the data. It returns true only when a 0x0B entry's payload starts with 1.
     * Example: bytes 0B 01 01 FF give one entry with tag 0x0B and payload [01], so the result is
     * true; 0B 01 00 FF gives false.
     */
    fun parsePhoenixCapability(result: ByteArray?): Boolean {
        if (result == null) {
            return false
        }
        /**
         * Any parse error ends in false: a length past the end of the buffer, a negative length
         * (length bytes of 0x80 and above, since Byte is signed), or a 0x0B entry with an empty
         * payload, whose first-byte read throws.
         */
        try {
            //MIBレスポンスの解析
            val parsedMibFormatList = ArrayList<MibFormatData>()
            val bbody = ByteBuffer.wrap(result)
            while (bbody.hasRemaining()) {
                //ID取得
                val mibId: Byte = bbody.get()
                //終端チェック
                if (mibId == 0xFF.toByte()) {
                    break
                }
                //データ長取得
                val mibLen: Byte = bbody.get()
                //データ取得
                val mibPayload = ByteBuffer.allocate(mibLen.toInt())
                // Copies from the backing array at the current position, which matches the data
                // because wrap starts the array at offset zero. put from an array does not move
                // bbody, so its position is advanced by hand; the cast to Buffer calls the
                // Buffer.position overload rather than the ByteBuffer override added in Java 9.
                mibPayload.put(bbody.array(), bbody.position(), mibLen.toInt())
                (bbody as Buffer).position(bbody.position() + mibLen)
                val mibData = mibPayload.array()
                val parsedMibFormatData = MibFormatData(mibId, mibData)
                parsedMibFormatList.add(parsedMibFormatData)
            }
            //機能対応状態に変換
            for (data in parsedMibFormatList) {
                //PhoenixCapabilityを判定
                if (data.ID == 0xB.toByte()) {
                    // Entries are scanned in order, and the first 0x0B entry with payload 1
                    // returns true; entries with other tags are ignored.
                    if (data.Value[0] == 0x1.toByte()) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // Prints the stack trace and treats the capability as unsupported.
            e.printStackTrace()
            return false
        }
        return false
    }

}
