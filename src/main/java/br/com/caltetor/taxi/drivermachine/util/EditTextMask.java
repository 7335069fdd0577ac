/*
 * Masks an EditText as a currency amount while the user types, and strips such masks back to plain
 * numbers. insert returns a TextWatcher that calls applyMaskForCurrency on each change with an
 * 11-digit limit. The mask rewrites the whole text, which fires the watcher again, so a Boolean
 * tag keyed by the view's id marks the next change as self-made and lets that nested call only
 * reset the flag.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class EditTextMask {

    public static TextWatcher insert(final EditText ediTxt, final int decimal) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyMaskForCurrency(ediTxt, s, start, count, 11, decimal);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    public static void applyMaskForCurrency(EditText mEditText,
                                            CharSequence s, int start, int count, int length, int decimal) {
        int textlength;
        // A missing tag is treated as false, meaning the next change came from the user.
        if (mEditText.getTag(mEditText.getId()) == null) {
            mEditText.setTag(mEditText.getId(), false);
        }

        if (!(Boolean) mEditText.getTag(mEditText.getId())) {
            Editable text = mEditText.getText();

            //last index being set
            textlength = start + count;

            if (textlength > 0)
                start = textlength - 1;

            CharSequence sub = s.toString().substring(start, textlength);
            // Only the last typed character is tested; an emptied field also takes the masking
            // path and becomes "0,00".
            if (sub.toString().matches("[0-9,.]*") || s.toString().equalsIgnoreCase("")) {
                String str = mEditText.getText().toString().trim().replaceAll("\\D", "");
                if (!str.equals("")) {
                    // Parsing as long removes leading zeros, so typing 3 after "0,05" gives the
                    // digits 0053, then 53, and finally "0,53".
                    str = "" + Long.parseLong(str);
                }

                if (str.length() > length)
                    str = str.substring(0, length);
                // Pads to at least decimal+1 digits so the comma always has one integer digit
                // before it, e.g. 5 becomes 005 and then "0,05".
                if (decimal == 2) {
                    if (str.equals(""))
                        str = "000";
                    else if (str.length() == 1)
                        str = "00" + str;
                    else if (str.length() == 2)
                        str = "0" + str;
                } else {
                    if (str.equals(""))
                        str = "00";
                    else if (str.length() == 1)
                        str = "0" + str;
                }

                StringBuilder retorno = new StringBuilder(str);
                retorno.insert(str.length() - (decimal), ",");

                // Worked case with decimal 2: 1234567 becomes "12345,67" and then "12.345,67", the
                // dot going in at index 7 - 5 = 2.
                if (str.length() > 5)
                    retorno.insert(str.length() - (decimal + 3), ".");
                if (str.length() > 8)
                    retorno.insert(str.length() - (decimal + 5), ".");
                str = retorno.toString();

                // Set before replace so that the watcher call caused by this edit only resets the
                // flag.
                mEditText.setTag(mEditText.getId(), true);
                text.replace(0, mEditText.getText().toString().trim().length(), str);
            } else {
                mEditText.setTag(mEditText.getId(), true);
                // Removes the rejected character, rewrites the text and places the cursor where
                // that character was.
                text.delete(start, textlength);
                mEditText.setTag(mEditText.getId(), true);
                mEditText.setText(mEditText.getText());

                mEditText.setSelection(textlength - 1);
            }
        } else
            mEditText.setTag(mEditText.getId(), false);
    }

    public static String unmask(String s) {
        // Removes the dots, dashes, slashes and parentheses and turns the comma into a dot, so
        // "12.345,67" becomes "12345.67".
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "").replaceAll("[,]", ".");
    }
}
