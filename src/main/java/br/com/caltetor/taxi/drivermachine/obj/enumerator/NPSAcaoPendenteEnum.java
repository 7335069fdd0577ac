/*
 * Pending NPS action state, parsed from its constant name.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum NPSAcaoPendenteEnum {

    NONE,
    PENDING;

    /**
     * Any failure falls back to NONE, including a null or unknown name.
     */
    public static NPSAcaoPendenteEnum toNPSAcaoPendenteEnum(String myEnumString) {
        try {
            return valueOf(myEnumString);
        } catch (Exception e) {
            return NONE;
        }
    }
}
