/*
 * Lists the ways a driver can add or withdraw credit and opens the chosen channel. The list is
 * built from serialized objects in the launching Intent and handed to a RecyclerView adapter, and
 * the operation type picks the labels and which object's Pix flag applies. Tapping the in-person,
 * phone or WhatsApp entry slides up a bottom panel, fills its texts and stores the choice in
 * tipoMetodo. The panel's action row then reads tipoMetodo to open a map, the dialer or WhatsApp.
 * The panel can only open or close once its height has been measured after the first layout pass.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.FooterControllerActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.SaldoObj;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.GestaoCreditoAdapter;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The Intent must carry extras, and the three MetodosRecargaSaqueObj extras are dereferenced
 * directly while the list is built, so callers supply all of them.
 */
public class GestaoCreditosActivity extends FooterControllerActivity {

    /**
     * Keys for Intent extras; INTENT_JWT is also reused as the key when the token is forwarded to
     * WebViewPixActivity.
     */
    public static final String INTENT_TIPO_OPERACAO = "GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO";
    public static final String INTENT_METODOS_SAQUE = "GESTAO_CREDITOS_ACTIVITY_METODOS_SAQUE";
    public static final String INTENT_METODOS_RECARGA = "GESTAO_CREDITOS_ACTIVITY_METODOS_RECARGA";
    public static final String INTENT_JWT = "GESTAO_CREDITOS_ACTIVITY_JWT";
    /**
     * The combined object read under this key supplies the in-person flag, the address, the phone
     * and the WhatsApp flag. The recharge and withdrawal objects are consulted only for their Pix
     * flag.
     */
    public static final String INTENT_METODOS_RECARGA_SAQUE = "GESTAO_CREDITOS_ACTIVITY_METODOS";
    /**
     * Values stored in tipoMetodo. Its initial 0 matches none of them, so tapping the action row
     * does nothing before an entry has been chosen.
     */
    public static final int TIPO_METODO_PRESENCIAL = 1;
    public static final int TIPO_METODO_TELEFONE = 2;
    public static final int TIPO_METODO_WHATSAPP = 3;
    /**
     * Any operation value other than these two makes both isAdicionar and isRetirar false, so the
     * Pix entry is hidden and the labels fall to the withdrawal text.
     */
    public static final int TIPO_OPERACAO_ADICIONAR = 1;
    public static final int TIPO_OPERACAO_RETIRAR = 2;
    private View layEmptyView;
    private RelativeLayout layMetodoRecargaSaque;
    /**
     * Stays null until the panel is measured; both mostrarViewMetodo and ocultarViewMetodo use
     * null to mean not measured and do nothing.
     */
    private Integer alturaView;
    private TextView txtAbrirMetodoTitulo;
    private TextView txtAbrirMetodoDescricao;
    private TextView txtAbrirMetodoAcao;
    private ImageView imgWhatsapp;
    private RelativeLayout layAbrirMetodo;
    /**
     * Tracks whether the panel is up, so repeated taps do not restart the open or close animation.
     */
    private boolean viewAberta = false;
    private Button btnFaleConosco;
    private int tipoMetodo = 0;
    private String adicionarRetirar;
    private String adicionarRetirarLowerCase;
    private int tipo_operacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_gestao_creditos);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        layEmptyView = findViewById(R.id.layEmptyView);// área escura atrás do painel; o clique oculta o painel
        layMetodoRecargaSaque = findViewById(R.id.layMetodoRecargaSaque);
        layAbrirMetodo = findViewById(R.id.layAbrirMetodo);
        imgWhatsapp = findViewById(R.id.imgWhatsapp);
        btnFaleConosco = findViewById(R.id.btnFaleConosco);
        txtAbrirMetodoTitulo = findViewById(R.id.txtAbrirMetodoTitulo);
        txtAbrirMetodoDescricao = findViewById(R.id.txtAbrirMetodoDescricao);
        txtAbrirMetodoAcao = findViewById(R.id.txtAbrirMetodoAcao);
        TextView txtDescricao = findViewById(R.id.txtDescricao);


        // Runs once after the first layout: it stores the panel's height and shifts the panel down
        // by that height so it sits just off its resting spot. For a 400 px panel, translationY
        // becomes 400. Removing the listener first keeps later layout passes from pushing a panel
        // that is already open back down.
        layMetodoRecargaSaque.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layMetodoRecargaSaque.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                alturaView = layMetodoRecargaSaque.getHeight();
                layMetodoRecargaSaque.setVisibility(View.VISIBLE);
                layMetodoRecargaSaque.setTranslationY(alturaView);
            }
        });

        // Falls back to the add operation when the key is absent, but getExtras() itself must be
        // non-null.
        tipo_operacao = getIntent().getExtras().getInt(INTENT_TIPO_OPERACAO, TIPO_OPERACAO_ADICIONAR);
        adicionarRetirar = isAdicionar() ? getString(R.string.adicionar) : getString(R.string.retirar);
        // Locale.ROOT keeps the lowercase label independent of device locale rules, such as the
        // Turkish dotted i.
        adicionarRetirarLowerCase = adicionarRetirar.toLowerCase(Locale.ROOT);

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(isAdicionar() ? getString(R.string.adicionar) : getString(R.string.retirar));

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> finish());
        btnFaleConosco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(GestaoCreditosActivity.this,SobreTaxistaActivity.class);
                startActivity(it);
            }
        });

        txtDescricao.setText(getString(R.string.escolha_metodo_retirar_adicionar, adicionarRetirarLowerCase));

        // The token is not checked; a missing extra is forwarded to the Pix screen as null.
        String jwt = (String) getIntent().getSerializableExtra(INTENT_JWT);
        SaldoObj.MetodosRecargaSaqueObj todosMetodos = (SaldoObj.MetodosRecargaSaqueObj) getIntent().getSerializableExtra(INTENT_METODOS_RECARGA_SAQUE);
        SaldoObj.MetodosRecargaSaqueObj metodosRecarga = (SaldoObj.MetodosRecargaSaqueObj) getIntent().getSerializableExtra(INTENT_METODOS_RECARGA);
        SaldoObj.MetodosRecargaSaqueObj metodosSaque = (SaldoObj.MetodosRecargaSaqueObj) getIntent().getSerializableExtra(INTENT_METODOS_SAQUE);

        layAbrirMetodo.setOnClickListener(v -> {
            if (tipoMetodo == TIPO_METODO_PRESENCIAL) {
                abrirMapa(todosMetodos.getEndereco());
            } else if (tipoMetodo == TIPO_METODO_TELEFONE) {
                abrirLigacao(todosMetodos.getTelefone());
            } else if (tipoMetodo == TIPO_METODO_WHATSAPP) {
                abrirWhatsapp(todosMetodos.getTelefone());
            }
        });

        // Tapping the dimmed area behind the panel closes it.
        layEmptyView.setOnClickListener(v -> ocultarViewMetodo());

        // Entries are added in a fixed order (Pix, then in-person, then phone or WhatsApp), so the
        // list holds at most three items.
        ArrayList<GestaoCreditoAdapter.MetodoGestaoCredito> metodos = new ArrayList<>();

        // Only the object that matches the operation decides. For example, a withdrawal with the
        // withdrawal Pix flag on shows Pix even if the recharge flag is off.
        if ((isAdicionar() && metodosRecarga.isExibirPix()) || (isRetirar() && metodosSaque.isExibirPix())) {
            GestaoCreditoAdapter.MetodoGestaoCredito metodoGestaoCredito = new GestaoCreditoAdapter.MetodoGestaoCredito();
            metodoGestaoCredito.setTitulo(getString(R.string.pix));
            metodoGestaoCredito.setIcon_resource_id(R.drawable.ic_recarga_pix);

            metodoGestaoCredito.setDescricao(getString(R.string.recarga_automatica));

            // Pix skips the bottom panel and goes straight to the web view screen, carrying the
            // JWT.
            metodoGestaoCredito.setOnClickListener(v -> {

                Intent it = new Intent(GestaoCreditosActivity.this, WebViewPixActivity.class);
                it.putExtra(INTENT_JWT, jwt);
                startActivity(it);

            });

            metodos.add(metodoGestaoCredito);
        }

        if (todosMetodos.getExibirPresencial()) {
            GestaoCreditoAdapter.MetodoGestaoCredito metodoGestaoCredito = new GestaoCreditoAdapter.MetodoGestaoCredito();
            metodoGestaoCredito.setTitulo(getString(R.string.metodo_presencial));
            metodoGestaoCredito.setIcon_resource_id(R.drawable.ic_recarga_central);

            metodoGestaoCredito.setDescricao(getString(R.string.metodo_presencial_titulo, adicionarRetirar));

            metodoGestaoCredito.setOnClickListener(v -> {
                mostrarViewMetodo();
                txtAbrirMetodoTitulo.setText(getString(R.string.metodo_presencial_titulo, adicionarRetirar));

                // With no address there is nothing to open in a map, so the action row is swapped
                // for the contact button, which opens SobreTaxistaActivity.
                if (!Util.ehVazio(todosMetodos.getEndereco())) {
                    layAbrirMetodo.setVisibility(View.VISIBLE);
                    btnFaleConosco.setVisibility(View.GONE);
                    txtAbrirMetodoAcao.setText(R.string.ver_endereco_mapa);
                } else {
                    layAbrirMetodo.setVisibility(View.GONE);
                    btnFaleConosco.setVisibility(View.VISIBLE);
                }


                txtAbrirMetodoDescricao.setText(getString(R.string.metodo_presencial_descricao, adicionarRetirarLowerCase));

                imgWhatsapp.setVisibility(View.GONE);
                txtAbrirMetodoAcao.setText(R.string.ver_endereco_mapa);

                tipoMetodo = TIPO_METODO_PRESENCIAL;
            });
            metodos.add(metodoGestaoCredito);
        }

        // A non-empty phone yields one entry, shown as WhatsApp or as a regular phone line
        // depending on getIsWhatsapp.
        if (!Util.ehVazio(todosMetodos.getTelefone())) {
            GestaoCreditoAdapter.MetodoGestaoCredito metodoGestaoCredito = new GestaoCreditoAdapter.MetodoGestaoCredito();
            if (todosMetodos.getIsWhatsapp()) {
                metodoGestaoCredito.setTitulo(getString(R.string.whatsapp));
                metodoGestaoCredito.setIcon_resource_id(R.drawable.ic_recarga_whatsapp);

                metodoGestaoCredito.setDescricao(getString(R.string.metodo_whatsapp_titulo, adicionarRetirar));

                metodoGestaoCredito.setOnClickListener(v -> {
                    mostrarViewMetodo();
                    txtAbrirMetodoTitulo.setText(getString(R.string.metodo_whatsapp_titulo, adicionarRetirar));

                    txtAbrirMetodoDescricao.setText(getString(R.string.metodo_whatsapp_descricao, adicionarRetirarLowerCase));

                    imgWhatsapp.setVisibility(View.VISIBLE);
                    layAbrirMetodo.setVisibility(View.VISIBLE);
                    btnFaleConosco.setVisibility(View.GONE);
                    // The raw phone string is shown as the action text; formatting happens only in
                    // abrirWhatsapp when the row is tapped.
                    txtAbrirMetodoAcao.setText(todosMetodos.getTelefone());

                    tipoMetodo = TIPO_METODO_WHATSAPP;
                });
            } else {
                metodoGestaoCredito.setTitulo(getString(R.string.metodo_telefone));
                metodoGestaoCredito.setIcon_resource_id(R.drawable.ic_recarga_telefone);

                metodoGestaoCredito.setDescricao(getString(R.string.metodo_telefone_titulo, adicionarRetirar));

                metodoGestaoCredito.setOnClickListener(v -> {

                    mostrarViewMetodo();
                    txtAbrirMetodoTitulo.setText(getString(R.string.metodo_telefone_titulo, adicionarRetirar));

                    txtAbrirMetodoDescricao.setText(getString(R.string.metodo_telefone_descricao, adicionarRetirarLowerCase));

                    imgWhatsapp.setVisibility(View.GONE);
                    layAbrirMetodo.setVisibility(View.VISIBLE);
                    btnFaleConosco.setVisibility(View.GONE);
                    // The phone is inserted into a formatted string resource here, unlike the
                    // WhatsApp case, which shows the number alone.
                    txtAbrirMetodoAcao.setText(getString(R.string.ligar_para_numero, todosMetodos.getTelefone()));

                    tipoMetodo = TIPO_METODO_TELEFONE;
                });
            }
            metodos.add(metodoGestaoCredito);
        }


        ocultarViewMetodo();
        RecyclerView recyclerMetodos = findViewById(R.id.recyclerMetodos);
        recyclerMetodos.setLayoutManager(new LinearLayoutManager(this));
        GestaoCreditoAdapter gestaoCreditoAdapter = new GestaoCreditoAdapter(this, metodos);
        recyclerMetodos.setAdapter(gestaoCreditoAdapter);
    }

    private void mostrarViewMetodo() {
        // Opening fades the backdrop to 65% opacity and animates the panel to translationY 0, its
        // laid-out position. Taps before measurement are ignored.
        if (!viewAberta && alturaView != null) {
            viewAberta = true;

            layEmptyView.setVisibility(View.VISIBLE);
            layEmptyView.setBackgroundColor(ContextCompat.getColor(this, R.color.solid_black));
            layEmptyView.animate().alpha(0.65f);
            layMetodoRecargaSaque.animate().translationY(0);
        }
    }

    private void ocultarViewMetodo() {
        // Closing animates the panel back down by its measured height, but hides the backdrop
        // immediately without a fade.
        if (viewAberta && alturaView != null) {
            viewAberta = false;
            layEmptyView.setBackgroundColor(ContextCompat.getColor(this, R.color.solid_black));
            layMetodoRecargaSaque.animate().translationY(alturaView);
            layEmptyView.setAlpha(0f);
            layEmptyView.setVisibility(View.GONE);
        }
    }

    private boolean isAdicionar() {
        return tipo_operacao == TIPO_OPERACAO_ADICIONAR;
    }

    private boolean isRetirar() {
        return tipo_operacao == TIPO_OPERACAO_RETIRAR;
    }

    /**
     * Abre o Whatsapp para iniciar o chat com o número preenchido
     *
     * @param telefone número a ser chamado no whatsapp
     */

    private void abrirWhatsapp(String telefone) {
        // The app is checked by package name before any Intent is built, and the same warning is
        // shown whether it is missing or the launch throws.
        boolean isAppInstalled = Util.isAppInstalled(this, "com.whatsapp");

        if (isAppInstalled) {
            // Strips every non-digit, drops one leading zero and prefixes the +55 country code.
            // For example, "(011) 1234-5678" becomes "01112345678", then "1112345678", then
            // "+551112345678".
            telefone = telefone.replaceAll("[^\\d]", "");
            telefone = "+55" + (telefone.startsWith("0") ? telefone.substring(1) : telefone);

            Intent myIntent = new Intent(Intent.ACTION_VIEW);

            myIntent.setData(Uri.parse(String.format("https://api.whatsapp.com/send?phone=%s", telefone)));
            // Binding the Intent to the WhatsApp package keeps the link from opening in a browser.
            myIntent.setPackage("com.whatsapp");

            try {
                startActivity(myIntent);
            } catch (Exception ex) {
                Util.showMessageAviso(this, R.string.whatsappNaoInstalado);
            }
        } else {
            Util.showMessageAviso(this, R.string.whatsappNaoInstalado);
        }
    }

    /**
     * Abre o app de discagem para ligar ao numero preenchido
     *
     * @param telefone numero de telefone a ser ligado
     */

    private void abrirLigacao(String telefone) {
        // Cleans the number the same way as abrirWhatsapp (digits only, one leading zero removed)
        // but adds no country code.
        telefone = telefone.replaceAll("[^\\d]", "");
        telefone = telefone.startsWith("0") ? telefone.substring(1) : telefone;

        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent myIntent = new Intent(Intent.ACTION_DIAL);
        myIntent.setData(Uri.parse(String.format("tel:%s", telefone)));

        try {
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, which happens when no app handles tel:
            // links.
            Util.showMessageAviso(this, R.string.app_telefone_nao_encontrado);
        }
    }

    /**
     * Abre o aplicativo de maps selecionado pelo usuário
     *
     * @param endereco endereço a ser mostrado no mapa
     */

    private void abrirMapa(String endereco) {
        Intent intent = null;
        boolean mapAppSelected = false;
        String endereconFormatado = null;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored preference picks the map app: "2", also the default, selects Google Maps and
        // "1" selects Waze. Either choice is used only if that app is installed.
        String default_route = pref.getString("pref_default_map_route", "2");

        try {
            // The address is URL-encoded so it fits in a query parameter; for example, "Rua A, 10"
            // becomes "Rua+A%2C+10".
            endereconFormatado = URLEncoder.encode(endereco, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CrashUtil.logException(e);
            Util.showMessageAviso(this, R.string.erroinesperado);
            return;
        }

        //Verificando se o Google Maps está instalado
        if (Util.isMapsInstalled(getBaseContext()) && "2".equals(default_route)) {
            // A geo:0,0 URI with q= asks Maps to search for the address rather than show a fixed
            // coordinate.
            intent = new Intent(
                    android.content.Intent.ACTION_VIEW, Uri.parse(String
                    .format("geo:0,0?q=%s", endereconFormatado)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.google.android.apps.maps");
            mapAppSelected = true;
        }
        //Verificando se o Waze está instalado
        else if (Util.isWazeInstalled(getBaseContext()) && "1".equals(default_route)) {
            intent = new Intent(
                    android.content.Intent.ACTION_VIEW, Uri.parse(String
                    .format("https://waze.com/ul?q=%s", endereconFormatado)));
            intent.setPackage("com.waze");
            mapAppSelected = true;
        }

        // Reached when the preference names an app that is not installed or holds any other value.
        if (!mapAppSelected) {
            Util.showMessageAviso(this, R.string.nenhumAppMapaSelecionado);
        } else {
            try {
                // Launch failures, such as the bound package being unable to handle the Intent,
                // become a warning instead of a crash.
                startActivity(intent);
            } catch (Exception e) {
                Util.showMessageAviso(this, R.string.nenhumAppMapaInstalado);
            }
        }
    }

}
