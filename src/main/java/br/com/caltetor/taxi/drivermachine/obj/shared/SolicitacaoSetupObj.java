/*
 * Keeps one process-wide record of the driver's current ride, and of a second ride queued behind
 * it, mirrored into a private SharedPreferences file. carregar builds that record once from the
 * stored keys and returns it on every later call. salvar, and the narrower salvarDistancias and
 * salvarSolicitacaoEspera, write it back, while apagar resets memory and wipes the file. Server
 * data enters through updateFromDetalhesCorrida, which decides whether a ride becomes current or
 * waits, and through updateFromStatusCorrida, which refreshes statuses from polling. The remaining
 * methods derive UI and timing decisions from that state and the current GPS fix, such as photo
 * blurring, the boarding countdown and eligibility for a queued ride.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.gson.Gson;

/**
 * Estado salvo da solicitação (corrida) em andamento do taxista e da próxima solicitação em espera.
 */
public class SolicitacaoSetupObj {

    /**
     * Every key of this class lives in this one file, including keys the countdown and
     * queued-availability methods write outside salvar.
     */
    private static final String SHARED_PREFS = "SHARED_PREFS_SOLICITACAO";

    // Distância (metros) até o passageiro a partir da qual a foto deixa de ser desfocada, quando a bandeira não informa o raio
    private static final int DISTANCIA_PADRAO_DESFOQUE_FOTO = 500;

    /**
     * Created lazily by carregar. apagar resets its fields but keeps the object itself, so
     * references held elsewhere stay valid.
     */
    private static SolicitacaoSetupObj instance = null;

    // Hora da solicitação exibida no aceite
    private static String horaSolicitacao;

    /**
     * An empty string, never null, means no current ride. isOrderAccepted, isCountdownIniciado and
     * the queued-ride checks test for it first.
     */
    private String solicitacaoID = "";
    /**
     * Holds the status object that atualizarStatus writes. getSolicitacao hands out this same
     * instance, so a caller's changes are persisted by the next salvar.
     */
    private SolicitarTaxiObj.SolicitarTaxiJson solicitacao;
    /**
     * The last full server payload for the current ride. The passenger, flag and stop getters read
     * from it and return null or false while it is null.
     */
    private DetalhesCorridaJson dadosSolicitacao;
    private EnderecoSolicitacaoSetupObj endereco;

    private RegistroCorridaObj registroCorrida;
    private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
    private String responsavelCancelamento;
    private boolean canceladaPeloTaxista;
    private boolean passou_arredores_local;

    /**
     * Kept as strings and reset to "0" whenever a different ride becomes current.
     */
    private String km = "0";
    private String sec = "0";
    private String timestampSolicitacao;
    private boolean corridaCoorporativa;
    private boolean showAppReview;

    /**
     * Restarts at 0 when a different ride becomes current.
     */
    private long ultimoAvisoLembreteFinalizacao;
    private String ultimoIdAvisoParado;
    /**
     * Integer.MAX_VALUE is the sentinel for "no distance recorded yet". It is larger than any
     * radius, so isDesfocarFoto keeps blurring until a real distance is set.
     */
    private int menorDistanciaRegistradaAtePassageiro = Integer.MAX_VALUE;
    private boolean enviarMsgEmbarquePassageiro;
    /**
     * Both stay null until atualizarPosicaoSinalizadoFinalizacao gets a valid GPS fix. They are
     * stored as strings because SharedPreferences has no double type.
     */
    private Double latSinalizadoFinalizacao;
    private Double lngSinalizadoFinalizacao;

    // Próxima solicitação, aceita durante a corrida em andamento
    private String solicitacaoEsperaID;
    /**
     * setSolicitacaoEspera keeps solicitacaoEsperaID equal to this payload's id, and
     * updateFromDetalhesCorrida sets both fields together.
     */
    private DetalhesCorridaJson solicitacaoEspera;

    // Somente em memória
    private boolean houveModificacao;
    private boolean datasetChanged;

    /**
     * Private, so carregar is the only way to obtain the object.
     */
    private SolicitacaoSetupObj() {
    }

    /**
     * Synchronized on the class so two first calls cannot build two instances. The context is used
     * only on the first call; later calls return the cached object without rereading the file.
     */
    public synchronized static SolicitacaoSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new SolicitacaoSetupObj();

            SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
            Gson gson = new Gson();

            instance.solicitacaoID = sharedPref.getString("SolicitacaoSetupObj_solicitacao_id", "");
            // Built first with a blank status object, so the status checks have something to read
            // when no status was saved.
            instance.solicitacao = novaSolicitacao(instance.solicitacaoID);
            String json = sharedPref.getString("SolicitacaoSetupObj_status_solicitacao", "");
            // A key that salvar removed with a null write reads back as the "" default.
            // Util.ehVazio then skips parsing, so each JSON block keeps its default.
            if (!Util.ehVazio(json)) {
                instance.solicitacao.setStatus_solicitacao(gson.fromJson(json, SolicitarTaxiObj.StatusSolicitacaoObj.class));
            }

            json = sharedPref.getString("SolicitacaoSetupObj_dados_solicitacao", "");
            if (!Util.ehVazio(json)) {
                instance.dadosSolicitacao = gson.fromJson(json, DetalhesCorridaJson.class);
            }

