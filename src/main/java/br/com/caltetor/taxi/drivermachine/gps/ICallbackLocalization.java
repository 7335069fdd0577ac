package br.com.caltetor.taxi.drivermachine.gps;

import java.io.Serializable;

public interface ICallbackLocalization extends Serializable {
    /**
     * Método executado pelo serviço de localização
     * @param localizacao
     */
    void measurementTaken(GPSDataObj localizacao);
}
