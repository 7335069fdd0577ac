/*
 * Reformats a phone field's text in place as a Brazilian number after each edit. afterTextChanged
 * strips every non-digit and treats a leading 0 as a prefix that shifts every block one place. It
 * then rebuilds the text as "(area) block-block", with a five-digit middle block when the digit
 * count marks a mobile number. beforeTextChanged records the text and edit start before each
 * change, and it raises clearFlag when a field holding just "(" is being erased; only
 * formatUsNumber reads that flag.
 */
package br.com.caltetor.taxi.drivermachine.textwatchers;

import android.text.Editable;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class BrPhoneNumberFormatterTextWatcher extends WeakEditTextReferenceTextWatcher {

    private boolean mFormatting;
    private boolean clearFlag;

    private String mLastBeforeText;

    final int MAX_LENGTH = 12;

    private int mLastStartLocation;


    public BrPhoneNumberFormatterTextWatcher(WeakReference<EditText> weakReference) {
        super(weakReference);
}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (after == 0 && s.toString().equals("("))
            clearFlag = true;
        mLastStartLocation = start;
        mLastBeforeText = s.toString();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String original = s.toString();

        String number = "";

        // Only digits survive, so input typed or pasted with any punctuation is parsed the same
        // way.
        String phone = s.toString().trim().replaceAll("[^0-9]", "");

        if (!phone.isEmpty()) {
            char first = phone.charAt(0);
            int step = 0;
            if (first == '0') {
                step++;
            }
            // A mobile number has 11 digits after the optional 0. With "11987654321", step is 0
            // and extra is 1, giving "(11) 98765-4321"; ten digits "1134567890" give "(11)
            // 3456-7890".
            boolean isMobile = phone.length() == 11 + step;
            // Mobile numbers have one extra digit in the middle block
            int extra = isMobile ? 1 : 0;
            number = "(" + phone.substring(0, Math.min(phone.length(), step + 2));
            if (phone.length() >= step + 3)
                number += ") " + phone.substring(step + 2, Math.min(phone.length(), step + 6 + extra));
            // Each block is appended only once enough digits exist, so partial input formats as it
            // grows: "119" becomes "(11) 9". Digits past the last block's end are dropped.
            if (phone.length() >= step + 7 + extra)
                number += "-" + phone.substring(step + 6 + extra, Math.min(phone.length(), step + 11 + extra));
        }
        // Replacing the Editable notifies this watcher again; that second pass builds the same
        // string, so this equality check is what ends the recursion.
        if (!original.equals(number))
            s.replace(0, s.length(), number);

    }

    private String formatUsNumber(Editable text) {
        StringBuilder formattedString = new StringBuilder();
        int i = 0;
        // Remove everything except digits
        for (; i < text.length(); ) {
            if (!Character.isDigit(text.charAt(i))) {
                text.delete(i, i+1);
            }
            else {
                i++;
            }
        }
        i = 0;

        String string = text.toString();
        int digits = string.length();
        if (digits > MAX_LENGTH) {
            string = string.substring(0, MAX_LENGTH);
            digits--;
        }
        // Twelve digits get a five-digit middle block, fewer get four.
        int secondBlockLength = digits==MAX_LENGTH?5:4;
        // If the length is 0 or too long, return original
        if (digits == 0 || (digits > MAX_LENGTH && !string.startsWith("(")) || digits > MAX_LENGTH + 1)
        {
            text.clear();
            text.append(string);
            return string;
        }

        if (string.equals("(") && clearFlag)
        {
            text.clear();
            clearFlag = false;
            return "";
        }

        if (digits > 3) {
            String areaCode = string.substring(0,3);
            formattedString.append("(" + areaCode + ") ");
            i = 3;
        }
        if (digits - i > secondBlockLength) {
            // There is a second block
            String secondBlock = string.substring(i, i + secondBlockLength);
            formattedString.append(secondBlock + "-");
            i += secondBlockLength;
        }
        if (digits > i) {
            // There is a third block
            String thirdBlock = string.substring(i);
            formattedString.append(thirdBlock);
        }
        text.clear();
        text.append(formattedString.toString());

        return(formattedString.toString());
    }
}
