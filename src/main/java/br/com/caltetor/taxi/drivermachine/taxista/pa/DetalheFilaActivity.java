/*
 * Shows the entries of one queue, which may be an area, a support point or a named queue. onResume
 * reads the queue type and a FilaJson from the intent. When a type is given, it stores the object
 * in the matching field and calls atualizarTela. When no type is given, obterFila downloads every
 * queue, matches one by the "nomeAreaPA" extra and then calls atualizarTela. atualizarTela sends a
 * request through the service for the first field that is set, and one shared callback fills the
 * list on the handler's thread and switches between the list and the empty-list message.
 */
package br.com.caltetor.taxi.drivermachine.taxista.pa;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.ServicesControllerActivity;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IChatReceiver;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilaAreaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilaFilaAreaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilaPAObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilasObj.FilaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilasObj.FilasObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.caltetor.taxi.drivermachine.servico.FilaAreaService;
import br.com.caltetor.taxi.drivermachine.servico.FilaFilaTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.FilaPAService;
import br.com.caltetor.taxi.drivermachine.servico.ListaFilasService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class DetalheFilaActivity extends ServicesControllerActivity implements IChatReceiver {

	private Button backButton;
	private TextView txtCabecalho;
	private TextView txtMensagem;
	private ListaFilasService listaPAService;
	/**
	 * Callback shared by the area, support point and queue services; it is built once, on the
	 * first atualizarTela call.
	 */
	private ICallback serviceCallback;
	private ListView lista;
	private DetalhesFilaAdapter adapter;
	private FilaAreaService areaService;
	private FilaPAService paService;
	private FilaFilaTaxistaService filaService;
	/**
	 * Of these three fields, atualizarTela uses the first non-null one in the order area, support
	 * point, queue, so a value kept from an earlier resume takes priority over later fields.
	 */
	private FilaJson areaObj;
	private FilaJson paObj;
	private FilaJson filaObj;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.detalhes_fila);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

		backButton = (Button) findViewById(R.id.btnBackHeader);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.voltar);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txtHeader)).setText(R.string.fila);

		txtCabecalho = (TextView) findViewById(R.id.txtFila);
		
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		txtMensagem.setText(R.string.nenhumveiculo);
		// Hidden at start; only refreshScreen shows it, when a response has zero rows.
		txtMensagem.setVisibility(View.GONE);		
		
		lista = (ListView) findViewById(R.id.listaDetalhes);
		
	}
	
	@Override
    protected void doMainButtonPressed() {
        try {
            // Copies the available rides from the popup service's last response into the shared
            // singleton; any exception thrown while reading that response is swallowed, so the
            // press then does nothing.
            CorridasDisponiveisTaxiObj.getInstance().setCorridasJson(CorridasDisponiveisService.getCorridaDisponivelPopupTaxista().getResponse().getDisponiveis());
        } catch (final Exception e) { }
    }
	
	@Override
	public void onResume() {
		super.onResume();

		String tipo = getIntent().getStringExtra(ListaPAActivity.INTENT_TIPO_FILA);
		FilaJson obj = (FilaJson) getIntent().getSerializableExtra(ListaPAActivity.INTENT_FILA_OBJ);
		// Continues only when not logged out and either Util.ehVazio reports the type as empty or
		// an object was passed; for example, a type with a null object finishes the screen.
		if (!loggedOut && (Util.ehVazio(tipo) || obj != null)) {
			ManagerUtil.cancelMessageNotification(this);
		} else {
			finish();
			return;
		}

		// With a type, the header is filled from a format string and the object's name. A type
		// matching none of the three constants leaves the fields as they were but still triggers
		// atualizarTela.
		if (tipo != null) {
			if (ListaPAActivity.TIPO_FILA_AREA.equals(tipo)) {
				txtCabecalho.setText(String.format(this.getResources().getString(R.string.area), obj.getNome()));
				areaObj = obj;
			} else if (ListaPAActivity.TIPO_FILA_PA.equals(tipo)) {
				txtCabecalho.setText(String.format(this.getResources().getString(R.string.pa), obj.getNome()));
				paObj = obj;
			} else if (ListaPAActivity.TIPO_FILA_FILA.equals(tipo)) {
				txtCabecalho.setText(String.format(this.getResources().getString(R.string.fila_nome), obj.getNome()));
				filaObj = obj;
			}
			
			atualizarTela();

		} else {

			// Without a type, the queue is found by name from the full list, and the header shows
			// the support point from ultimaPosicaoSetupObj.
			obterFila();
			txtCabecalho.setText(String.format(this.getResources().getString(R.string.area), ultimaPosicaoSetupObj.getPontoApoio()));
		}

	}

	private void obterFila() {
		// The service and its callback are created once and reused on later resumes.
		if (listaPAService == null) {
			listaPAService = new ListaFilasService(this, new ICallback() {

				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					// Result handling is posted through handler so the views are touched on that
					// handler's thread rather than the service's.
					handler.post(new Runnable() {
						public void run() {
							boolean erro = true;
							if (resposta != null) {
								ListaFilasObj listaPAObj = (ListaFilasObj) resposta;
								if (listaPAObj.isSuccess()) {
									erro = false;

									// Looks up the queue whose name was passed in the intent
									final String nomePonto = getIntent().getStringExtra("nomeAreaPA");

									FilasObj filas = listaPAObj.getResponse();
									// Only the first non-empty group is searched. If areas has
									// entries, points and queues are never checked, even when no
									// area name matches.
									if (filas.getAreas() != null && filas.getAreas().length > 0) {
										for (FilaJson fila : filas.getAreas()) {
											// Exact, case-sensitive name match; only the first
											// match is kept.
											if (fila.getNome().equals(nomePonto)) {
												areaObj = fila;
												break;
											}
										}
									} else if (filas.getPontos() != null && filas.getPontos().length > 0) {
										for (FilaJson fila : filas.getPontos()) {
											if (fila.getNome().equals(nomePonto)) {
												paObj = fila;
												break;
											}
										}

									} else if (filas.getFilas() != null && filas.getFilas().length > 0) {
										for (FilaJson fila : filas.getFilas()) {
											if (fila.getNome().equals(nomePonto)) {
												filaObj = fila;
												break;
											}
										}
									}

								}

								// Runs after any non-null response, successful or not, and uses
								// whatever fields are set by then; if none is set, no request is
								// sent.
								atualizarTela();
							}
							// A null response also counts as an error, but a message appears only
							// if msgErro is non-empty.
							if (erro && !Util.ehVazio(msgErro)) {
								Util.showMessageAviso(DetalheFilaActivity.this, msgErro);
							}
						}
					});

				}
			});
		}

		ListaFilasObj obj = new ListaFilasObj();

		// This lookup shows progress, unlike the detail requests in atualizarTela, which are sent
		// with progress turned off.
		listaPAService.setShowProgress(true);

		// Skips sending while a previous request is still running, so quick repeated resumes do
		// not queue duplicates.
		if (!listaPAService.isRunning()) {
			listaPAService.enviar(obj);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops chat notifications from reaching this screen while it is not in front.
		if (mc != null) {
			mc.removeClientReceiver(this);
		}
		// Hides progress only for services that were created; each is null until its queue type is
		// first used.
		if (areaService != null) {
			areaService.hideProgress();
		}
		if (paService != null) {
			paService.hideProgress();
		}
		if (filaService != null) {
			filaService.hideProgress();
		}
	}

	private void atualizarTela() {
		if (serviceCallback == null) {
			serviceCallback = new ICallback() {

				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (resposta != null) {

								// The three response types are handled the same way. Each
								// successful response replaces the adapter instead of updating the
								// old one.
								if (resposta instanceof ListaFilaPAObj) {
									ListaFilaPAObj obj = (ListaFilaPAObj) resposta;
									if (obj.isSuccess()) {

										adapter = new DetalhesFilaAdapter(DetalheFilaActivity.this, obj.getResponse());
										lista.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										// A null row array counts as zero rows, which shows the
										// empty-list message.
										refreshScreen(obj.getResponse() != null ? obj.getResponse().length : 0);
										return;
									}
								} else if (resposta instanceof ListaFilaAreaObj) {
									ListaFilaAreaObj obj = (ListaFilaAreaObj) resposta;
									if (obj.isSuccess()) {

										adapter = new DetalhesFilaAdapter(DetalheFilaActivity.this, obj.getResponse());
										lista.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										refreshScreen(obj.getResponse() != null ? obj.getResponse().length : 0);
										return;
									}
								} else if (resposta instanceof ListaFilaFilaAreaObj) {
									ListaFilaFilaAreaObj obj = (ListaFilaFilaAreaObj) resposta;
									if (obj.isSuccess()) {

										adapter = new DetalhesFilaAdapter(DetalheFilaActivity.this, obj.getResponse());
										lista.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										refreshScreen(obj.getResponse() != null ? obj.getResponse().length : 0);
										return;
									}
								}
								// Reached on a failed response or an unrecognised response type; a
								// null response skips this and shows nothing.
								if (!Util.ehVazio(msgErro)) {
									Util.showMessageAviso(DetalheFilaActivity.this, msgErro);
								}

							}
						}
					});

				}
			};
		}
		// Each service is created lazily with the shared callback and reused; a new request object
		// carrying the selected id is built on every call.
		if (areaObj != null) {
			if (areaService == null) {
				areaService = new FilaAreaService(this, serviceCallback);
				areaService.setShowProgress(false);
			}
			ListaFilaAreaObj obj = new ListaFilaAreaObj();
			obj.setArea_id(areaObj.getId());
			areaService.enviar(obj);
		} else if (paObj != null) {
			if (paService == null) {
				paService = new FilaPAService(this, serviceCallback);
				paService.setShowProgress(false);
			}
			ListaFilaPAObj obj = new ListaFilaPAObj();
			obj.setPonto_apoio_id(paObj.getId());
			paService.enviar(obj);
		} else if (filaObj != null) {
			if (filaService == null) {
				filaService = new FilaFilaTaxistaService(this, serviceCallback);
				filaService.setShowProgress(false);
			}
			ListaFilaFilaAreaObj obj = new ListaFilaFilaAreaObj();
			obj.setFila_fila_taxista_id(filaObj.getId());
			filaService.enviar(obj);
		}
	}

	private void refreshScreen(final int count) {
		// The list and the message are always opposite, for example count 3 shows the list and
		// count 0 shows only the message.
		txtMensagem.setVisibility((count == 0) ? View.VISIBLE : View.GONE);
		lista.setVisibility((count == 0) ? View.GONE : View.VISIBLE);
	}

	@Override
    public boolean notificationCallback(final Object payload) {
        return false;
    }
	
}
