/*
 * Builds the ride JSON that the list tests register on the backend. The caller gives the pickup
 * address and coordinates; neighbourhood, payment, category, operation type, earnings and distance
 * are fixed.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import com.google.gson.JsonObject;

/** Test data: a ride as the central registers it (DetalhesCorridaJson shape). */
public final class CorridasFragmentTestDados {

    private CorridasFragmentTestDados() {
    }

    /**
     * Returns a new object on each call, so a test can add fields to one ride without changing
     * others.
     */
    public static JsonObject corrida(String endereco, double lat, double lng) {
        JsonObject c = new JsonObject();
        c.addProperty("endereco_partida", endereco);
        c.addProperty("bairro_partida", "Centro");
        c.addProperty("lat_partida", lat);
        c.addProperty("lng_partida", lng);
        c.addProperty("tipo_pagamento", "D");
        c.addProperty("nome_categoria", "Comum");
        c.addProperty("tipo_operacao", "P");
        c.addProperty("valor_ganho", 18.5);
        c.addProperty("estimativa_km", 4.2);
        return c;
    }
}
