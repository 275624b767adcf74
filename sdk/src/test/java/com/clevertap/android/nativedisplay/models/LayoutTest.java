/*
 * Checks how Layout decodes from JSON with the default kotlinx.serialization Json instance: given
 * attributes are kept, missing ones stay null, and the DEFAULT layout wraps both axes.
 */
package com.clevertap.android.nativedisplay.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import kotlinx.serialization.json.Json;
import org.junit.Test;

public class LayoutTest {

    private static Layout decode(String json) {
        // The generated serializer is reached from Java through Layout's companion object.
        return Json.Default.decodeFromString(Layout.Companion.serializer(), json);
    }

    @Test
    public void decodesGivenAttributesAndLeavesTheRestNull() {
        Layout layout = decode("{\"width\":{\"value\":120.0},\"height\":{},\"aspectRatio\":1.5,"
                + "\"offset\":{\"x\":4.0,\"y\":8.0},\"padding\":{\"start\":1.0,\"top\":2.0,\"end\":3.0,\"bottom\":4.0},"
                + "\"arrangement\":\"VERTICAL\"}");
        assertEquals(Float.valueOf(120f), layout.getWidth().getValue());
        // "height":{} decodes to a Dimension with a null value, which data-class equality makes
        // equal to WRAP_CONTENT.
        assertEquals(Dimension.Companion.getWRAP_CONTENT(), layout.getHeight());
        assertEquals(Float.valueOf(1.5f), layout.getAspectRatio());
        assertEquals(8f, layout.getOffset().getY(), 0f);
        assertEquals(3f, layout.getPadding().getEnd(), 0f);
        assertEquals(ChildArrangement.VERTICAL, layout.getArrangement());
    }

    @Test
    public void emptyLayoutKeepsEveryAttributeNullWhileDefaultWrapsBoth() {
        Layout empty = decode("{}");
        // With "{}" nothing is filled in, so width stays null rather than WRAP_CONTENT, unlike
        // DEFAULT below.
        assertNull(empty.getWidth());
        assertNull(empty.getArrangement());
        assertEquals(Dimension.Companion.getWRAP_CONTENT(), Layout.Companion.getDEFAULT().getWidth());
        assertEquals(Dimension.Companion.getWRAP_CONTENT(), Layout.Companion.getDEFAULT().getHeight());
        assertNull(Layout.Companion.getDEFAULT().getPadding());
    }
}
