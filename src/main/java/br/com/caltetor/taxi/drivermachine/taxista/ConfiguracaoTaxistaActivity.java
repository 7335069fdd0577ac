/*
 * Builds the driver's settings screen: a list of rows that each open another screen, start a
 * logout check or fetch remote content. inicializarView loads the saved driver configuration and
 * taxi setup objects first, then sets each row's visibility from configuration flags and attaches
 * its click handler. onResume reads configTaxistaObj and imgDadosPendentes, which only
 * inicializarView assigns, so it must run after inicializarView. The logout click posts to the
 * Handler that setContentView creates. The terms-of-use row calls a service and, from its
 * callback, opens either the terms screen or an error modal.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.FooterControllerActivity;
import br.com.caltetor.taxi.drivermachine.MensagemErroModalActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.TermosUsoPrivacidadeActivity;
import br.com.caltetor.taxi.drivermachine.cadastro.CadastroBaseActivity;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxistaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterTermoAtualService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.taxista.msgs.ConversasActivity;
import br.com.caltetor.taxi.drivermachine.taxista.pa.ListaPAActivity;
import br.com.caltetor.taxi.drivermachine.util.EnvironmentUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.Serializable;

/**
 * Overrides the footer hooks doMainButtonPressed and doConfigPressed, and fills in the screen
 * through setContentView and inicializarView.
 */
public class ConfiguracaoTaxistaActivity extends FooterControllerActivity {

    /**
     * Created in setContentView and used only by the Sair click handler, which posts the logout
     * check to it.
     */
    private Handler handler;

    /**
     * Loaded in inicializarView, it supplies the taxista id for the terms request and the driver
     * status that prepararCadastro checks.
     */
    private TaxiSetupObj taxiObj;
    /**
     * Loaded once in inicializarView from the application context, and every visibility decision
     * below reads it. onResume reads this same field without calling carregar again.
     */
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;

    protected MessageController mc;
    // recupera os Views
    private View btnBackHeader;
    private View clHistorico;
    private View clAberturaDeCorrida;
    private View clTermosDeUso;
    private View clListaPA;
    private View clSobre;
    private View clSenha;
    private View clMeusVeiculos;
    private View clSair;
    private View clCadastro;
    private View clMensagens;
    private View clAutorizacao;
    /**
     * Its visibility is not set here but in onResume, each time the screen returns to the
     * foreground.
     */
    private ImageView imgDadosPendentes;
    private View clParametrizacao;
    private View clUrlPersonalizada;
    private View clPainelPersonalizado;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    /**
     * The handler is created before the layout is inflated, and a tap on the Sair row posts to it,
     * so this must run before that row can be tapped.
     */
    public void setContentView(){
        handler = new Handler();
        setContentView(R.layout.configuracao_taxista);
    }

    /**
     * The footer's main button acts as a back button and simply closes this screen.
     */
    @Override
    protected void doMainButtonPressed() {
        // Botão voltar
        finish();
    }

    protected void doConfigPressed() {
        // Não entra na tela, uma vez q já está numa tela de configurações
    }

