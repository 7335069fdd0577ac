/*
 * Lists the message kinds by their wire name and maps each one to the JSON object class used for
 * its payload, returned as a reflection Type.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import br.com.caltetor.taxi.drivermachine.obj.json.AlterarStatusTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.WsAvailableRideObj;
import br.com.caltetor.taxi.drivermachine.obj.json.WsPingObj;

import java.lang.reflect.Type;

public enum ClassMessageTypeEnum {
    POSICAO ("position"),
    STATUS ("status"),
    PING ("ping"),
    AVAILABLE_RIDE ("available_ride");

    private final String name;

    private ClassMessageTypeEnum(String tipo){
        name = tipo;
    }

    public String getName(){
        return name;
    }

    /**
     * Compares this constant's name with each constant's name in turn; all four constants match a
     * branch, so null comes back only for a constant that has no branch.
     */
    public Type getTypeClass(){

        if(POSICAO.getName().equals(name))
            return TaxiPosicaoObj.class;
        if(PING.getName().equals(name))
            return WsPingObj.class;
        if(AVAILABLE_RIDE.getName().equals(name))
            return WsAvailableRideObj.class;
        if(STATUS.getName().equals(name))
            return AlterarStatusTaxiObj.class;
        return null;

    }

}
