/*
 * Background service that keeps retrying the ride-finished report for requests persisted in a
 * private preferences file. onStartCommand stores the request from the intent under a zero-padded
 * FINALIZACAO_ key. run takes the highest key, drives an SE_CorridaFinalizada for it on a
 * one-second loop and deletes the entry once the executor reports its duty completed, then moves
 * to the next. When the retry budget runs out, a timeout is counted, the loop stops and the
 * service stops itself.
 */
package br.com.caltetor.taxi.drivermachine.obj.GCM;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Binder;
import android.os.IBinder;

import br.com.caltetor.taxi.drivermachine.obj.GCM.Polling.FactoryPollingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.Polling.SE_CorridaFinalizada;
import br.com.caltetor.taxi.drivermachine.obj.shared.SharedPreferencesSet;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TaxiFinalizacaoCorridaAndroidService extends PollingService {

	/**
	 * Key prefix for pending requests; buscarProximoID only considers keys starting with it, while
	 * the counter and error prefixes share the same file.
	 */
	private final static String PREFIXO = "FINALIZACAO_";
	private final static String PREFIXO_QTD_ERROS = "QTDERROSFINALIZACAO_";
	private final static Integer MAX_TIMEOUT_TIMES = 40;
    private final static int MAX_TRIES = 500;

	private String solicitacaoID;
	private String taxistaID;
	private String lat;
	private String lng;
	
	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}
	
	public class LocalBinder extends Binder {
		
		TaxiFinalizacaoCorridaAndroidService getService() {
            return TaxiFinalizacaoCorridaAndroidService.this;
        }

	}

	@Override
	public void run() {

		
		stop = false;
		
		/*
		 * Aguarda um pouco antes de iniciar o polling
		 * */
		try {
			// An interruption during the initial 4 s wait sets stop, so the loop never starts.
			Thread.sleep(4000);
		} catch (Exception e) {
			stop = true;
		}
		
		long timeProcessa = 0;
		
		int tries = 0;
		
		SE_CorridaFinalizada se = null;
		// The value -1 lets the first tick through, because timeProcessa starts at 0, so a request
		// is picked at once.
		int timeWaitingNextPolling = -1;
		
		while(!stop) {
			
			// timeProcessa adds up the measured sleep time. For example, with a 30000 ms interval
			// the executor is revisited after roughly 30 one-second ticks.
			if (timeWaitingNextPolling < timeProcessa) {
				
				if (se == null) {
					
					/*
					 * Nenhuma execução rodou ainda!
					 * */
					
					if (buscarProximoID()) {
						
						se = (SE_CorridaFinalizada) FactoryPollingService.getInstance()
								.getServiceCorridaFinalizada(TaxiFinalizacaoCorridaAndroidService.this, 
										solicitacaoID, 
										taxistaID, 
										lat, 
										lng);
						
					} else {
						
						stop = true;
						continue;
						
					}
					
				}
				
                timeWaitingNextPolling = se.getTimeWaitingNextPolling();
				
				// Each execute adds 10, so tries runs 0, 10, … 500 and the 51st execute happens at
				// 500; the next check at 510 triggers the timeout. Each tick spent waiting on a
				// running executor adds 3.
				if (tries <= MAX_TRIES){
					
					if (!se.isRunning()) {
						
						if (se.isDutyCompleted()) {
							
							/*
							 * Se o dever já foi cumprido, sempre 
							 * seguir pro próximo serviço
							 * */
							
							excluirIDFinalizado(se.getSolicitacaoID());
							se = null;
							tries = 0;
							// Resetting to -1 and 0 picks the next request on the very next tick
							// instead of waiting a full interval.
							timeWaitingNextPolling = -1;
							timeProcessa = 0;
							continue;
							
						} else {
							
							se.execute();
							tries += 10;
							
						}
						
					} else {
						
						tries += 3;
					}
					
				} else {
					
					/*
					 * Atingiu o número de tentativas
					 * */
                    tratarTimeout(se.getSolicitacaoID());
                    // Giving up stops the whole service and leaves this entry, and any others, in
                    // the preferences.
                    stop = true;
					
				}
				
				timeProcessa = 0;
				
			}
			
			try {
				long time = System.currentTimeMillis();
				Thread.sleep(1000);
				// The elapsed time is measured rather than assumed to be 1000 ms, so the wait
				// follows the time actually slept.
				timeProcessa += (System.currentTimeMillis() - time);
			} catch (InterruptedException e) {
				stop = true;
			}
			
		}
		
		/*
		 * Sempre encerrar o servico
		 * */

		Util.dlog("---- ENCERRANDO SERVICO - STOPSELF");
        stopSelf();
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A null intent stores nothing new.
		if (intent != null) {
			
			this.taxistaID = intent.getStringExtra("taxista_id");
			this.solicitacaoID = intent.getStringExtra("solicitacao_id");
			this.lat = intent.getStringExtra("latitude");
			this.lng = intent.getStringExtra("longitude");
			
			adicionarDadosNaoFinalizados();
			
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Removes the request's pending entry together with its timeout and error keys, all in one
	 * commit.
	 */
	public void excluirIDFinalizado(String solicitacaoID) {
		
		SharedPreferences sp = this.getSharedPreferences("SHARED_PREFS_FINALIZACAO", Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		
		//Remove o conjunto de dados
		SharedPreferencesSet.removeStringSet(e, prepararChaveSolicitacaoID(solicitacaoID));
		
		e.remove(prepararChaveSolicitacaoID(solicitacaoID, PREFIXO_QTD_ERROS));
		e.remove(prepararChaveSolicitacaoID(solicitacaoID, "ERROFINALIZACAO_"));
		e.remove(prepararChaveSolicitacaoID(solicitacaoID, "DERROFINALIZACAO_"));
		
		Util.dlog("---- SOLICITACAO ID = " + solicitacaoID + " EXCLUIDA DA LISTA -- " + this.getClass().getName());
		
		e.commit();
		
	}
	
	@SuppressWarnings("unchecked")
	public boolean buscarProximoID() {
		
		SharedPreferences sp = this.getSharedPreferences("SHARED_PREFS_FINALIZACAO", Activity.MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		
		// An empty file means no work is left.
		if (map == null || map.size() == 0) {
			Util.dlog("---- SERVICO " + this.getClass().getName() + "  NENHUM ID buscarProximoID");
			return false;
		}
		
		solicitacaoID = null;
		
		try {
			
			TreeSet<String> set = new TreeSet<String>();
			
			for (String key : map.keySet()) {
				
				if (key.startsWith(PREFIXO)) {
					
					set.add(key);
					
				}

			}
			
			// Keys exist but none is a pending request (for example, only leftover counters), so
			// the whole file is cleared.
			if (set.size() == 0) {
				
				/*
				 * Só encontrou dados irrelevantes na lista
				 * */
				
				Editor e = sp.edit();

				for (String key : map.keySet()) {
					
					e.remove(key);
					
				}
				
				e.commit();
				Util.dlog("---- SERVICO " + this.getClass().getName() + "  NENHUM ID buscarProximoID");
				return false;
				
			} else {
				
				String array[] = set.toArray(new String[set.size()]);
				
				// Keys are zero-padded to the same width, so string order matches numeric order
				// and the last element holds the highest request id.
				Arrays.sort(array);
				
				String key = array[array.length - 1];
				
				// For example, FINALIZACAO_000000000001234 splits to 000000000001234, which
				// parseLong turns into 1234.
				String solID = key.split("_")[1];
				
				//Mantém o ID bruto para exclusão caso a conversão falhe
				solicitacaoID = solID;
				solicitacaoID = String.valueOf(Long.parseLong(solID));
				
		
				String data = (String) map.get(key);
				
				// The stored value is taxistaID_lat_lng; a value with fewer than three parts
				// throws, and the catch drops the request.
				String tokens[] = data.split("_");
				
				taxistaID = tokens[0];
				lat = tokens[1];
				lng = tokens[2];
				
				return true;
				
			}
			
		} catch (Exception e) {
			
			Util.dlog("---- SERVICO " + this.getClass().getName() + "  EXCEPTION buscarProximoID");
			
			// solicitacaoID is null only when the failure came before the id was read, in which
			// case nothing is removed.
			if (solicitacaoID != null) {
				excluirIDFinalizado(solicitacaoID);
			}
			
			return false;
			
		}
		
	}
	
	public void adicionarDadosNaoFinalizados() {
		
		// Only taxistaID, solicitacaoID and lat are required; string concatenation writes a null
		// lng as the text null.
		if (Util.ehVazio(taxistaID) || Util.ehVazio(solicitacaoID) || Util.ehVazio(lat)) {
			return;
		}
		
		SharedPreferences sp = this.getSharedPreferences("SHARED_PREFS_FINALIZACAO", Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		
		// Storing the same request again overwrites its entry, so duplicates collapse into one
		// key.
		e.putString(prepararChaveSolicitacaoID(), taxistaID + "_" + lat + "_" + lng);
		
		Util.dlog("---- SOLICITACAO ID = " + solicitacaoID + " ADICIONADA NA LISTA " + this.getClass().getName());
		
		e.commit();
		
	}

    /**
     * Incrementa o contador de timeouts da solicitacao; ao atingir o
     * limite, remove a solicitacao da persistencia.
     */
    private void tratarTimeout(String solID) {

        String timeOutKey = prepararChaveSolicitacaoID(solID, PREFIXO_QTD_ERROS);
        SharedPreferences sp = this.getSharedPreferences("SHARED_PREFS_FINALIZACAO", Activity.MODE_PRIVATE);
        Editor e = sp.edit();

        //Caso seja o último timeout, excluir o id
        int qtd = sp.getInt(timeOutKey, 0);

        // Counts 0 through 39 are incremented, so the 41st timeout finds 40 and removes the
        // request.
        if (qtd >= MAX_TIMEOUT_TIMES) {

            //Remover o ID da lista para evitar novo polling
            excluirIDFinalizado(solID);

            Util.dlog("---- SOLICITACAO ID = " + solID + " REMOVIDA DA LISTA DE TIMEOUT E DA PERSISTENCIA " + this.getClass().getName());

        } else {

            //Atualizar número de timeouts
            qtd++;

            e.putInt(timeOutKey, qtd);

            Util.dlog("---- SOLICITACAO ID = " + solID + " NA LISTA DE TIMEOUT " + qtd + " VEZ(ES) " + this.getClass().getName());

        }

        // On the removal path excluirIDFinalizado commits its own editor, and this commit carries
        // no change.
        e.commit();

    }

	private String prepararChaveSolicitacaoID() {
		
		return prepararChaveSolicitacaoID(solicitacaoID, PREFIXO);
		
	}
	
	private String prepararChaveSolicitacaoID(String solicitacaoID) {
		
		return prepararChaveSolicitacaoID(solicitacaoID, PREFIXO);
		
	}
	
	private String prepararChaveSolicitacaoID(String solicitacaoID, String prefixo) {
		// For example, 1234 with FINALIZACAO_ becomes FINALIZACAO_000000000001234; the padding
		// keeps ids sortable as strings.
		return prefixo + Util.padLeft(solicitacaoID, 15, '0');
	}

}
