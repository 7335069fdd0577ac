package br.com.caltetor.taxi.drivermachine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import br.com.caltetor.taxi.drivermachine.obj.json.EnviarAvaliacaoNPSObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.EnviarAvaliacaoNPSService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

import java.io.Serializable;

/**
 * {@link ReviewModalFullScreenActivity}
 * Tela (Activity) que define as propriedades e listeners do modal de avaliacao (modal do NPS)
 */
public class NPSReviewModalActivity extends ReviewModalFullScreenActivity {

    public static final String NPS_DIGITO_SELECIONADO = "NPS_DIGITO_SELECIONADO";

    private TaxiSetupObj taxiSetupObj;
    /**
     * -1 means no score has been chosen. It is sent as is if the user submits without picking a
     * button.
     */
    private int digitoSelecionado = -1;
    private EditText textEditFeedbackNPS;
    /**
     * Once the thank-you is shown, the back key calls voltar(true) instead of returning the
     * selected score.
     */
    private boolean isAgradecimentoShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inicializarView() {
        // Loaded once here. It supplies the driver id and stores the pending action.
        taxiSetupObj = TaxiSetupObj.carregar(this);
        // configurar propriedades do modal de avaliacao
        setModalTitulo(getResources().getString(R.string.avaliacao));
        setBotaoColoridoTitulo(getResources().getString(R.string.enviar_avaliacao));
        setBotaoTransparenteTitulo(getResources().getString(R.string.fechar)); // titulo do botao transparente: Fechar
        setBotaoAcaoSublinhadoVisivel(false);
        setBotaoAcaoTransparenteVisivel(false);


        // listener para eventos dos botoes de acao do modal de avaliacao
        super.setBotaosAcoes(new ReviewModalFullScreenAcoes() {
            @Override
            public void pressionouBotaoAcaoColorido() {
                // esconder o teclado
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textEditFeedbackNPS.getWindowToken(), 0);

                // montar a avaliacao para enviar ao servidor
                final EnviarAvaliacaoNPSObj obj = new EnviarAvaliacaoNPSObj();
                obj.setTaxistaId(taxiSetupObj.getTaxistaID());
                // This may still be -1 when no button was pressed.
                obj.setNota(digitoSelecionado);
                obj.setJustificativa(textEditFeedbackNPS.getText().toString());


                // verificar conexao com internet
                if (ManagerUtil.isDeviceOnline(NPSReviewModalActivity.this)) {
                    EnviarAvaliacaoNPSService enviarAvaliacaoNPSService = new EnviarAvaliacaoNPSService(NPSReviewModalActivity.this, new ICallback() {
                        @Override
                        public void callback(String strErrorMsg, final Serializable resposta) {
                            // mostrarAgradecimento changes views, so it is posted through handler
                            // instead of running directly in the service callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // A null response and a response with isSuccess() false both
                                    // count as a failure. strErrorMsg is not used.
                                    boolean bErro = (resposta == null ? true : !((EnviarAvaliacaoNPSObj) resposta).isSuccess());
                                    if (bErro) {
                                        // se nao conseguiu enviar dados para servidor, guardar como acao pendente
                                        taxiSetupObj.setNPSAcaoPendente(NPSReviewModalActivity.this, String.valueOf(obj.getNota()), obj.getJustificativa());
                                    }
                                    // The thank-you screen is shown whether or not the send
                                    // worked. A failure only stores the score and text as a
                                    // pending action.
                                    mostrarAgradecimento();
                                }
                            });
                        }
                    });

                    enviarAvaliacaoNPSService.enviar(obj);


                } else {
                    // se nao tem internet, guardar como acao pendente
                    taxiSetupObj.setNPSAcaoPendente(NPSReviewModalActivity.this, String.valueOf(obj.getNota()), obj.getJustificativa());
                    mostrarAgradecimento();
                }
            }

            @Override
            public void pressionouBotaoAcaoSublinhado() {
                // nao fazer nada
            }

            @Override
            public void pressionouBotaoAcaoTransparente() {
                voltar(true);
            }
        });

        // carregar o layout do conteudo (views centrais) dentro da view maior
        LinearLayout npsContentView = (LinearLayout) View.inflate(this, R.layout.content_center_nps_review_modal, null);
        layReviewModalMiddleContent.addView(npsContentView);


        // se o teclado estiver aberto, rolar o conteudo (views centrais) para o final
        final View activityRootView = findViewById(R.id.layReviewModalContainer);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();

                // When the keyboard opens, the container shrinks while the root view does not. For
                // example, a 2400 px root, a 1500 px container and density 3 give 300 dp, above
                // 200, so the content is scrolled.
                int diffHeightEmPixels = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                float diffHeightEmDp = (diffHeightEmPixels / metrics.density);
                float alturaTecladoMinimoEmDp = 200.0f;
                if (diffHeightEmDp > alturaTecladoMinimoEmDp) { // se diferenca maior que 200dp, entao assume-se que teclado esta aberto
                    // scroll mais abaixo possivel
                    layReviewModalMiddleContent.scrollTo(0, layReviewModalMiddleContent.getBottom());
                }
            }
        });

        // obter uma referencia aos componentes que estao dentro do layout carregado
        layReviewModalMiddleContent.post(new Runnable() {
            @Override
            public void run() {

                textEditFeedbackNPS = (EditText) findViewById(R.id.textEditFeedbackNPS);
                // mudar propriedade da fonte usada no texto (vamos usar itallic quando o texto estiver vazio)
                textEditFeedbackNPS.setTypeface(ResourcesCompat.getFont(NPSReviewModalActivity.this, R.font.source_sans_pro_italic));

                // listener para saber quando o texto inserido mudou (para podermos mudar a fonte entre italico e nao-italico)
                textEditFeedbackNPS.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    // a fonte da caixa de texto deve ser itallic por padrao e nao itallic quando tem algum texto inserido
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() == 0) {
                            textEditFeedbackNPS.setTypeface(ResourcesCompat.getFont(NPSReviewModalActivity.this, R.font.source_sans_pro_italic));    // fonte: itallic
                        } else {
                            textEditFeedbackNPS.setTypeface(ResourcesCompat.getFont(NPSReviewModalActivity.this, R.font.avenir_next_regular));    // fonte: regular
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                // listener para quando o usuario clicar no texto (campo de texto)
                textEditFeedbackNPS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        layReviewModalMiddleContent.post(new Runnable() {
                            @Override
                            public void run() {
                                layReviewModalMiddleContent.scrollTo(0, 1000);
                            }
                        });
                    }
                });


                // referencia ao teclado (grupo de botoes/digitos)
                final View layTecladoNumericoAvaliacao = findViewById(R.id.layTecladoNumericoAvaliacao);
                // usar cor solida branca no fundo do teclado
                layTecladoNumericoAvaliacao.setBackgroundColor(Color.WHITE);
                // The keypad stays hidden until the buttons are resized, then is shown at the end
                // of this runnable.
                layTecladoNumericoAvaliacao.setVisibility(View.INVISIBLE);


                // referencia aos botoes, colocados em ordem
                final Button[] botoesTecladoDigitos = {
                        (Button) findViewById(R.id.btnTecladoNumericoDigito0),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito1),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito2),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito3),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito4),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito5),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito6),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito7),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito8),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito9),
                        (Button) findViewById(R.id.btnTecladoNumericoDigito10)
                };

                // listener para definir o digito selecionado, e marcar o botao correspondente (no teclado) com estilo diferente
                View.OnClickListener digitoSelecionadoClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is the Integer index set in the loop below, so button index and
                        // score are the same value, 0 to 10.
                        int digito = (int) view.getTag();

                        // mudar estilo dos botoes (cor de fundo; cor de texto)
                        for (int i = 0; i < botoesTecladoDigitos.length; i++) {
                            // Only the pressed button stays selected, so at most one score is
                            // highlighted.
                            botoesTecladoDigitos[i].setSelected(i == digito);
                        }

                        digitoSelecionado = digito;
                    }
                };

                // Restores the score passed in by the caller. A value outside 0..10 selects no
                // button but is kept as digitoSelecionado.
                digitoSelecionado = getIntent().getIntExtra(NPS_DIGITO_SELECIONADO, -1);
                for (int i = 0; i < botoesTecladoDigitos.length; i++) {
                    if (i == digitoSelecionado) {
                        botoesTecladoDigitos[i].setSelected(true);
                        digitoSelecionado = i;
                    }
                    botoesTecladoDigitos[i].setTag(i); // a tag guarda o correspondente digito associado ao botao no teclado

                    // aplicar o listener
                    botoesTecladoDigitos[i].setOnClickListener(digitoSelecionadoClickListener);
                }

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // This fills widthPixels from the default display before the width is computed.
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                int maxBotoesTecladoTamanho = 46;

                // largura dos botoes (em dp) calculada a partir da largura da tela, limitada ao tamanho maximo
                float densidade = displayMetrics.density;
                float larguraTela = displayMetrics.widthPixels / densidade;
                // Button width in dp, capped at 46. For example, a 360 dp screen gives (360 - 65 -
                // 74) / 6 = 36.8 dp, and a 480 dp screen gives 56.8, capped to 46.
                float newBotoesTecladoTamanho = Math.min((larguraTela - 65 - 74) / 6.0f, maxBotoesTecladoTamanho);
                for (int i = 0; i < botoesTecladoDigitos.length; i++) {
                    // NOTE: para mudar o tamanho do botao, devemos mudar dentro da tag layout_params
                    int newWidth = (int) (newBotoesTecladoTamanho * densidade);
                    ViewGroup.LayoutParams paramsLayoutDigito = botoesTecladoDigitos[i].getLayoutParams();
                    paramsLayoutDigito.width = newWidth;

                    // Only the width is changed. The height comes from the layout.
                    botoesTecladoDigitos[i].setLayoutParams(paramsLayoutDigito);
                }


                // mostrar o conteudo
                layTecladoNumericoAvaliacao.setVisibility(View.VISIBLE);
            }
        });
    }

    private void mostrarAgradecimento() {
        isAgradecimentoShown = true;
        // mudar o titulo da barra superior do modal de avaliacao para: enviada
        setModalTitulo(getResources().getString(R.string.enviada));

        // esconder o botao colorido
        setBotaoColoridoVisivel(false);

        // mostrar o botao transparente
        setBotaoAcaoTransparenteVisivel(true);

        // esconder o botao para voltar
        setBotaoVoltarVisivel(false);

        // Removes the whole form, including the keypad and the text field, before the thank-you
        // layout is added.
        layReviewModalMiddleContent.removeAllViews();

        // carregar o layout do conteudo (views centrais) dentro da view maior
        LinearLayout npsContentView = (LinearLayout) View.inflate(this, R.layout.content_center_nps_review_agradecimento, null);
        layReviewModalMiddleContent.addView(npsContentView);
    }

    /**
     * Returns the current score under NPS_DIGITO_SELECIONADO, the same key this screen reads its
     * starting score from.
     */
    @Override
    void voltar() {
        Intent intent = new Intent();
        intent.putExtra(NPS_DIGITO_SELECIONADO, digitoSelecionado);
        voltar(intent, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled. Which voltar runs depends on whether the
        // thank-you is showing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if(isAgradecimentoShown) {
                voltar(true);
            } else {
                voltar();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
