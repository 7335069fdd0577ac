/*
 * Base class for polling services that keeps the app context, the persisted setup objects and the
 * callbacks, and decides whether a polling cycle may run. execute() loads any missing setup
 * objects, records the run time in lastHit and sets okToExecute, which isOkToExecute() reports to
 * subclasses. It blocks the run when GPS is off while the taxi is LIVRE with no request ID.
 * isTimeToRun() compares elapsed time against lastHit plus the subclass interval. Error state is
 * written to the ServiceStatusObj obtained in the constructor.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import br.com.caltetor.taxi.drivermachine.ControllerActivity;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ServiceStatusObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

public abstract class ServiceExecutor
{
	protected Context context;

	protected FcmConfigObj confObj;
	protected SolicitacaoSetupObj solObj;
	protected TaxiSetupObj taxiSetupObj;
	protected ConfiguracaoTaxistaSetupObj configTaxistaSetupObj;
	protected DadosPendentesOSSetupObj dadosPendentesSetupObj;
	protected ICallback callback;

	protected boolean hitted = false; //call com ok
	protected long lastHit = 0l;
	private ServiceStatusObj serviceStatusObj;
	/**
	 * Equals 120000 ms.
	 */
	protected static final long DOIS_MINUTOS = 2 * 60l * 1000l;
	private boolean okToExecute;
	protected ICallback singleCallCallback;

	public ServiceExecutor(Context context)
	{
		// Holding the application context rather than the caller avoids keeping an Activity alive,
		// which is also why the launch intent below needs FLAG_ACTIVITY_NEW_TASK.
		this.context = context.getApplicationContext();
		this.serviceStatusObj = ServiceStatusObj.getInstance(this.context);

		inicializarObjetos();
	}

	//Executa o servico mas faz um callback especifico para uma requisicao pontual diferente da configurada
	public void executeWithCallback(ICallback callback)
	{
		// The one-off callback is not cleared here, so it stays set until it is overwritten.
		singleCallCallback = callback;
		execute();
	}

	private void inicializarObjetos()
	{
		// Each object is loaded only when null, so repeated calls keep the instances already in
		// memory.
		if (confObj==null) confObj = FcmConfigObj.carregar(context);
		if (solObj==null) solObj = SolicitacaoSetupObj.carregar(context);
		if (taxiSetupObj==null) taxiSetupObj = TaxiSetupObj.carregar(context);
		if (configTaxistaSetupObj==null) configTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar( context );
		if( dadosPendentesSetupObj == null ) dadosPendentesSetupObj = DadosPendentesOSSetupObj.carregar( context );
	}

	public void setCallback(ICallback callback)
	{
		this.callback = callback;
	}

	public void execute()
	{
		inicializarObjetos();

		// lastHit is stamped before the GPS check, so a blocked run still restarts the wait
		// measured by isTimeToRun().
		lastHit = SystemClock.elapsedRealtime();

		if (confObj==null) confObj = FcmConfigObj.carregar(context);
		if (solObj==null) solObj = SolicitacaoSetupObj.carregar(context);
		if (taxiSetupObj==null) taxiSetupObj = TaxiSetupObj.carregar(context);
		if (configTaxistaSetupObj==null) configTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar( context );

		LocationGooglePlayRetriever locRet = LocationGooglePlayRetriever.getInstance(context);

		//GPS desligado com taxista livre e sem solicitacao: nao executa e traz o app para frente se estiver em segundo plano
		if ( ! locRet.isGPSEnabled(context) && StatusTaxiEnum.LIVRE.equals(taxiSetupObj.getStatus()) && Util.ehVazio(solObj.getSolicitacaoID()))
		{
			boolean aplicacaoEmPrimeiroPlano = ManagerUtil.isApplicationInForeground( context );

			// The activity is launched only when the app is in the background and the GPS status
			// is DESLIGADO; otherwise the run is just skipped.
			if ( ! aplicacaoEmPrimeiroPlano && locRet.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_DESLIGADO )
			{
				ControllerActivity.resetShowMessage();
				CrashUtil.log("Abrindo a MainTaxistaActivity pela classe ServiceExecutor::execute() com contexto: " + context.getClass().getSimpleName());

				Intent activity = new Intent(context, MainTaxistaActivity.class);

				activity.setAction(Intent.ACTION_MAIN);
				activity.addCategory(Intent.CATEGORY_LAUNCHER);

				activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(activity);
			}

			// Until the first execute() the field keeps its default of false.
			okToExecute = false;
		}
		else
		{
			okToExecute = true;
		}
	}

	protected boolean isOkToExecute()
	{
		return okToExecute;
	}

	public boolean isTimeToRun()
	{
		// elapsedRealtime counts from boot, so a value below lastHit means a reboot reset the
		// clock and the poll runs at once.
		if ( SystemClock.elapsedRealtime() < lastHit ) return true; //Para nao ficar travado se o timer resetar quando ligar/desligar o aparelho.

		// The interval is read as milliseconds; with lastHit at 10000 and a wait of 120000, this
		// is true only once elapsed time exceeds 130000.
		if ( SystemClock.elapsedRealtime() > (lastHit + getTimeWaitingNextPolling()) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isHitted()
	{
		// Read-and-clear: a second call returns false until setHitted() is called again.
		boolean valor = this.hitted;
		this.hitted = false;
		return valor;
	}

	public void setHitted()
	{
		this.hitted = true;
	}

	public abstract int getTimeWaitingNextPolling();

	protected void exibirAvisoErro()
	{
		serviceStatusObj.setHasError(true);
	}

	protected void esconderAvisoErro()
	{
		serviceStatusObj.setHasError(false);
	}
}
