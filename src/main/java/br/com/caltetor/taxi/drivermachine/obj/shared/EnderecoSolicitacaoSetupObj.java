/*
 * Stores the addresses of an ongoing request, the starting point and the desired destination, in a
 * preferences file of their own. carregar builds an instance from stored keys, setters change it
 * in memory, salvar writes every field back, and apagar resets the fields and wipes the file. Text
 * missing from storage loads as an empty string, while coordinates are stored as text and load as
 * null when absent or unparseable. Nothing is persisted until salvar is called, and
 * enderecoDesejadoHash fingerprints only the destination.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

/**
 * Endereços (partida e destino desejado) da solicitação em andamento.
 */
public class EnderecoSolicitacaoSetupObj {

    /**
     * apagar clears this whole file, so any other keys put in it would be erased too.
     */
    private static final String SHARED_PREFS = "SHARED_PREFS_ENDERECO_SOLICITACAO";

    /**
     * These are the starting-point fields.
     */
    private String endereco;
    private String complemento;
    private String bairro;
    private String cidade;
    private String uf;
    private Double lat;
    private Double lng;
    private String apelido_partida;
    private String observacao;

    /**
     * These are the destination fields. Only the first four feed enderecoDesejadoHash.
     */
    private String enderecoDesejado;
    private String bairroDesejado;
    private Double latDesejado;
    private Double lngDesejado;
    private String apelido_desejado;

    /**
     * A new instance has every field null, whereas carregar gives empty strings for absent text.
     */
    public EnderecoSolicitacaoSetupObj() {
    }

    /**
     * Reads each key with a default. Absent strings become "", and absent or malformed coordinates
     * become null through lerDouble. An empty file therefore gives "" text and null coordinates,
     * never null text.
     */
    public static EnderecoSolicitacaoSetupObj carregar(Context ctx) {
        EnderecoSolicitacaoSetupObj obj = new EnderecoSolicitacaoSetupObj();
        SharedPreferences prefs = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        obj.endereco = prefs.getString("EnderecoSolicitacaoSetupObj_endereco", "");
        obj.complemento = prefs.getString("EnderecoSolicitacaoSetupObj_complemento", "");
        obj.bairro = prefs.getString("EnderecoSolicitacaoSetupObj_bairro", "");
        obj.cidade = prefs.getString("EnderecoSolicitacaoSetupObj_cidade", "");
        obj.uf = prefs.getString("EnderecoSolicitacaoSetupObj_uf", "");
        obj.lat = lerDouble(prefs, "EnderecoSolicitacaoSetupObj_lat");
        obj.lng = lerDouble(prefs, "EnderecoSolicitacaoSetupObj_lng");
        obj.apelido_partida = prefs.getString("EnderecoSolicitacaoSetupObj_apelido_partida", "");
        obj.observacao = prefs.getString("EnderecoSolicitacaoSetupObj_observacao", "");
        obj.enderecoDesejado = prefs.getString("EnderecoSolicitacaoSetupObj_endereco_desejado", "");
        obj.bairroDesejado = prefs.getString("EnderecoSolicitacaoSetupObj_bairro_desejado", "");
        obj.latDesejado = lerDouble(prefs, "EnderecoSolicitacaoSetupObj_lat_desejado");
        obj.lngDesejado = lerDouble(prefs, "EnderecoSolicitacaoSetupObj_lng_desejado");
        obj.apelido_desejado = prefs.getString("EnderecoSolicitacaoSetupObj_apelido_desejado", "");

        return obj;
    }

