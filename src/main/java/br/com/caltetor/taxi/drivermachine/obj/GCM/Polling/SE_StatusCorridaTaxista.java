/*
 * Polls the server for the status of the ride the driver has accepted, and only while an order is
 * accepted and has a request ID. The interval starts at thirty seconds and is replaced by the
 * server's tempoPolling. A static timestamp gates sends, and the callback clears it so the next
 * cycle may send at once. When the callback sees the request was modified, it asks the polling
 * service to call the request service right away instead of forwarding the status.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.servico.StatusCorridaTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class SE_StatusCorridaTaxista extends ServiceExecutor {

    /**
     * In seconds.
     */
    private final int DEFAULT_POLLING_TIME=30;

    /**
     * Static, so all instances share this gate, while each instance has its own pollingTime.
     */
    private static long startRunning;
    private int pollingTime=DEFAULT_POLLING_TIME;

    StatusCorridaTaxistaService service;

    public SE_StatusCorridaTaxista(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        super.execute();

        if(!solObj.isOrderAccepted() || Util.ehVazio(solObj.getSolicitacaoID())) {
            return;
        }

        // The long literal keeps the millisecond product in long arithmetic; with the default of
        // 30, a send is allowed 30000 ms after the last one.
        if(SystemClock.elapsedRealtime() - startRunning < pollingTime*1000L){
            return;
        }
        startRunning = SystemClock.elapsedRealtime();

        StatusCorridaTaxistaObj statusTaxistaJson = new StatusCorridaTaxistaObj(confObj.getToken(), taxiSetupObj.getTaxistaID(), solObj.getSolicitacaoID(), solObj.getSolicitacaoEsperaID());

        service = new StatusCorridaTaxistaService(context, new ICallback() {
            @Override
            public void callback(String exception, Serializable response) {
                // Clearing the timestamp removes the gate once a response has arrived.
                startRunning = 0;
                MessageController messageController= MessageController.getInstance(context);

                StatusCorridaTaxistaObj statusCorrida = (StatusCorridaTaxistaObj) response;

                // When the request has changed, the status is not forwarded and pollingTime stays
                // as it was.
                if(solObj.getHouveModificacao()){

                    if(messageController.getPollingService() != null){
                        try {
                            // A failure of the immediate call is logged and does not stop the
                            // callback from finishing.
                            messageController.getPollingService().callServiceSolicitacaoNow();
                        } catch (Exception e) {
                            CrashUtil.logException(e);
                        }
                    }

                }else{
                    if(statusCorrida != null){
                        if(!statusCorrida.isSuccess()) {
                            CrashUtil.logException(new Exception("Serviço de StatusCorridaTaxiste retornou falha: " + TextUtils.join( " |", statusCorrida.getErros() != null ? statusCorrida.getErros() : new String[]{"Falha no serviço. Erro não especificado."} )));
                        }
                        messageController.notificationFromPollingArrived(statusCorrida);

                        if(statusCorrida.getResponse()!=null){
                            // A value of 0 or less falls back to 30; for example 10 makes the next
                            // gate 10000 ms.
                            pollingTime=  statusCorrida.getResponse().getTempoPolling() > 0 ? statusCorrida.getResponse().getTempoPolling() : DEFAULT_POLLING_TIME;
                        }
                    }
                }

                if(singleCallCallback!=null){
                    singleCallCallback.callback(exception,response);
                    singleCallCallback=null;
                }
            }
        });
        service.setShowErrorMessage(false);
        service.setNoRetries();
        // enviar runs first, so the gate is also cleared when the device reports offline after the
        // request has started.
        if(!service.enviar(statusTaxistaJson) || !ManagerUtil.isDeviceOnline(context)) {
            CrashUtil.log(getClass().getSimpleName() + "Erro ao tentar enviar o status: " + service.getMensagemFalha());
            startRunning = 0;
        }


    }

    @Override
    public int getTimeWaitingNextPolling() {
        // For example, a pollingTime of 30 gives 30000 ms.
        return pollingTime*1000;
    }

}
