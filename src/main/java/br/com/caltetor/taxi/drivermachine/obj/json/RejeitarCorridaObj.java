/*
 * Bean that extends DefaultObj with a taxista_id and an id, both left out of Java serialization.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class RejeitarCorridaObj extends DefaultObj {

    private static final long serialVersionUID = -4676150395907620238L;

    /**
     * Being transient, this field and id come back null when a serialized instance is read back.
     */
    private transient String taxista_id;
    private transient String id;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
