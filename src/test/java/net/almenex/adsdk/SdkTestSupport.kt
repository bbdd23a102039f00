package net.almenex.adsdk

import android.content.Context
import android.os.Looper
import net.almenex.adsdk.base.MediaNetAdException
import net.almenex.adsdk.base.listeners.SdkInitListener
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A config server for the SDK: answers `adservingview/supply/...` with [configBody] (or
 * [configStatus]) and every other path, an event, with 200. Points `adsdk.baseUrl` at itself.
 */
class ConfigServer {
    val server = MockWebServer()
    @Volatile var configStatus = 200
    @Volatile var configBody: String? = null
    /** While set, config answers wait for it to open. */
    @Volatile var configGate: CountDownLatch? = null

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("adservingview/supply/")) {
                    configGate?.await(10, TimeUnit.SECONDS)
                    MockResponse().setResponseCode(configStatus).setBody(configBody ?: "")
                } else {
                    MockResponse()
                }
        }
        server.start()
        System.setProperty("adsdk.baseUrl", server.url("/").toString())
    }

    /** A config in the shape that BidConfigParser reads, kill switch on, every rate 1. */
    fun config(cid: String) = """
        {"pub":{"cid":"$cid","pid":"pid-1"},"tgt":{"dn":"net.almenex.adsdk","cc":"US"},
         "pub_cfg":{"ks":true},"to":{"auc_to":1500},
         "urls":{"auc_layer":"${server.url("/auction")}","pro_event":"${server.url("/pro")}",
                 "opp_event":"${server.url("/opp")}","mob_events":"${server.url("/mob")}"},
         "log":{"pro_event":1,"opp_event":1,"mob_events":1}}
    """.trimIndent()

    /** The next request to reach the server, running the main looper while it waits. */
    fun next(): RecordedRequest {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            server.takeRequest(10, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("no request reached the server")
    }

    /** The next request to [path], skipping the others. */
    fun nextAt(path: String): HttpUrl {
        while (true) next().requestUrl!!.let { if (it.encodedPath == path) return it }
    }

    fun shutdown() = server.shutdown()
}

/** Inits the SDK as an app does and returns the failure that the listener gets on the main thread. */
fun initAndWait(context: Context, accountId: String): Throwable {
    var failure: Throwable? = null
    MediaNetAdSDK.init(context, accountId, object : SdkInitListener {
        override fun onInitializationComplete() = throw AssertionError("the kill switch is on")
        override fun onInitializationFailed(exception: Throwable) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            failure = exception
        }
    })
    pumpUntil { failure != null }
    return failure!!
}

/** Runs the main looper until [done] holds. */
fun pumpUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/**
 * Loads once while no config is loaded (the fetch failed) and once with the kill switch on, and
 * checks the failures that the app's listener got; returns the `where` of the kill-switch events.
 */
fun ConfigServer.loadAtEachGate(context: Context, failures: List<Throwable>, load: () -> Unit): List<String?> {
    configStatus = 500
    initAndWait(context, "acct-gates")
    load()
    configStatus = 200
    configBody = config("acct-gates")
    initAndWait(context, "acct-gates")
    load()
    assertEquals(2, failures.size)
    assertTrue(failures[0] is MediaNetAdException.ConfigFailureException)
    assertTrue(failures[1] is MediaNetAdException.KillSwitchException)
    return List(2) { nextAt("/mob").queryParameter("where") }
}
