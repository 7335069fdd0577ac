/*
 * Shows one announcement or onboarding card, described by a FindNovidade passed in the intent
 * extra, and lets the driver dismiss it. FindNovidade maps a numeric id to title, description and
 * image resource ids. Its obterNovidades method picks which cards are due, using flags from
 * ConfiguracaoTaxistaSetupObj and a "seen" marker kept in shared preferences. Tapping the button
 * writes that marker under getKey and finishes, so the same card is not offered again. An optional
 * sound is scheduled in onStart and cancelled in onStop.
 */
package br.com.caltetor.taxi.drivermachine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;

public class TelaNovidadeActivity extends FragmentActivity {

    /**
     * Extra key under which onCreate expects a serialized FindNovidade.
     */
    public static final String INTENT_TELA_NOVIDADES = "INTENT_NOVIDADE";

    private TextView txtVocativo;
    private TextView txtTituloMudanca;
    private TextView txtDescricaoMudanca;
    private ImageView imgNovidade;
    private Button btnFechar;
    private FindNovidade novidade;
    /**
     * Created only when the card has a sound; onStop uses it to cancel any plays still pending.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_novidade);
        this.imgNovidade = findViewById(R.id.imgNovidade);
        this.txtVocativo = findViewById(R.id.txtVocativo);
        this.txtTituloMudanca = findViewById(R.id.txtTituloMudanca);
        this.txtDescricaoMudanca = findViewById(R.id.txtDescricaoMudanca);
        this.btnFechar = findViewById(R.id.btnFechar);
        // The extra must hold a FindNovidade, or the cast throws.
        this.novidade = (FindNovidade)getIntent().getSerializableExtra(INTENT_TELA_NOVIDADES);
        // Calling finish inside onCreate makes Android go straight to onDestroy without running
        // onStart, so onStart never reads a null novidade.
        if(novidade == null){
            finish();
            return;
        }

        // The first matching app mode picks the greeting, and taxista is the fallback. The Kovi
        // block below may still overwrite it.
        if(Util.isTaxiExecutivo(this)) {
            this.txtVocativo.setText(R.string.ei_motorista);
        } else if(Util.isEntrega(this)) {
            this.txtVocativo.setText(R.string.ei_entregador);
        } else if(Util.isMotoTaxi(this)) {
            this.txtVocativo.setText(R.string.ei_mototaxista);
        } else {
            this.txtVocativo.setText(R.string.ei_taxista);
        }

        // titulo and descricao hold string resource ids, which are resolved through
        // Util.getDynamicString.
        this.txtTituloMudanca.setText(Util.getDynamicString(this, novidade.getTitulo()));
        this.txtDescricaoMudanca.setText(Util.getDynamicString(this, novidade.getDescricao()));
        // imagem is a drawable resource id, loaded into the view by Glide.
        Glide.with(this)
                .load(novidade.getImagem())
                .into(this.imgNovidade);

        // Only the label depends on ultimo; the click handler below records the card and finishes
        // in both cases.
        this.btnFechar.setText(novidade.isUltimo() ? R.string.fechar : R.string.proximo);
        this.btnFechar.setOnClickListener(v -> {
            // Records the card as seen before closing, so later obterNovidades calls skip it.
            FindNovidade.registrarVisualizacao(this, novidade);
            finish();
        });

        // Kovi branding recolours the screen and replaces the greeting chosen above, so this block
        // must run after that choice.
        if(Util.isAppKeyKovi(this)){
            ManagerUtil.setStatusBarBranca(this);
            ConstraintLayout clRoot = findViewById(R.id.clRoot);
            clRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.solid_white));
            this.txtVocativo.setTextColor(ContextCompat.getColor(this, R.color.chumbo));
            this.txtVocativo.setText(R.string.titulo_onboarding_kovi_principal);

            TextView txtNovidade = findViewById(R.id.txtNovidade);
            txtNovidade.setTextColor(ContextCompat.getColor(this, R.color.chumbo));
            txtNovidade.setText(R.string.subtitulo_onboarding_kovi_principal);
            txtNovidade.setAllCaps(false);
            this.txtTituloMudanca.setTextColor(ContextCompat.getColor(this, R.color.chumbo));
            this.txtDescricaoMudanca.setTextColor(ContextCompat.getColor(this, R.color.chumbo));
            this.btnFechar.setTextColor(ContextCompat.getColor(this, R.color.chumbo));
            this.btnFechar.setBackground(ContextCompat.getDrawable(this, R.drawable.white_stroke_rounded_button));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(novidade.som != null){
            handler = new Handler();
            // Plays the same raw sound twice, 1 s and 6 s after the screen starts. Returning to
            // the screen schedules both plays again.
            handler.postDelayed(()-> SoundManager.playRawSound(this, novidade.som), 1000);
            handler.postDelayed(()-> SoundManager.playRawSound(this, novidade.som), 6000);
        }
    }

    @Override
    protected void onStop() {
        if(handler != null){
            // A null token removes every pending callback on this handler, so no sound plays after
            // the screen is no longer visible.
            handler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    /**
     * Serializable so it can travel as an intent extra. All of its display fields are Android
     * resource ids.
     */
    public static class FindNovidade implements Serializable{

