/*
 * Builds FirmwareStatus from printer key=value lines and checks the request XML it produces. The
 * 9.99 that follows MAIN's 1.00 is missing from the result, so only the first version after each
 * id is kept.
 */
package com.galbeza.bloomsdk.status

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FirmwareStatusTest {
    @Test
    fun requestInfoXml() {
        val status = FirmwareStatus.create(arrayOf("MODEL=\"M-1\"", "SPEC=\"0001\"", "FIRMID=\"MAIN\"", "FIRMVER=\"1.00\"", "FIRMVER=\"9.99\"", "FIRMID=\"NET\"", "FIRMVER=\"1.02\""))

        assertEquals(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><RequestInfo><Version>2.0</Version>" +
                "<FirmupdateToolSetting><OSInfo><Version>Android15</Version><Locale>US</Locale></OSInfo></FirmupdateToolSetting>" +
                "<DisplayLevel>0</DisplayLevel><ModelInfo><OrderNumber>1</OrderNumber><Name>M-1</Name><Spec>0001</Spec>" +
                "<FirmInfo><Id>MAIN</Id><Version>1.00</Version><Id>NET</Id><Version>1.02</Version></FirmInfo></ModelInfo></RequestInfo>",
            status.createRequestInfoXML("US", osVersion = "15"),
        )
        // Without a SPEC line, no XML is built and the result is null.
        assertNull(FirmwareStatus.create(arrayOf("MODEL=\"M-1\"", "FIRMID=\"MAIN\"", "FIRMVER=\"1.00\"")).createRequestInfoXML("US", osVersion = "15"))
    }
}
