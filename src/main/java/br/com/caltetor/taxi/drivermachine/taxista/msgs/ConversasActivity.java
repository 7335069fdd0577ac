/*
 * Lists the driver's chat conversations and opens the messages of the one that is tapped. onResume
 * registers the screen to receive pushes and requests the list, and onPause undoes both.
 * atualizarTela sends the request through one lazily created ListaConversasService, whose callback
 * is posted to the handler so that the list is rebuilt with a new ConversasAdapter on the UI
 * thread. A chat push received through notificationCallback asks for the list again quietly, with
 * no progress shown, and plays an alert sound when it arrives.
 */
package br.com.caltetor.taxi.drivermachine.taxista.msgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.ServicesControllerActivity;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IChatReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.Conversa;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.mensageria.ListaConversasService;
import br.com.caltetor.taxi.drivermachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;

public class ConversasActivity extends ServicesControllerActivity implements IChatReceiver{

	// View
	private ListView listaConversas;
	private ConversasAdapter adapterConversas;
	private TextView txtMensagem;
	/**
	 * Read again from the launching intent on each onResume; when true the back button is hidden.
	 */
	private boolean provenientePush=false;
	private AdapterView.OnItemClickListener itemListClick;
    private Button backButton;
	
	// Services
	private ListaConversasService listaConversasService;


	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() { 
    	setContentView(R.layout.conversas_taxista);
    }
    
    @Override
    protected void inicializarView(){

    	super.inicializarView();
        
        setMainButton(StatusMainButtonEnum.CORRIDA);

        backButton = (Button) findViewById(R.id.btnBackHeader);
        backButton.setVisibility( View.VISIBLE);
        backButton.setText(R.string.voltar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {

                Intent intent = new Intent(ConversasActivity.this, ConfiguracaoTaxistaActivity.class);
                // CLEAR_TOP removes any activities above an existing settings screen, and finish
                // then closes this one as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                finish();
            }
        });
    	
    	//Esconde o botão direito do cabeçalho
        findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
        
        // Título     	
    	TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
    	txtHeader.setText(R.string.conversas); 
    	
    	txtMensagem=(TextView) findViewById(R.id.txtMensagem);
    	txtMensagem.setText(R.string.nenhumamensagem);
    	txtMensagem.setVisibility(View.GONE);

        itemListClick = new AdapterView.OnItemClickListener()  {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){
                // A null item is ignored, so the cast and the intent below only run for a real
                // conversation.
                if(parent.getItemAtPosition(position) == null) {
                    return;
                }

                Object objConversa = parent.getItemAtPosition(position);

                Conversa conversaJson = (Conversa) objConversa;

                Intent intent = new Intent(ConversasActivity.this, MensagensActivity.class);
                // The whole Conversa object travels as an intent extra under this key.
                intent.putExtra("br.com.caltetor.drivermachine", conversaJson);

                startActivity(intent);
            }
        };
        listaConversas=(ListView) findViewById(R.id.listaConversas);
        listaConversas.setOnItemClickListener(itemListClick);
        listaConversas.setOnTouchListener(SoundManager.touchListenerSoundButton);
    }

    @Override
	protected void doMainButtonPressed(){

        try {

            // Copies the available rides from the service's stored popup response into the shared
            // singleton. Any exception, such as from a missing response, is caught and ignored,
            // leaving the singleton as it was.
            CorridasDisponiveisTaxiObj.getInstance().setCorridasJson(CorridasDisponiveisService.getCorridaDisponivelPopupTaxista().getResponse().getDisponiveis());

        } catch (Exception e) {

        }
    }

    @Override
    public void onResume(){

		super.onResume();

		// A logged-out session closes the screen at once, without registering for pushes or
		// loading the list.
		if(loggedOut){
			this.finish();
		}
		else{

			ManagerUtil.cancelMessageNotification(this);
			// The message notification is cleared first, because the conversations are about to be
			// shown.
			provenientePush = getIntent().getBooleanExtra("br.com.caltetor.drivermachine.message_chat_push", false);

			if(provenientePush){
				backButton.setVisibility(View.GONE);
			}

			// Registering here and removing in onPause limits push callbacks to the time this
			// screen is in the foreground.
			if(mc!=null){
				mc.addClientReceiver(this);
			}

			atualizarTela(false);
		}
	}

    @Override
    public void onPause(){

		super.onPause();

		if(mc!=null){
			mc.removeClientReceiver(this);
		}

		// The service exists only after the first atualizarTela, so it may still be null if
		// onResume finished the activity.
		if(listaConversasService!=null){
			listaConversasService.hideProgress();
		}
	}
	
	private void atualizarTela(final boolean novaMensagem){
		
		// The service and its callback are built once and reused for every later refresh;
		// novaMensagem is final because the inner classes capture it.
		if(listaConversasService==null){			
				
			listaConversasService =  new ListaConversasService(this, new ICallback() {
				
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					
					// The callback is posted to the handler so that adapter and list changes run
					// on the UI thread.
					handler.post(new Runnable() { 
						
						@Override
						public void run() {
							
							if(resposta!= null){
								
								final ListaConversasObj resultado = ((ListaConversasObj) resposta);
									
								if(resultado.isSuccess()) {
									
									// Each successful answer replaces the adapter with a new one
									// over the returned array instead of changing the old one.
									adapterConversas  = new ConversasAdapter(ConversasActivity.this, resultado.getResponse());
									listaConversas.setAdapter(adapterConversas);
									adapterConversas.notifyDataSetChanged();
									
									// Only push-triggered refreshes make a sound; the refresh from
									// onResume is silent.
									if(novaMensagem){
										SoundManager.play(ConversasActivity.this, "ALERTA");
									}
									
									return;
								}
							}
							
							// This is reached when there is no answer or when it is not
							// successful; an empty error text shows nothing.
							if(!Util.ehVazio(msgErro))
								Util.showMessageAviso(ConversasActivity.this,msgErro);
						}
					});	
				}
			});
		}
		
		final ListaConversasObj pedido = new ListaConversasObj();
		pedido.setTaxista_id(taxiObj.getTaxistaID());

		// A refresh from onResume shows progress, while one started by a push runs in the
		// background.
		listaConversasService.setShowProgress(!novaMensagem);
		listaConversasService.enviar(pedido);		
	}

	@Override
	public boolean notificationCallback(Object msg) {
		
		// Only pushes that carry a chat message cause a refresh; any other payload is ignored.
		if(msg instanceof PushPayloadObj){
			PushPayloadObj payload = (PushPayloadObj) msg;
					
			if(payload.getMensagemWAJson()!=null){			
				handler.post(new Runnable() { 	
					@Override
					public void run() {
						atualizarTela(true);		
					}
				});			
			}
		}
		
		// Returns true for every message, whether it was used or not.
		return true;
	}
}
