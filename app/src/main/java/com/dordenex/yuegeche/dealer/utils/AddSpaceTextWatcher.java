package com.dordenex.yuegeche.dealer.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Attaches itself to an EditText and keeps its text in groups split by spaces: an ID number as
 * 6-4-4-4, a mobile number as 3-4-4. maxLength caps the text with its spaces.
 */
public class AddSpaceTextWatcher implements TextWatcher {

    public enum SpaceType {
        IDCardNumberType,
        mobilePhoneNumberType
    }

    /**
     * How many characters come before each space.
     */
    private static final int[] ID_CARD_SPACES = {6, 10, 14};
    /**
     * E.g. 12345678901 becomes "123 4567 8901", and an 18-character ID becomes 6-4-4-4, 21 with
     * spaces.
     */
    private static final int[] MOBILE_SPACES = {3, 7};

    private EditText editText;
    private SpaceType spaceType;
    /**
     * Set while replacing the text, because s.replace calls afterTextChanged again and would
     * otherwise recurse.
     */
    private boolean formatting;

    public AddSpaceTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        // setFilters replaces any filters the EditText already had.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    /**
     * The same; the watcher needs nothing from the context its callers pass.
     */
    public AddSpaceTextWatcher(EditText editText, int maxLength, Context context) {
        this(editText, maxLength);
    }

    /**
     * A null type groups as an ID number, since only mobilePhoneNumberType picks MOBILE_SPACES.
     */
    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    public String getTextWithoutSpace() {
        return editText.getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Regroups the whole text and keeps the cursor behind the same typed character.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        // The cursor is remembered as a count of typed characters, because spaces before it shift.
        int cursor = editText.getSelectionEnd();
        int typedBeforeCursor = 0;
        for (int i = 0; i < cursor && i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                typedBeforeCursor++;
            }
        }
        String typed = text.replace(" ", "");
        int[] spaces = spaceType == SpaceType.mobilePhoneNumberType ? MOBILE_SPACES : ID_CARD_SPACES;
        StringBuilder grouped = new StringBuilder();
        // A space goes before index i when i is a break, so none trails: typed "1234" as mobile
        // gives "123 4".
        for (int i = 0; i < typed.length(); i++) {
            for (int space : spaces) {
                if (i == space) {
                    grouped.append(' ');
                }
            }
            grouped.append(typed.charAt(i));
        }
        // Replacing only on a real change avoids an extra text event when nothing moves.
        if (!grouped.toString().equals(text)) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
        int position = 0;
        // Stops just after the typedBeforeCursor-th typed character, e.g. 4 in "123 4567" gives 5,
        // and 0 gives 0.
        for (int count = 0; count < typedBeforeCursor && position < s.length(); position++) {
            if (s.charAt(position) != ' ') {
                count++;
            }
        }
        editText.setSelection(position);
    }
}