    @Override
    public void onResume(){
        super.onResume();

        ManagerUtil.unlockPhone(getWindow());

        // Evaluated on every resume rather than once at setup: the icon is GONE when the
        // registration is complete and VISIBLE otherwise.
        imgDadosPendentes.setVisibility(configTaxistaObj.isPossuiCadastroCompleto()?View.GONE:View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * ---------------------------------------------------
     * Métodos inicializadores da tela ( OnCreate )
     * ---------------------------------------------------
     */
    public void inicializarView(){
        super.inicializarView();
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());
        taxiObj = TaxiSetupObj.carregar(this);

        //Setando propriedades
        ((TextView)(findViewById(R.id.txtHeader))).setText(R.string.configuracoes);
        ((TextView)(findViewById(R.id.txtVersao))).setText(EnvironmentUtil.getAppVersionFormated(this));

        // Botão Voltar
        btnBackHeader= findViewById(R.id.btnBackHeader);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Logout
        clSair= findViewById(R.id.clConfSair);
        // Unlike most rows, logout is always shown, whatever the configuration.
        clSair.setVisibility(View.VISIBLE);
        clSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // logoutTaxista(false) is passed as a callback rather than called
                        // directly. Whether the logout happens is left to
                        // validarCondutorDentroAreaDinamica, which also receives the
                        // sair_mesmo_assim string.
                        ManagerUtil.validarCondutorDentroAreaDinamica(ConfiguracaoTaxistaActivity.this, R.string.sair_mesmo_assim, null, () -> logoutTaxista(false));
                    }
                });
            }
        });

        // Lista de P/A (Pontos de atendimento)
        clListaPA= findViewById(R.id.clListaPA);
        //TODO testar e verificar a necessidade de caso esteja indisponível no modo, não permitir a entrada na rotina
        clListaPA.setVisibility(configTaxistaObj.isExibirBotaoViaturasPaAreas() ? View.VISIBLE : View.GONE);
        // Only the visibility depends on isExibirBotaoViaturasPaAreas; the listener is attached in
        // either case.
        clListaPA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfiguracaoTaxistaActivity.this, ListaPAActivity.class);
                startActivity(intent);
            }
        });
        // Sobre
        clSobre= findViewById(R.id.clConfSobre);
        clSobre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfiguracaoTaxistaActivity.this, SobreTaxistaActivity.class);
                startActivity(intent);
            }
        });

        // Senha
        clSenha= findViewById(R.id.clSenha);
        clSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfiguracaoTaxistaActivity.this, TrocaSenhaActivity.class);
                startActivity(intent);
            }
        });

        // Meus Veículos
        clMeusVeiculos = findViewById(R.id.clMeusVeiculos);
        // The vehicles row is hidden unless the configuration allows vehicle selection.
        clMeusVeiculos.setVisibility(configTaxistaObj.isPermitirSelecaoVeiculo()?View.VISIBLE:View.GONE);
        clMeusVeiculos.setOnClickListener(v -> startActivity(new Intent(this, MeusVeiculosActivity.class)));

        // Cadastro
        clCadastro= findViewById(R.id.clCadastro);
        clCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are two gates on opening the registration editor: nothing happens while a
                // request is active, and prepararCadastro then checks the driver status.
                if (!StatusSolicitacaoEnum.isSolicitacaoAtiva(ConfiguracaoTaxistaActivity.this)) {
                    prepararCadastro();
                }
            }
        });

        // The view is only looked up here; onResume decides whether it is shown.
        imgDadosPendentes = ((ImageView) findViewById(R.id.imgDadosPendentes));

        // Mensagens
        clMensagens= findViewById(R.id.clMensagens);
        clMensagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mostra a tela de conversas
                Intent intent = new Intent(ConfiguracaoTaxistaActivity.this, ConversasActivity.class);
                startActivity(intent);
            }
        });

        //Parametrização
        clParametrizacao = findViewById(R.id.clParametrizacoes);
        clParametrizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mostra a tela de parametrização
                Intent intent = new Intent(ConfiguracaoTaxistaActivity.this, ParametrizacaoActivity.class);
                startActivity(intent);
            }
        });

        //Autorização
        clAutorizacao = findViewById(R.id.clAutorizacao);
        // The authorization row appears only when the configuration accepts eticket.
        clAutorizacao.setVisibility(configTaxistaObj.isAceitaEticket() ? View.VISIBLE : View.GONE);
        clAutorizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mostra a tela de autorização
                Intent intent = new Intent(ConfiguracaoTaxistaActivity.this, AutorizacaoActivity.class);
                startActivity(intent);
            }
        });

        //Histórico
        TextView txtHistorico = findViewById(R.id.txtHistorico);
        // The label comes from Util.getDynamicString instead of being set directly from the
        // resource.
        txtHistorico.setText(Util.getDynamicString(this, R.string.historico));

        clHistorico = findViewById(R.id.clHistorico);
        clHistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfiguracaoTaxistaActivity.this, MeusGanhosActivity.class);
                // Opens the earnings screen preset to the current month by passing the sigla of
                // ESTE_MES under the extra key MEUS_GANHOS_PERIODO.
                intent.putExtra("MEUS_GANHOS_PERIODO", PeriodoView.FiltroPeriodo.ESTE_MES.getSigla());
                startActivity(intent);
            }
        });

        //aberturaDeCorrida
        TextView txtAberturaCorrida = findViewById(R.id.txtAberturaCorrida);
        txtAberturaCorrida.setText(Util.getDynamicString(this, R.string.aberturaDeCorrida));

        clAberturaDeCorrida = findViewById(R.id.clAberturaDeCorrida);
        clAberturaDeCorrida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfiguracaoTaxistaActivity.this, AbrirCorridaActivity.class);
                startActivity(intent);
            }
        });

        clTermosDeUso = findViewById(R.id.clTermosDeUso);
        // The terms row is shown only when getTermos_uso_habilitado is true. The listener below is
        // attached in both cases.
        if(configTaxistaObj.getTermos_uso_habilitado())
            clTermosDeUso.setVisibility(View.VISIBLE);
        else
            clTermosDeUso.setVisibility(View.GONE);
        clTermosDeUso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request counts as a success only when resposta is non-null and its
                // isSuccess() is true. A null resposta leads to the error modal, and msgErro is
                // not read. The cast assumes a non-null resposta is an ObterTermoAtualObj.
                ICallback callbackObterTermoAtual = new ICallback() {
                    @Override
                    public void callback(String msgErro, Serializable resposta) {
                        boolean isSuccess = false;
                        ObterTermoAtualObj response = null;

                        if(resposta != null) {
                            response = (ObterTermoAtualObj)resposta;
                            isSuccess = response.isSuccess();
                        }

                        if(isSuccess){
                            // Passes the response content to the terms screen with the flags true,
                            // false, false, as that method expects.
                            TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(ConfiguracaoTaxistaActivity.this, response.getResponse(), true, false, false);
                        }else{
                            // Any failure, whether a null response or isSuccess false, shows the
                            // same modal with the legal_indisponivel message.
                            MensagemErroModalActivity.irParaTela(ConfiguracaoTaxistaActivity.this,
                                    R.string.termos_de_uso,
                                    R.string.algoDeuErrado,
                                    R.string.legal_indisponivel,
                                    false,
                                    true);
                        }
                    }
                };

                // A new service and a new request object are built on each tap. The request
                // carries only the taxista id taken from taxiObj.
                ObterTermoAtualService serviceObterTermoAtual = new ObterTermoAtualService(ConfiguracaoTaxistaActivity.this, callbackObterTermoAtual);

                ObterTermoAtualObj obterTermoAtualObj = new ObterTermoAtualObj();
                obterTermoAtualObj.setTaxista_id(taxiObj.getTaxistaID());

                serviceObterTermoAtual.enviar(obterTermoAtualObj);
            }
        });

        // Botão de URL personalizada
        clUrlPersonalizada = findViewById(R.id.clUrlPersonalizada);
        // The row is shown only when both the name and the URL are non-empty. If either is empty,
        // the row is hidden and no listener is attached.
        if(!Util.ehVazio(configTaxistaObj.getNomeUrlPersonalizada()) && !Util.ehVazio(configTaxistaObj.getUrlPersonalizada())) {
            TextView txtNomeUrlPersonalizada = clUrlPersonalizada.findViewById(R.id.txtUrlPersonalizada);
            txtNomeUrlPersonalizada.setText(configTaxistaObj.getNomeUrlPersonalizada());
            clUrlPersonalizada.setOnClickListener((event) -> {
                // Any exception from building or starting the view intent, such as no installed
                // app being able to open the URL, is caught and shown as a pagina_indisponivel
                // warning instead of leaving the activity.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(configTaxistaObj.getUrlPersonalizada()));
                    startActivity(intent);
                }catch (Exception error){
                    Util.showMessageAviso(this, R.string.pagina_indisponivel);
                }
            });

            clUrlPersonalizada.setVisibility(View.VISIBLE);
        }else{
            clUrlPersonalizada.setVisibility(View.GONE);
        }

        // The visibility of the ride-opening row is decided only here, from getHabilitaMacaneta,
        // although its listener was attached earlier.
        if(configTaxistaObj.getHabilitaMacaneta()){
            clAberturaDeCorrida.setVisibility(View.VISIBLE);
        }else{
            clAberturaDeCorrida.setVisibility(View.GONE);
        }

        //Cria botão personalizado para acessar o painel personalizado
        clPainelPersonalizado = findViewById(R.id.clPainelPersonalizado);
        // The panel row, its label and its icon are set up only when the configuration reports a
        // custom panel; otherwise the row is hidden.
        if(configTaxistaObj.temPainelPersonalizado()) {
            ConfiguracaoObj.PainelPersonalizado painelPersonalizado = configTaxistaObj.getPainelPersonalizado();

            clPainelPersonalizado.setVisibility(View.VISIBLE);
            clPainelPersonalizado.setOnClickListener(v -> startActivity(new Intent(this, PainelPersonalizadoActivity.class)));

            //Seta o texto conforme o texto enviado de parâmetro
            TextView txtPainelPersonalizado = findViewById(R.id.txtPainelPersonalizado);
            // An empty panel name falls back to the generic painel string.
            if(!Util.ehVazio(painelPersonalizado.getNome())){
                txtPainelPersonalizado.setText(painelPersonalizado.getNome());
            }else {
                txtPainelPersonalizado.setText(R.string.painel);
            }

            //Seta a imagem do ícone
            ImageView imgPainelPersonalizado = findViewById(R.id.imgPainelPersonalizado);
            ProgressBar pbPainelPersonalizado = findViewById(R.id.pbPainelPersonalizado);

            // The spinner is shown before the Glide load starts, and the listener below hides it
            // on both success and failure. The load uses the icon URL when it is non-empty and
            // otherwise the ic_launcher drawable resource.
            pbPainelPersonalizado.setVisibility(View.VISIBLE);
            pbPainelPersonalizado.setIndeterminate(true);
            RequestListener logoListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    pbPainelPersonalizado.setVisibility(View.GONE);
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the target itself.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    pbPainelPersonalizado.setVisibility(View.GONE);
                    // Returning false lets Glide go on and set the loaded drawable into
                    // imgPainelPersonalizado.
                    return false;
                }
            };

            ((RequestBuilder) Glide
                    .with(this)
                    .load(!Util.ehVazio(painelPersonalizado.getUrlIcone()) ? (Object) painelPersonalizado.getUrlIcone() : (Object) Integer.valueOf(R.drawable.ic_launcher))
                    .error(R.drawable.ic_launcher))
                    .listener(logoListener)
                    .into(imgPainelPersonalizado);

        }else{
            clPainelPersonalizado.setVisibility(View.GONE);
        }
    }

    /**
     * Returns silently when the driver status is INATIVO or REJEITADO, and opens the registration
     * editor for any other status. The equals call is made on the enum constants, so a null status
     * matches neither and also reaches abrirTelaDeEdicao.
     */
    protected void prepararCadastro() {
        if (StatusTaxistaEnum.INATIVO.equals(taxiObj.getStatusTaxista())
                || StatusTaxistaEnum.REJEITADO.equals(taxiObj.getStatusTaxista())) /** @TODO colocar mensagem */ {
            return;
        }
        CadastroBaseActivity.abrirTelaDeEdicao(this);
    }
}
