/*
 * This base class serves tests that paste links. Before each test it starts StandInServer and
 * registers on the default EventBus, and onEvent queues every event posted while it is registered.
 * After each test it unregisters before stopping the server.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.download

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import standin.StandInServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Links pasted against the stand-in server (redirect set), with the events their sources post. */
abstract class StandInLinks {
    protected val events = LinkedBlockingQueue<Any>()
    protected lateinit var server: StandInServer

    /**
     * Subscribing to Any takes every event posted to the default bus, whatever its type.
     */
    @Subscribe
    fun onEvent(event: Any) {
        events.add(event)
    }

    @Before
    fun start() {
        server = StandInServer.start()
        EventBus.getDefault().register(this)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    /** A pasted link as the app takes it: isSupported, then fetch on the source resolveDownloader picks. */
    protected fun paste(link: String): Any? {
        assertTrue(UrlResolver.isSupported(link))
        UrlResolver.resolveDownloader(link)!!.fetch(link)
        // Waits up to 20 seconds for the oldest queued event and returns null if none arrives.
        // Events left unread stay queued for the next poll.
        return events.poll(20, TimeUnit.SECONDS)
    }
}
