/*
 * Holds the driver and user ids plus either a period code or a start and end date pair as inputs.
 * The result is an earnings summary with a period balance, a ride count and a per-date list of
 * ResumoGanhos. The summary takes its period bounds from the first and last list entries and
 * reports missing numbers as zero. hasResumo and hasValor let callers tell missing data apart from
 * a real zero.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;

public class ResumoGanhosObj extends DefaultObj {

    private String taxista_id;
    private String user_id;
    private String periodo;
    private String data_inicial;
    private String data_final;

    //RESPOSTA
    private ResumoGanhosJson response;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public ResumoGanhosJson getResponse() {
        return response;
    }

    public void setResponse(ResumoGanhosJson response) {
        this.response = response;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    /**
     * A null filter is ignored and the period set before is kept; otherwise only its getSigla()
     * code is stored. A bare setPeriodo(null) does not compile, because both overloads match.
     */
    public void setPeriodo(PeriodoView.FiltroPeriodo periodo) {
        if (periodo == null) {
            return;
        }
        this.periodo = periodo.getSigla();
    }

    public String getPeriodo() {
        return periodo;
    }

    public String getDataInicial() {
        return data_inicial;
    }

    public void setDataInicial(String dataInicial) {
        this.data_inicial = dataInicial;
    }

    public String getDataFinal() {
        return data_final;
    }

    public void setDataFinal(String dataFinal) {
        this.data_final = dataFinal;
    }

    public static class ResumoGanhosJson {

        private Float saldo_ganhos_periodo;
        private Integer quantidade_corridas;
        private ResumoGanhos[] resumo;

        /**
         * Takes the dates from list order, not by comparing them. With entries for three days, the
         * start is resumo[0] and the end is resumo[2]. A one-entry list gives the same date for
         * both, and an empty or null list gives null.
         */
        public String getPeriodoInicio() {
            if (resumo == null || resumo.length == 0) {
                return null;
            }
            return resumo[0].getData();
        }

        public String getPeriodoFim() {
            if (resumo == null || resumo.length == 0) {
                return null;
            }
            return resumo[resumo.length - 1].getData();
        }

        public Integer getQuantidade_corridas() {
            return quantidade_corridas;
        }

        public Float getSaldoGanhosPeriodo() {
            // A null balance reads as 0.0f, and the null check runs before any unboxing.
            return saldo_ganhos_periodo == null ? 0 : saldo_ganhos_periodo;
        }

        public ResumoGanhos[] getResumo() {
            return resumo;
        }

        public boolean hasResumo() {
            return resumo != null && resumo.length > 0;
        }
    }

    public static class ResumoGanhos {

        private String data;
        private Float valor;

        /**
         * getValor reports a missing valor as 0, so this is the only way to tell an absent value
         * from a real zero.
         */
        public boolean hasValor() {
            return valor != null;
        }

        public Float getValor() {
            return valor == null ? 0 : valor;
        }

        public void setValor(Float valor) {
            this.valor = valor;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
