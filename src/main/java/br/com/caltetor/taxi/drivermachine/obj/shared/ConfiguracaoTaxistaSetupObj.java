/*
 * Keeps the driver app's configuration as one object shared by the whole process, and stores it
 * field by field in the private preferences file named SHARED_PREFS. The first call to carregar
 * builds that single instance: it reads the stored keys with fallback defaults and decodes the
 * array and panel fields from Gson JSON, and every later call returns the same object. salvar
 * writes the current field values back under the same key strings, commits them, and then passes
 * this object to the registered ICallback. The salvarExigir* methods each store one requirement
 * flag asynchronously and notify no one. Several accessors compute their result instead of
 * returning a field, such as the inactivity time in minutes, the largest discount, the discount
 * for one payment type and the websocket gates.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.calnovan.google.PlacesAutocompleteRequest;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoBandeiraEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TipoPagamentoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The constructor is private, so instances come only from carregar. Every caller holds the same
 * object, so a setter call changes what all of them see at once, even before salvar persists the
 * change.
 */
public class ConfiguracaoTaxistaSetupObj implements Serializable {
    private static final long serialVersionUID = 529639641850397165L;
    /**
     * Cached singleton. It is null until the first carregar, and nothing in this class sets it
     * back to null, so later carregar calls skip the preference reads entirely.
     */
    private static ConfiguracaoTaxistaSetupObj instance = null;

    /**
     * Single observer that salvar notifies after its commit. setListener replaces any earlier
     * observer, and once clearListener has run, salvar persists without calling anyone.
     */
    private ICallback listener = null;

    private boolean taxista_envia_mensagem_geral;  // Se é TRUE permite o taxista enviar mensagens gerais
    private boolean exibir_programadas;
    private boolean exibir_mapa;  // Se é TRUE ativa a visualização do mapa
    /**
     * Starts as TipoBandeiraEnum.TAXI.getData() when carregar finds no stored value, and is
     * persisted as a plain string.
     */
    private String tipoBandeira;  // Tipo da bandeira
    private boolean confirma_mudanca_status_taxi; // Se TRUE exibe uma caixa de diálogo para confirmar a mudança de status (livre, ocupado, etc)
    private boolean exibe_taxistas_online;  // Se TRUE exibe no mapa os pontos dos taxistas que estão online
    private boolean aceitaEticket; // se o taxi aceita voucher
    private boolean atualizarMsgsInstantaneas;  // se o taxi usa mensagens instantâneas
    private String sigla_pais;
    private String sigla_moeda;
    /**
     * Discount options, persisted as a JSON array. While this is null, getMaiorDesconto returns
     * null and isPermiteSelecionarDescontos returns false.
     */
    private Integer[] lista_desconto;
    private String nome_cidade;
    private String nomeBandeira;
    private String urlSobre;
    private boolean verificar_root;  // Se verdadeiro, bloqueia a utilização em devices em modo root.
    private boolean habilita_macaneta;
    private String nomeUrlPersonalizada;
    private String urlPersonalizada;

    private boolean exigirDadosPassageiroMacaneta;
    /**
     * carregar uses 10 when the key is absent, and the getter returns the value unchanged.
     */
    private int tempo_espera;
    /**
     * Holds the raw stored number, default 300. Only the getter divides it by 60, so any code that
     * reads this field directly sees the undivided value.
     */
    private int tempo_inatividade;
    private boolean permite_cadastro_pelo_app;
    /**
     * Boxed rather than primitive, unlike most flags here, so the getter can return null if a
     * caller sets null.
     */
    private Boolean permite_alterar_cadastro_pelo_app;
    private boolean permite_alterar_filtros;
    private boolean permite_escolher_desconto_maximo;
    private boolean exibe_botao_panico;
    /**
     * Plate masks, persisted as a JSON string array under the mascara_placa key.
     */
    private String[] mascaraPlaca;
    /**
     * Blocked areas, persisted as a JSON array of ConfiguracaoObj.AreaTaxista.
     */
    private ConfiguracaoObj.AreaTaxista[] areas_bloqueio;
    private boolean gravar_log_erro_app;
    /**
     * Message hash, persisted as a plain string. carregar leaves it null when the key is absent.
     */
    private String hashMensagens;
    /**
     * Boxed with an initial false. carregar overwrites it from a stored boolean that also defaults
     * to false.
     */
    private Boolean termos_uso_habilitado = false;
    private boolean aceite_pendente;
    private boolean exigir_buscar_wifi_gps;
    private boolean usar_reskin_estatisticas_extrato;
    private boolean usar_reskin_tela_aceite;
    private boolean usar_botao_aceite_arrastavel_reskin;
    private boolean exibir_tela_dinamica_area;
    private boolean exibirValoresCondutor;
    private boolean possuiCadastroCompleto;
    private boolean usar_websocket;
    private boolean usarWebsocketStatus;
    /**
     * Both websocket gates require this URL to be non-empty. carregar loads "" when the key is
     * absent, so both gates answer false until a URL is set.
     */
    private String websocket_server_url;
    /**
     * Nullable. salvar removes the key when this is null, but carregar reads it with a default of
     * 0, so a saved null comes back as 0f after a reload.
     */
    private Float saldo_minimo_corrida_presencial;
    private boolean faz_somente_entregas;
    private boolean exibir_enderecos_apos_aceite;
    private boolean usar_redesign_botao_status;
    private boolean desconectar_automaticamente_aceites_ignorados;
    /**
     * Loaded with a default of 6 when the key is absent.
     */
    private int quantidade_aceites_desconectar_automaticamente;
    private boolean exibir_mensagem_posicao_parado;
    /**
     * A stored null survives a save and reload: salvar removes the key, and carregar sets null
     * again when the key is missing.
     */
    private Integer tempo_polling_pendencias;
    private boolean enviar_logs_corrida;
    /**
     * Persisted as JSON. temPainelPersonalizado treats the panel as present only when its access
     * URL is non-empty.
     */
    private ConfiguracaoObj.PainelPersonalizado painelPersonalizado;
    private boolean exibirDelecaoConta;
    private boolean exibirDesafios;
    // Endereco geocode pro geocode nativo da macaneta
    private String geocodeApiUrl;
    /**
     * Persisted as a plain string, default "".
     */
    private String chaveGoogleApi;
    private String autocompleteApiUrl;
    /**
     * Defaults to PlacesAutocompleteRequest.AUTOCOMPLETE_REQUEST_DELAY when nothing is stored.
     */
    private int autocompleteDelay;
    /**
     * Has no plain getter. Callers obtain the key through getProperGeocodeApiKey, which falls back
     * to a string resource when this is empty.
     */
    private String geocodeApiKey;
    private boolean usarGeocodeNativoEnderecoMacaneta;
    private boolean exigirEnderecoPassageiroMacaneta;
    private boolean exibirBotaoViaturasPaAreas;
    /**
     * Stored and returned exactly as received, default null. Nothing in this class parses or
     * compares it.
     */
    private String dataHoje;
    private boolean gravarLogsSqlite;
    private boolean permitirPagamentoPixApp;
    private boolean exibirPacoteSomNewPresence;
    /**
     * Nullable in the field, but getTempoPolling replaces a null with 600000 before returning, so
     * callers always get a number.
     */
    private Integer tempoPolling;
    private boolean renovarTokenAposDesautorizado;
    private boolean permitirFotoPassageiro;
    /**
     * Tags read by contemNovidade, persisted as a JSON string array.
     */
    private String[] novidades;
    private boolean permitirSelecaoVeiculo;
    /**
     * Null means nothing was ever stored. carregar restores null, rather than 0, when the key is
     * absent.
     */
    private Integer tempoPollingStatusLivre;
    /**
     * Same null handling as the free-status interval above.
     */
    private Integer tempoPollingStatusOcupado;
    private boolean exigirNumeroCRLV;

