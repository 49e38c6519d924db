/*
 * Reports analytics events to an ApiClient without blocking callers. Each method launches its own
 * coroutine on one shared IO-dispatcher scope, passes a dotted event name and one string payload
 * to sendEvent, and returns before the request runs. Because each event is a separate launch on a
 * thread pool, two events fired back to back may reach the client in either order.
 */
package app.events

import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventEmitter(private val apiClient: ApiClient) {

    /**
     * Dispatchers.IO runs the network call off the caller's thread, so these methods may be called
     * from the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // Delivery failures are ignored; events are fire-and-forget.
    fun sessionOpen() {
        scope.launch { try { apiClient.sendEvent("session.open", "") } catch (e: Exception) { } }
    }

    fun sessionTime(seconds: Double) {
        // The payload is Double.toString, so 12.5 is sent as "12.5" and 3.0 as "3.0".
        scope.launch { try { apiClient.sendEvent("session.time", seconds.toString()) } catch (e: Exception) { } }
    }

    fun sessionReturn(sessionNumber: Int) {
        scope.launch { try { apiClient.sendEvent("session.return", sessionNumber.toString()) } catch (e: Exception) { } }
    }

    fun videoPlay(videoId: String) {
        scope.launch { try { apiClient.sendEvent("video.play", videoId) } catch (e: Exception) { } }
    }

    fun videoLike(videoId: String) {
        scope.launch { try { apiClient.sendEvent("video.like", videoId) } catch (e: Exception) { } }
    }

    fun videoDislike(videoId: String) {
        scope.launch { try { apiClient.sendEvent("video.dislike", videoId) } catch (e: Exception) { } }
    }

    fun videoUnlike(videoId: String) {
        scope.launch { try { apiClient.sendEvent("video.unlike", videoId) } catch (e: Exception) { } }
    }

    fun videoFull(videoId: String) {
        scope.launch { try { apiClient.sendEvent("video.full", videoId) } catch (e: Exception) { } }
    }

    fun videoShare(videoId: String) {
        scope.launch { try { apiClient.sendEvent("video.share", videoId) } catch (e: Exception) { } }
    }

    fun videoError(videoId: String) {
        scope.launch { try { apiClient.sendEvent("video.error", videoId) } catch (e: Exception) { } }
    }

    fun adOpen(adUnit: String) {
        scope.launch { try { apiClient.sendEvent("ad.open", adUnit) } catch (e: Exception) { } }
    }

    fun firstOpen() {
        // Goes through a dedicated client call rather than sendEvent.
        scope.launch { try { apiClient.sendFirstOpen() } catch (e: Exception) { } }
    }

    fun complaint(value: String, videoId: String) {
        // The event name is built from value, so value "spam" with videoId "v1" sends event
        // "claim.spam" with payload "v1".
        scope.launch { try { apiClient.sendEvent("claim.$value", videoId) } catch (e: Exception) { } }
    }
}
