/*
 * Base activity for the driver's screens; subclasses supply the layout and the refreshLocalizacao
 * hook. onResume unlocks the phone, shows any pending chat push message and ride-cancellation
 * notice, then 300 ms later runs validarGps, which starts the CNH check and the terms check or
 * opens the GPS warning. Once started, getGeoLocalizacao keeps polling the last saved position
 * through the shared handler. The class also computes and shows the distance to a ride, and
 * handles results from the GPS, terms and location-permission screens. Static flags are shared by
 * every instance, so only one GPS warning, one terms request and one pending cancellation notice
 * exist at a time.
 */
package br.com.caltetor.taxi.drivermachine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PollingService;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.ResponsavelCancelamentoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterTermoAtualService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.rota.BuscarRotaRunnable;
import br.com.caltetor.taxi.drivermachine.servico.rota.RotasObj;
import br.com.caltetor.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.PowerManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.io.Serializable;
import java.util.Locale;

public abstract class ControllerActivity extends FooterControllerActivity
{
	/**
	 * Who cancelled the pending notice. It is static so the notice outlives this activity: the
	 * next screen's onResume shows it again until the dialog callback clears it.
	 */
	private static String responsavelCancelamentoPendente;
	/**
	 * Set only when the saved request has a waiting request ID; while it is non-null,
	 * validarMensagemCancelamento shows the notice whatever the saved request's status is.
	 */
	private static MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamentoPendente;
	/**
	 * Static guard so only one GPS warning is open across screens. It is cleared by
	 * resetShowMessage in onCreate, by the dialog callbacks and by a successful GPS or permission
	 * result.
	 */
	private static boolean isShowingMensagemGPS = false;
	protected ProgressBar progressBar;
	protected TextView txtPrevisaoDistancia;
	protected View layDistanciaPassageiro;
	/**
	 * Read by verificarAtualizacaoPendenteDeTermos to decide whether a terms acceptance is
	 * pending.
	 */
	ConfiguracaoTaxistaSetupObj configObj;
	/**
	 * Last position read by getGeoLocalizacao, compared with equals to detect a change; starts
	 * null.
	 */
	protected GPSDataObj gpsDataObj;
	/**
	 * Static so a second screen won't start another terms request while one is in flight. It is
	 * cleared in the service callback, or at once when no acceptance is pending.
	 */
	private static boolean termosServiceSendoUsado;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.configObj = ConfiguracaoTaxistaSetupObj.carregar(this); 
		
