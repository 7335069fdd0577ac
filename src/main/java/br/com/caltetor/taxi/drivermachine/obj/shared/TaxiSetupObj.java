/*
 * Holds the driver's session, vehicle, account and message state in one process-wide object,
 * persisted to the app's private "SHARED_PREFS" file under keys prefixed with "TaxiSetupObj_".
 * carregar builds the single instance from those preferences on its first call and returns the
 * same object afterwards. Callers change it through setters and must call salvar to write the
 * changes back. Many setters also report the new value to CrashUtil, so crash reports carry the
 * current state. doLogout resets the session fields, asks other components to clear their data,
 * and persists the result. Pending NPS review data uses separate preference keys that are read and
 * written directly, never through instance fields.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.NPSAcaoPendenteEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxistaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.DadosCondutorUtil;
import br.com.caltetor.taxi.drivermachine.util.LoginFacade;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.dinamica.AreasDinamicasManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Fields are plain state with no locking of their own; only salvar and carregar are synchronized,
 * and they lock different monitors (the instance and the class).
 */
public class TaxiSetupObj {

    /**
     * Possible values of aviso_credito. The is* checks below compare ignoring case, so
     * "SEM_CREDITO" matches as well as "sem_credito".
     */
    public static final String AVISO_CREDITO_OK = "ok";
    public static final String AVISO_CREDITO_SEM_CREDITO = "sem_credito";
    public static final String AVISO_CREDITO_ACIONAR_RECARGA = "acionar_recarga";

    /**
     * The one shared instance. carregar creates it lazily and never replaces it, so every caller
     * works on the same fields.
     */
    private static TaxiSetupObj instance = null;
    private String placa;
    private String dataVencimentoCNH;
    private String statusVencimentoCNH;
    private boolean permitirVencimentoCnhTaxista;
    private Integer numeroPassageiros;
    private Boolean cadeirante;
    private String modelo;
    private String taxistaID;
    private String taxistaLoginID;
    private String identityLogin;
    private String sessionToken;
    private String sessionTokenExpiresAt;
    private Boolean enableSessionToken;
    private StatusTaxiEnum statusTaxi;
    private StatusTaxistaEnum statusTaxista;
    private boolean logado;
    private String ano_modelo;
    private String vtr_bandeira;
    private String dataCadastro;

    // Informações de Login do app (Android)
    private String login;
    private String senha;
    private boolean salvarSenha;
    private String bandeira_id;

    // Informações de progresso de desafios
    private Integer desafioAtivoId;                 // Id do desafio sendo realizado pelo taxista
    private String progressoDesafioAtivo;           // Progresso do desafio ativo

    // null se ainda não carregado.
    // "false" se não confirmado ou sem veiculo.
    // Apenas "true" caso ok
    private Boolean veiculoConfirmado;
    private Boolean portaMalasGrande;
    private String taxistasAtivos;
    private String mensagem_nao_lida_id;
    private String ultimo_sequencial;                // ultimo sequencial de mensagem disponivel para o taxistaID apenas não confirmado
    private String ultimo_sequencial_lido;           // ultimo sequencial de mensagem confirmado como lido pelo taxista
    private String conversa_nao_lida_id;

    /* Auto Aceitar */
    // Solicitacao ID a ser auto-aceitada
    private String autoAceitarSolId = null;
    /**
     * Persisted as an integer id plus a URL, and only while isValid() holds. The id string must
     * parse as an int for salvar to store it. On load, id 0 means no photo.
     */
    private BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo fotoRosto;
    private String nome;
    private String nome_bandeira;
    private String[] categorias;
    private Float saldoGanhos;
    private Float saldoCreditos;
    private String aviso_credito;
    /**
     * Starts as true on every process start because salvar does not persist it.
     * setExibirAvisoCredito(false) hides the recharge warning for the rest of the process.
     */
    private boolean exibir_acionar_recarga = true;
    private String apiToken;

    /**
     * Ids are kept in insertion order and duplicates are kept. Null and "absent from preferences"
     * mean the same thing, because salvar removes the key when the list is null.
     */
    private ArrayList<String> solicitacoesIgnoradas = null;

    // Flag para saber se o taxista negou ou nao os termos de uso.
    private boolean negouAceiteTermos = false;

    // Lista de filtros para outros formas de pagamento
    private FiltroTaxistaObj[] filtros_pagamento;

    // Lista de filtros de solicitacao
    private FiltroTaxistaObj[] filtros_solicitacao;

    // Desconto maximo que o operacional pode dar em uma viagem
    private Integer desconto_maximo;

    // Ultima area que acionou o bloqueio na app
    private ConfiguracaoObj.AreaTaxista areaBloqueio;

    /**
     * String que contém o último id de instalação do APP
     */
    private String uniqueInstallationId;

    /**
     * String que contém o modelo do celular atual
     */
    private String modeloCelular;

    /**
     * Private, so carregar is the only way to obtain an object and there is one instance per
     * process.
     */
    private TaxiSetupObj() {

    }

