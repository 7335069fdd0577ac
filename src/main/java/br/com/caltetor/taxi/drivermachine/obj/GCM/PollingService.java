/*
 * Abstract Android service that runs itself on a single background thread and leaves the loop body
 * to subclasses through Runnable.run. Both onCreate and onStartCommand go through startService,
 * which spawns a thread only when none is alive, so repeated start commands do not stack threads.
 * popularServicos fills a six-slot executor array in a fixed order. The call...Now methods force
 * an early run by calling setHitted on those slots by index. onDestroy raises the stop flag and
 * interrupts the thread.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import android.app.Service;
import android.content.Intent;

import br.com.caltetor.taxi.drivermachine.obj.GCM.Polling.FactoryPollingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.Polling.SE_TaxiPosicao;
import br.com.caltetor.taxi.drivermachine.obj.GCM.Polling.ServiceExecutor;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

public abstract class PollingService extends Service implements Runnable {

    protected boolean stop = false;
    protected Thread t = null;
    public static final int TIME_SLICE = 1000;
    /**
     * Null until popularServicos runs. The call...Now methods and getTaxiPosicaoService depend on
     * its slot order: 0 available rides, 1 position, 2 ride status, 3 status, 4 pending data, 5
     * configuration.
     */
    protected ServiceExecutor[] serviceArray = null;

    @Override
    public void onCreate ()
    {
        super.onCreate ();
        startService ();
    }

    @Override
    public int onStartCommand (
            Intent intent,
            int flags,
            int startId
    )
    {
        startService ();
        // START_STICKY asks Android to recreate the service after its process is killed.
        return START_STICKY;
    }



    protected ServiceExecutor[] popularServicos() {
        serviceArray = new ServiceExecutor[6];
        FactoryPollingService fpll = FactoryPollingService.getInstance();
        serviceArray[0] = fpll.getServiceCorridasDisponiveis(this);
        serviceArray[1] = fpll.getServicePosicao(this);
        serviceArray[2] = fpll.getServiceStatusCorrida(this);
        serviceArray[3] = fpll.getServiceStatus(this);
        serviceArray[4] = fpll.getServiceDadosPendentesOS(this);
        serviceArray[5] = fpll.getServiceConfiguracao(this);
        return serviceArray;
    }

    public void callServiceStatusCorridaNow(){
        CrashUtil.log("Forçando chamada ao Status Corrida");
        this.serviceArray[2].setHitted();
    }

    public void callServiceStatusNow(){
        CrashUtil.log("Forçando chamada ao Status do taxi");
        this.serviceArray[3].setHitted();
    }

    /**
     * Marks both slot 0 and slot 2, so available rides and ride details are refreshed together.
     */
    public void callServiceSolicitacaoNow(){
        CrashUtil.log("Forçando chamada ao Solicitação (Disponiveis|DetalhesCorrida)");
        this.serviceArray[0].setHitted();
        this.serviceArray[2].setHitted();
    }

    public void callServicePosicaoNow(){
        CrashUtil.log("Forçando chamada ao Posição");
        this.serviceArray[1].setHitted();
    }

    public void callServiceDadosPendentesNow(){
        this.serviceArray[4].setHitted();
    }

    public void callServiceConfiguracaoNow(){
        this.serviceArray[5].setHitted();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        stop = true;
        if (t != null && t.isAlive())
            t.interrupt();
        Util.dlog("---- SERVICO "+this.getClass().getName()+"  DESTRUIDO-----");

    }

    public void startService() {
        if ((t == null) || (!t.isAlive())) {
            (t = new Thread (this)).start ();
            Util.dlog("---- SERVICO "+this.getClass().getName()+"  INICIADO #######");
        }
    }

    /**
     * Returns null when popularServicos has not run yet or when slot 1 holds some other executor
     * type.
     */
    public SE_TaxiPosicao getTaxiPosicaoService() {
        if (serviceArray != null && serviceArray[1] instanceof SE_TaxiPosicao)
            return (SE_TaxiPosicao) serviceArray[1];
        return null;
    }
}
