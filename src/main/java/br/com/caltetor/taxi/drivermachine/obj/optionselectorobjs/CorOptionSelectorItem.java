/*
 * Pairs a colour name, used as the option title, with a lowercase hexadecimal code that the
 * constructor stores with a leading #.
 */
package br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs;

import java.util.Objects;

public class CorOptionSelectorItem extends OptionSelectorItem {

    private String hexadecimal;

    public CorOptionSelectorItem(String corNome, String hexadecimal){
        super(corNome);
        // Normalises the code: ABC123 becomes #abc123 and #FFF becomes #fff.
        this.hexadecimal = hexadecimal.startsWith("#")
                ? hexadecimal.toLowerCase()
                : "#"+hexadecimal.toLowerCase();
    }

    /**
     *
     * @return hexadecimal com #. Ex: #ffffffff
     */
    public String getHexadecimal() {
        return hexadecimal;
    }

    /**
     *
     * @return hexadecimal sem #. Ex: ffffffff
     */
    public String getHexadecimalWithoutHash(){
        // Drops the first character, which is the # when the value came through the constructor.
        return this.hexadecimal.substring(1);
    }

    /**
     * Only lowercases; no # is added, so pass a value that already starts with # for
     * getHexadecimalWithoutHash to keep every digit.
     */
    public void setHexadecimal(String hexadecimal) {
        this.hexadecimal = hexadecimal.toLowerCase();
    }

    /**
     * Equality looks only at the stored code, so items with different names but the same colour
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CorOptionSelectorItem that = (CorOptionSelectorItem) o;
        return Objects.equals(hexadecimal, that.hexadecimal);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), hexadecimal);
    }
}
