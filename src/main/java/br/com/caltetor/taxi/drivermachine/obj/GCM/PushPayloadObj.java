/*
 * A serializable carrier for the fields of one push notification payload, kept almost entirely as
 * strings and exposed through plain getters and setters that neither parse nor validate. Two
 * members add logic: isPASaida combines PushObjFactory's classification of this payload with the
 * event type, and getValor turns an unset amount into zero. The message object and the amount are
 * the only non-string state.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import br.com.caltetor.taxi.drivermachine.obj.json.MensagemJson;

import java.io.Serializable;

public class PushPayloadObj implements Serializable {
    /**
     * A fixed stream identifier: Java serialization rejects a stored payload whose identifier
     * differs from the reading class's, so changing this value breaks reading earlier serialized
     * instances.
     */
    private static final long serialVersionUID = -5418400895483177023L;

    /**
     * Coordinates, distance, queue position and dates are all plain strings, so callers must parse
     * them and handle null or malformed text themselves.
     */
    private String id;
    private String dateTime;
    private String solicitacaoId;
    private String tipoEvento;
    private String status;
    private String registroCorrida;
    private String latitude;
    private String longitude;
    private String ticketStatus;
    private String tipoFinalizacao;
    private String distanceKm;
    private String pushExpirationDate;
    private String message;
    private String pushType;
    private String taxistaId;
    private String pontoApoio;
    private String posicaoFila;
    private String conversaId;
    /**
     * The field keeps its underscore name while its accessors are getHashApp and setHashApp, so
     * field-based and property-based mapping see different names.
     */
    private String hash_app;

    /**
     * This field is reached through getMensagemWAJson and setMensagemWAJson, so its property name
     * differs from the field name.
     */
    private MensagemJson mensagemJson;
    /**
     * A boxed Float, so it can hold null, which the getter hides.
     */
    private Float valor;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDistanceKm() {
        return distanceKm;
    }

    public void setDistanceKm(String distanceKm) {
        this.distanceKm = distanceKm;
    }

    public String getPushExpirationDate() {
        return pushExpirationDate;
    }

    public void setPushExpirationDate(String pushExpirationDate) {
        this.pushExpirationDate = pushExpirationDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSolicitacaoId() {
        return solicitacaoId;
    }

    public void setSolicitacaoId(String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(String tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRegistroCorrida() {
        return registroCorrida;
    }

    public void setRegistroCorrida(String registroCorrida) {
        this.registroCorrida = registroCorrida;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public String getTipoFinalizacao() {
        return tipoFinalizacao;
    }

    public void setTipoFinalizacao(String tipoFinalizacao) {
        this.tipoFinalizacao = tipoFinalizacao;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getTaxistaId() {
        return taxistaId;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxistaId = taxistaId;
    }

    public String getPontoApoio() {
        return pontoApoio;
    }

    public void setPontoApoio(String pontoApoio) {
        this.pontoApoio = pontoApoio;
    }

    public String getPosicaoFila() {
        return posicaoFila;
    }

    public void setPosicaoFila(String posicaoFila) {
        this.posicaoFila = posicaoFila;
    }

    /**
     * This is true only when PushObjFactory.isPontoApoioPush accepts this payload and tipoEvento
     * is exactly "S". Putting the literal first makes a null tipoEvento give false instead of
     * throwing.
     */
    public boolean isPASaida() {
        return (PushObjFactory.isPontoApoioPush(this) && "S".equals(this.getTipoEvento()));
    }

    public MensagemJson getMensagemWAJson() {
        return mensagemJson;
    }

    public void setMensagemWAJson(MensagemJson mensagemJson) {
        this.mensagemJson = mensagemJson;
    }

    public String getConversaId() {
        return conversaId;
    }

    public void setConversaId(String conversaId) {
        this.conversaId = conversaId;
    }

    public void setValor(Float valor) {
        this.valor = valor;
    }

    /**
     * A null amount, whether never set or set to null, comes back as 0f. Callers therefore cannot
     * tell a missing amount from a real zero. For example, a payload built without setValor
     * reports 0.0.
     */
    public Float getValor() {
        if (this.valor == null)
            return 0f;
        return valor;
    }

    public String getHashApp() {
        return hash_app;
    }

    public void setHashApp(String hash_app) {
        this.hash_app = hash_app;
    }
}
