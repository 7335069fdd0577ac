/*
 * Plain data holder for one log entry of a ride request: a timestamp, the request identifier and
 * the log text, all stored in public fields that also have accessors.
 */
package br.com.caltetor.taxi.drivermachine.obj.entities;

import java.util.Date;

public class LogCorrida {

    /**
     * id has a getter but no setter, so other code can only set it by writing the public field
     * directly.
     */
    public int id;

    public Date dataHora;

    public String solicitacaoId;

    public String log;

    public int getId() {
        return id;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public String getSolicitacaoId() {
        return solicitacaoId;
    }

    public void setSolicitacaoId( String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