    /**
     * Copies every persisted field into the shared preferences through one editor and writes them
     * with apply(). Fields kept only in memory are not written and reset on the next process
     * start: taxistaLoginID, taxistasAtivos, autoAceitarSolId, negouAceiteTermos, aviso_credito,
     * exibir_acionar_recarga and areaBloqueio. Synchronized on the instance, so two calls to
     * salvar run one after the other.
     */
    public synchronized void salvar(Context context) {
        final String SHARED_PREFS = "SHARED_PREFS";
        SharedPreferences dados = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = dados.edit();


        // Android treats putString with a null value like remove(). A null string field therefore
        // disappears from the file, and carregar falls back to its default, for example "" for
        // placa and null for the CNH date.
        edit.putString("TaxiSetupObj_placa", this.placa);
        edit.putString("TaxiSetupObj_data_vencimento_cnh", this.dataVencimentoCNH);
        edit.putBoolean("TaxiSetupObj_veiculoConfirmado", this.veiculoConfirmado);
        edit.putInt("TaxiSetupObj_numeroPassageiros", this.numeroPassageiros);
        // A null Boolean is stored as false, which matches the false default that carregar uses
        // for these keys.
        edit.putBoolean("TaxiSetupObj_cadeirante", this.cadeirante != null && this.cadeirante);
        edit.putBoolean("TaxiSetupObj_portaMalasGrande", this.portaMalasGrande != null && this.portaMalasGrande);
        edit.putBoolean("TaxiSetupObj_logado", this.logado);
        edit.putString("TaxiSetupObj_modelo", this.modelo);
        edit.putString("TaxiSetupObj_ano_modelo", this.ano_modelo);
        edit.putString("TaxiSetupObj_vtr_bandeira", this.vtr_bandeira);
        edit.putString("TaxiSetupObj_login", this.login);
        edit.putString("TaxiSetupObj_taxistaID", this.taxistaID);
        edit.putBoolean("TaxiSetupObj_salvarSenha", this.salvarSenha);
        edit.putString("TaxiSetupObj_bandeira_id", this.bandeira_id);
        edit.putString("TaxiSetupObj_data_cadastro", this.dataCadastro);
        edit.putString("TaxiSetupObj_identityLogin", this.identityLogin);
        edit.putString("TaxiSetupObj_sessionToken", this.sessionToken);
        edit.putString("TaxiSetupObj_sessionTokenExpiresAt", this.sessionTokenExpiresAt);
        edit.putBoolean("TaxiSetupObj_enableSessionToken", this.enableSessionToken);
        edit.putBoolean("TaxiSetupObj_permitir_vencimento_cnh_taxista", permitirVencimentoCnhTaxista);
        edit.putString("TaxiSetupObj_status_vencimento_cnh", this.statusVencimentoCNH);
        // The challenge id and its progress are written or removed together. carregar restores
        // them only when the stored id is above 0, so an id of 0 reads back as no active
        // challenge.
        if (this.desafioAtivoId != null) {
            edit.putInt("TaxiSetupObj_desafio_ativo_id", this.desafioAtivoId);
            edit.putString("TaxiSetupObj_progresso_desafio_ativo", this.progressoDesafioAtivo);
        } else {
            edit.remove("TaxiSetupObj_desafio_ativo_id");
            edit.remove("TaxiSetupObj_progresso_desafio_ativo");
        }
        edit.putString("TaxiSetupObj_apiToken", this.apiToken);

        edit.putString("TaxiSetupObj_mensagem_nao_lida_id", this.mensagem_nao_lida_id);
        edit.putString("TaxiSetupObj_conversa_nao_lida_id", this.conversa_nao_lida_id);
        edit.putString("TaxiSetupObj_ultimo_sequencial_lido", this.ultimo_sequencial_lido);
        edit.putString("TaxiSetupObj_ultimo_sequencial", this.ultimo_sequencial);
        edit.putString("TaxiSetupObj_nome", this.nome);

        // The photo is kept only while it is valid. Its id is stored as an int, so "42" becomes 42
        // and carregar rebuilds it as "42". Otherwise both photo keys are removed.
        if (this.fotoRosto != null && this.fotoRosto.isValid()) {
            edit.putInt("TaxiSetupObj_foto_rosto_id", Integer.parseInt(this.fotoRosto.getId()));
            edit.putString("TaxiSetupObj_foto_rosto_url", this.fotoRosto.getUrl());
        } else {
            edit.remove("TaxiSetupObj_foto_rosto_id");
            edit.remove("TaxiSetupObj_foto_rosto_url");
        }

        // Written only when non-null, so setting nome_bandeira to null leaves the previously
        // stored name in the file.
        if (this.nome_bandeira != null) {
            edit.putString("TaxiSetupObj_nome_bandeira", this.nome_bandeira);
        }

        Gson gson = new Gson();
        // Gson writes a null array as the text "null", which carregar parses back to null. A
        // non-null array such as {"A","B"} is stored as ["A","B"].
        edit.putString("TaxiSetupObj_categorias", gson.toJson(this.categorias));
        // Stored as a decimal string: 15 becomes "15", and carregar reads it back with
        // Integer.valueOf. A null value skips the write and leaves any earlier stored value in
        // place.
        if (this.desconto_maximo != null) { edit.putString("TaxiSetupObj_desconto_maximo", this.desconto_maximo + ""); }

        // The password stays on disk only while salvarSenha is true. Turning it off removes the
        // key, so the next carregar reads "".
        if (this.salvarSenha) {
            edit.putString("TaxiSetupObj_senha", this.senha);
        } else {
            edit.remove("TaxiSetupObj_senha");
        }

        // Null statuses are replaced in the fields themselves before writing. After salvar, the
        // in-memory object holds LIVRE and INATIVO instead of null.
        if (this.statusTaxi == null) {
            this.statusTaxi = StatusTaxiEnum.LIVRE;
        }
        edit.putString("TaxiSetupObj_statusTaxi", this.statusTaxi.getData());

        if (this.statusTaxista == null) {
            this.statusTaxista = StatusTaxistaEnum.INATIVO;
        }
        edit.putString("TaxiSetupObj_statusTaxista", this.statusTaxista.getData());

        edit.putFloat("TaxiSetupObj_saldoGanhos", this.saldoGanhos);
        edit.putFloat("TaxiSetupObj_saldoCreditos", this.saldoCreditos);

        edit.putString("TaxiSetupObj_uniqueInstallationId", this.uniqueInstallationId);
        edit.putString("TaxiSetupObj_modeloCelular", this.modeloCelular);

        // Filter arrays are written as JSON only when present. A null array leaves the earlier
        // stored JSON untouched, unlike solicitacoesIgnoradas below, whose key is removed.
        if (this.filtros_pagamento != null) {
            edit.putString("TaxiSetupObj_filtros_pagamento", gson.toJson(this.filtros_pagamento));
        }

        if (this.filtros_solicitacao != null) {
            edit.putString("TaxiSetupObj_filtros_solicitacao", gson.toJson(this.filtros_solicitacao));
        }

        if (this.solicitacoesIgnoradas != null) {
            edit.putString("TaxiSetupObj_solicitacoes_ignoradas", gson.toJson(this.solicitacoesIgnoradas));
        } else {
            edit.remove("TaxiSetupObj_solicitacoes_ignoradas");
        }

        // apply() returns before the data reaches disk, though reads through the same
        // SharedPreferences see the new values at once. The NPS methods use commit() instead.
        edit.apply();
    }

