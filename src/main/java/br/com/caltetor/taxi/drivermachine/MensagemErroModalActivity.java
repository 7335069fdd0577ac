/*
 * Shows a full-screen error modal whose header, error title and optional description come from
 * Intent extras, which either irParaTela overload fills in before choosing the entry animation.
 * onCreate sets the layout, then inicializarView binds the views, reads the extras and sets up the
 * buttons. The error icon is resized in a posted Runnable, because that code needs the heights
 * measured by layout. Closing through the close button or the back key goes through voltar, which
 * picks the exit animation from the same slide-left extra used on entry.
 */
package br.com.caltetor.taxi.drivermachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.caltetor.taxi.drivermachine.taxista.SobreTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class MensagemErroModalActivity extends SimpleBaseFragmentActivity {

    public static final String HEADER_TITULO = "HEADER_TITULO";
    public static final String ERROR_TITULO = "ERROR_TITULO";
    public static final String ERROR_DESCRICAO = "ERROR_DESCRICAO";
    public static final String MOSTRAR_ENTRE_EM_CONTATO = "MOSTRAR_ENTRE_EM_CONTATO";
    public static final String USAR_ANIMACAO_SLIDE_LEFT = "USAR_ANIMACAO_SLIDE_LEFT";

    private LinearLayout layMiddleContent;
    private ImageButton layVoltarModalBtn;
    private TextView layModalTitle;
    private ImageView imgErrorIcon;
    private TextView txtErrorTitulo;
    private TextView txtErrorDescricao;
    private Button btnEntreEmContato;
    private Button btnFechar;
    /**
     * Offset in dp, converted to pixels with Util.convertDpToPx before it is taken from the height
     * left for the icon; the ratio below is the share of the screen width the icon starts from.
     */
    private int OFFSET_CONTEUDO_CENTRAL = 64;
    private float ERROR_ICON_WIDTH_RATIO = 0.63f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagem_erro_modal);
        inicializarView();
    }

    private void inicializarView() {
        Window window = getWindow();
        // modificar flags de status bar para permitir definir a cor de fundo da status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // mudar status bar para modo light, para deixar os icones de wifi e bateria escuros (nao brancos)
        // (isso so funciona a partir da versao Marshmallow)
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // mudar a cor da status bar para branco
        int color = ContextCompat.getColor(this, R.color.solid_white);
        window.setStatusBarColor(color);

        // grupo de views centrais
        layMiddleContent = findViewById(R.id.layMiddleContent);

        imgErrorIcon = findViewById(R.id.imgErrorIcon);
        txtErrorTitulo = findViewById(R.id.txtErrorTitulo);
        txtErrorDescricao = findViewById(R.id.txtErrorDescricao);

        // grupo de views da barra superior
        layModalTitle = findViewById(R.id.txtHeader);
        btnEntreEmContato = findViewById(R.id.btnEntreEmContato);
        btnFechar = findViewById(R.id.btnFechar);
        layVoltarModalBtn = findViewById(R.id.btnBack);
        // INVISIBLE rather than GONE keeps the back button's space in the header, so the title
        // does not shift.
        layVoltarModalBtn.setVisibility(View.INVISIBLE);

        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voltar();
            }
        });

        // usar a altura total da tela menos a altura dos componentes de titulo e descricao
        // centralizar conteudo
        layMiddleContent.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();

                // se necessario, redimensionar imagem do error icon
                Drawable imgDrawable = imgErrorIcon.getDrawable();
                // Height-to-width ratio of the drawable. For example, a 200 by 100 px drawable
                // gives 0.5, and on a 1080 px wide screen newImgWidth is ceil(1080 * 0.63) =
                // ceil(680.4) = 681 and newImgHeight is ceil(340.5) = 341.
                float iconProporcaoAlturaLargura = imgDrawable.getIntrinsicHeight() / (float) imgDrawable.getIntrinsicWidth();
                int newImgWidth = (int) Math.ceil(dm.widthPixels * ERROR_ICON_WIDTH_RATIO);
                int newImgHeight = (int) Math.ceil(newImgWidth * iconProporcaoAlturaLargura);

                float totalHeight = layMiddleContent.getHeight();
                float errorTituloHeight = txtErrorTitulo.getHeight();
                float errorDescricaoHeight = txtErrorDescricao.getHeight();
                // Height left for the icon: the middle group's height minus the title, the
                // description and the fixed offset.
                float totalHeightSemTitulos = totalHeight - errorTituloHeight - errorDescricaoHeight - Util.convertDpToPx(MensagemErroModalActivity.this, OFFSET_CONTEUDO_CENTRAL);
                // When the icon is too tall, both sides shrink by the same factor to keep its
                // proportions. With 300 px available and height 341, scale is about 0.88, so the
                // height becomes 300 and the width 681 * 0.88, about 599.
                if (newImgHeight > totalHeightSemTitulos) {
                    float scale = totalHeightSemTitulos / newImgHeight;
                    newImgHeight = (int) totalHeightSemTitulos;
                    newImgWidth = (int) (newImgWidth * scale);
                }

                int larguraAlvo = newImgWidth;
                // obter parametros de layout da imagem; vamos mudar o tamanho da imagem atual (nao armazenar o bitmap; manter referencia ao rosource)
                ViewGroup.LayoutParams params = imgErrorIcon.getLayoutParams();
                params.width = larguraAlvo;
                params.height = newImgHeight;
                imgErrorIcon.setLayoutParams(params);
                // The icon is made visible only after its final size has been applied.
                imgErrorIcon.setVisibility(View.VISIBLE);
            }
        });


        // valor para marcar se o botao '<Entre em Contato>' precisa ser exibido na barra superior
        boolean bMostrarEntreEmContato = getIntent().getBooleanExtra(MOSTRAR_ENTRE_EM_CONTATO, false);
        btnEntreEmContato.setVisibility(bMostrarEntreEmContato ? View.VISIBLE : View.GONE);


        // listener para '<Entre em Contato>'
        btnEntreEmContato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The modal finishes before the contact screen starts, so pressing back there does
                // not return to this error.
                Intent sobreActivity = new Intent(MensagemErroModalActivity.this, SobreTaxistaActivity.class);
                MensagemErroModalActivity.this.finish();
                startActivity(sobreActivity);
                overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            }
        });

        Intent intent = getIntent();

        // obter os dados de titulo e descricao do extra do intent que foi usado para iniciar esta activity
        String headerTitulo = intent.getStringExtra(HEADER_TITULO);
        String errorTitulo = intent.getStringExtra(ERROR_TITULO);
        String errorDescricao = intent.getStringExtra(ERROR_DESCRICAO);

        // alterar o titulo e a descricao da tela
        layModalTitle.setText(headerTitulo);
        txtErrorTitulo.setText(errorTitulo);
        if (errorDescricao != null) {
            txtErrorDescricao.setText(errorDescricao);
        } else {
            txtErrorDescricao.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the modal with an exit animation that mirrors how it was opened. A slide-left entry
     * slides back out to the right; otherwise the modal entered sliding up, so it leaves sliding
     * down.
     */
    private void voltar() {
        // fechar esta tela
        finish();

        // The extra defaults to false, so a launch that did not set it gets the slide-down exit.
        boolean bUsarAnimacaoSlideLeft = getIntent().getBooleanExtra(USAR_ANIMACAO_SLIDE_LEFT, false);
        if (bUsarAnimacaoSlideLeft) {
            overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
        } else {
            overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_down);
        }

    }

    /**
     * Starts the modal from literal strings, storing every extra even when null, which
     * inicializarView then handles. From an Activity it starts the modal and sets the entry
     * animation. Any other Context must add FLAG_ACTIVITY_NEW_TASK to start an activity, and gets
     * no custom transition.
     */
    public static void irParaTela(Context context, String strHeaderTitulo, String strErrorTitulo, String strErrorDescricao,
                                  boolean bMostrarEntreEmContato, boolean bAnimarSlideLeft) {
        Intent intent = new Intent(context, MensagemErroModalActivity.class);
        intent.putExtra(HEADER_TITULO, strHeaderTitulo);
        intent.putExtra(ERROR_TITULO, strErrorTitulo);
        intent.putExtra(ERROR_DESCRICAO, strErrorDescricao);

        intent.putExtra(MOSTRAR_ENTRE_EM_CONTATO, bMostrarEntreEmContato);
        intent.putExtra(USAR_ANIMACAO_SLIDE_LEFT, bAnimarSlideLeft);

        // overridePendingTransition exists only on Activity, so the entry animation can be set
        // only when the caller is one.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);

            if (bAnimarSlideLeft) {
                activity.overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            } else {
                activity.overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_no_slide);
            }

        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the String overload, but takes string resource ids and resolves them with
     * context.getString. A null id leaves that extra out, so the modal treats it as an absent
     * text.
     */
    public static void irParaTela(Context context, Integer iHeaderTitulo, Integer iErrorTitulo, Integer iErrorDescricao,
                                  boolean bMostrarEntreEmContato, boolean bAnimarSlideLeft) {
        Intent intent = new Intent(context, MensagemErroModalActivity.class);
        if (iHeaderTitulo != null) {
            intent.putExtra(HEADER_TITULO, context.getString(iHeaderTitulo));
        }
        if (iErrorTitulo != null) {
            intent.putExtra(ERROR_TITULO, context.getString(iErrorTitulo));
        }
        if (iErrorDescricao != null) {
            intent.putExtra(ERROR_DESCRICAO, context.getString(iErrorDescricao));
        }

        intent.putExtra(MOSTRAR_ENTRE_EM_CONTATO, bMostrarEntreEmContato);
        intent.putExtra(USAR_ANIMACAO_SLIDE_LEFT, bAnimarSlideLeft);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);

            if (bAnimarSlideLeft) {
                activity.overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            } else {
                activity.overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_no_slide);
            }

        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Only the first back event is handled (repeat count 0), so holding the key does not call
     * voltar again. Returning true consumes the event, so the default back handling does not also
     * finish the activity with the default animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            voltar();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