            json = sharedPref.getString("SolicitacaoSetupObj_registro_corrida", "");
            // A missing entry yields a fresh empty object, matching what apagar sets, so callers
            // get an object rather than null.
            instance.registroCorrida = !Util.ehVazio(json) ? gson.fromJson(json, RegistroCorridaObj.class) : new RegistroCorridaObj();

            json = sharedPref.getString("SolicitacaoSetupObj_motivo_cancelamento", "");
            instance.motivoCancelamento = !Util.ehVazio(json) ? gson.fromJson(json, MotivoCancelamentoObj.MotivoCancelamentoJson.class) : novoMotivoCancelamento();

            instance.responsavelCancelamento = sharedPref.getString("SolicitacaoSetupObj_responsavel_cancelamento", null);
            instance.canceladaPeloTaxista = sharedPref.getBoolean("SolicitacaoSetupObj_cancelada_pelo_taxista", false);
            instance.passou_arredores_local = sharedPref.getBoolean("SolicitacaoSetupObj_passou_arredores_local", false);
            instance.km = sharedPref.getString("SolicitacaoSetupObj_km", "0");
            instance.sec = sharedPref.getString("SolicitacaoSetupObj_sec", "0");
            instance.timestampSolicitacao = sharedPref.getString("SolicitacaoSetupObj_timestamp_solicitacao", null);
            instance.corridaCoorporativa = sharedPref.getBoolean("SolicitacaoSetupObj_corrida_coorporativa", false);
            instance.showAppReview = sharedPref.getBoolean("SolicitacaoSetupObj_show_app_review", false);
            instance.ultimoAvisoLembreteFinalizacao = sharedPref.getLong("SolicitacaoSetupObj_ultimo_aviso_lembrete_finalizacao", 0L);
            instance.ultimoIdAvisoParado = sharedPref.getString("SolicitacaoSetupObj_ultimo_id_aviso_parado", null);
            // These defaults mirror the field initializers and apagar, so a missing key and a
            // cleared file load the same state.
            instance.menorDistanciaRegistradaAtePassageiro = sharedPref.getInt("SolicitacaoSetupObj_menor_distancia_passageiro", Integer.MAX_VALUE);
            instance.enviarMsgEmbarquePassageiro = sharedPref.getBoolean("SolicitacaoSetupObj_enviar_msg_embarque_passageiro", false);
            instance.latSinalizadoFinalizacao = lerDouble(sharedPref, "SolicitacaoSetupObj_lat_sinalizado_finalizacao");
            instance.lngSinalizadoFinalizacao = lerDouble(sharedPref, "SolicitacaoSetupObj_lng_sinalizado_finalizacao");

            instance.solicitacaoEsperaID = sharedPref.getString("SolicitacaoSetupObj_solicitacao_espera_id", null);
            json = sharedPref.getString("SolicitacaoSetupObj_solicitacao_espera", "");
            if (!Util.ehVazio(json)) {
                instance.solicitacaoEspera = gson.fromJson(json, DetalhesCorridaJson.class);
            }

