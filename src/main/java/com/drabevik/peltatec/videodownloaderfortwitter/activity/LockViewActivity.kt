/*
 * Guards a private area behind a drawn unlock pattern, and also lets the user set or reset that
 * pattern. onCreate reads the intent action and the stored password to choose setup mode (isDraw)
 * or unlock mode, loads a banner ad unless one is already showing, and registers the activity as
 * the pattern listener. Every completed pattern reaches onComplete. In setup, the first draw is
 * kept in patternString and a second draw must match it before it is saved; in unlock, the pattern
 * is compared with the stored password. A correct unlock stamps SyncTimer with the current time
 * and either opens the private list or, in cover mode, just closes; leaving by back or home stamps
 * 0.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.Toast

import com.andrognito.patternlockview.PatternLockView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseActivity
import com.drabevik.peltatec.videodownloaderfortwitter.binding.PatternLockBinding
import com.drabevik.peltatec.videodownloaderfortwitter.events.ShowOptionMenuEvent
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.NightModeHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.SyncTimer
import com.drabevik.scrapy.session.AppPreferences

import org.greenrobot.eventbus.Subscribe

class LockViewActivity : BaseActivity(), com.andrognito.patternlockview.listener.PatternLockViewListener {
    private lateinit var binding: PatternLockBinding
    /**
     * True while the screen collects a new pattern rather than checking one; onComplete branches
     * on it.
     */
    private var isDraw = false
    /**
     * Set only by the action_reset intent; it makes a successful save close the screen.
     */
    private var isReset = false
    private var isCoverMode = false
    /**
     * Holds the first setup draw until it is confirmed; empty means no accepted first draw yet.
     */
    private var patternString = ""

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object :Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)
        }
    }
    /**
     * Only logs; onProgress ignores partial patterns, so nothing is checked until onComplete.
     */
    override fun onStarted() {
        Log.d("lock", "onStarted")
    }
    override fun onProgress(progressPattern: List<PatternLockView.Dot>) {
    }
    override fun onComplete(pattern: List<PatternLockView.Dot>) {
        // The rest of the method compares this string with patternString and the stored password,
        // so it must be the same encoding used when the password was saved.
        val pw = com.andrognito.patternlockview.utils.PatternLockUtils.patternToString(binding.patternLockView, pattern)

        if (isDraw) {
            //draw pattern to setup pattern
            if (TextUtils.isEmpty(patternString)) {
                //set problem
                if (pw.length > 6) {
                    // The first draw is accepted only if pw is longer than six characters. A
                    // shorter one shows the wrong-pattern message and leaves patternString empty,
                    // so the next draw is treated as a first draw again.
                    patternString = pw
                    binding.info.setText(R.string.draw_pattern_to_confirm_again)
                    binding.result.visibility = View.INVISIBLE
                    // The 300 ms delay leaves the accepted pattern briefly visible before the grid
                    // is cleared for the confirming draw.
                    handler.postDelayed({  //clear input
                        binding.patternLockView.clearPattern()
                        binding.result.text = ""}, 300)
                } else {
                    binding.result.visibility = View.VISIBLE
                    binding.result.setText(R.string.wrong_pattern)
                    binding.result.startAnimation(AnimationUtils.loadAnimation(this,R.anim.cubic))
                }
            } else {
                //confirm def
                if (patternString != pw) {
                    // patternString is kept on a mismatch, so later draws are still checked
                    // against the same first pattern.
                    binding.result.visibility = View.VISIBLE
                    binding.result.setText(R.string.different_password)
                    binding.result.startAnimation(AnimationUtils.loadAnimation(this,R.anim.cubic))
                } else {
                    // right
                    AppPreferences.setPassword(pw)
                    binding.info.setText(R.string.password_set_ok)
                    Toast.makeText(this, R.string.password_set_ok, Toast.LENGTH_SHORT).show()
                    // After saving, the grid and texts are reset to the unlock prompt for the
                    // unlock check that follows.
                    binding.patternLockView.clearPattern()
                    binding.info.setText(R.string.draw_current_unlock_pattern)
                    supportActionBar?.setTitle(R.string.lock_title)
                    // Clearing isDraw turns this same screen into the unlock check. Only a reset
                    // (isReset) closes it right after saving.
                    isDraw = false

                    if (isReset)
                        finish()
                }
            }
        }else {
            // do login

            if (pw == AppPreferences.getPassword()) {
                // mark the pattern as correct
                binding.patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT)
                if (isCoverMode){  //执行 cover 操作
                    // Cover mode only records the unlock time, and the finish below returns the
                    // user to the previous screen.
                    SyncTimer.getInstance().setTimestamp(System.currentTimeMillis());
                }else{ // 进入Pritave 文件夹
                    val intent = Intent(this, PrivateDownloadedListActivity::class.java)
                    // The private list is started in a new task and kept out of the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    SyncTimer.getInstance().setTimestamp(System.currentTimeMillis())
                    startActivity(intent)
                }
                // Finishes after either kind of successful unlock, so this screen does not stay on
                // the back stack.
                finish()
            } else {
                // mark the pattern as wrong
                binding.patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG)
                binding.result.setText(R.string.wrong_pattern)
                binding.result.visibility = View.VISIBLE
                binding.result.startAnimation(AnimationUtils.loadAnimation(this,R.anim.cubic))
                // After 1000 ms the wrong pattern and message are cleared and the unlock prompt is
                // restored.
                handler.postDelayed({
                    binding.patternLockView.clearPattern()
                    binding.result.text = ""
                    binding.info.setText(R.string.pattern_to_continue)
                }, 1000)
            }
        }


    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving without unlocking resets the SyncTimer timestamp to 0, unlike the current-time
        // stamp on success.
        SyncTimer.getInstance().setTimestamp(0);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(!NightModeHelper.isDarkMode(this))
            // Dark status bar icons are requested only when the app is not in dark mode.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        binding = PatternLockBinding.bind(layoutInflater.inflate(R.layout.activity_lock, null, false))
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // While MainApplication reports an ad already showing, the banner container is hidden and
        // no ad is loaded.
        if (MainApplication.getInstance()!!.isAdShowing) {
            binding.adBannerContainer.visibility =  View.GONE
        } else {
            AdManager.getInstance().preloadNativeAd(R.string.native_ad_strongbox)
            val context: Context = this
            // adaptive banner size for the current screen width in dp
            val density = context.resources.displayMetrics.density
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // The adaptive banner width is in dp: pixel width divided by density, for example 1080
            // px / 3.0 = 360 dp.
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,
                (windowManager.defaultDisplay.width / density).toInt())
            val adView = AdView(context)
            adView.adSize = adSize
            adView.adUnitId = context.getString(R.string.banner_ad_1)

            binding.adBannerContainer.addView(adView,  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

            val extras = Bundle()
            // AdMob's collapsible-banner extra, anchored to the bottom.
            extras.putString("collapsible", "bottom")
            val adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()

            adView.loadAd(adRequest)
        }

        // action_reset starts setup; any other action starts unlock, and action_cover_mode also
        // sets the cover flag.
        when(intent.action){
            "action_reset" -> {
                supportActionBar?.setTitle(R.string.reset_pattern)
                isDraw = true
                isReset = true
                binding.info.setText(R.string.draw_pattern_to_confirm)
            }

            else -> {
                supportActionBar?.setTitle(R.string.lock_title)
                binding.info.setText(R.string.pattern_to_continue)
                if(intent.action == "action_cover_mode"){
                    isCoverMode = true
                }
            }
        }

        // The listener is registered before the password check below, but no callbacks can arrive
        // before onCreate returns.
        binding.patternLockView.addPatternLockListener(this)

        // This runs after the action switch, so with no stored password every entry, cover mode
        // included, starts in setup. isReset stays false unless the action was action_reset, so a
        // first-time setup keeps the screen open for unlocking.
        if (TextUtils.isEmpty(AppPreferences.getPassword())) {
            isDraw = true
            binding.info.setText(R.string.draw_pattern_to_confirm)
        }
    }
    /**
     * Home does the same as back: it stamps 0 and finishes, and then still returns the superclass
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            SyncTimer.getInstance().setTimestamp(0);
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
    @Subscribe
    fun onShowOptionMenu(event: ShowOptionMenuEvent){
    }

    companion object
}