    /**
     * Coordinates are written as strings: -23.55 becomes "-23.55", and Double.valueOf reads it
     * back exactly. A null value passed to putString removes the key, so a null text field reloads
     * as "".
     */
    public void salvar(Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();

        editor.putString("EnderecoSolicitacaoSetupObj_endereco", endereco);
        editor.putString("EnderecoSolicitacaoSetupObj_complemento", complemento);
        editor.putString("EnderecoSolicitacaoSetupObj_bairro", bairro);
        editor.putString("EnderecoSolicitacaoSetupObj_cidade", cidade);
        editor.putString("EnderecoSolicitacaoSetupObj_uf", uf);
        editor.putString("EnderecoSolicitacaoSetupObj_lat", lat != null ? String.valueOf(lat) : null);
        editor.putString("EnderecoSolicitacaoSetupObj_lng", lng != null ? String.valueOf(lng) : null);
        editor.putString("EnderecoSolicitacaoSetupObj_apelido_partida", apelido_partida);
        editor.putString("EnderecoSolicitacaoSetupObj_observacao", observacao);
        editor.putString("EnderecoSolicitacaoSetupObj_endereco_desejado", enderecoDesejado);
        editor.putString("EnderecoSolicitacaoSetupObj_bairro_desejado", bairroDesejado);
        editor.putString("EnderecoSolicitacaoSetupObj_lat_desejado", latDesejado != null ? String.valueOf(latDesejado) : null);
        editor.putString("EnderecoSolicitacaoSetupObj_lng_desejado", lngDesejado != null ? String.valueOf(lngDesejado) : null);
        editor.putString("EnderecoSolicitacaoSetupObj_apelido_desejado", apelido_desejado);

        // After apply, a carregar call sees the new values at once, even before the disk write
        // finishes.
        editor.apply();
    }

    /**
     * Resets the in-memory fields to what carregar gives for an empty file ("" and null), then
     * removes every stored key.
     */
    public void apagar(Context ctx) {
        endereco = "";
        complemento = "";
        bairro = "";
        cidade = "";
        uf = "";
        lat = null;
        lng = null;
        apelido_partida = "";
        observacao = "";
        enderecoDesejado = "";
        bairroDesejado = "";
        latDesejado = null;
        lngDesejado = null;
        apelido_desejado = "";

        SharedPreferences.Editor editor = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        // clear drops every key in this file, including any that salvar does not list.
        editor.clear();
        editor.apply();
    }

    /**
     * Returns null for a missing key or for text that Double.valueOf rejects, such as "abc".
     * "NaN", however, parses to Double.NaN.
     */
    private static Double lerDouble(SharedPreferences prefs, String key) {
        String valor = prefs.getString(key, null);
        if (valor == null)
            return null;
        try {
            return Double.valueOf(valor);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Combines the four destination fields through Objects.hash, in order. Starting-point fields
     * and apelido_desejado do not affect it. Equal destinations give equal hashes, but different
     * ones can collide, so a matching hash does not prove equality. After carregar on an empty
     * file, the inputs are "", "", null and null.
     */
    public int enderecoDesejadoHash() {
        return Objects.hash(getEnderecoDesejado(), getBairroDesejado(), getLatDesejado(), getLngDesejado());
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getApelido_partida() {
        return apelido_partida;
    }

    public void setApelido_partida(String apelido_partida) {
        this.apelido_partida = apelido_partida;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getEnderecoDesejado() {
        return enderecoDesejado;
    }

    public void setEnderecoDesejado(String enderecoDesejado) {
        this.enderecoDesejado = enderecoDesejado;
    }

    public String getBairroDesejado() {
        return bairroDesejado;
    }

    public void setBairroDesejado(String bairroDesejado) {
        this.bairroDesejado = bairroDesejado;
    }

    public Double getLatDesejado() {
        return latDesejado;
    }

    public void setLatDesejado(Double latDesejado) {
        this.latDesejado = latDesejado;
    }

    public Double getLngDesejado() {
        return lngDesejado;
    }

    public void setLngDesejado(Double lngDesejado) {
        this.lngDesejado = lngDesejado;
    }

    public String getApelido_desejado() {
        return apelido_desejado;
    }

    public void setApelido_desejado(String apelido_desejado) {
        this.apelido_desejado = apelido_desejado;
    }
}
