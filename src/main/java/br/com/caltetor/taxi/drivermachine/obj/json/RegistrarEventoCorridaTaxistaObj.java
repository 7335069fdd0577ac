/*
 * Bundles the fields of one ride event as inputs: ids, a registro value, a lat/lng pair, a
 * stop-request id, a route polyline and a stop receipt. The result holds a StatusSolicitacaoJson
 * and an array of DetalhesCorridaJson.SolicitacaoParada stops. Every setter only stores its value,
 * except setRegistro, which first passes the value to CrashUtil. StatusSolicitacaoJson has nome
 * and mensagem_cliente fields, each in base, _en and _es variants, and each variant has its own
 * getter.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

public class RegistrarEventoCorridaTaxistaObj extends DefaultObj {

    private static final long serialVersionUID = 1551056819379420855L;

    private String id;
    private String registro;
    /**
     * lng and lat are primitive doubles, so an unset coordinate reads 0.0 rather than null and
     * cannot be told apart from a real zero.
     */
    private double lng;
    private double lat;
    private String user_id;
    private String taxista_id;
    private String solicitacao_parada_id;
    private String trajeto_polyline;
    private String comprovanteParada;

    //RETORNO
    private RegistrarEventoCorridaTaxistaJson response;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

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

    public String getRegistro() {
        return registro;
    }

    /**
     * Before storing, the value goes to CrashUtil twice: under the key registro_corrida and as a
     * log line prefixed with "registro_corrida => ". This runs on every call, null included, so
     * the crash context follows the latest value set.
     */
    public void setRegistro(String registro) {
        CrashUtil.setString("registro_corrida", registro);
        CrashUtil.log("registro_corrida => " + registro);
        this.registro = registro;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public RegistrarEventoCorridaTaxistaJson getResponse() {
        return response;
    }

    public void setResponse(RegistrarEventoCorridaTaxistaJson response) {
        this.response = response;
    }

    /**
     * The setter and getter names here are camelCase while the field keeps the name
     * solicitacao_parada_id. The same holds for trajeto_polyline.
     */
    public void setSolicitacaoParadaId(String solicitacao_parada_id) {
        this.solicitacao_parada_id = solicitacao_parada_id;
    }

    public String getSolicitacaoParadaId() {
        return solicitacao_parada_id;
    }

    public void setTrajetoPolyline(String trajeto_polyline) {
        this.trajeto_polyline = trajeto_polyline;
    }

    public String getTrajetoPolyline() {
        return trajeto_polyline;
    }

    public void setComprovanteParada(String comprovanteParada) {
        this.comprovanteParada = comprovanteParada;
    }

    public String getComprovanteParada() {
        return comprovanteParada;
    }

    /**
     * Result payload. status_solicitacao and solicitacao_paradas may both be null when absent, and
     * the array is stored and returned by reference, not copied.
     */
    public static class RegistrarEventoCorridaTaxistaJson {

        private StatusSolicitacaoJson status_solicitacao;
        private DetalhesCorridaJson.SolicitacaoParada[] solicitacao_paradas;

        public StatusSolicitacaoJson getStatus_solicitacao() {
            return status_solicitacao;
        }

        public void setStatus_solicitacao(StatusSolicitacaoJson status_solicitacao) {
            this.status_solicitacao = status_solicitacao;
        }

        public DetalhesCorridaJson.SolicitacaoParada[] getSolicitacao_paradas() {
            return solicitacao_paradas;
        }

        public void setSolicitacao_paradas(DetalhesCorridaJson.SolicitacaoParada[] solicitacao_paradas) {
            this.solicitacao_paradas = solicitacao_paradas;
        }

    }

    /**
     * Declared without static, so each instance is tied to an enclosing
     * RegistrarEventoCorridaTaxistaObj. The base, _en and _es variants of nome and
     * mensagem_cliente are separate fields, and these getters never fall back from one variant to
     * another.
     */
    public class StatusSolicitacaoJson {

        private String status;
        private String nome;
        private String mensagem_cliente;
        private String nome_en;
        private String nome_es;
        private String mensagem_cliente_es;
        private String mensagem_cliente_en;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getNome_en() {
            return nome_en;
        }

        public void setNome_en(String nome_en) {
            this.nome_en = nome_en;
        }

        public String getNome_es() {
            return nome_es;
        }

        public void setNome_es(String nome_es) {
            this.nome_es = nome_es;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getMensagem_cliente() {
            return mensagem_cliente;
        }

        public void setMensagem_cliente(String mensagem_cliente) {
            this.mensagem_cliente = mensagem_cliente;
        }

        public String getMensagem_cliente_es() {
            return mensagem_cliente_es;
        }

        public void setMensagem_cliente_es(String mensagem_cliente_es) {
            this.mensagem_cliente_es = mensagem_cliente_es;
        }

        public String getMensagem_cliente_en() {
            return mensagem_cliente_en;
        }

        public void setMensagem_cliente_en(String mensagem_cliente_en) {
            this.mensagem_cliente_en = mensagem_cliente_en;
        }

    }

}
