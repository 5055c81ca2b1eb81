/*
 * Base dialog that centers its window on a transparent background, keeps the soft keyboard hidden,
 * and sizes the window to 90% of screen width with wrap-content height. The window setup runs once
 * from the constructor and again in onCreate, after the platform has created the dialog. Views
 * passed to setContentView are centered, full width and wrap-content height inside the window, so
 * subclasses only need to supply a layout.
 */
package com.peltatec.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

open class BaseDialog(context: Context) : Dialog(context) {
    init {
        configureWindow()
    }

    private fun configureWindow() {
        val window = getWindow()
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Throws if the dialog has no window; the calls above are null-safe but this one is not.
        val lp: WindowManager.LayoutParams = window!!.getAttributes()
        val winManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenMetrics = DisplayMetrics()
        // On API level R and above, the real metrics include system decoration areas; older
        // versions use the deprecated app-area metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            winManager.getDefaultDisplay()?.getRealMetrics(screenMetrics)
        } else {
            @Suppress("DEPRECATION")
            winManager.getDefaultDisplay().getMetrics(screenMetrics)
        }

        // 宽度按屏幕大小的百分比设置
        lp.width = (0.9f * screenMetrics.widthPixels).toInt()
        // 高度设置为 WRAP_CONTENT 模式
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.setAttributes(lp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reapplied here so the size and gravity still hold once the dialog has been created.
        configureWindow()
    }

    /**
     * Only this one-argument overload adds the centering params; the other setContentView
     * overloads keep their own behavior.
     */
    override fun setContentView(view: View) {
        val lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        super.setContentView(view, lp)
    }
}
