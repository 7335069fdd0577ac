/*
 * Base activity for the driver screens that sends a ride-acceptance request and a free/busy status
 * change to the server, and applies each server reply to the shared taxi state and the on-screen
 * toggle. The two services are created once in inicializarView, and their callbacks post their
 * work to the handler. An acceptance reply is routed by its accept status to a wait, defeat or
 * victory step. Each step returns true when it has handled the outcome; otherwise the taxi falls
 * back to free. Subclasses take part by overriding the empty hooks and the null-returning id
 * getters.
 */
package br.com.caltetor.taxi.drivermachine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;

import br.com.caltetor.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IMessageReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AlterarStatusTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.AceitarCorridaService;
import br.com.caltetor.taxi.drivermachine.servico.AlterarStatusTaxiService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

public abstract class ServicesControllerActivity extends ControllerActivity implements IMessageReceiver
{

    /**
     * Created lazily by prepararAlterarStatusTaxiService; mudarStatusTaxi assumes it already
     * exists.
     */
    protected AlterarStatusTaxiService      alterarStatusTaxiService    = null;
    /**
     * Created lazily by prepararAceitarCorridaService, which inicializarView runs before
     * aceitarCorrida can send through it.
     */
    protected AceitarCorridaService         aceitarService              = null;

    /**
     * Holds the last status request sent; the status callback reads its requested status to set
     * the toggle, so it must be assigned before the reply arrives.
     */
    protected AlterarStatusTaxiObj          alterarStatusTaxiObj;
    protected UltimaPosicaoSetupObj         ultimaPosicaoSetupObj;
    protected SolicitacaoSetupObj           solObj;
    protected FcmConfigObj                  configObj;

