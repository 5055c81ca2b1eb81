/*
 * Shows a file's name and path, plus its size when the file exists, as stacked label/value text
 * rows added to a container. The rows are built in onCreate after the window setup inherited from
 * BaseDialog. The OK view dismisses the dialog.
 */
package com.peltatec.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.peltatec.commonwidget.R

import java.io.File

class PropertiesDialog(context: Context, private val path: String) :
    BaseDialog(context) {
    /**
     * Set in onCreate; addRow must not run before then.
     */
    lateinit var container: LinearLayoutCompat

    /**
     * Adds two views per call: a 16sp label with the "five" bottom margin and a 14sp value with
     * the button_margin_bottom margin.
     */
    private fun addRow(name: String, value: String) {
        var tv = TextView(context)
        tv.text = name
        tv.setTextColor(
            ContextCompat.getColor(
                context,
                android.R.color.black
            )
        )
        tv.textSize = 16f
        var lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.five)
        container.addView(tv, lp)
        tv = TextView(context)
        tv.text = value
        tv.setTextColor(
            ContextCompat.getColor(
                context,
                android.R.color.black
            )
        )
        tv.textSize = 14f
        // separate params so the label keeps its own bottom margin
        lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.button_margin_bottom)
        container.addView(tv, lp)
    }

    private fun onOkClicked(button: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_properties, null)
        // The content view is set before super.onCreate, so BaseDialog's setContentView params and
        // window setup both apply.
        setContentView(view)
        super.onCreate(savedInstanceState)
        container = findViewById(R.id.container)!!
        // Takes the last path segment; for example, "/sdcard/a/b.mp4" gives "b.mp4". The path is
        // shown even if the file does not exist.
        val name = File(path).getName()
        addRow("Name", name)
        addRow("Path", path)
        // A missing path gets no Size row rather than a zero size.
        if (File(path).exists()) {
            addRow("Size", FileSizeKt.formatFileSize(File(path).length()))
        }
        findViewById<AppCompatTextView>(R.id.ok)!!.setOnClickListener { v -> onOkClicked(v) }
    }
}
