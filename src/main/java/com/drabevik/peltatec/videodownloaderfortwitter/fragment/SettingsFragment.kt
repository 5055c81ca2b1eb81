/*
 * Builds a settings screen in code. onViewCreated makes one row per setting through
 * createSettingItem and stacks the rows, separated by divider views, into the binding's container.
 * Each row's click or switch either opens a dialog or fires a callback that writes to
 * AppPreferences or NightModeHelper, and then updates that row's summary text in place. The
 * language row and its dialog share a mutable index box, so the current choice carries over from
 * one dialog opening to the next. Theme changes recreate the host activity, while language changes
 * go through BaseActivity.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.afollestad.materialdialogs.utils.MDUtil
import com.peltatec.commons.utils.DimensionUtils
import com.peltatec.commons.utils.DrawableUtils
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.dialog.RateDialog
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.base.BaseActivity
import com.drabevik.peltatec.videodownloaderfortwitter.binding.SettingsFragmentBinding
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AdManager
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.NightModeHelper
import com.drabevik.scrapy.session.AppPreferences
import java.util.Locale
import kotlin.jvm.internal.Ref

class SettingsFragment : Fragment() {
    private lateinit var pickDirLauncher: ActivityResultLauncher<Intent>
    /**
     * Set in onCreateView and read by every row builder, so no row can be built before that
     * callback has run.
     */
    private lateinit var binding: SettingsFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingsFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any exception from enabling the options menu is swallowed, so the rows below are still
        // built.
        try {
            setHasOptionsMenu(true)
        } catch (e: Exception) {
            // Ignore
        }

        // Loads the interstitial under the same ad id that showLanguageDialog later shows, ahead
        // of that show call.
        AdManager.getInstance().reloadInterstitial(R.string.full_ad_5)

        // Rows are added in this order: rate, feedback, download directory, hide-private switch,
        // dark mode, language. Every row except the last is followed by a divider.
        val rateAppItem = createSettingItem(
            R.drawable.ic_star,
            R.string.rate_app,
            R.string.rate_app_desc,
            showWidget = false,
            checked = false
        )
        rateAppItem.setOnClickListener { showRatingDialog(this, it) }

        // One params object is reused for every row and another, with 10 dp side margins, for
        // every divider.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val dividerParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(DimensionUtils.dpToPx(requireContext(), 10), 0, DimensionUtils.dpToPx(requireContext(), 10), 0)
        }

        binding.settingsContainer.addView(rateAppItem, layoutParams)
        binding.settingsContainer.addView(createDividerView(), dividerParams)

        val sendFeedbackItem = createSettingItem(
            R.drawable.ic_feedback,
            R.string.feedback,
            R.string.feedback_desc,
            showWidget = false,
            checked = false
        )
        sendFeedbackItem.setOnClickListener { sendFeedbackEmail(this, it) }
        binding.settingsContainer.addView(sendFeedbackItem, layoutParams)
        binding.settingsContainer.addView(createDividerView(), dividerParams)

        // The row shows the download directory's absolute path. summaryRes 0 has no effect because
        // a non-empty summary string wins in createSettingItem. This row gets no click listener.
        val downloadDirItem = createSettingItem(
            R.drawable.ic_location,
            R.string.download_dir,
            summaryRes = 0,
            summary = MainThreadRunner.getDownloadDirectory().absolutePath,
            showWidget = false,
            checked = false
        )
        binding.settingsContainer.addView(downloadDirItem, layoutParams)
        binding.settingsContainer.addView(createDividerView(), dividerParams)

        // This is the only row whose switch is visible. Its start state comes from AppPreferences,
        // and each tap hands the new state to HidePrivateFolderCallback, which saves it.
        val hidePrivateIconItem = createSettingItem(
            R.drawable.ic_hide,
            R.string.hide_private_folder_icon,
            R.string.hide_private_folder_subtitle,
            showWidget = true,
            checked = AppPreferences.isHidePrivateFolder(),
            onToggle = HidePrivateFolderCallback
        )
        hidePrivateIconItem.tag = "hide_private_icon"
        binding.settingsContainer.addView(hidePrivateIconItem, layoutParams)
        binding.settingsContainer.addView(createDividerView(), dividerParams)

        // Summary mapping: 1 shows On, 2 shows Follow system, and any other value, for example 0,
        // shows Off.
        val darkModeItem = createSettingItem(
            iconRes = R.drawable.ic_dark_mode,
            titleRes = R.string.dark_mode,
            summaryRes = when (NightModeHelper.getNightMode()) {
                1 -> R.string.on
                2 -> R.string.follow_system
                else -> R.string.off
            },
            showWidget = false,
            checked = false
        )
        darkModeItem.setOnClickListener { showDarkModeDialog(this, darkModeItem, it) }
        binding.settingsContainer.addView(darkModeItem, layoutParams)
        binding.settingsContainer.addView(createDividerView(), dividerParams)

        val languageKey = with(MDUtil) { requireContext().getStringArray(R.array.language_key) }
        val languageValue = with(MDUtil) { requireContext().getStringArray(R.array.language_value) }
        // A mutable box shared by the click lambda and the dialog callback, so a choice written in
        // the dialog is seen the next time the row is tapped.
        val checkedLanguageIndex = Ref.IntRef()

        // With no saved language, the device language and country are joined and looked up among
        // the keys. A match at index 0, or no match (-1), leaves the box at its default of 0.
        if (TextUtils.isEmpty(AppPreferences.getLanguage())) {
            val index = languageKey.indexOf(Locale.getDefault().language + "" + Locale.getDefault().country)
            if (index > 0) {
                checkedLanguageIndex.element = index
            }
        } else {
            checkedLanguageIndex.element = languageKey.indexOf(AppPreferences.getLanguage())
        }

        // The looked-up display name is passed as summary, so it is shown instead of the
        // summaryRes string.
        val languageItem = createSettingItem(
            R.drawable.ic_language,
            R.string.language,
            summaryRes = R.string.language,
            summary = languageValue[checkedLanguageIndex.element],
            showWidget = false,
            checked = false,
            onToggle = NoOpBooleanCallback
        )
        languageItem.setOnClickListener {
            showLanguageDialog(this, checkedLanguageIndex, languageKey, languageItem, it)
        }
        binding.settingsContainer.addView(languageItem, layoutParams)

        // Results from this launcher are handed to onDirectoryPicked.
        pickDirLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onDirectoryPicked(this, result)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes any items already in the menu, so the bar shows only the up arrow set below.
        menu.clear()

        // The arrow is tinted with the theme's colorOnPrimary so it matches the action bar's
        // foreground colour.
        val color = DrawableUtils.getThemeColor(requireActivity(), R.attr.colorOnPrimary)
        val arrowLeft = DrawableUtils.getTintedDrawable(resources, R.drawable.ic_arrow_left_vector, color)
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(arrowLeft)
    }

    /**
     * The action bar's up arrow delegates to the activity's back handling, so it acts like the
     * system Back button. Other items fall through to the default.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The divider gets 10 dp of padding on each side, in addition to the margins from the caller's
     * params.
     */
    private fun createDividerView(): View {
        val divider = View(requireContext())
        divider.setBackgroundResource(R.drawable.divider_line_one_dp)
        divider.setPadding(DimensionUtils.dpToPx(requireContext(), 10), 0, DimensionUtils.dpToPx(requireContext(), 10), 0)
        return divider
    }

    /**
     * Inflates one settings row and fills in its icon, title, summary and switch; the caller adds
     * the row to the container. onToggle defaults to a no-op, so rows without a switch need no
     * callback.
     */
    private fun createSettingItem(
        iconRes: Int,
        titleRes: Int,
        summaryRes: Int = R.string.unknown,
        summary: String = "",
        showWidget: Boolean,
        checked: Boolean,
        onToggle: (Boolean) -> Unit = NoOpBooleanCallback
    ): View {
        // attachToRoot is false because the caller adds the row itself with its own params. The
        // parent is passed only so the row's layout attributes resolve.
        val item = LayoutInflater.from(requireContext()).inflate(R.layout.settings_item_view, binding.settingsContainer, false)
        item.findViewById<ImageView>(R.id.icon).setImageResource(iconRes)
        item.findViewById<TextView>(R.id.title).setText(titleRes)

        val summaryView = item.findViewById<TextView>(R.id.summary)
        // Precedence rules: a non-empty summary string always wins. Otherwise the default
        // R.string.unknown hides the summary line, and any other id is shown. For example, the
        // rating row (no summary string, summaryRes rate_app_desc) shows that text.
        when {
            !TextUtils.isEmpty(summary) -> summaryView.text = summary
            summaryRes == R.string.unknown -> summaryView.visibility = View.GONE
            else -> summaryView.setText(summaryRes)
        }

        // Hiding the widget container only takes the switch off screen; its click listener is
        // still set below.
        item.findViewById<View>(R.id.widget).visibility = if (showWidget) View.VISIBLE else View.GONE
        val radioButton = item.findViewById<SwitchCompat>(R.id.radio_button)
        radioButton.isChecked = checked
        // isChecked is read inside the click listener, after the tap has flipped it, so onToggle
        // receives the new state.
        radioButton.setOnClickListener { onToggle(radioButton.isChecked) }
        return item
    }

    private fun showRatingDialog(fragment: SettingsFragment, view: View) {
        val ratingDialog = RateDialog(fragment.requireContext())
        ratingDialog.setCallback(object : RateDialog.OnRatingListener {
            override fun onRatingSelected(rating: Int) {
                // A rating of 4 or more opens the rating page. A lower rating, such as 3, does
                // nothing here.
                if (rating >= 4) {
                    DimensionUtils.openRatePage(fragment.requireContext())
                }
            }
        })
        ratingDialog.show()
    }

    private fun showDarkModeDialog(fragment: SettingsFragment, darkItem: View, view: View) {
        MaterialDialog(fragment.requireContext()).show {
            title(R.string.dark_mode)
            // The preselected row is the stored dark mode index. List positions map as 0 Off, 1
            // On, 2 Follow system, matching the summary mapping below.
            listItemsSingleChoice(
                R.array.switch_value,
                initialSelection = AppPreferences.getDarkMode()
            ) { _, index, text ->
                if (fragment.activity == null || fragment.requireActivity().isFinishing ||
                    index == AppPreferences.getDarkMode()
                ) {
                    // Returns early if the fragment is detached, the activity is finishing, or the
                    // picked mode is already stored, so tapping the current choice again does not
                    // recreate the activity.
                    return@listItemsSingleChoice
                }

                val summaryText = when (index) {
                    0 -> R.string.off
                    1 -> R.string.on
                    2 -> R.string.follow_system
                    else -> R.string.off
                }
                // The row's summary is updated immediately, before the deferred recreate runs.
                darkItem.findViewById<TextView>(R.id.summary).setText(summaryText)
                // Posting to the main handler defers the work until this dialog callback has
                // returned, instead of recreating the activity from inside it.
                MainThreadRunner.mainHandler().post {
                    applyDarkModeAndRecreate(index, fragment)
                }
            }
        }
    }

    /**
     * Saves the chosen index, applies the matching night mode (0 off, 1 on, 2 follow system; any
     * other value is only saved), then recreates the activity so its rebuilt views use the new
     * theme.
     */
    private fun applyDarkModeAndRecreate(mode: Int, fragment: SettingsFragment) {
        NightModeHelper.setNightMode(mode)

        when (mode) {
            0 -> NightModeHelper.setNightModeEnabled(false)
            1 -> NightModeHelper.setNightModeEnabled(true)
            2 -> NightModeHelper.setNightModeFollowSystem()
        }

        fragment.requireActivity().recreate()
    }

    private fun showLanguageDialog(
        fragment: SettingsFragment,
        checkedLanguageIndex: Ref.IntRef,
        languageKey: Array<String>,
        languageItem: View,
        view: View
    ) {
        MaterialDialog(fragment.requireContext()).show {
            title(R.string.language)
            // The list shows display names that line up index by index with languageKey, so the
            // chosen index selects the key to store.
            listItemsSingleChoice(
                R.array.language_value,
                initialSelection = checkedLanguageIndex.element
            ) { _, index, text ->
                if (fragment.activity == null || fragment.requireActivity().isFinishing) {
                    // Nothing is saved if the fragment is detached or the activity is finishing.
                    return@listItemsSingleChoice
                }

                val languageKeyValue = languageKey[index]
                if (languageKeyValue.contains("")) {
                    val parts = languageKeyValue.split(*emptyArray<String>())
                    val languageCode = parts[0]
                    val countryCode = parts[1].replace("", "")
                    val locale = Locale(languageCode, countryCode)
                    AppPreferences.setLanguage(languageKeyValue)
                    (fragment.requireActivity() as BaseActivity).setLocale(locale)
                } else {
                    AppPreferences.setLanguage(languageKeyValue)
                    (fragment.requireActivity() as BaseActivity).setLanguage(languageKeyValue)
                }

                // Writing the index back into the shared box makes the next dialog opening
                // preselect this language.
                checkedLanguageIndex.element = index
                // text is the display name the user chose, shown as the row's new summary.
                languageItem.findViewById<TextView>(R.id.summary).setText(text)
                // The interstitial preloaded in onViewCreated is shown only while the activity is
                // not finishing.
                if (!fragment.requireActivity().isFinishing) {
                    AdManager.getInstance().showInterstitial(fragment.requireActivity(), R.string.full_ad_5)
                }
            }
        }
    }

    private fun sendFeedbackEmail(fragment: SettingsFragment, view: View) {
        val context = fragment.requireContext()
        val resources = context.resources
        val emailIntent = Intent(Intent.ACTION_SEND)
            .setData(Uri.parse("mailto:"))
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, "")
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // If starting the chooser throws, for example because no app handles the intent, the stack
        // trace is printed and the tap has no other effect.
        try {
            val chooser = Intent.createChooser(emailIntent, resources.getString(R.string.feedback))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the Uri from the result intent. A missing intent or missing data gives null, and
     * nothing happens. A picked tree Uri is wrapped in a DocumentFile only so it can be logged.
     */
    private fun onDirectoryPicked(fragment: SettingsFragment, result: ActivityResult) {
        val pickedDir = if (result.data != null) {
            result.data?.data
        } else {
            null
        }
        if (pickedDir != null) {
            Log.d("settings", "pickedDir:" + androidx.documentfile.provider.DocumentFile.fromTreeUri(fragment.requireContext(), pickedDir))
        }
    }
}
