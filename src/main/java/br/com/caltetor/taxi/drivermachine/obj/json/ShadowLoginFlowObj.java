/*
 * Exposes a single id string as its result, readable only, with no setter.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ShadowLoginFlowObj extends DefaultObj {

    //RETORNO
    private String id;

    public String getId() {
        return id;
    }
}