    /**
     * True while the esperaAceite countdown is running; shouldFinishActivity reads it.
     */
    private boolean                         aceitandoCorrida            = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The stored setup objects are loaded before super.onCreate, so anything the parent runs
        // during creation already sees them.
        ultimaPosicaoSetupObj = UltimaPosicaoSetupObj.carregar(this);
        solObj = SolicitacaoSetupObj.carregar(this);
        configObj = FcmConfigObj.carregar(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Wraps the three loose values in a new local object that shadows the field, and hands it to
     * the overridable overload; the stored field is not changed.
     */
    protected void processarPontoApoio(String pontoApoio, String posicaoPA, String textoPunicaoPA)
    {
        UltimaPosicaoSetupObj ultimaPosicaoSetupObj = new UltimaPosicaoSetupObj();
        ultimaPosicaoSetupObj.setPontoApoio(pontoApoio);
        ultimaPosicaoSetupObj.setPosicaoFilaPA(posicaoPA);
        ultimaPosicaoSetupObj.setTextoPunicao(textoPunicaoPA);

        processarPontoApoio(ultimaPosicaoSetupObj);
    }

    /**
     * Empty by default; subclasses override it to react to the support point data.
     */
    protected void processarPontoApoio(UltimaPosicaoSetupObj ultimaPosicaoObj)
    {

    }

    protected void aceitarCorrida(final AceitarCorridaObj obj)
    {
        // Marks the taxi as in transition until the acceptance reply sets it to busy or free.
        taxiObj.setStatus(StatusTaxiEnum.TRANSICAO);
        aceitarService.enviar(obj);
    }

    protected void prepararAceitarCorridaService()
    {

        // The service and its callback are built only once; later calls only reset the
        // error-message flag.
        if (aceitarService == null)
        {
            aceitarService = new AceitarCorridaService(ServicesControllerActivity.this, new ICallbackIncompletePost()
            {
                @Override
                public void onIncompletePost(Throwable error)
                {
                    // A request that could not be completed returns the taxi to free before the
                    // screen is refreshed.
                    taxiObj.setStatus(StatusTaxiEnum.LIVRE);
                    recontextualizarApp();
                }

                @Override
                public void callback(final String msgErro, final Serializable resposta)
                {

                    handler.post(new Runnable()
                    {
                        public void run()
                        {

                            // If the taxi is already busy by the time the reply is handled, the
                            // reply is ignored and only the screen is refreshed.
                            if (taxiObj != null && taxiObj.getStatus() == StatusTaxiEnum.OCUPADO)
                            {
                                recontextualizarApp();
                                return;
                            }

                            // Stays true unless one of the accept-status steps reports it handled
                            // the outcome. A successful reply with none of the three statuses, or
                            // an error without a version message, therefore falls through to the
                            // free-taxi path.
                            boolean continuar = true;
                            if (resposta != null)
                            {
                                final AceitarCorridaObj obj = (AceitarCorridaObj) resposta;
                                if (obj.isSuccess())
                                {
                                    // For each accept status, the step's return value is inverted:
                                    // true from the step means the generic fallback below is
                                    // skipped.
                                    if (obj.getResponse().getStatusAceite() == AceitarCorridaObj.StatusAceiteEnum.ESPERA)
                                    {
                                        boolean aceite = esperaAceite(obj);
                                        continuar = !aceite;
                                    }
                                    else if (obj.getResponse().getStatusAceite() == AceitarCorridaObj.StatusAceiteEnum.DERROTA)
                                    {
                                        boolean aceite = derrotaAceite(obj);
                                        continuar = !aceite;
                                    }
                                    else if (obj.getResponse().getStatusAceite() == AceitarCorridaObj.StatusAceiteEnum.VITORIA)
                                    {
                                        boolean aceite = vitoriaAceite(obj);
                                        continuar = !aceite;
                                    }
                                }
                                else
                                {
                                    //verifica se trouxe algum erro informado de versao desatualizada
                                    String error = obj.getError("versao");
                                    // A version error requests busy status on the server, marks
                                    // the taxi busy locally, and shows an update dialog that
                                    // closes this activity when confirmed.
                                    if (!Util.ehVazio(error))
                                    {
                                        mudarStatusTaxi(true);
                                        taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
                                        taxiObj.salvar(ServicesControllerActivity.this);

                                        Util.atualizacaoDialog(ServicesControllerActivity.this, error, new ICallback()
                                        {
                                            @Override
                                            public void callback(String msgErro, Serializable resposta)
                                            {
                                                ServicesControllerActivity.this.finish();
                                            }
                                        });
                                        return;
                                    }
                                }
                            }

                            // Fallback path: the taxi goes back to free; with an error text the
                            // user is told, and the stored request and its address are deleted
                            // before the request object is saved again.
                            if (continuar)
                            {
                                taxiObj.setStatus(StatusTaxiEnum.LIVRE);
                                if (!Util.ehVazio(msgErro))
                                {
                                    Util.showMessageAviso(ServicesControllerActivity.this, msgErro, new ICallback()
                                    {
                                        @Override
                                        public void callback(String msgErro, Serializable resposta)
                                        {
                                            recontextualizarApp();
                                        }
                                    });
                                    CrashUtil.log("Services controller prepararAceitarCorridaService(): solicitação apagada");

                                    solObj.apagar(ServicesControllerActivity.this);
                                    solObj.getEndereco().apagar(ServicesControllerActivity.this);
                                    solObj.salvar(ServicesControllerActivity.this);
                                }
                                else
                                {
                                    recontextualizarApp();
                                }
                            }
                        }
                    });
                }
            });
        }

        // Turned off on every call because the callback above shows its own messages.
        aceitarService.setShowErrorMessage(false);
    }

    /**
     * Default returns null; subclasses supply the current ride id.
     */
    protected String getCorridaID()
    {
        return null;
    }

    /**
     * Empty here; esperaAceite calls it with 1 when its countdown ends, so a subclass override
     * does the follow-up.
     */
    protected void aceitarCorrida(int aceitar)
    {
    }

    /**
     * Default null makes derrotaAceite skip recording a rejected event.
     */
    protected String getCorridaEventoSolicitacaoID()
    {
        return null;
    }

    /**
     * Shows a non-cancelable horizontal progress bar that fills over the server's wait time, then
     * calls aceitarCorrida(1). Negative wait times are clamped to 0. It always returns true, so
     * the caller skips the free-taxi fallback.
     */
    protected boolean esperaAceite(final AceitarCorridaObj obj)
    {
        int segundos = Math.max(obj.getResponse().getTempo_espera(), 0);
        final int tempoEspera = segundos;

        final ProgressDialog progress = new ProgressDialog(this);
        if (Util.isTaxiExecutivo(this))
        {
            progress.setMessage(getResources().getString(R.string.selecao_motorista));
        }
        else
        {
            progress.setMessage(getResources().getString(R.string.selecao_taxista));
        }
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(false);

        progress.setProgress(0);
        progress.setMax(100);
        progress.setCancelable(false);
        progress.show();

        // The tick interval is one hundredth of the total, so the bar advances about one percent
        // per tick; with 10 seconds the timer runs 10000 ms and ticks every 100 ms.
        final long segundosToMiliSegundos = tempoEspera * 1000;
        new CountDownTimer(segundosToMiliSegundos, segundosToMiliSegundos / 100)
        {

            public void onTick(long millisUntilFinished)
            {
                aceitandoCorrida = true;
                float segundos = (float) millisUntilFinished / 1000.0f;
                // Fraction of the wait already elapsed; with tempoEspera 10 and 7.5 s left, 100 *
                // (10 - 7.5) / 10 gives 25.
                float percentual = 100.0f * (tempoEspera - segundos) / (float) (tempoEspera);
                progress.setProgress((int) percentual);
            }

            public void onFinish()
            {
                aceitandoCorrida = false;
                // The dialog is dismissed only while it is showing and the activity is not
                // finishing.
                if (progress != null && progress.isShowing() && !isFinishing())
                {
                    progress.dismiss();
                }
                aceitarCorrida(1);
            }
        }.start();

        return true;
    }

    //endregion

    //region DERROTA
    protected void onPostDerrotaAceite(){}

    /**
     * Handles a lost ride. If a request event id exists it is added to the rejected list, the taxi
     * returns to free, and the server's message is shown. Once the message is acknowledged,
     * onPostDerrotaAceite runs. It always returns true.
     */
    protected boolean derrotaAceite(final AceitarCorridaObj obj)
    {
        final RejeitarListSetupObj rejeitarListSetupObj = RejeitarListSetupObj.getInstance();
        if (getCorridaEventoSolicitacaoID() != null)
        {
            rejeitarListSetupObj.addEventoSolicitacaoID(this, getCorridaEventoSolicitacaoID());
        }

        taxiObj.setStatus(StatusTaxiEnum.LIVRE);
        Util.showMessageAviso(this, obj.getResponse().getMessage(), new ICallback()
        {
            @Override
            public void callback(String msgErro, Serializable resposta)
            {
                onPostDerrotaAceite();
            }

        });
        return true;
    }

    //endregion

    //region VITORIA
    protected void onPostAceitarCorrida(String msgErro, Serializable resposta) { }

    /**
     * Handles a won ride. It shows the busy icon, marks and saves the taxi as busy, and loads the
     * ride details into the stored request with distance and seconds reset to "0" and the request
     * time stamped. Offered rides are then cleared, and the follow-ride screen is opened through
     * the handler. Any exception makes it return false, which sends the caller down the free-taxi
     * fallback.
     */
    protected boolean vitoriaAceite(final AceitarCorridaObj obj)
    {
        try
        {
            Util.showIconStatusBar(ServicesControllerActivity.this, StatusTaxiEnum.getText(StatusTaxiEnum.OCUPADO.getData(), this));


            taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
            taxiObj.salvar(this);

            DetalhesCorridaJson dadosSolicitacao = obj.getResponse().getDados_solicitacao();
            CrashUtil.log("(ACEITE)");

            solObj.updateFromDetalhesCorrida(getApplicationContext(), dadosSolicitacao);
            solObj.setKm("0");
            solObj.setSec("0");
            solObj.setTimestampSolicitacao(SolicitacaoSetupObj.getHoraSolicitacao());

            //limpa as corridas disponíveis porque já aceitou a corrida.
            CorridasDisponiveisTaxiObj.getInstance().apagar();

            // Hook called with no error and no response once the local state is updated.
            onPostAceitarCorrida(null, null);

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    acompanharSolicitacao();
                }
            });

        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    //endregion

