// Stand-in for Localization (com.akexorcist:localization, not served here): OnLocaleChangedListener.
package com.akexorcist.localizationactivity.core;

public interface OnLocaleChangedListener {
    void onBeforeLocaleChanged();

    void onAfterLocaleChanged();
}
