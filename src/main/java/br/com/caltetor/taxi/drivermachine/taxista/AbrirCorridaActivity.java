/*
 * Lets a driver open a ride from this screen, optionally with the passenger's phone, name and
 * destination, and then accept that ride automatically. Typing a phone number starts a delayed
 * lookup that can fill in the name and a client id. Destination text feeds place autocomplete, and
 * picking a suggestion resolves it into enderecoDesejadoObj. The open button reverse-geocodes the
 * current GPS position and then sends the request; on success the activity registers with
 * MessageController and accepts the matching ride when it shows up in an available-rides message.
 * The flags buscarNome, alteracaoAutomatica and enderecoCarregado are shared between the text
 * watchers and the service callbacks.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.calnovan.google.PlaceAutocompleteAdapter;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.ServicesControllerActivity;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.json.AbrirCorridaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AbrirCorridaObj.NovaSolicitacaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj.CorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.ProcurarNomeClienteObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.EnderecoObj;
import br.com.caltetor.taxi.drivermachine.servico.AbrirCorridaService;
import br.com.caltetor.taxi.drivermachine.servico.ProcuraNomeClienteService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;

/**
 * Implements ISolicitacaoReceiver so MessageController can deliver incoming messages to
 * notificationCallback once this activity is registered.
 */
public class AbrirCorridaActivity extends ServicesControllerActivity implements ISolicitacaoReceiver{

    /**
     * Created in setContentView; runs the delayed name lookup, the list resize, the address
     * timeout and the progress dialog updates.
     */
    private Handler mHandler;
    private TextView		txtHeader, txtTop, txtTituloTopo;
	/**
	 * Two buttons are swapped by visibility: the inactive one is only shown, and the active one
	 * carries the click listener.
	 */
	private Button abrirCorridaButtonInativo, abrirCorridaButtonAtivo;
	/**
	 * Created when the open button is clicked; dismissed on failure, or after the acceptance
	 * response when opening succeeds.
	 */
	ProgressDialog progressDialog;

	MessageController mc;
	/**
	 * Set by receberSolicitacoesDisponiveis just before aceitarCorrida reads its id.
	 */
	CorridaJson corrida;

	private EditText inputTelefone, inputNome, inputDestino;

    private LatLngBounds		autocompleteBounds;

	private LayoutInflater mInflater;

	private static final int	ENDERECO_ORIGEM			= 1;
	/**
	 * Passed to the autocomplete adapter and to the address lookup to mark requests as destination
	 * lookups.
	 */
	private static final int	ENDERECO_DESTINO		= 2;
	private static final String	TIPO_DESTINO			= "destino";
	
	private ProcuraNomeClienteService procuraNomeClienteService;
	private ProcurarNomeClienteObj procurarNomeClienteObj;
	/**
	 * The pending lookup task; each phone edit removes the previous one before posting a new one,
	 * so at most the latest edit triggers a request.
	 */
	private Runnable populaInputNome;
    /**
     * Wait used when the phone is one digit short of full length, giving the user time to type the
     * last digit.
     */
    private final int DELAY_NUM_PERMITIDO_DIGITOS = 900;

    /**
     * Shorter wait used once the phone already has its full digit count.
     */
    private final int DELAY_NUM_MAX_DIGITOS = 300;

	private String clienteId;

	//Search EditText
	private PlaceAutocompleteAdapter placeAutocompleteAdapter;
    private ProgressBar pbAutocomplete;
    /**
     * True while the name field may be filled by the lookup; the name watcher clears it on a
     * manual edit and sets it again when the name is emptied.
     */
    private boolean buscarNome = true;
    /**
     * Marks the next name change as coming from the lookup, so the name watcher does not treat it
     * as a manual edit and stop lookups.
     */
    private boolean alteracaoAutomatica = true;
	/**
	 * Full digit count of a phone number; the phone watcher adds one when the number starts with
	 * zero.
	 */
	private final int 		QTD_DIGIT_PERMITIDO		= 11;
    /**
     * Last destination text written from a resolved address; the destination watcher skips
     * autocomplete when the field equals it.
     */
    private String enderecoDesestinoTemp = "";

	private EnderecoObj enderecoDesejadoObj;
    ConfiguracaoTaxistaSetupObj configTaxistaObj;