    @Override
    public boolean notificationCallback(Object object)
    {
        // Always reports the notification as handled.
        return true;
    }

    //region ALTERAR_STATUS_TAXI
    protected void onPostAlterarStatusTaxi(String msgErro, Serializable resposta){ }

    /**
     * Builds the status-change service once and turns its progress display on at each call. The
     * callback first clears confirmandoMudancaStatus, then applies the reply on the handler and
     * finally calls onPostAlterarStatusTaxi, on both success and failure.
     */
    protected void prepararAlterarStatusTaxiService()
    {
        if (alterarStatusTaxiService == null)
        {
            alterarStatusTaxiService = new AlterarStatusTaxiService(this, new ICallback()
            {

                @Override
                public void callback(final String msgErro, final Serializable resposta)
                {
                    handler.post(new Runnable()
                    {
                        public void run()
                        {

                            confirmandoMudancaStatus = false;
                            AlterarStatusTaxiObj obj = (AlterarStatusTaxiObj) resposta;
                            if (obj != null && obj.isSuccess())
                            {
                                // The stored status comes from the server's reply, not from the
                                // request.
                                taxiObj.setStatus(StatusTaxiEnum.getEnumData(obj.getStatus()));
                                taxiObj.salvar(ServicesControllerActivity.this);

                                if (StatusTaxiEnum.LIVRE == taxiObj.getStatus())
                                {
                                    // Se ficou livre, faz a chamada de posição imediatamente
                                    MessageController messageController = MessageController.getInstance(ServicesControllerActivity.this);
                                    ControlPollingService polling = messageController.getPollingService();
                                    // A free taxi triggers an immediate position call, but only
                                    // when the polling service is running.
                                    if (polling != null)
                                        polling.callServicePosicaoNow();
                                }

                                handler.post(() -> {
                                    if (tbStatusTaxi != null)
                                    {
                                        // On success the toggle is checked when the request asked
                                        // for busy.
                                        tbStatusTaxi.setChecked(StatusTaxiEnum.OCUPADO.getData().equals(alterarStatusTaxiObj.getStatus()));
                                    }

                                    validarGps();
                                });
                            }
                            else
                            {
                                if (tbStatusTaxi != null)
                                {
                                    // On failure the toggle is set to the opposite of the request:
                                    // a refused busy request leaves it unchecked.
                                    tbStatusTaxi.setChecked(StatusTaxiEnum.LIVRE.getData().equals(alterarStatusTaxiObj.getStatus()));
                                }

                                //se deu erro, verifica mensagem retornada, é um FeedBack dado para o usuário
                                if (!Util.ehVazio(msgErro))
                                {
                                    Util.showMessageAviso(ServicesControllerActivity.this, msgErro);
                                }
                            }
                            onPostAlterarStatusTaxi(msgErro, resposta);
                        }
                    });
                }
            });
        }
        alterarStatusTaxiService.setShowProgress(true);
    }

