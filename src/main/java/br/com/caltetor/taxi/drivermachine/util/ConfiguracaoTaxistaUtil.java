/*
 * Fetches the driver configuration from the server and applies it locally. forceUpdate builds a
 * request with the stored driver id and sends it through the service made by instanciarServico. On
 * a successful response, that service's wrapper callback copies each setting into the stored
 * ConfiguracaoTaxistaSetupObj and saves it. It then refreshes the push token if asked, reports
 * true to the caller, and starts or closes the websocket to match the new setting. Any failure
 * reports the error message and false, and the static forceUpdate flag keeps a second request from
 * starting while one is pending.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.ConfiguracaoTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.WSManager;

import java.io.Serializable;

public class ConfiguracaoTaxistaUtil {

    /**
     * Lazily created by getInstance; every other member is static and needs no instance.
     */
    private static ConfiguracaoTaxistaUtil instance;
    
    /**
     * True when no configuration request is in flight; forceUpdate clears it just before sending,
     * and its callback sets it back.
     */
    private static boolean forceUpdate = true;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public synchronized static ConfiguracaoTaxistaUtil getInstance() {
        if (instance == null) {
            instance = new ConfiguracaoTaxistaUtil();
        }
        return instance;
    }
    
    /**
     * Instancia o Servico
     */
    public static ConfiguracaoTaxistaService instanciarServico(final Context ctx, final ICallback callback) {
        // The service reports to this wrapper rather than to callback directly. callback receives
        // true, not the response, on success and false otherwise, and is skipped when null.
        return new ConfiguracaoTaxistaService(ctx, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {

                // Loaded before the response is checked. On success it is updated field by field
                // rather than replaced, and its old values drive the sound-pack and message-hash
                // checks below.
                ConfiguracaoTaxistaSetupObj obj = ConfiguracaoTaxistaSetupObj.carregar(ctx);
                if (resposta != null) {
                    ConfiguracaoObj configuracao = (ConfiguracaoObj) resposta;
                    // A response whose isSuccess is false counts as a failure, just like a null
                    // response.
                    if (configuracao.isSuccess()) {
                        // Salva as configs
                        obj.setTempo_espera(Integer.valueOf(configuracao.getTempoEspera()));
                        obj.setTempo_inatividade(Integer.valueOf(configuracao.getTempoInatividade()));
                        obj.setPermite_cadastro_pelo_app(configuracao.getPermiteCadastroTaxista());
                        obj.setPermite_alterar_cadastro_pelo_app(configuracao.getPermiteAlterarCadastroTaxista());
                        obj.setTaxista_envia_mensagem_geral(configuracao.getTaxista_envia_mensagem_geral());
                        obj.setExibir_programadas(configuracao.getExibeCorridasProgramadas());
                        obj.setDataHoje(configuracao.getDataHoje());
                        obj.setTipoBandeira(configuracao.getResponse().getTipoBandeira());
                        obj.setExibir_mapa(configuracao.getExibeMapa());
                        obj.setExibe_taxistas_online(configuracao.getExibe_taxistas_online());
                        obj.setAceitaEticket(configuracao.isAceitaEticket());
                        obj.setConfirma_mudanca_status_taxi(configuracao.getConfirmarMudancaStatusTaxi());
                        obj.setSiglaPais(configuracao.getSiglaPais());
                        obj.setSiglaMoeda(configuracao.getSiglaMoeda());
                        obj.setTipo_pagamento(configuracao.getResponse().getTipo_pagamento());
                        obj.setNomeCidadeBandeira(configuracao.getResponse().getNome_cidade());
                        obj.setNomeBandeira(configuracao.getResponse().getNomeBandeira());
                        obj.setUrlSobre(configuracao.getResponse().getUrlSobre());
                        obj.setNomeUrlPersonalizada(configuracao.getResponse().getNomeUrlPersonalizada());
                        obj.setUrlPersonalizada(configuracao.getResponse().getUrlPersonalizada());
                        obj.setExigirDadosBancarios(configuracao.getResponse().isExigirDadosBancarios());
                        obj.setExigirNumeroCRLV(configuracao.getResponse().isExigirNumeroCrlv());
                        obj.setExigirVeiculoProprio(configuracao.getResponse().isExigirVeiculoProprio());
                        obj.setExigirCidadeEmplacamento(configuracao.getResponse().isExigirCidadeEmplacamento());
                        obj.setVerificarRoot(configuracao.getVerificarRoot());
                        obj.setHabilitaMacaneta(configuracao.getHabilitaMacaneta());
                        obj.setListaDesconto(configuracao.getListaDesconto());
                        obj.setPermite_alterar_filtros(configuracao.getPermite_alterar_filtros());
                        obj.setPermite_escolher_desconto_maximo(configuracao.getPermite_escolher_desconto_maximo());
                        obj.setExibe_botao_panico(configuracao.getExibe_botao_panico());
                        obj.setMascaraPlaca(configuracao.getMascara_placa());
                        obj.setAreas_bloqueio(configuracao.getResponse().getAreas_bloqueio());
                        obj.setGravarLogErroApp(configuracao.getGravarLogErroApp());
                        obj.setSaldo_minimo_corrida_presencial(configuracao.getSaldo_minimo_corrida_presencial());
                        obj.setFaz_somente_entregas(configuracao.isFazSomenteEntregas());
                        obj.setTermos_uso_habilitado(configuracao.getResponse().getTermos_uso_habilitado());
                        obj.setAceite_pendente(configuracao.getResponse().getAceite_pendente());
                        obj.setExigir_buscar_wifi_gps(configuracao.getResponse().getExigir_buscar_wifi_gps());
                        obj.setUsarReskinEstatisticasExtrato(configuracao.isUsarReskinEstatisticasExtrato());
                        obj.setExibir_tela_dinamica_area(configuracao.getExibir_tela_dinamica_area());
                        obj.setUsarBotaoAceiteArrastavelReskin(configuracao.isUsarBotaoAceiteArrastavelReskin());
                        obj.setUsarRedesignBotaoStatus(configuracao.isUsarRedesignBotaoStatus());
                        obj.setExibirEnderecosAposAceite(configuracao.isExibirEnderecosAposAceite());
                        obj.setDesconectarTaxistasAutomaticamente(configuracao.isUsarDesconectarTaxistasAutomaticamente());
                        obj.setQuantidadeAceitesDesconectarAutomaticamente(configuracao.getQuantidadeAceitesDesconectarAutomaticamente());
                        obj.setUsarWebsocket(configuracao.getResponse().isUsarWebsocket());
                        obj.setUsarWebsocketStatus(configuracao.getResponse().isUsarWebsocketStatus());
                        obj.setWebsocketServerUrl(configuracao.getResponse().getWebsocketServerUrl());
                        obj.setExigirDadosMacaneta(configuracao.getResponse().isExigirDadosMacaneta());
                        obj.setExibirMensagemPosicaoParado(configuracao.getResponse().isExibirMensagemPosicaoParado());
                        obj.setExibirBotaoViaturasPaAreas(configuracao.getResponse().isExibirBotaoViaturasPaAreas());
                        obj.setGeocodeApiUrl(configuracao.getResponse().getGeocodeApiUrl());
                        obj.setChaveGoogleApi(configuracao.getResponse().getChaveGoogleApi());
                        obj.setAutocompleteApiUrl(configuracao.getResponse().getAutocompleteApiUrl());
                        obj.setGeocodeApiKey(configuracao.getResponse().getGeocodeApiKey());
                        obj.setUsarGeocodeNativoEnderecoMacaneta(configuracao.getResponse().isUsarGeocodeNativoGps());
                        obj.setAutocompleteDelay(configuracao.getResponse().getAutocompleteDelay());
                        obj.setExigirEnderecoPassageiroMacaneta(configuracao.getResponse().isExigirEnderecoPassageiroMacaneta());
                        // Compares the stored flag with the server's before overwriting it. The
                        // sound-pack preference is reset when the server newly turns the option
                        // on, or turns it off while the user has the new pack selected; turning it
                        // off with another pack selected keeps the user's choice.
                        if((!obj.isExibirPacoteSomNewPresence() && configuracao.getResponse().isExibirPacoteSomNewPresence())
                                || (obj.isExibirPacoteSomNewPresence() && !configuracao.getResponse().isExibirPacoteSomNewPresence() && PreferencesObj.getInstance(ctx).isPacoteSomNewPresence())){
                            PreferencesObj.getInstance(ctx).resetPreferencePacoteSom();
                        }
                        // Must come after the check above, which reads the old stored value.
                        obj.setExibirPacoteSomNewPresence(configuracao.getResponse().isExibirPacoteSomNewPresence());
                        obj.setTempoPollingPendencias(configuracao.getResponse().getTempoPollingPendencias());
                        obj.setTempoPollingStatusLivre(configuracao.getResponse().getTp_status_l());
                        obj.setTempoPollingStatusOcupado(configuracao.getResponse().getTp_status_o());
                        obj.setEnviarLogsCorrida(configuracao.getResponse().isEnviarLogsCorrida());
                        obj.setExibirValoresCondutor(configuracao.getResponse().isExibirValoresCondutor());
                        obj.setPossuiCadastroCompleto(configuracao.getResponse().isPossuiCadastroCompleto());
                        obj.setExibirDelecaoConta(configuracao.getResponse().isExibirDelecaoConta());
                        obj.setExibirDesafios(configuracao.getResponse().isExibirDesafios());
                        obj.setGravarLogsSqlite(configuracao.getResponse().isGravarLogsSqlite());
                        obj.setPermitirPagamentoPixApp(configuracao.getResponse().isPermitirPagamentoPixApp());
                        obj.setRenovarTokenAposDesautorizado(configuracao.getResponse().isRenovarTokenAposDesautorizado());
                        obj.setTempoPolling(configuracao.getResponse().getTempoPolling());
                        obj.setPermitirFotoPassageiro(configuracao.getResponse().isPermitirFotoPassageiro());
                        obj.setNovidades(configuracao.getResponse().getNovidades());
                        obj.setPermitirSelecaoVeiculo(configuracao.getResponse().isPermitirSelecaoVeiculo());
                        obj.setPainelPersonalizado(configuracao.getResponse().getPainelPersonalizado());

                        String hashMensagens = configuracao.getResponse().getHashMensagens();
                        // A message refresh is flagged when the server sends a non-empty hash that
                        // differs from the stored one, or when the stored hash is empty. This code
                        // only ever sets the flag to true, so a pending refresh survives later
                        // responses whose hash is unchanged.
                        if ((!Util.ehVazio(hashMensagens) && !hashMensagens.equals(obj.getHashMensagens()))
                                || (Util.ehVazio(obj.getHashMensagens()))) {
                            obj.setAtualizarMsgsInstantaneas(true);
                        }
                        // Stored only after the comparison above, which needs the previous hash.
                        obj.setHashMensagens(hashMensagens);

                        // Salva as informações
                        obj.salvar(ctx);

                        // The push token is refreshed only when the server asks, and only after
                        // the new settings are saved.
                        if(configuracao.getResponse().getRenovarTokenPush()) {
                            ManagerUtil.refreshPushToken(ctx);
                        }

                        // The caller hears of success after saving but before the websocket is
                        // reconciled.
                        if (callback != null) {
                            callback.callback(null, true);
                        }

                        WSManager instance = WSManager.getInstance(ctx);
                        // Starts the connection when websockets are enabled and the manager allows
                        // a start, closes a running one when they are disabled, and otherwise
                        // leaves the connection as it is.
                        if (obj.isUsarWebsocket(ctx) && instance.canStartWebsocket()) {
                            instance.startWsConnection(obj.getWebsocketServerUrl());
                        } else if (!obj.isUsarWebsocket(ctx) && instance.getWsIsStarted()) {
                            instance.closeWsConnection();
                        }

                    } else if (callback != null) {
                        // A response that reports failure passes the service's error message along
                        // with false.
                        callback.callback(msgErro, false);
                    }
                } else {
                    if (callback != null) {
                        // A null response reports false along with whatever error message the
                        // service gave.
                        callback.callback(msgErro, false);
                    }
                }
            }
        });
    }

    /**
     * Shows progress by default.
     */
    public static void forceUpdate(Context ctx, ICallback callback) {
        forceUpdate(ctx, true, callback);
    }

    public static void forceUpdate(Context ctx, boolean showProgress, ICallback callback) {
        // While another request is pending, this returns at once without ever calling callback, so
        // only the first caller is notified.
        if (!forceUpdate)
            return;

        // The wrapper reopens the gate before passing the result on, so a callback that calls
        // forceUpdate again can start a new request. Until this wrapper runs, the gate stays
        // closed.
        ConfiguracaoTaxistaService service = instanciarServico(ctx, (msgErro, resposta) -> {
            forceUpdate = true;
            if (callback != null)
                callback.callback(msgErro, resposta);
        });

        // The request carries only the driver id, and it is sent without one when none is stored.
        ConfiguracaoObj obj = new ConfiguracaoObj();

        TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(ctx);

        if (!Util.ehVazio(taxiSetup.getTaxistaID()))
            obj.setTaxista_id(taxiSetup.getTaxistaID());

        service.setShowProgress(showProgress);
        // The service shows error messages whatever showProgress is.
        service.setShowErrorMessage(true);

        // The gate is closed before sending, so a request that completes synchronously still
        // reopens it in its callback.
        forceUpdate = false;
        service.enviar(obj);
    }
}