    private ListView listAutocomplete;

    /**
     * True only after a picked suggestion has resolved into an address; reset to false on every
     * new pick.
     */
    private boolean enderecoCarregado;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because inicializarView and the validation read these settings.
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);
        //Seta tipo de endereço
        enderecoDesejadoObj = new EnderecoObj();
        // The same object is later filled by copyDataFrom and read when the request is built.
        enderecoDesejadoObj.setTipoEnderecoDestino();
	}

	/**
	 * When phone and name are not required, the whole block is hidden and the button is enabled
	 * without validation.
	 */
	private void removeCamposTelNome() {
        txtTop.setText(Util.getDynamicString(this, R.string.abertura_corrida_descricao));
        findViewById(R.id.layCamposMacaneta).setVisibility(View.GONE);
        txtTituloTopo.setVisibility(View.GONE);
        mostraBtnHabilitado();
    }

	/**
	 * Atualiza estado do botão de chamar corrida ativo
	 * Validações de acordo com os dados exigidos da macaneta
	 */
    public void atualizaEstadoBtnAbrirCorrida() {
		String telefone = inputTelefone.getText().toString().trim();
		String nome = inputNome.getText().toString().trim();
        String destino = inputDestino.getText().toString().trim();

        // Checks run in order, phone and name first, then destination. For example, with phone
        // data required, "(11) 9876-5432" has 10 digits and no leading zero, so it passes, while
        // "0119876543" starts with zero and needs 11 digits, so it fails.
        if(configTaxistaObj.isExigirDadosMacaneta() && (Util.ehVazio(telefone) || Util.ehVazio(nome) || !isTelPermitido(telefone))) {
			mostraBtnDesabilitado();

        }else if(configTaxistaObj.isExigirEnderecoPassageiroMacaneta() && (Util.ehVazio(destino) || !enderecoCarregado)) {
            mostraBtnDesabilitado();
        } else {
            mostraBtnHabilitado();
		}
	}

	//<editor-fold desc="Rotinas de preenchimento de campos e validações">
	private boolean isTelPermitido(String telefoneComMascara) {
		if(Util.ehVazio(telefoneComMascara)){
			return false;
		}
        // Length is checked on digits only, so mask characters do not count; the minimum is 10
        // digits, or 11 when the number starts with zero.
        String telefone = Util.extractOnlyNumbers(telefoneComMascara);
        if(isDDDTresDigitos()) {
            return telefone.length() >= 11;
        }else{
            return telefone.length() >= 10;
        }
	}

	private void mostraBtnDesabilitado() {
		abrirCorridaButtonAtivo.setVisibility(View.GONE);
		// Also disabled so the hidden active button cannot fire.
		abrirCorridaButtonAtivo.setEnabled(false);
		abrirCorridaButtonInativo.setVisibility(View.VISIBLE);
	}

    /**
     *  Habilita botão de abrir corrida
     */
    public void mostraBtnHabilitado() {
		abrirCorridaButtonInativo.setVisibility(View.GONE);
        abrirCorridaButtonAtivo.setVisibility(View.VISIBLE);
        abrirCorridaButtonAtivo.setEnabled(true);
	}

	//</editor-fold>

	@Override
	public void setContentView() {
		// The handler and MessageController are created here; inicializarView and the listeners
		// depend on both being set.
		mHandler = new Handler();
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mc = MessageController.getInstance(AbrirCorridaActivity.this);
		setContentView(R.layout.abertura_corrida);
	}

	@Override
	public void inicializarView() {
		super.inicializarView();

		final Activity el = this;

		txtHeader = ( TextView ) findViewById( R.id.txtHeader );
		txtHeader.setText( Util.getDynamicString( el, R.string.aberturaDeCorrida)) ;

        View btnContinue = findViewById( R.id.btnContinueHeader );
        btnContinue.setVisibility( View.GONE );

		Button btnBack = (Button) findViewById( R.id.btnBackHeader );
		btnBack.setText(R.string.voltar);
        txtTituloTopo = (TextView) findViewById(R.id.txtTituloMacaneta);
        txtTituloTopo.setText(Util.getDynamicString( el, R.string.abertura_corrida_titulo_exigencia_dados));

        txtTop = ( TextView ) findViewById( R.id.txtDescAberturaMacaneta );
        txtTop.setText(Util.getDynamicString( el, R.string.abertura_corrida_descricao_exigencia_dados));

		TextView txtLabelTelefone = (TextView) findViewById(R.id.LabelTelefone);
		txtLabelTelefone.setText(Util.getDynamicString( el, R.string.metodo_telefone)+"*");

		TextView txtLabelNome = (TextView) findViewById(R.id.labelNome);
		txtLabelNome.setText(Util.getDynamicString( el, R.string.nome_macaneta));

		abrirCorridaButtonAtivo = (Button)findViewById( R.id.btnAbrirCorridaAtivo);
        abrirCorridaButtonInativo = (Button)findViewById( R.id.btnAbrirCorridaInativo);

		abrirCorridaButtonAtivo.setText(Util.getDynamicString( el, R.string.abertura_corrida_botao));

		TextView txtBaixo = (TextView) findViewById( R.id.txtAberturaBottom );
		txtBaixo.setText(Util.getDynamicString( el, R.string.abertura_corrida_demora));

        inputTelefone = (EditText) findViewById(R.id.campoTelefone);
		inputNome = (EditText) findViewById(R.id.campoNome);
        inputDestino = (EditText) findViewById(R.id.campoDestino);
        listAutocomplete = findViewById(R.id.listAutocomplete);
        pbAutocomplete = findViewById(R.id.pbAutocomplete);

        View layDestino = findViewById(R.id.layCampoDestino);
        // The destination block is shown only when the setting requires it, but its listeners are
        // attached either way.
        layDestino.setVisibility(configTaxistaObj.isExigirEnderecoPassageiroMacaneta() ? View.VISIBLE : View.GONE);
		inputDestino.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Queries only for more than 3 characters that differ from the last resolved text.
				// For example, "Rua" hides the list and "Rua A" queries. The adapter stays null
				// until configurarAutocomplete runs, and stays null for good if it cannot read the
				// location.
				if (placeAutocompleteAdapter != null && s.length() > 3 && !s.toString().equals(enderecoDesestinoTemp)) {
                    listAutocomplete.setVisibility(View.VISIBLE);
                    pbAutocomplete.setVisibility(View.VISIBLE);
                    placeAutocompleteAdapter.updateAutocompleteResults(s, ENDERECO_DESTINO);
                } else {
                    pbAutocomplete.setVisibility(View.GONE);
                    listAutocomplete.setVisibility(View.GONE);
                }
			}

            @Override
            public void afterTextChanged(Editable s) {
                // Every destination edit re-runs the button validation.
                atualizaEstadoBtnAbrirCorrida();
            }
        });
            // Focus shows or hides the suggestions; on losing focus the list height is recomputed
            // from its rows.
            inputDestino.setOnFocusChangeListener((view, hasFocus) -> {
                if (placeAutocompleteAdapter != null) {
                    placeAutocompleteAdapter.showData(hasFocus);
                    if(!hasFocus){
                        setListViewHeightBasedOnChildren();
                    }
                }
            });

		btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

            // Either hides phone and name, or installs the mask and the lookup watchers on them.
            if (!configTaxistaObj.isExigirDadosMacaneta()) {
            removeCamposTelNome();
        } else {
			buscaNomePorTelefone();
        }


        abrirCorridaButtonAtivo.setOnClickListener(new OnClickListener() {//ABERTURA DE CORRIDA

			@Override
			public void onClick( View v ) {
                // On success the activity registers for messages and stores the returned id as the
                // ride to auto-accept, leaving the dialog open while it waits for acceptance. On
                // any other result it shows the error text, if there is any, and dismisses the
                // dialog.
                ICallbackIncompletePost o = new ICallbackIncompletePost() {
                    @Override
                    public void onIncompletePost(Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void callback(String msgErro, Serializable resposta) {
                        if (resposta != null) {
                            AbrirCorridaObj c = (AbrirCorridaObj) resposta;
                            if (c.isSuccess()) {
                                mc.addClientReceiver(AbrirCorridaActivity.this);
                                TaxiSetupObj.carregar(AbrirCorridaActivity.this).setAutoAceitarSolId(c.getResponse().getId());
                                return;
                            }
                        }
                        if (!Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(AbrirCorridaActivity.this, msgErro);
                        }
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }
                };
                AbrirCorridaService service = new AbrirCorridaService(AbrirCorridaActivity.this, o);
                NovaSolicitacaoObj obj = new NovaSolicitacaoObj();

                // The origin comes from the current GPS fix. The request is built and sent only
                // inside the reverse-geocode callback; if no address is returned, only the
                // coordinates are sent.
                LocationGooglePlayRetriever locRet = LocationGooglePlayRetriever.getInstance(AbrirCorridaActivity.this);
                final GPSDataObj d = locRet.getCurrentGPSData();
                obj.setLat_partida(d.getLatitude());
                obj.setLng_partida(d.getLongitude());
                locRet.getEndereco(AbrirCorridaActivity.this, d.getLatitude(), d.getLongitude(), mEndereco -> {
                        if(mEndereco != null){
                            obj.setEndereco_partida(mEndereco.getLogradouroNumero());
                            obj.setBairro_partida(mEndereco.getBairro());
                            obj.setNome_cidade_partida(mEndereco.getCidade());
                            obj.setNome_uf_partida(mEndereco.getUf());
                            obj.setCep_partida(mEndereco.getCep());
                        }
                        // A client id is sent only when the phone lookup returned one.
                        if(!Util.ehVazio(clienteId)){
                            obj.setclienteId(clienteId);
                        }
                        // Name and phone are sent exactly as typed, including the mask.
                        if (configTaxistaObj.isExigirDadosMacaneta()) {
                            obj.setNomePassageiroMacaneta(inputNome.getText().toString());
                            obj.setTelefonePassageiroMacaneta(inputTelefone.getText().toString());
                        }
                        // ENDEREÇO DESEJADO
                        if (enderecoDesejadoObj != null && !Util.ehVazio(enderecoDesejadoObj.getLogradouro())) {
                            obj.setLatDesejado(enderecoDesejadoObj.getLat());
                            obj.setLngDesejado(enderecoDesejadoObj.getLng());
                            obj.setEnderecoDesejado(enderecoDesejadoObj.recuperarLogradouroComNumero());
                            if (!Util.ehVazio(enderecoDesejadoObj.getApelido())) {
                                obj.setApelidoEnderecoDesejado(enderecoDesejadoObj.getApelido());
                            }
                            obj.setBairroDesejado(enderecoDesejadoObj.getBairro());
                            obj.setNomeCidadeDesejado(enderecoDesejadoObj.getCidade());
                            obj.setNomeUfDesejado(enderecoDesejadoObj.getUf());
                            obj.setEnderecoDesejadoProvider(enderecoDesejadoObj.getProvider());
                        }

                        AbrirCorridaObj abrirCorridaObj = new AbrirCorridaObj();
                        abrirCorridaObj.setTaxista_id(taxiObj.getTaxistaID());
                        abrirCorridaObj.setUser_id(configObj.getToken());
                        abrirCorridaObj.setSolicitacao(obj);
                        // The service's own progress is turned off because this activity shows its
                        // own dialog.
                        service.setShowProgress(false);
                        service.enviar(abrirCorridaObj);
                });


				// Shown right after the lookup is started, so the dialog is up while geocoding and
				// sending are in progress.
				progressDialog =  showProgressDialog(Util.getDynamicString( el, R.string.carregando_abertura_corrida));
			}
		});
        // Sets the initial button state. Autocomplete is configured last, after all the views it
        // uses have been bound.
        atualizaEstadoBtnAbrirCorrida();
        configurarAutocomplete();
	}

	private void buscaNomePorTelefone() {

		// The mask is applied before the watcher, so the watcher strips mask characters before
		// counting digits.
		Util.aplicaMascaraTelefone(inputTelefone);
		inputTelefone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
                // Lookups run only while the name has not been edited by hand. The request carries
                // the masked text, while the length check uses digits only.
                if(buscarNome) {
                    String telefone = Util.extractOnlyNumbers(inputTelefone.getText().toString());

                    if(procuraNomeClienteService == null){
                        procuraNomeClienteService = criarServicoBuscaCliente();
                    }
                    setaProcurarNomeClienteObj();
                    // A leading zero means 12 digits are expected instead of 11.
                    if (isDDDTresDigitos()) {
                        invocarHandlerTelefone(QTD_DIGIT_PERMITIDO + 1, telefone);
                    } else {
                        invocarHandlerTelefone(QTD_DIGIT_PERMITIDO, telefone);
                    }
                }
                // Validation runs on every phone edit, whether or not a lookup was scheduled.
                atualizaEstadoBtnAbrirCorrida();
			}
		});
        inputNome.addTextChangedListener(configuraInputNome());
	}

    private void setListViewHeightBasedOnChildren() {
        if(placeAutocompleteAdapter == null) {
            return;
        }
        // Runs after 250 ms on the handler. Each row is measured at the list's current width and
        // the rows are summed, plus one divider per gap; for example, 3 rows of 60 px with 1 px
        // dividers give 182 px.
        mHandler.postDelayed(() -> {
            int totalHeight = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listAutocomplete.getWidth(), View.MeasureSpec.AT_MOST);
            for (int i = 0; i < placeAutocompleteAdapter.getCount(); i++) {
                View listItem = placeAutocompleteAdapter.getView(i, null, listAutocomplete);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listAutocomplete.getLayoutParams();
            params.height = totalHeight + (listAutocomplete.getDividerHeight() * (placeAutocompleteAdapter.getCount() - 1));
            listAutocomplete.setLayoutParams(params);
            listAutocomplete.requestLayout();
        }, 250);
    }

	private void invocarHandlerTelefone(int qtdTotalDigitos, String telefone) {

		// Cancelling first means only the latest edit can send. With 11 expected digits, an
		// 11-digit number sends after 300 ms and a 10-digit number after 900 ms; any other length
		// sends nothing, though a pending task is still cancelled.
		mHandler.removeCallbacks(populaInputNome);
		populaInputNome = () -> {
			procuraNomeClienteService.setShowProgress(true);
			procuraNomeClienteService.enviar(procurarNomeClienteObj);
		};

		if (telefone.length() == qtdTotalDigitos) {
			mHandler.postDelayed(populaInputNome, DELAY_NUM_MAX_DIGITOS);
		} else if (telefone.length() == qtdTotalDigitos - 1) {
			mHandler.postDelayed(populaInputNome, DELAY_NUM_PERMITIDO_DIGITOS);
		}

	}

	private boolean isDDDTresDigitos() {
        if(Util.ehVazio(inputTelefone.getText().toString())) {
            return false;
        }
        // A leading zero after stripping non-digits makes the phone rules expect one more digit.
        String s = Util.extractOnlyNumbers(inputTelefone.getText().toString().trim());
        return s.startsWith("0");
	}

	private ProcuraNomeClienteService criarServicoBuscaCliente() {
        return new ProcuraNomeClienteService(AbrirCorridaActivity.this, new ICallbackIncompletePost() {
            @Override
            public void onIncompletePost(Throwable t) {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void callback(String msgErro, Serializable resposta) {
                // alteracaoAutomatica is set before setText, so the name watcher treats the filled
                // name as automatic and then clears the flag. clienteId is cleared when the lookup
                // fails, returns no id, or when lookups were already turned off.
                if (buscarNome) {
                    alteracaoAutomatica = true;
                    if (resposta != null) {
                        ProcurarNomeClienteObj procurarNomeClienteObj = (ProcurarNomeClienteObj) resposta;
                        if (procurarNomeClienteObj.isSuccess()) {
                            alteracaoAutomatica = true;
                            inputNome.setText(procurarNomeClienteObj.getNome());
                            if (!Util.ehVazio(procurarNomeClienteObj.getClienteId())) {
                                clienteId = procurarNomeClienteObj.getClienteId();
                                return;
                            }
                            clienteId = "";
                            return;
                        }
                    }
                    clienteId = "";
                    if (!Util.ehVazio(msgErro)) {
                        Util.showMessageAviso(AbrirCorridaActivity.this, msgErro);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } else {
                    clienteId = "";
                }
            }
        });
	}

	public void setaProcurarNomeClienteObj() {
		// A fresh object is built on each edit; the posted task reads the field when it runs, so
		// it sends the latest phone.
		procurarNomeClienteObj = new ProcurarNomeClienteObj();
		this.procurarNomeClienteObj.setTelefone(inputTelefone.getText().toString());
		this.procurarNomeClienteObj.setTaxistaId(taxiObj.getTaxistaID());
	}

	public TextWatcher configuraInputNome() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A manual edit stops further lookups, emptying the name turns them back on, and
                // the automatic marker is used up by this one change.
                if(!alteracaoAutomatica) {
                    buscarNome = false;
                }
                if(Util.ehVazio(inputNome.getText().toString())) {
                    buscarNome = true;
                }
                alteracaoAutomatica = false;
                atualizaEstadoBtnAbrirCorrida();
            }
        };
    }

	@Override
	public void onPause() {
		super.onPause();
		// The receiver is added only after a successful open, so leaving the screen also stops
		// waiting for the ride to auto-accept.
		mc.removeClientReceiver( AbrirCorridaActivity.this );
	}

	@Override
	public boolean notificationCallback(Object received) {
		return receberSolicitacoesDisponiveis(received);
	}

	private boolean receberSolicitacoesDisponiveis(Object received){
		// Returns true for any available-rides message, even when none of its ids matches the
		// stored one; on a match it accepts with state 0.
		if ( received instanceof CorridasDisponiveisObj ) {
			CorridaJson[] corridas = ((CorridasDisponiveisObj)received).getResponse().getDisponiveis();
			String autoAceitarSolId = TaxiSetupObj.carregar(this).getAutoAceitarSolId();
			for(CorridaJson c : corridas){
				if(c.getId().equals(autoAceitarSolId)){
					corrida = c;
					aceitarCorrida(0);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected void aceitarCorrida(int estado) {		
		AceitarCorridaObj obj = new AceitarCorridaObj(); 
		obj.setId( corrida.getId() );
		obj.setUser_id( configObj.getToken() );
		obj.setTaxista_id( taxiObj.getTaxistaID() );
		obj.setVersao(ManagerUtil.getAppVersion(this));
		obj.setEstadoAceite(estado);
		// Marks the stored request as not corporate and saves it before sending the acceptance.
		solObj.setCorridaCoorporativa(false);
		solObj.salvar(this);
		aceitarService.setShowProgress(false);
		aceitarCorrida(obj);
		if(progressDialog != null){
			// The dialog text update is posted to the handler so it runs on the handler's thread.
			mHandler.post(() -> progressDialog.setMessage(Util.getDynamicString( this, R.string.carregando_aceite)));
		}
	}

	@Override
	protected void onPostAceitarCorrida(String msgErro, Serializable resposta) {
		if(progressDialog != null){
			// Closes the dialog on any acceptance result, success or failure.
			mHandler.post(() -> progressDialog.dismiss());
		}
	}

	private ProgressDialog showProgressDialog(String mensagem){
		ProgressDialog d = new ProgressDialog(this, R.style.CustomDialog);
		d.setMessage(mensagem);
		d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		d.setIndeterminate(true);
		// Not cancelable, so it stays up until code dismisses it; show is posted rather than
		// called directly.
		d.setCancelable(false);
		mHandler.post(d::show);
		return d;
	}

	/**
	 * Builds a search box around the destination's coordinates, or around the current GPS fix when
	 * there are none. It widens by 1 degree of latitude and 2 of longitude each way; for example,
	 * -23.5, -46.6 gives SW -24.5, -48.6 and NE -22.5, -44.6. If reading GPS throws, it returns
	 * without an adapter and autocomplete stays off.
	 */
	private void configurarAutocomplete() {
		GPSDataObj southwest = new GPSDataObj();
		GPSDataObj northeast = new GPSDataObj();


		if ( enderecoDesejadoObj != null && enderecoDesejadoObj.getLatLng() != null) {
			southwest.setLatitude( enderecoDesejadoObj.getLatLng().latitude );
			southwest.setLongitude( enderecoDesejadoObj.getLatLng().longitude );

			northeast.setLatitude( enderecoDesejadoObj.getLatLng().latitude );
			northeast.setLongitude( enderecoDesejadoObj.getLatLng().longitude );
		} else {
			LocationGooglePlayRetriever locRet = LocationGooglePlayRetriever.getInstance(AbrirCorridaActivity.this);
			try {
				southwest.setLatitude(locRet.getCurrentGPSData().getLatitude());
				southwest.setLongitude(locRet.getCurrentGPSData().getLongitude());
				northeast.setLatitude(locRet.getCurrentGPSData().getLatitude());
				northeast.setLongitude(locRet.getCurrentGPSData().getLongitude());
			} catch (Exception e){
				return;
			}
		}
		southwest.setLatitude( southwest.getLatitude() - 1 );
		northeast.setLatitude( northeast.getLatitude() + 1 );

		southwest.setLongitude( southwest.getLongitude() - 2 );
		northeast.setLongitude( northeast.getLongitude() + 2 );

		autocompleteBounds =	new LatLngBounds( southwest.getLatLng(), northeast.getLatLng() );

		// Results callback: hides the spinner and resizes the list to fit the new rows.
		placeAutocompleteAdapter = new PlaceAutocompleteAdapter(this, R.layout.endereco_autocomplete_row, R.id.txtAutocompleteLogradouro, autocompleteBounds, null, () -> {
            pbAutocomplete.setVisibility(View.GONE);
            setListViewHeightBasedOnChildren();
        });
        listAutocomplete.setAdapter(placeAutocompleteAdapter);
        listAutocomplete.setOnItemClickListener(this::enderecoAutocompleteEscolhido);
	}

	private void enderecoAutocompleteEscolhido(AdapterView<?> adapterView, View view, int i, final long id) {
        final PlaceAutocompleteAdapter.PlaceAutocomplete item = placeAutocompleteAdapter.getItem(i);
        // The suggestion's description and its placeId are both passed to the address lookup.
        final String placeId = String.valueOf(item.description);
        Util.hideKeyboard(this);
        inputDestino.clearFocus();
        // The button stays disabled while the address is resolving, because enderecoCarregado is
        // false.
        enderecoCarregado = false;
        pbAutocomplete.setVisibility(View.VISIBLE);
        // Aviso exibido se o endereço não chegar em 15 segundos
        Runnable errorRunnable = () -> {
            try {
                if(isFinishing() || isDestroyed()){
                    return;
                }
                pbAutocomplete.setVisibility(View.GONE);
                Util.showMessage(AbrirCorridaActivity.this, getString(R.string.aviso), 0, getString(R.string.nao_possivel_buscar_enerecos));
            }catch (Exception e) {
                CrashUtil.logException(e);
            }
        };
        // A warning appears if no address arrives within 15 s; the callback cancels it, and it
        // does nothing if the activity is already closing.
        mHandler.postDelayed(errorRunnable, 15000);
		Util.logFAEvent(mFirebaseAnalytics, getString(R.string.fa_localizacao), getString(R.string.fa_buscar_endereco_click,  TIPO_DESTINO), getString(R.string.fa_autocomplete), null);
        LocationGooglePlayRetriever locRet = LocationGooglePlayRetriever.getInstance(AbrirCorridaActivity.this);
        placeAutocompleteAdapter.showData(false);
        inputDestino.setText(item.getMainText());
        final String apelido = item.getApelido();
		final boolean isGeoCodeNative = configTaxistaObj.isUsarGeocodeNativoEnderecoMacaneta();
        // When an address arrives, the suggestion's apelido is kept and it is copied into
        // enderecoDesejadoObj, which the open request reads. A null result leaves
        // enderecoCarregado false.
        locRet.getEndereco(AbrirCorridaActivity.this, placeId, item.placeId != null ? item.placeId.toString() : null, isGeoCodeNative, ENDERECO_DESTINO, obj -> {
            mHandler.removeCallbacks(errorRunnable);
            pbAutocomplete.setVisibility(View.GONE);
            if ( obj != null ) {
                enderecoCarregado = true;
                obj.setApelido(apelido);
                preencherEnderecoDestinoTela(obj);
                enderecoDesejadoObj.copyDataFrom(obj);
			}
			atualizaEstadoBtnAbrirCorrida();
		});
	}

    private void preencherEnderecoDestinoTela(EnderecoObj obj) {
        // enderecoDesestinoTemp is set before setText, so the destination watcher sees matching
        // text and hides the list instead of querying again.
        if(obj == null || Util.ehVazio(obj.getDisplayNameComNumero())) {
            enderecoDesestinoTemp = "";
            inputDestino.setText("");
        }else{
            enderecoDesestinoTemp = obj.getDisplayNameComNumero();
            inputDestino.setText(obj.getDisplayNameComNumero());
        }
	}
}
