/*
 * Full-screen modal with a header, a back button and up to three action buttons, whose clicks go
 * to a ReviewModalFullScreenAcoes set by setBotaosAcoes. Titles and visibility are set through
 * package-private setters, which need the views found in onCreate first. Each way out finishes
 * with RESULT_OK, an intent carrying the DEVE_FECHAR_POPUP_MODAL flag and an exit animation.
 */
package br.com.caltetor.taxi.drivermachine;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

public class ReviewModalFullScreenActivity extends BaseFragmentActivity {
    /**
     * Boolean result extra set on every exit; it is false when leaving through the back button.
     */
    public static final String DEVE_FECHAR_POPUP_MODAL = "DEVE_FECHAR_POPUP_MODAL";
    private ReviewModalFullScreenAcoes acoes;
    private TextView txtHeader;
    private ImageButton btnBack;
    public View layReviewModalContainer;
    public ScrollView layReviewModalMiddleContent;
    private Button btnReviewModalColorido;
    private Button btnReviewModalTransparente;
    private Button btnReviewModaSublinhado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_modal_full_screen);
        inicialiarView();
    }

    private void inicialiarView() {
        layReviewModalContainer = findViewById(R.id.layReviewModalContainer);
        txtHeader = findViewById(R.id.txtHeader);
        btnBack = findViewById(R.id.btnBack);
        layReviewModalMiddleContent = findViewById(R.id.layReviewModalMiddleContent);
        btnReviewModalColorido = findViewById(R.id.btnReviewModalColorido);
        btnReviewModalTransparente = findViewById(R.id.btnReviewModalTransparente);
        btnReviewModaSublinhado = findViewById(R.id.btnReviewModaSublinhado);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voltar();
            }
        });
    }

    /**
     * Must be called after onCreate, since the buttons are looked up there. Each listener reads
     * acoes when clicked, so a later call replaces the target and a null one makes the buttons do
     * nothing.
     */
    void setBotaosAcoes(ReviewModalFullScreenAcoes botaosAcoes) {
        acoes = botaosAcoes;

        btnReviewModalColorido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acoes != null) {
                    acoes.pressionouBotaoAcaoColorido();
                }
            }
        });
        btnReviewModalTransparente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acoes != null) {
                    acoes.pressionouBotaoAcaoTransparente();
                }
            }
        });

        btnReviewModaSublinhado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acoes != null) {
                    acoes.pressionouBotaoAcaoSublinhado();
                }
            }
        });
    }

    void setBotaoVoltarVisivel(boolean visivel) {
        // INVISIBLE rather than GONE keeps the back button's space in the layout, while the
        // action-button setters use GONE and free theirs.
        btnBack.setVisibility(visivel ? View.VISIBLE : View.INVISIBLE);
    }

    void setModalTitulo(String modalTitulo) {
        txtHeader.setText(modalTitulo);
    }

    void setBotaoColoridoTitulo(String titulo) {
        btnReviewModalColorido.setText(titulo);
    }

    void setBotaoColoridoVisivel(boolean visivel) {
        btnReviewModalColorido.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    void setBotaoTransparenteTitulo(String titulo) {
        btnReviewModalTransparente.setText(titulo);
    }

    void setBotaoAcaoTransparenteVisivel(boolean visivel) {
        btnReviewModalTransparente.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    void setBotaoAcaoSublinhadoTitulo(String titulo) {
        // The UnderlineSpan covers the whole title, index 0 to its length, so a title of "Skip" is
        // underlined across all four characters.
        SpannableString ss = new SpannableString(titulo);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ss.setSpan(underlineSpan, 0, ss.length(), 0);
        btnReviewModaSublinhado.setText(ss);
    }
    void setBotaoAcaoSublinhadoVisivel(boolean visivel) {
        btnReviewModaSublinhado.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    /**
     * Back-button exit: returns RESULT_OK with the flag set to false.
     */
    void voltar() {
        voltar(false);
    }

    /**
     * data must be non-null, as the flag is written into it; any extras the caller already put in
     * data go back with the result.
     */
    void voltar(Intent data, boolean fecharPopupModal) {
        data.putExtra(DEVE_FECHAR_POPUP_MODAL, fecharPopupModal);
        setResult(RESULT_OK, data);
        finish();
        // Called right after finish so the exit uses these two animations instead of the default
        // transition.
        overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_down);
    }

    void voltar(boolean fecharPopupModal) {
        Intent intent = new Intent();
        intent.putExtra(DEVE_FECHAR_POPUP_MODAL, fecharPopupModal);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_down);
    }
}
