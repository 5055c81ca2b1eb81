/*
 * Bottom sheet popup that asks the user to log in and shows policy text with two tappable parts.
 * Tapping the login button posts a LoginEvent on the default EventBus for a subscriber to handle,
 * then dismisses the sheet. onCreate binds the views. When the policy string splits into at least
 * two parts, it also styles them as underlined links, one opening the cookie policy page in
 * WebContainerActivity and the other opening the privacy policy.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.peltatec.commons.event.LoginEvent
import com.google.android.material.button.MaterialButton
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.drabevik.peltatec.videodownloaderfortwitter.activity.WebContainerActivity
import com.drabevik.peltatec.videodownloaderfortwitter.repository.openPrivacyPolicy
import org.greenrobot.eventbus.EventBus

class BottomLoginDialog(context: Context) : BottomPopupView(context) {

    /**
     * Assigned in onCreate; reading it before the popup is created throws because it is lateinit.
     */
    lateinit var mLoginButton: MaterialButton

    private fun onLoginClick(dialog: BottomLoginDialog, view: View) {
        EventBus.getDefault().post(LoginEvent()) //post an event to call login

        dialog.dismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_login
    }

    /**
     * Lets the sheet grow to the full app height.
     */
    override fun getMaxHeight(): Int {
        return XPopupUtils.getAppHeight(context)

    }

    override fun onCreate() {
        super.onCreate()
        mLoginButton = findViewById(R.id.login_ins)
        mLoginButton.setOnClickListener { view -> onLoginClick(this,view) }
        val bottomTips = findViewById<AppCompatTextView>(R.id.bottom_tips)

        // Underline and link the first two parts of the policy text
        val tips: String = this.context.getString(R.string.cookies_policy)
        val spannable: SpannableString = SpannableString(tips)
        // An empty delimiter array is passed to split. The spans below are set only if the result
        // has at least two parts; otherwise the text view keeps its existing text and gets no link
        // movement.
        val strArr = arrayOf<String>()
        val subStrArray: List<String> = tips.split(*strArr)
        if (subStrArray.size >= 2) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val context: Context = this@BottomLoginDialog.context
                    val intent: Intent = Intent(context, WebContainerActivity::class.java)
                    intent.putExtra("name", context.getString(R.string.cookie_policy))
                    intent.putExtra("url", "https://legal.example/terms/")
                    // NEW_TASK is added because the start uses the popup's context, which is not
                    // required to be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Both spans replace the default link colour with light_text_color and keep
                    // the underline.
                    ds.setColor(ContextCompat.getColor(this@BottomLoginDialog.context, R.color.light_text_color))
                    ds.isUnderlineText = true
                }
            }, 0, subStrArray[0].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    this@BottomLoginDialog.context.openPrivacyPolicy()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(ContextCompat.getColor(this@BottomLoginDialog.context, R.color.light_text_color))
                    ds.isUnderlineText = true
                }
            }, subStrArray[0].length + 3, (subStrArray[0].length + 3) + subStrArray[1].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            bottomTips.text = spannable
            // Without LinkMovementMethod the ClickableSpans would be drawn but would not respond
            // to taps.
            bottomTips.movementMethod = LinkMovementMethod.getInstance()
        }
    }

}
