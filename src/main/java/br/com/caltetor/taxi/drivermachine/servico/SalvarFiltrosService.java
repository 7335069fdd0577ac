/*
 * Saves the driver's request filters, payment filters and maximum discount to
 * "taxista/salvarFiltros". Retry is forced and progress is shown. enviar replaces the object's
 * user_id and taxista_id with the stored FCM token and taxista id. Values the caller set there
 * never reach the request. prepareToSend sends the ids and discount as they are and turns each
 * filter list into a JSON string. The nested FiltrosObj carries both the outgoing data and the
 * parsed reply.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FiltroTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SalvarFiltrosService extends CoreCommOkHttp {
  private static final String URL = "taxista/salvarFiltros";
  private static final String TAXISTA_ID = "taxista_id";
  private static final String USER_ID = "user_id";
  private static final String FILTRO_TAXISTA = "filtros_solicitacao";
  private static final String FILTRO_PAGAMENTO = "filtros_pagamento";
  private static final String DESCONTO_MAXIMO = "desconto_maximo";

  private FiltrosObj objeto;

  public SalvarFiltrosService(Context ctx, ICallback callback) {
    super(ctx, callback, URL, false);
    setForceRetry(true);
    setShowProgress(true);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    Gson gson = new Gson();
    // The parsed reply replaces the object that was sent, so the filters that were sent can no
    // longer be read here.
    objeto = gson.fromJson(resultado, FiltrosObj.class);
    return objeto;
  }

  @Override protected Map<String, Object> prepareToSend() {
    Gson gson = new Gson();
    Map<String, Object> parametros = new HashMap<>();
    addParam(parametros, TAXISTA_ID, objeto.getTaxistaId());
    addParam(parametros, USER_ID, objeto.getUser_id());
    // Each filter list is sent as one JSON array string. A list that was never set becomes the
    // text "null", because Gson serialises null that way.
    addParam(parametros, FILTRO_TAXISTA, gson.toJson(objeto.getFiltrosSolicitacao()));
    addParam(parametros, FILTRO_PAGAMENTO, gson.toJson(objeto.getFiltrosPagamento()));
    // desconto_maximo is an Integer and may be null when no maximum was set.
    addParam(parametros, DESCONTO_MAXIMO, objeto.getDescontoMaximo());

    return parametros;
  }

  @Override public boolean enviar(DefaultObj objeto) {
    this.objeto = (FiltrosObj) objeto;
    // The token and taxista id are loaded and written onto the object on every call, before the
    // inherited send.
    FcmConfigObj fcmSetup = FcmConfigObj.carregar(ctx);
    TaxiSetupObj taxista = TaxiSetupObj.carregar(ctx);
    this.objeto.setUser_id(fcmSetup.getToken());
    this.objeto.setTaxistaId(taxista.getTaxistaID());
    return super.enviar();
  }

  /**
   * The request/response body for saving filters. Its snake_case fields match the JSON keys,
   * because Gson maps fields by name when parsing the reply.
   */
  public static class FiltrosObj extends DefaultObj {
    private String taxista_id;
    private String user_id;
    private ArrayList<FiltroTaxistaObj> filtros_solicitacao;
    private ArrayList<FiltroTaxistaObj> filtros_pagamento;
    private Integer desconto_maximo;

    public String getTaxistaId() {
      return taxista_id;
    }

    public void setTaxistaId(String taxistaId) {
      this.taxista_id = taxistaId;
    }

    public String getUser_id() {
      return user_id;
    }

    public void setUser_id(String user_id) {
      this.user_id = user_id;
    }

    public ArrayList<FiltroTaxistaObj> getFiltrosSolicitacao() {
      return filtros_solicitacao;
    }

    /**
     * Builds a fresh list of clone() results, so the caller's array is not kept. An empty array
     * gives an empty list, and a null array throws NullPointerException in the loop.
     */
    public void setFiltrosSolicitacao(FiltroTaxistaObj filtrosSolicitacao[]) {
      ArrayList<FiltroTaxistaObj> aux = new ArrayList<>();
      for (FiltroTaxistaObj obj : filtrosSolicitacao) {
        aux.add(obj.clone());
      }
      this.filtros_solicitacao = aux;
    }

    public ArrayList<FiltroTaxistaObj> getFiltrosPagamento() {
      return filtros_pagamento;
    }

    /**
     * Does the same copying as setFiltrosSolicitacao, for the payment filter list.
     */
    public void setFiltrosPagamento(FiltroTaxistaObj filtrosPagamento[]) {
      ArrayList<FiltroTaxistaObj> aux = new ArrayList<>();
      for (FiltroTaxistaObj obj : filtrosPagamento) {
        aux.add(obj.clone());
      }
      this.filtros_pagamento = aux;
    }

    public Integer getDescontoMaximo() {
      return desconto_maximo;
    }

    public void setDescontoMaximo(Integer descontoMaximo) {
      desconto_maximo = descontoMaximo;
    }
  }
}
