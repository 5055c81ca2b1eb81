/*
 * Shows the premium purchase screen with three choices: the year and month subscriptions and the
 * lifetime product. onCreate fills the screen with "--" placeholders, asks the shared
 * PremiumBilling instance for product details, and later fills in the plan fields, the parsed
 * prices and the styled price text from the async callbacks. onClick reads those fields to
 * highlight a plan and to launch the purchase flow for it, and the close button shows an
 * interstitial ad first. PremiumBilling reports back through onPremiumChanged, which closes the
 * screen on success. Nothing can be bought until a query callback has stored a product.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.peltatec.commons.utils.DrawableUtils
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.ShowLoginDialogEvent
import com.drabevik.peltatec.videodownloaderfortwitter.MainActivity
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.PremiumBilling
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseActivity
import com.drabevik.peltatec.videodownloaderfortwitter.binding.Premium2FragmentBinding
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.FullscreenHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.NightModeHelper
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.PremiumProduct
import com.drabevik.peltatec.videodownloaderfortwitter.repository.resolveSecondaryTextColor
import com.drabevik.peltatec.videodownloaderfortwitter.repository.resolveThemeColor
import com.drabevik.scrapy.session.AppPreferences
import java.math.BigDecimal
import java.math.RoundingMode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the click listener for every button on the screen and as the PremiumBilling state
 * listener that onCreate registers.
 */
class PremiumActivity : BaseActivity(), View.OnClickListener, PremiumBilling.PremiumStateListener {
    /**
     * The plan the confirm button buys. It is null until the year product arrives, and it then
     * defaults to the year plan until the user picks another.
     */
    private var selectedPlan: PremiumProduct? = null
    /**
     * Each plan field is set when its product id shows up in a query callback, even if its price
     * text could not be parsed, and stays null if that id never comes back.
     */
    private var yearPlan: PremiumProduct? = null
    private var monthPlan: PremiumProduct? = null
    private var lifetimePlan: PremiumProduct? = null
    private lateinit var binding: Premium2FragmentBinding

    /**
     * True when the launching intent carries the from_splash extra. It makes closing or buying go
     * on to MainActivity instead of just finishing.
     */
    private var fromSplash: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 21 and up, the status bar becomes transparent and the layout extends under it and
        // edge to edge, before FullscreenHelper hides the system UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        FullscreenHelper.hideSystemUi(window)
        // Stores the elapsedRealtime moment this screen opened. That clock counts from boot, so
        // changing the wall clock does not affect it.
        AppPreferences.setPremiumTime(SystemClock.elapsedRealtime())
        binding = Premium2FragmentBinding.inflate(layoutInflater, null)
        setContentView(binding.root)
        // Read once here. Both the close path and the purchase success path branch on it.
        fromSplash = intent.getBooleanExtra("from_splash", false)

