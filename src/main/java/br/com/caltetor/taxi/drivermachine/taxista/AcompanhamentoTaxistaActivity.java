/*
 * Shows a driver's ride in progress. Each onResume reloads the saved request into solObj,
 * registers the activity as a receiver on mc, and sends the driver to the main screen if the ride
 * status is missing, finished or cancelled. Calls to refreshLocalizacao rebuild the driver marker
 * at most once every 20 seconds and build the passenger marker once before requesting an overlay
 * redraw. Status notifications are posted to handler; if the current request is absent from the
 * reply, the saved request and address are erased and the screen closes after a warning. onPause
 * unregisters the receiver, and the back key is swallowed.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import br.com.calnovan.mapa.MapWrapperLayout;
import br.com.caltetor.taxi.drivermachine.ControllerActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.CancelarCorridaTaxiService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.rota.BuscarRotaThread;
import br.com.caltetor.taxi.drivermachine.servico.rota.RotasObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

/**
 * Tela que mostra o mapa com o andamento da solicitação.
 * 
 */
public class AcompanhamentoTaxistaActivity extends ControllerActivity implements IStatusChangeReceiver {

    private LatLng gpsCenter;

    private boolean tapped;

    private long lastMapDraw = 0; // utilizado para verificar o tempo decorrido entre cada chamada para redraw do overlay
    private Marker taxistaMarker; // posicao atual do taxi
    private MarkerOptions taxistaOptionsMarker;
    private Marker passageiroMarker; // posicao do passageiro
    /**
     * Built only once per activity instance: null means the passenger marker has not been built
     * yet, so later refreshes reuse the same title and snippet even if solObj is reloaded.
     */
    private MarkerOptions passageiroOptionsMarker;

    private BuscarRotaThread rotaThread;

    /**
     * Null until the first onResume, which reloads it from storage every time so that callbacks
     * and refreshes see the latest saved request.
     */
    private SolicitacaoSetupObj solObj;

    /**
     * Snapshot of the inherited gpsDataObj, taken at the last refresh that passed the 20-second
     * throttle.
     */
    private GPSDataObj gpsUsuario;

    /**
     * Milliseconds, compared directly against the difference of two System.currentTimeMillis()
     * values.
     */
    private static final int MAP_REDRAW_TIME = 20 * 1000; // 20 segundos

    private MapWrapperLayout mapWrapperLayout;

    private CancelarCorridaTaxiService cancelarService;

    /**
     * Starts true and becomes false only inside onResume, so it reads true before the first resume
     * and after every onPause.
     */
    private Boolean isPaused = true;