            // The pickup and destination address lives in its own store and is loaded by its own
            // class.
            instance.endereco = EnderecoSolicitacaoSetupObj.carregar(context);
        }

        return instance;
    }

    /**
     * Writes every persisted field in one editor. Passing null to putString removes that key,
     * which is how absent objects come back as defaults in carregar. apply writes asynchronously,
     * so the file can briefly lag behind memory.
     */
    public synchronized void salvar(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();

        edit.putString("SolicitacaoSetupObj_solicitacao_id", this.solicitacaoID);
        // Relies on solicitacao being non-null, which carregar, apagar and
        // updateFromDetalhesCorrida each set up through novaSolicitacao.
        edit.putString("SolicitacaoSetupObj_status_solicitacao", this.solicitacao.getStatusSolicitacao() != null ? gson.toJson(this.solicitacao.getStatusSolicitacao()) : null);
        edit.putString("SolicitacaoSetupObj_dados_solicitacao", this.dadosSolicitacao != null ? gson.toJson(this.dadosSolicitacao) : null);
        edit.putString("SolicitacaoSetupObj_registro_corrida", this.registroCorrida != null ? gson.toJson(this.registroCorrida) : null);
        edit.putString("SolicitacaoSetupObj_motivo_cancelamento", this.motivoCancelamento != null ? gson.toJson(this.motivoCancelamento) : null);
        edit.putString("SolicitacaoSetupObj_responsavel_cancelamento", this.responsavelCancelamento);
        edit.putBoolean("SolicitacaoSetupObj_cancelada_pelo_taxista", this.canceladaPeloTaxista);
        edit.putBoolean("SolicitacaoSetupObj_passou_arredores_local", this.passou_arredores_local);
        edit.putString("SolicitacaoSetupObj_km", this.km);
        edit.putString("SolicitacaoSetupObj_sec", this.sec);
        edit.putString("SolicitacaoSetupObj_timestamp_solicitacao", this.timestampSolicitacao);
        edit.putBoolean("SolicitacaoSetupObj_corrida_coorporativa", this.corridaCoorporativa);
        edit.putBoolean("SolicitacaoSetupObj_show_app_review", this.showAppReview);
        edit.putLong("SolicitacaoSetupObj_ultimo_aviso_lembrete_finalizacao", this.ultimoAvisoLembreteFinalizacao);
        edit.putString("SolicitacaoSetupObj_ultimo_id_aviso_parado", this.ultimoIdAvisoParado);
        edit.putInt("SolicitacaoSetupObj_menor_distancia_passageiro", this.menorDistanciaRegistradaAtePassageiro);
        edit.putBoolean("SolicitacaoSetupObj_enviar_msg_embarque_passageiro", this.enviarMsgEmbarquePassageiro);
        edit.putString("SolicitacaoSetupObj_lat_sinalizado_finalizacao", this.latSinalizadoFinalizacao != null ? String.valueOf(this.latSinalizadoFinalizacao) : null);
        edit.putString("SolicitacaoSetupObj_lng_sinalizado_finalizacao", this.lngSinalizadoFinalizacao != null ? String.valueOf(this.lngSinalizadoFinalizacao) : null);
        edit.putString("SolicitacaoSetupObj_solicitacao_espera_id", this.solicitacaoEsperaID);
        edit.putString("SolicitacaoSetupObj_solicitacao_espera", this.solicitacaoEspera != null ? gson.toJson(this.solicitacaoEspera) : null);

        edit.apply();

        // The address is saved through its own store and is skipped only while no address object
        // exists.
        if (this.endereco != null) {
            this.endereco.salvar(context);
        }
    }

    /**
     * Salva apenas a km e o tempo estimados até o passageiro.
     */
    public synchronized void salvarDistancias(Context context) {
        // Lets frequent distance updates avoid re-serializing the whole state. All other keys keep
        // whatever was last written.
        SharedPreferences.Editor edit = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        edit.putString("SolicitacaoSetupObj_km", this.km);
        edit.putString("SolicitacaoSetupObj_sec", this.sec);
        edit.apply();
    }

    /**
     * Salva apenas a solicitação em espera.
     */
    public synchronized void salvarSolicitacaoEspera(Context context) {
        // Called by updateFromDetalhesCorrida when a ride is queued, so the current ride's stored
        // keys stay as they were.
        SharedPreferences.Editor edit = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        edit.putString("SolicitacaoSetupObj_solicitacao_espera_id", this.solicitacaoEsperaID);
        edit.putString("SolicitacaoSetupObj_solicitacao_espera", this.solicitacaoEspera != null ? new Gson().toJson(this.solicitacaoEspera) : null);
        edit.apply();
    }

    /**
     * Apaga os dados da solicitação (o endereço é apagado pelo próprio EnderecoSolicitacaoSetupObj).
     */
    public synchronized void apagar(Context context) {
        // Resets every field to the values used by the initializers and the carregar defaults,
        // including the in-memory flags.
        this.solicitacaoID = "";
        this.solicitacao = novaSolicitacao(null);
        this.dadosSolicitacao = null;
        this.registroCorrida = new RegistroCorridaObj();
        this.motivoCancelamento = novoMotivoCancelamento();
        this.responsavelCancelamento = null;
        this.canceladaPeloTaxista = false;
        this.passou_arredores_local = false;
        this.km = "0";
        this.sec = "0";
        this.timestampSolicitacao = null;
        this.corridaCoorporativa = false;
        this.showAppReview = false;
        this.ultimoAvisoLembreteFinalizacao = 0L;
        this.ultimoIdAvisoParado = null;
        this.menorDistanciaRegistradaAtePassageiro = Integer.MAX_VALUE;
        this.enviarMsgEmbarquePassageiro = false;
        this.latSinalizadoFinalizacao = null;
        this.lngSinalizadoFinalizacao = null;
        this.solicitacaoEsperaID = null;
        this.solicitacaoEspera = null;
        this.houveModificacao = false;
        this.datasetChanged = false;

        SharedPreferences.Editor edit = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        // clear removes every key in this file, including the countdown and queued-availability
        // keys written elsewhere. commit writes synchronously, so the wipe is on disk before the
        // method returns.
        edit.clear();
        edit.commit();
    }

    /**
     * SolicitarTaxiJson and StatusSolicitacaoObj are inner classes, so a throwaway
     * SolicitarTaxiObj serves as their outer instance. The result carries the given id, possibly
     * null, and a blank status.
     */
    private static SolicitarTaxiObj.SolicitarTaxiJson novaSolicitacao(String id) {
        SolicitarTaxiObj solicitarTaxiObj = new SolicitarTaxiObj();
        SolicitarTaxiObj.SolicitarTaxiJson json = solicitarTaxiObj.new SolicitarTaxiJson();
        json.setId(id);
        json.setStatus_solicitacao(solicitarTaxiObj.new StatusSolicitacaoObj());
        return json;
    }

    /**
     * Uses the same inner-class pattern as novaSolicitacao and returns an empty motivo.
     */
    private static MotivoCancelamentoObj.MotivoCancelamentoJson novoMotivoCancelamento() {
        return new MotivoCancelamentoObj().new MotivoCancelamentoJson();
    }

    /**
     * Reads back a double that salvar stored as text. A missing key and a string Double.valueOf
     * cannot parse both give null, while "-23.5" gives -23.5.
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
     * Atualiza a solicitação com os detalhes vindos do servidor (aceite, recarga dos dados da corrida).
     * Uma solicitação diferente aceita durante a corrida em andamento fica como solicitação em espera.
     */
    public synchronized void updateFromDetalhesCorrida(Context context, DetalhesCorridaJson detalhes) {
        // A payload without an id is ignored entirely, leaving both memory and the file unchanged.
        if (detalhes == null || Util.ehVazio(detalhes.getId()))
            return;

        String id = detalhes.getId();

        // Example: ride A is current in em andamento and details for B arrive. B is stored only as
        // the queued ride, and A's state and saved keys are untouched. If A is not em andamento,
        // or no ride is current, B falls through and replaces A below.
        if (!Util.ehVazio(this.solicitacaoID) && !this.solicitacaoID.equals(id) && isStatusEmAndamento()) {
            this.solicitacaoEsperaID = id;
            this.solicitacaoEspera = detalhes;
            salvarSolicitacaoEspera(context);
            return;
        }

        // When the queued ride's own details arrive outside the branch above, it is promoted: the
        // queue is emptied and the ride continues below as the current one.
        if (id.equals(this.solicitacaoEsperaID)) {
            this.solicitacaoEsperaID = null;
            this.solicitacaoEspera = null;
        }

        // Per-ride counters reset only when the id changes. Repeated details for the same ride
        // keep km, timers, the closest distance and the boarding flag.
        if (!id.equals(this.solicitacaoID)) {
            // Nova solicitação: descarta o estado da anterior
            this.solicitacao = novaSolicitacao(id);
            this.canceladaPeloTaxista = false;
            this.km = "0";
            this.sec = "0";
            this.ultimoAvisoLembreteFinalizacao = 0L;
            this.menorDistanciaRegistradaAtePassageiro = Integer.MAX_VALUE;
            this.enviarMsgEmbarquePassageiro = false;
            this.latSinalizadoFinalizacao = null;
            this.lngSinalizadoFinalizacao = null;
        }

        this.solicitacaoID = id;
        this.dadosSolicitacao = detalhes;

        // atualizarStatus skips an empty status code, keeping the previous one, but the names,
        // messages and requirement flags are copied either way.
        if (detalhes.getStatusSolicitacao() != null) {
            atualizarStatus(detalhes.getStatusSolicitacao().getStatus());
            SolicitarTaxiObj.StatusSolicitacaoObj status = this.solicitacao.getStatusSolicitacao();
            status.setNome(detalhes.getStatusSolicitacao().getNome());
            status.setNome_en(detalhes.getStatusSolicitacao().getNome_en());
            status.setNome_es(detalhes.getStatusSolicitacao().getNome_es());
            status.setMensagem_cliente(detalhes.getStatusSolicitacao().getMensagem_cliente());
            status.setMensagem_cliente_en(detalhes.getStatusSolicitacao().getMensagem_cliente_en());
            status.setMensagem_cliente_es(detalhes.getStatusSolicitacao().getMensagem_cliente_es());
            status.setRequer_valor(detalhes.getStatusSolicitacao().getRequer_valor());
            status.setRequer_obs(detalhes.getStatusSolicitacao().getRequer_obs());
        }

        // Stored through copy(). A missing registro or motivo is replaced by an empty object
        // rather than keeping the previous value.
        this.registroCorrida = detalhes.getRegistroCorrida() != null ? detalhes.getRegistroCorrida().copy() : new RegistroCorridaObj();
        this.motivoCancelamento = detalhes.getMotivoCancelamento() != null ? detalhes.getMotivoCancelamento().copy() : novoMotivoCancelamento();
        this.responsavelCancelamento = detalhes.getResponsavelCancelamento();
        this.passou_arredores_local = Boolean.TRUE.equals(detalhes.getPassou_arredores_local());
        // Must run after registroCorrida is assigned, because it reads that field to decide
        // whether to capture or clear the finish position.
        atualizarPosicaoSinalizadoFinalizacao(context);

        if (this.endereco == null) {
            this.endereco = new EnderecoSolicitacaoSetupObj();
        }
        // Each address field is taken from the payload, including absent ones, rather than merged
        // with earlier values.
        this.endereco.setEndereco(detalhes.getEndereco_partida());
        this.endereco.setComplemento(detalhes.getComplemento_partida());
        this.endereco.setBairro(detalhes.getBairro_partida());
        // The city name prefers the flat field and falls back to the nested city object. The state
        // code comes only from the nested object's uf.
        if (!Util.ehVazio(detalhes.getNome_cidade_partida())) {
            this.endereco.setCidade(detalhes.getNome_cidade_partida());
        } else {
            this.endereco.setCidade(detalhes.getCidadePartida() != null ? detalhes.getCidadePartida().getNome_cidade() : null);
        }
        this.endereco.setUf(detalhes.getCidadePartida() != null && detalhes.getCidadePartida().getUf() != null ? detalhes.getCidadePartida().getUf().getSigla() : null);
        this.endereco.setLat(detalhes.getLat_partida());
        this.endereco.setLng(detalhes.getLng_partida());
        this.endereco.setApelido_partida(detalhes.getApelido_endereco_partida());
        this.endereco.setObservacao(detalhes.getObservacao());
        this.endereco.setEnderecoDesejado(detalhes.getEnderecoDesejado());
        this.endereco.setBairroDesejado(detalhes.getBairroDesejado());
        this.endereco.setLatDesejado(detalhes.getLatDesejado());
        this.endereco.setLngDesejado(detalhes.getLngDesejado());
        this.endereco.setApelido_desejado(detalhes.getApelido_endereco_desejado());

        // One full save at the end, which also writes the address store.
        salvar(context);
    }

    /**
     * Atualiza o status da solicitação e da solicitação em espera com a resposta do polling de status.
     */
    public synchronized void updateFromStatusCorrida(Context context, Object bundle) {
        // The bundle arrives untyped. Anything other than a successful StatusCorridaTaxistaObj
        // with a solicitacoes list is ignored.
        if (!(bundle instanceof StatusCorridaTaxistaObj))
            return;

        StatusCorridaTaxistaObj statusCorridaTaxistaObj = (StatusCorridaTaxistaObj) bundle;
        if (!statusCorridaTaxistaObj.isSuccess() || statusCorridaTaxistaObj.getResponse() == null
                || statusCorridaTaxistaObj.getResponse().getSolicitacoes() == null)
            return;

        boolean alterou = false;

        // The current and queued rides are looked up separately by id. Each part overwrites only
        // what the response carries, so a null registro, motivo or responsavel keeps the stored
        // value.
        StatusCorridaTaxistaObj.StatusCorridaJson atual = statusCorridaTaxistaObj.getResponse().getSolicitacao(this.solicitacaoID);
        if (atual != null) {
            atualizarStatus(atual.getStatusSolicitacao_status());
            if (atual.getRegistroCorrida() != null)
                this.registroCorrida = atual.getRegistroCorrida().copy();
            if (atual.getMotivoCancelamento() != null)
                this.motivoCancelamento = atual.getMotivoCancelamento().copy();
            if (atual.getReponsavelCancelamento() != null)
                this.responsavelCancelamento = atual.getReponsavelCancelamento();
            atualizarPosicaoSinalizadoFinalizacao(context);
            alterou = true;
        }

        StatusCorridaTaxistaObj.StatusCorridaJson espera = statusCorridaTaxistaObj.getResponse().getSolicitacao(this.solicitacaoEsperaID);
        // The queued payload needs a status object before its code can be set, so one is created
        // through the payload's inner StatusSolicitacao class.
        if (espera != null && this.solicitacaoEspera != null) {
            if (this.solicitacaoEspera.getStatusSolicitacao() == null)
                this.solicitacaoEspera.setStatusSolicitacao(this.solicitacaoEspera.new StatusSolicitacao());
            this.solicitacaoEspera.getStatusSolicitacao().setStatus(espera.getStatusSolicitacao_status());
            if (espera.getReponsavelCancelamento() != null)
                this.solicitacaoEspera.setResponsavelCancelamento(espera.getReponsavelCancelamento());
            if (espera.getMotivoCancelamento() != null)
                this.solicitacaoEspera.setMotivoCancelamento(espera.getMotivoCancelamento().copy());
            alterou = true;
        }

        // Saves only when at least one of the two rides was found, so unrelated polling results
        // cause no write.
        if (alterou)
            salvar(context);
    }

    /**
     * Shared by both update paths. An empty code is ignored so a partial response cannot blank the
     * status, and a missing status object is created first.
     */
    private void atualizarStatus(String status) {
        if (Util.ehVazio(status))
            return;

        if (this.solicitacao.getStatusSolicitacao() == null)
            this.solicitacao.setStatus_solicitacao(new SolicitarTaxiObj().new StatusSolicitacaoObj());

        this.solicitacao.getStatusSolicitacao().setStatus(status);
    }

    // Guarda a posição do taxista no momento em que a finalização foi sinalizada
    private void atualizarPosicaoSinalizadoFinalizacao(Context context) {
        // Any registro other than FINALIZACAO_SINALIZADA clears the stored position, so it never
        // outlives the flagged state.
        if (this.registroCorrida == null || !RegistroCorridaEnum.FINALIZACAO_SINALIZADA.getData().equals(this.registroCorrida.getRegistro())) {
            this.latSinalizadoFinalizacao = null;
            this.lngSinalizadoFinalizacao = null;
            return;
        }

        // The first captured position is kept, and later updates in the same state do not move it.
        if (this.latSinalizadoFinalizacao != null && this.lngSinalizadoFinalizacao != null)
            return;

        try {
            GPSDataObj gps = LocationGooglePlayRetriever.getInstance(context).getCurrentGPSData();
            // Without a valid fix the position stays null, and capture is retried on the next
            // update while the ride is still flagged. GPS errors are logged and swallowed, so the
            // caller's update and save still run.
            if (gps != null && !Util.invalidPosition(gps)) {
                this.latSinalizadoFinalizacao = gps.getLatitude();
                this.lngSinalizadoFinalizacao = gps.getLongitude();
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    // ===== Status

    public StatusSolicitacaoEnum getStatusSolicitacaoEnum() {
        return StatusSolicitacaoEnum.getFromString(getStatus());
    }

    private String getStatus() {
        // Returns null when there is no status object. The status checks call equals on the
        // constant, so a null code simply yields false.
        return this.solicitacao.getStatusSolicitacao() != null ? this.solicitacao.getStatusSolicitacao().getStatus() : null;
    }

    public boolean isStatusAceito() {
        return StatusSolicitacaoEnum.ACEITO.getData().equals(getStatus());
    }

    public boolean isStatusEmAndamento() {
        return StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(getStatus());
    }

    public boolean isStatusCancelado() {
        return StatusSolicitacaoEnum.CANCELADO.getData().equals(getStatus());
    }

    /**
     * Solicitação aceita pelo taxista e ainda não encerrada.
     */
    public boolean isOrderAccepted() {
        // Example: an id of "" with status aceito gives false, and a non-empty id with em espera
        // gives true. With a non-empty id, cancelado or any code outside the three listed gives
        // false.
        return !Util.ehVazio(this.solicitacaoID) && isOrderAccepted(getStatus());
    }

    /**
     * Public, so callers can test any status code, not only the current ride's.
     */
    public boolean isOrderAccepted(String status) {
        return StatusSolicitacaoEnum.ACEITO.getData().equals(status)
                || StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(status)
                || StatusSolicitacaoEnum.EM_ESPERA.getData().equals(status);
    }

    // ===== Dados da solicitação

    public String getSolicitacaoID() {
        return solicitacaoID;
    }

    public SolicitarTaxiObj.SolicitarTaxiJson getSolicitacao() {
        return solicitacao;
    }

    public EnderecoSolicitacaoSetupObj getEndereco() {
        return endereco;
    }

    public String getNome() {
        return dadosSolicitacao != null ? dadosSolicitacao.getNome_passageiro() : null;
    }

    public DetalhesCorridaJson.Cliente getCliente() {
        return dadosSolicitacao != null ? dadosSolicitacao.getCliente() : null;
    }

    public DetalhesCorridaJson.DadosBandeira getBandeira_chamada() {
        return dadosSolicitacao != null ? dadosSolicitacao.getBandeira_chamada() : null;
    }

    public String getChecksum() {
        return dadosSolicitacao != null ? dadosSolicitacao.getChecksum() : null;
    }

    public String getFotoClienteUrl() {
        return dadosSolicitacao != null ? dadosSolicitacao.getFotoClienteUrl() : null;
    }

    public boolean isExibirFotoCliente() {
        return dadosSolicitacao != null && dadosSolicitacao.getExibirFotoCliente();
    }

    public boolean isEntrega() {
        return dadosSolicitacao != null && dadosSolicitacao.isEntrega();
    }

    public boolean getSolicitacao_via_app() {
        return dadosSolicitacao != null && Boolean.TRUE.equals(dadosSolicitacao.getSolicitacao_via_app());
    }

    public boolean isSolicitacaoMacaneta() {
        return dadosSolicitacao != null && Boolean.TRUE.equals(dadosSolicitacao.isSolicitacaoMacaneta());
    }

    public DetalhesCorridaJson.SolicitacaoParada[] getSolicitacaoParada() {
        return dadosSolicitacao != null ? dadosSolicitacao.getSolicitacao_paradas() : null;
    }

    public DetalhesCorridaJson.SolicitacaoParada getProximoEndereco() {
        return dadosSolicitacao != null ? dadosSolicitacao.getProximoEndereco() : null;
    }

    public int countEnderecosParadasRestantes() {
        DetalhesCorridaJson.SolicitacaoParada[] paradas = getSolicitacaoParada();
        if (paradas == null)
            return 0;

        int restantes = 0;
        for (DetalhesCorridaJson.SolicitacaoParada parada : paradas) {
            // Matches the status against STATUS_ATIVO ignoring case. Two matching stops plus one
            // with another status give 2.
            if (DetalhesCorridaJson.SolicitacaoParada.STATUS_ATIVO.equalsIgnoreCase(parada.getStatus()))
                restantes++;
        }
        return restantes;
    }

    public DetalhesCorridaJson.SolicitacaoValorDetalhe[] getSolicitacaoValorDetalhe() {
        return dadosSolicitacao != null ? dadosSolicitacao.getSolicitacao_valor_detalhes() : null;
    }

    public boolean temValorAdicional() {
        DetalhesCorridaJson.SolicitacaoValorDetalhe[] valores = getSolicitacaoValorDetalhe();
        // True only for a non-null, non-empty array.
        return valores != null && valores.length > 0;
    }

    /**
     * O passageiro usa a carteira de créditos (não vale para corrida corporativa).
     */
    public boolean podeUsarCreditos() {
        // Also requires loaded details and a credit balance strictly above zero, so a zero balance
        // gives false.
        return !corridaCoorporativa && dadosSolicitacao != null && dadosSolicitacao.getSaldoCreditosMpay() > 0;
    }

    public RegistroCorridaObj getRegistroCorrida() {
        return registroCorrida;
    }

    public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public String getResponsavelCancelamento() {
        return responsavelCancelamento;
    }

    public boolean getCanceladaPeloTaxista() {
        return canceladaPeloTaxista;
    }

    public void setCanceladaPeloTaxista(boolean canceladaPeloTaxista) {
        this.canceladaPeloTaxista = canceladaPeloTaxista;
    }

    public boolean getPassou_arredores_local() {
        return passou_arredores_local;
    }

    public void setPassou_arredores_local(boolean passou_arredores_local) {
        this.passou_arredores_local = passou_arredores_local;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    /**
     * Static and never written by salvar, so the value is shared by every caller and lost when the
     * process restarts.
     */
    public static String getHoraSolicitacao() {
        return horaSolicitacao;
    }

    public static void setHoraSolicitacao(String hora) {
        horaSolicitacao = hora;
    }

    public void setTimestampSolicitacao(String timestampSolicitacao) {
        this.timestampSolicitacao = timestampSolicitacao;
    }

    public void setCorridaCoorporativa(boolean corridaCoorporativa) {
        this.corridaCoorporativa = corridaCoorporativa;
    }

    public boolean getShowAppReview() {
        return showAppReview;
    }

    public void setShowAppReview(boolean showAppReview) {
        this.showAppReview = showAppReview;
    }

    public long getUltimoAvisoLembreteFinalizacao() {
        return ultimoAvisoLembreteFinalizacao;
    }

    public void setUltimoAvisoLembreteFinalizacao(long ultimoAvisoLembreteFinalizacao) {
        this.ultimoAvisoLembreteFinalizacao = ultimoAvisoLembreteFinalizacao;
    }

    public String getUltimoIdAvisoParado() {
        return ultimoIdAvisoParado;
    }

    public void setUltimoIdAvisoParado(String ultimoIdAvisoParado) {
        this.ultimoIdAvisoParado = ultimoIdAvisoParado;
    }

    public Double getLatSinalizadoFinalizacao() {
        return latSinalizadoFinalizacao;
    }

    public Double getLngSinalizadoFinalizacao() {
        return lngSinalizadoFinalizacao;
    }

    // ===== Foto do passageiro

    public int getMenorDistanciaRegistradaAtePassageiro() {
        return menorDistanciaRegistradaAtePassageiro;
    }

    public void setMenorDistanciaRegistradaAtePassageiro(int menorDistanciaRegistradaAtePassageiro) {
        this.menorDistanciaRegistradaAtePassageiro = menorDistanciaRegistradaAtePassageiro;
    }

    /**
     * A foto do passageiro fica desfocada enquanto o taxista não se aproximou do local de partida.
     */
    public boolean isDesfocarFoto(Context context) {
        DetalhesCorridaJson.DadosBandeira bandeira = getBandeira_chamada();
        // With no flag, or a flag radius of zero or less, the radius falls back to 500 m. Example:
        // radius 0 and a closest distance of 320 give a limit of 500 and no blur, while 800 gives
        // blur. Before any distance is recorded, the MAX_VALUE sentinel keeps the photo blurred.
        int raio = bandeira != null && bandeira.getRaio_arredores_partida() > 0 ? bandeira.getRaio_arredores_partida() : DISTANCIA_PADRAO_DESFOQUE_FOTO;
        return menorDistanciaRegistradaAtePassageiro > raio;
    }

    // ===== Contagem do tempo de espera no embarque

    public boolean podeIniciarCountdownEmbarque(Context context) {
        DetalhesCorridaJson.DadosBandeira bandeira = getBandeira_chamada();
        // Only a ride in status aceito whose flag sets a positive waiting time can start the
        // countdown; em andamento and em espera return false.
        if (!isStatusAceito() || bandeira == null || bandeira.getTempoEsperaPartida() <= 0)
            return false;

        if (endereco == null || endereco.getLat() == null || endereco.getLng() == null)
            return false;

        GPSDataObj gps = LocationGooglePlayRetriever.getInstance(context).getCurrentGPSData();
        if (gps == null || Util.invalidPosition(gps))
            return false;

        // Compares the distance in meters from the current fix to the pickup with the flag's
        // allowed radius. The helper takes both longitudes first, then both latitudes.
        return Util.calcularDistanciaMetrosByLongLat(gps.getLongitude(), endereco.getLng(), gps.getLatitude(), endereco.getLat()) <= bandeira.getRaioPermitidoPartida();
    }

    public void iniciarCountdownEmbarque(Context context) {
        // Stores the ride id and start time straight to the file, outside salvar, so the countdown
        // survives a restart. Tying it to this id keeps a later ride from inheriting it.
        this.enviarMsgEmbarquePassageiro = true;

        SharedPreferences.Editor edit = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        edit.putString("SolicitacaoSetupObj_countdown_embarque_id", this.solicitacaoID);
        edit.putLong("SolicitacaoSetupObj_countdown_embarque_inicio", System.currentTimeMillis());
        edit.putBoolean("SolicitacaoSetupObj_enviar_msg_embarque_passageiro", this.enviarMsgEmbarquePassageiro);
        edit.apply();
    }

    public boolean isCountdownIniciado(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // A start time left over from another ride is ignored, because the stored id must equal
        // the current one. A zero or missing start time means the countdown has not started.
        return !Util.ehVazio(this.solicitacaoID)
                && this.solicitacaoID.equals(sharedPref.getString("SolicitacaoSetupObj_countdown_embarque_id", null))
                && sharedPref.getLong("SolicitacaoSetupObj_countdown_embarque_inicio", 0L) > 0L;
    }

    public long getTempoCountdownIniciado(Context context) {
        // Raw start time in milliseconds since the epoch, or 0 if the countdown never started. The
        // value is not checked against the current ride.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getLong("SolicitacaoSetupObj_countdown_embarque_inicio", 0L);
    }

    public boolean isMetadeDoTempoEmbarque(Context context) {
        DetalhesCorridaJson.DadosBandeira bandeira = getBandeira_chamada();
        if (bandeira == null || bandeira.getTempoEsperaPartida() <= 0 || !isCountdownIniciado(context))
            return false;

        // Counts elapsed whole seconds since the start. Example: a waiting time of 300 and a start
        // 151 s ago give 151 >= 150, so true; at 149 s the result is false.
        long segundos = (System.currentTimeMillis() - getTempoCountdownIniciado(context)) / 1000;
        return segundos >= bandeira.getTempoEsperaPartida() / 2;
    }

    public boolean isEnviarMsgEmbarquePassageiro(Context context) {
        // The in-memory flag alone is not enough; it counts only while a countdown exists for the
        // current ride.
        return enviarMsgEmbarquePassageiro && isCountdownIniciado(context);
    }

    public void setEnviarMsgEmbarquePassageiro(boolean enviarMsgEmbarquePassageiro) {
        this.enviarMsgEmbarquePassageiro = enviarMsgEmbarquePassageiro;
    }

    // ===== Solicitação em espera

    public String getSolicitacaoEsperaID() {
        return solicitacaoEsperaID;
    }

    public DetalhesCorridaJson getSolicitacaoEspera() {
        return solicitacaoEspera;
    }

    public void setSolicitacaoEspera(DetalhesCorridaJson solicitacaoEspera) {
        // Takes the id from the payload so the two fields stay in step. Nothing is written until
        // salvar or salvarSolicitacaoEspera runs.
        this.solicitacaoEspera = solicitacaoEspera;
        this.solicitacaoEsperaID = solicitacaoEspera != null ? solicitacaoEspera.getId() : null;
    }

    public boolean isExibirDescontoTaxistaSolEspera() {
        // Reads the queued ride's own flag, not the current ride's.
        return solicitacaoEspera != null && solicitacaoEspera.getBandeira_chamada() != null
                && solicitacaoEspera.getBandeira_chamada().isExibirDescontoAppTaxista();
    }

    /**
     * O taxista está perto do destino da corrida em andamento e pode receber a próxima solicitação.
     */
    public boolean podeReceberSolicitacaoEmEspera(Context context, double latitude, double longitude) {
        // Requires a current ride in em andamento with no ride already queued, and a flag that
        // allows queuing and sets a distance.
        if (Util.ehVazio(this.solicitacaoID) || !Util.ehVazio(this.solicitacaoEsperaID) || !isStatusEmAndamento())
            return false;

        DetalhesCorridaJson.DadosBandeira bandeira = getBandeira_chamada();
        if (bandeira == null || !Boolean.TRUE.equals(bandeira.getPermitir_solicitacao_espera()) || bandeira.getDistancia_km_solicitacao_espera() == null)
            return false;

        Double latDestino = null;
        Double lngDestino = null;
        // The destination is the requested drop-off when both of its coordinates are known,
        // otherwise the next stop. With neither, the method returns false.
        if (endereco != null && endereco.getLatDesejado() != null && endereco.getLngDesejado() != null) {
            latDestino = endereco.getLatDesejado();
            lngDestino = endereco.getLngDesejado();
        } else if (getProximoEndereco() != null) {
            latDestino = getProximoEndereco().getLat();
            lngDestino = getProximoEndereco().getLng();
        }

        if (latDestino == null || lngDestino == null)
            return false;

        // The flag gives kilometers and the helper returns meters, hence the factor of 1000.
        // Example: a limit of 2 gives 2000 m, so a driver 1500 m from the destination qualifies.
        return Util.calcularDistanciaMetrosByLongLat(longitude, lngDestino, latitude, latDestino) <= bandeira.getDistancia_km_solicitacao_espera() * 1000;
    }

    public boolean isDisponivelSolicitacaoEmEspera(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Availability is stored per ride id, so a flag saved during an earlier ride reads as
        // false once the id changes.
        return !Util.ehVazio(this.solicitacaoID)
                && this.solicitacaoID.equals(sharedPref.getString("SolicitacaoSetupObj_disponivel_espera_id", null))
                && sharedPref.getBoolean("SolicitacaoSetupObj_disponivel_espera", false);
    }

    public void setDisponivelSolicitacaoEmEspera(Context context, boolean disponivel, String time) {
        // Written directly with apply rather than through salvar. The time argument is used only
        // in the log line.
        SharedPreferences.Editor edit = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        edit.putString("SolicitacaoSetupObj_disponivel_espera_id", this.solicitacaoID);
        edit.putBoolean("SolicitacaoSetupObj_disponivel_espera", disponivel);
        edit.apply();

        CrashUtil.log("Disponivel para solicitacao em espera: " + disponivel + " (" + time + ")");
    }

    // ===== Controle de modificações locais

    public boolean getHouveModificacao() {
        // Kept in memory only: salvar never writes it, so it is false after a restart, and apagar
        // clears it.
        return houveModificacao;
    }

    /**
     * Only sets the flag. Besides apagar, clearHouveModificacao is the only way to reset it.
     */
    public void setHouveModificacao() {
        this.houveModificacao = true;
    }

    public void clearHouveModificacao() {
        this.houveModificacao = false;
    }

    public void setDatasetChanged(boolean datasetChanged) {
        this.datasetChanged = datasetChanged;
    }
}
