/*
 * Unit tests for the tiered fallback in AbsInterstitialAdsRule.loadHighQualityAds, which tries the
 * high, common and low ad unit ids in that order. A test subclass returns fixed ids, records every
 * loadAd request, and reports failure only for ids listed as failing; other ids never answer, so
 * their load stays pending. The tests check that an empty id is skipped, that a failure falls
 * through to the next tier, and that a failure or empty id on the last tier reports the error and
 * clears the loading flag.
 */
package com.fenvaro.promotion.ads.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.AdErrorCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsInterstitialAdsRuleTest {

    /** Unit ids per tier; a request to an id in "failing" reports a failure, others load. */
    static class Rule extends AbsInterstitialAdsRule {
        /**
         * Ids stored in tier order: index 0 high, 1 common, 2 low.
         */
        final String[] ids;
        final List<String> failing;
        /**
         * Every loadAd call is appended here in order, so tests can see which tiers were tried.
         */
        final List<String> requested = new ArrayList<>();

        Rule(String high, String common, String low, List<String> failing) {
            ids = new String[]{high, common, low};
            this.failing = failing;
        }

        @Override
        public void loadAd(Context context, String adUnitId, AdErrorCallback<Unit> callback, Function1<? super String, Unit> onFailed) {
            requested.add(adUnitId);
            // Ids not in the failing list invoke neither callback, leaving the load pending, which
            // is why isLoading stays true in the first test.
            if (failing.contains(adUnitId)) {
                onFailed.invoke("no fill for " + adUnitId);
            }
        }

        @Override
        public String getHighAdUnitId(Context context, int source) {
            return ids[0];
        }

        @Override
        public String getCommonAdUnitId(Context context, int source) {
            return ids[1];
        }

        @Override
        public String getLowAdUnitId(Context context, int source) {
            return ids[2];
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyTierIsSkippedAndFailureFallsThroughToTheNext() {
        List<String> errors = new ArrayList<>();
        // Trace: high is empty and skipped, common is requested and fails, low is requested and
        // never answers, so requested is [common, low], no error is reported, and loading
        // continues.
        Rule rule = new Rule("", "common", "low", List.of("common"));
        rule.loadHighQualityAds(context, 1, errors::add);
        assertEquals(List.of("common", "low"), rule.requested);
        assertTrue(errors.isEmpty());
        assertTrue(rule.isLoading());
    }

    @Test
    public void lastTierFailureReportsTheErrorAndStopsLoading() {
        List<String> errors = new ArrayList<>();
        // All three tiers fail, so all three are requested, yet only the last failure's message
        // reaches the error callback.
        Rule rule = new Rule("high", "common", "low", List.of("high", "common", "low"));
        rule.loadHighQualityAds(context, 1, errors::add);
        assertEquals(List.of("high", "common", "low"), rule.requested);
        assertEquals(List.of("no fill for low"), errors);
        assertFalse(rule.isLoading());

        Rule empty = new Rule("", "", "", List.of());
        empty.loadHighQualityAds(context, 1, errors::add);
        // The errors list is shared with the first rule, so its "no fill for low" sits at index 0
        // and the empty-id message is the second entry.
        assertEquals("AdUnitId is empty", errors.get(1));
        assertFalse(empty.isLoading());
    }
}