    protected boolean cancelado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.acompanhamento_taxi);
    }

    protected void chamarTelaPrincipal() {
        CrashUtil.log("Abrindo a MainTaxistaActivity pela classe AcompanhamentoTaxistaActivity::chamarTelaPrincipal()");
        Intent intent = new Intent(AcompanhamentoTaxistaActivity.this, MainTaxistaActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainTaxistaActivity in the task has the
        // activities above it cleared; finish() also removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void refreshLocalizacao() {
        // redesenha o mapa no maximo 1 vez a cada 20seg
        if ((System.currentTimeMillis() - lastMapDraw) < MAP_REDRAW_TIME) {
            return;
        }
        // The timestamp is set before drawing, so the next 20 seconds are blocked even if the code
        // below throws.
        lastMapDraw = System.currentTimeMillis();

        // Assumes the inherited gpsDataObj is already set, because getLatLng() is called on it
        // next.
        gpsUsuario = this.gpsDataObj;

        taxistaOptionsMarker = new MarkerOptions().position(gpsUsuario.getLatLng()).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.pinpontodeedicao));

        if (passageiroOptionsMarker == null) {
            // GPSDataObj takes longitude first, then latitude.
            GPSDataObj gpsPassageiro = new GPSDataObj(solObj.getEndereco().getLng(), solObj.getEndereco().getLat());

            // Title is the requester's name, followed by " - " and the client's nome_razao only
            // when that is not empty.
            StringBuilder passageiro = new StringBuilder().append(solObj.getNome());
            String razao = solObj.getCliente().getNome_razao();
            if (!Util.ehVazio(razao)) {
                passageiro.append(" - ").append(razao);
            }

            // Each optional part is appended only when non-empty. For example, endereco "Rua A,
            // 10", complemento "Apto 2", bairro "Centro", an empty cidade and uf "SP" give "Rua A,
            // 10 - Apto 2, Centro - SP".
            StringBuilder endereco = new StringBuilder().append(solObj.getEndereco().getEndereco());
            if (!Util.ehVazio(solObj.getEndereco().getComplemento())) {
                endereco.append(" - ").append(solObj.getEndereco().getComplemento());
            }
            if (!Util.ehVazio(solObj.getEndereco().getBairro())) {
                endereco.append(", ").append(solObj.getEndereco().getBairro());
            }
            if (!Util.ehVazio(solObj.getEndereco().getCidade())) {
                endereco.append(", ").append(solObj.getEndereco().getCidade());
            }
            if (!Util.ehVazio(solObj.getEndereco().getUf())) {
                endereco.append(" - ").append(solObj.getEndereco().getUf());
            }

            passageiroOptionsMarker = new MarkerOptions().position(gpsPassageiro.getLatLng()).icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.pinpass)).title(passageiro.toString())
                    .snippet(endereco.toString());
        }

        redesenhaOverlay();

    }

    public synchronized void redesenhaOverlay() {
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        View backButton = findViewById(R.id.btnBackHeader);
        // The header back button is hidden because back presses are also consumed in
        // onKeyDown/onKeyUp.
        backButton.setVisibility(View.GONE);

        Button home = (Button) findViewById(R.id.btnHeaderDireito);
        // The label is set even though the button is hidden, so making it visible later shows the
        // cancel text.
        home.setText(R.string.cancelar);
        home.setVisibility(View.GONE);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Hides any progress shown by a cancel request so that it does not stay on screen while
        // the activity is paused.
        if (cancelarService != null) {
            cancelarService.hideProgress();
        }

        // Unregistering here pairs with addClientReceiver in onResume, so notifications are not
        // handled while the screen is paused.
        if (mc != null) {
            mc.removeClientReceiver(this);
        }
    }

    @Override
    public void onResume() {
        isPaused = false;
        // Loaded before super.onResume so that anything the base class triggers during resume
        // already sees the fresh request.
        solObj = SolicitacaoSetupObj.carregar(this);
        super.onResume();

        tapped = false;

        // quando a intent pede, consome o extra e abre os detalhes da corrida
        if (this.getIntent().getBooleanExtra(Intent.EXTRA_INITIAL_INTENTS, false)) {
            // The extra is overwritten with false on the stored intent, so the next resume does
            // not open the details again. The early return skips both receiver registration and
            // the status check.
            this.setIntent(this.getIntent().putExtra(Intent.EXTRA_INITIAL_INTENTS, false));
            doMainButtonPressed();
            return;
        }
        mc.addClientReceiver(this);

        contextualizarAmbiente();
    }

    private void contextualizarAmbiente() {
        SolicitarTaxiObj.StatusSolicitacaoObj status = solObj.getSolicitacao().getStatusSolicitacao();

        // Only a null, empty, FINALIZADO or CANCELADO status leaves the screen; any other status
        // keeps it open. The status comes from the stored solObj, not from a notification.
        if (status == null || Util.ehVazio(status.getStatus()) || StatusSolicitacaoEnum.FINALIZADO.getData().equals(status.getStatus())
                || StatusSolicitacaoEnum.CANCELADO.getData().equals(status.getStatus())) {
            chamarTelaPrincipal();
        }

    }

    @Override
    protected void doMainButtonPressed() {
        Intent intent = new Intent(this, DetalhesCorridaActivity.class);
        // This activity is not finished here, so returning from the details screen resumes it and
        // runs the status check again.
        startActivity(intent);
    }

    @Override
    public boolean notificationCallback(final Object object) {
        // Returns true only for StatusCorridaTaxistaObj, marking it as handled. The actual work
        // runs later through handler.
        if (object instanceof StatusCorridaTaxistaObj) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // limpa a solicitação se a corrida atual não for encontrada
                    boolean limpar = true;
                    StatusCorridaTaxistaObj response = (StatusCorridaTaxistaObj) object;
                    if (response.isSuccess()) {

                        // In this class, tratarNotificacao acts only when the ride ID equals
                        // solObj.getSolicitacaoID(). The waiting ride therefore triggers nothing
                        // here unless a subclass overrides it.
                        StatusCorridaTaxistaObj.StatusCorridaJson corridaEspera = response.getResponse().getSolicitacao(solObj.getSolicitacaoEsperaID());
                        if (corridaEspera != null && !Util.ehVazio(corridaEspera.getId())) {
                            tratarNotificacao(corridaEspera);
                        }

                        StatusCorridaTaxistaObj.StatusCorridaJson corridaAtual = response.getResponse().getSolicitacao(solObj.getSolicitacaoID());
                        if (corridaAtual != null && !Util.ehVazio(corridaAtual.getId())) {
                            tratarNotificacao(corridaAtual);
                            // Only a found current ride clears the flag. A failed reply, or one
                            // that contains just the waiting ride, still erases the request.
                            limpar = false;
                        }

                    }
                    if (limpar) {
                        // não conseguiu fazer nada, encerra a atividade
                        solObj.getEndereco().apagar(AcompanhamentoTaxistaActivity.this); // Apaga o endereco
                        CrashUtil.log("Acompanhamento taxista notificationCallback: solicitação apagada");
                        solObj.apagar(AcompanhamentoTaxistaActivity.this);

                        Util.showMessageAviso(AcompanhamentoTaxistaActivity.this, R.string.solicitacaoInvalida, new ICallback() {
                            @Override
                            public void callback(String msgErro, Serializable resposta) {
                                finish();
                            }
                        });
                    }
                }
            });
            return true;
        }
        return false;
    }

    protected void tratarNotificacao(StatusCorridaTaxistaObj.StatusCorridaJson corrida) {
        // A match re-runs contextualizarAmbiente, which reads the status stored in solObj; the
        // fields of the incoming corrida are not consulted.
        if (corrida.getId().equals(solObj.getSolicitacaoID())) {
            contextualizarAmbiente();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is tracked and consumed; auto-repeat events
        // fall through to super. startTracking is what makes event.isTracking() true in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the tracked, uncanceled back release stops the default back handling, so the
        // back key does not leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    private void calcularRota() {
        GPSDataObj gpsUsuario = this.gpsUsuario;

        GPSDataObj gpsPassageiro = new GPSDataObj(solObj.getEndereco().getLng(), solObj.getEndereco().getLat());

        rotaThread = new BuscarRotaThread(gpsUsuario, gpsPassageiro, AcompanhamentoTaxistaActivity.this, new ICallback() {

            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // ignora a resposta se a tela foi cancelada
                        if (cancelado) {
                            return;
                        }

                        int resultado = 0;

                        if (resposta != null) {

                            RotasObj rota = (RotasObj) resposta;
                            if (rota.getRotas().size() > 0) {
                                desenharRota(rota);
                            } else {
                                resultado = 2;
                            }

                        } else {
                            resultado = 1;
                        }

                        if (resultado == 2 && !isPaused) {

                            Util.showMessageAviso(AcompanhamentoTaxistaActivity.this, R.string.rotaNaoCalculada, new ICallback() {
                                @Override
                                public void callback(String msgErro, Serializable resposta) {
                                    finish();
                                }
                            });
                        }
                        if (resultado == 1 && !isPaused) {
                            Util.showMessageAviso(AcompanhamentoTaxistaActivity.this, R.string.erroBuscarRotas, new ICallback() {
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

        rotaThread.start();
    }

    private void esperarMapa(long delay) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    preencherMapa();
                } catch (Exception e) {
                    // tenta novamente em 300ms
                    esperarMapa(300);
                }

            }
        }, delay);
    }

    private void desenharRota(RotasObj rota) {
    }

    private void preencherMapa() throws Exception {

    }

    protected void zoomSpan(final long delay, final LatLng[] points) {

    }

}
