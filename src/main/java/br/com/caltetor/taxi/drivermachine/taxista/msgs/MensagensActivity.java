/*
 * Shows one chat conversation for the driver and keeps it in sync with the server. The
 * conversation comes from the intent or is fetched by request id; every server reply and every
 * locally echoed message goes through atualizarTela, which builds bubbles and date headers and
 * tracks the lowest and highest message sequence shown. Sending adds a local "sending" bubble that
 * is updated or hidden when the server answers. Push notifications for this conversation trigger a
 * fetch of newer messages, and the same render can read incoming text aloud through TextToSpeech
 * when the voice option is on. The receiver registered in onResume is removed in onPause, and the
 * TTS engine is shut down in onStop.
 */
package br.com.caltetor.taxi.drivermachine.taxista.msgs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.ServicesControllerActivity;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IChatReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushObjFactory;
import br.com.caltetor.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoMensagemEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.Conversa;
import br.com.caltetor.taxi.drivermachine.obj.json.ConversaSolicitacaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaAnterioresObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaMensagensInstantaneasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ListaMensagensObj;
import br.com.caltetor.taxi.drivermachine.obj.json.MensagemJson;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.MensagensInstantaneasSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.MessageVoiceSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.caltetor.taxi.drivermachine.servico.mensageria.ConversaSolicitacaoService;
import br.com.caltetor.taxi.drivermachine.servico.mensageria.EnviaMensagemService;
import br.com.caltetor.taxi.drivermachine.servico.mensageria.ListaAnterioresService;
import br.com.caltetor.taxi.drivermachine.servico.mensageria.ListaMensagensInstantaneasService;
import br.com.caltetor.taxi.drivermachine.servico.mensageria.ListaMensagensService;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.TrajetoManager;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;
import br.com.caltetor.taxi.drivermachine.util.tts.TextToSpeechInitializer;
import br.com.caltetor.taxi.drivermachine.util.tts.TextToSpeechStartupListener;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Works as the chat screen and also as the listener for chat pushes, request status updates and
 * TTS engine start-up results.
 */
public class MensagensActivity extends ServicesControllerActivity implements IChatReceiver, TextToSpeechStartupListener, IStatusChangeReceiver {

	/**
	 * Intent extra key holding the request id that obterConversa sends when no Conversa object
	 * came with the intent.
	 */
	public static final String INTENT_SOLICITACAO_ID = "INTENT_SOLICITACAO_ID";
    /**
     * Intent extra flag; when true, updateViewWithConversaObj sends the "on my way" string once,
     * as soon as the conversation is known.
     */
    public static final String INTENT_MENSAGEM_A_CAMINHO = "INTENT_MENSAGEM_A_CAMINHO";

	/**
	 * Static, so one loaded copy of the saved instant-message lists is shared across instances; it
	 * is reloaded in inicializarView and onResume.
	 */
	private static MensagensInstantaneasSetupObj msgSetupObj;
	/**
	 * Reloaded on each tap of the instant-message button to decide between the bundled string
	 * arrays and the downloaded lists.
	 */
	private static ConfiguracaoTaxistaSetupObj configObj;

    /**
     * Null until the intent extra or obterConversa provides it; send, validation and paging all
     * depend on it.
     */
    private Conversa conversaObj;
	/**
	 * Highest message sequence rendered; -1 means nothing rendered yet, and fetches ask for
	 * messages after this value.
	 */
	private int ultimoIndice = -1;
	/**
	 * Lowest message sequence rendered; Integer.MAX_VALUE means nothing rendered yet, so the first
	 * message always falls below it.
	 */
	private int primeiroIndice = Integer.MAX_VALUE;
	/**
	 * Time of the last non-empty edit in the input box, or 0 when the box is empty; read by
	 * podeExibirAvisoParadoChat.
	 */
	private long ultimaInteracaoEdtMensagem;
	/**
	 * When true, the next atualizarTela that adds bubbles either speaks the newest incoming text
	 * or plays an alert sound, then resets the flag.
	 */
	private boolean popping = false;
    private boolean mensagemAutomatica = false;
    /**
     * Keeps the automatic "on my way" message to one send, because updateViewWithConversaObj runs
     * on every resume and after each conversation fetch.
     */
    private boolean jaMandouAutomatica = false;

	/**
	 * The local echo bubble of the last message sent; its time label changes from "sending" to the
	 * current time, or it is hidden once the server returns the stored message.
	 */
	private View viewBalaoEnvioMsg;
	/**
	 * The earliest date header; its tag holds a message whose date is compared so that older dates
	 * go above it.
	 */
	private View viewPrimeiraDataMsg;
	/**
	 * The last bubble rendered; its tag message supplies the date string that decides whether the
	 * next message needs a new date header.
	 */
	private View viewUltimoBalao;
	private Button backButton;

	private TextView txtTituloCenter;
	private TextView txtTituloLeft;
	private LayoutInflater mInflater;
	private View btnMensagensMaisAntigasView;
	private ViewGroup layMensagens;
	private ScrollView scrollMensagens;
	private EditText edtMensagem;
	private ImageView imgSend;
    private ImageView imgReaderConf;
    private MessageVoiceSetupObj voiceConfig;
	private TextToSpeech tts = null;
	private TextToSpeechInitializer ttsInit;
	/**
	 * Text of the newest incoming message in the current render, or of a tapped bubble; it is
	 * cleared at the start of each render.
	 */
	private String textoTTS = null;
	private ImageView imgMsgPadrao;
	private ArrayAdapter<String> adapterMensagemPadrao = null;
	private TextView txtMensagem;

	/**
	 * Either TIPO_CENTRAL or TIPO_PASSAGEIRO; it picks which canned-message list the
	 * instant-message button offers.
	 */
	private String tipoMensagem;

