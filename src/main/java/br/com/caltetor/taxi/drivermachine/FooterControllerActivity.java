/*
 * Abstract base activity for the driver screen's footer. It lets the driver switch between a
 * dynamic-area map fragment and a rides list fragment, and it changes taxi status through either a
 * status toggle or a pair of Comecar and Desconectar buttons in a bottom sheet. Driver
 * configuration is loaded in onCreate, views are bound in inicializarView, initial fragments are
 * added in onPostCreate, and the footer is refreshed in onResume. Every status request goes
 * through prosseguirMudancaStatus, which may first fetch pending terms or ask for confirmation,
 * and then calls mudarStatusTaxi, which subclasses override. Layouts without R.id.bottomSheet skip
 * all bottom-sheet work because most members check frameBottomSheet for null.
 */
package br.com.caltetor.taxi.drivermachine;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterTermoAtualService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.CorridasFragment;
import br.com.caltetor.taxi.drivermachine.taxista.DinamicaAreaFragment;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Serializable;

public abstract class FooterControllerActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request code passed when opening the terms and privacy screen from either status path.
     */
    public static int TERMOS_USO_PRIVACIDADE_REQUEST_CODE = 1;

    protected RelativeLayout layMenuSuperior, layDinamicaMapa, layListaCorridas, layMenu;
    protected FrameLayout frameBottomSheet;
    protected TextView txtConectado, txtDesconectado;
    protected ConfiguracaoTaxistaSetupObj configTaxistaObj;
    protected DinamicaAreaFragment fragmentDinamicaArea;
    protected CorridasFragment fragmentCorridas;
    protected ToggleButton tbStatusTaxi;
    protected ImageView imgBarraPuxavel, imgSombra;
    protected View viewAreaClicavel;
    protected AppCompatImageView imgListaCorridas;
    protected TextView txtListaCorridas;
    protected Button btnDesconectar;
    private Button btnComecar;
    protected BottomSheetBehavior bottomSheetBehavior;
    /**
     * Null until setMainButton runs; atualizarFooter checks it with Util.ehVazio before comparing
     * it to CORRIDA.
     */
    protected StatusMainButtonEnum statusMainButton;
    private boolean exibirBotaoComecar;

    /**
     * Set to true when the driver answers "sim" in a confirmation dialog and to false on "nao";
     * prosseguirMudancaStatus never resets it otherwise.
     */
    protected boolean confirmandoMudancaStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loaded before super.onCreate, so the configuration is already set for any overridden
        // hook the base onCreate runs.
        this.configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this.getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The rides list with the available tab is added only on a fresh start, not on recreation
        // from saved state, and only in MainTaxistaActivity.
        if (savedInstanceState == null && this instanceof MainTaxistaActivity) {
            addCorridaFragments(TipoCorridaEnum.DISPONIVEIS.getID());
        }
        // When no map fragment exists yet, this adds it and shows it, and marks the map button as
        // selected; addDinamicaFragments would do nothing without the bottom sheet, hence the
        // check.
        if (this.fragmentDinamicaArea == null && frameBottomSheet != null) {
            doDinamicaPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume so the footer matches the taxi's busy or free state after
        // returning from another screen.
        atualizarFooter();
    }

    @Override
    protected void inicializarView() {
        // The assignment in the condition makes the whole bottom-sheet setup depend on the layout
        // containing R.id.bottomSheet; the other views found here are expected in that same
        // layout.
        if ((this.frameBottomSheet = findViewById(R.id.bottomSheet)) != null) {
            this.imgSombra = findViewById(R.id.imgSombra);

            this.txtConectado = findViewById(R.id.txtConectado);
            this.txtDesconectado = findViewById(R.id.txtDesconectado);
            this.imgBarraPuxavel = findViewById(R.id.imgBarraPuxavel);
            this.viewAreaClicavel = findViewById(R.id.viewAreaClicavel);
            this.btnComecar = findViewById(R.id.btnComecar);
            this.btnDesconectar = findViewById(R.id.btnDesconectar);

            this.bottomSheetBehavior = BottomSheetBehavior.from(this.frameBottomSheet);
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);


            exibirBotaoComecar();

            if (Util.isTaxiExecutivo(this)) {
                btnComecar.setText(R.string.comecar);
            } else {
                btnComecar.setText(R.string.ficar_livre);
            }

            // A busy taxi gets the disconnected footer, which offers the Comecar button; a free
            // taxi gets the connected footer, which offers Desconectar.
            if (this.taxiObj.isOcupado()) {
                configurarFooterDesconectado();
            } else {
                configurarFooterConectado();
            }
        }

        // Only one input mode is wired: the toggle if a subclass has already set tbStatusTaxi,
        // otherwise the bottom-sheet buttons.
        if (this.tbStatusTaxi != null) {
            this.tbStatusTaxi.setOnTouchListener(SoundManager.touchListenerSoundButton);
            this.tbStatusTaxi.setOnClickListener((final View view) -> {
                // A checked toggle means busy: prosseguirMudancaStatus passes this value on as the
                // ocupado argument of mudarStatusTaxi.
                final boolean checked = tbStatusTaxi.isChecked();
                final ConfiguracaoTaxistaSetupObj conf = ConfiguracaoTaxistaSetupObj.carregar(view.getContext());

                // Only a request to go free (unchecked) while terms acceptance is pending fetches
                // the current terms first; requests to go busy skip this.
                if (conf.getAceite_pendente() && !checked) {
                    ObterTermoAtualService service = new ObterTermoAtualService(this, new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            final ObterTermoAtualObj obj;
                            boolean success = false;
                            if (resposta != null) {
                                obj = (ObterTermoAtualObj) resposta;
                                success = obj.isSuccess();
                            } else {
                                obj = null;
                            }

                            // On success the toggle is checked again so the taxi stays busy, and
                            // the terms screen opens instead of the status change; a null response
                            // or a failed one proceeds with going free anyway.
                            if (success) {
                                tbStatusTaxi.setChecked(true);
                                TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(FooterControllerActivity.this, obj.getResponse(), false, false, false, FooterControllerActivity.TERMOS_USO_PRIVACIDADE_REQUEST_CODE);
                            } else
                                prosseguirMudancaStatus(conf, checked);
                        }
                    });
                    service.setShowProgress(true);
                    service.enviar(new ObterTermoAtualObj());
                } else
                    prosseguirMudancaStatus(conf, checked);
            });
        } else if (frameBottomSheet != null) {
            this.btnComecar.setOnTouchListener(SoundManager.touchListenerSoundButton);
            this.btnDesconectar.setOnTouchListener(SoundManager.touchListenerSoundButton);
            this.btnComecar.setOnClickListener((final View view) -> {
                final ConfiguracaoTaxistaSetupObj conf = ConfiguracaoTaxistaSetupObj.carregar(view.getContext());
                // Comecar always asks to go free (false); pending terms are checked first, in the
                // same way as in the toggle path.
                if (conf.getAceite_pendente()) {
                    ObterTermoAtualService service = new ObterTermoAtualService(this, new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            final ObterTermoAtualObj obj;
                            boolean success = false;
                            if (resposta != null) {
                                obj = (ObterTermoAtualObj) resposta;
                                success = obj.isSuccess();
                            } else {
                                obj = null;
                            }

                            // Terms found: keep the disconnected footer and open the terms screen
                            // without changing status.
                            if (success) {
                                configurarFooterDesconectado();
                                TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(FooterControllerActivity.this, obj.getResponse(), false, false, false, FooterControllerActivity.TERMOS_USO_PRIVACIDADE_REQUEST_CODE);
                            } else {
                                prosseguirMudancaStatus(conf, false);
                                configurarFooterConectado();
                            }
                        }
                    });
                    service.setShowProgress(true);
                    service.enviar(new ObterTermoAtualObj());
                } else
                    prosseguirMudancaStatus(conf, false);
            });

            this.btnDesconectar.setOnClickListener((final View view) -> {
                final ConfiguracaoTaxistaSetupObj conf = ConfiguracaoTaxistaSetupObj.carregar(view.getContext());
                // Desconectar always requests busy (true), with no terms check.
                prosseguirMudancaStatus(conf, true);
            });

            // Only ACTION_DOWN is consumed. It expands a collapsed sheet, and any other state
            // (expanded, dragging, settling) collapses it. Other actions return false and fall
            // through.
            this.viewAreaClicavel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }

                        return true;
                    }
                    return false;
                }
            });
        }


        // These menu layouts may be absent from a given layout, so each one is set up only when
        // found.
        this.layDinamicaMapa = findViewById(R.id.layMapaDinamica);

        this.layListaCorridas = findViewById(R.id.layListaCorridas);

        this.layMenuSuperior = findViewById(R.id.layMenuSuperior);
        if (this.layMenuSuperior != null) {
            this.layMenuSuperior.setVisibility(View.VISIBLE);
            this.layMenuSuperior.setOnTouchListener(SoundManager.touchListenerSoundButton);
            this.layMenuSuperior.setOnClickListener((final View view) -> doConfigPressed());
        }

        if (this.layDinamicaMapa != null) {
            this.layDinamicaMapa.setVisibility(View.VISIBLE);
            this.layDinamicaMapa.setOnTouchListener(SoundManager.touchListenerSoundButton);
            this.layDinamicaMapa.setOnClickListener((final View view) -> doDinamicaPressed());
        }

        if (this.layListaCorridas != null) {
            this.layListaCorridas.setVisibility(View.VISIBLE);
            this.layListaCorridas.setOnTouchListener(SoundManager.touchListenerSoundButton);
            this.layListaCorridas.setOnClickListener((final View view) -> doCorridasPressed());
        }

        this.imgListaCorridas = findViewById(R.id.imgListaCorridas);
        this.txtListaCorridas = findViewById(R.id.txtListaCorridas);
    }

    /**
     * Replaces the rides icon with the one Util.getIconeOperacao picks for the current operation.
     */
    private void atualizarIconeCorridas() {
        Drawable drawable = ContextCompat.getDrawable(this, Util.getIconeOperacao(this));
        AppCompatImageView imgCorridas = layListaCorridas.findViewById(R.id.imgListaCorridas);
        imgCorridas.setImageDrawable(drawable);
    }

    /**
     * The label is written only when the layout has the map menu. A CORRIDA status also refreshes
     * the bottom-sheet footer through ativarFooterTelaEstatisticas.
     */
    protected void setMainButton(StatusMainButtonEnum status) {
        this.statusMainButton = status;
        if (this.layDinamicaMapa != null) {
            this.txtListaCorridas.setText(status.getText(this));
            if (this.frameBottomSheet != null && status.equals(StatusMainButtonEnum.CORRIDA)) {
                ativarFooterTelaEstatisticas();
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void doMainButtonPressed() {

    }

    protected void doConfigPressed() {
        Intent it = new Intent(this, ConfiguracaoTaxistaActivity.class);
        // With CLEAR_TOP, an existing configuration activity in the task is brought forward and
        // the activities above it are closed.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    /**
     * Creates the map fragment on first use, highlights the map button and dims the rides button,
     * then replaces fragment_frame with the map and adds this to the back stack.
     */
    protected void doDinamicaPressed() {
        // Returns early unless isActivityRunning reports true, so no fragment transaction is begun
        // in that case.
        if (!isActivityRunning()) {
            return;
        }

        if (this.fragmentDinamicaArea == null) {
            addDinamicaFragments();
        }

        AppCompatImageView imgMenuMapaDinamica = findViewById(R.id.imgMapaDinamica);
        TextView txtMenuMapaDinamica = findViewById(R.id.txtMapaDinamica);

        AppCompatImageView imgCorridas = findViewById(R.id.imgListaCorridas);
        TextView txtCorridas = findViewById(R.id.txtListaCorridas);

        marcarBtnSelecionado(R.drawable.ic_map_pointer, imgMenuMapaDinamica, txtMenuMapaDinamica);
        desmarcarBtnSelecionado(Util.getIconeOperacao(this), imgCorridas, txtCorridas);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_frame, this.fragmentDinamicaArea);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Selected look: the icon becomes the background, and both the icon tint and the text colour
     * are set to primary5.
     */
    protected void marcarBtnSelecionado(int drawableSrc, AppCompatImageView img, TextView txt) {
        img.setBackground(ContextCompat.getDrawable(this, drawableSrc));
        img.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.primary5));
        txt.setTextColor(ContextCompat.getColor(this, R.color.primary5));
    }

    /**
     * Unselected look: the icon tint is neutral0 in night mode and neutral99 otherwise, and the
     * text falls back to the TextColor style.
     */
    protected void desmarcarBtnSelecionado(int drawableSrc, AppCompatImageView img, TextView txt) {
        img.setBackground(ContextCompat.getDrawable(this, drawableSrc));
        // Masking uiMode leaves only the night-mode bits, so the comparison below ignores the
        // other mode flags.
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        ViewCompat.setBackgroundTintList(img, nightModeFlags == Configuration.UI_MODE_NIGHT_YES
                ? ContextCompat.getColorStateList(this, R.color.neutral0)
                : ContextCompat.getColorStateList(this, R.color.neutral99));

        txt.setTextAppearance(this, R.style.TextColor);
    }

    protected void doCorridasPressed() {
        doCorridasPressed(TipoCorridaEnum.DISPONIVEIS.getID());
    }

    /**
     * The tab is used twice: to create the fragment if it is new, and again after commit. Unlike
     * the map switch, this replace is not added to the back stack.
     */
    protected void doCorridasPressed(final int tab) {
        if (!isActivityRunning()) {
            return;
        }

        if (this.fragmentCorridas == null) {
            addCorridaFragments(tab);
        }

        AppCompatImageView imgCorridas = findViewById(R.id.imgListaCorridas);
        TextView txtCorridas = findViewById(R.id.txtListaCorridas);

        AppCompatImageView imgMapa = findViewById(R.id.imgMapaDinamica);
        TextView txtMapa = findViewById(R.id.txtMapaDinamica);

        marcarBtnSelecionado(Util.getIconeOperacao(this), imgCorridas, txtCorridas);
        desmarcarBtnSelecionado(R.drawable.ic_map_pointer, imgMapa, txtMapa);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_frame, this.fragmentCorridas);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Runs once the transaction is committed, so an existing fragment created with another tab
        // also switches to the requested one.
        transaction.runOnCommit(() -> fragmentCorridas.setTab(tab));
        transaction.commit();

    }

    /**
     * Adds a new map fragment, tagged with its simple class name, on the back stack. The same
     * guards as addCorridaFragments apply.
     */
    private void addDinamicaFragments() {
        if (!isActivityRunning()) {
            return;
        }
        if (this.frameBottomSheet == null) {
            return;
        }

        this.fragmentDinamicaArea = new DinamicaAreaFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_frame, this.fragmentDinamicaArea, this.fragmentDinamicaArea.getClass().getSimpleName()).addToBackStack(null).commit();

        // The listener is registered right after commit. Commit is asynchronous, so the
        // registration comes before the fragment loads its data. When loading ends, the footer is
        // refreshed and the CNH check may force busy status.
        this.fragmentDinamicaArea.setOnLoadDadosUtilFinished(() -> {
            atualizarFooter();
            verificarCNHVencidaImpedindoAceite();
        });
    }

    /**
     * Creates the rides fragment for the given tab and adds it over fragment_frame on the back
     * stack.
     */
    private void addCorridaFragments(int tab) {
        if (this.frameBottomSheet == null) {
            return;
        }

        if (!isActivityRunning()) {
            return;
        }

        this.fragmentCorridas = CorridasFragment.newInstance(tab);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_frame, this.fragmentCorridas, this.fragmentCorridas.getClass().getSimpleName()).addToBackStack(null).commit();
    }

    /**
     * CORRIDA takes priority over busy or free. For example, with statusMainButton null and a busy
     * taxi, the disconnected footer is shown.
     */
    protected void atualizarFooter() {
        if (this.frameBottomSheet != null) {
            if (!Util.ehVazio(this.statusMainButton) && this.statusMainButton.equals(StatusMainButtonEnum.CORRIDA)) {
                ativarFooterTelaEstatisticas();
            } else if (this.taxiObj.isOcupado()) {
                configurarFooterDesconectado();
            } else {
                configurarFooterConectado();
            }
        }
    }

    /**
     * Applies the same busy-or-free footer choice, then hides the shadow unless the statistics
     * reskin is enabled in the loaded configuration.
     */
    protected void ativarFooterTelaEstatisticas() {
        if (this.frameBottomSheet != null) {
            if (this.taxiObj.isOcupado()) {
                configurarFooterDesconectado();
            } else {
                configurarFooterConectado();
            }

            if (!configTaxistaObj.isUsarReskinEstatisticasExtrato()){
                imgSombra.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Disconnected (busy) footer: the sheet is locked collapsed and cannot be dragged, the tap
     * area is gone, and Comecar appears only if the CNH rule allows it.
     */
    protected void configurarFooterDesconectado() {
        if (this.frameBottomSheet != null) {
            this.txtConectado.setVisibility(View.INVISIBLE);
            this.txtDesconectado.setVisibility(View.VISIBLE);
            this.imgBarraPuxavel.setVisibility(View.INVISIBLE);
            this.viewAreaClicavel.setVisibility(View.GONE);
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            this.btnDesconectar.setVisibility(View.GONE);
            this.bottomSheetBehavior.setDraggable(false);
            exibirBotaoComecar();
        }
    }

    /**
     * Returns true when the CNH expiry check is off, or when the status is neither "T" nor "N".
     * For example, a check that is on with status "T" gives false, and a null status gives true.
     * verificarCNHVencidaImpedindoAceite uses the opposite condition.
     */
    protected boolean podeExibirBotaoComecar() {
        return this.taxiObj.isPermitirVencimentoCNHTaxista() == false ||
                (!"T".equals(this.taxiObj.getStatusVencimentoCNH()) &&
                        !"N".equals(this.taxiObj.getStatusVencimentoCNH()));
    }

    protected void exibirBotaoComecar() {
        this.btnComecar.setVisibility(podeExibirBotaoComecar() ? View.VISIBLE : View.GONE);
    }

    protected void esconderBotaoComecar() {
        this.btnComecar.setVisibility(View.GONE);
    }

    /**
     * Connected (free) footer: the sheet can be dragged, the tap area and Desconectar are shown,
     * and Comecar is hidden. The text shown depends on whether the taxi is executive.
     */
    protected void configurarFooterConectado() {
        if (this.frameBottomSheet != null) {
            this.txtConectado.setVisibility(View.VISIBLE);
            this.txtDesconectado.setVisibility(View.INVISIBLE);
            if (Util.isTaxiExecutivo(this)) {
                this.txtConectado.setText(R.string.mensagem_conectado);
            } else {
                this.txtConectado.setText(R.string.livre);
            }
            this.imgBarraPuxavel.setVisibility(View.VISIBLE);
            this.viewAreaClicavel.setVisibility(View.VISIBLE);
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            this.btnDesconectar.setVisibility(View.VISIBLE);
            this.bottomSheetBehavior.setDraggable(true);
            esconderBotaoComecar();
        }
    }

    /**
     * Uses exactly the condition under which Comecar is hidden. It forces the taxi busy through
     * mudarStatusTaxi, updates the local status and shows the disconnected footer, which then
     * shows no Comecar.
     */
    public void verificarCNHVencidaImpedindoAceite() {
        if (this.taxiObj.isPermitirVencimentoCNHTaxista() &&
                ("T".equals(this.taxiObj.getStatusVencimentoCNH()) ||
                        "N".equals(this.taxiObj.getStatusVencimentoCNH()))) {
            mudarStatusTaxi(true);
            this.taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
            configurarFooterDesconectado();
        }
    }

    /**
     * Three paths: no confirmation configured, a confirmation dialog in toggle mode, and a
     * confirmation dialog in bottom-sheet mode. In every path checked true means busy.
     */
    private void prosseguirMudancaStatus(final ConfiguracaoTaxistaSetupObj conf, final boolean checked) {
        if (!conf.isConfirma_mudanca_status_taxi()) {
            if (this.frameBottomSheet != null) {
                if (checked) {
                    // Going busy in bottom-sheet mode depends on the dynamic-area validation. Its
                    // first callback restores the connected footer, and its second sets the
                    // disconnected footer and then requests busy.
                    ManagerUtil.validarCondutorDentroAreaDinamica(this, R.string.ficar_ocupado,
                            () -> configurarFooterConectado(),
                            () -> {
                                configurarFooterDesconectado();
                                mudarStatusTaxi(true);
                            });
                } else {
                    configurarFooterConectado();
                    mudarStatusTaxi(false);
                }
            } else {
                // Toggle mode without confirmation passes the toggle state straight through.
                mudarStatusTaxi(checked);
            }
        } else if (this.frameBottomSheet == null) {
            // In toggle mode, the click has already flipped the toggle before this dialog appears.
            Util.showMessage(this, getString(R.string.confirmar), android.R.drawable.ic_dialog_alert, getString(checked ? R.string.confirmaMudancaStatusParaOcupado : R.string.confirmaMudancaStatusParaLivre), false, getString(R.string.nao), (dialog, which) -> {
                confirmandoMudancaStatus = false;
                // Answering "nao" flips the toggle back, undoing the visual change, since no
                // status change is made.
                tbStatusTaxi.setChecked(!tbStatusTaxi.isChecked());
            }, getString(R.string.sim), (dialog, which) -> {
                confirmandoMudancaStatus = true;
                mudarStatusTaxi(checked);
            });
        } else {
            // In bottom-sheet mode the buttons keep no checked state, so "nao" only clears the
            // confirmation flag.
            Util.showMessage(this, getString(R.string.confirmar), android.R.drawable.ic_dialog_alert, getString(checked ? R.string.confirmaMudancaStatusParaDesconectado : R.string.confirmaMudancaStatusParaConectado), false, getString(R.string.nao), (dialog, which) -> {
                confirmandoMudancaStatus = false;
            }, getString(R.string.sim), (dialog, which) -> {
                // Confirmed busy requests still go through the dynamic-area validation, and in
                // that path the flag is set only in its second callback.
                if (checked) {
                    ManagerUtil.validarCondutorDentroAreaDinamica(this, R.string.ficar_ocupado,
                            () -> configurarFooterConectado(),
                            () -> {
                                confirmandoMudancaStatus = true;
                                mudarStatusTaxi(true);
                                configurarFooterDesconectado();
                            });
                } else {
                    confirmandoMudancaStatus = true;
                    mudarStatusTaxi(false);
                    configurarFooterConectado();
                }
            });
        }
    }

    /**
     * Empty hook; subclasses perform the actual status change, with true meaning busy.
     */
    protected void mudarStatusTaxi(boolean ocupado) {

    }

    /**
     * Empty implementation required by OnGlobalLayoutListener.
     */
    @Override
    public void onGlobalLayout() {

    }
}