    /**
     * Returns the shared instance and reads the persisted keys only on the first call. Later calls
     * ignore the context and return the same object, including in-memory changes not yet saved.
     * Static synchronized, so two first calls cannot both create an instance.
     */
    public synchronized static TaxiSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new TaxiSetupObj();

            SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

            // Because of these defaults, after carregar veiculoConfirmado is true or false, never
            // null. numeroPassageiros is 5 when nothing was stored.
            instance.veiculoConfirmado = sharedPref.getBoolean("TaxiSetupObj_veiculoConfirmado", false);
            instance.placa = sharedPref.getString("TaxiSetupObj_placa", "");
            instance.dataVencimentoCNH = sharedPref.getString("TaxiSetupObj_data_vencimento_cnh", null);
            instance.modelo = sharedPref.getString("TaxiSetupObj_modelo", "");
            instance.dataCadastro = sharedPref.getString("TaxiSetupObj_data_cadastro", "");
            instance.ano_modelo = sharedPref.getString("TaxiSetupObj_ano_modelo", "");
            instance.cadeirante = sharedPref.getBoolean("TaxiSetupObj_cadeirante", false);
            instance.identityLogin = sharedPref.getString("TaxiSetupObj_identityLogin", "");
            instance.sessionToken = sharedPref.getString("TaxiSetupObj_sessionToken", "");
            instance.sessionTokenExpiresAt = sharedPref.getString("TaxiSetupObj_sessionTokenExpiresAt", "");
            instance.enableSessionToken = sharedPref.getBoolean("TaxiSetupObj_enableSessionToken", false);
            instance.permitirVencimentoCnhTaxista = sharedPref.getBoolean("TaxiSetupObj_permitir_vencimento_cnh_taxista", false);
            instance.statusVencimentoCNH = sharedPref.getString("TaxiSetupObj_status_vencimento_cnh", null);
            instance.portaMalasGrande = sharedPref.getBoolean("TaxiSetupObj_portaMalasGrande", false);
            instance.logado = sharedPref.getBoolean("TaxiSetupObj_logado", false);
            instance.numeroPassageiros = sharedPref.getInt("TaxiSetupObj_numeroPassageiros", 5);
            instance.vtr_bandeira = sharedPref.getString("TaxiSetupObj_vtr_bandeira", "");
            instance.login = sharedPref.getString("TaxiSetupObj_login", "");
            instance.senha = sharedPref.getString("TaxiSetupObj_senha", "");
            instance.salvarSenha = sharedPref.getBoolean("TaxiSetupObj_salvarSenha", false);
            instance.bandeira_id = sharedPref.getString("TaxiSetupObj_bandeira_id", "");
            instance.taxistaID = sharedPref.getString("TaxiSetupObj_taxistaID", "");
            // Only the exact LIVRE data string maps to LIVRE; any other stored text becomes
            // OCUPADO. A missing key defaults to LIVRE's data and so to LIVRE.
            instance.statusTaxi = StatusTaxiEnum.LIVRE.getData().equals(sharedPref.getString("TaxiSetupObj_statusTaxi", StatusTaxiEnum.LIVRE.getData())) ? StatusTaxiEnum.LIVRE : StatusTaxiEnum.OCUPADO;
            instance.statusTaxista = StatusTaxistaEnum.getEnumData(sharedPref.getString("TaxiSetupObj_statusTaxista", StatusTaxistaEnum.INATIVO.getData()));
            // 0 marks an absent id, matching the remove in salvar. Ids of 0 or below leave
            // desafioAtivoId and its progress null.
            int desafioAtivoId = sharedPref.getInt("TaxiSetupObj_desafio_ativo_id", 0);
            if (desafioAtivoId > 0) {
                instance.desafioAtivoId = desafioAtivoId;
                instance.progressoDesafioAtivo = sharedPref.getString("TaxiSetupObj_progresso_desafio_ativo", null);
            }
            // The message counters default to "0", so hasMensagemNaoLida has numbers to compare
            // even on a fresh install. conversa_nao_lida_id defaults to "".
            instance.mensagem_nao_lida_id = sharedPref.getString("TaxiSetupObj_mensagem_nao_lida_id", "0");
            instance.conversa_nao_lida_id = sharedPref.getString("TaxiSetupObj_conversa_nao_lida_id", "");
            instance.ultimo_sequencial_lido = sharedPref.getString("TaxiSetupObj_ultimo_sequencial_lido", "0");
            instance.ultimo_sequencial = sharedPref.getString("TaxiSetupObj_ultimo_sequencial", "0");
            instance.saldoGanhos = sharedPref.getFloat("TaxiSetupObj_saldoGanhos", 0);
            instance.saldoCreditos = sharedPref.getFloat("TaxiSetupObj_saldoCreditos", 0);
            instance.nome = sharedPref.getString("TaxiSetupObj_nome", "");
            instance.nome_bandeira = sharedPref.getString("TaxiSetupObj_nome_bandeira", "");
            instance.apiToken = sharedPref.getString("TaxiSetupObj_apiToken", "");