        private static final String KEY_PREFIX = "NOVIDADE_";
        /**
         * Value stored once a card has been seen. A missing key reads as 0, which means not seen
         * yet.
         */
        public static final int JA_EXIBIU_NOVIDADE = 1;
        private static final int ID_PAGAMENTO_VIA_PIX_PARTE_1 = 7;
        private static final int ID_PAGAMENTO_VIA_PIX_PARTE_2 = 8;
        private static final int ID_PAGAMENTO_VIA_PIX_PARTE_3 = 9;
        private static final int ID_PAGAMENTO_VIA_PIX_PARTE_4 = 10;
        private static final String FIELD_NAME_PIX = "pagamento_pix";
        private static final int ID_FOTO_PASSAGEIRO = 11;
        private static final String FIELD_NAME_FOTO_PASSAGEIRO = "foto_passageiro";
        private static final int ID_ONBOARDING_KOVI_1 = 12;
        private static final int ID_ONBOARDING_KOVI_2 = 13;
        private static final int ID_ONBOARDING_KOVI_3 = 14;
        private static final int ID_INDICACAO_MOTORISTAS = 15;
        private static final String FIELD_NAME_INDICACAO = "indique_ganhe_motorista";
        /**
         * Novidade cards share one preference key per device. Onboarding cards add the driver id
         * to the key, so each driver sees them separately.
         */
        private static final int TIPO_AVISO_NOVIDADE = 0;
        private static final int TIPO_AVISO_ONBOARDING = 1;

        /**
         * Read once at construction from TaxiSetupObj. getKey uses it only for onboarding cards.
         */
        private final String taxistaId;
        private int id,titulo,descricao,imagem,tipo_aviso;
        private Integer som;

        private boolean ultimo;