        binding.close.setOnClickListener(this)
        binding.yearPlan.setOnClickListener(this)
        binding.monthPlan.setOnClickListener(this)
        binding.lifetimePlan.setOnClickListener(this)
        binding.simpleTips.setOnClickListener(this)
        binding.tips.setOnClickListener(this)
        binding.confirm.setOnClickListener(this)
        // The short tip shows first and the full tip is hidden. The simple_tips and tips clicks
        // swap which of the two is visible.
        binding.simpleTips.visibility = View.VISIBLE
        binding.tips.visibility = View.INVISIBLE
        // Placeholders stay on screen until the billing callbacks replace them. They remain if a
        // product never arrives or its price cannot be parsed.
        binding.price.setText("--")
        binding.monthPrice.setText("--")
        // Hidden until both the month and year prices are known, since the discount needs both.
        binding.discountInfo.visibility = View.GONE
        // Each !! on getInstance below is preceded by this create-if-missing check, so the
        // singleton exists before it is used.
        if (PremiumBilling.getInstance() == null) {
            PremiumBilling.setInstance(PremiumBilling())
        }
        // Without Google Play only a toast warns the user. Setup goes on, and the product queries
        // below still run.
        if (!PremiumBilling.isGooglePlayAvailable(this)) {
            Toast.makeText(this, R.string.billing_error, Toast.LENGTH_SHORT).show()
        }
        if (PremiumBilling.getInstance() == null) {
            PremiumBilling.setInstance(PremiumBilling())
        }
        // Registers this activity so that purchase state changes arrive in onPremiumChanged.
        PremiumBilling.getInstance()!!.addPremiumListener(this)
        if (PremiumBilling.getInstance() == null) {
            PremiumBilling.setInstance(PremiumBilling())
        }
        // Runs asynchronously. Matching products fill the plan fields and price views, and the
        // discount is worked out once the loop ends.
        PremiumBilling.getInstance()!!.querySubscriptionProducts { products ->
            for (product in products) {
                if (product.productId == "tw_premium_year_plan") {
                    // The year plan is preselected, matching the default highlight from the
                    // layout.
                    selectedPlan = product
                    yearPlan = product
                    val tempPrice = StringBuilder()
                    // A result of null leaves the "--" placeholder and the description unchanged,
                    // though yearPlan is already set above.
                    val price = parsePrice(product.productPrice)
                    if (price != null) {
                        // Keeps the currency text before the number and then appends the Double's
                        // own string. For "$29.99", indexOf("29.99") is 1, so tempPrice becomes
                        // "$29.99".
                        tempPrice.append(product.productPrice.substring(0, product.productPrice.indexOf(price.toString())))
                        tempPrice.append(price)
                        // Monthly equivalent of the yearly price; currently not displayed
                        val monthlyEquivalent = BigDecimal.valueOf(price)
                                .divide(BigDecimal(12), 2, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP)
                                .toPlainString()
                        yearPrice = price
                        // The spans below cover the first place the number's text appears in the
                        // formatted string: white in dark mode or black otherwise, 1.5 times
                        // larger, and bold.
                        val contentString = getString(R.string.year_price_plan, tempPrice.toString())
                        val contentSS = SpannableString(contentString)
                        val color = if (NightModeHelper.isDarkMode(this)) Color.WHITE else Color.BLACK
                        contentSS.setSpan(ForegroundColorSpan(color), contentString.indexOf(price.toString()), contentString.indexOf(price.toString()) + price.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        contentSS.setSpan(RelativeSizeSpan(1.5f), contentString.indexOf(price.toString()), contentString.indexOf(price.toString()) + price.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        contentSS.setSpan(StyleSpan(Typeface.BOLD), contentString.indexOf(price.toString()), contentString.indexOf(price.toString()) + price.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        binding.price.setText(contentSS)
                        // The description uses the store's full price string as it is, not the
                        // rebuilt one.
                        binding.yearPlanDesc.text = getString(R.string.year_price_plan, product.productPrice)
                    }
                }
                // Mirrors the year branch except that monthPlan is set after parsing. It also
                // records monthPrice for the discount.
                if (product.productId == "tw_premium_month") {
                    val price = parsePrice(product.productPrice)
                    if (price != null) {
                        val tempPrice =
                            product.productPrice.substring(0, product.productPrice.indexOf(price.toString())) + price
                        monthPrice = price
                        val contentString = getString(R.string.month_price_plan, tempPrice.toString())
                        val contentSS = SpannableString(contentString)
                        val color = if (NightModeHelper.isDarkMode(this)) Color.WHITE else Color.BLACK
                        contentSS.setSpan(ForegroundColorSpan(color), contentString.indexOf(price.toString()), contentString.indexOf(price.toString()) + price.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        contentSS.setSpan(RelativeSizeSpan(1.5f), contentString.indexOf(price.toString()), contentString.indexOf(price.toString()) + price.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        contentSS.setSpan(StyleSpan(Typeface.BOLD), contentString.indexOf(price.toString()), contentString.indexOf(price.toString()) + price.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        binding.monthPrice.setText(contentSS)
                        binding.monthPlanDesc.text = getString(R.string.month_price_plan, product.productPrice)
                    }
                    // Assigned even when the price cannot be parsed, so the month plan is still
                    // buyable with "--" showing.
                    monthPlan = product
                }
            }
            // Both prices must have been parsed in this callback, because each starts at 0.0.
            if (monthPrice > 0 && yearPrice > 0) {
                // This is the saving of a year against twelve months. With a month price of 4.99
                // and a year price of 29.99: (59.88 - 29.99) / 59.88 * 100 ≈ 49.92.
                val percent = ((monthPrice * 12) - (yearPrice)) / (monthPrice * 12) * 100
                // The format follows the default locale, so the decimal separator may be a comma,
                // giving for example "49.92%" or "49,92%".
                val percentStr = String.format("%.2f", percent) + "%"
                binding.discountInfo.text =
                    getString(R.string.discount_info, percentStr)
                binding.discountInfo.visibility = View.VISIBLE
            }
        }
        if (PremiumBilling.getInstance() == null) {
            PremiumBilling.setInstance(PremiumBilling())
        }
        // Looks up the lifetime product separately. Its price text has no template around it, so
        // the spans cover the number inside the bare rebuilt price.
        PremiumBilling.getInstance()!!.queryVipProducts { products ->
            for (product in products) {
                if (product.productId == "tw_vip") {
                    lifetimePlan = product
                    val price = parsePrice(product.productPrice)
                    if (price != null) {
                        val tempPrice =
                            product.productPrice.substring(0, product.productPrice.indexOf(price.toString())) + price

                        val contentString = tempPrice.toString()
                        val contentSS = SpannableString(contentString)
                        val color = if (NightModeHelper.isDarkMode(this)) Color.WHITE else Color.BLACK
                        contentSS.setSpan(ForegroundColorSpan(color), contentString.indexOf(price.toString()), contentString.indexOf(price.toString()) + price.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        contentSS.setSpan(RelativeSizeSpan(1.5f), contentString.indexOf(price.toString()), contentString.indexOf(price.toString()) + price.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        contentSS.setSpan(StyleSpan(Typeface.BOLD), contentString.indexOf(price.toString()), contentString.indexOf(price.toString()) + price.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        binding.lifetimePrice.setText(contentSS)
                        // The description again shows the store's unmodified price string.
                        binding.lifetimePlanDesc.text = getString(R.string.life_time_purchase, product.productPrice)
                    }
                }
            }
        }
    }

    /**
     * The three plan branches each draw the chosen card with the highlighted border and checkbox
     * and the other two in gray, then point selectedPlan at the matching field.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> {
                // Both the dismissed and the failed paths leave the screen the same way, so the
                // user gets out even when no ad is shown. Impressions are ignored.
                AdManager.getInstance().showFullAd(this, object : AdManager.InterstitialCallbacks {
                    override fun onDismissed() {
                        if (fromSplash) {
                            navigateToMain()
                        } else {
                            finish()
                        }
                    }

                    override fun onFailed() {
                        if (fromSplash) {
                            navigateToMain()
                        } else {
                            finish()
                        }
                    }

                    override fun onImpression() {
                    }

                })
            }

            R.id.year_plan -> {
                binding.yearPlan.setBackgroundResource(R.drawable.premium_plan_border)
                binding.monthPlan.setBackgroundResource(R.drawable.premium_plan_gray_border)
                binding.lifetimePlan.setBackgroundResource(R.drawable.premium_plan_gray_border)
                // The selected check uses DrawableUtils.getDrawable. The unselected ones use the
                // default checkbox tinted with the theme's secondary text color.
                binding.yearCheck.setImageDrawable(DrawableUtils.getDrawable(this.resources))
                binding.monthCheck.setImageDrawable(
                    DrawableUtils.getTintedDrawable(
                        this.resources,
                        R.drawable.ic_checkbox_default,
                        this.resolveThemeColor(android.R.attr.textColorSecondary)
                    )
                )
                binding.lifetimeCheck.setImageDrawable(
                    DrawableUtils.getTintedDrawable(
                        this.resources,
                        R.drawable.ic_checkbox_default,
                        resolveSecondaryTextColor(this)
                    )
                )
                selectedPlan = yearPlan
            }

            R.id.month_plan -> {
                binding.yearPlan.setBackgroundResource(R.drawable.premium_plan_gray_border)
                binding.monthPlan.setBackgroundResource(R.drawable.premium_plan_border)
                binding.lifetimePlan.setBackgroundResource(R.drawable.premium_plan_gray_border)
                binding.yearCheck.setImageDrawable(
                    DrawableUtils.getTintedDrawable(
                        this.resources,
                        R.drawable.ic_checkbox_default,
                        resolveSecondaryTextColor(this)
                    )
                )
                binding.monthCheck.setImageDrawable(DrawableUtils.getDrawable(this.resources))
                binding.lifetimeCheck.setImageDrawable(
                    DrawableUtils.getTintedDrawable(
                        this.resources,
                        R.drawable.ic_checkbox_default,
                        resolveSecondaryTextColor(this)
                    )
                )
                selectedPlan = monthPlan
            }

            // Picking lifetime also hides the free trial and short tip views. The year and month
            // branches do not show them again.
            R.id.lifetime_plan -> {
                binding.freeTrial.visibility = View.GONE
                binding.simpleTips.visibility = View.GONE
                binding.yearPlan.setBackgroundResource(R.drawable.premium_plan_gray_border)
                binding.monthPlan.setBackgroundResource(R.drawable.premium_plan_gray_border)
                binding.lifetimePlan.setBackgroundResource(R.drawable.premium_plan_border)
                binding.yearCheck.setImageDrawable(
                    DrawableUtils.getTintedDrawable(
                        this.resources,
                        R.drawable.ic_checkbox_default,
                        resolveSecondaryTextColor(this)
                    )
                )
                binding.monthCheck.setImageDrawable(
                    DrawableUtils.getTintedDrawable(
                        this.resources,
                        R.drawable.ic_checkbox_default,
                        resolveSecondaryTextColor(this)
                    )
                )
                binding.lifetimeCheck.setImageDrawable(DrawableUtils.getDrawable(this.resources))
                selectedPlan = lifetimePlan
            }

            // When no plan has been loaded or chosen, confirm just closes the screen.
            R.id.confirm -> {
                if (selectedPlan == null) {
                    finish()
                    return
                }
                if (PremiumBilling.getInstance() == null) {
                    PremiumBilling.setInstance(PremiumBilling())
                }
                // Read into a local, because Kotlin cannot smart cast a mutable property after the
                // null check.
                val plan = selectedPlan ?: return
                // Starts the store purchase for the chosen product and offer token, with this
                // activity as host.
                PremiumBilling.getInstance()!!.launchPurchaseFlow(
                    this,
                    plan.productDetail,
                    plan.offerToken
                )
            }

            R.id.simple_tips -> {
                binding.simpleTips.visibility = View.INVISIBLE
                binding.tips.visibility = View.VISIBLE
            }

            R.id.tips -> {
                binding.simpleTips.visibility = View.VISIBLE
                binding.tips.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Receives ShowLoginDialogEvent on the main thread and takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showGdprFragment(progressEvent: ShowLoginDialogEvent) {
    }

    /**
     * The billing side calls this. The UI work is posted to the main handler so it runs on the
     * main thread whichever thread makes the call.
     */
    override fun onPremiumChanged(isPremium: Boolean) {
        // Copies the premium flag into the application's isAdShowing field before any UI reaction.
        MainApplication.getInstance()!!.isAdShowing = isPremium
        if (isPremium) {
            // On success the screen is closed. When the flag is false, only a no-op is posted.
            MainThreadRunner.mainHandler().post { showSubscribeSuccess() }
        } else {
            MainThreadRunner.mainHandler().post { doNothing() }
        }
    }

    /**
     * Toasts the success, then leaves the screen.
     */
    private fun showSubscribeSuccess() {
        Toast.makeText(this, R.string.subscribe_success_tips, Toast.LENGTH_SHORT).show()
        // Launched from the splash, the flow goes on to MainActivity. Otherwise finishing returns
        // to the previous activity.
        if (fromSplash) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    private fun doNothing() {}

    /**
     * Used by both close paths when fromSplash is true. It starts the main screen and finishes
     * this one.
     */
    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Takes the first number that follows at least one character that is neither a digit nor a
     * minus sign. "$4.99" gives 4.99, and a string with no such match gives null.
     */
    private fun parsePrice(price: String): Double? {
        // Group 1 allows an optional fractional part. The prefix must be non-empty, so a number at
        // the very start of the string cannot match there.
        val regex = Regex("""[^0-9-]+([0-9]*\.?[0-9]+)""")
        val matchResult = regex.find(price)
        if (matchResult != null) {
            // The digits and at most one dot that the group can match always form a valid Double.
            val number = matchResult.groupValues[1].toDouble()
            return number
        }
        return null
    }

    /**
     * Parsed prices from the query callbacks. They stay 0.0 until their product is parsed, and the
     * discount check relies on that value.
     */
    private var yearPrice = 0.0
    private var monthPrice = 0.0
}