            // Each JSON list is parsed only when Util.ehVazio says the stored text is not empty.
            // Otherwise the field keeps its initial null.
            String json_filtros_pagamento = sharedPref.getString("TaxiSetupObj_filtros_pagamento", "");
            if (!Util.ehVazio(json_filtros_pagamento)) {
                FiltroTaxistaObj[] filtros = new Gson().fromJson(json_filtros_pagamento, FiltroTaxistaObj[].class);
                instance.filtros_pagamento = filtros;
            }

            String json_filtros_solicitacao = sharedPref.getString("TaxiSetupObj_filtros_solicitacao", "");
            if (!Util.ehVazio(json_filtros_solicitacao)) {
                FiltroTaxistaObj[] filtros = new Gson().fromJson(json_filtros_solicitacao, FiltroTaxistaObj[].class);
                instance.filtros_solicitacao = filtros;
            }

            String json_solicitacoes_ignoradas = sharedPref.getString("TaxiSetupObj_solicitacoes_ignoradas", "");
            if (!Util.ehVazio(json_solicitacoes_ignoradas)) {
                // Uses the raw ArrayList type. The stored JSON is the array of id strings that
                // salvar wrote, and Gson reads those elements back as strings.
                ArrayList<String> solicitacoes_ignoradas = new Gson().fromJson(json_solicitacoes_ignoradas, ArrayList.class);
                instance.solicitacoesIgnoradas = solicitacoes_ignoradas;
            }

            // An id of 0, which is also the value when the key is missing, means no photo.
            // Otherwise the int is turned back into the string id, so 42 becomes "42".
            int fotoRostoId = sharedPref.getInt("TaxiSetupObj_foto_rosto_id", 0);
            String fotoRostoUrl = sharedPref.getString("TaxiSetupObj_foto_rosto_url", null);
            if (fotoRostoId == 0) {
                instance.fotoRosto = null;
            } else {
                instance.fotoRosto = new BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo(String.valueOf(fotoRostoId), fotoRostoUrl);
            }

            Gson gson = new Gson();
            String json = sharedPref.getString("TaxiSetupObj_categorias", "");
            if (!Util.ehVazio(json)) {
                instance.categorias = gson.fromJson(json, String[].class);
            }

