/*
 * Runs the driver's main screen on top of ServicesControllerActivity. Each creation or new intent
 * raises intentPendente, and onResume consumes it once: it reads the extras in a fixed order (push
 * logout, inactivity logout, app update, default tab) and then decides whether the accepted ride's
 * screen should take over. Accepting a ride stores its id and event id, which the base class reads
 * back through getCorridaID and getCorridaEventoSolicitacaoID. A SharedPreferences flag set after
 * acceptance, together with the static recontextualizacao flag, lets later resumes send the driver
 * back to the ride. Push and polling results reach notificationCallback and are posted to the
 * handler before any fragment is touched.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.ServicesControllerActivity;
import br.com.caltetor.taxi.drivermachine.TelaNovidadeActivity;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IDesafioStatusReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushObjFactory;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.caltetor.taxi.drivermachine.util.ApiCompatHelper;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.DadosCondutorUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Serializable;
import java.util.List;

/**
 * Tela principal do taxista: mapa de dinâmica, lista de corridas e rodapé de status.
 */
public class MainTaxistaActivity extends ServicesControllerActivity implements ISolicitacaoReceiver, IDesafioStatusReceiver {

    // false somente quando a própria tela principal se recontextualiza: não abre a corrida em andamento por conta própria
    private static final String INTENT_CONTEXTUALIZAR = "br.com.caltetor.drivermachine.MainTaxistaActivity";
    private static final String INTENT_CALL_LOGOUT = "br.com.caltetor.taxi.drivermachine.CALL_LOGOUT";
    private static final String INTENT_ATUALIZACAO_APP = "atualizacao_app";
    private static final String SHARED_PREFS_REDIRECT_AUTORIZACAO = "MainTaxistaActivity_redirect_autorizacao";

    // Marcada por quem reabre a tela principal para que ela reavalie a situação da corrida ao voltar
    public static boolean recontextualizacao = false;

