/*
 * Holds the result of a challenge lookup: the state inherited from DefaultObj plus a reply whose
 * only content is an array of DesafioObj entries, read through getResponse().getDesafios().
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.DesafioObj;

public class ObterDesafiosObj extends DefaultObj {

    /**
     * No setter exists, so this private field is set only by code in this class or by reflection;
     * until then getResponse returns null.
     */
    private ObterDesafiosJson response;

    public ObterDesafiosJson getResponse() {
        return response;
    }

    public static class ObterDesafiosJson {
        private DesafioObj desafios[];

        public DesafioObj[] getDesafios() {
            return desafios;
        }
    }
}
