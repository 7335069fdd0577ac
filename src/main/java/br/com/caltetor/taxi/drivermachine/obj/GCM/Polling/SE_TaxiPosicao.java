/*
 * Sends the driver's position to the server on each polling run and applies what the reply says.
 * execute picks a GPS fix, may swap it for the route's Kalman location during a ride, and posts it
 * through TaxiPosicaoService, unless a recent websocket acknowledgement already covered the
 * interval. The reply callback stores the support point, queue position, polling intervals and
 * area in UltimaPosicaoSetupObj. A new area id starts chamarTaxiVerticeService, which can in turn
 * start chamarCorridasPendentesService. The static running, nextToken and lastRunningFalse are
 * shared by every instance, and getTimeWaitingNextPolling reads back the intervals the reply
 * saved.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TaxiVerticeObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.CorridasPendentesService;
import br.com.caltetor.taxi.drivermachine.servico.RegistrarErroService;
import br.com.caltetor.taxi.drivermachine.servico.TaxiPosicaoService;
import br.com.caltetor.taxi.drivermachine.servico.TaxiVerticeService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.WSManager;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.caltetor.taxi.drivermachine.util.location.TrajetoManager;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;

public class SE_TaxiPosicao extends ServiceExecutor
{
	/**
	 * Built once on the first run that reaches the send and reused afterwards, so its callback
	 * keeps the UltimaPosicaoSetupObj loaded during that first run, not the one loaded by later
	 * runs.
	 */
	private TaxiPosicaoService service;
	private TaxiVerticeService serviceVertice;
	/**
	 * Read by the vertex callback when its reply arrives, so a newer position reply stored before
	 * then is the one it uses.
	 */
	private TaxiPosicaoObj ultimaRespostaPosicao;
	private GPSDataObj gpsDataObj = new GPSDataObj();
	private LocationGooglePlayRetriever locRet;
	private boolean geoLocOK = false;
	/**
	 * Shared by all instances. When true, execute refuses to send again until more than
	 * DOIS_MINUTOS have passed since lastRunningFalse.
	 */
	private static boolean running = false;
	/**
	 * Replaces the configured token as user id for exactly one post, then is cleared.
	 */
	private static String nextToken = null;
	/**
	 * Taken from elapsedRealtime, so changes to the wall clock do not shift the two-minute gate.
	 */
	private static long lastRunningFalse = 0l;
	public Double latitude;
	public Double longitude;
	/**
	 * Fallback delays used by getTimeWaitingNextPolling when the server has not supplied a
	 * positive interval.
	 */
	private static final int TIME_WAITING_UNTIL_NEXT_POLLING_NO_ORDER = 30 * 1000; //milliseconds
	private static final int TIME_WAITING_UNTIL_NEXT_POLLING_ORDER_ACCEPTED = 20 * 1000; //milliseconds
	private static final long UM_MINUTO = 60l * 1000l;
	/**
	 * Added to the websocket send interval: with a 10000 ms interval, HTTP sending is skipped
	 * while the last acknowledgement is under 15000 ms old.
	 */
	private static final long TIME_TOLERANCE_WEBSOCKET_REQUEST_DELAY = 5 * 1000l;

	/**
	 * Starts location retrieval at construction so a fix can be ready by the first execute.
	 */
	public SE_TaxiPosicao(Context context)
	{
		super(context);
		locRet = LocationGooglePlayRetriever.getInstance(context);
		locRet.startRetrieval();
	}

	public void setLongitude(Double pLongitude)
	{
		longitude = pLongitude;
	}

	public void setLatitude(Double pLatitude)
	{
		latitude = pLatitude;
	}

	@Override
	public void execute()
	{
		super.execute();

		if (locRet == null) locRet = LocationGooglePlayRetriever.getInstance( this.context);

		boolean usarWebsocket = ConfiguracaoTaxistaSetupObj.carregar(context).isUsarWebsocket(context);

		if ( usarWebsocket )
		{
			WSManager manager = WSManager.getInstance( context );

			//Nao envia se o websocket confirmou o envio de uma posicao ha pouco tempo
			long lastHit1 = manager.getPosicaoWS() != null ? manager.getPosicaoWS().getUltimoAckEnvioPosicao() : 0l;
			// With no websocket position object, lastHit1 is 0, so the difference equals the
			// current epoch time, far above the threshold, and sending goes ahead.
			long lastHit2 = System.currentTimeMillis();

			if ( (lastHit2 - lastHit1 ) < manager.getIntervaloEnvioPosicao() + TIME_TOLERANCE_WEBSOCKET_REQUEST_DELAY )
			{
				return;
			}
		}

		// The best fix is preferred and the current GPS data is the fallback; the letter appended
		// to fluxo records which source was used and travels to the server in the post.
		gpsDataObj = locRet.getBestFix();

		if (gpsDataObj == null)
		{
			gpsDataObj = locRet.getCurrentGPSData();

			if ( gpsDataObj==null )
			{
				RegistrarErroService.registrar(this.context, "Posicao", "GpsDataObj nulo");
				return;
			}
			else
			{
				gpsDataObj.addFluxo("I");
			}
		}
		else
		{
			gpsDataObj.addFluxo("H");
		}

		//Inicia uma nova leitura logo apos pegar o best fix
		locRet.startRetrieval();

		boolean mockLocationOn = false;

		//Antes do Android 6.0 usa a verificacao global de localizacao simulada
		if (Build.VERSION.SDK_INT < 23)
		{
			mockLocationOn = ManagerUtil.isMockLocationOn(this.context);
		}
		else
		{
			mockLocationOn = gpsDataObj.isMock();
		}

		// Sends only when GPS is on and the location is either not mocked or fake GPS is allowed;
		// the else branch logs why nothing was sent.
		if ( locRet.isGPSEnabled(this.context) && (Util.getPermiteFakeGPS(this.context) || ! mockLocationOn) )
		{
			if (running)
			{
				if( (SystemClock.elapsedRealtime() - lastRunningFalse) <= DOIS_MINUTOS )
				{
					CrashUtil.logException(new Exception("Refazendo requisição com menos de 2 minutos"));
					return;
				}
				else
				{
					running = false;
				}
			}

			// Checked on the raw fix before any Kalman swap; the Kalman coordinate is validated
			// separately in its own condition.
			geoLocOK = ( ! Util.invalidPosition(gpsDataObj.getLongitude(), gpsDataObj.getLatitude()) );

			// During a solicitation the filtered route location replaces the raw fix, but only
			// while the route is unfinished and the coordinate is valid.
			if (! Util.ehVazio(solObj.getSolicitacaoID()) )
			{
				TrajetoManager trajetoManager = TrajetoManager.getInstance(this.context);
				GPSDataObj coordenadaKalman = trajetoManager.getCurrentKalmanLocation();

				if ( coordenadaKalman != null && ! trajetoManager.getTrajetoEmAndamento().isFinalizado() && ! Util.invalidPosition(coordenadaKalman.getLongitude(), coordenadaKalman.getLatitude()) )
				{
					CrashUtil.log("Trocando: " + gpsDataObj.toString() + " => " + coordenadaKalman);
					gpsDataObj = coordenadaKalman;

					// Adds K when fluxo is empty, lacks K or is under two characters long, so a
					// fluxo that already holds K with two or more characters is not extended
					// again.
					if (Util.ehVazio(coordenadaKalman.getFluxo()) || coordenadaKalman.getFluxo().contains("K") == false || coordenadaKalman.getFluxo().length()<2 )
					{
						gpsDataObj.addFluxo("K");
					}
				}
			}

			if ( usarWebsocket )
			{
				gpsDataObj.addFluxo("U");
			}

			// Only a valid fix refreshes the gate timestamp; an invalid one is logged and the run
			// ends without posting.
			if (geoLocOK)
			{
				lastRunningFalse = SystemClock.elapsedRealtime();
			}
			else
			{
				RegistrarErroService.registrar(this.context, "Posicao", "Lat/Lng inválida");
				running = false;
				return;
			}


			final UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(this.context);

			TaxiPosicaoObj post = new TaxiPosicaoObj();

			// Marked as not coming from the websocket, since this post goes through the HTTP
			// service.
			post.setWebsocket( false );

			post.setTaxista_id(taxiSetupObj.getTaxistaID());

			//Usa o token pendente uma unica vez, se houver
			if (Util.ehVazio(nextToken))
			{
				post.setUser_id(confObj.getToken());
			}
			else
			{
				post.setUser_id(nextToken);
				nextToken = null;
			}

			post.setLatitude(gpsDataObj.getLatitude());
			post.setLongitude(gpsDataObj.getLongitude());

			post.setAcuracia(gpsDataObj.getAcuracia());

			if (gpsDataObj.hasVelocidade()) post.setVelocidade(gpsDataObj.getVelocidade());

			post.setTempoDecorrido(gpsDataObj.getQuando());

			// Keeps only the last 100 characters: a 130-character fluxo is cut to characters 30
			// through 129.
			String fluxo = gpsDataObj.getFluxo();
			if (fluxo.length() > 100) fluxo = fluxo.substring( fluxo.length() - 100, fluxo.length() );

			post.setFluxo(fluxo);

			//Controle para enviar a km percorrida e o tempo de corrida
			if (solObj.getSolicitacao() != null && solObj.getSolicitacao().getStatusSolicitacao() != null)
			{
				post.setSolicitacaoId(solObj.getSolicitacaoID());

				String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
				if (StatusSolicitacaoEnum.ACEITO.getData().equals(status) )
				{
					post.setKm(solObj.getKm());
					post.setSec(solObj.getSec());

					TrajetoManager trajetoManager = TrajetoManager.getInstance(this.context);
					if (trajetoManager.getTrajetoAceito() != null && ! solObj.isSolicitacaoMacaneta())
						post.setDistanciaKm( trajetoManager.getTrajetoAceito().getDistanciaPercorrida() / 1000d );
				}
				else
				{
					post.setKm("0");
					post.setSec("0");
				}
			}

			if (service == null)
			{
				this.service = new TaxiPosicaoService(this.context, new ICallback()
				{
					@Override
					public void callback(String msgErro, Serializable resposta)
					{
						// erro stays true unless the server reports success, and running is reset
						// whatever the outcome so the next run is not blocked.
						boolean erro = true;
						running = false;

						if (resposta != null)
						{
							TaxiPosicaoObj objFromServer = (TaxiPosicaoObj)resposta;

							if (objFromServer.isSuccess())
							{
								esconderAvisoErro();
								Util.dlog("GEOLOC ENVIADOS");

								// Set only here, on success, while ultima_tentativa is set before
								// every send.
								objSetup.setUltima_tentativa_ok( Util.getCurrentDate() );

								if (objFromServer.getResponse() != null)
								{
									MessageController mcontroller = MessageController.getInstance(context);
									objSetup.setPontoApoio(Util.getSafeString(objFromServer.getResponse().getPa()));
									objSetup.setPosicaoFilaPA(Util.getSafeString(objFromServer.getResponse().getPf()));
									objSetup.setTextoPunicao(Util.getSafeString(objFromServer.getResponse().getAvt()));
									objSetup.setPreferenciaPA(objFromServer.getResponse().getPreferencia());
									objSetup.setTravadoPA(objFromServer.getResponse().getPreferencia());

									String area_id = objFromServer.getResponse().getArea_id();
									String areaAtual = objSetup.getAreaId();

									// A changed, non-null area id fetches the area's vertices; a
									// null id clears both the stored area and its vertices.
									if (area_id != null && ! area_id.equals(areaAtual) )
									{
										objSetup.setAreaId(area_id);
										chamarTaxiVerticeService( objFromServer );
									}

									if (area_id == null) objSetup.setAreaAtual(null);
									if (area_id == null) objSetup.setAreaId(null);

									// tc and tn are seconds; getTimeWaitingNextPolling multiplies
									// them by 1000.
									Integer intervaloPollingPosicaoTaxiComCorrida = Util.getSafeInteger(objFromServer.getResponse().getTc());
									Integer intervaloPollingPosicaoTaxiSemCorrida = Util.getSafeInteger(objFromServer.getResponse().getTn());

									objSetup.setIntervaloPollingPosicaoTaxiComCorrida(intervaloPollingPosicaoTaxiComCorrida);
									objSetup.setIntervaloPollingPosicaoTaxiSemCorrida(intervaloPollingPosicaoTaxiSemCorrida);

									if( objFromServer.getResponse().getAviso_credito() != null )
									{
										taxiSetupObj.setAviso_credito( objFromServer.getResponse().getAviso_credito() );
									}

									mcontroller.notificationFromPollingArrived(objFromServer);
								}
								else
								{
									// A successful reply with no response body wipes the stored
									// position data.
									objSetup.clear();
								}

								objSetup.salvarMensageriaPALogs(SE_TaxiPosicao.this.context);

								erro = false;

							}

							// The general callback receives only non-null replies, while
							// singleCallCallback gets every outcome and is cleared so it fires
							// once.
							if (callback != null) callback.callback(msgErro, resposta);
						}
						else
						{
							// A null reply means the request failed; the elapsed time is put in
							// both the error record and the crash log to match them up.
							long elapsedTime = SystemClock.elapsedRealtime();

							if (! Util.ehVazio(msgErro))
							{
								CrashUtil.log(msgErro);
								RegistrarErroService.registrar(SE_TaxiPosicao.this.context, "Posicao", "Erro ao enviar a posição (" + elapsedTime + "): " + msgErro);
							}
							else
							{
								RegistrarErroService.registrar(SE_TaxiPosicao.this.context, "Posicao", "Erro ao enviar a posição (" + elapsedTime + ")");
							}

							CrashUtil.setLong("Exception", elapsedTime);
							CrashUtil.logException(new Exception( "Erro ao enviar a posição." ));
						}

						if (erro) exibirAvisoErro();

						if (singleCallCallback!=null)
						{
							singleCallCallback.callback(msgErro, resposta);
							singleCallCallback = null;
						}
					}
				});
			}

			// Applied on every run: no progress dialog, no error message and no retries, because
			// the next polling run acts as the retry.
			service.setShowProgress(false);
			service.setShowErrorMessage(false);
			service.setNoRetries();

			objSetup.setUltima_tentativa( Util.getCurrentDate() );
			objSetup.salvarMensageriaPALogs(this.context );

			// false means the request was not dispatched, so the callback will not reset running
			// and it is reset here.
			if (!service.enviar(post))
			{
				CrashUtil.log( this.getClass().getSimpleName() + ": Erro ao tentar enviar a posição: " + service.getMensagemFalha() );
				RegistrarErroService.registrar(this.context, "Posicao", "Erro ao tentar enviar a posição: " + service.getMensagemFalha());
				running = false;
			}
		}
		else
		{
			// Mock location is reported only when GPS is on; with GPS off only that reason is
			// logged.
			if ( ! locRet.isGPSEnabled(this.context) )
			{
				RegistrarErroService.registrar(this.context, "Posicao", "Gps desativado");
			}
			else if ( mockLocationOn )
			{
				RegistrarErroService.registrar(this.context, "Posicao", "Localização simulada");
			}

			running = false;
		}
	}

	/**
	 * Needs objFromServer.getResponse() to be non-null, since the area id is read from it; the
	 * service is created once and reused like the position service.
	 */
	public void chamarTaxiVerticeService( TaxiPosicaoObj objFromServer )
	{
		ultimaRespostaPosicao = objFromServer;
		if( serviceVertice == null )
		{
			final MessageController mcontroller = MessageController.getInstance(context);
			final UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(this.context);
			this.serviceVertice = new TaxiVerticeService( this.context, new ICallback()
			{
				@Override
				public void callback(String msgErro, Serializable resposta)
				{
					// Reads the field at reply time, so it is the last position reply stored,
					// which may be newer than the one that started this request.
					final TaxiPosicaoObj respostaPosicao = ultimaRespostaPosicao;
					if (resposta != null)
					{
						TaxiVerticeObj objFromServerVertice = (TaxiVerticeObj)resposta;

						if (objFromServerVertice.isSuccess())
						{
							// Vertices are kept only when the position reply has a support point
							// and the list is non-empty; every other outcome clears area and id,
							// so a later reply with area X differs from the stored null and
							// fetches again.
							if(respostaPosicao.getResponse().getPa() != null )
							{
								if( objFromServerVertice.getResponse().getVertices() != null && objFromServerVertice.getResponse().getVertices().length > 0 )
								{
									SoundManager.play( context, "MUDA_AREA");
									objSetup.setAreaAtual( objFromServerVertice.getResponse().getVertices() );

									// Pending rides are checked only after a new area with
									// vertices has been stored.
									chamarCorridasPendentesService( respostaPosicao, mcontroller );
								}
								else
								{
									objSetup.setAreaAtual( null );
									objSetup.setAreaId( null );
								}
							}
							else
							{
								objSetup.setAreaAtual( null );
								objSetup.setAreaId( null );
							}
						}
						else
						{
							objSetup.setAreaAtual( null );
							objSetup.setAreaId( null );
						}
					}
					else
					{
						objSetup.setAreaAtual( null );
						objSetup.setAreaId( null );
					}

					if (singleCallCallback!=null)
					{
						singleCallCallback.callback(msgErro, resposta);
						singleCallCallback = null;
					}
				}
			});
		}

		TaxiVerticeObj obj = new TaxiVerticeObj();
		obj.setTaxista_id(taxiSetupObj.getTaxistaID());
		obj.setArea_id(objFromServer.getResponse().getArea_id());
		obj.setUser_id(confObj.getToken());

		if (! this.serviceVertice.enviar(obj))
		{
			RegistrarErroService.registrar(this.context, "Vertice", "Erro ao tentar obter os vértices da área: " + this.serviceVertice.getMensagemFalha());
		}
	}


	/**
	 * Builds a new service on each call; for each pending ride whose area name equals the reply's
	 * support point it plays a sound and forwards the whole reply, so two matches notify twice.
	 */
	private void chamarCorridasPendentesService( final TaxiPosicaoObj objFromServer, final MessageController mcontroller )
	{
		CorridasPendentesService corridasPendentesService = new CorridasPendentesService( this.context, new ICallback()
		{
			@Override
			public void callback(String msgErro, Serializable resposta)
			{
				if (resposta != null)
				{
					CorridasPendentesObj objFromServerCorridasPendente = (CorridasPendentesObj)resposta;

					if (objFromServerCorridasPendente.isSuccess())
					{
						CorridasPendentesObj.CorridaPendenteJson[] pendentes = objFromServerCorridasPendente.getResponse().getPendentes() ;

						if( pendentes != null && pendentes.length > 0 )
						{
							for (CorridasPendentesObj.CorridaPendenteJson pendente : pendentes)
							{
								if( objFromServer.getResponse().getPa().equals( pendente.getArea_nome()) )
								{
									SoundManager.play( SE_TaxiPosicao.this.context, "SOLICITACAO_PENDENTE" );
									mcontroller.notificationFromPollingArrived(resposta);
								}
							}
						}
					}
				}
			}
		});

		CorridasPendentesObj obj = new CorridasPendentesObj();
		// Token and driver id are loaded fresh from storage here rather than taken from confObj
		// and taxiSetupObj.
		obj.setUser_id(FcmConfigObj.carregar(this.context).getToken());
		obj.setTaxista_id(TaxiSetupObj.carregar(this.context).getTaxistaID());

		corridasPendentesService.enviar( obj );
	}


	/**
	 * With an accepted order and tc = 15 stored, this returns 15000 ms; a null or zero tc falls
	 * back to 20000 ms, and without an order the same rule uses tn and 30000 ms.
	 */
	@Override
	public int getTimeWaitingNextPolling()
	{
		UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(this.context);

		if( this.solObj.isOrderAccepted() )
		{
			return ( objSetup != null && objSetup.getIntervaloPollingPosicaoTaxiComCorrida() != null && objSetup.getIntervaloPollingPosicaoTaxiComCorrida() > 0) ? objSetup.getIntervaloPollingPosicaoTaxiComCorrida() * 1000 : TIME_WAITING_UNTIL_NEXT_POLLING_ORDER_ACCEPTED;
		}
		else
		{
			return ( objSetup != null && objSetup.getIntervaloPollingPosicaoTaxiSemCorrida() != null && objSetup.getIntervaloPollingPosicaoTaxiSemCorrida() > 0) ? objSetup.getIntervaloPollingPosicaoTaxiSemCorrida() * 1000 : TIME_WAITING_UNTIL_NEXT_POLLING_NO_ORDER;
		}
	}

}
