/*
 * Checks that Locationgps keeps coordinates given as text exactly, scale included, and keeps
 * doubles as their exact binary values.
 */
package com.garnoro.gps.radar;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class LocationgpsTest {

    @Test
    public void keepsTextExactlyAndDoublesAsTheirBinaryValue() {
        Locationgps location = new Locationgps("51.50", "-0.12");
        assertEquals("51.50", location.getLatitude().toPlainString());
        assertEquals(new BigDecimal("-0.12"), location.getLongitude());

        location.setLocation(0.1, 2.5);
        // 0.1 has no exact binary form, so its BigDecimal differs from "0.1", while 2.5 is exact
        // and equal.
        assertNotEquals(new BigDecimal("0.1"), location.getLatitude());
        assertEquals(new BigDecimal("2.5"), location.getLongitude());
    }
}
