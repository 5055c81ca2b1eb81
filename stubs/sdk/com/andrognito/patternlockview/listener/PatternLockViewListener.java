// Stand-in for PatternLockView (com.andrognito.patternlockview, not served here): PatternLockViewListener.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    /** The finger touched the first dot. */
    void onStarted();

    /** A dot joined the pattern; progressPattern holds every dot so far. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger lifted with at least one dot drawn. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    default void onCleared() {
    }
}
