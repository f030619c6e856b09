package com.brivirel.isatisfy;

import com.brivirel.incalib.CallbacksBase;
import com.brivirel.incalib.CurrentBase;

/**
 * Host-activity actions: open analytics after a poor choice, return from it, and reset the
 * ratings.
 */
public interface Callbacks extends CallbacksBase<CurrentBase,Settings> {
    void onBadCritics();
    void onReturnFromAnalytics();

    void ClearRatings();
}
