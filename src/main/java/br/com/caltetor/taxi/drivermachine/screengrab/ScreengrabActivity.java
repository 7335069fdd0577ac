/*
 * Runs a scripted walk through four driver screens, filled with two rides built from fixed literal
 * values, on one activity layout. onCreate waits for ConfiguracaoTaxistaUtil.forceUpdate to
 * succeed. It then reloads the driver configuration, builds the rides and shows stage 1. Taps on
 * chosen views move between stages: 1 goes to 3 or 2, 2 goes back to 1, and 3 goes to 4. Stages
 * share the ride fields, configObj and clFloatingWidget, so stage 4 depends on stage 3 having run.
 * The stage 1 map is filled in onMapReady with a driver marker and nine six-vertex areas, each
 * labeled with a factor.
 */
package br.com.caltetor.taxi.drivermachine.screengrab;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.EnderecoRota;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.ParadaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.TagsAdapter;
import br.com.caltetor.taxi.drivermachine.taxista.corridasadapter.CorridasAdapter;
import br.com.caltetor.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.CustomButton;
import br.com.caltetor.taxi.drivermachine.util.NoSkipSeekBar;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.dinamica.AreasDinamicasUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Shows each stage by toggling the visibility of containers that already sit in
 * activity_screengrab and filling their views. No new screen or fragment is opened.
 */
