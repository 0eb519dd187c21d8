package app.brivinia.bridge

import android.net.http.SslCertificate
import android.net.http.SslError
import android.view.View
import android.webkit.WebStorage
import android.widget.TextView
import channel.MethodCall
import keyevent.BasicReply
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import webview.InstanceHolder
import webview.InstanceManagerApi
import webview.ProxyApiRegistrar
import webview.SslErrorCallback
import webview.SslErrorType
import webview.WebStorageCallback

// The handlers that the engine and the webview plugin call.
@RunWith(RobolectricTestRunner::class)
class ChannelRepliesTest {
    private val manager = InstanceManagerApi()
    private val registrar = ProxyApiRegistrar(manager)

    private fun pigeon(kind: Int, vararg args: Any?): List<*> {
        var reply: Any? = null
        BridgeHandler(kind, registrar).onPigeonCall(args.toList(), MethodCall(null, null) { reply = it })
        return reply as List<*>
    }

    private fun released(result: Any?): Boolean {
        ShadowLog.clear()
        BridgeHandler(3, InstanceHolder(9)).onChannelResult(result)
        return ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").any { it.msg.endsWith("identifier: 9") }
    }

    @Test
    fun viewMatcherMatchesAnyGivenClass() {
        val view = TextView(RuntimeEnvironment.getApplication())
        assertTrue(BridgeHandler(0, arrayOf(View::class.java)).matchesAnyClass(view))
        assertEquals(false, BridgeHandler(0, arrayOf<Class<out View>>()).matchesAnyClass(view))
    }

    @Test
    fun keyEventReplyTellsWhetherTheFrameworkHandledIt() {
        val told = ArrayList<Boolean>()
        val handler = BridgeHandler(2, BridgeHandler(0, BasicReply { told.add(it) }))
        handler.onChannelResult(JSONObject("{\"handled\":true}"))
        handler.onChannelResult(null)
        handler.onChannelResult(JSONObject("{}"))
        assertEquals(listOf(true, false, false), told)
    }

    @Test
    fun releaseReplyLogsAnErrorListOrAChannelError() {
        assertTrue(released(listOf("code", "message", null)))
        assertEquals(false, released(listOf(null)))
        assertTrue(released("no list"))
    }

    @Test
    fun pigeonCallsAddInstancesAndRefuseAnIdentifierInUse() {
        assertEquals(listOf(null), pigeon(5, 1L))
        assertEquals(listOf(null), pigeon(6, 2L, "value"))
        assertEquals(listOf(null), pigeon(4, 3L))
        assertTrue(manager.instances[1L] is WebStorageCallback)
        assertEquals("value", (manager.instances[2L] as SslErrorCallback).value)
        assertTrue(manager.instances[3L] is WebStorage)
        val refused = pigeon(5, 1L)
        assertEquals(3, refused.size)
        assertEquals("IllegalArgumentException", refused[0])
    }

    @Test
    fun sslErrorTypeQueryAnswersForSetAndUnsetTypesAndRefusesUnknown() {
        @Suppress("DEPRECATION")
        val error = SslError(SslError.SSL_EXPIRED, SslCertificate("a", "b", "c", "d"), "https://example.org")
        assertEquals(listOf(true), pigeon(7, error, SslErrorType.EXPIRED))
        assertEquals(listOf(false), pigeon(7, error, SslErrorType.UNTRUSTED))
        assertEquals("IllegalArgumentException", pigeon(7, error, SslErrorType.UNKNOWN)[0])
    }
}
