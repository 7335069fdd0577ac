/*
 * Holds a history query: driver and user ids, a date range, and the ints posicao_partida and qtd.
 * It receives an array of SolicitacaoHistoricoTaxistaJson rows as the result. Each row keeps
 * amounts, distance and coordinates as strings and derives two flags: one from com_retorno, and
 * one from comparing tipo_operacao with a DetalhesCorridaJson constant.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class SolicitacaoHistoricoTaxistaObj extends DefaultObj {

    private String taxista_id;
    private String user_id;
    private SolicitacaoHistoricoTaxistaJson[] response;
    private String data_inicial;
    private String data_final;
    /**
     * Primitive ints, so they hold 0 rather than null until set.
     */
    private int posicao_partida;
    private int qtd;

    /**
     * Accessors use camelCase names while the fields keep snake_case names such as taxista_id.
     */
    public String getTaxistaId() {
        return taxista_id;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxista_id = taxistaId;
    }

    public SolicitacaoHistoricoTaxistaJson[] getResponse() {
        return response;
    }

    public void setResponse(SolicitacaoHistoricoTaxistaJson[] response) {
        this.response = response;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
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

    public int getPosicaoPartida() {
        return posicao_partida;
    }

    public void setPosicaoPartida(int posicaoPartida) {
        this.posicao_partida = posicaoPartida;
    }

    public int getQtd() {
        return qtd;
    }

    public void setQtd(int qtd) {
        this.qtd = qtd;
    }

    /**
     * Read-only row with no setters, so its values come only from outside these methods. Amounts,
     * the km estimate and lat/lng are kept as strings, not numbers, and any of them may be null.
     */
    public static class SolicitacaoHistoricoTaxistaJson {

        private String id;
        private String data_hora_solicitacao;
        private String valor_ganho_motorista;
        private String valor_corrida;
        private String estimativa_km;
        private String empresa;
        private String categoria;
        private String endereco_partida;
        private String complemento_partida;
        private String referencia_partida;
        private String bairro_partida;
        private String nome_cidade_partida;
        private String cep_partida;
        private String lat_partida;
        private String lng_partida;
        private String apelido_endereco_partida;
        private String endereco_destino;
        private String bairro_destino;
        private String nome_cidade_destino;
        private String lat_destino;
        private String lng_destino;
        /**
         * int, so it stays 0 unless assigned.
         */
        private int quantidade_paradas;
        private int com_retorno;
        private String tipo_operacao;

        public String getId() {
            return id;
        }

        public String getCategoria() {
            return categoria;
        }

        public String getDataHoraSolicitacao() {
            return data_hora_solicitacao;
        }

        public String getValorGanhoMotorista() {
            return valor_ganho_motorista;
        }

        public String getValorCorrida() {
            return valor_corrida;
        }

        public String getEstimativaKm() {
            return estimativa_km;
        }

        public String getEmpresa() {
            return empresa;
        }

        public String getEnderecoPartida() {
            return endereco_partida;
        }

        public String getComplementoPartida() {
            return complemento_partida;
        }

        public String getReferenciaPartida() {
            return referencia_partida;
        }

        public String getBairroPartida() {
            return bairro_partida;
        }

        /**
         * getCidadePartida and getCidadeDestino read the nome_cidade_partida and
         * nome_cidade_destino fields.
         */
        public String getCidadePartida() {
            return nome_cidade_partida;
        }

        public String getCepPartida() {
            return cep_partida;
        }

        public String getLatPartida() {
            return lat_partida;
        }

        public String getLngPartida() {
            return lng_partida;
        }

        public String getApelidoEnderecoPartida() {
            return apelido_endereco_partida;
        }

        public String getEnderecoDestino() {
            return endereco_destino;
        }

        public String getBairroDestino() {
            return bairro_destino;
        }

        public String getCidadeDestino() {
            return nome_cidade_destino;
        }

        public String getLatDestino() {
            return lat_destino;
        }

        public String getLngDestino() {
            return lng_destino;
        }

        public int getQuantidadeParadas() {
            return quantidade_paradas;
        }

        /**
         * Only com_retorno == 1 yields true; 0, 2 or any other value yields false.
         */
        public boolean isComRetorno() {
            return 1 == com_retorno;
        }

        /**
         * Returns the raw code. isSolicitacaoEntregas below is the only check against a known
         * value in this class.
         */
        public String getTipoOperacao() {
            return tipo_operacao;
        }

        /**
         * equals is called on the DetalhesCorridaJson constant, so a null tipo_operacao is never
         * dereferenced here.
         */
        public boolean isSolicitacaoEntregas() {
            return DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipo_operacao);
        }

    }

}
