/*
 * Checks that roundTwoDecimals turns 3.14159 into 3.14 under the German locale, which writes a
 * decimal comma, and restores the previous default locale so other tests are unaffected.
 */
package com.prinenex.onlyjokes.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class TextHelperTest {

    @Test
    public void twoDecimalsAreKeptWhereTheLocaleWritesADecimalComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.14f, new TextHelper().roundTwoDecimals(3.14159f), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
