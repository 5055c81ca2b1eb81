/*
 * Shows each dialog from com.peltatec.dialog in a bare AppCompatActivity and checks what it
 * reports or displays. ConfirmDialog must call its listener for confirm and cancel, and
 * PropertiesDialog must list name, path and size. RateDialog must report the chosen star, and
 * LoadingDialog must switch its text colour between light and dark mode.
 */
package com.peltatec.dialog

import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.drabevik.peltatec.videodownloaderfortwitter.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun confirmDialogReportsConfirmAndCancel() {
        val calls = mutableListOf<String>()
        // Builds a fresh dialog on each call, because the first one closes when confirmed.
        fun open() = ConfirmDialog(activity).apply {
            setTitleText(R.string.delete)
            setMessage("Delete this post?")
            showNegativeButton()
            setPositiveText(R.string.ok)
            setListener(object : ConfirmDialog.Listener {
                override fun onConfirm() { calls += "confirm" }
                override fun onCancel() { calls += "cancel" }
            })
            show()
        }
        val first = open()
        assertEquals("Delete this post?", first.mContent.text.toString())
        first.mConfirm.performClick()
        // Confirming both calls onConfirm and dismisses the dialog.
        assertFalse(first.isShowing)
        open().mCancel.performClick()
        // Each button calls only its own listener method, in the order the buttons were clicked.
        assertEquals(listOf("confirm", "cancel"), calls)
    }

    @Test
    fun propertiesDialogShowsNamePathAndSize() {
        // 1536 bytes, which the dialog shows as 1536 / 1024 = 1.5 KB.
        val file = File(activity.filesDir, "clip.mp4").apply { writeBytes(ByteArray(1536)) }
        val dialog = PropertiesDialog(activity, file.path).apply { show() }
        // The container holds label and value TextViews alternately.
        val rows = (0 until dialog.container.childCount).map { (dialog.container.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Name", "clip.mp4", "Path", file.path, "Size", "1.5 KB"), rows)
    }

    @Test
    fun rateDialogReportsTheStarsChosen() {
        var reported = -1
        val dialog = RateDialog(activity).apply {
            setCallback(object : RateDialog.OnRatingListener {
                override fun onRatingSelected(rating: Int) { reported = rating }
            })
            show()
        }
        dialog.star4.performClick()
        assertEquals(4, reported)
        // A star click both reports the rating and dismisses the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loadingDialogShowsInLightAndDark() {
        val light = LoadingDialog(activity, "Saving").apply { show() }
        val lightText = light.findViewById<TextView>(R.id.message)
        // In light mode the message keeps the text passed in and shows it in black.
        assertEquals("Saving" to Color.BLACK, lightText.text.toString() to lightText.currentTextColor)
        // setDarkMode is called before show(), and the message text must then be white.
        val dark = LoadingDialog(activity).apply { setDarkMode(true); show() }
        assertEquals(Color.WHITE, dark.findViewById<TextView>(R.id.message).currentTextColor)
    }
}
