/*
 * Calls several emitter methods against a local stub server, waits for the background sends,
 * prints every received request, then stops.
 */
import api.ApiClient
import app.events.EventEmitter
import stubs.ApiServer

fun main() {
    val server = ApiServer()
    val events = EventEmitter(ApiClient(server.url))
    events.firstOpen()
    events.sessionOpen()
    events.videoPlay("v1")
    events.complaint("spam", "v1")
    Thread.sleep(1000) // sends run on daemon threads
    server.received.forEach(::println)
    server.stop()
}