            // Empty or missing text gives null, so a cleared maximum discount stays null after a
            // restart.
            String descontoMaxStr = sharedPref.getString("TaxiSetupObj_desconto_maximo", "");
            if (!Util.ehVazio(descontoMaxStr)) {
                instance.desconto_maximo = Integer.valueOf(descontoMaxStr);
            } else {
                instance.desconto_maximo = null;
            }

            // Tags crash reports with the loaded driver id as soon as the instance exists.
            CrashUtil.setUserId(instance.taxistaID);

            instance.uniqueInstallationId = sharedPref.getString("TaxiSetupObj_uniqueInstallationId", null);
            instance.modeloCelular = sharedPref.getString("TaxiSetupObj_modeloCelular", null);
        }

        return instance;
    }

    public String getPlaca() {
        return this.placa;
    }

    public void setPlaca(String placa) {
        // The tagged setters record the new value with CrashUtil before storing it. Crash reports
        // therefore show the latest value even before salvar runs.
        CrashUtil.setString("placa", placa);
        this.placa = placa;
    }

    public String getDataVencimentoCNH() {
        return this.dataVencimentoCNH;
    }

    public void setDataVencimentoCNH(String data) {
        CrashUtil.setString("dataVencimentoCNH", data);
        this.dataVencimentoCNH = data;
    }

    public String getStatusVencimentoCNH() {
        return this.statusVencimentoCNH;
    }

    public void setStatusVencimentoCNH(String status) {
        CrashUtil.setString("statusVencimentoCNH", status);
        this.statusVencimentoCNH = status;
    }

    public boolean isPermitirVencimentoCNHTaxista() {
        return permitirVencimentoCnhTaxista;
    }

    public void setPermitirVencimentoCNHTaxista(boolean permitir) {
        this.permitirVencimentoCnhTaxista = permitir;
    }

    public Integer getNumeroPassageiros() {
        return numeroPassageiros;
    }

    public void setDatCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setNumeroPassageiros(Integer numeroPassageiros) {
        this.numeroPassageiros = numeroPassageiros;
    }

    public Boolean getCadeirante() {
        return cadeirante;
    }

    public void setCadeirante(Boolean cadeirante) {
        this.cadeirante = cadeirante;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        CrashUtil.setString("modelo", modelo);
        this.modelo = modelo;
    }

    public String getTaxistaID() {
        return taxistaID;
    }

    public void setTaxistaID(String taxistaID) {
        CrashUtil.setString("taxista_id", taxistaID);
        this.taxistaID = taxistaID;
    }

    /**
     * Replaces a null status with LIVRE in the field, so this getter never returns null. isLivre
     * and isOcupado read the field directly and skip this default.
     */
    public StatusTaxiEnum getStatus() {
        if (this.statusTaxi == null)
            this.statusTaxi = StatusTaxiEnum.LIVRE;

        return statusTaxi;
    }

    public void setStatus(StatusTaxiEnum status) {
        // Null is accepted and reported as the text "null". getStatus or salvar later turn the
        // null field into LIVRE.
        CrashUtil.setString("status", status != null ? status.getData() : "null");
        this.statusTaxi = status;
    }

    /**
     * Compares data strings rather than enum identity. With statusTaxi OCUPADO, isLivre returns
     * false and isOcupado returns true.
     */
    public boolean isLivre() {
        return StatusTaxiEnum.LIVRE.getData().equals(this.statusTaxi.getData());
    }

    public boolean isOcupado() {
        return StatusTaxiEnum.OCUPADO.getData().equals(this.statusTaxi.getData());
    }

    public String getTaxistaLoginID() {
        return taxistaLoginID;
    }

    public void setTaxistaLoginID(String taxistaLoginID) {
        CrashUtil.setString("taxistaLoginID", taxistaLoginID);
        this.taxistaLoginID = taxistaLoginID;
    }

    public StatusTaxistaEnum getStatusTaxista() {
        return statusTaxista;
    }

    public void setStatusTaxista(StatusTaxistaEnum statusTaxista) {
        // Null is reported as "null" and stored as null; salvar replaces it with INATIVO before
        // writing.
        CrashUtil.setString("statusTaxista", statusTaxista != null ? statusTaxista.getData() : "null");
        this.statusTaxista = statusTaxista;
    }

    public String getIdentityLogin() {
        return identityLogin;
    }

    public void setIdentityLogin(String identityLogin) {
        this.identityLogin = identityLogin;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionTokenExpiresAt() {
        return sessionTokenExpiresAt;
    }

    public void setSessionTokenExpiresAt(String sessionTokenExpiresAt) {
        this.sessionTokenExpiresAt = sessionTokenExpiresAt;
    }

    public Boolean getEnableSessionToken() {
        return enableSessionToken;
    }

    public void setEnableSessionToken(Boolean enableSessionToken) {
        this.enableSessionToken = enableSessionToken;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public boolean getLogado() {
        return this.logado;
    }

    public void setLogado(boolean logado) {
        CrashUtil.setBool("logado", logado);
        this.logado = logado;
    }

    public String getAno_modelo() {
        return ano_modelo;
    }

    public void setAno_modelo(String ano_modelo) {
        CrashUtil.setString("ano_modelo", ano_modelo);
        this.ano_modelo = ano_modelo;
    }

    public String getVtr_bandeira() {
        return vtr_bandeira;
    }

    public void setVtr_bandeira(String vtr_bandeira) {
        CrashUtil.setString("vtr_bandeira", vtr_bandeira);
        this.vtr_bandeira = vtr_bandeira;
    }

    public Boolean getVeiculoConfirmado() {
        return veiculoConfirmado;
    }

    public void setVeiculoConfirmado(Boolean veiculoConfirmado) {
        // CrashUtil receives false for null, while the field keeps the null.
        CrashUtil.setBool("veiculoConfirmado", veiculoConfirmado != null ? veiculoConfirmado : false);
        this.veiculoConfirmado = veiculoConfirmado;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public Boolean getPortaMalasGrande() {
        return portaMalasGrande;
    }

    public void setPortaMalasGrande(Boolean portaMalasGrande) {
        this.portaMalasGrande = portaMalasGrande;
    }

    public String getTaxistasAtivos() {
        return taxistasAtivos;
    }

    public void setTaxistasAtivos(String taxistasAtivos) {
        CrashUtil.setString("taxistasAtivos", taxistasAtivos);
        this.taxistasAtivos = taxistasAtivos;
    }

    public boolean getSalvarSenha() {
        return salvarSenha;
    }

    public void setSalvarSenha(boolean salvarSenha) {
        this.salvarSenha = salvarSenha;
    }

    public boolean isNegouAceiteTermos() {
        return negouAceiteTermos;
    }

    public void setNegouAceiteTermos(boolean negouAceiteTermos) {
        this.negouAceiteTermos = negouAceiteTermos;
    }

    /**
     * Writes the same field as setBandeira_id. The two differ only in the CrashUtil key:
     * "bandeiraId" versus "bandeira_id".
     */
    public void setBandeiraId(String bandeiraId) {
        CrashUtil.setString("bandeiraId", bandeiraId);
        this.bandeira_id = bandeiraId;
    }

    public String getBandeira_id() {
        return bandeira_id;
    }

    public void setBandeira_id(String bandeira_id) {
        CrashUtil.setString("bandeira_id", bandeira_id);
        this.bandeira_id = bandeira_id;
    }

    public String getAutoAceitarSolId() {
        return autoAceitarSolId;
    }

    public void setAutoAceitarSolId(String autoAceitarSolId) {
        this.autoAceitarSolId = autoAceitarSolId;
    }

    /**
     * Ends the session in a fixed order and persists it. The topic unsubscribe runs first because
     * its name includes the current bandeira_id. Cached uploads and CadTaxiObj data are cleared
     * only while still logged in, so that check must come before setLogado(false). login, senha,
     * taxistaID and bandeira_id are kept, so saved credentials survive logout. The final salvar
     * writes everything, and the null strings remove their keys.
     */
    public void doLogout(Context context) {
        // The topic name is the firebase_push_tag resource string followed directly by
        // bandeira_id.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(context.getString(R.string.firebase_push_tag) + getBandeira_id());

        if (getLogado()) {
            ManagerUtil.deleteFolderContentFromCache("cadastro_uploads", context);
            CadTaxiObj.carregar(context).apagar(context, true);
        }

        AreasDinamicasManager.getInstance(context).limparDados();
        DadosCondutorUtil.limparDiaUltimaConsulta(context);

        // negouAceiteTermos lives only in memory. It is reset here so a new login in the same
        // process starts without the earlier refusal.
        setNegouAceiteTermos(false);
        setLogado(false);
        // Set directly rather than through setStatus, so CrashUtil is not told about this change.
        this.statusTaxi = StatusTaxiEnum.LIVRE;
        // Commits at once and also blanks the stored NPS rating and feedback, independently of the
        // salvar at the end.
        setNPSAcaoPendente(context, NPSAcaoPendenteEnum.NONE);
        setStatusVencimentoCNH(null);
        setPermitirVencimentoCNHTaxista(false);
        setDataVencimentoCNH(null);
        // The token goes to LoginFacade.expirarSessionToken only when non-empty, and this must
        // happen before it is set to null below.
        if (!Util.ehVazio(getSessionToken())) {
            LoginFacade.expirarSessionToken(context, getSessionToken(), null);
        }
        setSessionToken(null);
        setSessionTokenExpiresAt(null);
        salvar(context);
    }

    public FiltroTaxistaObj[] getFiltros_pagamento() {
        return filtros_pagamento;
    }

    public void setFiltros_pagamento(FiltroTaxistaObj[] filtros_pagamento) {
        // Reports only the filter count, so 3 filters gives "3" and a null array gives "null".
        CrashUtil.setString("filtros_pagamento_qtd", filtros_pagamento != null ? ""+filtros_pagamento.length : "null");
        this.filtros_pagamento = filtros_pagamento;
    }

    public FiltroTaxistaObj[] getFiltros_solicitacao() {
        return filtros_solicitacao;
    }

    public void setFiltros_solicitacao(FiltroTaxistaObj[] filtros_solicitacao) {
        CrashUtil.setString("filtros_solicitacao_qtd", filtros_solicitacao != null ? ""+filtros_solicitacao.length : "null");
        this.filtros_solicitacao = filtros_solicitacao;
    }

    public Integer getDesconto_maximo() {
        return desconto_maximo;
    }

    public void setDesconto_maximo(Integer desconto_maximo) {
        // A null maximum is reported to CrashUtil as -1.
        CrashUtil.setInt("desconto_maximo", desconto_maximo != null ? desconto_maximo : -1);
        this.desconto_maximo = desconto_maximo;
    }

    public void setMensagem_nao_lida_id(String mensagem_nao_lida_id) {
        this.mensagem_nao_lida_id = mensagem_nao_lida_id;
    }

    public String getMensagem_nao_lida_id() {
        return mensagem_nao_lida_id;
    }

    public void setUltimo_sequencial_lido(String ultimo) {
        this.ultimo_sequencial_lido = ultimo;
    }

    public String getUltimo_sequencial_lido() {
        return ultimo_sequencial_lido;
    }

    public void setUltimo_sequencial(String ultimo) {
        this.ultimo_sequencial = ultimo;
    }

    public String getUltimo_sequencial() {
        return ultimo_sequencial;
    }

    public void setConversa_nao_lida_id(String conversa_nao_lida_id) {
        this.conversa_nao_lida_id = conversa_nao_lida_id;
    }

    public String getConversa_nao_lida_id() {
        return conversa_nao_lida_id;
    }

    /**
     * True when a message id is set, ultimo_sequencial is non-empty, and either nothing has been
     * read or the read sequence is lower. Example: "12" available and "10" read gives 10 < 12, so
     * true; "12" and "12" gives false. Non-empty values must be decimal integers for
     * Integer.parseInt.
     */
    public boolean hasMensagemNaoLida() {
        return (mensagem_nao_lida_id != null && !Util.ehVazio(ultimo_sequencial) && (Util.ehVazio(ultimo_sequencial_lido) || Integer.parseInt(ultimo_sequencial_lido) < Integer.parseInt(ultimo_sequencial)));
    }

    /**
     * The driver counts as inside a blocking area exactly while areaBloqueio is set. It is memory
     * only and starts null in each process.
     */
    public boolean getTaxistaNaAreaBloqueio() { return areaBloqueio != null; }

    public void setAreaBloqueio(ConfiguracaoObj.AreaTaxista area) { this.areaBloqueio = area; }

    public ConfiguracaoObj.AreaTaxista getAreaBloqueio() { return areaBloqueio; }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeBandeira() {
        return this.nome_bandeira;
    }

    public void setNomeBandeira(String nomeBandeira) {
        this.nome_bandeira = nomeBandeira;
    }

    public String[] getCategorias() {
        return categorias;
    }

    public void setCategorias(String[] categorias) {
        this.categorias = categorias;
    }

    public void setSaldoCreditos(Float saldoCreditos) {
        this.saldoCreditos = saldoCreditos;
    }

    public Float getSaldoCreditos() {
        return saldoCreditos;
    }

    public void setSaldoGanhos(Float saldoGanhos) {
        this.saldoGanhos = saldoGanhos;
    }

    public Float getSaldoGanhos() {
        return saldoGanhos;
    }

    public String getAviso_credito() {
        return aviso_credito;
    }

    public void setAviso_credito(String aviso_credito) {
        this.aviso_credito = aviso_credito;
    }

    /**
     * equalsIgnoreCase returns false for a null aviso_credito, so no warning applies until one is
     * set.
     */
    public boolean isAvisoCreditoAcionarRecarga() {
        return AVISO_CREDITO_ACIONAR_RECARGA.equalsIgnoreCase(this.aviso_credito);
    }

    /**
     * Both the warning code and the display flag must hold. After setExibirAvisoCredito(false),
     * this returns false while isAvisoCreditoAcionarRecarga still returns true.
     */
    public boolean isExibirAvisoCreditoAcionarRecarga() {
        return exibir_acionar_recarga && isAvisoCreditoAcionarRecarga();
    }

    public boolean isAvisoCreditoSemCredito() {
        return AVISO_CREDITO_SEM_CREDITO.equalsIgnoreCase(this.aviso_credito);
    }

    public void setExibirAvisoCredito(boolean exibir) {
        this.exibir_acionar_recarga = exibir;
    }

    public Integer getDesafioAtivoId() {
        return desafioAtivoId;
    }

    public void setDesafioAtivoId(Integer desafioAtivoId) {
        this.desafioAtivoId = desafioAtivoId;
    }

    public String getProgressoDesafioAtivo() {
        return progressoDesafioAtivo;
    }

    public void setProgressoDesafioAtivo(String progressoDesafioAtivo) {
        this.progressoDesafioAtivo = progressoDesafioAtivo;
    }

    public String getUniqueInstallationId() {
        return this.uniqueInstallationId;
    }

    public void setUniqueInstallationId(String id) {
        this.uniqueInstallationId = id;
    }

    public String getModeloCelular() {
        return this.modeloCelular;
    }

    public void setModeloCelular(String modeloCelular) {
        this.modeloCelular = modeloCelular;
    }

    /***
     * Recupera a ação pendente do usuário
     * @param context context da aplicacao
     * @return retorna a acao pendente encontrada, ou NONE
     */
    public NPSAcaoPendenteEnum getNPSAcaoPendente(Context context) {
        // Reads the preference on every call instead of caching it in a field. A missing key
        // passes NONE's toString() to the conversion.
        return NPSAcaoPendenteEnum.toNPSAcaoPendenteEnum(context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getString("NPSReview_acao_pendente", NPSAcaoPendenteEnum.NONE.toString()));
    }

    /**
     * Recupera a avaliacao pendente
     * [0] = nota
     * [1] = feedback
     * @param context contexto da aplicacao
     * @return String[]
     */
    public String[] getNPSRespostaPendente(Context context) {
        String[] avaliacao;
        // Rating and feedback are returned only in the PENDING state, as a two-element array with
        // "0" and "" as defaults. In any other state the array is empty, so callers must check its
        // length before indexing.
        if (getNPSAcaoPendente(context) == NPSAcaoPendenteEnum.PENDING) {
            avaliacao = new String[2];
            final SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            avaliacao[0] = sharedPref.getString("NPSReview_nota", "0");
            avaliacao[1] = sharedPref.getString("NPSReview_feedback", "");
        } else {
            avaliacao = new String[0];
        }
        return avaliacao;
    }

    /**
     * Salva a acao pendente; ao salvar NONE, limpa os dados anteriores da avaliacao
     * @param context The Application context
     * @param novaAcao novo estado a ser salvo em memoria
     */
    public void setNPSAcaoPendente(Context context, NPSAcaoPendenteEnum novaAcao) {
        final SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        final SharedPreferences.Editor cache = sharedPref.edit();
        // Choosing NONE blanks the rating and feedback to "" in the same commit. commit() writes
        // synchronously, unlike the apply() in salvar.
        if (novaAcao == NPSAcaoPendenteEnum.NONE) {
            cache.putString("NPSReview_nota", "");
            cache.putString("NPSReview_feedback", "");
        }
        cache.putString("NPSReview_acao_pendente", novaAcao.toString());
        cache.commit();
    }

    /**
     * Salva uma avaliacao pendente
     * @param context The Application context
     * @param userRating classificacao do taxista
     * @param feedbackUser feedback do taxista
     */
    public void setNPSAcaoPendente(Context context, String userRating, String feedbackUser) {
        // First commits PENDING as one write, then commits the rating and feedback as a second.
        // After both, getNPSRespostaPendente returns these two values.
        setNPSAcaoPendente(context, NPSAcaoPendenteEnum.PENDING);
        final SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        final SharedPreferences.Editor cache = sharedPref.edit();
        cache.putString("NPSReview_nota", userRating);
        cache.putString("NPSReview_feedback", feedbackUser);
        cache.commit();
    }

    public BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoRosto() {
        return fotoRosto;
    }

    public void setFotoRosto(BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo fotoRosto) {
        this.fotoRosto = fotoRosto;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public int getQuantidadeSolicitacoesIgnoradas() {
        // Returns 0 when Util.ehVazio reports the list as empty; otherwise returns its size.
        if (Util.ehVazio(solicitacoesIgnoradas)) {
            return 0;
        }
        return solicitacoesIgnoradas.size();
    }

    public void setSolicitacoesIgnoradas(ArrayList<String> solicitacoes_ignoradas) {
        this.solicitacoesIgnoradas = solicitacoes_ignoradas;
    }

    public ArrayList<String> getSolicitacoesIgnoradas() {
        return this.solicitacoesIgnoradas;
    }

    public void adicionaSolicitacaoIgnorada(String nova_solicitacao_ignorada_id) {
        // Creates the list on first use and appends without checking for duplicates. The change
        // reaches disk only at the next salvar.
        if (this.solicitacoesIgnoradas == null) {
            this.solicitacoesIgnoradas = new ArrayList<>();
        }
        this.solicitacoesIgnoradas.add(nova_solicitacao_ignorada_id);
    }

    public void limparSolicitacoesIgnoradas() {
        // Sets the list to null rather than emptying it, so the next salvar removes the stored
        // key.
        this.solicitacoesIgnoradas = null;
    }
}
