/*
 * Holds an Integer id set by the caller and a result that wraps one DesafioObj. Both levels of the
 * result have getters only.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.DesafioObj;

public class ProgressoDesafioObj extends DefaultObj {

    //PARAM
    private Integer id;

    //RETORNO
    private ProgressoDesafioJson response;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public ProgressoDesafioJson getResponse() {
        return response;
    }

    /**
     * No setter in this code assigns desafio or the outer response, so both stay null until
     * something outside these methods fills them.
     */
    public static class ProgressoDesafioJson {

        private DesafioObj desafio;

        public DesafioObj getDesafio() {
            return desafio;
        }
    }
}
