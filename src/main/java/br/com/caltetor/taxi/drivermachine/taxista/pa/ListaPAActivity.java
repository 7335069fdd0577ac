/*
 * Shows the driver a screen listing areas, support points and queues fetched through a
 * ListaFilasService, grouped under expandable headers. On resume it reuses the last response kept
 * in listaFilaObj, or sends a new request when there is none. The service callback stores the
 * response and rebuilds the list. refreshListaView builds the header list first and then the child
 * map keyed by those headers, so both come from the same response. Tapping a child opens
 * DetalheFilaActivity with the item and a type string naming which of the three arrays it came
 * from.
 */
package br.com.caltetor.taxi.drivermachine.taxista.pa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.ServicesControllerActivity;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IChatReceiver;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilasObj.FilaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaFilasObj.FilasObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.caltetor.taxi.drivermachine.servico.ListaFilasService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListaPAActivity extends ServicesControllerActivity implements IChatReceiver{

	public static final String NOME_AREA_PA = "nomeAreaPA";
	/**
	 * Extra keys and type values passed to DetalheFilaActivity; the type sent is one of the three
	 * TIPO_FILA_ constants below.
	 */
	public static String INTENT_FILA_OBJ = "INTENT_DETALHE_FILA_ACTIVITY_FILA_OBJ";
	public static String INTENT_TIPO_FILA = "INTENT_DETALHE_FILA_ACTIVITY_TIPO_FILA";
	public static String TIPO_FILA_AREA = "AREA";
	public static String TIPO_FILA_PA = "PA";
	public static String TIPO_FILA_FILA = "FILA";
 
	private ListaFilasService listaPAService;
	private ListaPAAdapter adapter;
	/**
	 * Group titles in display order. montarHeader refills this list, and both montarDados and the
	 * click listener index into it, so all three must stay in step.
	 */
	private List<String> listDataHeader;
	/**
	 * Maps each group title to its items. The entries are the same FilaJson objects held in the
	 * response arrays, and the click listener relies on that.
	 */
	private HashMap<String, List<FilaJson>> listDataChild;
	private ExpandableListView lista;
	/**
	 * Last successful response. When it is null, the next atualizarTela sends a new request;
	 * onPause resets it to force that.
	 */
	ListaFilasObj listaFilaObj;
	private Button backButton;
	private TextView txtMensagem;
	private ExpandableListView.OnChildClickListener itemListClick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.lista_pa);
	}
	
	@Override
	protected void inicializarView() {
		super.inicializarView();
		setMainButton(StatusMainButtonEnum.CORRIDA);
		this.backButton = (Button) this.findViewById(R.id.btnBackHeader);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setText(R.string.voltar);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
		((TextView) this.findViewById(R.id.txtHeader)).setText(R.string.listaPA);
		txtMensagem = ((TextView) this.findViewById(R.id.txtMensagem));
		itemListClick = new ExpandableListView.OnChildClickListener() 
		{
			
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
			{
				// Finds the tapped item by group title and child position in the map built by
				// montarDados.
				FilaJson fj = (FilaJson)listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);

				if(listaFilaObj == null)
				{
					return false;
				}
				else
				{
					// The type is found by reference identity against each response array, checked
					// in the order areas, points, queues. This matches only because montarDados
					// put those same objects into the lists.
					if(listaFilaObj.getResponse().getAreas() != null)
					for(FilaJson f : listaFilaObj.getResponse().getAreas())
					{
						if(fj == f)
						{
							carregaDetalheFilaActivity(fj, TIPO_FILA_AREA);
							return false;
						}

					}
					
					if(listaFilaObj.getResponse().getPontos() != null)
					for(FilaJson f : listaFilaObj.getResponse().getPontos())
					{
						if(fj == f)
						{
							carregaDetalheFilaActivity(fj, TIPO_FILA_PA);
							return false;
						}
					}
					
					if(listaFilaObj.getResponse().getFilas() != null)
					for(FilaJson f : listaFilaObj.getResponse().getFilas())
					{
						if(fj == f)
						{
							carregaDetalheFilaActivity(fj, TIPO_FILA_FILA);
							return false;
						}
					}
				}
				// Every branch returns false, including when no array matched and nothing is
				// opened.
				return false;
			}
		};
		this.lista = (ExpandableListView) findViewById(R.id.listaPA);
		this.lista.setOnChildClickListener(itemListClick);
	}
	
	@Override
	protected void doMainButtonPressed() 
	{
		try
		{
			// Copies the rides from the available-rides popup service into the shared ride holder
			// before going back to the main screen. Any exception thrown here is dropped, so the
			// navigation below still runs.
			CorridasDisponiveisTaxiObj.getInstance().setCorridasJson(CorridasDisponiveisService.getCorridaDisponivelPopupTaxista().getResponse().getDisponiveis());
		} catch(Exception e){}
		CrashUtil.log("Abrindo a MainTaxistaActivity pela classe ListaPAActivity::doMainButtonPressed()");
		Intent intent = new Intent(this, MainTaxistaActivity.class);
		// CLEAR_TOP brings back an existing MainTaxistaActivity in the task and removes the
		// screens above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	@Override
	public void onResume() {
		super.onResume();
		// When logged out, the screen closes instead of loading data.
		if(loggedOut)
		{
			finish();
		}
		else
		{
			ManagerUtil.cancelMessageNotification(this);
			atualizarTela();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dropping the cached response makes the next onResume request fresh data rather than
		// redraw the old list.
		listaFilaObj = null;
		if(mc != null){
			mc.removeClientReceiver(this);
		}
		if (listaPAService != null) {
			listaPAService.hideProgress();
		}
	}

	private void atualizarTela() {
		// The service and its callback are created once and reused on later resumes.
		if (listaPAService == null) {
			listaPAService = new ListaFilasService(ListaPAActivity.this,
					new ICallback() {
						@Override
						public void callback(final String msgErro, final Serializable resposta) {
							// Views are updated from a Runnable posted to handler, not from the
							// callback itself. A failed or missing response shows msgErro only
							// when it is not blank; otherwise the screen is left as it was.
							handler.post(new Runnable() {
								@Override
								public void run() {
										if (resposta != null
												&& ((ListaFilasObj) resposta).isSuccess()) {
											listaFilaObj = (ListaFilasObj) resposta;
											// The list is redrawn only while the activity is
											// running. Otherwise the stored response waits for the
											// next atualizarTela.
											if (lista != null && isActivityRunning()) {
												refreshListaView();
											}
										} else if ( !Util.ehVazio(msgErro)) {
											Util.showMessageAviso(ListaPAActivity.this, msgErro);
										}
								}
							});
						}
					});
		}
		if (listaFilaObj == null) {
			ListaFilasObj request = new ListaFilasObj();
			listaPAService.enviar(request);
		} else {
			refreshListaView();
		}
	}
	
	public void carregaDetalheFilaActivity(FilaJson c, String tipo)
	{
		Intent e = new Intent(this,DetalheFilaActivity.class);
		e.putExtra(INTENT_FILA_OBJ, c);
		e.putExtra(INTENT_TIPO_FILA, tipo);
		startActivity(e);
	}

	public void refreshListaView() {
		if (listaFilaObj == null)
			return;

		// The headers are built first because montarDados reads the listDataHeader that
		// montarHeader fills.
		List<String> headerListTmp = montarHeader(listaFilaObj.getResponse());
		// A new adapter is created on each refresh rather than updating the old one.
		adapter = new ListaPAAdapter(this, headerListTmp, montarDados(listaFilaObj.getResponse()));
		lista.setAdapter(adapter);
		this.adapter.notifyDataSetChanged();
		abrirGrupos(headerListTmp);

	}

	private void abrirGrupos(List<String> headerListTmp) {
		// After each refresh every group is expanded and the list scrolls back to its top.
		for (int  i=0; i < headerListTmp.size(); i++) {
			lista.expandGroup(i);
		}
		lista.setSelection(0);

	}

	/**
	 * Adds a title only for arrays that are non-null and non-empty, always in the order areas,
	 * points, queues. For example, a response with points and queues but no areas gives two
	 * headers, with points at index 0.
	 */
	private List<String> montarHeader(FilasObj response) {
		this.listDataHeader = new ArrayList<>();
		if (response.getAreas() != null && response.getAreas().length > 0){
			listDataHeader.add(getResources().getString(R.string.areas));
		}
		if (response.getPontos() != null && response.getPontos().length > 0){
			listDataHeader.add(getResources().getString(R.string.pontosapoio));
		}
		if (response.getFilas() != null && response.getFilas().length > 0){
			listDataHeader.add(getResources().getString(R.string.filas));
		}

		return listDataHeader;
	}

	private HashMap<String, List<FilaJson>> montarDados(FilasObj response) {
		listDataChild = new HashMap<>();

		List<FilaJson> areas = new ArrayList<>();
		FilaJson[] array = response.getAreas();
		if(array != null) for(FilaJson p : array){
			areas.add(p);
		}
		// Areas, when present, are always the first header, so index 0 holds their title. The
		// other two groups look up their title by string, because their position depends on which
		// groups exist.
		if(areas.size() > 0)
			listDataChild.put(listDataHeader.get(0), areas);

		List<FilaJson> pontos= new ArrayList<>();
		array = response.getPontos();
		if(array != null) for(FilaJson p : array){
			pontos.add(p);
		}
		if(pontos.size() > 0)
			this.listDataChild.put(listDataHeader.get(listDataHeader.indexOf(getResources().getString(R.string.pontosapoio))), pontos);

		List<FilaJson> filas= new ArrayList<>();
		array = response.getFilas();
		if(array != null) for(FilaJson p : array){
			filas.add(p);
		}
		if(filas.size() > 0)
			this.listDataChild.put(listDataHeader.get(listDataHeader.indexOf(getResources().getString(R.string.filas))), filas);

		// The empty-state message shows only when all three arrays are null or empty.
		if(areas.isEmpty() && pontos.isEmpty() && filas.isEmpty()){
			txtMensagem.setVisibility(View.VISIBLE);
		} else {
			txtMensagem.setVisibility(View.GONE);
		}

		return listDataChild;
	}

	@Override
	public boolean notificationCallback(Object payload) {
		return false;
	}

}