    @Override
    protected void mudarStatusTaxi(boolean ocupado)
    {
        // Nothing is sent unless podeMudarStatusTaxi allows the change.
        if (podeMudarStatusTaxi(ocupado))
        {
            alterarStatusTaxiObj = new AlterarStatusTaxiObj();
            alterarStatusTaxiObj.setStatus(ocupado ? StatusTaxiEnum.OCUPADO.getData() : StatusTaxiEnum.LIVRE.getData());
            alterarStatusTaxiObj.setTaxista_id(taxiObj.getTaxistaID());
            // The stored FCM token is sent as user_id.
            alterarStatusTaxiObj.setUser_id(configObj.getToken());
            alterarStatusTaxiObj.setBotao_pressionado(true);

            boolean enviouAlterarStatusTaxiService = alterarStatusTaxiService.enviar(alterarStatusTaxiObj);
            // When the request could not be sent, the toggle is reverted to the opposite of the
            // request. The confirming flag is cleared only when the toggle exists.
            if (!enviouAlterarStatusTaxiService)
            {
                if (tbStatusTaxi != null)
                {
                    confirmandoMudancaStatus = false;
                    handler.post(() -> tbStatusTaxi.setChecked(StatusTaxiEnum.LIVRE.getData().equals(alterarStatusTaxiObj.getStatus())));
                }
            }
        }
    }

    //endregion

    //region RESUME-PAUSE

    @Override
    protected void inicializarView()
    {
        // Both services must exist before super.inicializarView, because mudarStatusTaxi and
        // aceitarCorrida call them without a null check.
        prepararAceitarCorridaService();
        prepararAlterarStatusTaxiService();
        super.inicializarView();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Marked paused after the parent's pause; the status progress is hidden and this activity
        // stops receiving messages.
        isPaused = true;

        if (alterarStatusTaxiService != null)
        {
            alterarStatusTaxiService.hideProgress();
        }

        mc.removeClientReceiver(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // After logout, the paused flag, the view sync and the restart of services are all
        // skipped.
        if (loggedOut)
        {
            return;
        }

        isPaused = false;


        if (tbStatusTaxi != null)
        {
            // While a status change awaits confirmation, the toggle is left alone so the pending
            // reply decides it.
            if (!confirmandoMudancaStatus)
            {
                tbStatusTaxi.setChecked(StatusTaxiEnum.OCUPADO == taxiObj.getStatus());
            }
        }
        else if (frameBottomSheet != null && !confirmandoMudancaStatus)
        {
            // Without a toggle, the bottom sheet footer shows disconnected for a busy taxi and
            // connected otherwise.
            if (StatusTaxiEnum.OCUPADO == taxiObj.getStatus())
            {
                configurarFooterDesconectado();
            }
            else
            {
                configurarFooterConectado();
            }
        }

        CrashUtil.log("ServicesControllerActivity::onResume()");

        // Ao voltar para foreground, inicia os serviços novamente.
        mc.iniciarServicos();
    }

    /**
     * Returns false while the acceptance countdown runs, so the activity is kept alive until
     * onFinish clears the flag.
     */
    protected boolean shouldFinishActivity()
    {
        return !aceitandoCorrida;
    }

}
