/*
 * Confirmation dialog whose title, message and button labels are stored by setters and only
 * applied to views in onCreate. That means they must be set before the dialog is first shown. It
 * sizes its window like the other dialogs, at 90% of screen width, and sends a click on either
 * button to the optional Listener before dismissing itself.
 */
package com.peltatec.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.peltatec.commonwidget.R
import com.google.android.material.button.MaterialButton

class ConfirmDialog(context: Context) : Dialog(context), View.OnClickListener {

    private var titleText: String? = null
    private var contentText: String? = null
    /**
     * These view fields are filled in onCreate; reading them before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTitle: AppCompatTextView
    lateinit var mContent: AppCompatTextView
    lateinit var mConfirm: MaterialButton
    lateinit var mCancel: MaterialButton
    /**
     * A value of 0 means "keep the label from the layout"; only positive resource ids replace it.
     */
    private var confirmTextRes = 0
    private var cancelTextRes = 0
    private var callback: Listener? = null

    init {
        configureWindow()
    }

    private fun configureWindow() {
        val window = window
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        val lp = window!!.attributes
        val winManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            winManager.defaultDisplay?.getRealMetrics(screenMetrics)
        } else {
            @Suppress("DEPRECATION")
            winManager.defaultDisplay.getMetrics(screenMetrics)
        }
        lp.width = (0.9f * screenMetrics.widthPixels).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
    }

    /**
     * Only sets the cancel label to R.string.cancel; the cancel button is wired to clicks whether
     * or not this is called.
     */
    fun showNegativeButton() {
        cancelTextRes = R.string.cancel
    }

    fun setPositiveText(textRes: Int) {
        this.confirmTextRes = textRes
    }

    fun setListener(callback: Listener) {
        this.callback = callback
    }

    fun setMessage(content: String) {
        contentText = content
    }

    /**
     * The string is resolved now, so later locale changes do not update a title that is already
     * stored.
     */
    fun setTitleText(titleRes: Int) {
        this.titleText = context.getString(titleRes)
    }

    fun setMessage(contentRes: Int) {
        contentText = context.getString(contentRes)
    }

    /**
     * Any view other than the cancel button counts as confirm. The dialog is dismissed even when
     * no listener is set.
     */
    override fun onClick(v: View) {
        if (v.getId() == R.id.cancel) {
            callback?.onCancel()
        } else {
            callback?.onConfirm()
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null)
        setContentView(contentView)
        configureWindow()
        // The !! calls throw if dialog_confirm lacks any of these ids.
        mTitle = findViewById(R.id.title)!!
        titleText?.let {
            mTitle.text = it
        }
        // The title is hidden when it was never set or is empty; the message view is always shown.
        mTitle.visibility = if (TextUtils.isEmpty(titleText)) View.GONE else View.VISIBLE
        mContent = findViewById(R.id.content)!!
        contentText?.let {
            mContent.text = it
        }
        mCancel = findViewById(R.id.cancel)!!
        mCancel.setOnClickListener(this)
        if (cancelTextRes > 0) {
            mCancel.setText(cancelTextRes)
        }
        mConfirm = findViewById(R.id.confirm)!!
        if (confirmTextRes > 0) {
            mConfirm.setText(confirmTextRes)
        }
        mConfirm.setOnClickListener(this)
    }

    override fun setContentView(view: View) {
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        super.setContentView(view, lp)
    }

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }
}
