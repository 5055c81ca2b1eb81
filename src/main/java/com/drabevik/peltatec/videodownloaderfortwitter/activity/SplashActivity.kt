/*
 * Shows a full-screen splash, then opens the main screen, the premium screen, or an interstitial
 * ad first. Delayed Handler messages and the onChanged listener callback drive these steps.
 * onCreate schedules message 1, whose timeout calls navigateNext; that either opens MainActivity,
 * sends the user to PremiumActivity, retries message 1, or schedules message 2 to open the main
 * screen. canNavigate is false only while the premium check is pending, and it blocks onChanged
 * meanwhile. adShown turns true on an ad impression, and from then on the handler ignores every
 * message, leaving the ad callbacks to open the main screen.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.drabevik.peltatec.videodownloaderfortwitter.MainActivity
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.PremiumBilling
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.fragment.PremiumActivity
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.scrapy.session.AppPreferences

class SplashActivity : AppCompatActivity(), BooleanListener {
    /**
     * Only markAdShown sets this, on an ad impression, and nothing clears it afterward.
     */
    private var adShown = false
    private var canNavigate: Boolean = true

    private fun navigateNext() {
        if (isFinishing) return
        // Drops a pending timeout so the same navigation cannot run twice.
        handler.removeMessages(1)
        if (MainApplication.getInstance()!!.isAdShowing) {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        } else if (!canNavigate) {
            if (PremiumBilling.getInstance() == null) {
                PremiumBilling.setInstance(PremiumBilling())
            }
            val billing = PremiumBilling.getInstance()!!
            // A state of 0 or less opens PremiumActivity with "from_splash". A state above 0 sets
            // canNavigate and schedules another timeout 3 s later; that timeout takes the last
            // branch, which opens the main screen 3 s after that.
            if (billing.getConnectionState() <= 0) {
                val intent = Intent(this@SplashActivity, PremiumActivity::class.java)
                intent.putExtra("from_splash", true)
                startActivity(intent)
                finish()
            } else {
                canNavigate = true
                handler.sendEmptyMessageDelayed(1, 3000)
            }
        } else {
            handler.sendEmptyMessageDelayed(2, 3000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_splash)
        window.decorView.setSystemUiVisibility(LAYOUT_FLAGS)
        val params = window.getAttributes()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.setAttributes(params)
        AdManager.getInstance().initialize(this)
        val lastShown = AppPreferences.getPremiumTime()
        val now = SystemClock.elapsedRealtime()
        // More than an hour since the stored time
        if (now - lastShown > 3600000L) {
            canNavigate = false
            adShown = false
            handler.sendEmptyMessageDelayed(1, 3000)
        } else {
            canNavigate = true
            adShown = false
            handler.sendEmptyMessageDelayed(1, (if (MainApplication.getInstance()!!.isAdShowing) 3000 else 8000).toLong())
        }
    }

    // what 1: timeout, go on to the next screen; what 2: open the main screen
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // After an impression, every queued message is ignored, so navigation waits for
            // onDismissed or onFailed.
            if (isAdShown()) return
            if (msg.what == 1) {
                handleTimeout()
            } else if (msg.what == 2) {
                openMain()
            }
        }
    }

    private fun handleTimeout() {
        navigateNext()
    }

    private fun markAdShown() {
        this.adShown = true
    }

    private fun isAdShown(): Boolean {
        return adShown
    }

    override fun onDestroy() {
        // A message still queued would open a screen after the user left the splash.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onChanged(available: Boolean) {
        // Ignored while the premium check is pending; otherwise true shows the interstitial and
        // false falls through to navigateNext.
        if (!canNavigate) return
        if (available) {
            AdManager.getInstance().showFullAd(this, object : AdManager.InterstitialCallbacks {
                override fun onDismissed() {
                    this@SplashActivity.openMain()
                }

                override fun onImpression() {
                    markAdShown()
                }

                override fun onFailed() {
                    this@SplashActivity.openMain()
                }
            })
        } else {
            navigateNext()
        }
    }

    private fun openMain() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        finish()
    }

    companion object {
        /**
         * Lays content out behind the status bar and hides it; together with the cutout mode set
         * in onCreate, the splash also fills the notch area on API 28 and later.
         */
        protected const val LAYOUT_FLAGS: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
    }
}
