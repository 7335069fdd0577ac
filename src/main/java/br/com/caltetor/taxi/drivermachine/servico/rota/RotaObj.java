/*
 * Holds one computed route: distance, duration, start and end address text, and the LatLng points
 * that trace the path. Every value is set once by the constructor and read back through getters.
 * The class declares Serializable with an explicit serialVersionUID.
 */
package br.com.caltetor.taxi.drivermachine.servico.rota;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class RotaObj implements Serializable {

    /**
     * A fixed identifier, so the stream version does not change whenever the class is recompiled
     * with a different shape.
     */
    private static final long serialVersionUID = 2163052271870245376L;
    private Integer distancia;
    private Integer duracao;
    private String enderecoInicio;
    private String enderecoFim;
    private List<LatLng> routeList;

    /**
     * The boxed Integer values may be null. The list is kept by reference, so changes the caller
     * later makes to it show through getRouteList.
     */
    public RotaObj(Integer distancia, Integer duracao, String enderecoInicio, String enderecoFim, List<LatLng> routeList) {
        this.distancia = distancia;
        this.duracao = duracao;
        this.enderecoInicio = enderecoInicio;
        this.enderecoFim = enderecoFim;
        this.routeList = routeList;
    }

    public Integer getDistancia() {
        return distancia;
    }

    public Integer getDuracao() {
        return duracao;
    }

    public List<LatLng> getRouteList() {
        return routeList;
    }
}
