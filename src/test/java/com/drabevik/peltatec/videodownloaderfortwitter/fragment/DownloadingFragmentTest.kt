/*
 * Hosts DownloadingFragment in a bare AppCompatActivity while a StandInServer runs. It then polls
 * the main looper until the fragment's total line reads 5 of 5. After that it checks that the list
 * shows five rows, each named by an address on that server and each with a full progress bar. The
 * server must be started before the fragment is attached, because the fragment's downloads fetch
 * from it.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.liulishuo.okdownload.OkDownloadProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class DownloadingFragmentTest {
    @Test
    fun listsItsDownloadsAndShowsEachOnesEnd() {
        Robolectric.setupContentProvider(OkDownloadProvider::class.java) // Android creates it at process start
        val server = StandInServer.start()
        try {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val fragment = DownloadingFragment()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            val total = fragment.requireView().findViewById<TextView>(R.id.total)
            // Twenty seconds is the ceiling; the loop leaves as soon as the total text starts with
            // 5/5.
            val deadline = System.currentTimeMillis() + 20_000
            while (!total.text.startsWith("Total Progress: 5/5") && System.currentTimeMillis() < deadline) {
                // The sleep gives download threads time to work, and idle() then runs the UI
                // updates they posted to the main looper.
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            // The trailing "(" pins the count exactly, so a text like 5/50 would not pass. The
            // total text is passed as the failure message.
            assertTrue(total.text.toString(), total.text.startsWith("Total Progress: 5/5("))
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            assertEquals(5, list.adapter!!.itemCount)
            for (i in 0 until 5) {
                // By this point all five rows have been laid out, so each view holder exists and
                // the !! cannot fail on a missing row.
                val row = list.findViewHolderForAdapterPosition(i)!!.itemView
                assertTrue(row.findViewById<TextView>(R.id.name).text.startsWith(server.base))
                val bar = row.findViewById<ProgressBar>(R.id.progressBar)
                // progress equals max only when the row shows its file as fully downloaded.
                assertEquals(bar.max, bar.progress)
            }
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop()
        }
    }
}