	private ConversaSolicitacaoService conversaSolicitacaoService;
	private EnviaMensagemService enviarMsgService;
	private ListaMensagensService listaMsgsService;
	private ListaAnterioresService listaMsgsAnterioresService;

	private ListaMensagensInstantaneasService listaMsgInstantaneasService;
	private static final String TTS_PACKAGE_NAME = "com.google.android.tts";
	private static final int TTS_INTENT_CODE = 1234;
	private static final String TIPO_PASSAGEIRO = "Passageiro";
	private static final String TIPO_CENTRAL = "Central";

    @Override
	public void onCreate(Bundle savedInstanceState) {
        CrashUtil.log("MensagensActivity::onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.mensagens_taxista);
	}

	/**
	 * True when the box has been idle at least TEMPO_MINIMO_EXIBIR_AVISO_PARADO ms. An empty box
	 * stores 0, so it is true; an edit 30 s ago gives false, and one 61 s ago gives true.
	 */
	public boolean podeExibirAvisoParadoChat() {
		return (System.currentTimeMillis() - ultimaInteracaoEdtMensagem) >= TEMPO_MINIMO_EXIBIR_AVISO_PARADO;
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();
		// Loaded before the voice toggle and onStart read it; onStart uses isAtivo to decide
		// whether to start TTS.
		voiceConfig = MessageVoiceSetupObj.carregar(this);

        imgReaderConf = (ImageView) findViewById(R.id.imgReaderConf);
        mensagemAutomatica = getIntent().getBooleanExtra(INTENT_MENSAGEM_A_CAMINHO, false);

		imgReaderConf.setOnTouchListener(SoundManager.touchListenerSoundButton);
		imgReaderConf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A live engine means voice is on, so a tap turns it off; otherwise a tap starts
				// the engine, and onSuccessfulInit then saves the option as on.
				if (tts != null) {
                    desligarVoz();
				} else {
					initializeTTS();
				}
			}
		});

		msgSetupObj = MensagensInstantaneasSetupObj.carregar(MensagensActivity.this);

		// Refreshes the canned messages from the server only when the config has a message hash
		// and either asks for an update or no saved lists exist yet.
		if(configTaxistaObj.getHashMensagens() != null && (configTaxistaObj.getAtualizarMsgsInstantaneas() || msgSetupObj == null)){

            if(listaMsgInstantaneasService == null){
				listaMsgInstantaneasService = new ListaMensagensInstantaneasService(this, new ICallback() {

					@Override
					public void callback(final String msgErro, final Serializable resposta) {
						// The service replies off the UI thread, so the result is posted to the
						// handler; by then imgMsgPadrao has been looked up below.
						handler.post(new Runnable() {
							@Override
							public void run() {

								if (resposta != null && ((ListaMensagensInstantaneasObj)resposta).isSuccess()) {
									ListaMensagensInstantaneasObj listaResp = ((ListaMensagensInstantaneasObj)resposta);
									msgSetupObj.setMensagensPassageiro(listaResp.getResponse().getMensagensPassageiro());
									msgSetupObj.setMensagensCentral(listaResp.getResponse().getMensagensCentral());
									msgSetupObj.salvar(MensagensActivity.this);
									// Clears the update flag once the lists are saved, so later
									// screens reuse the stored copy instead of fetching again.
									configTaxistaObj.setAtualizarMsgsInstantaneas(false);
									configTaxistaObj.salvar(MensagensActivity.this);

									imgMsgPadrao.setVisibility(View.VISIBLE);//encontrou, deixa aparecer

									// Hides the button when the list for the current conversation
									// type came back null or empty.
									if( (TIPO_PASSAGEIRO.equals(tipoMensagem) && (msgSetupObj.getMensagensPassageiro() == null || msgSetupObj.getMensagensPassageiro().length == 0)) ||
										TIPO_CENTRAL.equals(tipoMensagem) && (msgSetupObj.getMensagensCentral() == null || msgSetupObj.getMensagensCentral().length == 0) ){
										imgMsgPadrao.setVisibility(View.INVISIBLE);//nao encontrou, some
									}
								}else if(!Util.ehVazio(msgErro)){
									Util.showMessageAviso(MensagensActivity.this, msgErro);
								}
							}
						});
					}
				});
			}

			ListaMensagensInstantaneasObj obj = new ListaMensagensInstantaneasObj();
			obj.setTipo("");
			listaMsgInstantaneasService.enviar(obj);
		}

		imgMsgPadrao = (ImageView) findViewById(R.id.imgMsgPadrao);
		imgMsgPadrao.setOnTouchListener(SoundManager.touchListenerSoundButton);
		imgMsgPadrao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no message hash the bundled resource arrays are used; otherwise the lists
				// saved by the refresh above are used.
				configObj = ConfiguracaoTaxistaSetupObj.carregar(MensagensActivity.this);
				String[] stringArray;
				if (TIPO_CENTRAL.equals(tipoMensagem)) {
					stringArray = Util.ehVazio(configObj.getHashMensagens())
							? getResources().getStringArray(R.array.central_msg_array)
							: msgSetupObj.getMensagensCentral();
				} else {
					stringArray = Util.ehVazio(configObj.getHashMensagens())
							? getResources().getStringArray(R.array.passageiro_msg_array)
							: msgSetupObj.getMensagensPassageiro();
				}
				// Rebuilt on every tap so the dialog reflects the current conversation type and
				// any refreshed lists.
				adapterMensagemPadrao = new ArrayAdapter<String>(MensagensActivity.this, R.layout.simple_dropdown_item_mult_lines, stringArray);
				mostrarMensagensPadrao();
			}

			private void mostrarMensagensPadrao() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MensagensActivity.this);
                builder.setTitle(R.string.escolha_msg_sms);
                builder.setCancelable(true);
                builder.setSingleChoiceItems(adapterMensagemPadrao, -1, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
                            String text = adapterMensagemPadrao.getItem(which);
                            edtMensagem.setText(text);
                            // Picking a message fills the box and goes through the normal send
                            // button path, so validar and enviarMensagem run as for typed text.
                            imgSend.performClick();
                            dialog.dismiss();
                        }
                    });

                AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		imgSend = (ImageView) findViewById(R.id.imgSend);
		imgSend.setOnTouchListener(SoundManager.touchListenerSoundButton);
		imgSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validar()) {
					enviarMensagem(edtMensagem.getText().toString().trim());
				}
			}

		});

		edtMensagem = (EditText) findViewById(R.id.edtMensagem);
		edtMensagem.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Calling setText with the filtered text fires this callback again; the second
				// pass finds nothing to strip, which stops the recursion.
				String str = s.toString();
				//remove emoticons
				String filteredStr = str.replaceAll(REGEX_EMOJIS, "");
				//tira estilo de emoticon
				filteredStr = filteredStr.replaceAll(REGEX_ESTILIZACAO_EMOJIS, "");
				if (!filteredStr.equals(str)) {
					edtMensagem.setText(filteredStr);
					// Moves the cursor to the end because replacing the text would otherwise reset
					// its position.
					edtMensagem.setSelection(filteredStr.length());
				}
				//marca o tempo da interacao
				ultimaInteracaoEdtMensagem = Util.ehVazio(filteredStr) ? 0 : System.currentTimeMillis();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});

		layMensagens = (ViewGroup) findViewById(R.id.layMensagens);
		scrollMensagens = (ScrollView) findViewById(R.id.scrMensagens);

		backButton = (Button) findViewById(R.id.btnBackHeader);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.voltar);
		backButton.setOnTouchListener(SoundManager.touchListenerSoundButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideKeyboard(MensagensActivity.this);
				finish();
			}
		});
		txtTituloLeft = (TextView) findViewById(R.id.txtHeaderLeft);
		txtTituloCenter = (TextView) findViewById(R.id.txtHeaderCenter);
		// Registers this activity for layout callbacks; onGlobalLayout is empty here.
		txtTituloCenter.getViewTreeObserver().addOnGlobalLayoutListener(this);

		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		txtMensagem.setText(R.string.nenhumamensagem);
		txtMensagem.setVisibility(View.GONE);

		btnMensagensMaisAntigasView = findViewById(R.id.btnMensagensMaisAntigas);
		btnMensagensMaisAntigasView.setOnTouchListener(SoundManager.touchListenerSoundButton);
		btnMensagensMaisAntigasView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carregarMensagensAntigas();
			}
		});

		// The conversation may come ready-made in this extra; if it is absent, onResume fetches it
		// through obterConversa.
		conversaObj = (Conversa) getIntent().getSerializableExtra("br.com.caltetor.drivermachine");
		mInflater = (LayoutInflater) getSystemService(ServicesControllerActivity.LAYOUT_INFLATER_SERVICE);

		if (conversaObj != null) {
			//a conversa de solicitacao so pode ser aberta se pertencer a solicitacao atual ou em espera
			if (conversaObj.getSolicitacao_id() != null) {
				// A conversation tied to a request is allowed only when that id matches the
				// current request or the waiting request; otherwise a notice is shown and the
				// screen closes when it is dismissed.
				if ((solObj.getSolicitacaoID() == null || !solObj.getSolicitacaoID().equals(conversaObj.getSolicitacao_id()))
						&& (solObj.getSolicitacaoEsperaID() == null || !solObj.getSolicitacaoEsperaID().equals(conversaObj.getSolicitacao_id()))) {
					Util.showMessageAviso(MensagensActivity.this, R.string.conversaEncerrada, new ICallback() {
						@Override
						public void callback(String msgErro, Serializable resposta) {
							finish();
						}
					});
				}
			}
		}

		// Group and private conversations are with the dispatch centre, and all others are with
		// the passenger; the button is hidden when the saved list for that side is empty.
		if (conversaObj != null && (conversaObj.isGrupo() || conversaObj.isPrivativa())) {
			tipoMensagem = TIPO_CENTRAL;
			//se as mensagens instantaneas estao em branco, desabilita o botao
			if (configTaxistaObj.getHashMensagens() != null && msgSetupObj != null &&
					(msgSetupObj.getMensagensCentral() == null || msgSetupObj.getMensagensCentral().length == 0)) {
				imgMsgPadrao.setVisibility(View.INVISIBLE);//nao encontrou, some
			}
		} else {
			tipoMensagem = TIPO_PASSAGEIRO;
			//se as mensagens instantaneas estao em branco, desabilita o botao
			if (configTaxistaObj.getHashMensagens() != null && msgSetupObj != null &&
					(msgSetupObj.getMensagensPassageiro() == null || msgSetupObj.getMensagensPassageiro().length == 0)) {
				imgMsgPadrao.setVisibility(View.INVISIBLE);//nao encontrou, some
			}
		}

	}

    /**
     * Applies a known conversation to the header and input area, and sends the automatic message
     * on the first call that has a conversation.
     */
    public void updateViewWithConversaObj(Conversa obj) {
		if (obj == null) {
			return;
		}

        ConfiguracaoTaxistaSetupObj configTxt = ConfiguracaoTaxistaSetupObj.carregar(this);
 		View layMensagem = findViewById(R.id.layMensagem);
		layMensagem.setVisibility(View.VISIBLE);
		// Hides the input row for a closed conversation, or for a group conversation when the
		// driver may not send general messages.
		if ((!configTxt.taxistaPodeEnviarMsgGeral() && obj.isGrupo()) || obj.isEncerrada()) {
			layMensagem.setVisibility(View.GONE);
		} else {
			layMensagem.setVisibility(View.VISIBLE);
		}

		if (obj != null) {
			txtTituloLeft.setText(obj.assunto);
			txtTituloCenter.setText(obj.assunto);
		}

        if (mensagemAutomatica && !jaMandouAutomatica) {
            enviarMensagem(getResources().getString(R.string.estou_a_caminho));
            jaMandouAutomatica = true;
        }
    }

    @Override
	public void onStart() {
		super.onStart();

		// esconde o teclado
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ManagerUtil.hideSoftKeyboard(MensagensActivity.this.getWindow());
			}
		}, 300);

		// Starts the engine on each start when the saved option is on, which pairs with the
		// shutdown in onStop.
		if (voiceConfig != null) {
			if (voiceConfig.isAtivo()) {
				imgReaderConf.setImageResource(R.drawable.msgsvoiceon);
				initializeTTS();
			} else {
				imgReaderConf.setImageResource(R.drawable.msgsvoiceoff);
			}
		}
	}

	/**
	 * Fetches the conversation by driver id and request id when none was passed in; on success it
	 * stores it, refreshes the header and renders the messages it contains.
	 */
	private void obterConversa() {
		if (conversaSolicitacaoService == null) {
			conversaSolicitacaoService = new ConversaSolicitacaoService(MensagensActivity.this, new ICallbackIncompletePost() {
				// A post that never completed shows a fetch error and closes the screen, because
				// nothing on the screen can work without a conversation.
				@Override
				public void onIncompletePost(Throwable error) {
					Util.showMessageAviso(MensagensActivity.this, R.string.erroObterMensagem, new ICallback() {
						@Override
						public void callback(String msgErro, Serializable resposta) {
							finish();
						}
					});
				}

				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (resposta != null && ((ConversaSolicitacaoObj) resposta).isSuccess()) {
								ConversaSolicitacaoObj solResp = (ConversaSolicitacaoObj)resposta;
								if (solResp.getResponse() != null) {
									conversaObj = new Conversa(solResp.getResponse());
									updateViewWithConversaObj(conversaObj);
                                    if (solResp.getResponse().getMensagens() != null) {
										atualizarTela(solResp.getResponse().getMensagens());
									}
								}
								return;
							}
							if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MensagensActivity.this, msgErro, new ICallback() {
									@Override
									public void callback(String msgErro, Serializable resposta) {
										finish();
									}
								});
							}
						}
					});
				}
			});
		}

		ConversaSolicitacaoObj req = new ConversaSolicitacaoObj();
		req.setTaxista_id(taxiObj.getTaxistaID());
		req.setSolicitacao_id(getIntent().getExtras().getString(INTENT_SOLICITACAO_ID, req.getSolicitacao_id()));
		// The progress indicator is shown only while no conversation is known yet.
		conversaSolicitacaoService.setShowProgress(conversaObj == null);
		conversaSolicitacaoService.enviar(req);
	}

	/**
	 * Requests the page of messages before primeiroIndice; the callback renders them through
	 * atualizarTela, which inserts each one above the current list.
	 */
	private void carregarMensagensAntigas() {
		if (listaMsgsAnterioresService == null) {
			listaMsgsAnterioresService = new ListaAnterioresService(MensagensActivity.this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (resposta != null && ((ListaAnterioresObj)resposta).isSuccess()) {
								ListaAnterioresObj msgResp = (ListaAnterioresObj)resposta;
								// Sorted with MensagemJson's own ordering before rendering;
								// atualizarTela inserts a message only when its sequence is below
								// the current lowest, so the order decides which messages are
								// placed.
								Arrays.sort(msgResp.getResponse());
								atualizarTela(msgResp.getResponse());
								return;
							}
							if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MensagensActivity.this, msgErro);
							}
						}
					});
				}
			});
		}

		ListaAnterioresObj req = new ListaAnterioresObj();
		req.setConversa_id(conversaObj.id);
		req.setTaxista_id(taxiObj.getTaxistaID());
		req.setPrimeira(String.valueOf(primeiroIndice));
		listaMsgsAnterioresService.enviar(req);
	}

	/**
	 * Sends text to the server and, if the service accepts the request, shows a local echo bubble
	 * at once instead of waiting for the reply.
	 */
	private void enviarMensagem(String mensagem) {
		if (enviarMsgService == null) {
			enviarMsgService = new EnviaMensagemService(MensagensActivity.this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (resposta != null && ((ListaMensagensObj)resposta).isSuccess()) {
								ListaMensagensObj buscaResp = (ListaMensagensObj)resposta;
								// An empty reply, or a single message with no type, means only our
								// own message came back; the echo bubble stays and gets the
								// current time instead of "sending".
								if (buscaResp.getResponse().length == 0 || (buscaResp.getResponse().length == 1 && Util.ehVazio(buscaResp.getResponse()[0].tu))) {
									if (viewBalaoEnvioMsg != null) {
										TextView txtHora = (TextView)viewBalaoEnvioMsg.findViewById(R.id.txtHora);
										txtHora.setText(Util.getHoraFormatada(Util.formataDataHoraCorrentes()));
									}
									return;
								}
                                // Otherwise the server returned stored messages, which include our
                                // own, so the echo bubble is hidden and the real ones are
                                // rendered.
                                if (viewBalaoEnvioMsg != null) {
									viewBalaoEnvioMsg.setVisibility(View.GONE);
								}
								atualizarTela(buscaResp.getResponse());
								return;
							}
							if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MensagensActivity.this, msgErro);
							}
						}
					});
				}
			});
		}

		ListaMensagensObj req = new ListaMensagensObj();
		req.setConversa_id(conversaObj.id);
		req.setTaxista_id(taxiObj.getTaxistaID());
		req.setTexto(mensagem);
		// Only an accepted send clears the box and adds the echo; if enviar returns false the text
		// stays in place for another try.
		if (enviarMsgService.enviar(req)) {
			edtMensagem.setText("");
			ManagerUtil.hideSoftKeyboard(MensagensActivity.this);
			MensagemJson msg = new MensagemJson();
			msg.eu = true;
			msg.dt = Util.formataDataHoraCorrentes();
			// The echo takes the next sequence after the highest shown; with ultimoIndice 6 it
			// gets 7. The server copy with sequence 7 still passes the ">= ultimoIndice" check and
			// is appended when it arrives.
			msg.sq = String.valueOf(ultimoIndice + 1);
			msg.tx = mensagem;
			// Set so that rendering the echo plays the alert sound; the echo has no type, so no
			// text is chosen to speak.
			popping = true;
			atualizarTela(msg);
		}
	}

	/**
	 * A missing conversation closes the screen after a notice; otherwise only a message that is
	 * not blank after trimming can be sent.
	 */
	private boolean validar() {
		if (conversaObj == null) {
			ManagerUtil.hideSoftKeyboard(MensagensActivity.this);
			edtMensagem.setText("");
			Util.showMessageAviso(this, R.string.erroEnviarMensagem, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					finish();
				}
			});
			return false;
		}
		return !Util.ehVazio(edtMensagem.getText().toString().trim());
	}

	/**
	 * Fetches messages after the given sequence; only the first load, with ultimoIndice -1, shows
	 * progress.
	 */
	private synchronized void buscarUltimasMensagens(final int ultimoIndice) {
		if (listaMsgsService == null) {
			listaMsgsService = new ListaMensagensService(MensagensActivity.this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (resposta != null && ((ListaMensagensObj)resposta).isSuccess()) {
								final ListaMensagensObj buscaResp = (ListaMensagensObj)resposta;
								// Rendering is posted once more, so the read marker update below
								// runs before the new bubbles are added.
								handler.post(new Runnable() {
									@Override
									public void run() {
										atualizarTela(buscaResp.getResponse());
									}
								});

								// When this conversation is the one flagged unread, the last
								// received sequence is saved as read and the unread message id is
								// cleared.
								if (buscaResp.getResponse().length > 0 && !Util.ehVazio(conversaObj.id) && conversaObj.id.equals(taxiObj.getConversa_nao_lida_id())) {
									//leu a ultima mensagem, remove notificacao
									taxiObj.setUltimo_sequencial_lido(buscaResp.getResponse()[buscaResp.getResponse().length - 1].sq);
									taxiObj.setMensagem_nao_lida_id(null);
									taxiObj.salvar(MensagensActivity.this);
								}
								return;
							}
							if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MensagensActivity.this, msgErro);
							}
						}
					});
				}
			});
		}

		ListaMensagensObj req = new ListaMensagensObj();
		req.setConversa_id(conversaObj.id);
		req.setTaxista_id(taxiObj.getTaxistaID());
		req.setUltima(String.valueOf(ultimoIndice));
		listaMsgsService.setShowProgress(ultimoIndice < 0);
		listaMsgsService.enviar(req);
	}

	private void atualizarTela(MensagemJson m) {
		atualizarTela(new MensagemJson[] {m});
	}

	/**
	 * The single entry point for drawing messages. New sequences are appended at the bottom, lower
	 * ones are inserted near the top, and anything in between is skipped, so messages already
	 * shown are not added twice.
	 */
	private synchronized void atualizarTela(MensagemJson[] arrayMsgs) {
		textoTTS = null;
		// With nothing rendered and nothing new, it shows the "no messages" text in place of the
		// scroll view.
		if (ultimoIndice <= 0 && (arrayMsgs == null || arrayMsgs.length == 0)) {
			txtMensagem.setVisibility(View.VISIBLE);
			scrollMensagens.setVisibility(View.GONE);
			return;
		}

		txtMensagem.setVisibility(View.GONE);
		scrollMensagens.setVisibility(View.VISIBLE);

		if (arrayMsgs == null || arrayMsgs.length == 0) {
			return;
		}

		String ultimaDataStr = "";
		if (viewUltimoBalao != null)
			ultimaDataStr = ((MensagemJson)viewUltimoBalao.getTag()).getDataStr();
		View viewUltimaBolha = null;

		// Snapshots of both bounds taken before the loop, so the code can tell afterwards which
		// end grew and scroll that way.
		int tempPrimeiroIndice = primeiroIndice;
		int tempUltimoIndice = ultimoIndice;

		for (MensagemJson msg : arrayMsgs) {
			int currentSequence;
			try {
				currentSequence = Integer.valueOf(msg.sq);
			} catch (Exception e) {
				return;
			}

			String currentDataStr = msg.getDataStr();
			// A header is needed only when the date differs from the previous message's date; the
			// first message compares against the last bubble already on screen.
			if (!ultimaDataStr.equals(currentDataStr)) {
				View viewData = getChildViewData(msg, currentDataStr);
				if (viewPrimeiraDataMsg != null) {
					Date dataPrimeira = Util.getDateFromString(((MensagemJson)viewPrimeiraDataMsg.getTag()).dt, "yyyy-MM-dd HH:mm:SS");
					// A date earlier than the earliest header replaces that header at child index
					// 1; the same instant only moves its tag; a later date is appended.
					if (msg.getData().getTime() < dataPrimeira.getTime()) {
						layMensagens.removeView(viewPrimeiraDataMsg);
						viewPrimeiraDataMsg = viewData;
						viewPrimeiraDataMsg.setTag(msg);
						layMensagens.addView(viewData, 1);
					} else if (msg.getData().getTime() == dataPrimeira.getTime()) {
						viewPrimeiraDataMsg.setTag(msg);
					} else {
						layMensagens.addView(viewData);
					}
				} else {
					viewPrimeiraDataMsg = viewData;
					viewPrimeiraDataMsg.setTag(msg);
					layMensagens.addView(viewData);
				}
				ultimaDataStr = currentDataStr;
			}
			// Older message, as from paging: it is inserted at child index 2, so each later, lower
			// sequence goes above the one before. The first insert becomes the bubble that is
			// tagged.
			if (currentSequence < primeiroIndice) {
				primeiroIndice = currentSequence;
				// On the very first render both bounds start from the first message, so a batch
				// with sequences 5 and 6 leaves primeiroIndice at 5 and ultimoIndice at 6.
				if (ultimoIndice < 0) {
					ultimoIndice = currentSequence;
				}
				View viewBalao = getChildViewMessage(msg);
				layMensagens.addView(viewBalao, 2);
				if (viewUltimaBolha == null) {
					viewUltimaBolha = viewBalao;
				}
			} else if (currentSequence >= ultimoIndice) {
				ultimoIndice = currentSequence;
				View viewBalao = getChildViewMessage(msg, Util.ehVazio(msg.tu));
				layMensagens.addView(viewBalao);
				viewUltimaBolha = viewBalao;
				if (!Util.ehVazio(msg.tu)) {
					textoTTS = msg.tx;
				}
			}
		}

		if (viewUltimaBolha == null) {
			return;
		}

		viewUltimoBalao = viewUltimaBolha;
		// The last bubble carries the batch's last message, whose date seeds the header check on
		// the next render.
		viewUltimoBalao.setTag(arrayMsgs[arrayMsgs.length - 1]);
		// A batch of one untyped message is the local echo, so it is remembered for the send
		// callback to update or hide.
		if (arrayMsgs.length == 1 && Util.ehVazio(arrayMsgs[0].tu)) {
			viewBalaoEnvioMsg = viewUltimaBolha;
			viewBalaoEnvioMsg.setTag(arrayMsgs[arrayMsgs.length - 1]);
		}
		// The "older messages" button stays visible while the lowest sequence shown is above 1.
		if (primeiroIndice > 1) {
			btnMensagensMaisAntigasView.setVisibility(View.VISIBLE);
		} else {
			btnMensagensMaisAntigasView.setVisibility(View.GONE);
		}

		// Scrolling is posted so it runs after the new children are laid out; new messages scroll
		// to the bottom and older pages to the top.
		if (ultimoIndice > tempUltimoIndice) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollMensagens.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		} else if (primeiroIndice < tempPrimeiroIndice) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollMensagens.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}

		if (popping) {
			popping = false;
			// Speech is used only if incoming text was found, the engine exists, voice is enabled
			// and nothing is being spoken; with no incoming text the alert sound plays instead.
			if (textoTTS != null && tts != null) {
                if (voiceConfig.isAtivo() && tts != null && !tts.isSpeaking() && textoTTS != null) {
					tts.speak(textoTTS, TextToSpeech.QUEUE_ADD, null);
				}
			} else {
				SoundManager.play(getApplicationContext(), "ALERTA");
			}
		}
	}

	private View getChildViewData(MensagemJson msg, String dataStr) {
		View viewBalao = mInflater.inflate(R.layout.mensagens_data, null, false);
		((TextView)viewBalao.findViewById(R.id.txtData)).setText(dataStr);
		return viewBalao;
	}

	private View getChildViewMessage(MensagemJson msg) {
		return getChildViewMessage(msg, false);
	}

	/**
	 * Builds one bubble from the own-message or other-message layout; only the other-message
	 * layout fills in the type label and the author.
	 */
	private View getChildViewMessage(MensagemJson msg, boolean isNewMsg) {
		View viewBalao;
		if (msg.eu) {
			viewBalao = mInflater.inflate(R.layout.mensagens_meu_texto, null, false);
		} else {
			viewBalao = mInflater.inflate(R.layout.mensagens_outro_texto, null, false);
			((TextView)viewBalao.findViewById(R.id.txtTipo)).setText(TipoMensagemEnum.getStringFromID(msg.tu));
			((TextView)viewBalao.findViewById(R.id.txtAutor)).setText(msg.au);
		}

		TextView textView = ((TextView)viewBalao.findViewById(R.id.txtMensagem));

		// Messages from others in conversations not tied to a request are read as HTML, with
		// newlines turned into <br>; everything else is plain text.
		if (conversaObj != null && !conversaObj.isSolicitacao() && !msg.eu) {
			Spanned spanned = HtmlCompat.fromHtml(msg.tx.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY);
			textView.setText(spanned);
		} else {
			textView.setText(msg.tx);
		}

		Linkify.addLinks(textView, Linkify.WEB_URLS);

		TextView txtHora = ((TextView)viewBalao.findViewById(R.id.txtHora));
		if (isNewMsg) {
			txtHora.setText(R.string.enviando);
		} else {
			txtHora.setText(Util.getHoraFormatada(msg.dt));
		}

		View layBubble = viewBalao.findViewById(R.id.layBubble);
		// The tag carries the text so a tap on the bubble can read it aloud without keeping a
		// reference to the message.
		layBubble.setTag(msg.tx);
		layBubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Tap-to-speak works only with voice enabled and a live, idle engine; QUEUE_ADD
                // queues the text behind any earlier speech.
                if (voiceConfig.isAtivo() && tts != null && !tts.isSpeaking()) {
					textoTTS = (String) v.getTag();
					SoundManager.prepareVolume(false);
					if (textoTTS != null) {
						tts.speak(textoTTS, TextToSpeech.QUEUE_ADD, null);
					}
				}
			}
		});

		return viewBalao;
	}

	@Override
	public void onGlobalLayout() {
	}

	@Override
	public void onStop() {
		// Shuts the engine down on each stop; onStart creates a new one when voice is enabled.
		super.onStop();
		if (tts != null) {
			try {
				tts.shutdown();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides any progress dialogs still shown by the services, so none are left open while the
		// activity is paused.
		if (enviarMsgService != null) {
			enviarMsgService.hideProgress();
		}
		if (listaMsgsAnterioresService != null) {
			listaMsgsAnterioresService.hideProgress();
		}
		if (listaMsgsService != null) {
			listaMsgsService.hideProgress();
		}
		// Stops push and status delivery while paused; onResume adds the receiver back.
		if(mc != null){
			mc.removeClientReceiver(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The first resume without a conversation fetches it; later resumes refresh the header and
		// ask only for messages after ultimoIndice.
		if (conversaObj == null) {
			obterConversa();
		} else {
			updateViewWithConversaObj(conversaObj);
			buscarUltimasMensagens(ultimoIndice);
		}

		// Opening from a chat push makes the next render alert or speak; it is set before the
		// asynchronous reply arrives and is rendered.
		popping = getIntent().getBooleanExtra("br.com.caltetor.drivermachine.message_chat_push", false);

		ManagerUtil.unlockPhone(getWindow());

		if (mc != null) {
			mc.addClientReceiver(this);
		}

		// Reloaded because the static copy may have been changed elsewhere while this screen was
		// in the background.
		msgSetupObj = MensagensInstantaneasSetupObj.carregar(MensagensActivity.this);
	}

	@Override
	public boolean notificationCallback(final Object resposta) {
		if (resposta instanceof PushPayloadObj) {
			PushPayloadObj payload = (PushPayloadObj)resposta;
			// Only a new-message push for this same conversation sets the alert flag and fetches
			// newer messages on the UI thread.
			if (PushObjFactory.isNovaMensagemConversaPush(payload) && conversaObj != null && conversaObj.id.equals(payload.getConversaId())) {
				popping = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							buscarUltimasMensagens(ultimoIndice);
						} catch (Exception e) {

						}
					}
				});
			}

			return true;
		}

		if (resposta instanceof StatusCorridaTaxistaObj) {
			StatusCorridaTaxistaObj statusTaxiResp = (StatusCorridaTaxistaObj)resposta;
			if (statusTaxiResp.isSuccess()) {
                StatusCorridaTaxistaObj.StatusCorridaJson statusCorridaJson = statusTaxiResp.getResponse().getSolicitacao(solObj.getSolicitacaoEsperaID());

                SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacaoObj = null;
                if(solObj.getSolicitacao().getStatusSolicitacao() != null) {
                    statusSolicitacaoObj = solObj.getSolicitacao().getStatusSolicitacao();
                }

				// A cancelled waiting request resets the app context; a cancelled current request
				// goes back to the main screen.
				if (statusCorridaJson != null && StatusSolicitacaoEnum.CANCELADO.getData().equals(statusCorridaJson.getStatusSolicitacao_status())) {
                    recontextualizarApp();
                    return true;
				}

				if (statusTaxiResp.getResponse().getSolicitacao(solObj.getSolicitacaoID()) != null) {
                    if(statusSolicitacaoObj != null && StatusSolicitacaoEnum.CANCELADO.getData().equals(statusSolicitacaoObj.getStatus())) {
                        chamarTelaPrincipal();
                        return true;
                    }
                }

			} else {
				CrashUtil.log("mensagens activity notificationCallback: solicitação apagada");
				CrashUtil.logException(new Exception("Retorno com sucesso falso na API de status"));
				// A status reply that is not successful deletes the stored request and its
				// address, then closes the screen once the notice is dismissed.
				solObj.getEndereco().apagar(this);
				solObj.apagar(this);
				Util.showMessageAviso(this, R.string.solicitacaoInvalida, new ICallback() {
					@Override
					public void callback(String msgErro, Serializable resposta) {
						finish();
					}
				});
			}
		}
		return false;
	}

	/**
	 * Saves voice as off, switches the icon and shuts the engine down; the null field is what the
	 * voice toggle treats as "off".
	 */
	protected void desligarVoz() {
        voiceConfig.setAtivo(false);
        voiceConfig.salvar(this);
		imgReaderConf.setImageResource(R.drawable.msgsvoiceoff);

		try {
			if (tts != null) {
				tts.shutdown();
			}
		} catch (Exception e) {
		}
		tts = null;
	}

	/**
	 * Returns to the main screen after the request ends: it sets the taxi to free, triggers the
	 * configuration and status polls, clears the stored route, and starts the main activity in a
	 * cleared task.
	 */
	protected void chamarTelaPrincipal() {
		// The cancellation sound plays only when the request is cancelled and the driver did not
		// cancel it.
		if (!solObj.getCanceladaPeloTaxista() && solObj.isStatusCancelado()) {
			SoundManager.play(this, "SOLICITACAO_CANCELADA");
		}
        if (MessageController.getInstance(this).getPollingService() != null) {
            MessageController.getInstance(this).getPollingService().callServiceConfiguracaoNow();
        }

		taxiObj.setStatus(StatusTaxiEnum.LIVRE);

		if (MessageController.getInstance(this).getPollingService() != null) {
			MessageController.getInstance(this).getPollingService().callServiceStatusNow();
		}
		TrajetoManager.getInstance(this).limparTrajeto(solObj.getSolicitacaoID());

        CrashUtil.log("Abrindo a MainTaxistaActivity pela classe MensagensActivity::chamarTelaPrincipal()");
		Intent i = new Intent(this, MainTaxistaActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
        finish();
		solObj.setShowAppReview(true);
	}

	private void initializeTTS() {
		// Initialisation reports back through onSuccessfulInit, onRequireLanguageData,
		// onFailedToInit or onLanguageNotSupported.
		ttsInit = new TextToSpeechInitializer(getApplicationContext(), Locale.getDefault(), TTS_PACKAGE_NAME, this);
	}

	private void mostrarMensagemInstalacaoTTS(String msgPrefixo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.aviso);
		// Builds the message from an optional prefix and the install prompt; a null prefix becomes
		// an empty string.
		builder.setMessage((msgPrefixo == null? "" : msgPrefixo) + "\n" + getResources().getString(R.string.voiceMessage));
		builder.setCancelable(true);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.sim, new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try{
					// Tries the store app scheme first and falls back to the web store page when
					// no activity can handle it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TTS_PACKAGE_NAME)));
				}catch(ActivityNotFoundException e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + TTS_PACKAGE_NAME)));
				}
			}
		});

		builder.setNegativeButton(R.string.nao, new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Only here does the engine become live; the voice option is then saved as on and the icon
	 * updated.
	 */
	@Override
	public void onSuccessfulInit(TextToSpeech tts) {
		this.tts = tts;
		imgReaderConf.setImageResource(R.drawable.msgsvoiceon);

        voiceConfig.setAtivo(true);
        voiceConfig.salvar(this);
	}

	private DialogInterface.OnClickListener makeOnClickInstallDialogListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ttsInit.installLanguageData();
			}
		};
	}

	private DialogInterface.OnClickListener makeOnFailedToInitHandler() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				desligarVoz();
			}
		};
	}

	@Override
	public void onRequireLanguageData() {
		DialogInterface.OnClickListener handler = makeOnClickInstallDialogListener();
		DialogInterface.OnClickListener failedToInitHandler = makeOnFailedToInitHandler();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.mensagem)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.choosePTLanguage)
				.setPositiveButton(R.string.sim, handler)
				.setNegativeButton(R.string.nao, failedToInitHandler);
		builder.create().show();
	}

	@Override
	public void onFailedToInit() {
		desligarVoz();

		mostrarMensagemInstalacaoTTS(null);
	}

	@Override
	public void onLanguageNotSupported() {
		desligarVoz();

		mostrarMensagemInstalacaoTTS(getResources().getString(R.string.voiceMessageNoLanguage));
	}

	/*
	* Regex para remover emoticons, montado por faixas de codepoints.
	*/

	// Definindo Partes do REGEX
	private static final String REGEX_NUMEROS = "([0-9|#][\\x{20E3}])";
	/**
	 * Each fragment is a character class of code points, several followed by an optional second
	 * character; all are joined with "|" into REGEX_EMOJIS and stripped as the driver types.
	 */
	private static final String REGEX_MISCELANEA = "[\\x{00ae}|\\x{00a9}|\\x{203C}|\\x{2047}|\\x{2048}|\\x{2049}|\\x{3030}|\\x{303D}|\\x{2139}|\\x{2122}|\\x{3297}|\\x{3299}][\\x{FE00}-\\x{FEFF}]?";
	private static final String REGEX_SETAS = "[\\x{2190}-\\x{21FF}][\\x{FE00}-\\x{FEFF}]?";
	private static final String REGEX_MISCELANEA_COMPLETA = "[\\x{2300}-\\x{23FF}][\\x{FE00}-\\x{FEFF}]?";
	private static final String REGEX_CIRCULOS_NUMEROS = "[\\x{2460}-\\x{24FF}][\\x{FE00}-\\x{FEFF}]?";
	private static final String REGEX_FORMAS_GEOMETRICAS = "[\\x{25A0}-\\x{25FF}][\\x{FE00}-\\x{FEFF}]?";
	private static final String REGEX_DINGS = "[\\x{2600}-\\x{27BF}][\\x{FE00}-\\x{FEFF}]?";
	private static final String REGEX_EMOTICONS_ANTIGOS = "[\\x{2600}-\\x{27BF}][\\x{1F000}-\\x{1FEFF}]?";
	private static final String REGEX_SETAS_MAIS = "[\\x{2900}-\\x{297F}][\\x{FE00}-\\x{FEFF}]?";
	private static final String REGEX_MISCELANEA_SIMBOLOS = "[\\x{2B00}-\\x{2BF0}][\\x{FE00}-\\x{FEFF}]?";
	private static final String REGEX_EMOTICONS = "[\\x{1F000}-\\x{1F9FF}][\\x{FE00}-\\x{FEFF}]?";
	private static final String REGEX_EMOTICONS_COM_EMOCAO = "[\\x{1F000}-\\x{1F9FF}][\\x{1F000}-\\x{1FEFF}]?";

	// Montando o REGEX de fato
	private static final String REGEX_EMOJIS =  "/" +
			REGEX_NUMEROS + "|" +
			REGEX_MISCELANEA + "|" +
			REGEX_SETAS + "|" +
			REGEX_MISCELANEA_COMPLETA + "|" +
			REGEX_CIRCULOS_NUMEROS + "|" +
			REGEX_FORMAS_GEOMETRICAS + "|" +
			REGEX_DINGS + "|" +
			REGEX_EMOTICONS_ANTIGOS + "|" +
			REGEX_SETAS_MAIS + "|" +
			REGEX_MISCELANEA_SIMBOLOS + "|" +
			REGEX_EMOTICONS + "|" +
			REGEX_EMOTICONS_COM_EMOCAO + "]/u";

	// remove os seletores de variacao e o zero width joiner
	private static final String REGEX_ESTILIZACAO_EMOJIS = "[\\u200D\\uFE0F]";

	// tempo minimo ocioso na caixa de edicao para exibir o aviso (1 minuto)
	private static final int TEMPO_MINIMO_EXIBIR_AVISO_PARADO = 60000;
}
