/*
 * Theme colour and drawable lookups that resolve resources at call time.
 */
package com.peltatec.commons.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

object DrawableUtils {
    /**
     * The colour a theme attribute of the context points at.
     */
    @ColorInt
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        // A colour resource reference is loaded through ContextCompat, while a literal colour sits
        // in data. An unresolved attribute leaves data at 0, so the result is 0.
        return if (typedValue.resourceId != 0) ContextCompat.getColor(context, typedValue.resourceId) else typedValue.data
    }

    fun getTintedDrawable(resources: Resources, @DrawableRes id: Int, @ColorInt color: Int): Drawable {
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same resource, and a missing resource throws on the !!.
        val drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(resources, id, null)!!.mutate())
        DrawableCompat.setTint(drawable, color)
        return drawable
    }

    /**
     * The checked box that marks the chosen item.
     */
    fun getDrawable(resources: Resources): Drawable =
        ResourcesCompat.getDrawable(resources, androidx.appcompat.R.drawable.btn_checkbox_checked_mtrl, null)!!
}
