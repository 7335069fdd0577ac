/*
 * Applies a digit mask in which each '#' takes the next digit and every other character is copied
 * literally. onTextChanged strips the text to digits, rebuilds it against the mask, writes it back
 * and moves the cursor to the end. isUpdating marks that write, so the callback it triggers only
 * records the digits in old instead of formatting again.
 */
package br.com.caltetor.taxi.drivermachine.textwatchers;

import android.text.Editable;
import android.widget.EditText;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.MaskEnum;

import java.lang.ref.WeakReference;

public class MaskWeakEditTextReferenceTextWatcher extends WeakEditTextReferenceTextWatcher {

    boolean isUpdating;
    String old = "";

    private final String mask;

    /**
     * Allows to remove all the mask characters ( '(', ')', '-', ' '). Only the numbers remains.
     *
     * @param s CharSequence to be 'cleansed'
     * @return a {@link String} containing only numbers
     */
    public static String unmask(final String s) {
        return s.replaceAll("[^0-9]*", "");
    }

    public MaskWeakEditTextReferenceTextWatcher(WeakReference<EditText> weakReference, String mask) {
        super(weakReference);
        this.mask = mask;
    }

    public MaskWeakEditTextReferenceTextWatcher(WeakReference<EditText> weakReference, MaskEnum mask) {
        super(weakReference);
        this.mask = mask.getMask();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = unmask(s.toString());
        String mask = "";
        if (isUpdating) {
            old = str;
            isUpdating = false;
            return;
        }
        int i = 0;
        char[] chars = this.mask.toCharArray();
        for (char m : chars) {
            // Literals are added while the digit count grows. When it shrinks, a literal is kept
            // only if digits remain to follow it, so deleting from "(12) 3" with mask "(##) ####"
            // leaves "(12" rather than stranding ") ".
            if ((m != '#' && str.length() > old.length()) || (m != '#' && str.length() < old.length() && str.length() != i)) {
                mask += m;
                continue;
            }
            try {
                mask += str.charAt(i);
                i++;
            } catch (Exception e) {
                break;
            }
        }
        isUpdating = true;
        getWeakReference().get().setText(mask);
        getWeakReference().get().setSelection(mask.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
    }
}