        /**
         * Fills the fields by id. An unknown id leaves all resource ids at 0, ultimo false and
         * tipo_aviso as novidade. ultimo is true only for the last card of each series: PIX part
         * 4, passenger photo, referral and Kovi part 3.
         */
        public FindNovidade(Context ctx, int id) {
            this.id = id;
            this.taxistaId = TaxiSetupObj.carregar(ctx).getTaxistaID();
            if (id == ID_PAGAMENTO_VIA_PIX_PARTE_1) {
                this.titulo = R.string.titulo_novidade_pagamento_via_pix_parte_1;
                this.descricao = R.string.descricao_novidade_pagamento_via_pix_parte_1;
                this.imagem = R.drawable.ic_pagamento_via_pix_parte_1;
                this.som = null;
                this.tipo_aviso = TIPO_AVISO_NOVIDADE;
            }

            if (id == ID_PAGAMENTO_VIA_PIX_PARTE_2) {
                this.titulo = R.string.titulo_novidade_pagamento_via_pix_parte_2;
                this.descricao = R.string.descricao_novidade_pagamento_via_pix_parte_2;
                this.imagem = R.drawable.ic_pagamento_via_pix_parte_2;
                this.som = null;
                this.tipo_aviso = TIPO_AVISO_NOVIDADE;
            }

            if (id == ID_PAGAMENTO_VIA_PIX_PARTE_3) {
                this.titulo = R.string.titulo_novidade_pagamento_via_pix_parte_3;
                this.descricao = R.string.descricao_novidade_pagamento_via_pix_parte_3;
                this.imagem = R.drawable.ic_pagamento_via_pix_parte_3;
                this.som = null;
                this.tipo_aviso = TIPO_AVISO_NOVIDADE;
            }

            if (id == ID_PAGAMENTO_VIA_PIX_PARTE_4) {
                this.titulo = R.string.titulo_novidade_pagamento_via_pix_parte_4;
                this.descricao = R.string.descricao_novidade_pagamento_via_pix_parte_4;
                this.imagem = R.drawable.ic_pagamento_via_pix_parte_4;
                this.som = null;
                this.ultimo = true;
                this.tipo_aviso = TIPO_AVISO_NOVIDADE;
            }

            if (id == ID_FOTO_PASSAGEIRO) {
                this.titulo = R.string.titulo_novidade_foto_passageiro;
                this.descricao = R.string.descricao_novidade_foto_passageiro;
                this.imagem = R.drawable.img_app_foto_passageiro;
                this.som = null;
                this.ultimo = true;
                this.tipo_aviso = TIPO_AVISO_NOVIDADE;
            }

            if (id == ID_INDICACAO_MOTORISTAS) {
                this.titulo = R.string.indique_ganhe;
                this.descricao = R.string.descricao_indicacao_novidade;
                this.imagem = R.drawable.img_indicacao_novidade;
                this.som = null;
                this.ultimo = true;
                this.tipo_aviso = TIPO_AVISO_NOVIDADE;
            }

            if (id == ID_ONBOARDING_KOVI_1){
                this.titulo = R.string.titulo_onboarding_kovi_part_1;
                this.descricao = R.string.subtitulo_onboarding_kovi_part_1;
                this.imagem = R.drawable.ic_kovi;
                this.som = null;
                this.tipo_aviso = TIPO_AVISO_ONBOARDING;
            }

            if (id == ID_ONBOARDING_KOVI_2){
                this.titulo = R.string.titulo_onboarding_kovi_part_2;
                this.descricao = R.string.subtitulo_onboarding_kovi_part_2;
                this.imagem = R.drawable.ic_kovi_2;
                this.som = null;
                this.tipo_aviso = TIPO_AVISO_ONBOARDING;
            }

            if (id == ID_ONBOARDING_KOVI_3){
                this.titulo = R.string.indique_ganhe;
                this.descricao = R.string.subtitulo_onboarding_kovi_part_3;
                this.imagem = R.drawable.ic_kovi_3;
                this.som = null;
                this.ultimo = true;
                this.tipo_aviso = TIPO_AVISO_ONBOARDING;
            }
        }