    private boolean intentPendente = false;
    private CNHNaoPreenchidaController cnhNaoPreenchidaController;
    private String corridaID;
    private String corridaEventoSolicitacaoID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setShowWhenLocked and setTurnScreenOn exist as Activity methods only from API 27
        // (O_MR1). Older releases get neither behaviour from this code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ApiCompatHelper.setShowWhenLocked(this, true);
            ApiCompatHelper.setTurnScreenOn(this, true);
        }

        // After recreation the FragmentManager has already restored the fragments. Looking them up
        // by tag makes the fields point at those restored instances rather than staying null.
        if (savedInstanceState != null) {
            fragmentCorridas = (CorridasFragment) getSupportFragmentManager().findFragmentByTag(CorridasFragment.class.getSimpleName());
            fragmentDinamicaArea = (DinamicaAreaFragment) getSupportFragmentManager().findFragmentByTag(DinamicaAreaFragment.class.getSimpleName());
        }

        // Raised on every creation so the first onResume handles the launching intent.
        intentPendente = true;

        // Only on a fresh start, so a rotation or process restore does not reopen the
        // announcements.
        if (savedInstanceState == null) {
            mostrarNovidades();
        }
    }

    /**
     * Novidades anunciadas pela central e ainda não vistas: a primeira fica por cima, cada uma abre a seguinte ao fechar.
     */
    private void mostrarNovidades() {
        List<TelaNovidadeActivity.FindNovidade> novidades = TelaNovidadeActivity.FindNovidade.obterNovidades(this);
        // Started from last to first. Each startActivity stacks on the previous one, so with three
        // items the starts run 2, 1, 0: item 0 ends up in front, and closing it reveals item 1.
        for (int i = novidades.size() - 1; i >= 0; i--) {
            Intent intent = new Intent(this, TelaNovidadeActivity.class);
            intent.putExtra(TelaNovidadeActivity.INTENT_TELA_NOVIDADES, novidades.get(i));
            startActivity(intent);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main_taxista);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        setMainButton(StatusMainButtonEnum.CORRIDA);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would keep returning the old intent and miss
        // the new extras.
        setIntent(intent);
        intentPendente = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-out session skips receiver registration and all intent handling.
        if (loggedOut) {
            return;
        }

        // Registering on each resume is what lets notificationCallback receive ride lists and
        // pushes while the screen is shown.
        mc.addClientReceiver(this);

        // Sem a validade da CNH informada o taxista não pode ficar livre: com os dados do condutor carregados (uma vez por dia), pede a data e então reexibe o botão começar
        DadosCondutorUtil.carregarDados(this, false, false, () -> {
            if (cnhNaoPreenchidaController == null) {
                cnhNaoPreenchidaController = new CNHNaoPreenchidaController(this);
            }
            cnhNaoPreenchidaController.exigirDataVencimento(this::atualizarFooter);
        });

        // The static flag is read and cleared together, so a single request from another screen
        // causes exactly one reevaluation.
        boolean recontextualizar = recontextualizacao;
        recontextualizacao = false;

        // Plain resumes, such as returning from a dialog activity, stop here. The extras and ride
        // redirection run only when there is a new intent or a recontextualization request.
        if (!intentPendente && !recontextualizar) {
            return;
        }
        intentPendente = false;

        Intent intent = getIntent();

        // Each extra is removed once consumed, because the same intent stays attached and later
        // resumes with recontextualizacao set would otherwise repeat the logout.
        if (intent.getBooleanExtra(INTENT_CALL_LOGOUT, false)) {
            intent.removeExtra(INTENT_CALL_LOGOUT);
            CrashUtil.log("MainTaxistaActivity::onResume() - logout pedido por push");
            logoutTaxista(false);
            return;
        }

        if (intent.getBooleanExtra(Util.LOGOUT_POR_INATIVIDADE, false)) {
            intent.removeExtra(Util.LOGOUT_POR_INATIVIDADE);
            CrashUtil.log("MainTaxistaActivity::onResume() - logout por inatividade");
            realizarLogoutForcado(null, true);
            return;
        }

        // Unlike the logout cases this does not return. After the taxi is saved as OCUPADO and the
        // update dialog is shown, tab selection and contextualization still run.
        if (intent.getBooleanExtra(INTENT_ATUALIZACAO_APP, false)) {
            intent.removeExtra(INTENT_ATUALIZACAO_APP);
            mudarStatusTaxi(true);
            taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
            taxiObj.salvar(this);
            Util.atualizacaoDialog(this, getString(R.string.nova_atualizacao_disponivel), null);
        }

        if (intent.hasExtra(CorridasFragment.ABA_PADRAO)) {
            // hasExtra guarantees the key exists. The DISPONIVEIS id is used only if the stored
            // value is not an int.
            int aba = intent.getIntExtra(CorridasFragment.ABA_PADRAO, TipoCorridaEnum.DISPONIVEIS.getID());
            intent.removeExtra(CorridasFragment.ABA_PADRAO);
            doCorridasPressed(aba);
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        // Defaults to true: an intent without this extra opens the ride in progress, and only an
        // explicit false suppresses it.
        boolean contextualizar = intent.getBooleanExtra(INTENT_CONTEXTUALIZAR, true);
        intent.removeExtra(INTENT_CONTEXTUALIZAR);

        contextualizarAmbiente(contextualizar, recontextualizar);
    }

    /**
     * Com corrida aceita e ainda não encerrada, a tela da corrida é que deve ficar à frente.
     */
    private void contextualizarAmbiente(boolean contextualizar, boolean recontextualizar) {
        // Cases traced: no accepted order clears the flag and stops. recontextualizar with the
        // flag set reloads the ride data. Otherwise contextualizar true calls
        // acompanharSolicitacao, and contextualizar false does nothing.
        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(this);

        if (!solicitacao.isOrderAccepted()) {
            // Clearing the flag here keeps a true value left over from an earlier ride from
            // redirecting a later recontextualization.
            setRedirectAutorizacao(this, false);
            return;
        }

        if (recontextualizar && isRedirectAutorizacao(this)) {
            // Atualiza os dados da corrida antes de levar o taxista de volta a ela
            MessageController.getInstance(this).recarregarDadosCorrida(this, true);
        } else if (contextualizar) {
            acompanharSolicitacao();
        }
    }

    /**
     * Public and static so other screens can arm or disarm the redirect. apply updates the
     * in-memory value at once and writes to disk in the background.
     */
    public static void setRedirectAutorizacao(Context context, boolean autorizado) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHARED_PREFS_REDIRECT_AUTORIZACAO, autorizado);
        editor.apply();
    }

    private static boolean isRedirectAutorizacao(Context context) {
        // Returns false when the key was never written.
        return context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getBoolean(SHARED_PREFS_REDIRECT_AUTORIZACAO, false);
    }

    //region ACEITE

    public void onAceitar(String id, boolean pedidoViaTicket, boolean pedidoViaVoucher) {
        // Both ids are kept in fields because the base acceptance flow reads them back through the
        // getCorridaID and getCorridaEventoSolicitacaoID overrides.
        corridaID = id;
        corridaEventoSolicitacaoID = obterEventoSolicitacaoID(id);

        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(this);
        // The ride counts as corporate when either ticket or voucher is true.
        solicitacao.setCorridaCoorporativa(pedidoViaTicket || pedidoViaVoucher);
        solicitacao.salvar(this);

        aceitarCorrida(0);
    }

    public void onRejeitar(String id) {
        // The id is recorded in the rejected list before the list is refreshed, so the refresh can
        // already take the rejection into account.
        RejeitarListSetupObj.getInstance().addSolicitacaoID(this, id);
        atualizarListaCorridas();
    }

    @Override
    protected void aceitarCorrida(int estadoAceite) {
        // Builds the acceptance request from the ride id stored by onAceitar, the FCM token as
        // user_id, the driver id, the app version and the given state. onAceitar always passes 0.
        AceitarCorridaObj obj = new AceitarCorridaObj();
        obj.setId(corridaID);
        obj.setUser_id(FcmConfigObj.carregar(this).getToken());
        obj.setTaxista_id(taxiObj.getTaxistaID());
        obj.setVersao(ManagerUtil.getAppVersion(this));
        obj.setEstadoAceite(estadoAceite);

        aceitarCorrida(obj);
    }

    @Override
    protected String getCorridaID() {
        return corridaID;
    }

    @Override
    protected String getCorridaEventoSolicitacaoID() {
        return corridaEventoSolicitacaoID;
    }

    private String obterEventoSolicitacaoID(String id) {
        // Trace: for id "7" with a cached ride "7" whose first event has id "e1", the result is
        // "e1". It is null when nothing is cached, no ride matches, or the match has no events.
        CorridasDisponiveisObj.CorridaJson[] corridas = CorridasDisponiveisTaxiObj.getInstance().getCorridasJson();
        if (corridas != null) {
            for (CorridasDisponiveisObj.CorridaJson corrida : corridas) {
                if (corrida.getId() != null && corrida.getId().equals(id)
                        && corrida.getEventoSolicitacaos() != null && corrida.getEventoSolicitacaos().length > 0) {
                    return corrida.getEventoSolicitacaos()[0].getId();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostAceitarCorrida(String msgErro, Serializable resposta) {
        // Corrida ganha: ao recontextualizar, a tela principal pode levar o taxista de volta a ela
        setRedirectAutorizacao(this, true);
    }

    @Override
    protected void onPostDerrotaAceite() {
        // After losing an acceptance, an immediate poll replaces the list that still shows the
        // lost ride.
        carregarCorridasDisponiveis();
    }

    //endregion

    @Override
    protected void onPostAlterarStatusTaxi(String msgErro, Serializable resposta) {
        // O rodapé já mudou ao toque: se o servidor recusou a mudança, volta ao status em que o taxista continua
        atualizarFooter();
    }

    public void carregarCorridasDisponiveis() {
        // When there is no polling service, nothing is refreshed. Otherwise the fresh lists come
        // back through notificationCallback.
        ControlPollingService polling = MessageController.getInstance(this).getPollingService();
        if (polling != null) {
            polling.callServiceSolicitacaoNow();
        }
    }

    private void atualizarListaCorridas() {
        // The fragment is updated only while it is attached and has a view, which skips the time
        // before onCreateView and after onDestroyView.
        if (fragmentCorridas != null && fragmentCorridas.isAdded() && fragmentCorridas.getView() != null) {
            fragmentCorridas.atualizarTela(false);
        }
    }

    @Override
    public boolean notificationCallback(final Object object) {
        if (object instanceof CorridasDisponiveisObj || object instanceof CorridasPendentesObj) {
            // The fragment state is checked when the posted task runs on the handler, not when the
            // notification arrives, since the fragment may detach in between.
            handler.post(() -> {
                if (fragmentCorridas != null && fragmentCorridas.isAdded() && fragmentCorridas.getView() != null) {
                    fragmentCorridas.mostrarCorridas(object);
                }
            });
            return true;
        }

        if (object instanceof PushPayloadObj) {
            PushPayloadObj pobj = (PushPayloadObj) object;

            if (PushObjFactory.isDesafioCancelado(pobj)) {
                handler.post(this::notificarDesafioCancelado);
                return true;
            }

            if (PushObjFactory.isMchPayOperacaoCredito(pobj)) {
                // Créditos alterados: recarrega a aba de corridas exibida
                handler.post(() -> {
                    if (fragmentCorridas != null && fragmentCorridas.isAdded() && fragmentCorridas.getView() != null) {
                        fragmentCorridas.atualizarTela(true);
                    }
                });
                return true;
            }
        }

        return false;
    }

    private void notificarDesafioCancelado() {
        // The cleared challenge id is saved before the fragment and the message react, so the
        // stored taxi state already has no active challenge.
        taxiObj.setDesafioAtivoId(null);
        taxiObj.salvar(this);

        if (fragmentDinamicaArea != null) {
            fragmentDinamicaArea.notificarDesafioCancelado();
        }

        Util.showMessageAviso(this, R.string.seu_desafio_foi_cancelado);
    }

    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            // A tela principal não é encerrada pelo voltar: o app vai para segundo plano com os serviços ativos
            moveTaskToBack(true);
        }
    }

    /**
     * Exposes the inherited handler so other classes can post work on it.
     */
    public Handler getHandler() {
        return handler;
    }

    public FrameLayout getFrameBottomSheet() {
        return frameBottomSheet;
    }

    public boolean isAppBackground() {
        return isBackground();
    }

    public boolean isAppPaused() {
        return isPaused();
    }
}
