/*
 * Holds one registration log entry with an integer id, the moment it was recorded and the log
 * text, all in public fields with plain accessors.
 */
package br.com.caltetor.taxi.drivermachine.obj.entities;

import java.util.Date;

public class LogCadastro {

    public int id;

    public Date dataHora;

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

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
