/*
 * Checks the one-time offer rules kept by Config and the clock text built by TextHelper. Time
 * moves on Robolectric's shadow clock, so the offer's 24-hour window can be crossed without
 * waiting.
 */
package com.prinenex.onlyjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.prinenex.onlyjokes.helpers.TextHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class RulesTest extends AppTest {

    @Test
    public void theOneTimeOfferKeepsItsStartAndEndsWhenTheTimeIsUpOrWhenEnded() {
        Config config = Config.with(RuntimeEnvironment.getApplication());
        assertFalse(config.isOneTimeOfferActive());
        config.activateOneTimeOffer();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // A second activation one hour later keeps the first start. That leaves 24 minus 1, so 23
        // hours remaining.
        config.activateOneTimeOffer();
        assertEquals(Duration.ofHours(23).toMillis(), config.getRemainingTimeInMillis());
        assertTrue(config.isOneTimeOfferActive());
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        // At exactly 24 hours the offer is no longer active, but the user stays eligible for the
        // discount until the offer is marked as ended.
        assertFalse(config.isOneTimeOfferActive());
        assertTrue(config.isElegibleToDiscount());
        config.setCanActivateOneTimeOfferFalse();
        assertFalse(config.isElegibleToDiscount());
    }

    @Test
    public void anEndedOfferIsNotActiveEvenWithTimeLeftAndAProUserIsNotEligible() {
        Config config = Config.with(RuntimeEnvironment.getApplication());
        config.activateOneTimeOffer();
        config.setCanActivateOneTimeOfferFalse();
        assertFalse(config.isOneTimeOfferActive());
        config.setProUser(true);
        assertFalse(config.isElegibleToDiscount());
    }

    @Test
    public void clockTextHasSecondsMinutesOrHours() {
        // Under a minute only zero-padded seconds are shown. 65 s gives 1:05, and 3725 s is 1 h 2
        // min 5 s, giving 1:02:05.
        assertEquals("05", TextHelper.getFullClockText(5));
        assertEquals("1:05", TextHelper.getFullClockText(65));
        assertEquals("1:02:05", TextHelper.getFullClockText(3725));
    }
}
