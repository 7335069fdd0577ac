/*
 * Holds one filter option the driver can pick: an id and a display label that callers can only
 * read, plus an int checked marker, which is the only field with a setter. clone returns a copy
 * whose checked value can change without touching the original.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import java.io.Serializable;

/**
 * Filtro (forma de pagamento ou exigência da solicitação) escolhido pelo taxista.
 */
public class FiltroTaxistaObj implements Serializable, Cloneable {

    private static final long serialVersionUID = -6140862279637400152L;

    private String filtro_id;
    private String label;
    private int checked;

    public String getFiltroId() {
        return filtro_id;
    }

    public String getLabel() {
        return label;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    @Override
    public FiltroTaxistaObj clone() {
        try {
            return (FiltroTaxistaObj) super.clone();
        } catch (CloneNotSupportedException e) {
            // Copies field by field. Because the class implements Cloneable, super.clone is not
            // expected to throw here.
            FiltroTaxistaObj copia = new FiltroTaxistaObj();
            copia.filtro_id = this.filtro_id;
            copia.label = this.label;
            copia.checked = this.checked;
            return copia;
        }
    }
}
