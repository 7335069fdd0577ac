/*
 * Hands out polling executors through a lazily created singleton. Every method returns a new
 * ServiceExecutor subclass bound to the given Context on each call. The ride-finished executor is
 * also given the request id, driver id and coordinates it reports.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;

public class FactoryPollingService {
	
	private static FactoryPollingService instance;
	
	private FactoryPollingService() {
	}
	
	/**
	 * Synchronized so that two threads calling at the same moment cannot each create an instance;
	 * once created, the instance is kept in the static field.
	 */
	public static synchronized FactoryPollingService getInstance() {
		if (instance == null) {
			instance = new FactoryPollingService();
		}
		return instance;
	}
	
	public ServiceExecutor getServiceStatus(Context context) {
		return new SE_AlterarStatusTaxi(context);
	}
	
	public ServiceExecutor getServiceCorridaFinalizada(Context context, String solicitacao_id, String taxista_id, String lat, String lng) {
		return new SE_CorridaFinalizada(context, solicitacao_id, taxista_id, lat, lng);
	}
	
	public ServiceExecutor getServicePosicao(Context context) {
		return new SE_TaxiPosicao(context);
	}
	
	public ServiceExecutor getServiceCorridasDisponiveis(Context context) {
		return new SE_CorridasDisponiveis(context);
	}
	
	public ServiceExecutor getServiceStatusCorrida(Context context) {
		return new SE_StatusCorridaTaxista(context);
	}
	
	public ServiceExecutor getServiceDadosPendentesOS(Context context) {
		return new SE_DadosPendentesOS(context);
	}
	
	public ServiceExecutor getServiceConfiguracao(Context context) {
		return new SE_Configuracao(context);
	}
	
}
