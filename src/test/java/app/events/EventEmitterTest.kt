/*
 * Checks that each emitter call reaches a local stub server as the expected path and URL-encoded
 * form body. Requests are compared as sets, so arrival order does not matter. The stub is stopped
 * after each test.
 */
package app.events

import api.ApiClient
import stubs.ApiServer
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class EventEmitterTest {
    private var server = ApiServer()
    private val events = EventEmitter(ApiClient(server.url))

    @AfterTest
    fun stop() = server.stop()

    /** Waits up to 5 s for [expected], in any order. */
    private fun assertReceived(vararg expected: String) {
        // Polls every 20 ms, at most 250 times, until as many requests as expected have arrived.
        // Extra or wrong ones then fail the set comparison.
        repeat(250) { if (server.received.size < expected.size) Thread.sleep(20) }
        assertEquals(expected.toSet(), server.received.toSet())
    }

    @Test
    fun firstOpenAndSession() {
        events.firstOpen()
        events.sessionOpen()
        events.sessionTime(60.0)
        events.sessionReturn(3)
        assertReceived("/first_open ", "/event name=session.open&value=", "/event name=session.time&value=60.0",
            "/event name=session.return&value=3")
    }

    @Test
    fun video() {
        listOf(events::videoPlay, events::videoLike, events::videoDislike, events::videoUnlike,
            events::videoFull, events::videoShare, events::videoError).forEach { it("v 1") }
        // URLEncoder turns the space in "v 1" into "+", so every body ends in value=v+1.
        assertReceived(*listOf("play", "like", "dislike", "unlike", "full", "share", "error")
            .map { "/event name=video.$it&value=v+1" }.toTypedArray())
    }

    @Test
    fun adOpen() {
        events.adOpen("top")
        assertReceived("/event name=ad.open&value=top")
    }

    @Test
    fun complaint() {
        events.complaint("spam", "v1")
        assertReceived("/event name=claim.spam&value=v1")
    }

    @Test
    fun failedSendDoesNotStopLaterOnes() {
        // Reads the port back from the URL so that the restarted server listens where the client
        // still points.
        val port = server.url.substringAfterLast(':').toInt()
        server.stop()
        events.videoPlay("lost")
        Thread.sleep(300)
        // Reassigning the field makes the @AfterTest method stop this new server.
        server = ApiServer(port)
        events.videoPlay("v1")
        assertReceived("/event name=video.play&value=v1")
    }
}
