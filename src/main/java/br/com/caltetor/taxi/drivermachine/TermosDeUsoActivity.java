/*
 * Terms-of-use screen built on the views of TermosUsoPrivacidadeActivity. It sets the modal title
 * and styles the privacy-policy phrase inside a notice. Tapping the notice opens
 * PoliticaPrivacidadeActivity in read-only mode. The screen renders the terms HTML from
 * obterTermoAtualJson and adds one row per topic, each with a downloaded SVG icon.
 */
package br.com.caltetor.taxi.drivermachine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.caltetor.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTask;
import br.com.caltetor.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTaskParams;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class TermosDeUsoActivity extends TermosUsoPrivacidadeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializarView();
    }

    private void inicializarView(){
        this.layModalTitle.setText(R.string.termos_de_uso_titulo);

        // Clears any earlier rows before new ones are added.
        this.layItemList.removeAllViews();

        //CONSTRUINDO O "LEIA A POLÍTICA DE PRIVACIDADE"
        String importanteLerPoliticaPrivacidade = getResources().getString(R.string.termos_ler_politica_privacidade);
        String codigoTrechoSublinhadoEClicavel = getResources().getString(R.string.termos_politica_privacidade_titulo);
        // The notice string must contain the title string: indexOf returns -1 otherwise, and
        // setSpan rejects a negative start. The span covers [start, start + title length).
        int posInicialTrechoSublinhado = importanteLerPoliticaPrivacidade.indexOf(codigoTrechoSublinhadoEClicavel);
        int posFinalTrechoFinalSublinhado = posInicialTrechoSublinhado + codigoTrechoSublinhadoEClicavel.length();

        final Spannable textoClicavelLerPolitica = new SpannableString(importanteLerPoliticaPrivacidade);
        textoClicavelLerPolitica.setSpan (new UnderlineSpan(), posInicialTrechoSublinhado, posFinalTrechoFinalSublinhado, 0);
        // 0xFF0000FF is opaque blue, applied over the same range as the underline.
        textoClicavelLerPolitica.setSpan(new ForegroundColorSpan(0xFF0000FF), posInicialTrechoSublinhado, posFinalTrechoFinalSublinhado, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtImportanteLerPoliticaPrivacidade.setText(textoClicavelLerPolitica, TextView.BufferType.SPANNABLE);

        //INICIALIZA OS ITENS
        String politicaPrivacidadeTmp = null;
        ObterTermoAtualObj.ObterTermoAtualJson.TopicosTermoDeUso[] topicos = null;

        if(obterTermoAtualJson != null){
            politicaPrivacidadeTmp = obterTermoAtualJson.getPolitica_privacidade();

            //obtendo a lista de tópicos do termo de uso
            topicos = this.obterTermoAtualJson.getTopicos();

            txtTermosDeUso.setText("");
            // The text is cleared first. HTML parsing is posted to the main looper, so it runs
            // after the current onCreate pass.
            new Handler(Looper.getMainLooper()).post(()-> {
                String html = obterTermoAtualJson.getTermos_uso();
                if(html != null) {
                    txtTermosDeUso.setText(Util.getSpannedStringFromHtml(html));
                }
            });

            // The shared instance is cleared after its values are read. The posted lambda still
            // reads this activity's own obterTermoAtualJson field.
            ObterTermoAtualObj.ObterTermoAtualJson.setInstance(null);
        }

        // Effectively-final copy for the click lambda. It is null when no terms were loaded, and
        // then the text extra is omitted.
        final String politicaPrivacidadeTexto = politicaPrivacidadeTmp;
        txtImportanteLerPoliticaPrivacidade.setOnClickListener(v -> {
            Intent intent = new Intent(TermosDeUsoActivity.this, PoliticaPrivacidadeActivity.class);
            if(politicaPrivacidadeTexto != null){
                intent.putExtra("POLITICA_PRIVACIDADE_TEXTO",politicaPrivacidadeTexto);
            }

            intent.putExtra("MODO_APENAS_LEITURA", true);
            startActivity(intent);
            overridePendingTransition( R.anim.anim_slide_left, R.anim.anim_slide_exit_left );
        });
        txtImportanteLerPoliticaPrivacidade.setVisibility(View.VISIBLE);

        this.preencherItemList( topicos );
    }

    private void preencherItemList(ObterTermoAtualObj.ObterTermoAtualJson.TopicosTermoDeUso[] topicos){

        // With no topics, or a null array, the row container is hidden instead of left empty.
        if(topicos == null || topicos.length < 1){
            this.layItemList.setVisibility(View.GONE);
        }
        else {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View itemView = null;
            ImageView imgItem = null;
            TextView txtItemTitulo = null;
            TextView txtItemDescricao = null;

            // 24 dp rounded up to whole pixels. Example: at density 2.625, 63 px.
            int iconeTamanho = (int)Math.ceil(Util.convertDpToPx(this, 24));
            for (int indice = 0; indice < topicos.length; indice++) {
                itemView = inflater.inflate(R.layout.descricao_termo_de_uso_row, null);
                imgItem = (ImageView)itemView.findViewById(R.id.imgItem);

                txtItemTitulo = (TextView)itemView.findViewById(R.id.txtItemTitulo);
                txtItemTitulo.setText( topicos[indice].getTitulo() );

                txtItemDescricao = (TextView)itemView.findViewById(R.id.txtItemDescricao);
                txtItemDescricao.setText( topicos[indice].getResumo() );

                this.layItemList.addView( itemView );

                //baixando imagem:
                DownloadSVGImageTask downloadImageTask = new DownloadSVGImageTask(this, imgItem);
                // Starts one asynchronous download per row, drawing the SVG icon at the square
                // size above and tinting it #8D9295.
                downloadImageTask.execute(new DownloadSVGImageTaskParams( topicos[indice].getIconeUrl(), iconeTamanho, iconeTamanho, Color.parseColor("#8D9295")));
            }
        }
    }

}
