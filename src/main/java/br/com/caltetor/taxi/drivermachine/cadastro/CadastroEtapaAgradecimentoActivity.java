/*
 * Displays the closing registration step: it reuses the generic step layout and fills its center
 * frame with a thank-you panel, retitled with the registration-completed strings and an analysis
 * icon. The save and load hooks from CadastroBaseActivity do nothing here, and etapaAtual
 * identifies this screen as ETAPA_AGRADECIMENTO.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;

public class CadastroEtapaAgradecimentoActivity extends CadastroBaseActivity {
    /**
     * Frame from activity_cadastro_etapa that receives the inflated panel.
     */
    FrameLayout centerContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inicializarView runs, because its findViewById calls look
        // up views in it.
        setContentView(R.layout.activity_cadastro_etapa);

        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        centerContent = findViewById(R.id.frameCenterContent);

        // Inflated with no parent, then added to the center frame at the end of this method.
        LinearLayout contentCenterNpsReviewAgradecimento = (LinearLayout) View.inflate(this, R.layout.content_center_nps_review_agradecimento, null);

        TextView txtInAppReviewConvite = contentCenterNpsReviewAgradecimento.findViewById(R.id.txtInAppModalConvite);
        TextView txtInAppReviewDescricao = contentCenterNpsReviewAgradecimento.findViewById(R.id.txtInAppModalDescricao);
        ImageView imgInAppReview = contentCenterNpsReviewAgradecimento.findViewById(R.id.imgInAppReviewIcon);
        txtInAppReviewConvite.setText(R.string.cadastroConcluido);
        txtInAppReviewDescricao.setText(R.string.cadastroConcluidoMensagem);
        imgInAppReview.setImageResource(R.drawable.ic_analise_cadastro);

        // Replaces the image's layout params with wrap-content sizing and a 24-pixel bottom margin
        // (setMargins takes pixels).
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgParams.setMargins(0, 0, 0, 24);
        imgInAppReview.setLayoutParams(imgParams);

        centerContent.addView(contentCenterNpsReviewAgradecimento);
    }

    /**
     * Nothing to save on this step.
     */
    @Override
    protected void salvarDados() {

    }

    /**
     * Nothing to load on this step.
     */
    @Override
    protected void carregarDados() {

    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_AGRADECIMENTO;
    }
}
