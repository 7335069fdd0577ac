/*
 * Carries the earnings balance reply: getResponse().getSaldoGanhos() reads saldo_ganhos, which is
 * a primitive float and so reads 0.0 when the reply leaves it out.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ObterGanhosObj extends DefaultObj {

    private ObterGanhosJson response;

    public ObterGanhosJson getResponse() {
        return response;
    }

    public void setResponse(ObterGanhosJson response) {
        this.response = response;
    }

    public static class ObterGanhosJson {
        private float saldo_ganhos;

        public float getSaldoGanhos() {
            return saldo_ganhos;
        }
    }
}
