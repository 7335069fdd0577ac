/*
 * Maps the one-letter status of a DesafioObj to the string resource id of its label. Each constant
 * pairs a code with a label, and getLabelForStatus compares the object's status against each
 * constant in declaration order.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.telas.DesafioObj;

public enum StatusDesafioEnum {
    DISPONIVEL("D", R.string.disponivel),
    ATIVO("A", R.string.ativo),
    PAUSADO("P", R.string.pausado),
    FINALIZADO("F", R.string.concluido),
    CANCELADO("C", R.string.cancelado),
    PROGRAMADO("G", R.string.programado),
    /**
     * INATIVO's code "I" uses the incompleto label.
     */
    INATIVO("I", R.string.incompleto);

    private String status;
    private int label;

    private StatusDesafioEnum(String status, int label) {
        this.status = status;
        this.label = label;
    }

    public String getStatus() {
        return status;
    }

    public int getLabel() {
        return label;
    }

    /**
     * objeto must not be null; a null status matches nothing, because equals is called on each
     * constant's code.
     */
    public static int getLabelForStatus(DesafioObj objeto) {
        String status = objeto.getStatus();
        if (DISPONIVEL.getStatus().equals(status))
            return DISPONIVEL.label;

        if (ATIVO.getStatus().equals(status))
            return ATIVO.label;

        if (PAUSADO.getStatus().equals(status))
            return PAUSADO.label;

        if (FINALIZADO.getStatus().equals(status))
            return FINALIZADO.label;

        if (CANCELADO.getStatus().equals(status))
            return CANCELADO.label;

        if (PROGRAMADO.getStatus().equals(status))
            return PROGRAMADO.label;

        if (INATIVO.getStatus().equals(status))
            return INATIVO.label;

        // Unknown codes return 0, which Android never uses as a resource id, so callers must check
        // before resolving it.
        return 0;
    }
}
