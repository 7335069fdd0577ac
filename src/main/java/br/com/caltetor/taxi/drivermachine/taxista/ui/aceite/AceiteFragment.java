/*
 * Shows a ride offer for the driver to accept or reject, with an optional countdown that dismisses
 * the offer when it runs out. The arguments packed by newInstance are read in onCreateView, then
 * handed to AceiteViewModel in onActivityCreated, which calls back into this fragment. Accept and
 * reject remove the fragment and forward to the host's callbacks. The host must set all three
 * callbacks before the fragment is created, because they are invoked directly. The countdown
 * re-posts a one-second task on a main-looper Handler until the time is spent or the fragment is
 * no longer added.
 */
package br.com.caltetor.taxi.drivermachine.taxista.ui.aceite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.databinding.AceiteFragmentBinding;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class AceiteFragment extends Fragment implements AceiteViewModel.OnFinishCallback, AceiteViewModel.OnAceitarCallback, AceiteViewModel.OnRejeitarCallback {

    private AceiteViewModel mViewModel;
    private AceiteFragmentBinding binding;

    private TipoCorridaEnum tipoCorrida;
    private Serializable serializableExtra;
    private OnFinishCallback onFinishCallback;
    private OnAceitarCallback onAceitarCallback;
    private OnRejeitarCallback onRejeitarCallback;
    private boolean rejeitarIgnoradas;

    private Handler handler;

    public static final String INTENT_TIPO_CORRIDA = "br.com.caltetor.drivermachine.tipo.corridas";
    public static final String INTENT_REJEITAR_IGNORADAS = "br.com.caltetor.drivermachine.tipo.rejeitarignoradas";

    private int segundosRestantes;
    private boolean contandoSegundosRestantes = false;
    /**
     * Static, so the value assigned from the setup in onActivityCreated is shared by every
     * instance.
     */
    private static Integer SEGUNDOS_RESTANTES = 10;

    /**
     * The ride payload goes under Intent.EXTRA_INTENT, and onCreateView reads it back from that
     * key.
     */
    public static AceiteFragment newInstance(int tipoCorrida, Serializable extraCorrida, boolean rejeitarIgnoradas) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_REJEITAR_IGNORADAS, rejeitarIgnoradas);
        bundle.putInt(INTENT_TIPO_CORRIDA, tipoCorrida);
        bundle.putSerializable(Intent.EXTRA_INTENT, extraCorrida);
        AceiteFragment fragment = new AceiteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing type argument falls back to ID 0 before the enum lookup.
        this.tipoCorrida = TipoCorridaEnum.getEnumFromID(getArguments().getInt(AceiteFragment.INTENT_TIPO_CORRIDA, 0));
        this.serializableExtra = getArguments().getSerializable(Intent.EXTRA_INTENT);
        this.rejeitarIgnoradas = getArguments().getBoolean(AceiteFragment.INTENT_REJEITAR_IGNORADAS, false);
        // Without a ride payload the fragment removes itself and reports finish to the host. It
        // still inflates and returns its view.
        if (serializableExtra == null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            onFinishCallback.onFinish();
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.aceite_fragment, container, false);
        mViewModel = new ViewModelProvider(this).get(AceiteViewModel.class);
        binding.setViewmodel(mViewModel);
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created only once, so a repeated onActivityCreated reuses the same handler. The main
        // looper keeps the countdown's view updates on the UI thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The view model gets the ride data and route before the callbacks are registered.
        mViewModel.updateData(getContext(), serializableExtra, tipoCorrida, rejeitarIgnoradas);
        mViewModel.carregarRota(getContext(), binding.rvRota);
        mViewModel.setOnFinishCallback(this);
        mViewModel.setOnAceitarCallback(this);
        mViewModel.setOnRejeitarCallback(this);
        ConfiguracaoTaxistaSetupObj ctso = ConfiguracaoTaxistaSetupObj.carregar(getContext());
        // The countdown starts only when rejeitarIgnoradas is set. It takes its length in seconds
        // from the saved driver setup.
        if (rejeitarIgnoradas && !Util.ehVazio(String.valueOf(ctso.getTempo_espera()))) {
            segundosRestantes = ctso.getTempo_espera();
            SEGUNDOS_RESTANTES = ctso.getTempo_espera();
            contandoSegundosRestantes = true;
            contarTempoAceite();
        }
    }

    // Updates the accept button once per second; when the time runs out the fragment removes itself.
    private void contarTempoAceite() {
        if (!contandoSegundosRestantes)
            return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the fragment is no longer added, for example after accept or reject removed
                // it, the loop stops here instead of touching the view.
                if (contandoSegundosRestantes && isAdded()) {
                    String t = Util.getDynamicString(
                            getContext(),
                            R.string.aceitar_corrida_tempo,
                            segundosRestantes--
                    );
                    binding.btnAceitar.setText(t);
                    contandoSegundosRestantes = segundosRestantes >= 0;
                    if (contandoSegundosRestantes)
                        contarTempoAceite();
                    else {
                        // A commit that throws IllegalStateException, such as one made after the
                        // activity saved its state, is logged rather than crashing the app.
                        try {
                            // The payload is cleared before removal so that the expired offer is
                            // no longer held.
                            serializableExtra = null;
                            getActivity().getSupportFragmentManager().beginTransaction().remove(AceiteFragment.this).commit();
                            onFinishCallback.onFinish();
                        }catch (IllegalStateException e){
                            CrashUtil.logException(e);
                        }
                    }
                } else {
                    contandoSegundosRestantes = false;
                }
            }
        }, 1000);
    }

    @Override
    public void onAceitar(String id, boolean ticket, boolean voucher) {
        // Removal comes first. Once it runs, isAdded turns false and any pending countdown tick
        // stops.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        onAceitarCallback.onAceitar(id, ticket, voucher);
    }

    @Override
    public void onFinish() {
        // A finish coming from the view model is only forwarded. The host is responsible for
        // dismissing the fragment.
        onFinishCallback.onFinish();
    }

    @Override
    public void onRejeitar(String identificadorCorrida) {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        onRejeitarCallback.onRejeitar(identificadorCorrida);
    }

    /**
     * Implemented by the host to learn that the offer ended without an accept or reject.
     */
    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnAceitarCallback {
        void onAceitar(String id, boolean ticket, boolean voucher);
    }

    public interface OnRejeitarCallback {
        void onRejeitar(String identificadorCorrida);
    }

    public void setOnAceitarCallback(OnAceitarCallback onAceitarCallback) {
        this.onAceitarCallback = onAceitarCallback;
    }

    public void setOnRejeitarCallback(OnRejeitarCallback onRejeitarCallback) {
        this.onRejeitarCallback = onRejeitarCallback;
    }

    /**
     * Must be called before the fragment is shown, since onCreateView may call this callback at
     * once.
     */
    public void setOnFinishCallback(OnFinishCallback onFinishCallback) {
        this.onFinishCallback = onFinishCallback;
    }
}
