/*
 * Polls the server for rides available to the driver and hands successful results to
 * MessageController. execute applies two gates, builds the request from the driver ID and token,
 * and sends it once with no retries. The callback clears the shared running flag, stores the
 * interval the server suggests, and fires any pending singleCallCallback once. The polling
 * scheduler reads that interval through getTimeWaitingNextPolling, and all timing state is static,
 * so every instance shares one gate.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

/**
 * Executor do serviço de consulta de corridas disponiveis
 *
 */
public class SE_CorridasDisponiveis extends ServiceExecutor {

    /**
     * Set when a request goes out, and cleared by the callback or by an immediate send failure;
     * being static, it keeps separate instances from polling at the same time.
     */
    private static boolean running=false;
    /**
     * Default interval in milliseconds; it is also the age after which a request still marked
     * running is ignored.
     */
    public static final int TIME_WAITING_UNTIL_NEXT_POLLING = 20000;
    private static long lastExecution;
    /**
     * Interval from the server in seconds; zero or less means the default is used.
     */
    private static int newTimeToWaitUntilNextPolling;

    public SE_CorridasDisponiveis(Context context) {
        super(context);
    }

    @Override
    public void execute(){
        boolean disponivelSolicitacaoEmEspera = solObj.isDisponivelSolicitacaoEmEspera(context);

        // Polling stops while an order is accepted, unless a waiting request can still be offered.
        if(solObj.isOrderAccepted() && !disponivelSolicitacaoEmEspera) {
            return;
        }

        // Because of the elapsed-time check, a flag left set by a lost callback blocks polling for
        // at most 20 seconds.
        if(running && SystemClock.elapsedRealtime() - lastExecution < TIME_WAITING_UNTIL_NEXT_POLLING){
            return;
        }

        running=true;
        lastExecution = SystemClock.elapsedRealtime();

        super.execute();

        if(!isOkToExecute()){
            CrashUtil.log( "Lista disponíveis não foi consultada.\nMotivo: Há pendências impedindo que o serviço seja executado.");
            return;
        }

        CorridasDisponiveisObj corridasDisponiveisObj = new CorridasDisponiveisObj();
        corridasDisponiveisObj.setTaxista_id(taxiSetupObj.getTaxistaID());
        corridasDisponiveisObj.setUser_id(confObj.getToken());

        CorridasDisponiveisService corridasDisponiveisService = new CorridasDisponiveisService(context, new ICallback() {
            @Override
            public void callback(String exception, Serializable response) {
                running=false;
                CorridasDisponiveisObj corridasDisponiveisObj = (CorridasDisponiveisObj) response;
                if(corridasDisponiveisObj != null){
                    if(corridasDisponiveisObj.isSuccess()){
                        esconderAvisoErro();
                        String tempoListaDisponiveis = corridasDisponiveisObj.getResponse().getTempoListaDisponiveis();
                        if(!Util.ehVazio(tempoListaDisponiveis)){
                            // The value is in seconds; for example "45" becomes 45000 ms in
                            // getTimeWaitingNextPolling.
                            newTimeToWaitUntilNextPolling = Integer.parseInt(tempoListaDisponiveis);
                        }else{
                            newTimeToWaitUntilNextPolling=0;
                        }

                        MessageController.getInstance(context).notificationFromPollingArrived(response);

                    }else{
                        CrashUtil.logException(new Exception("Serviço de CorridasDisponiveis retornou falha: " + TextUtils.join( " |", corridasDisponiveisObj.getErros() != null ? corridasDisponiveisObj.getErros() : new String[]{"Falha no serviço. Erro não especificado."} )));
                        exibirAvisoErro();
                    }
                }else{
                    exibirAvisoErro();
                }

                // The one-shot callback runs after the result is handled and is then dropped, so
                // it fires only for this response.
                if(singleCallCallback!=null){
                    singleCallCallback.callback(exception,response);
                    singleCallCallback=null;
                }
            }
        });
        corridasDisponiveisService.setNoRetries();
        corridasDisponiveisService.setShowErrorMessage(false);
        // A false return means the call never started and the callback will not clear the flag, so
        // it is released here.
        if(!corridasDisponiveisService.enviar(corridasDisponiveisObj)) {
            CrashUtil.log(getClass().getSimpleName() + "Erro ao tentar enviar o status: " + corridasDisponiveisService.getMensagemFalha());
            running=false;
        }
    }

    @Override
    public int getTimeWaitingNextPolling() {
        // For example 0 gives 20000 ms and 30 gives 30000 ms.
        return newTimeToWaitUntilNextPolling<=0 ? TIME_WAITING_UNTIL_NEXT_POLLING: newTimeToWaitUntilNextPolling*1000;
    }
}
