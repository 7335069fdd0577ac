/*
 * Periodic job that reports the driver's availability status to the backend, using the websocket
 * when configured and the HTTP status service otherwise. execute runs a chain of guards and
 * returns early at the first one that holds, logging the reason and registering an error. The
 * static isRunning flag and lastRunningFalse mark are shared by all instances, so one send still
 * in flight holds back every executor until a response, a failed send or two minutes release it.
 * getTimeWaitingNextPolling picks the interval from the free or busy setting.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.SystemClock;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.AlterarStatusTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.AlterarStatusTaxiService;
import br.com.caltetor.taxi.drivermachine.servico.RegistrarErroService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.WSManager;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.io.Serializable;
import java.sql.Timestamp;

public class SE_AlterarStatusTaxi extends ServiceExecutor {

	/**
	 * Default interval in milliseconds, three minutes, used when the configuration has no positive
	 * value for the current status.
	 */
	private final static int TIME_WAITING_UNTIL_NEXT_POLLING = 180000;
	
	private AlterarStatusTaxiService service;
	/**
	 * Id of the request whose busy status the backend last confirmed. It is empty until a
	 * successful callback sets it, and it belongs to one instance, so a new executor starts empty.
	 */
	private String solIDBackendAvisadoStatusOcupado;

	/**
	 * Elapsed-realtime mark taken once every guard has passed; the two-minute release of isRunning
	 * is measured from it.
	 */
	private static long lastRunningFalse;
	/**
	 * Static, so every instance shares it; it is set only on the path without an accepted ride and
	 * cleared by the callback or by a failed enviar.
	 */
	private static Boolean isRunning = false;
	
	public SE_AlterarStatusTaxi(Context context) {
		super(context);
		solIDBackendAvisadoStatusOcupado = "";
	}

	/*
	 * Fluxo de execução
	 * 
	 * Não será enviada atualização de status caso:
	 *  - Motorista livre com GPS desativado e sem solicitação.
	 *  - IsRunning = true com menos de 2 minutos desde o último envio.
	 *  - Existe alguma pendência impedindo a execução (ver ServiceExecutor).
	 *  - Status em transição ou solicitação ativa.
	 *  - Corrida aceita e status ocupado já tratado para a solicitação.
	 *  
	 * Caso contrário, tenta enviar pelo websocket e, se não for possível,
	 * pelo serviço de alteração de status.
	 */				
	@Override
	public void execute() {
		
		//Parâmetros de debug para enviar status
		super.execute();
		
		// The crash keys are set before any guard, so a later crash report carries the state that
		// decided this run.
		CrashUtil.setString("status", taxiSetupObj.getStatus().getData());
		CrashUtil.setString("solicitacao_id", solObj.getSolicitacaoID());
		CrashUtil.setString("solicitacao_status", (solObj.getSolicitacao() != null && solObj.getSolicitacao().getStatusSolicitacao() != null) ? solObj.getSolicitacao().getStatusSolicitacao().getStatus() : "NULO");
		CrashUtil.setString("solIDBackendAvisadoStatusOcupado", solIDBackendAvisadoStatusOcupado);
		CrashUtil.setString("lastHitted", new Timestamp(lastHit).toString());
		
		// A free driver with GPS off and no request is not reported; the foreground flag only
		// tells the two cases apart in the logs.
		if (!LocationGooglePlayRetriever.getInstance(context).isGPSEnabled(context)
				&& StatusTaxiEnum.LIVRE.equals(taxiSetupObj.getStatus())
				&& Util.ehVazio(solObj.getSolicitacaoID())) {
			
			boolean appForeground = ManagerUtil.isApplicationInForeground(context);
			CrashUtil.setBool("AppForeground", appForeground);
			
			String messageMotivo = "Motorista livre com GPS desativado " +
					(appForeground
						? "(Foreground)" 
						: "(Background)")
					+ ".";
			
			CrashUtil.log("Não enviando status.\nMotivo: " + messageMotivo);
			RegistrarErroService.registrar(context, "Status", "GPS desativado " +
					(appForeground
					? "(Foreground)" 
					: "(Background)") + ".");
			return;
				
		}
	
		/*
		 * Evita novo envio enquanto o anterior ainda está em andamento,
		 * liberando após 2 minutos sem resposta.
		 */
		if (isRunning) {
			
			// elapsedRealtime is monotonic, so changes to the wall clock do not affect it. For
			// example, a send started 130000 ms ago exceeds 120000 and the flag is reset, while
			// one started 90000 ms ago blocks this run.
			long lastRunningTimeDiff = SystemClock.elapsedRealtime() - lastRunningFalse;
			
			if (lastRunningTimeDiff > 120000) {
				isRunning = false;
			} else {
				
				CrashUtil.log("Não enviando status.\nMotivo: IsRunning com menos de 2 minutos.");
				CrashUtil.logException(new Exception("GPS prevenção de isRunning com menos de 2 minutos"));
				
				RegistrarErroService.registrar(context, "Status", 
						"Serviço já foi chamado nos últimos 2 minutos.");
				return;
			}
		}
		
		// Checked after the isRunning guard, so a stale flag is still cleared even when pending
		// items then stop the run.
		if (!isOkToExecute()) {
			RegistrarErroService.registrar(context, "Status", 
					"Há pendências impedindo que o serviço seja executado.");
			CrashUtil.log("Não enviando status.\nMotivo: Há pendências " +
					"impedindo que o serviço seja executado.");
			return;
		}

		//Não mandar status se o status atual é de transição
		if (StatusTaxiEnum.TRANSICAO.equals(taxiSetupObj.getStatus())
				|| StatusSolicitacaoEnum.isSolicitacaoAtiva(context)) {
			RegistrarErroService.registrar(context, "Status", 
					"Status em transição");
			CrashUtil.log("Não enviando status.\nMotivo: Em transição.");
			return;
		}

		// Taken only once every guard has passed, so skipped runs do not restart the two-minute
		// window.
		lastRunningFalse = SystemClock.elapsedRealtime();
		
		String solicitacaoStatus = "";
		
		if (solObj.getSolicitacao()!=null && solObj.getSolicitacao().getStatusSolicitacao()  !=null) {
			solicitacaoStatus = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
		}
		
		// With an accepted ride the local status is forced to OCUPADO and isRunning is left
		// untouched. If the confirmed id is empty or equals the current request, the run returns;
		// an id from an earlier ride lets OCUPADO through.
		if (solObj.isOrderAccepted(solicitacaoStatus)) {
			
			taxiSetupObj.setStatus(StatusTaxiEnum.OCUPADO);
			
			//Só avisa o status OCUPADO quando o último aviso foi de outra solicitação
			if(Util.ehVazio(solIDBackendAvisadoStatusOcupado) || solIDBackendAvisadoStatusOcupado.equals(solObj.getSolicitacaoID())){
				CrashUtil.log("Não enviando status.\nMotivo: Prevenção de mudança de status com corrida em andamento.");
				RegistrarErroService.registrar(context, "Status", 
						"Prevenção de mudança de status com corrida em andamento");
				return;
			}
			//Log sobre mudança de status OCUPADO em andamento
			Util.dlog("------ AVISANDO STATUS OCUPADO AO BACKEND -------");
		} else{
			// Leaving the accepted-ride state clears the confirmed id, and only this path marks a
			// send as in flight.
			solIDBackendAvisadoStatusOcupado = "";
			isRunning = true;
		}
		
		// The payload is the token as user_id, the driver id and the status code, which on the
		// accepted path is already OCUPADO.
		AlterarStatusTaxiObj obj = new AlterarStatusTaxiObj();
		obj.setUser_id(confObj.getToken());
		obj.setTaxista_id(taxiSetupObj.getTaxistaID());
		obj.setStatus(taxiSetupObj.getStatus().getData());
		
		//Tentar websocket
		if(ConfiguracaoTaxistaSetupObj.carregar(context).isUsarWebsocketStatus(context)){
			// A successful websocket send returns with isRunning still as set above, so later runs
			// are held by the two-minute check.
			if(WSManager.getInstance(context).enviarStatus(obj)){
				return;
			}
		}

		// The callback captures the status seen on the run that creates the service.
		final String finalStatusSolicitacao = solicitacaoStatus;

		// The service and its callback are created once per executor and reused for every later
		// send.
		if (service == null) {
			service = new AlterarStatusTaxiService(context, new ICallback() {

				@Override
				public void callback(String msgError, Serializable resposta) {
					
					// A null response, or one without success, counts as an error and shows the
					// warning.
					boolean error = true;
					
					if (resposta != null) {
						
						AlterarStatusTaxiObj response = (AlterarStatusTaxiObj) resposta;
						
						if (response.isSuccess()) {
							
							error = false;
							esconderAvisoErro();
							
							if (solObj.isOrderAccepted(finalStatusSolicitacao)) {
								Util.dlog("------ AVISADO STATUS DE OCUPADO AO BACKEND APÓS CORRIDA ACEITA -------");
								// Recording the request id here is what lets the accepted-ride
								// guard skip later busy reports for the same ride.
								solIDBackendAvisadoStatusOcupado = solObj.getSolicitacaoID();
							} 

						} 
						
					} else {
						
						long tempoObterTentativaTrace = SystemClock.elapsedRealtime();
						
						if (!Util.ehVazio(msgError)) {
							CrashUtil.log(msgError);
							RegistrarErroService.registrar(context, "Status", "Erro ao enviar o status: " + msgError);
						} else {
							RegistrarErroService.registrar(context, "Status", "Erro ao enviar o status");
						}
						
						CrashUtil.setLong("Exception", tempoObterTentativaTrace);
						CrashUtil.logException(new Exception("Erro ao enviar o status."));
						
					}
					
					//Permitir que execute novamente
					isRunning = false;
					
					if (error) {
						exibirAvisoErro();
					}
					
					// A one-shot callback from the base class, nulled after use so it answers only
					// a single response.
					if (singleCallCallback != null) {
						singleCallCallback.callback(msgError, resposta);
						singleCallCallback = null;
					}
					
				}
				
			});
			
			service.setShowProgress(false);
			service.setShowErrorMessage(false);
			
		}
		
		// When enviar returns false the flag is reset here, so the next run is not held for two
		// minutes.
		if (!service.enviar(obj)) {
			CrashUtil.log(this.getClass().getSimpleName() + "Erro ao tentar enviar o status: " + service.getMensagemFalha());
			RegistrarErroService.registrar(context, "Status", "Erro ao tentar enviar o status: " + service.getMensagemFalha());
			isRunning = false;
		}
		
	}
	
	@Override
	public int getTimeWaitingNextPolling() {
		
		// Configured seconds are multiplied by 1000. For example, a free driver with
		// tempoPollingStatusLivre 30 polls every 30000 ms, while null or 0 keeps 180000.
		int time = TIME_WAITING_UNTIL_NEXT_POLLING;
		
		ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(context);
		
		if (taxiSetupObj.getStatus().isLivre() 
				&& config.getTempoPollingStatusLivre() != null 
				&& config.getTempoPollingStatusLivre() > 0) {
			
			time = config.getTempoPollingStatusLivre() * 1000;
			
		} else if (!taxiSetupObj.getStatus().isLivre() 
				&& config.getTempoPollingStatusOcupado() != null
				&& config.getTempoPollingStatusOcupado() > 0) {
			
			time = config.getTempoPollingStatusOcupado() * 1000;
			
		}
		
		return time;
		
	}
	
}