		// Clears a GPS-warning flag a previous screen may have left set, so this screen can show
		// the warning again.
		ControllerActivity.resetShowMessage();
		layDistanciaPassageiro = findViewById(R.id.layDistanciaPassageiro);
		txtPrevisaoDistancia = (TextView) findViewById(R.id.txtPrevisaoDistancia);
	}

	/**
	 * Each run calls getGeoLocalizacao, which posts this runnable again, so the polling loop keeps
	 * itself going until onPause removes it.
	 */
	private Runnable geoLocRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			ControllerActivity.this.getGeoLocalizacao();
		}
	};

	/**
	 * Reads the saved position rather than asking the location provider. Invalid positions are
	 * retried after 2 s; valid or unchanged ones are checked again after 10 s.
	 */
	protected void getGeoLocalizacao ()
	{
		UltimaPosicaoSetupObj setupObj = UltimaPosicaoSetupObj.carregarForceSharedPrefs(this);

		// GPSDataObj takes longitude first, then latitude.
		GPSDataObj gpsDataObj = new GPSDataObj(setupObj.getLng(), setupObj.getLat());

		if (!gpsDataObj.equals(this.gpsDataObj))
		{
			this.gpsDataObj = gpsDataObj;
			// The new position is stored before validation. When equals reports the same invalid
			// coordinates on the next read, that read takes the unchanged path and waits 10 s,
			// with no toast.
			if (!this.isGeoLocValid(gpsDataObj))
			{
				// Geolocalização inválida. Aguardar para nova tentativa (ainda localizando)
				try
				{
					Toast.makeText(this, R.string.localizando,  Toast.LENGTH_SHORT).show();
				}catch(Exception ignored){}
				// Removing before posting leaves at most one pending run, so repeated calls don't
				// multiply the loop.
				handler.removeCallbacks(geoLocRunnable);
				handler.postDelayed(geoLocRunnable, 2000);
				return;
			}
			this.refreshLocalizacao();
		}// else geolocalização não mudou

		handler.removeCallbacks(geoLocRunnable);
		handler.postDelayed(geoLocRunnable, 10000);
	}

	protected boolean isGeoLocValid (GPSDataObj gpsDataObj)
	{
		// A null position counts as invalid; otherwise Util.invalidPosition decides, given
		// longitude then latitude.
		if (gpsDataObj == null)
		{
			return false;
		}
		return !Util.invalidPosition(gpsDataObj.getLongitude(), gpsDataObj.getLatitude());
	}

	/**
	 * Empty by default. It is called only after a changed, valid position, so overrides don't run
	 * for repeats or invalid fixes.
	 */
	protected void refreshLocalizacao ()
	{
		// Hook
	}

	/**
	 * The OK button also finishes the activity; since the dialog is cancelable, dismissing it with
	 * back leaves the screen open.
	 */
	protected void createGpsDisabledAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.gps_desligado).setTitle(R.string.aviso).setCancelable(true).setIcon(android.R.drawable.ic_dialog_alert);

		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
				ControllerActivity.this.finish();
			}
		});

		AlertDialog alert = builder.create();

		alert.show();
	}

	protected void onResume()
	{
		super.onResume();

		// Set before the logout check, so it holds even when the rest of onResume is skipped.
		isControllerActivity = true;

		if (loggedOut)
			return;

		ManagerUtil.unlockPhone(this.getWindow());

		validarMensagemCancelamento();

		// The 300 ms delay lets the resume finish; validarGps returns early if the screen is
		// paused again by then.
		handler.postDelayed(this::validarGps, 300);

		Intent intent = getIntent();
		String mensagemXo = intent.getStringExtra("br.com.caltetor.drivermachine.message_chat_push");

		// The intent extra wins. Only when it is empty is the copy in SHARED_PREFS used, and that
		// copy is removed so it is shown just once.
		if(Util.ehVazio(mensagemXo)) {
			SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
			mensagemXo = sharedPreferences.getString("PUSH_MESSAGE_KEY", "");

			//Se tem essa mensagem nas preferências então...
			if (!Util.ehVazio(mensagemXo)) {
				//..remove a mensagem das preferências, pois ela já está disponível
				sharedPreferences.edit().remove("PUSH_MESSAGE_KEY").commit();
			}
		}else{
			// Blanking the extra and calling setIntent stops a later onResume with the same intent
			// from showing the message again.
			intent.putExtra("br.com.caltetor.drivermachine.message_chat_push", "");
			setIntent(intent);
		}

		//Removendo notificacao de mensagem e mostrando mensagem ao usuário em um layout mais bonito
		Util.hideNotification(this, 18);
		if(!Util.ehVazio(mensagemXo))
			Util.showMessageAviso(this, mensagemXo);
	}
	
	public void onPause()
	{
		super.onPause();
		
		// Stops the position loop; onResume does not restart it, so a subclass must call
		// getGeoLocalizacao again.
		handler.removeCallbacks(geoLocRunnable);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mc = null;
	}
	
	private void validarMensagemCancelamento()
	{
		final SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(this);
		
		// Shows the notice when a static one is pending, or when the saved request is CANCELADO
		// with a reason and was not cancelled by the driver.
		if (motivoCancelamentoPendente != null || 
				(StatusSolicitacaoEnum.CANCELADO.getData().equals(solicitacaoSetupObj.getSolicitacao().getStatusSolicitacao().getStatus()) 
						&& !Util.ehVazio(solicitacaoSetupObj.getMotivoCancelamento().getMotivoCorreto())
						&& !solicitacaoSetupObj.getCanceladaPeloTaxista())
				)
		{	
			// Runs when the notice closes: it blanks the saved reason and clears both statics, so
			// the check won't fire again for this cancellation.
			ICallback mensagemCancelamentoCallBack = (msgErro, resposta) -> {
				solicitacaoSetupObj.setMotivoCancelamento(new MotivoCancelamentoObj().new MotivoCancelamentoJson());
				solicitacaoSetupObj.salvar(this);
				motivoCancelamentoPendente = null;
				responsavelCancelamentoPendente = null;
			};// termina callback
			
			// A pending static notice takes priority over the saved request's own responsible
			// party and reason.
			boolean pendente = motivoCancelamentoPendente != null;
			String responsavel = pendente ? responsavelCancelamentoPendente : solicitacaoSetupObj.getResponsavelCancelamento();
			Util.mostrarMensagemCancelamento(this, Util.getDynamicString(this, ResponsavelCancelamentoEnum.getDescricao(this, responsavel)),
					pendente ? motivoCancelamentoPendente : solicitacaoSetupObj.getMotivoCancelamento(), mensagemCancelamentoCallBack);
			
			//Só guardar o motivo pendente se o registro estiver com ID de solicitação em espera
			if (solicitacaoSetupObj.getSolicitacaoEsperaID() != null)
			{
				motivoCancelamentoPendente = solicitacaoSetupObj.getMotivoCancelamento();
				responsavelCancelamentoPendente = solicitacaoSetupObj.getResponsavelCancelamento();
			}// if
		}// fim if mensagem tem que mostrar
	}// Fim do validarMensagemCancelamento()

	/**
	 * Runs only while the driver is LIVRE with no request ID saved. An enabled GPS leads to the
	 * CNH and terms checks; otherwise the second callback opens the GPS warning.
	 */
	protected void validarGps()
	{
		if (isPaused)
			return;

		if (taxiObj.getStatus() == StatusTaxiEnum.LIVRE  && Util.ehVazio(SolicitacaoSetupObj.carregar(this).getSolicitacaoID()))
		{
			//Verifica se o GPS está ligado
			LocationGooglePlayRetriever instance = LocationGooglePlayRetriever.getInstance(this);
			instance.isGPSEnabledAsync(this, new ICallback()
			{
				@Override
				public void callback(String msgErro, Serializable resposta)
				{
					verificarCNHVencidaImpedindoAceite();
					verificarAtualizacaoPendenteDeTermos();
				}
			}, (msgErro, resposta) -> showMessageGPS());
		}// End if
	}// End validarGps()

	private void verificarAtualizacaoPendenteDeTermos() {

		// A driver who refused the terms, recorded in onActivityResult, is not asked again here.
		if(taxiObj.isNegouAceiteTermos()) return;

		if (canShowAlerts() && !termosServiceSendoUsado) {

			// Set before checking getAceite_pendente, so concurrent calls skip the whole block.
			termosServiceSendoUsado = true;

			if (this.configObj.getAceite_pendente()) {

				ObterTermoAtualService service =
						new ObterTermoAtualService(this, new ICallback() {
							@Override
							public void callback(String msgErro, Serializable resposta) {

								ObterTermoAtualObj termoAtualObj = null;
								boolean success = false;

								// A null response, or one that is not a success, opens nothing,
								// but the guard below is still cleared.
								if(resposta != null) {
									termoAtualObj = (ObterTermoAtualObj) resposta;
									success = termoAtualObj.isSuccess();
								}

								if (success)
									TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(ControllerActivity.this, termoAtualObj.getResponse(), false, false, false, FooterControllerActivity.TERMOS_USO_PRIVACIDADE_REQUEST_CODE);

								termosServiceSendoUsado = false;
							}
						});
				// The driver is marked busy before the request goes out and stays so while the
				// terms screen is handled.
				mudarStatusTaxi(true); //Toggle para deixar o taxista ocupado momentaneamente
				// The request runs without a progress indicator.
				service.setShowProgress(false);
				service.enviar(new ObterTermoAtualObj());
			} else {
				termosServiceSendoUsado = false;
			}
		}
	}
	
	protected void acompanharSolicitacao()
	{		
		// NEW_TASK lets the details screen start in its own task.
		Intent intent = new Intent(this, DetalhesCorridaActivity.class);
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity(intent);
	}
	
	
	
	/**
	 * Skips null or zero coordinates. The route is fetched on a new thread, from the saved
	 * position (longitude, latitude order) to the destination.
	 */
	protected void calcularDistancia(Double dest_lat, Double dest_lng)
	{
		//Valida se o destino foi passado
		if (dest_lat != null && dest_lng != null && dest_lat != 0 && dest_lng != 0)
		{
			//Recupera a latitude e a longitude do taxista
			UltimaPosicaoSetupObj ultimaPosicaoSetupObj = UltimaPosicaoSetupObj.carregarForceSharedPrefs(this);
			GPSDataObj from = new GPSDataObj(ultimaPosicaoSetupObj.getLng(), ultimaPosicaoSetupObj.getLat());
			GPSDataObj to = new GPSDataObj(dest_lng, dest_lat);
			
	     	// Looks up the progress bar lazily; a layout without R.id.progressBar leaves the field
	     	// null.
	     	if (progressBar == null && findViewById(R.id.progressBar) != null)
	     		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	     	
	     	progressBar.setVisibility(View.VISIBLE);
	     	
			BuscarRotaRunnable obj = new BuscarRotaRunnable(from, to, this, new ICallback(){

				@Override
				public void callback(final String msgErro,final Serializable resposta)
				{
					try
					{
						// The route callback arrives on the worker thread, so views are changed
						// through the handler.
						handler.post(new Runnable() 
						{
							public void run() 
							{
								progressBar.setVisibility(View.INVISIBLE);
								//Data volta sem erro
								if (resposta != null && Util.ehVazio(msgErro))
								{
									RotasObj rotasObj = (RotasObj) resposta;
									
									// Only codErro 0 counts as a route; any other code just hides
									// the progress bar.
									if (rotasObj.getCodErro() == 0)
									{
										gravarDistanciaTempo(rotasObj);
										apresentarDistancia(rotasObj.getDistanciaMinima(), rotasObj.getDistanciaMaxima());
									}
								}
							}// Fim public void run
							
							private void gravarDistanciaTempo (RotasObj rotasObj)
							{
								// Averages the two bounds: minimum 3000 m and maximum 5000 m give
								// 4000 / 1000 = 4.0 km. Durations 300 and 500 give 400.0 s. Both
								// are saved as strings, "4.0" and "400.0".
								Double km = (rotasObj.getDistanciaMinima()+rotasObj.getDistanciaMaxima())/2.0/1000.0;
								Double sec = (rotasObj.getDuracaoMaxima()+rotasObj.getDuracaoMinima())/2.0;
								
								SolicitacaoSetupObj os = SolicitacaoSetupObj.carregar(ControllerActivity.this);
								os.setKm(String.valueOf(km));
								os.setSec(String.valueOf(sec));
								os.salvarDistancias(ControllerActivity.this);
								
							}// Fim de gravarDistanciaTempo()
						});
					}catch(Exception ignored){}
				}// Fim do callback()
			});
			
			// No reference to the thread is kept, so it can't be cancelled.
			Thread threadDist = new Thread(obj);
			threadDist.start();
		}// Fim if
	}// Fim do calcularDistancia()


	/**
	 * Returns the driver's distance in km for a ride object, or 0.0 for null, unknown types and
	 * scheduled rides. Scheduled rides also hide the distance views.
	 */
	public double calcularDistancia(Object obj)
	{
		//Valida se a corrida foi passada
		if (obj != null)
		{
			double distancia = 0.0;
			CorridasDisponiveisObj.CorridaJson corridasObj = null;
			CorridasPendentesObj.CorridaPendenteJson corridasPen = null;
			TipoCorridaEnum tipoCorridaEnum = null;
			
			if(obj instanceof CorridasDisponiveisObj.CorridaJson) {
				tipoCorridaEnum = TipoCorridaEnum.DISPONIVEIS;
				corridasObj = (CorridasDisponiveisObj.CorridaJson) obj;
			}
			else if(obj instanceof CorridasPendentesObj.CorridaPendenteJson) {
				tipoCorridaEnum = TipoCorridaEnum.PENDENTES;
				corridasPen = (CorridasPendentesObj.CorridaPendenteJson) obj;
			}
			else if(obj instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
				// Scheduled rides are never cast; only their type is recorded.
				tipoCorridaEnum = TipoCorridaEnum.PROGRAMADAS;
			}

			//Verifica se o objeto é de um tipo de corrida conhecido
			if (tipoCorridaEnum == null)
				return distancia;

			if(tipoCorridaEnum == TipoCorridaEnum.PROGRAMADAS) {		
				
				if (layDistanciaPassageiro != null)
					layDistanciaPassageiro.setVisibility(View.GONE);
				if (txtPrevisaoDistancia != null)
					txtPrevisaoDistancia.setVisibility(View.GONE);
				
				return distancia;
			}else {
				Double latitude = 0.0;
				Double longitude = 0.0;
				
		        if(tipoCorridaEnum == TipoCorridaEnum.DISPONIVEIS) {
		        	// Available rides read distance_km from the first taxi entry of the first
		        	// event. With no events or no entries, 0.0 is returned.
		        	CorridasDisponiveisObj.EventoSolicitacao []evento = corridasObj.getEventoSolicitacaos();
					if (evento.length > 0 && evento[0].getTaxistaEventoSolicitacaos().length > 0) {
						try{
							// A start coordinate that fails to parse is logged and does not stop
							// the distance read below.
							latitude = Double.valueOf(corridasObj.getLat_partida());
							longitude = Double.valueOf(corridasObj.getLng_partida());
						}catch (Exception e)
						{
							CrashUtil.logException(e);
						}
						
						distancia = evento[0].getTaxistaEventoSolicitacaos()[0].getDistancia_km();
					}
						
				}else {
					// Pending rides carry the distance directly.
					distancia = corridasPen.getDistancia_km();
				}

				return distancia;
			}// End else if
		}// End if
		return 0.0;
	}// End the calcularDistancia()
	
	
	/**
	 * Distances of 0.01 km or less hide the views. Below 1 km the value is shown in metres: 0.45
	 * becomes "450 m", while 2.345 becomes "2.35 Km". String.format uses the default locale, so
	 * the decimal separator can be a comma.
	 */
	protected void apresentarDistanciaKm(Double distancia)
	{
		txtPrevisaoDistancia = (TextView) findViewById(R.id.txtPrevisaoDistancia);
				
		//Verifica se a distancia recebida é válida
		if (distancia != null && distancia > 0.01)
		{
			if (txtPrevisaoDistancia != null)
			{
				if (distancia < 1.0)
				{
					distancia *= 1000;
					txtPrevisaoDistancia.setText(String.format("%.0f m", distancia));
				}
				else{
					txtPrevisaoDistancia.setText(String.format("%.2f Km", distancia));
				}
			}// End if
			
			if (layDistanciaPassageiro != null)
				layDistanciaPassageiro.setVisibility(View.VISIBLE);
			if (txtPrevisaoDistancia != null)
				txtPrevisaoDistancia.setVisibility(View.VISIBLE);
			
			SolicitacaoSetupObj solSharedPrefs = SolicitacaoSetupObj.carregar(this);
			// A delivery request shows the delivery icon, any other request the passenger icon.
			if (solSharedPrefs.isEntrega())
			{
				findViewById(R.id.imgPrevisaoDistanciaEntrega).setVisibility(View.VISIBLE);
				findViewById(R.id.imgPrevisaoDistanciaPassageiro).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.imgPrevisaoDistanciaEntrega).setVisibility(View.GONE);
				findViewById(R.id.imgPrevisaoDistanciaPassageiro).setVisibility(View.VISIBLE);
			}
					
			
		}// End if
		else
		{
			if (layDistanciaPassageiro != null)
				layDistanciaPassageiro.setVisibility(View.GONE);
			if (txtPrevisaoDistancia != null)
				txtPrevisaoDistancia.setVisibility(View.GONE);
		}// End else
	}// End da apresentarDistanciaKm()

	/**
	 * Same thresholds as apresentarDistanciaKm. A duration above 0.01 is truncated to int and
	 * appended in brackets, for example "450 m (…)".
	 */
	protected void apresentarDistanciaTempo(Double distancia, Double duracao)
	{
		txtPrevisaoDistancia = (TextView) findViewById(R.id.txtPrevisaoDistancia);

		//Verifica se a distancia recebida é válida
		if (distancia != null && distancia > 0.01)
		{
			String sDistancia = "";

			// Without the text view, sDistancia stays empty.
			if (txtPrevisaoDistancia != null)
			{
				if (distancia < 1.0)
				{
					distancia *= 1000;
					sDistancia = sDistancia + String.format("%.0f m", (distancia));
				}
				else{
					sDistancia = String.format("%.2f Km", (distancia));
				}
			}// End if

			if (duracao != null && duracao > 0.01)
				sDistancia = sDistancia + " (" + Util.formataTempo(this, duracao.intValue()) + ")";

			txtPrevisaoDistancia.setText(sDistancia);

			if (layDistanciaPassageiro != null)
				layDistanciaPassageiro.setVisibility(View.VISIBLE);
			if (txtPrevisaoDistancia != null)
				txtPrevisaoDistancia.setVisibility(View.VISIBLE);
		}// End if
		else
		{
			if (layDistanciaPassageiro != null)
				layDistanciaPassageiro.setVisibility(View.GONE);
			if (txtPrevisaoDistancia != null)
				txtPrevisaoDistancia.setVisibility(View.GONE);
		}// End else
	}// End da apresentarDistanciaTempo()
	
	
	
	/**
	 * inicio and fim are metres. Zero hides the layout; otherwise the text is a single value or a
	 * range. Example: 800 and 1500 give the kilometre-formatted 0.8 plus passageiro_m, then " - ",
	 * then the kilometre-formatted 1.5 plus passageiro_km.
	 */
	protected void apresentarDistancia(double inicio, double fim)
	{
		// The bar is hidden only when it is first looked up here; an already assigned bar is left
		// as it is.
		if (progressBar == null && findViewById(R.id.progressBar) != null)
		{
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		txtPrevisaoDistancia = (TextView) findViewById(R.id.txtPrevisaoDistancia);
		
		if (inicio == 0)
			layDistanciaPassageiro.setVisibility(View.GONE);
		else
		{		
			String text = Util.formatarKilometragem(inicio * 0.001);
			
			if (inicio < 1000)
				text += getResources().getString(R.string.passageiro_m);
			else
				text += getResources().getString(R.string.passageiro_km);
				
			// The upper bound is added only when it exceeds the lower one, so equal bounds show a
			// single value.
			if (inicio < fim)
			{
				String fimStr = Util.formatarKilometragem(fim * 0.001);
				
				if (fim < 1000)
					text += " - " + fimStr + getResources().getString(R.string.passageiro_m);
				else
					text += " - " + fimStr + getResources().getString(R.string.passageiro_km);
			}
			
			txtPrevisaoDistancia.setText(text);
			layDistanciaPassageiro.setVisibility(View.VISIBLE);
		}// End else
	}// End of apresentarDistancia()
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// If the GPS resolution is not accepted, the warning opens again; acceptance frees the
		// guard for future warnings.
		if (requestCode == ManagerUtil.GPS_RESOLUTION_REQUEST_CODE)
		{
			if (resultCode != RESULT_OK)
				showMessageGPS();
			else
				isShowingMensagemGPS = false;
		}//Caso receba o retorno da abertura dos termos, registra o aceite feito pelo usuário
		else if(requestCode == TERMOS_USO_PRIVACIDADE_REQUEST_CODE) {
			// Records the terms answer that verificarAtualizacaoPendenteDeTermos checks. Any
			// result other than OK counts as a refusal.
			if(resultCode == RESULT_OK)
				taxiObj.setNegouAceiteTermos(false);
			else
				taxiObj.setNegouAceiteTermos(true);

			taxiObj.salvar(getApplicationContext());
		}
		else if (requestCode == ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO || requestCode == ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE)
		{
			// Cleared first so carregarTelaSolicitarPermissao can open the screen again.
			solicitandoPermissaoLocalizacao = false;
			
			if (resultCode != RESULT_OK)
			{
				//Usuário clicou em não ativar a localização então não ficar livre por imposição do sistema
				mudarStatusTaxi(true);
				
				//Colocar o taxista como OCUPADO para evitar que ele continue aparecendo para o despacho
				taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
			}// Fim if RESULT_OK
			else
			{
				//Usuário permitiu o uso do gps, vou mandar uma mensagem forçando enviar a próxima posicao do taxista
				isShowingMensagemGPS = false;

				// With permission granted, the next position is sent right away when the polling
				// service exists.
				PollingService pollingService = MessageController.getInstance(this).getPollingService();

				if ( pollingService!=null ) {
					pollingService.callServicePosicaoNow();
				}

				// The LIVRE request code came from an attempt to go free, so that change is made
				// now; other codes only refresh the status.
				if (requestCode == ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE)
				{
					mudarStatusTaxi(false);
				}// Fim if ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE
				else
				{
					if (mc != null)
					{
						if (mc.getPollingService() != null)
						{
							mc.getPollingService().callServiceStatusNow();
						}
					}
				}// Fim do else if requestCode == ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE

				// A local broadcast, so only in-app receivers of this action see it.
				Intent intent = new Intent("android.location.PROVIDERS_CHANGED");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}// Fim else requestCode != RESULT_OK
		}
	}// Fim do onActivityResult()
	
	/**
	 * synchronized plus the static flag keep repeated calls from stacking warnings. With no
	 * location permission, only a LIVRE driver is sent to the permission screen, and the flag
	 * stays unset.
	 */
	public synchronized void showMessageGPS()
	{
		if (!canShowAlerts())
			return;
		
		//Se já não estiver mostrando a mensagem então....
		if (!isShowingMensagemGPS)
		{
			LocationGooglePlayRetriever instance = LocationGooglePlayRetriever.getInstance(this);

			//Sem permissão para usar o GPS
			if (instance.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_SEM_PERMISSAO)
			{
				if (taxiObj.getStatus() == StatusTaxiEnum.LIVRE)
				{
					carregarTelaSolicitarPermissao(false);
				}
				return;
			}

			// Set before posting so calls arriving before the dialog appears are skipped.
			isShowingMensagemGPS = true;

			handler.post(() -> {
				String vGpsInaccurate = Util.getDynamicString(ControllerActivity.this, R.string.aviso_gps_indisponivel);
				String vHabilitarGps1 = getString(R.string.habilitar_gps);

				//Se o GPS estiver habilitado então só quero abrir a tela para o usuário permitir a localização do wifi.
				if (instance.isGPSEnabled(ControllerActivity.this))
				{
					vGpsInaccurate = Util.getDynamicString(ControllerActivity.this, R.string.aviso_ativar_busca_por_wifi);
					vHabilitarGps1 = getString(R.string.ativar);
				}

				// The driver stays busy while the warning is up.
				mudarStatusTaxi(true);
				atualizarFooter();

				Util.showMessageAvisoVertical(ControllerActivity.this, getString(R.string.sem_sinal_gps), R.drawable.ic_no_gps, R.drawable.circle_light_red_2, vGpsInaccurate,
						vHabilitarGps1, (msgErro, resposta) -> ManagerUtil.turnGPSOn(ControllerActivity.this
								, new ICallback() {
									@Override
									public void callback(String msgErro, Serializable resposta) {
										mudarStatusTaxi(false);
										atualizarFooter();
										isShowingMensagemGPS = false;
									}
								}, new ICallback() {
									@Override
									public void callback(String msgErro, Serializable resposta) {
										mudarStatusTaxi(false);
										atualizarFooter();
										isShowingMensagemGPS = false;
									}
								}), null, getString(R.string.fechar), (msgErro, resposta) -> {
					configurarFooterDesconectado();
					mudarStatusTaxi(true);
					isShowingMensagemGPS = false;
				});
			});
		}// Fim if !isShowingMensagem
	}// End method showMessageGPS()

	
	public static void resetShowMessage()
	{
		isShowingMensagemGPS = false;
	}
	
	/**
	 * livre chooses the request code; onActivityResult uses it to decide whether to set the driver
	 * free after permission is granted. Nothing opens while paused or while a request is in
	 * flight.
	 */
	public void carregarTelaSolicitarPermissao(boolean livre)
	{
		if (!isPaused && !solicitandoPermissaoLocalizacao)
		{
			solicitandoPermissaoLocalizacao = true;
			
			Intent i_perm = new Intent(this, SolicitarPermissaoActivity.class);
			i_perm.putExtra(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO);
			
			startActivityForResult(i_perm, livre ? ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE : ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO);
		}// Fim if !isPaused
	}// Fim do carregarTelaSolicitarPermissao()
	
	
	/**
	 * Going free (ocupado false) needs location permission. Without it, the permission screen
	 * opens and false is returned. When CNH expiry control is on, status "T" or "N" blocks changes
	 * in either direction.
	 */
	public boolean podeMudarStatusTaxi(boolean ocupado)
	{
		//Para ficar livre é preciso ter permissão de localização
		if (!ocupado)
		{
			//Usuário não tem permissão de localização
			if (!ManagerUtil.hasLocationPermissions(this))
			{
				carregarTelaSolicitarPermissao(true);
				return false;
			}// Fim if (!ManagerUtil.hasLocationPermissions(this))
		}// Fim if (!ocupado)

		//Se a permissão de alterar status estiver ativa
		if (taxiObj.isPermitirVencimentoCNHTaxista())
		{
			//Se o status de vencimento da CNH for "T" ou "N"
			if ("T".equals(taxiObj.getStatusVencimentoCNH()) || "N".equals(taxiObj.getStatusVencimentoCNH()))
			{
				return false;
			}//Fim if "T".equals(vencida)
		}//Fim if taxiObj.isPermitirVencimentoCNHTaxista()
		
		return true;
	}
	
	public void showAlertDialogCancellationMessage(String solicitadoPor, MotivoCancelamentoObj.MotivoCancelamentoJson motivo)
	{
		// Refreshes the footer after the cancellation notice closes.
		ICallback fechar = new ICallback()
		{
			@Override
			public void callback(String msgErro, Serializable resposta)
			{
				ControllerActivity.this.atualizarFooter();
			}
		};
		
		Util.mostrarMensagemCancelamento(this, solicitadoPor, motivo, fechar);
	}// Fim do showAlertDialogCancellationMessage()

	@Override
	protected void validarPowerSave()
	{
		final PreferencesObj preferences = PreferencesObj.getInstance(this);
		
		if (!isPaused){
			if (!canShowAlerts()){
				return;
			}
	
			// Shown at most once. Closing sets both preferences, so the popup never returns even
			// when power saving stays on.
			if (PowerManagerUtil.isPowerSaveMode(this) && preferences.isShowPowerSaveModePopupPref() && !preferences.wasShowedPowerSaveModePopupPref())
			{
				handler.post(() -> {
					String mensagem = getString(R.string.economiaAtivaMsg);
					String detalhes = getString(R.string.economiaAtivaDetalhes);
					// The button label is upper-cased with the default locale.
					String textoFechar = getString(R.string.fechar).toUpperCase(Locale.getDefault());

					Util.showMessageAvisoNovo(ControllerActivity.this, getString(R.string.economiaAtivaAviso), 0, 0, mensagem, detalhes, textoFechar, (msgErro, resposta) -> {
						preferences.setPowerSaveModePopupWasShowedPref(true);
						preferences.setShowPowerSaveModePopupPref(false);
					});
				});
			}
		}
	}
}
