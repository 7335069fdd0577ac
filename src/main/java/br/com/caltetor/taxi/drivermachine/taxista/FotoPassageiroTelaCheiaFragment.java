/*
 * Shows a passenger photo full screen under a title, optionally blurred. newInstance packs the
 * URL, title and blur flag into the fragment arguments, onCreate reads them back, and onCreateView
 * inflates the layout and marks the hosting activity's window secure. onViewCreated then starts
 * the Glide load into the image view. onDestroyView cancels that load, drops the view references
 * and clears the secure flag, so the flag set in onCreateView lasts only while this view exists.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FotoPassageiroTelaCheiaFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FotoPassageiroTelaCheiaFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate; both must use the same keys for values to
     * round-trip.
     */
    private static final String PARAM_URL = "url_foto_passageiro";
    private static final String PARAM_NOME_TITULO = "nome_titulo";
    private static final String PARAM_DESFOCAR = "desfocar_foto_passageiro";

    /**
     * These keep their defaults of null, null and false when the fragment has no arguments.
     */
    private String mParamUrlFotoPassageiro;
    private String mParamNomeTitulo;
    private boolean mParamDesfocar;

    // Views
    private ImageView imgFotoClienteUrl;
    private ConstraintLayout clInfoDesfocado;


    public FotoPassageiroTelaCheiaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FotoPassageiroTelaCheiaFragment.
     */
    public static FotoPassageiroTelaCheiaFragment newInstance(final String paramUrlFotoPassageiro,
                                                              final String paramNomeTitulo,
                                                              final boolean paramDesfocar) {
        // Values go through setArguments rather than constructor fields, so the framework can
        // restore them when it recreates the fragment through the empty constructor.
        FotoPassageiroTelaCheiaFragment fragment = new FotoPassageiroTelaCheiaFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, paramUrlFotoPassageiro);
        args.putString(PARAM_NOME_TITULO, paramNomeTitulo);
        args.putBoolean(PARAM_DESFOCAR, paramDesfocar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamUrlFotoPassageiro = getArguments().getString(PARAM_URL);
            mParamNomeTitulo = getArguments().getString(PARAM_NOME_TITULO);
            mParamDesfocar = getArguments().getBoolean(PARAM_DESFOCAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_foto_passageiro_tela_cheia, container, false);
        // FLAG_SECURE blocks screenshots and display on non-secure screens while the photo is
        // shown. It is set on the whole activity window, not only this view, until onDestroyView
        // clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        ((TextView)rootView.findViewById(R.id.txtHeader)).setText(mParamNomeTitulo);
        rootView.findViewById(R.id.btnOpcoes).setVisibility(View.GONE);
        rootView.findViewById(R.id.btnBackHeader).setOnTouchListener(SoundManager.touchListenerSoundButton);
        rootView.findViewById(R.id.btnBackHeader).setOnClickListener(v ->
                v.postDelayed(() -> {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }, 200));
        imgFotoClienteUrl = rootView.findViewById(R.id.imgFotoClienteUrl);
        clInfoDesfocado = rootView.findViewById(R.id.clInfoDesfocada);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        carregarFotoPassageiro();
    }

    private void carregarFotoPassageiro() {
        // Declared as Object because Glide accepts either a drawable resource id or a URL string.
        // A null or empty URL falls back to the neutral user icon.
        Object imageUrl = R.drawable.ic_user_neutral;
        if (!Util.ehVazio(mParamUrlFotoPassageiro)) {
            imageUrl = mParamUrlFotoPassageiro;
        }
        if (mParamDesfocar) {
            clInfoDesfocado.setVisibility(View.VISIBLE);
            // A blur radius of 150 is passed to BlurTransformation, and the info overlay is shown
            // only in this branch. Both branches show the neutral icon if the load fails.
            MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new BlurTransformation(150));
            Glide.with(this)
                    .load(imageUrl)
                    .transform(transformation)
                    .error(R.drawable.ic_user_neutral)
                    .into(imgFotoClienteUrl);
        } else {
            clInfoDesfocado.setVisibility(View.GONE);
            Glide.with(this)
                    .load(imageUrl)
                    .error(R.drawable.ic_user_neutral)
                    .into(imgFotoClienteUrl);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the request before nulling the view stops a pending load from delivering into a
        // destroyed view.
        Glide.with(this).clear(imgFotoClienteUrl);
        imgFotoClienteUrl = null;
        clInfoDesfocado = null;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