        /**
         * The list order is the display order, and an empty list means nothing is due. For Kovi,
         * the seen marker of part 3 alone gates all three parts. Example: parts 1 and 2 seen but
         * part 3 not means all three are returned again. Elsewhere, each PIX part needs the
         * pagamento_pix flag and its own marker. The photo card also needs the foto_passageiro
         * flag and must not be in delivery mode. The referral card needs the
         * indique_ganhe_motorista flag.
         */
        public static ArrayList<FindNovidade> obterNovidades(Context ctx) {
            ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(ctx);
            boolean temAtualizarPagamentoPix = config.contemNovidade(FIELD_NAME_PIX);
            boolean temAtualizarFotoPassageiro = config.contemNovidade(FIELD_NAME_FOTO_PASSAGEIRO);
            ArrayList<FindNovidade> result = new ArrayList<>();
            if(Util.isAppKeyKovi(ctx)){
                FindNovidade tipoAvisoOnboardingFinal = new FindNovidade(ctx, ID_ONBOARDING_KOVI_3);
                if(tipoAvisoOnboardingFinal.getPrecisaExibir(ctx)){
                    result.add(new FindNovidade(ctx, ID_ONBOARDING_KOVI_1));
                    result.add(new FindNovidade(ctx, ID_ONBOARDING_KOVI_2));
                    result.add(tipoAvisoOnboardingFinal);
                }
            }else{
                FindNovidade novidadePagamentoApp1 = new FindNovidade(ctx, ID_PAGAMENTO_VIA_PIX_PARTE_1);
                if(temAtualizarPagamentoPix && novidadePagamentoApp1.getPrecisaExibir(ctx)) {
                    result.add(novidadePagamentoApp1);
                }

                FindNovidade novidadePagamentoApp2 = new FindNovidade(ctx, ID_PAGAMENTO_VIA_PIX_PARTE_2);
                if(temAtualizarPagamentoPix && novidadePagamentoApp2.getPrecisaExibir(ctx)) {
                    result.add(novidadePagamentoApp2);
                }

                FindNovidade novidadePagamentoApp3 = new FindNovidade(ctx, ID_PAGAMENTO_VIA_PIX_PARTE_3);
                if(temAtualizarPagamentoPix && novidadePagamentoApp3.getPrecisaExibir(ctx)) {
                    result.add(novidadePagamentoApp3);
                }

                FindNovidade novidadePagamentoApp4 = new FindNovidade(ctx, ID_PAGAMENTO_VIA_PIX_PARTE_4);
                if(temAtualizarPagamentoPix && novidadePagamentoApp4.getPrecisaExibir(ctx)) {
                    result.add(novidadePagamentoApp4);
                }

                FindNovidade novidadeUsarFotoPassageiro = new FindNovidade(ctx, ID_FOTO_PASSAGEIRO);
                if(!Util.isEntrega(ctx) && temAtualizarFotoPassageiro && novidadeUsarFotoPassageiro.getPrecisaExibir(ctx)) {
                    result.add(novidadeUsarFotoPassageiro);
                }

                FindNovidade novidadeIndicacao = new FindNovidade(ctx, ID_INDICACAO_MOTORISTAS);
                boolean temIndicacao = config.contemNovidade(FIELD_NAME_INDICACAO);
                if(temIndicacao && novidadeIndicacao.getPrecisaExibir(ctx)) {
                    result.add(novidadeIndicacao);
                }
            }

            return result;
        }

        private boolean getPrecisaExibir(Context ctx){
            SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS_TELA_NOVIDADE", Context.MODE_PRIVATE);
            // Missing key defaults to 0; any value other than JA_EXIBIU_NOVIDADE means the card
            // should be shown.
            int result = prefs.getInt(getKey(), 0);
            return result != JA_EXIBIU_NOVIDADE;
        }

        private static void registrarVisualizacao(Context ctx, FindNovidade novidade){
            // commit writes synchronously, so the marker is stored before the activity finishes
            // and a following obterNovidades call already sees it.
            ctx.getSharedPreferences("SHARED_PREFS_TELA_NOVIDADE", Context.MODE_PRIVATE).edit().putInt(novidade.getKey(), JA_EXIBIU_NOVIDADE).commit();
        }

        public String getKey(){
            // Example: id 7 gives "NOVIDADE_7". Onboarding id 12 for driver id D gives
            // "NOVIDADE_12_D".
            return KEY_PREFIX + this.id + (this.isOnboarding() ? "_" + this.taxistaId : "");
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            // Changes only the id. The resource fields set by the constructor are not recomputed,
            // but getKey and the stored marker follow the new id.
            this.id = id;
        }

        public int getTitulo() {
            return this.titulo;
        }

        public void setTitulo(int titulo) {
            this.titulo = titulo;
        }

        public int getDescricao() {
            return this.descricao;
        }

        public void setDescricao(int descricao) {
            this.descricao = descricao;
        }

        public int getImagem() {
            return this.imagem;
        }

        public void setImagem(int imagem) {
            this.imagem = imagem;
        }

        public boolean isUltimo() {
            return this.ultimo;
        }

        public boolean isOnboarding() {
            // Decides whether getKey appends the driver id.
            return this.tipo_aviso == TIPO_AVISO_ONBOARDING;
        }
    }
}
