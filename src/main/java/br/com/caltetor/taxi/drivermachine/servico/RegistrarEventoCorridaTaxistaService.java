/*
 * Sends one ride-event record for a request to the "solicitacao/registroCorrida" endpoint and
 * parses the reply. enviar stores the event object, flags the loaded request setup as modified,
 * and stamps the current GPS position when one is available before calling the inherited send.
 * prepareToSend builds its parameters from that same stored object, so enviar must run first.
 * prepareToReceive swaps the stored object for the parsed reply but keeps the registro value that
 * was sent.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarEventoCorridaTaxistaService extends CoreCommOkHttp {
  private static final String URL = "solicitacao/registroCorrida";
  private static final String USER_ID = "user_id";
  private static final String TAXI_ID = "taxista_id";
  private static final String SOLICITACAO_ID = "id";
  private static final String REGISTRO = "registro";
  private static final String LAT = "lat";
  private static final String LNG = "lng";
  private static final String SOLICITACAO_PARADA_ID = "solicitacao_parada_id";
  private static final String TRAJETO_POLYLINE = "trajeto_polyline";
  private static final String COMPROVANTE_PARADA = "comprovante_parada";

  /**
   * Holds the request object from enviar until the reply arrives; prepareToReceive then replaces
   * it with the parsed response.
   */
  private RegistrarEventoCorridaTaxistaObj objeto;

  private String registro_aux;

  public RegistrarEventoCorridaTaxistaService(Context ctx, ICallback callback) {
    super(ctx, callback, URL, false);
    setShowProgress(true);
  }

  @Override protected Serializable prepareToReceive(String resultado) {
    CrashUtil.log("RegistrarEventoCorridaTaxistaService: " + resultado);
    Gson gson = new Gson();
    // The sent registro is saved before objeto is replaced, then written back onto the parsed
    // reply. Whatever the reply holds for registro is discarded, so the caller always sees the
    // event type it asked for.
    registro_aux = objeto.getRegistro();
    objeto = gson.fromJson(resultado, RegistrarEventoCorridaTaxistaObj.class);
    objeto.setRegistro(registro_aux);
    return objeto;
  }

  @Override protected Map<String, Object> prepareToSend() {
    Map<String, Object> parametros = new HashMap<>();
    addParam(parametros, USER_ID, objeto.getUser_id());
    addParam(parametros, TAXI_ID, objeto.getTaxista_id());
    addParam(parametros, SOLICITACAO_ID, objeto.getId());
    addParam(parametros, REGISTRO, objeto.getRegistro());
    addParam(parametros, LAT, objeto.getLat());
    addParam(parametros, LNG, objeto.getLng());
    addParam(parametros, SOLICITACAO_PARADA_ID, objeto.getSolicitacaoParadaId());
    addParam(parametros, TRAJETO_POLYLINE, objeto.getTrajetoPolyline());
    // comprovante_parada is the only optional key: it is left out when Util.ehVazio flags it.
    // Every other key is added whatever its value.
    if (!Util.ehVazio(objeto.getComprovanteParada())) {
      addParam(parametros, COMPROVANTE_PARADA, objeto.getComprovanteParada());
    }
    return parametros;
  }

  @Override
  public boolean enviar(DefaultObj objeto) {
    this.objeto = (RegistrarEventoCorridaTaxistaObj) objeto;
    SolicitacaoSetupObj bloqueioSetup = SolicitacaoSetupObj.carregar(ctx);
    // The request setup is marked as modified on each send, before any GPS lookup or network call.
    bloqueioSetup.setHouveModificacao();

    GPSDataObj loc = LocationGooglePlayRetriever.getInstance(ctx).getCurrentGPSData();
    // With no GPS fix, lat and lng keep whatever the caller put on the object.
    if (loc != null) {
      this.objeto.setLat(loc.getLatitude());
      this.objeto.setLng(loc.getLongitude());
    }
    return super.enviar();
  }
}
