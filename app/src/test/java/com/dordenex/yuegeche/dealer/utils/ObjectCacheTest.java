package com.dordenex.yuegeche.dealer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordenex.yuegeche.dealer.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ObjectCacheTest extends AppTestBase {

    /** A value reads back as stored, also for another context of the app; storing null removes it; Booleans default. */
    @Test
    public void valuesReadBackAndNullRemovesThem() {
        // A key never stored returns the given default.
        assertTrue(ObjectCache.getBoolean(app(), "yuegeche_dealer_isFirst", true));
        ObjectCache.putObject(app(), "yuegeche_dealer_isFirst", false);
        // Another context of the same app reads the same stored value.
        assertFalse(ObjectCache.getBoolean(app().getApplicationContext(), "yuegeche_dealer_isFirst", true));

        ObjectCache.putObject(app(), "yuegeche_dealer_search", new ArrayList<>(Arrays.asList("宝马", "X5")));
        // A second put replaces the list; it is not merged with the first.
        ObjectCache.putObject(app(), "yuegeche_dealer_search", new ArrayList<>(Arrays.asList("奥迪")));
        assertEquals(Arrays.asList("奥迪"), ObjectCache.getObject(app(), "yuegeche_dealer_search"));
        ObjectCache.putObject(app(), "yuegeche_dealer_isdialog", "1");
        assertEquals("1", ObjectCache.getString(app(), "yuegeche_dealer_isdialog"));
        // For a String value, getBoolean gives true here, the same as the default.
        assertTrue(ObjectCache.getBoolean(app(), "yuegeche_dealer_isdialog", true));

        ObjectCache.putObject(app(), "yuegeche_dealer_search", null);
        assertNull(ObjectCache.getObject(app(), "yuegeche_dealer_search"));
        // A key never stored reads as null.
        assertNull(ObjectCache.getString(app(), "yuegeche_dealer_never"));
    }
}
