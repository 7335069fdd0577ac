/*
 * Uploads finished-ride data still held in the pending-data store, plus ride logs. execute returns
 * at once when nothing is pending, then allows at most one upload attempt per three-minute window,
 * tracked in a static timestamp that all instances share. Pending rides go out in one batch whose
 * callback, on success, removes the sent entries and saves the list. A single ride log is then
 * sent, but only if no request is active. Both callbacks report through MessageController or the
 * crash log, and the batch callback fires any pending singleCallCallback once.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.EnviarDadosPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.caltetor.taxi.drivermachine.servico.EnviarDadosPendentesService;
import br.com.caltetor.taxi.drivermachine.servico.LogCorridaFinalizadaService;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.ArrayList;

public class SE_DadosPendentesOS extends ServiceExecutor {

    /**
     * Both values are in milliseconds, three minutes each.
     */
    private final static int TIME_WAITING_UNTIL_NEXT_POLLING=180000;
    private final static int TIMEOUT=180000;
    /**
     * Elapsed-realtime timestamp of the last attempt; zero lets the next execute send at once.
     */
    private static long startRunning;

    /**
     * Created lazily and kept for the instance, so isRunning can hold back a second log upload
     * while one is in flight.
     */
    private LogCorridaFinalizadaService logCorridaFinalizadaService;


    public SE_DadosPendentesOS(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        super.execute();

        if(Util.ehVazio(dadosPendentesSetupObj.getListDadosPendentesOS()) && !dadosPendentesSetupObj.temLogCorrida()){ //Se não há pendências.
            return;
        }

        // The batch callback does not clear startRunning, so even a successful send waits the full
        // TIMEOUT before the next one; only an immediate send failure resets it.
        if(SystemClock.elapsedRealtime() - startRunning < TIMEOUT){
            return;
        }
        startRunning = SystemClock.elapsedRealtime();

        //Enviando dados pendentes em lote.
        if(!Util.ehVazio(dadosPendentesSetupObj.getListDadosPendentesOS())){
            enviarDadosPendentes();
        }

        //Só envia o log se o taxista não estiver com solicitação ativa.
        if(dadosPendentesSetupObj.temLogCorrida() && !StatusSolicitacaoEnum.isSolicitacaoAtiva(context)){
            // The ID is fetched before the check on whether the service is busy.
            String proximoLogCorridaID = dadosPendentesSetupObj.getProximoLogCorridaId(context);

            if(logCorridaFinalizadaService == null){
                logCorridaFinalizadaService= new LogCorridaFinalizadaService(context, (exception, response) -> {
                    // A null response means the log did not arrive, so its ID is added back to the
                    // store and sent again on a later cycle.
                    if(response == null){

                        LogCorridaFinalizadaService.LogCorridaFinalizadaObj logObj = logCorridaFinalizadaService.getLogCorridaFinalizadaObj();
                        if(logObj != null && !Util.ehVazio(logObj.getSolicitacaoId())){
                            dadosPendentesSetupObj.addLogCorridaId(context,logObj.getSolicitacaoId());
                            CrashUtil.log(logObj.getSolicitacaoId());
                        }
                        CrashUtil.logException(new Exception("Erro ao enviar log corrida ao finalizar: Response nula"));
                    }else{
                        DefaultObj respObj = (DefaultObj) response;
                        if(!respObj.isSuccess()){
                            CrashUtil.log(exception);
                            CrashUtil.logException(new Exception("Erro ao enviar log corrida ao finalizar: Success false"));
                        }
                    }
                });

                logCorridaFinalizadaService.setShowErrorMessage(false);
            }

            //Só quero enviar 1 de cada vez
            if(!logCorridaFinalizadaService.isRunning()){
                LogCorridaFinalizadaService.LogCorridaFinalizadaObj logCorridaFinalizadaObj = new LogCorridaFinalizadaService.LogCorridaFinalizadaObj(context, proximoLogCorridaID);
                logCorridaFinalizadaService.enviar(logCorridaFinalizadaObj);
            }
        }
    }

    private void enviarDadosPendentes(){
        // Lists of more than ten entries are cut to subList(0, 9), which holds indices 0 to 8. So
        // 15 pending entries give a batch of 9, while exactly 10 are all sent.
        ArrayList <FinalizarCorridaObj.Solicitacao> listaEnvio =dadosPendentesSetupObj.getListDadosPendentesOS().size()>10?
            new ArrayList(dadosPendentesSetupObj.getListDadosPendentesOS().subList(0, 9)):
            new ArrayList(dadosPendentesSetupObj.getListDadosPendentesOS());

        EnviarDadosPendentesService enviarDadosPendentesService = new EnviarDadosPendentesService(context, (exception, response) -> {

            boolean exibirFalha=true;

            MessageController messageController=MessageController.getInstance(context);

            EnviarDadosPendentesObj enviarDadosPendentesObj = (EnviarDadosPendentesObj) response;
            if(enviarDadosPendentesObj != null){
                if(enviarDadosPendentesObj.isSuccess()){
                    exibirFalha=false;

                    esconderAvisoErro();

                    // Only the entries in this batch are removed, by ID, so entries added to the
                    // store while the call was pending stay queued.
                    for (int count=0; count < listaEnvio.size(); count++){
                        dadosPendentesSetupObj.removerDadosPendentesOS(listaEnvio.get(count).getId());
                    }
                    dadosPendentesSetupObj.salvarDadosPendentesOS(context);

                }else{
                    CrashUtil.logException(new Exception("Serviço de EnviarDadosPendentesService retornou falha: " + TextUtils.join( " |", enviarDadosPendentesObj.getErros() != null ? enviarDadosPendentesObj.getErros() : new String[]{"Falha no serviço. Erro não especificado."} )));
                }

                // MessageController is notified for any non-null response, including a failed one.
                messageController.notificationFromPollingArrived(enviarDadosPendentesObj);

            }else{
                CrashUtil.logException(new Exception("Serviço de EnviarDadosPendentesService retornou falha: response null | " + exception));
            }

            // The error notice is shown for both a null and a failed response; only success hides
            // it.
            if(exibirFalha){
                exibirAvisoErro();
            }

            if(singleCallCallback!=null){
                singleCallCallback.callback(exception,response);
                singleCallCallback=null;
            }

        });
        enviarDadosPendentesService.setShowErrorMessage(false);
        enviarDadosPendentesService.setNoRetries();
        EnviarDadosPendentesObj json = new EnviarDadosPendentesObj(confObj.getToken(), taxiSetupObj.getTaxistaID(), listaEnvio);
        // A send that fails at once clears the timestamp, so the next execute can retry without
        // waiting three minutes.
        if(!enviarDadosPendentesService.enviar(json)){ //Se a chamada falhou imediatamente. Ele se libera para tentar enviar novamente.
            startRunning = 0;
        }
    }


    @Override
    public int getTimeWaitingNextPolling() {
        // Fixed three-minute interval; no server value changes it.
        return TIME_WAITING_UNTIL_NEXT_POLLING;
    }
}
