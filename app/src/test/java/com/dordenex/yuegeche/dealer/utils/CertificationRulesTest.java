package com.dordenex.yuegeche.dealer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dordenex.yuegeche.dealer.AppTestBase;

import org.junit.Test;

public class CertificationRulesTest extends AppTestBase {

    @Test
    public void idCardNumberNeedsItsCheckCharacter() {
        // The 18th character is a check over the first 17, and an X check is accepted in either
        // case.
        assertTrue(RegexUtils.isIDCard("110105198506150014"));
        assertFalse(RegexUtils.isIDCard("110105198506150015"));
        assertTrue(RegexUtils.isIDCard("11010519491231002X"));
        assertTrue(RegexUtils.isIDCard("11010519491231002x"));
        assertFalse(RegexUtils.isIDCard("110105194912310020"));
        // The 15-digit form has no check character and is accepted. Lengths 17 and 19 are not.
        assertTrue(RegexUtils.isIDCard("110105850615001"));
        assertFalse(RegexUtils.isIDCard("11010519850615001"));
        assertFalse(RegexUtils.isIDCard("1101051985061500141"));
        // X is accepted only as the last character.
        assertFalse(RegexUtils.isIDCard("1101051985061500X4"));
    }

    @Test
    public void numbersAreGroupedAsTypedAndReadWithoutSpaces() {
        EditText id = new EditText(app());
        // 21 is 18 characters plus 3 spaces in 6-4-4-4 groups. The phone's 13 is 11 digits plus 2
        // spaces in 3-4-4 groups.
        AddSpaceTextWatcher idWatcher = new AddSpaceTextWatcher(id, 21);
        idWatcher.setSpaceType(AddSpaceTextWatcher.SpaceType.IDCardNumberType);
        for (char c : "11010519491231002X".toCharArray()) {
            id.append(String.valueOf(c));
        }
        assertEquals("110105 1949 1231 002X", id.getText().toString());
        assertEquals("11010519491231002X", idWatcher.getTextWithoutSpace());
        // Removes the 1 right after the first space. The rest regroup, so the spaces stay at the
        // same positions.
        id.getText().delete(7, 8);
        assertEquals("110105 9491 2310 02X", id.getText().toString());
        // Text set in one call is grouped the same way as typed text.
        id.setText("110105198506150014");
        assertEquals("110105 1985 0615 0014", id.getText().toString());

        EditText phone = new EditText(app());
        AddSpaceTextWatcher phoneWatcher = new AddSpaceTextWatcher(phone, 13, app());
        phoneWatcher.setSpaceType(AddSpaceTextWatcher.SpaceType.mobilePhoneNumberType);
        phone.setText("13800000001");
        assertEquals("138 0000 0001", phone.getText().toString());
        assertEquals("13800000001", phoneWatcher.getTextWithoutSpace());
    }
}
