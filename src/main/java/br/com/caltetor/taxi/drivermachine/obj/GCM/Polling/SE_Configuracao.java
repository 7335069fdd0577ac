/*
 * Periodic job that asks the backend for the driver's configuration, sending the driver id through
 * the configuration service with retries and error messages turned off. A static running flag and
 * last-execution time, shared by every instance, skip a run while the previous one is still marked
 * running and started less than one interval ago. The interval comes from the loaded driver
 * configuration when positive, otherwise ten minutes.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.SystemClock;

import br.com.caltetor.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.caltetor.taxi.drivermachine.servico.ConfiguracaoTaxistaService;
import br.com.caltetor.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

public class SE_Configuracao extends ServiceExecutor {

    public final static int DEFAULT_TIME_WAITING_UNTIL_NEXT_POLLING = 600000;

    private static boolean running;
    private static long lastExecution;

    public SE_Configuracao(Context context) {
        super(context);
    }

    @Override
    public void execute() {

        // For example, with a 600000 ms interval and running true, a run 300000 ms after the last
        // start is skipped and one after 600000 ms goes ahead.
        if (running && SystemClock.elapsedRealtime() - lastExecution < getTimeWaitingNextPolling()) {
            return;
        }

        running = true;
        lastExecution = SystemClock.elapsedRealtime();

        super.execute();

        if (!isOkToExecute()) {
            CrashUtil.log("Configurações não foi consultada."
                    + "\nMotivo: Há pendências impedindo que o serviço seja executado.");
            return;
        }

        ConfiguracaoTaxistaService service = ConfiguracaoTaxistaUtil.instanciarServico(context, null);
        service.setNoRetries();
        service.setShowErrorMessage(false);

        ConfiguracaoObj obj = new ConfiguracaoObj();
        obj.setTaxistaId(taxiSetupObj.getTaxistaID());

        if (!service.enviar(obj)) {

            CrashUtil.log(this.getClass().getSimpleName() + "Erro ao tentar consultar api configuracao: " + service.getMensagemFalha());
            // running is cleared only here; otherwise it stays true until the interval lapses.
            running = false;

        }

    }

    @Override
    public int getTimeWaitingNextPolling() {

        if (configTaxistaSetupObj != null && configTaxistaSetupObj.getTempoPolling() > 0) {

            return configTaxistaSetupObj.getTempoPolling();

        } else {

            return DEFAULT_TIME_WAITING_UNTIL_NEXT_POLLING;

        }

    }

}