public class ScreengrabActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Container of stage 1. It is assigned in exibirTelaInicialMapa and read again by
     * exibirCorridaDisponivel and selecionarBotaoMapaBottomBar, so those need stage 1 to have run
     * first.
     */
    private ConstraintLayout clTelaInicialMapa;
    private ConstraintLayout clTelaCorridas;
    private ConstraintLayout clFloatingWidget;
    /**
     * The list-button icon and label are assigned from the whole activity in stage 1. They are
     * reassigned to the copies inside clTelaCorridas whenever stage 2 selects its bottom-bar
     * button.
     */
    private AppCompatImageView imgIconCorridas;
    private TextView textViewCorridas;
    private AppCompatImageView imgIconMapaDinamica;
    private TextView textViewMapaDinamica;
    /**
     * Null until onMapReady runs. desenharAreasDinamicas and the posted marker code dereference
     * it, so they only run from onMapReady.
     */
    private GoogleMap mMap;
    /**
     * Point used both for the driver marker and as the initial camera target at zoom 14 in
     * onMapReady.
     */
    private LatLng localAtual = new LatLng(-22.91483245501628, -43.228952374560265);
    /**
     * Both maps use the same area tags ("area1" to "area9") as keys, so a tag finds the polygon
     * and the factor marker drawn for that area.
     */
    private final HashMap<String, Polygon> poligonosAreas = new HashMap<>();
    private final HashMap<String, Marker> marcadoresAreas = new HashMap<>();
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted to it run on the
     * main thread.
     */
    private Handler handler;
    private ConfiguracaoTaxistaSetupObj configObj;
    /**
     * The first ride drives stages 3 and 4. Both rides are listed in stage 2.
     */
    private CorridasDisponiveisObj.CorridaJson corrida;
    private CorridasDisponiveisObj.CorridaJson corrida2;

    /**
     * Loads a configuration right away so configObj is not null. No stage is shown until
     * forceUpdate reports success.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screengrab);
        handler = new Handler();
        configObj = ConfiguracaoTaxistaSetupObj.carregar(this);

        // A null result or a false result counts as failure. The message is printed and a
        // RuntimeException is thrown, so carregarDados and carregarEtapa never run on that path.
        ConfiguracaoTaxistaUtil.forceUpdate(this, (msgErro, serializable) -> {
            if (serializable == null || !(boolean) serializable) {
                String mensagem = Util.ehVazio(msgErro) ? "Falha ao obter configuração da bandeira" : msgErro;
                System.out.println(mensagem);
                throw new RuntimeException("Falha ao obter configuração da bandeira");
            }
            // The follow-up work is posted to the main-thread handler. configObj is reloaded so
            // the rides and screens read the settings as stored after the update.
            this.handler.post(() -> {
                configObj = ConfiguracaoTaxistaSetupObj.carregar(this);
                carregarDados();
                carregarEtapa(1);
            });
        });
    }

    /**
     * Must run before any stage, because every stage reads corrida or corrida2. The delivery-only
     * flag decides which fields get filled.
     */
    private void carregarDados() {
        // CorridaJson is an inner class of CorridasDisponiveisObj, so each ride needs an outer
        // instance; a fresh one is created each time.
        corrida = new CorridasDisponiveisObj().new CorridaJson();
        corrida.setId("1471");
        corrida.setEndereco_partida("Rua da Assembléia, 172");
        // When the driver does deliveries only, the destination repeats the start address;
        // otherwise a separate destination is used.
        corrida.setEnderecoDesejado(configObj.isFaz_somente_entregas() ? corrida.getEndereco_partida() : "Avenida Rio Branco, 174");
        corrida.setReferencia_partida("Em frente à loja de roupas");
        corrida.setEstimativaKm(0.692);
        corrida.setNome_categoria("Comum");

        corrida2 = new CorridasDisponiveisObj().new CorridaJson();
        corrida2.setId("1472");
        corrida2.setEndereco_partida("Rua das Flores");
        corrida2.setComplemento_partida("53");
        corrida2.setEnderecoDesejado("Rua Santo Antonio, 49");
        corrida2.setEstimativaKm(0.85);
        corrida2.setNome_categoria("Comum");

        // The delivery-only extras are set only on this branch. These are the company, the return
        // flags, the ENTREGA operation type and the stop list. exibirTelaAcompanhamento reads
        // corrida.getEmpresa() only when this same flag is on.
        if (configObj.isFaz_somente_entregas()) {
            CorridasDisponiveisObj.Empresa empresa = new CorridasDisponiveisObj().new Empresa();
            empresa.setNome("Cantinho da Pizza");

            corrida.setEmpresa(empresa);

            corrida.setRetorno(true);
            corrida.setRetornoRota(true);
            corrida.setTipo_operacao(DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA);

            // The first ride gets two stops, and the stop count passed to setQtdParadasRota is
            // taken from the list size (2). corrida2 gets a company and operation type but no
            // stops.
            ParadaObj parada1 = new ParadaObj("Rua da Carioca, 350");
            ParadaObj parada2 = new ParadaObj("Rua Sete de Setembro, 400");
            ArrayList<ParadaObj> paradas = new ArrayList<>(Arrays.asList(parada1, parada2));
            corrida.setParadas(paradas);
            corrida.setQtdParadasRota(paradas.size());

            CorridasDisponiveisObj.Empresa empresa2 = new CorridasDisponiveisObj().new Empresa();
            empresa2.setNome("Cantinho da Pizza");
            corrida2.setEmpresa(empresa2);

            corrida2.setTipo_operacao(DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA);
        }
    }

    /**
     * 1 - Mapa Inicial ( Mapa dinâmico, lógica da montagem da tela inicial )
     * 2 - Corridas Disponíveis 3 - Tela Aceite (Serviço flutuante que exibe detalhes da
     * corrida). 4 - Acompanhamento partida.
     *
     * @param etapa etapa onde a tela será carregada.
     */
    private void carregarEtapa(int etapa) {
        // Values other than 1 to 4 do nothing. The stages call back into this method from their
        // click listeners.
        if (etapa == 1) exibirTelaInicialMapa();
        else if (etapa == 2) exibirCorridaDisponivel();
        else if (etapa == 3) exibirTelaAceite();
        else if (etapa == 4) exibirTelaAcompanhamento();
    }

    /**
     * Hides the rides container and shows the map container. Challenge views appear only when
     * configObj.isExibirDesafios() is true.
     */
    private void exibirTelaInicialMapa() {
        clTelaCorridas = findViewById(R.id.clTelaCorridas);
        clTelaCorridas.setVisibility(View.GONE);

        clTelaInicialMapa = findViewById(R.id.clTelaInicialMapa);
        clTelaInicialMapa.setVisibility(View.VISIBLE);

        findViewById(R.id.clDesafios).setVisibility(configObj.isExibirDesafios() ? View.VISIBLE : View.GONE);
        findViewById(R.id.txtDesafios).setVisibility(configObj.isExibirDesafios() ? View.VISIBLE : View.GONE);

        RelativeLayout layCentralizarGPS = clTelaInicialMapa.findViewById(R.id.layCentralizarGPS);
        layCentralizarGPS.setVisibility(View.VISIBLE);
        // Tapping the recenter control opens stage 3, the accept widget.
        layCentralizarGPS.setOnClickListener(v -> carregarEtapa(3));

        ShapeableImageView imgFotoCentral = clTelaInicialMapa.findViewById(R.id.imgFotoCentral);
        imgFotoCentral.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_launcher));

        CustomButton btnEstatisticas = clTelaInicialMapa.findViewById(R.id.btnEstatisticas);
        // The currency symbol from the configuration goes before the amount, which is formatted by
        // Util.formatarValorMoeda from the value 35.
        btnEstatisticas.setPreText(configObj.getSiglaMoeda());
        btnEstatisticas.setText(Util.formatarValorMoeda(35f));

        // Asks for the map asynchronously with this activity as the callback. The styling, markers
        // and areas are added later in onMapReady, not here.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);

        TextView txtConectado = clTelaInicialMapa.findViewById(R.id.txtConectado);
        txtConectado.setVisibility(View.VISIBLE);
        clTelaInicialMapa.findViewById(R.id.txtDesconectado).setVisibility(View.INVISIBLE);
        // This text is written again by selecionarBotaoMapaBottomBar at the end of this method, so
        // that later rule decides what is finally shown.
        txtConectado.setText(Util.isTaxiExecutivo(this) ? R.string.mensagem_conectado : R.string.livre);

        clTelaInicialMapa.findViewById(R.id.imgBarraPuxavel).setVisibility(View.VISIBLE);
        clTelaInicialMapa.findViewById(R.id.viewAreaClicavel).setVisibility(View.VISIBLE);

        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(clTelaInicialMapa.findViewById(R.id.bottomSheet));
        // The bottom sheet is forced back to collapsed each time the stage is shown.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        clTelaInicialMapa.findViewById(R.id.btnDesconectar).setVisibility(View.VISIBLE);
        clTelaInicialMapa.findViewById(R.id.btnComecar).setVisibility(View.GONE);
        // Tapping the menu view opens stage 2, the rides list.
        findViewById(R.id.layMenu).setOnClickListener(v -> {
            carregarEtapa(2);
        });

        textViewMapaDinamica = findViewById(R.id.txtMapaDinamica);
        textViewCorridas = findViewById(R.id.txtListaCorridas);
        // The list button is labeled "entregas" or "corridas" according to the delivery-only flag.
        textViewCorridas.setText(configObj.isFaz_somente_entregas() ? R.string.entregas : R.string.corridas);
        imgIconCorridas = findViewById(R.id.imgListaCorridas);
        imgIconMapaDinamica = findViewById(R.id.imgMapaDinamica);
        selecionarBotaoMapaBottomBar();
    }

    /**
     * Highlights the map button and dims the list button. The connected text shows "livre" only
     * when the driver is both moto-taxi and delivery.
     */
    private void selecionarBotaoMapaBottomBar() {
        TextView txtConectado = clTelaInicialMapa.findViewById(R.id.txtConectado);
        txtConectado.setText(Util.isMotoTaxi(this) && Util.isEntrega(this) ? R.string.livre : R.string.mensagem_conectado);

        marcarBtnSelecionado(R.drawable.ic_map_pointer, imgIconMapaDinamica, textViewMapaDinamica);
        desmarcarBtnSelecionado(Util.getIconeOperacao(this), imgIconCorridas, textViewCorridas);
    }

    /**
     * Rebinds the list icon and label to the views inside clTelaCorridas before highlighting them.
     * The map button fields still point to the views found in stage 1.
     */
    private void selecionarBotaoCorridasBottomBar() {
        imgIconCorridas = clTelaCorridas.findViewById(R.id.imgListaCorridas);
        textViewCorridas = clTelaCorridas.findViewById(R.id.txtListaCorridas);
        textViewCorridas.setText(configObj.isFaz_somente_entregas() ? R.string.entregas : R.string.corridas);

        TextView txtConectado = clTelaCorridas.findViewById(R.id.txtConectado);
        txtConectado.setText(Util.isMotoTaxi(this) && Util.isEntrega(this) ? R.string.livre : R.string.mensagem_conectado);

        marcarBtnSelecionado(Util.getIconeOperacao(this), imgIconCorridas, textViewCorridas);
        desmarcarBtnSelecionado(R.drawable.ic_map_pointer, imgIconMapaDinamica, textViewMapaDinamica);
    }

    /**
     * Uses clTelaInicialMapa, so stage 1 must have been shown before; the only shown path here is
     * from stage 1's menu.
     */
    private void exibirCorridaDisponivel() {
        clTelaCorridas = findViewById(R.id.clTelaCorridas);
        clTelaCorridas.setVisibility(View.VISIBLE);

        clTelaInicialMapa.setVisibility(View.GONE);

        TextView txtConectado = clTelaCorridas.findViewById(R.id.txtConectado);
        txtConectado.setVisibility(View.VISIBLE);
        clTelaCorridas.findViewById(R.id.txtDesconectado).setVisibility(View.INVISIBLE);
        // Overwritten by selecionarBotaoCorridasBottomBar further down, just as in stage 1.
        txtConectado.setText(Util.isTaxiExecutivo(this) ? R.string.mensagem_conectado : R.string.livre);

        clTelaCorridas.findViewById(R.id.imgBarraPuxavel).setVisibility(View.VISIBLE);
        clTelaCorridas.findViewById(R.id.viewAreaClicavel).setVisibility(View.VISIBLE);

        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(clTelaCorridas.findViewById(R.id.bottomSheet));
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        clTelaCorridas.findViewById(R.id.btnDesconectar).setVisibility(View.VISIBLE);
        clTelaCorridas.findViewById(R.id.btnComecar).setVisibility(View.GONE);

        TextView txtTabDisponiveis = clTelaCorridas.findViewById(R.id.txtTabDisponiveis);
        // The "(2)" count is written as a literal. It matches the two rides given to the adapter
        // below.
        txtTabDisponiveis.setText(getResources().getString(R.string.abvdisponiveis) + " (2)");
        txtTabDisponiveis.setBackgroundResource(R.color.solid_white);

        TextView txtTabPendentes = clTelaCorridas.findViewById(R.id.txtTabPendentes);
        ListView listaCorridas = clTelaCorridas.findViewById(R.id.listaCorridas);

        selecionarBotaoCorridasBottomBar();

        // The adapter lists corrida then corrida2 in that order. notifyDataSetChanged makes the
        // list draw them right after the adapter is set.
        CorridasAdapter adapter = CorridasAdapter.createAdapter(this, new CorridasDisponiveisObj.CorridaJson[]{corrida, corrida2});
        listaCorridas.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listaCorridas.setVisibility(View.VISIBLE);

        // Tapping the pending tab goes back to stage 1, which looks up and sets up the map screen
        // again.
        txtTabPendentes.setOnClickListener(v -> carregarEtapa(1));
    }

    /**
     * clFloatingWidget must be assigned before carregarRota, carregarTags and
     * exibirBotaoArrastavel, because all three look up views inside it.
     */
    private void exibirTelaAceite() {
        clFloatingWidget = findViewById(R.id.clAceiteWidget);

        carregarRota();

        clFloatingWidget.setVisibility(View.VISIBLE);
        // Reject, value-per-km, notes, rating and km-estimate blocks are hidden on this screen.
        clFloatingWidget.findViewById(R.id.btnRejeitar).setVisibility(View.GONE);
        clFloatingWidget.findViewById(R.id.clInfoValorKm).setVisibility(View.GONE);
        clFloatingWidget.findViewById(R.id.rlObservacao).setVisibility(View.GONE);
        clFloatingWidget.findViewById(R.id.llAvaliacaoMedia).setVisibility(View.GONE);
        clFloatingWidget.findViewById(R.id.llEstimativaKm).setVisibility(View.GONE);

        // In delivery-only mode the stop counter is filled from getQtd_paradas_rota(). Otherwise
        // the whole stops row is hidden.
        if (configObj.isFaz_somente_entregas()) {
            LinearLayout llParadas = clFloatingWidget.findViewById(R.id.llParadas);
            TextView txtParadas = llParadas.findViewById(R.id.txtParadas);
            txtParadas.setText(getString(R.string.qtd_paradas, corrida.getQtd_paradas_rota()));
        } else {
            clFloatingWidget.findViewById(R.id.llParadas).setVisibility(View.GONE);
        }

        TextView txtFatorDinamica = clFloatingWidget.findViewById(R.id.txtFatorDinamica);
        TextView txtEstimativaKmPassageiro = clFloatingWidget.findViewById(R.id.txtEstimativaKmPassageiro);
        TextView txtValorGanho = clFloatingWidget.findViewById(R.id.txtValorGanho);

        // Factor, pickup distance and earnings are fixed strings. Tapping the earnings text opens
        // stage 4.
        txtFatorDinamica.setText("1.4x");
        txtEstimativaKmPassageiro.setText("50m");
        txtValorGanho.setText("R$ 35,90");
        txtValorGanho.setOnClickListener(v -> carregarEtapa(4));

        carregarTags();

        exibirBotaoArrastavel();
    }

    /**
     * Shows the drag-to-accept row instead of the tap row and sets its thumb from
     * Util.getBotaoAceiteOperacao. The timer bar is set to 8000 and its label to "10"; nothing in
     * this method counts down.
     */
    private void exibirBotaoArrastavel() {
        clFloatingWidget.findViewById(R.id.clBottomClicavel).setVisibility(View.GONE);
        clFloatingWidget.findViewById(R.id.clBottomArrastavel).setVisibility(View.VISIBLE);
        ProgressBar progressBarTemporizador = clFloatingWidget.findViewById(R.id.progressBarTemporizador);

        NoSkipSeekBar seekBarAceitar = clFloatingWidget.findViewById(R.id.seekAceite);

        seekBarAceitar.setThumb(Util.getBotaoAceiteOperacao(this));
        progressBarTemporizador.setProgress(8000);
        TextView txtTemporizadorArrastavel = clFloatingWidget.findViewById(R.id.txtTemporizadorArrastavel);
        txtTemporizadorArrastavel.setText("10");
    }

    /**
     * Lays out three fixed tag strings in a horizontal RecyclerView inside the accept widget.
     */
    public void carregarTags() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView rvTags = clFloatingWidget.findViewById(R.id.rvTags);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTags.setLayoutManager(layoutManager);

        TagsAdapter tagsAdapter = new TagsAdapter(this, new String[]{"Comum", "Dinheiro", "Via central"});
        rvTags.setAdapter(tagsAdapter);
    }

    /**
     * Builds the route list in order. The start comes first (ENDERECO_PARTIDA), then one
     * ENDERECO_PARADA entry per stop, then the destination (ENDERECO_DESTINO). The list is handed
     * to RotaAdapter, or the RecyclerView is hidden when it is empty.
     */
    public void carregarRota() {
        RecyclerView rvRota = clFloatingWidget.findViewById(R.id.rvRota);

        ArrayList<ParadaObj> paradas = corrida.getParadas();
        ArrayList<EnderecoRota> paradasTotal = new ArrayList<>();
        ConfiguracaoTaxistaSetupObj configTaxista = ConfiguracaoTaxistaSetupObj.carregar(this);

        // The start entry is added only when the start address is not empty. A neighborhood, when
        // present, is joined with " - ".
        if (!Util.ehVazio(corrida.getEndereco_partida())) {
            EnderecoRota enderecoPartida = new EnderecoRota();
            String enderecoFinal = corrida.getEndereco_partida();
            if (!Util.ehVazio(corrida.getBairro_desejado())) {
                // The separator is skipped when the address text is empty, so only the
                // neighborhood remains. For example, "Rua da Carioca, 350" with neighborhood "B"
                // becomes "Rua da Carioca, 350 - B".
                enderecoFinal += Util.ehVazio(enderecoFinal) ? "" : " - ";
                enderecoFinal += corrida.getBairro_desejado();
            }
            // The city is appended after ", " only when it is present and differs, ignoring case,
            // from the configured flag city. A ride in that city shows no city name.
            if (!Util.ehVazio(corrida.getNome_cidade_partida()) && !corrida.getNome_cidade_partida().equalsIgnoreCase(configTaxista.getNomeCidadeBandeira())) {
                enderecoPartida.setEndereco(enderecoFinal + ", " + corrida.getNome_cidade_partida());
            } else {
                enderecoPartida.setEndereco(enderecoFinal);
            }

            enderecoPartida.setTipo(EnderecoRota.ENDERECO_PARTIDA);
            paradasTotal.add(enderecoPartida);
        }

        // Each stop becomes one entry, joined with its neighborhood by the same rule as the start.
        // In delivery-only mode corrida has two stops, so two entries are added.
        if (paradas != null && !paradas.isEmpty()) {
            for (ParadaObj parada : paradas) {
                EnderecoRota paradaAux = new EnderecoRota();
                String enderecoFinal = parada.getEndereco_parada();
                if (!Util.ehVazio(parada.getBairro_parada())) {
                    enderecoFinal += Util.ehVazio(enderecoFinal) ? "" : " - ";
                    enderecoFinal += parada.getBairro_parada();
                }

                paradaAux.setEndereco(enderecoFinal);
                paradaAux.setTipo(EnderecoRota.ENDERECO_PARADA);
                paradasTotal.add(paradaAux);
            }
        } else if (!Util.ehVazio(corrida.getParadas()) && corrida.getParadas().size() > 0) {
            EnderecoRota paradaAux = new EnderecoRota();
            paradaAux.setEndereco("");
            paradaAux.setTipo(EnderecoRota.ENDERECO_PARADA);
            paradasTotal.add(paradaAux);
        }

        // The destination entry follows the stops and is added only when its address is not empty.
        if (!Util.ehVazio(corrida.getEndereco_desejado())) {
            EnderecoRota enderecoDestino = new EnderecoRota();
            String enderecoFinal = corrida.getEndereco_desejado();
            if (!Util.ehVazio(corrida.getBairro_desejado())) {
                enderecoFinal += Util.ehVazio(enderecoFinal) ? "" : " - ";
                enderecoFinal += corrida.getBairro_desejado();
            }
            enderecoDestino.setEndereco(enderecoFinal);
            enderecoDestino.setTipo(EnderecoRota.ENDERECO_DESTINO);
            paradasTotal.add(enderecoDestino);
        }

        // The comparisons call equals on the constants, so a null operation type matches neither.
        // The value 645.00 is passed only for ENTREGA, and the km estimate only for PASSAGEIRO;
        // otherwise 0.00 is passed.
        if (paradasTotal.size() > 0) {
            RotaAdapter adapter = new RotaAdapter(this, R.layout.list_rota_floating_aceite_row, true,
                    corrida.getQtd_paradas_rota(), paradasTotal, corrida.getNomeEmpresa(),
                    DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(corrida.getTipo_operacao()) ? 645.00 : 0.00,
                    DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(corrida.getTipo_operacao()) ? corrida.getEstimativa_km() : 0.00,
                    corrida.getTipo_operacao(), corrida.isRetorno_rota());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvRota.setLayoutManager(layoutManager);
            rvRota.setAdapter(adapter);
        } else {
            rvRota.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the accept widget and fills the follow-up screen. It relies on clFloatingWidget having
     * been assigned by stage 3.
     */
    @SuppressLint("SetTextI18n")
    private void exibirTelaAcompanhamento() {
        clFloatingWidget.setVisibility(View.GONE);
        ConstraintLayout clTelaAcompanhamento = findViewById(R.id.clTelaAcompanhamento);
        clTelaAcompanhamento.setVisibility(View.VISIBLE);
        clTelaAcompanhamento.findViewById(R.id.fragmentCorridaSeguinte).setVisibility(View.GONE);

        clTelaAcompanhamento.findViewById(R.id.btnBackHeader).setVisibility(View.GONE);
        clTelaAcompanhamento.findViewById(R.id.btnOpcoes).setVisibility(View.VISIBLE);

        // In delivery-only mode the header names the company to collect from. Otherwise it names
        // the passenger; the company object exists only in the delivery-only branch of
        // carregarDados.
        String textoHeader = configObj.isFaz_somente_entregas() ? getString(R.string.colete_em, corrida.getEmpresa().getNome()) : getString(R.string.va_ate, "José");
        TextView txtHeader = clTelaAcompanhamento.findViewById(R.id.txtHeader);
        txtHeader.setText(textoHeader);

        clTelaAcompanhamento.findViewById(R.id.layTaximetro).setVisibility(View.GONE);

        TextView txtPrevisaoDistancia = clTelaAcompanhamento.findViewById(R.id.txtPrevisaoDistancia);
        txtPrevisaoDistancia.setVisibility(View.VISIBLE);
        txtPrevisaoDistancia.setText("50m (1 min)");

        TextView txtEndereco = clTelaAcompanhamento.findViewById(R.id.txtEndereco);
        txtEndereco.setVisibility(View.VISIBLE);
        txtEndereco.setText(corrida.getEndereco_partida());

        clTelaAcompanhamento.findViewById(R.id.clMapaRota).setVisibility(View.VISIBLE);

        TextView txtRefPartida = clTelaAcompanhamento.findViewById(R.id.txtRefPartida);
        txtRefPartida.setVisibility(View.VISIBLE);
        txtRefPartida.setText(corrida.getReferencia_partida());

        TextView txtParadasRetorno = clTelaAcompanhamento.findViewById(R.id.txtParadasRetorno);
        // The stops/return line is hidden when the formatted text is empty. Otherwise it shows the
        // same text.
        txtParadasRetorno.setVisibility((Util.ehVazio(getParadasRetorno())) ? View.GONE : View.VISIBLE);
        txtParadasRetorno.setText(getParadasRetorno());

        TextView txtNumPedido = clTelaAcompanhamento.findViewById(R.id.txtNumPedido);
        txtNumPedido.setVisibility(View.GONE);

        // The full-route block follows isExibirEnderecosAposAceite() from the configuration.
        clTelaAcompanhamento.findViewById(R.id.clVerRotaCompleta).setVisibility(configObj.isExibirEnderecosAposAceite() ? View.VISIBLE : View.GONE);

        // The passenger block appears only outside delivery-only mode, and the company block only
        // inside it.
        clTelaAcompanhamento.findViewById(R.id.layPassageiroCliente).setVisibility(!configObj.isFaz_somente_entregas() ? View.VISIBLE : View.GONE);
        TextView txtNomePassageiroCLiente = clTelaAcompanhamento.findViewById(R.id.txtNomePassageiroCLiente);
        txtNomePassageiroCLiente.setText("José");
        clTelaAcompanhamento.findViewById(R.id.btnLigarPassageiroCliente).setVisibility(View.VISIBLE);
        clTelaAcompanhamento.findViewById(R.id.btnMensagemPassageiroCliente).setVisibility(View.VISIBLE);
        TextView txtQtdCorridasPassageiroCliente = clTelaAcompanhamento.findViewById(R.id.txtQtdCorridasPassageiroCliente);
        txtQtdCorridasPassageiroCliente.setVisibility(View.VISIBLE);
        txtQtdCorridasPassageiroCliente.setText(Util.getDynamicString(this, R.string.corridas_finalizadas, 15));

        // The company block also needs a non-empty company object, which carregarDados sets only
        // in delivery-only mode.
        clTelaAcompanhamento.findViewById(R.id.layEmpresa).setVisibility(configObj.isFaz_somente_entregas() && !Util.ehVazio(corrida.getEmpresa()) ? View.VISIBLE : View.GONE);

        TextView txtNomeEmpresa = clTelaAcompanhamento.findViewById(R.id.txtNomeEmpresa);
        if (configObj.isFaz_somente_entregas()) {
            txtNomeEmpresa.setVisibility(View.VISIBLE);
            txtNomeEmpresa.setText(corrida.getEmpresa().getNome());
        } else {
            txtNomeEmpresa.setVisibility(View.GONE);
        }

        TextView txtQtdEmpresa = clTelaAcompanhamento.findViewById(R.id.txtQtdEmpresa);
        txtQtdEmpresa.setVisibility(configObj.isFaz_somente_entregas() ? View.VISIBLE : View.GONE);
        txtQtdEmpresa.setText(Util.getDynamicString(this, R.string.corridas_finalizadas, 15));
        clTelaAcompanhamento.findViewById(R.id.btnLigarEmpresa).setVisibility(View.VISIBLE);
        clTelaAcompanhamento.findViewById(R.id.btnMensagemEmpresa).setVisibility(View.VISIBLE);

        clTelaAcompanhamento.findViewById(R.id.clHeaderInformacoesAdicionais).setVisibility(View.VISIBLE);
        // The extra-information header is shown while its content stays collapsed.
        clTelaAcompanhamento.findViewById(R.id.clContentInformacoesAdicionais).setVisibility(View.GONE);

        TextView txtNumOS = clTelaAcompanhamento.findViewById(R.id.txtNumOS);
        txtNumOS.setVisibility(View.VISIBLE);
        // The order number is formatted from the ride id, "1471" for the first ride.
        txtNumOS.setText(getString(R.string.os, corrida.getId()));

        TextView txtEnderecoOrigem = clTelaAcompanhamento.findViewById(R.id.txtEnderecoOrigem);
        txtEnderecoOrigem.setVisibility(View.GONE);

        TextView txtMacaneta = clTelaAcompanhamento.findViewById(R.id.txtMacaneta);
        txtMacaneta.setVisibility(View.GONE);

        TextView txtNomeBandeiraCorrida = clTelaAcompanhamento.findViewById(R.id.txtNomeBandeiraCorrida);
        txtNomeBandeiraCorrida.setVisibility(View.GONE);

        TextView txtDataHoraSolicitacao = clTelaAcompanhamento.findViewById(R.id.txtDataHoraSolicitacao);
        txtDataHoraSolicitacao.setVisibility(View.VISIBLE);
        txtDataHoraSolicitacao.setText(Util.getDynamicString(this, R.string.dataSolicitacao, "10:00hs"));

        clTelaAcompanhamento.findViewById(R.id.txtRetorno).setVisibility(configObj.isFaz_somente_entregas() ? View.VISIBLE : View.GONE);

        TextView txtDistanciaPercurso = clTelaAcompanhamento.findViewById(R.id.txtDistanciaPercurso);
        txtDistanciaPercurso.setVisibility(View.VISIBLE);
        // The route distance is formatted from the ride's km estimate by Util.formatarDistanciaKm
        // before being placed into distancia_percurso.
        txtDistanciaPercurso.setText(getString(R.string.distancia_percurso, Util.formatarDistanciaKm(corrida.getEstimativa_km())));

        TextView txtCategoria = clTelaAcompanhamento.findViewById(R.id.txtCategoria);
        txtCategoria.setVisibility(View.VISIBLE);
        txtCategoria.setText(getString(R.string.categoria, corrida.getNome_categoria()));

        TextView txtPagamento = clTelaAcompanhamento.findViewById(R.id.txtPagamento);
        txtPagamento.setVisibility(View.GONE);

        TextView txtInformacoesViagemDesconto = clTelaAcompanhamento.findViewById(R.id.txtInformacoesViagemDesconto);
        txtInformacoesViagemDesconto.setVisibility(View.GONE);

        TextView txtTarifaDinamica = clTelaAcompanhamento.findViewById(R.id.txtTarifaDinamica);
        txtTarifaDinamica.setVisibility(View.GONE);

        TextView txtTotalValor = clTelaAcompanhamento.findViewById(R.id.txtTotalValor);
        txtTotalValor.setVisibility(View.VISIBLE);
        txtTotalValor.setText(getString(R.string.a_definir));

        clTelaAcompanhamento.findViewById(R.id.layInformacoesAdicionais).setVisibility(View.GONE);
        clTelaAcompanhamento.findViewById(R.id.clNota).setVisibility(View.GONE);

        TextView txtRegistro = clTelaAcompanhamento.findViewById(R.id.txtRegistro);
        txtRegistro.setVisibility(View.VISIBLE);
        txtRegistro.setText(R.string.chegouAoLocal);

        ImageView imgFotoClienteUrl = clTelaAcompanhamento.findViewById(R.id.imgFotoClienteUrl);

        // Only passenger rides show a photo. Glide loads a bundled drawable, crops it to a circle
        // and falls back to ic_user_neutral if loading fails.
        if (!configObj.isFaz_somente_entregas()) {
            imgFotoClienteUrl.setVisibility(View.VISIBLE);

            Glide.with(this).load(R.drawable.foto_passageiro_exemplo)
                    .transform(new MultiTransformation<>(new CircleCrop())).error(R.drawable.ic_user_neutral).into(imgFotoClienteUrl);
        } else {
            imgFotoClienteUrl.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the ride's stops, or 0 when Util.ehVazio judges the list empty. It passes that count
     * with the return flag to Util.formatarParadasRetorno. In delivery-only mode that gives 2
     * stops with return set.
     */
    private String getParadasRetorno() {
        int qtdParadas = !Util.ehVazio(corrida.getParadas()) ? corrida.getParadas().size() : 0;
        return Util.formatarParadasRetorno(this, qtdParadas, (corrida.isRetorno()));
    }

    /**
     * Highlights a bottom-bar button: sets its icon and tints the icon and the label with
     * primary5.
     */
    protected void marcarBtnSelecionado(int drawable, AppCompatImageView imgIcon, TextView textView) {
        imgIcon.setBackground(ContextCompat.getDrawable(this, drawable));
        imgIcon.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.primary5));
        textView.setTextColor(ContextCompat.getColor(this, R.color.primary5));
    }

    /**
     * Dims a bottom-bar button. The tint is neutral0 when the night bit of uiMode is set and
     * neutral99 otherwise, and the label goes back to the TextColor style.
     */
    protected void desmarcarBtnSelecionado(int drawable, AppCompatImageView imgIcon, TextView textView) {
        imgIcon.setBackground(ContextCompat.getDrawable(this, drawable));
        ViewCompat.setBackgroundTintList(imgIcon, (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? ContextCompat.getColorStateList(this, R.color.neutral0) : ContextCompat.getColorStateList(this, R.color.neutral99));
        textView.setTextAppearance(this, R.style.TextColor);
    }

    /**
     * Styles the map and makes marker taps do nothing. It then draws the nine areas and queues the
     * driver marker and camera move.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;

        try {
            // setMapStyle returns false when the style JSON cannot be parsed, and a missing raw
            // resource throws NotFoundException. Both cases are only logged, so the map keeps its
            // default look.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.dinamica_mapa_style));

            if (!success) {
                CrashUtil.logException(new Exception("Erro ao fazer o parsing da estilização do mapa"));
            }
        } catch (Resources.NotFoundException e) {
            CrashUtil.logException(new Exception("Não foi encontrado o arquivo de estilização do mapa: " + e));
        }

        // Returning true consumes every marker tap, so the map's default tap behavior, such as the
        // info window and camera move, does not happen.
        mMap.setOnMarkerClickListener(marker -> true);

        Handler handlerInicializacao = new Handler();
        // onMapReady runs on the main thread, so this runnable runs only after the method returns.
        // The driver marker is therefore added, and the camera placed on localAtual, after all
        // areas are drawn.
        handlerInicializacao.post(() -> {
            mMap.addMarker(AreasDinamicasUtil.getConfiguracoesMarcadorTaxista(this, localAtual));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(localAtual, 14f));
        });

        carregarAreasDinamicas();
    }

    /**
     * Draws nine six-vertex areas from one reused vertex list that is cleared after each call.
     * Neighboring areas repeat corner points; area1 and area2 both contain (-22.90873, -43.23492)
     * and (-22.91341, -43.23401), so they share that edge.
     */
    private void carregarAreasDinamicas() {
        List<LatLng> latLngList = new ArrayList<>();

        //Primeira região - Área1
        latLngList.add(new LatLng(-22.916410000000003, -43.23818000000001));
        latLngList.add(new LatLng(-22.913410000000002, -43.234010000000005));
        latLngList.add(new LatLng(-22.908730000000002, -43.23492));
        latLngList.add(new LatLng(-22.90705, -43.24));
        latLngList.add(new LatLng(-22.91006, -43.244170000000004));
        latLngList.add(new LatLng(-22.914730000000002, -43.24326000000001));
        desenharAreasDinamicas("area1", latLngList, 1.1f);
        latLngList.clear();

        //Segunda região - Área2
        latLngList.add(new LatLng(-22.915080000000003, -43.228930000000005));
        latLngList.add(new LatLng(-22.912080000000003, -43.22476));
        latLngList.add(new LatLng(-22.907400000000003, -43.22567));
        latLngList.add(new LatLng(-22.905730000000002, -43.23075));
        latLngList.add(new LatLng(-22.908730000000002, -43.23492));
        latLngList.add(new LatLng(-22.913410000000002, -43.234010000000005));
        // area2 uses factor 1.5, area5 and area7 use 1.4, and every other area uses 1.1.
        desenharAreasDinamicas("area2", latLngList, 1.5f);
        latLngList.clear();

        //Terceira região - Área3
        latLngList.add(new LatLng(-22.92276, -43.23218000000001));
        latLngList.add(new LatLng(-22.91976, -43.228010000000005));
        latLngList.add(new LatLng(-22.915080000000003, -43.228930000000005));
        latLngList.add(new LatLng(-22.913410000000002, -43.234010000000005));
        latLngList.add(new LatLng(-22.916410000000003, -43.23818000000001));
        latLngList.add(new LatLng(-22.921080000000003, -43.23727));
        desenharAreasDinamicas("area3", latLngList, 1.1f);
        latLngList.clear();
        
        //Quarta região - Área4
        latLngList.add(new LatLng(-22.91243, -43.210420000000006));
        latLngList.add(new LatLng(-22.90943, -43.206250000000004));
        latLngList.add(new LatLng(-22.904750000000003, -43.20716));
        latLngList.add(new LatLng(-22.903080000000003, -43.212250000000004));
        latLngList.add(new LatLng(-22.906080000000003, -43.21642000000001));
        latLngList.add(new LatLng(-22.91075, -43.215500000000006));
        desenharAreasDinamicas("area4", latLngList, 1.1f);
        latLngList.clear();
        
        //Quinta região - Área5
        latLngList.add(new LatLng(-22.92143, -43.222930000000005));
        latLngList.add(new LatLng(-22.91843, -43.21876));
        latLngList.add(new LatLng(-22.913760000000003, -43.21967));
        latLngList.add(new LatLng(-22.912080000000003, -43.22476));
        latLngList.add(new LatLng(-22.915080000000003, -43.228930000000005));
        latLngList.add(new LatLng(-22.91976, -43.228010000000005));
        desenharAreasDinamicas("area5", latLngList, 1.4f);
        latLngList.clear();
        
        //Sexta região - Área6
        latLngList.add(new LatLng(-22.92011, -43.213680000000004));
        latLngList.add(new LatLng(-22.91711, -43.20951));
        latLngList.add(new LatLng(-22.91243, -43.210420000000006));
        latLngList.add(new LatLng(-22.91075, -43.215500000000006));
        latLngList.add(new LatLng(-22.913760000000003, -43.21967));
        latLngList.add(new LatLng(-22.91843, -43.21876));
        desenharAreasDinamicas("area6", latLngList, 1.1f);
        latLngList.clear();
        
        //Sétima região - Área7
        latLngList.add(new LatLng(-22.913760000000003, -43.21967));
        latLngList.add(new LatLng(-22.91075, -43.215500000000006));
        latLngList.add(new LatLng(-22.906080000000003, -43.21642000000001));
        latLngList.add(new LatLng(-22.904400000000003, -43.221500000000006));
        latLngList.add(new LatLng(-22.907400000000003, -43.22567));
        latLngList.add(new LatLng(-22.912080000000003, -43.22476));
        desenharAreasDinamicas("area7", latLngList, 1.4f);
        latLngList.clear();
        
        //Oitava região - Área8
        latLngList.add(new LatLng(-22.907400000000003, -43.22567));
        latLngList.add(new LatLng(-22.904400000000003, -43.221500000000006));
        latLngList.add(new LatLng(-22.89973, -43.22241));
        latLngList.add(new LatLng(-22.89805, -43.227500000000006));
        latLngList.add(new LatLng(-22.90105, -43.23167));
        latLngList.add(new LatLng(-22.905730000000002, -43.23075));
        desenharAreasDinamicas("area8", latLngList, 1.1f);
        latLngList.clear();
        
        //Nona região - Área9
        latLngList.add(new LatLng(-22.92911, -43.22619));
        latLngList.add(new LatLng(-22.92611, -43.22202));
        latLngList.add(new LatLng(-22.92143, -43.222930000000005));
        latLngList.add(new LatLng(-22.91976, -43.228010000000005));
        latLngList.add(new LatLng(-22.92276, -43.23218000000001));
        latLngList.add(new LatLng(-22.92743, -43.23127));
        desenharAreasDinamicas("area9", latLngList, 1.1f);
        latLngList.clear();
    }

    /**
     * Adds the polygon at z-index 2 and stores it under the tag. It then places a factor marker at
     * the point AreasDinamicasUtil.getCentroVisualPoligono returns for the vertices, called with
     * 0.001, and stores that marker under the same tag.
     */
    private void desenharAreasDinamicas(String tag, List<LatLng> verticesLatLng, float fatorDinamica) {
        Polygon poligonoArea = mMap.addPolygon(AreasDinamicasUtil.getConfiguracoesPoligono(this, verticesLatLng, fatorDinamica));
        poligonoArea.setZIndex(2);
        poligonosAreas.put(tag, poligonoArea);

        LatLng centroPoligono = AreasDinamicasUtil.getCentroVisualPoligono(verticesLatLng, 0.001);

        Marker marcadorFatoDinamica = mMap.addMarker(AreasDinamicasUtil.getConfiguracoesMarcadorDinamica(this, centroPoligono, fatorDinamica));
        marcadoresAreas.put(tag, marcadorFatoDinamica);
    }
}