    /**
     * Payment types searched by getDesconto, persisted as a JSON array of TipoPagamentoObj.
     */
    private TipoPagamentoObj[] tipo_pagamento;
    /**
     * This flag and the next two, like exigirNumeroCRLV, are written both by salvar and by their
     * own salvarExigir* method, under the same key strings.
     */
    private boolean exigirVeiculoProprio;
    private boolean exigirCidadeEmplacamento;
    private boolean exigirDadosBancarios;

    /**
     * Fields keep their Java defaults (false, 0, null) until carregar fills them, except
     * termos_uso_habilitado, which starts as false.
     */
    private ConfiguracaoTaxistaSetupObj() {}

    /**
     * Seta o listener
     * @param listener
     */
    public void setListener(ICallback listener) { this.listener = listener; }
    /**
     * Only drops the reference. It does not undo a callback that salvar is already running.
     */
    public void clearListener() { this.listener = null; }

    /**
     * Armazena a configuração do app do taxista nas shared preferences
     * @param ctx
     */
    public synchronized void salvar(Context ctx) {
        // Uses the same file name and mode as carregar and the salvarExigir* methods. A value
        // written here is read back only if its key string matches the one in carregar exactly.
        SharedPreferences settings = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        // All puts below are batched in this editor, and nothing reaches the file until the commit
        // at the end.
        SharedPreferences.Editor editor = settings.edit();

        // Each key is the class name plus a field name, which keeps these entries apart from other
        // entries in the shared file.
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_taxista_envia_mensagem_geral", this.taxista_envia_mensagem_geral);
        editor.putInt("ConfiguracaoTaxistaSetupObj_tempo_espera", this.tempo_espera);
        editor.putInt("ConfiguracaoTaxistaSetupObj_tempo_inatividade", this.tempo_inatividade);
        editor.putString("ConfiguracaoTaxistaSetupObj_tipoBandeira", this.tipoBandeira);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permite_cadastro_pelo_app", this.permite_cadastro_pelo_app);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permite_alterar_cadastro_pelo_app", this.permite_alterar_cadastro_pelo_app);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_programadas", this.exibir_programadas);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_mapa", this.exibir_mapa);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_confirma_mudanca_status_taxi", this.confirma_mudanca_status_taxi);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibe_taxistas_online", this.exibe_taxistas_online);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_dados_bancarios", this.exigirDadosBancarios);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_numero_crlv", this.exigirNumeroCRLV);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_veiculo_proprio", this.exigirVeiculoProprio);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_cidade_emplacamento", this.exigirCidadeEmplacamento);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_aceita_eticket", this.aceitaEticket);
        editor.putString("ConfiguracaoTaxistaSetupObj_sigla_pais", this.sigla_pais);
        editor.putString("ConfiguracaoTaxistaSetupObj_sigla_moeda", this.sigla_moeda);
        editor.putString("ConfiguracaoTaxistaSetupObj_hash_mensagens", this.hashMensagens);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_atualizar_msgs_instantaneas", this.atualizarMsgsInstantaneas);
        editor.putString("ConfiguracaoTaxistaSetupObj_nome_cidade", this.nome_cidade);
        editor.putString("ConfiguracaoTaxistaSetupObj_nome_bandeira", this.nomeBandeira);
        editor.putString("ConfiguracaoTaxistaSetupObj_url_sobre", this.urlSobre);
        editor.putString("ConfiguracaoTaxistaSetupObj_nome_url_personalizada", this.nomeUrlPersonalizada);
        editor.putString("ConfiguracaoTaxistaSetupObj_url_personalizada", this.urlPersonalizada);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_verificar_root", this.verificar_root);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_habilita_macaneta", this.habilita_macaneta);

        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_dados_passageiro_macaneta", this.exigirDadosPassageiroMacaneta);

        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permite_alterar_filtros", this.permite_alterar_filtros);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permite_escolher_desconto_maximo", this.permite_escolher_desconto_maximo);
        // Besides being persisted, this flag decides the cleanup of the default preferences file
        // done right after these puts.
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibe_botao_panico", exibe_botao_panico);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_gravar_log_erro_app", this.gravar_log_erro_app);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_termos_uso_habilitado", this.termos_uso_habilitado);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_aceite_pendente", this.aceite_pendente);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_buscar_wifi_gps", this.exigir_buscar_wifi_gps);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_tela_dinamica_area", this.exibir_tela_dinamica_area);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usar_websocket", this.usar_websocket);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usar_websocket_status", this.usarWebsocketStatus);
        editor.putString("ConfiguracaoTaxistaSetupObj_websocket_server_url", this.websocket_server_url);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_enderecos_apos_aceite", this.exibir_enderecos_apos_aceite);
        // SharedPreferences cannot store null, so a null value removes the key instead of writing
        // something in its place.
        if(this.saldo_minimo_corrida_presencial != null) {
            editor.putFloat("ConfiguracaoTaxistaSetupObj_saldo_minimo_corrida_presencial", this.saldo_minimo_corrida_presencial);
        } else {
            editor.remove("ConfiguracaoTaxistaSetupObj_saldo_minimo_corrida_presencial");
        }
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_faz_somente_entregas", this.faz_somente_entregas);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_botao_viaturas_pa_areas", this.exibirBotaoViaturasPaAreas);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_pacote_som_new_presence", this.exibirPacoteSomNewPresence);

        // The variable is used only inside the branch below, which edits a different file from the
        // main editor.
        SharedPreferences pref;
        // When the panic button is turned off, the pref_floating_alert entry is removed from the
        // default preferences file. When the button is on, that entry is left as it was.
        if(!this.exibe_botao_panico) {
            pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editPref = pref.edit();
            editPref.remove("pref_floating_alert");
            // Commits on its own and at once, so this removal is on disk before the main
            // SHARED_PREFS commit below runs.
            editPref.commit();
        }

        // Gson writes a null array or object as the text "null", and carregar decodes that back to
        // null, so these JSON fields keep a null value across a save and reload.
        Gson gson = new Gson();
        // The explicit class arguments fix the JSON shape that carregar later decodes with the
        // same classes.
        editor.putString("ConfiguracaoTaxistaSetupObj_tipo_pagamento_json", gson.toJson(this.tipo_pagamento, TipoPagamentoObj[].class));
        editor.putString("ConfiguracaoTaxistaSetupObj_lista_desconto_json", gson.toJson(this.lista_desconto, Integer[].class));
        editor.putString("ConfiguracaoTaxistaSetupObj_mascara_placa", gson.toJson(this.mascaraPlaca, String[].class));
        editor.putString("ConfiguracaoTaxistaSetupObj_areas_bloqueio", gson.toJson(this.areas_bloqueio, ConfiguracaoObj.AreaTaxista[].class));
        // The panel is stored as a single JSON object rather than an array, matching the
        // single-object decode in carregar.
        editor.putString("ConfiguracaoTaxistaSetupObj_painelPersonalizado", gson.toJson(this.painelPersonalizado, ConfiguracaoObj.PainelPersonalizado.class));

        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usar_reskin_estatisticas_extrato", this.usar_reskin_estatisticas_extrato);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usar_reskin_tela_aceite", this.usar_reskin_tela_aceite);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usar_botao_aceite_arrastavel_reskin", this.usar_botao_aceite_arrastavel_reskin);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usar_redesign_botao_status", this.usar_redesign_botao_status);
        // The key name differs from the field name. carregar reads the same key, so a rename must
        // change both strings together.
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_desconectar_taxistas_automaticamente", this.desconectar_automaticamente_aceites_ignorados);
        // Stored as a primitive int, so a value of 0 is kept and read back as 0, not replaced by
        // the default of 6.
        editor.putInt("ConfiguracaoTaxistaSetupObj_quantidade_aceites_desconectar_automaticamente", this.quantidade_aceites_desconectar_automaticamente);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_mensagem_posicao_parado", this.exibir_mensagem_posicao_parado);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_enviar_logs_corrida", this.enviar_logs_corrida);


        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_valores_condutor", this.exibirValoresCondutor);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_possuiCadastroCompleto", this.possuiCadastroCompleto);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibirDelecaoConta", this.exibirDelecaoConta);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_desafios", this.exibirDesafios);

        editor.putString("ConfiguracaoTaxistaSetupObj_geocode_api_url", this.geocodeApiUrl);
        editor.putString("ConfiguracaoTaxistaSetupObj_chave_google_api", this.chaveGoogleApi);
        editor.putString("ConfiguracaoTaxistaSetupObj_autocomplete_api_url", this.autocompleteApiUrl);
        editor.putString("ConfiguracaoTaxistaSetupObj_geocode_api_key", this.geocodeApiKey);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usar_geocode_nativo_endereco_macaneta", this.usarGeocodeNativoEnderecoMacaneta);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_endereco_passageiro_macaneta", this.exigirEnderecoPassageiroMacaneta);
        editor.putInt("ConfiguracaoTaxistaSetupObj_autocomplete_delay", this.autocompleteDelay);
        // Written as-is. A null string is stored through putString, and carregar defaults to null.
        editor.putString("ConfiguracaoTaxistaSetupObj_data_hoje", this.dataHoje);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_gravar_logs_sqlite", this.gravarLogsSqlite);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permitir_pagamento_pix_app", this.permitirPagamentoPixApp);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_renovar_token_apos_desautorizado", this.renovarTokenAposDesautorizado);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permitir_foto_passageiro", this.permitirFotoPassageiro);
        // Serialized the same way as the other string arrays, and decoded by carregar into
        // String[].
        editor.putString("ConfiguracaoTaxistaSetupObj_novidades", gson.toJson(this.novidades, String[].class));
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permitir_selecao_veiculo", this.permitirSelecaoVeiculo);
        // When this is null the key is removed. carregar then supplies 10 × 60 × 1000 = 600000, so
        // the field comes back non-null.
        if(this.tempoPolling != null) {
            editor.putInt("ConfiguracaoTaxistaSetupObj_tempo_polling", this.tempoPolling);
        } else {
            editor.remove("ConfiguracaoTaxistaSetupObj_tempo_polling");
        }

        // Removing the key is how carregar later tells "never set" apart from a stored value. For
        // example, null is saved as no key and loads as null, while 30 loads as 30.
        if(this.tempoPollingStatusLivre != null) {
            editor.putInt("ConfiguracaoTaxistaSetupObj_tempoPollingStatusLivre", this.tempoPollingStatusLivre);
        } else {
            editor.remove("ConfiguracaoTaxistaSetupObj_tempoPollingStatusLivre");
        }

        if(this.tempoPollingStatusOcupado != null) {
            editor.putInt("ConfiguracaoTaxistaSetupObj_tempoPollingStatusOcupado", this.tempoPollingStatusOcupado);
        } else {
            editor.remove("ConfiguracaoTaxistaSetupObj_tempoPollingStatusOcupado");
        }
        
        // Same remove-or-store pattern, so a null pending-items interval is kept across a reload.
        if(this.tempo_polling_pendencias != null) {
            editor.putInt("ConfiguracaoTaxistaSetupObj_tempo_polling_pendencias", this.tempo_polling_pendencias);
        } else {
            editor.remove("ConfiguracaoTaxistaSetupObj_tempo_polling_pendencias");
        }

        // commit writes synchronously, so by the time the listener runs, the values are already in
        // the file.
        editor.commit();

        // If has a listener, call it
        if(listener != null)
            listener.callback(null, this);
    }

    /**
     * Recupera a configuração do app do taxista das shared preferences
     * @param ctx
     * @return ConfiguracaoTaxistaSetupObj
     */
    public synchronized static ConfiguracaoTaxistaSetupObj carregar(Context ctx) {
        // The context is used only on this first call. Later calls return the cached object,
        // whatever context they pass.
        if(instance == null) {
            // The static method locks the class, so a second carregar call waits until this object
            // is fully populated.
            instance = new ConfiguracaoTaxistaSetupObj();

            SharedPreferences settings = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            instance.setTaxista_envia_mensagem_geral(settings.getBoolean("ConfiguracaoTaxistaSetupObj_taxista_envia_mensagem_geral", false));
            // A missing key loads as 10.
            instance.setTempo_espera(settings.getInt("ConfiguracaoTaxistaSetupObj_tempo_espera", 10));
            // A missing key loads as 300, which getTempo_inatividade reports as 5.
            instance.setTempo_inatividade(settings.getInt("ConfiguracaoTaxistaSetupObj_tempo_inatividade", 300));
            instance.setPermite_cadastro_pelo_app(settings.getBoolean("ConfiguracaoTaxistaSetupObj_permite_cadastro_pelo_app", true));
            // getBoolean returns a primitive, so this boxed field is never null right after
            // loading.
            instance.setPermite_alterar_cadastro_pelo_app(settings.getBoolean("ConfiguracaoTaxistaSetupObj_permite_alterar_cadastro_pelo_app", true));
            instance.setExibir_programadas(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_programadas", false));
            instance.setExibir_mapa(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_mapa", true));
            instance.setTipoBandeira(settings.getString("ConfiguracaoTaxistaSetupObj_tipoBandeira", TipoBandeiraEnum.TAXI.getData()));
            instance.setConfirma_mudanca_status_taxi(settings.getBoolean("ConfiguracaoTaxistaSetupObj_confirma_mudanca_status_taxi", false));
            instance.setExibe_taxistas_online(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibe_taxistas_online", false));
            instance.setAceitaEticket(settings.getBoolean("ConfiguracaoTaxistaSetupObj_aceita_eticket", false));
            // The country code defaults to null here, while the currency code on the next line
            // defaults to the empty string.
            instance.setSiglaPais(settings.getString("ConfiguracaoTaxistaSetupObj_sigla_pais", null));
            instance.setSiglaMoeda(settings.getString("ConfiguracaoTaxistaSetupObj_sigla_moeda", ""));
            instance.setHashMensagens(settings.getString("ConfiguracaoTaxistaSetupObj_hash_mensagens", null));
            instance.setAtualizarMsgsInstantaneas(settings.getBoolean("ConfiguracaoTaxistaSetupObj_atualizar_msgs_instantaneas", true));
            instance.setNomeCidadeBandeira(settings.getString("ConfiguracaoTaxistaSetupObj_nome_cidade", ""));
            instance.setNomeBandeira(settings.getString("ConfiguracaoTaxistaSetupObj_nome_bandeira", ""));
            instance.setUrlSobre(settings.getString("ConfiguracaoTaxistaSetupObj_url_sobre", ""));
            instance.setNomeUrlPersonalizada(settings.getString("ConfiguracaoTaxistaSetupObj_nome_url_personalizada", null));
            instance.setUrlPersonalizada(settings.getString("ConfiguracaoTaxistaSetupObj_url_personalizada", null));
            instance.setVerificarRoot(settings.getBoolean("ConfiguracaoTaxistaSetupObj_verificar_root", false));
            // Unlike most flags, this one defaults to true when nothing is stored.
            instance.setHabilitaMacaneta(settings.getBoolean("ConfiguracaoTaxistaSetupObj_habilita_macaneta", true));

            instance.setExigirDadosMacaneta(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exigir_dados_passageiro_macaneta", false));

            instance.setPermite_alterar_filtros(settings.getBoolean("ConfiguracaoTaxistaSetupObj_permite_alterar_filtros", false));
            instance.setPermite_escolher_desconto_maximo(settings.getBoolean("ConfiguracaoTaxistaSetupObj_permite_escolher_desconto_maximo", false));
            instance.setExibe_botao_panico(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibe_botao_panico", false));
            instance.setGravarLogErroApp(settings.getBoolean("ConfiguracaoTaxistaSetupObj_gravar_log_erro_app", false));
            // The default of 0 means this field is never null after loading, even when salvar had
            // removed the key for a null value.
            instance.setSaldo_minimo_corrida_presencial(settings.getFloat("ConfiguracaoTaxistaSetupObj_saldo_minimo_corrida_presencial", 0));
            instance.setFaz_somente_entregas(settings.getBoolean("ConfiguracaoTaxistaSetupObj_faz_somente_entregas", false));
            instance.setTermos_uso_habilitado(settings.getBoolean("ConfiguracaoTaxistaSetupObj_termos_uso_habilitado", false));
            instance.setAceite_pendente(settings.getBoolean("ConfiguracaoTaxistaSetupObj_aceite_pendente", false));
            instance.setExigir_buscar_wifi_gps(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exigir_buscar_wifi_gps", false));
            instance.setUsarReskinEstatisticasExtrato(settings.getBoolean("ConfiguracaoTaxistaSetupObj_usar_reskin_estatisticas_extrato", false));
            instance.setUsarReskinTelaAceite(settings.getBoolean("ConfiguracaoTaxistaSetupObj_usar_reskin_tela_aceite", false));
            instance.setExibir_tela_dinamica_area(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_tela_dinamica_area", false));
            instance.setUsarBotaoAceiteArrastavelReskin(settings.getBoolean("ConfiguracaoTaxistaSetupObj_usar_botao_aceite_arrastavel_reskin", false));
            instance.setExibirEnderecosAposAceite(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_enderecos_apos_aceite", false));
            instance.setUsarRedesignBotaoStatus(settings.getBoolean("ConfiguracaoTaxistaSetupObj_usar_redesign_botao_status", false));
            // Reads the key whose name differs from its field name, matching what salvar writes.
            instance.setDesconectarTaxistasAutomaticamente(settings.getBoolean("ConfiguracaoTaxistaSetupObj_desconectar_taxistas_automaticamente", false));
            instance.setQuantidadeAceitesDesconectarAutomaticamente(settings.getInt("ConfiguracaoTaxistaSetupObj_quantidade_aceites_desconectar_automaticamente", 6));
            instance.setExibirMensagemPosicaoParado(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_mensagem_posicao_parado", false));
            instance.setExibirBotaoViaturasPaAreas(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_botao_viaturas_pa_areas", true));
            instance.setEnviarLogsCorrida(settings.getBoolean("ConfiguracaoTaxistaSetupObj_enviar_logs_corrida", false));
            instance.setExibirPacoteSomNewPresence(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_pacote_som_new_presence", false));

            // This flag and possuiCadastroCompleto default to true, so a fresh install shows
            // values and treats the registration as complete.
            instance.setExibirValoresCondutor(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_valores_condutor", true));
            instance.setPossuiCadastroCompleto(settings.getBoolean("ConfiguracaoTaxistaSetupObj_possuiCadastroCompleto", true));
            instance.setExibirDelecaoConta(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibirDelecaoConta", false));
            instance.setExibirDesafios(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_desafios", false));
            instance.setWebsocketServerUrl(settings.getString("ConfiguracaoTaxistaSetupObj_websocket_server_url", ""));
            instance.setUsarWebsocket(settings.getBoolean("ConfiguracaoTaxistaSetupObj_usar_websocket", false));
            instance.setGeocodeApiUrl(settings.getString("ConfiguracaoTaxistaSetupObj_geocode_api_url", ""));
            instance.setChaveGoogleApi(settings.getString("ConfiguracaoTaxistaSetupObj_chave_google_api", ""));
            instance.setAutocompleteApiUrl(settings.getString("ConfiguracaoTaxistaSetupObj_autocomplete_api_url", ""));
            instance.setGeocodeApiKey(settings.getString("ConfiguracaoTaxistaSetupObj_geocode_api_key", ""));
            instance.setUsarGeocodeNativoEnderecoMacaneta(settings.getBoolean("ConfiguracaoTaxistaSetupObj_usar_geocode_nativo_endereco_macaneta", false));
            instance.setExigirEnderecoPassageiroMacaneta(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exigir_endereco_passageiro_macaneta", false));
            // The default comes from the autocomplete request class, so changing that constant
            // changes this fallback too.
            instance.setAutocompleteDelay(settings.getInt("ConfiguracaoTaxistaSetupObj_autocomplete_delay", PlacesAutocompleteRequest.AUTOCOMPLETE_REQUEST_DELAY));
            instance.setUsarWebsocketStatus(settings.getBoolean("ConfiguracaoTaxistaSetupObj_usar_websocket_status", false));
            instance.setDataHoje(settings.getString("ConfiguracaoTaxistaSetupObj_data_hoje", null));
            instance.setGravarLogsSqlite(settings.getBoolean("ConfiguracaoTaxistaSetupObj_gravar_logs_sqlite", false));
            instance.setPermitirPagamentoPixApp(settings.getBoolean("ConfiguracaoTaxistaSetupObj_permitir_pagamento_pix_app", false));
            instance.setRenovarTokenAposDesautorizado(settings.getBoolean("ConfiguracaoTaxistaSetupObj_renovar_token_apos_desautorizado", false));
            // The fallback is 10 × 60 × 1000 = 600000, the same number getTempoPolling uses.
            instance.setTempoPolling(settings.getInt("ConfiguracaoTaxistaSetupObj_tempo_polling", 10 * 60 * 1000));
            instance.setPermitirFotoPassageiro(settings.getBoolean("ConfiguracaoTaxistaSetupObj_permitir_foto_passageiro", false));
            instance.setPermitirSelecaoVeiculo(settings.getBoolean("ConfiguracaoTaxistaSetupObj_permitir_selecao_veiculo", false));
            instance.setExigirDadosBancarios(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exigir_dados_bancarios", false));
            instance.setExigirNumeroCRLV(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exigir_numero_crlv", false));
            instance.setExigirVeiculoProprio(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exigir_veiculo_proprio", false));
            instance.setExigirCidadeEmplacamento(settings.getBoolean("ConfiguracaoTaxistaSetupObj_exigir_cidade_emplacamento", false));
            // getInt needs a primitive default, which cannot express null, so contains is checked
            // first. For example, an absent key gives null, and a stored 0 gives 0.
            if(settings.contains("ConfiguracaoTaxistaSetupObj_tempoPollingStatusLivre")) {
                instance.setTempoPollingStatusLivre(settings.getInt("ConfiguracaoTaxistaSetupObj_tempoPollingStatusLivre", 0));
            } else {
                instance.setTempoPollingStatusLivre(null);
            }

            if(settings.contains("ConfiguracaoTaxistaSetupObj_tempoPollingStatusOcupado")) {
                instance.setTempoPollingStatusOcupado(settings.getInt("ConfiguracaoTaxistaSetupObj_tempoPollingStatusOcupado", 0));
            } else {
                instance.setTempoPollingStatusOcupado(null);
            }
            // Same contains check, keeping a null pending-items interval distinct from a stored
            // number.
            if(settings.contains("ConfiguracaoTaxistaSetupObj_tempo_polling_pendencias")) {
                instance.setTempoPollingPendencias(settings.getInt("ConfiguracaoTaxistaSetupObj_tempo_polling_pendencias", 0));
            } else {
                instance.setTempoPollingPendencias(null);
            }

            Gson gson = new Gson();

            // When the key is absent, the field stays at its Java default of null. A stored "null"
            // also decodes to null.
            String tipo_pagamentoJSONStr = settings.getString("ConfiguracaoTaxistaSetupObj_tipo_pagamento_json", null);
            if(tipo_pagamentoJSONStr != null) {
                TipoPagamentoObj[] tipo_pagamento = gson.fromJson(tipo_pagamentoJSONStr, TipoPagamentoObj[].class);
                instance.tipo_pagamento = tipo_pagamento;
            }

            // jsonStr is reused for each remaining JSON field, and each one is read fresh before
            // its null check.
            String jsonStr = settings.getString("ConfiguracaoTaxistaSetupObj_lista_desconto_json", null);

            if(jsonStr != null) {
                Integer[] lista_desconto = gson.fromJson(jsonStr, Integer[].class);
                instance.lista_desconto = lista_desconto;
            }

            jsonStr = settings.getString("ConfiguracaoTaxistaSetupObj_mascara_placa", null);
            if(jsonStr != null) {
                String[] mascaraPlaca = gson.fromJson(jsonStr, String[].class);
                instance.mascaraPlaca = mascaraPlaca;
            }

            jsonStr = settings.getString("ConfiguracaoTaxistaSetupObj_areas_bloqueio", null);
            if(jsonStr != null) {
                ConfiguracaoObj.AreaTaxista[] areas_bloqueio = gson.fromJson(jsonStr, ConfiguracaoObj.AreaTaxista[].class);
                instance.areas_bloqueio = areas_bloqueio;
            }

            // The panel is decoded as a single object, matching how salvar encoded it.
            jsonStr = settings.getString("ConfiguracaoTaxistaSetupObj_painelPersonalizado", null);
            if(jsonStr != null) {
                ConfiguracaoObj.PainelPersonalizado painelPersonalizado = gson.fromJson(jsonStr, ConfiguracaoObj.PainelPersonalizado.class);
                instance.painelPersonalizado = painelPersonalizado;
            }

            jsonStr = settings.getString("ConfiguracaoTaxistaSetupObj_novidades", null);
            if(jsonStr != null) {
                String[] novidades = gson.fromJson(jsonStr, String[].class);
                instance.novidades = novidades;
            }
        }

        // Every call returns the same reference, whether or not this call did the loading.
        return instance;
    }

    /**
     * Hash que identifica o status/versão das mensagens
     */
    public void setHashMensagens(String hashMensagens) { this.hashMensagens = hashMensagens; }
    public String getHashMensagens() { return hashMensagens; }

    /**
     * Retorna uma boolean indicando se o taxi usa mensagens instantâneas ou não
     * @return boolean
     */
    public boolean getAtualizarMsgsInstantaneas() { return this.atualizarMsgsInstantaneas; }
    /**
     * Seta uma boolean indicando se o taxi usa mensagens instantâneas ou não
     */
    public void setAtualizarMsgsInstantaneas(boolean atualizarMsgsInstantaneas) { this.atualizarMsgsInstantaneas = atualizarMsgsInstantaneas; }

    public int getTempo_espera() { return tempo_espera; }
    public void setTempo_espera(int tempo_espera) { this.tempo_espera = tempo_espera; }

    /**
     * Integer division drops any remainder. For example, 300 gives 5, 90 gives 1 and 59 gives 0.
     */
    public int getTempo_inatividade() { return tempo_inatividade / 60; }  // Em minutos
    public void setTempo_inatividade(int tempo_inatividade) { this.tempo_inatividade = tempo_inatividade; }

    public boolean isPermite_cadastro_pelo_app() { return permite_cadastro_pelo_app; }
    public void setPermite_cadastro_pelo_app(boolean permite_cadastro_pelo_app) { this.permite_cadastro_pelo_app = permite_cadastro_pelo_app; }

    /**
     * Retorna um boolean indicando se o taxista pode enviar mensagens gerais
     * @return boolean
     */
    public boolean getTaxista_envia_mensagem_geral() { return taxista_envia_mensagem_geral; }

    /**
     * Seta se o taxista pode enviar mensagens gerais
     * @param taxista_envia_mensagem_geral
     */
    public void setTaxista_envia_mensagem_geral(boolean taxista_envia_mensagem_geral) { this.taxista_envia_mensagem_geral = taxista_envia_mensagem_geral; }

    /**
     * Indica se o taxista pode enviar mensagens gerais
     * @return boolean
     */
    public boolean taxistaPodeEnviarMsgGeral() { return this.getTaxista_envia_mensagem_geral(); }

    public boolean getExibir_programadas() { return exibir_programadas; }
    public void setExibir_programadas(boolean exibir_programadas) { this.exibir_programadas = exibir_programadas; }

    public String getTipoBandeira() { return tipoBandeira; }
    public void setTipoBandeira(String tipoBandeira) { this.tipoBandeira = tipoBandeira; }

    public boolean isExibir_mapa() { return exibir_mapa; }
    public void setExibir_mapa(boolean exibir_mapa) { this.exibir_mapa = exibir_mapa; }

    public boolean isConfirma_mudanca_status_taxi() { return confirma_mudanca_status_taxi; }
    public void setConfirma_mudanca_status_taxi(boolean confirma_mudanca_status_taxi) { this.confirma_mudanca_status_taxi = confirma_mudanca_status_taxi; }

    /**
     * Seta a preferência de exibição dos taxistas online no mapa
     * @param exibe_taxistas_online
     */
    public void setExibe_taxistas_online(boolean exibe_taxistas_online) { this.exibe_taxistas_online = exibe_taxistas_online; }

    /**
     * Recupera a preferência de exibição dos taxistas online no mapa
     * @return boolean
     */
    public boolean getExibe_taxistas_online() { return this.exibe_taxistas_online; }

    /**
     * Recupera a preferência de aceita eticket
     * @return boolean
     */
    public boolean isAceitaEticket() { return aceitaEticket; }

    /**
     * Seta a preferência de aceita eticket
     * @param aceitaEticket
     */
    public void setAceitaEticket(boolean aceitaEticket) { this.aceitaEticket = aceitaEticket; }

    public String getSiglaPais() { return sigla_pais; }
    public void setSiglaPais(String sigla_pais) { this.sigla_pais = sigla_pais; }

    public String getSiglaMoeda() { return sigla_moeda; }
    public void setSiglaMoeda(String sigla_moeda) { this.sigla_moeda = sigla_moeda; }

    public TipoPagamentoObj[] getTipo_pagamento() { return tipo_pagamento; }
    public void setTipo_pagamento(TipoPagamentoObj[] tipo_pagamento) { this.tipo_pagamento = tipo_pagamento; }

    /**
     * Retorna o percentual de desconto para o tipo de pagamento passado como parâmetro ou zero
     * caso o tipo de pagamento não seja encontrado.
     * @param tipo
     * @return
     */
    public Float getDesconto(char tipo) {
        // The boxed 0f is returned both when there is no payment list and when no entry matches.
        Float desconto = 0f;
        if(tipo_pagamento == null) return desconto;

        // Scans in array order and stops at the first match, so duplicate type letters resolve to
        // the earliest entry.
        for(int i=0; i<tipo_pagamento.length; i++) {
            TipoPagamentoObj obj = tipo_pagamento[i];
            // Only the first character of each entry's type string is compared. Each entry is
            // expected to have a non-empty type. For example, with types "D" and "C", the argument
            // 'C' matches the second entry.
            if(obj.getTipo().charAt(0) == tipo) {
                // The entry's own discount is returned as-is, with no range check or conversion.
                desconto = obj.getDesconto();
                break;
            }
        }

        return desconto;
    }

    public String getNomeCidadeBandeira() { return nome_cidade; }
    public void setNomeCidadeBandeira(String nome_cidade) { this.nome_cidade = nome_cidade; }

    /**
     * Retorna o nome da bandeira
     * @return String
     */
    public String getNomeBandeira() { return nomeBandeira; }

    /**
     * Seta o nome da bandeira
     * @param nomeBandeira
     */
    public void setNomeBandeira(String nomeBandeira) { this.nomeBandeira = nomeBandeira; }

    /**
     * Retorna a url para sobre o sistema
     * @return String
     */
    public String getUrlSobre() { return urlSobre; }

    /**
     * Seta a url para sobre o sistema
     * @param urlSobre
     */
    public void setUrlSobre(String urlSobre) { this.urlSobre = urlSobre; }

    public void setVerificarRoot(boolean verificar_root) { this.verificar_root = verificar_root; }
    public boolean getVerificarRoot() { return this.verificar_root; }

    public void setHabilitaMacaneta(boolean habilita_macaneta) { this.habilita_macaneta = habilita_macaneta; }
    public boolean isExigirDadosMacaneta() {  return this.exigirDadosPassageiroMacaneta; }
    public boolean getHabilitaMacaneta() { return this.habilita_macaneta; }
    public void setExigirDadosMacaneta(boolean exigir) { exigirDadosPassageiroMacaneta = exigir; }

    public void setListaDesconto(Integer[] listaDesconto) { lista_desconto = listaDesconto; }
    public Integer[] getLista_desconto() {  return lista_desconto; }

    public boolean isPermite_alterar_filtros() { return permite_alterar_filtros; }
    public void setPermite_alterar_filtros(boolean permite_alterar_filtros) { this.permite_alterar_filtros = permite_alterar_filtros; }

    /**
     * Returns null only when no list is stored. Otherwise the result is a plain maximum over the
     * list.
     */
    public Integer getMaiorDesconto() {
        if(this.lista_desconto == null) return null;

        // Starting from 0 means an empty list gives 0, and a list of only negative numbers also
        // gives 0.
        int maiorDesconto = 0;
        for(int i = 0; i < this.lista_desconto.length; i++) {
            // For example, [5, 15, 10] goes 5, then 15, then stays 15, and returns 15.
            maiorDesconto = Math.max(maiorDesconto, this.lista_desconto[i]);
        }

        return maiorDesconto;
    }

    public boolean isPermite_escolher_desconto_maximo() { return  permite_escolher_desconto_maximo; }
    public void setPermite_escolher_desconto_maximo(boolean permite_escolher_desconto_maximo) { this.permite_escolher_desconto_maximo = permite_escolher_desconto_maximo; }

    /**
     * Accepts null, unlike most setters here, because the field is boxed.
     */
    public void setPermite_alterar_cadastro_pelo_app(Boolean permite_alterar_cadastro_pelo_app) { this.permite_alterar_cadastro_pelo_app = permite_alterar_cadastro_pelo_app; }

    /**
     * Indica se é permitido editar o cadastro
     * @return Boolean
     */
    public Boolean isPermite_alterar_cadastro_pelo_app() { return  permite_alterar_cadastro_pelo_app; }

    public void setMascaraPlaca(String[] mascaraPlaca) { this.mascaraPlaca = mascaraPlaca; }
    public String[] getMascaraPlaca() { return this.mascaraPlaca; }

    public void setExibe_botao_panico(boolean exibe_botao_panico) { this.exibe_botao_panico = exibe_botao_panico; }
    public boolean getExibe_botao_panico() { return this.exibe_botao_panico; }

    public void setAreas_bloqueio(ConfiguracaoObj.AreaTaxista[] areas_bloqueio) { this.areas_bloqueio = areas_bloqueio; }
    public ConfiguracaoObj.AreaTaxista[] getAreas_bloqueio() { return this.areas_bloqueio; }

    public boolean getGravarLogErroApp() { return this.gravar_log_erro_app; }
    public void setGravarLogErroApp(boolean gravar_log_erro_app) { this.gravar_log_erro_app = gravar_log_erro_app; }

    public Float getSaldo_minimo_corrida_presencial() { return saldo_minimo_corrida_presencial; }
    public void setSaldo_minimo_corrida_presencial(Float saldo_minimo_corrida_presencial) { this.saldo_minimo_corrida_presencial = saldo_minimo_corrida_presencial; }

    public boolean isFaz_somente_entregas() { return faz_somente_entregas; }
    public void setFaz_somente_entregas(boolean faz_somente_entregas) { this.faz_somente_entregas = faz_somente_entregas; }

    public boolean isExibirBotaoViaturasPaAreas() { return this.exibirBotaoViaturasPaAreas; }
    public void setExibirBotaoViaturasPaAreas(boolean exibir) { this.exibirBotaoViaturasPaAreas = exibir; }

    public boolean isExibirPacoteSomNewPresence() { return this.exibirPacoteSomNewPresence; }
    public void setExibirPacoteSomNewPresence(boolean exibir) { this.exibirPacoteSomNewPresence = exibir; }

    /**
     * Returns the boxed field, which could be null only if a caller passed null to the setter.
     */
    public Boolean getTermos_uso_habilitado() { return termos_uso_habilitado; }
    public void setTermos_uso_habilitado(Boolean termos_uso_habilitado) { this.termos_uso_habilitado = termos_uso_habilitado; }

    public boolean getAceite_pendente() { return aceite_pendente; }
    public void setAceite_pendente(boolean aceite_pendente) { this.aceite_pendente = aceite_pendente; }

    public boolean getExigirBuscarWifiGps() {
        return this.exigir_buscar_wifi_gps;
    }
    public void setExigir_buscar_wifi_gps(boolean exigir_buscar_wifi_gps) {
        this.exigir_buscar_wifi_gps = exigir_buscar_wifi_gps;
    }

    public boolean isUsarReskinEstatisticasExtrato() { return usar_reskin_estatisticas_extrato; }

    public void setUsarReskinEstatisticasExtrato(boolean usar_reskin_estatisticas_extrato) {
        this.usar_reskin_estatisticas_extrato = usar_reskin_estatisticas_extrato;
    }

    public boolean isReskinTelaAceite() { return usar_reskin_tela_aceite; }

    public void setUsarReskinTelaAceite(boolean usar_reskin_tela_aceite) {
        this.usar_reskin_tela_aceite = usar_reskin_tela_aceite;
    }

    public boolean getExibir_tela_dinamica_area() { return exibir_tela_dinamica_area; }

    public void setExibir_tela_dinamica_area(boolean exibir_tela_dinamica_area) {
        this.exibir_tela_dinamica_area = exibir_tela_dinamica_area;
    }
    public boolean isUsarBotaoAceiteArrastavelReskin() {
        return usar_botao_aceite_arrastavel_reskin;
    }

    public void setUsarBotaoAceiteArrastavelReskin(boolean usar_botao_aceite_arrastavel_reskin) {
        this.usar_botao_aceite_arrastavel_reskin = usar_botao_aceite_arrastavel_reskin;
    }

    public boolean isExibirValoresCondutor() { return exibirValoresCondutor; }

    public void setExibirValoresCondutor(boolean exibirValoresCondutor) { this.exibirValoresCondutor = exibirValoresCondutor; }

    public boolean isPossuiCadastroCompleto() { return possuiCadastroCompleto; }

    public void setPossuiCadastroCompleto(boolean possuiCadastroCompleto) { this.possuiCadastroCompleto = possuiCadastroCompleto; }

    public boolean isExibirDelecaoConta() {
        return exibirDelecaoConta;
    }
    public void setExibirDelecaoConta(boolean exibirDelecaoConta) {
        this.exibirDelecaoConta = exibirDelecaoConta;
    }

    /**
     * All three conditions must hold: the flag, a non-empty API token and a non-empty server URL.
     * The && stops at the first false, so TaxiSetupObj.carregar runs only when the flag is on, and
     * the token is read again on every call.
     */
    public boolean isUsarWebsocket(Context context) {
        return this.usar_websocket && !Util.ehVazio(TaxiSetupObj.carregar(context).getApiToken()) && !Util.ehVazio(this.websocket_server_url);
    }

    /**
     * Same gate as isUsarWebsocket but driven by the status flag. Both gates share the one server
     * URL, so clearing that URL turns both off.
     */
    public boolean isUsarWebsocketStatus(Context context) {
        return this.usarWebsocketStatus && !Util.ehVazio(TaxiSetupObj.carregar(context).getApiToken()) && !Util.ehVazio(this.websocket_server_url);
    }

    /**
     * Checks left to right. The null test must come before length so an absent list returns false
     * instead of failing. An empty list also returns false.
     */
    public boolean isPermiteSelecionarDescontos() {
        return (
                this.isExibirValoresCondutor()
                && this.isPermite_escolher_desconto_maximo()
                && this.getLista_desconto() != null
                && this.getLista_desconto().length > 0
        );
    }

    public void setUsarWebsocket(boolean usar_websocket) {
        this.usar_websocket = usar_websocket;
    }

    public void setUsarWebsocketStatus(boolean usarWebsocketStatus) {
        this.usarWebsocketStatus = usarWebsocketStatus;
    }

    public String getWebsocketServerUrl() {
        return this.websocket_server_url;
    }

    public void setWebsocketServerUrl(String websocket_server_url) { this.websocket_server_url = websocket_server_url; }

    public boolean isUsarRedesignBotaoStatus() { return usar_redesign_botao_status; }

    public void setUsarRedesignBotaoStatus(boolean usar_redesign_botao_status) {
        this.usar_redesign_botao_status = usar_redesign_botao_status;
    }

    public boolean isExibirEnderecosAposAceite() {
        return this.exibir_enderecos_apos_aceite;
    }

    public void setExibirEnderecosAposAceite(boolean exibir_enderecos_apos_aceite) {
        this.exibir_enderecos_apos_aceite = exibir_enderecos_apos_aceite;
    }

    public boolean isUsarDesconectarTaxistasAutomaticamente() { return this.desconectar_automaticamente_aceites_ignorados; }
    public void setDesconectarTaxistasAutomaticamente(boolean desconectar_taxistas_automaticamente) { this.desconectar_automaticamente_aceites_ignorados = desconectar_taxistas_automaticamente; }

    public void setQuantidadeAceitesDesconectarAutomaticamente(int quantidade_aceites_desconectar_automaticamente) { this.quantidade_aceites_desconectar_automaticamente = quantidade_aceites_desconectar_automaticamente; }
    public int getQuantidadeAceitesDesconectarAutomaticamente() { return this.quantidade_aceites_desconectar_automaticamente; }

    public void setExibirMensagemPosicaoParado(boolean exibir_mensagem_posicao_parado) { this.exibir_mensagem_posicao_parado = exibir_mensagem_posicao_parado; }
    public boolean isExibirMensagemPosicaoParado() { return this.exibir_mensagem_posicao_parado; }

    public void setTempoPollingPendencias(Integer tempoPollingPendencias) { this.tempo_polling_pendencias = tempoPollingPendencias; }
    public Integer getTempoPollingPendencias() { return this.tempo_polling_pendencias; }

    /**
     * Fills a null field with 600000 and keeps it, so later calls skip this branch, and the int
     * return never unboxes null.
     */
    public int getTempoPolling() {
        if(this.tempoPolling == null) {
            this.tempoPolling = 10 * 60 * 1000;
        }

        return this.tempoPolling;
    }
    /**
     * Accepts null. The next getTempoPolling call turns that null back into the default.
     */
    public void setTempoPolling(Integer tempoPolling) {
        this.tempoPolling = tempoPolling;
    }

    public boolean isEnviarLogsCorrida() { return enviar_logs_corrida; }
    public void setEnviarLogsCorrida(boolean enviarLogsCorrida) { this.enviar_logs_corrida = enviarLogsCorrida; }

    public boolean isExibirDesafios() { return exibirDesafios;}
    public void setExibirDesafios(boolean exibirDesafios) { this.exibirDesafios = exibirDesafios; }

    public void setGeocodeApiUrl(String geocodeApiUrl) { this.geocodeApiUrl = geocodeApiUrl; }
    public String getGeocodeApiUrl() { return this.geocodeApiUrl; }

    public String getChaveGoogleApi() { return chaveGoogleApi; }

    public void setChaveGoogleApi(String chaveGoogleApi) { this.chaveGoogleApi = chaveGoogleApi; }

    public String getAutocompleteApiUrl() { return this.autocompleteApiUrl; }
    public void setAutocompleteApiUrl(String autocompleteApiUrl) { this.autocompleteApiUrl = autocompleteApiUrl; }
    public void setGeocodeApiKey(String geocodeApiKey) { this.geocodeApiKey = geocodeApiKey; }

    public boolean isUsarGeocodeNativoEnderecoMacaneta() { return usarGeocodeNativoEnderecoMacaneta; }
    public void setUsarGeocodeNativoEnderecoMacaneta(boolean usarGeocodeNativoEnderecoMacaneta) {
        this.usarGeocodeNativoEnderecoMacaneta = usarGeocodeNativoEnderecoMacaneta;
    }
    public int getAutocompleteDelay() { return autocompleteDelay; }
    public void setAutocompleteDelay(int autocompleteDelay) { this.autocompleteDelay = autocompleteDelay;}
    public boolean isExigirEnderecoPassageiroMacaneta() { return this.exigirEnderecoPassageiroMacaneta; }
    public void setExigirEnderecoPassageiroMacaneta(boolean exigirEnderecoPassageiroMacaneta) { this.exigirEnderecoPassageiroMacaneta = exigirEnderecoPassageiroMacaneta; }
    /**
     * When the configured key is empty, the map key string resource is returned instead. Otherwise
     * the stored key is returned unchanged.
     */
    public String getProperGeocodeApiKey(Context ctx){
        if(Util.ehVazio(this.geocodeApiKey)) return ctx.getString(R.string.map_key_gaudium_get);
        return this.geocodeApiKey;
    }

    public String getDataHoje() { return dataHoje; }
    public void setDataHoje(String dataHoje) { this.dataHoje = dataHoje; }

    public boolean isGravarLogsSqlite() {
        return gravarLogsSqlite;
    }

    public void setGravarLogsSqlite(boolean gravarLogsSqlite) {
        this.gravarLogsSqlite = gravarLogsSqlite;
    }

    public boolean isPermitirPagamentoPixApp() {
        return permitirPagamentoPixApp;
    }

    public void setPermitirPagamentoPixApp(boolean permitirPagamentoPixApp) {
        this.permitirPagamentoPixApp = permitirPagamentoPixApp;
    }

    public boolean isPermitirFotoPassageiro() {
        return permitirFotoPassageiro;
    }

    public void setPermitirFotoPassageiro(boolean permitirFotoPassageiro) {
        this.permitirFotoPassageiro = permitirFotoPassageiro;
    }

    public boolean isPermitirSelecaoVeiculo() {
        return permitirSelecaoVeiculo;
    }

    public void setPermitirSelecaoVeiculo(boolean permitirSelecaoVeiculo) {
        this.permitirSelecaoVeiculo = permitirSelecaoVeiculo;
    }

    public Integer getTempoPollingStatusLivre() {
        return tempoPollingStatusLivre;
    }

    public void setTempoPollingStatusLivre(Integer tempoPollingStatusLivre) {
        this.tempoPollingStatusLivre = tempoPollingStatusLivre;
    }

    public Integer getTempoPollingStatusOcupado() {
        return tempoPollingStatusOcupado;
    }

    public void setTempoPollingStatusOcupado(Integer tempoPollingStatusOcupado) {
        this.tempoPollingStatusOcupado = tempoPollingStatusOcupado;
    }

    public boolean isRenovarTokenAposDesautorizado() {
        return renovarTokenAposDesautorizado;
    }

    public void setRenovarTokenAposDesautorizado(boolean renovarTokenAposDesautorizado) {
        this.renovarTokenAposDesautorizado = renovarTokenAposDesautorizado;
    }
    
    public ConfiguracaoObj.PainelPersonalizado getPainelPersonalizado() {
        return painelPersonalizado;
    }

    public void setPainelPersonalizado(ConfiguracaoObj.PainelPersonalizado painelPersonalizado) {
        this.painelPersonalizado = painelPersonalizado;
    }

    /**
     * Requires both a panel object and a non-empty access URL, so a panel without a URL counts as
     * absent.
     */
    public boolean temPainelPersonalizado() {
        return this.painelPersonalizado != null && !Util.ehVazio(this.painelPersonalizado.getUrlAcesso());
    }

    public String getNomeUrlPersonalizada() {
        return nomeUrlPersonalizada;
    }

    public void setNomeUrlPersonalizada(String nomeUrlPersonalizada) {
        this.nomeUrlPersonalizada = nomeUrlPersonalizada;
    }

    public String getUrlPersonalizada() {
        return urlPersonalizada;
    }

    public void setUrlPersonalizada(String urlPersonalizada) {
        this.urlPersonalizada = urlPersonalizada;
    }

    public boolean isExigirDadosBancarios() {
        return exigirDadosBancarios;
    }

    public void setExigirDadosBancarios(boolean exigirDadosBancarios) {
        this.exigirDadosBancarios = exigirDadosBancarios;
    }
    /**
     * Updates the shared in-memory field and that one key only. apply writes in the background,
     * and the listener is not called, unlike salvar.
     */
    public void salvarExigirDadosBancarios(Context context, boolean exigirDadosBancarios) {
        this.setExigirDadosBancarios(exigirDadosBancarios);
        SharedPreferences shared_prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_prefs.edit();
        // Uses the same key as salvar, so a later full salvar with this field unchanged keeps this
        // value.
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_dados_bancarios", exigirDadosBancarios);
        editor.apply();
    }

    public void setNovidades(String[] novidades) {
        this.novidades = novidades;
    }

    public String[] getNovidades() {
        return this.novidades;
    }

    /**
     * A missing list is treated as containing nothing.
     */
    public boolean contemNovidade(String novidade) {
        if(this.novidades == null) return false;

        // Matching uses equals on each element, so it is exact and case-sensitive. A null argument
        // matches only a null element.
        return Arrays.asList(this.novidades).contains(novidade);
    }

    public boolean isExigirNumeroCRLV() {
        return exigirNumeroCRLV;
    }

    public void setExigirNumeroCRLV(boolean exigirNumeroCRLV) {
        this.exigirNumeroCRLV = exigirNumeroCRLV;
    }
    /**
     * Same single-key asynchronous write as salvarExigirDadosBancarios, here for the vehicle
     * registration number requirement.
     */
    public void salvarExigirNumeroCRLV(Context context, boolean exigirNumeroCRLV) {
        this.setExigirNumeroCRLV(exigirNumeroCRLV);
        SharedPreferences shared_prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_numero_crlv", exigirNumeroCRLV);
        editor.apply();
    }

    public boolean isExigirVeiculoProprio() {
        return exigirVeiculoProprio;
    }

    public void setExigirVeiculoProprio(boolean exigirVeiculoProprio) {
        this.exigirVeiculoProprio = exigirVeiculoProprio;
    }
    /**
     * Updates the field, then stores only the vehicle ownership key with apply, and notifies no
     * listener.
     */
    public void salvarExigirVeiculoProprio(Context context, boolean exigirVeiculoProprio) {
        this.setExigirVeiculoProprio(exigirVeiculoProprio);
        SharedPreferences shared_prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_veiculo_proprio", exigirVeiculoProprio);
        editor.apply();
    }

    public boolean isExigirCidadeEmplacamento() {
        return exigirCidadeEmplacamento;
    }

    public void setExigirCidadeEmplacamento(boolean exigirCidadeEmplacamento) {
        this.exigirCidadeEmplacamento = exigirCidadeEmplacamento;
    }
    /**
     * Last of the single-flag writers. It uses the same key as salvar and carregar, and writes
     * asynchronously.
     */
    public void salvarExigirCidadeEmplacamento(Context context, boolean exigirCidadeEmplacamento) {
        this.setExigirCidadeEmplacamento(exigirCidadeEmplacamento);
        SharedPreferences shared_prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_cidade_emplacamento", exigirCidadeEmplacamento);
        editor.apply();
    }
}
