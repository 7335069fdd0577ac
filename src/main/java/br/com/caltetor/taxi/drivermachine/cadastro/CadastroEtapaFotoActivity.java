/*
 * Drives a photo step of the driver sign-up as a small state machine: an optional instructions
 * page, then one capture page per photo. It moves forward in onClick and back in voltar, and hands
 * over to the next or previous step at either end. Subclasses supply the page count, photo type,
 * stored local path, uploaded attachment and texts for each page. Photos chosen here are written
 * as JPEG files into a cache folder, and each page's path is stored. Photos already on the server
 * are downloaded on demand, either by URL with Glide or by id through ObterFotoService, and handed
 * to the capture page through its listener.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterFotoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterFotoService;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ImageUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Etapa de fotos do cadastro: instruções (na primeira vez) e depois uma página de captura
 * ({@link CadastroFotoCapturaFragment}) por foto pedida. É quem fornece as fotos às páginas.
 */
public abstract class CadastroEtapaFotoActivity extends CadastroBaseActivity {

    // Pasta no cache do app, apagada ao encerrar o cadastro
    private static final String PASTA_FOTOS = "cadastro_uploads";

    /**
     * Receives the edit flags and the face-capture flag before any page is built; its chosen photo
     * is cleared each time a capture page is loaded.
     */
    private CadastroFotoViewModel cadastroFotoViewModel;
    /**
     * Set by the capture page; attachment images that arrive while it is null are dropped.
     */
    private CadastroFotoCapturaFragment.RequestLoadImageListener requestLoadImageListener;
    /**
     * Fixed in onCreate; it records whether there is an instructions page to return to from page
     * 0.
     */
    private boolean comInstrucoes;
    private boolean exibindoInstrucoes;
    private int paginaAtual;

    protected abstract int getQuantidadePaginas();

    /** Tipo da foto da página (nome do anexo no servidor). */
    protected abstract String getTipoFoto(int pagina);

    /** Caminho da foto escolhida neste aparelho e ainda não enviada. */
    protected abstract String getPathFoto(int pagina);

    protected abstract void setPathFoto(int pagina, String path);

    /** Foto já enviada ao servidor (edição de cadastro). */
    protected abstract BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoAnexoEnviada(int pagina);

    public abstract String getSubtitulo(int pagina);

    public abstract String getDescricaoDocumento(int pagina);

    public abstract boolean isPermitirFotoPdf();

    protected abstract boolean isCapturandoRosto();

    protected abstract int getDescricaoInstrucoes();

    protected abstract CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[] getInstrucoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);

        cadastroFotoViewModel = new ViewModelProvider(this).get(CadastroFotoViewModel.class);
        cadastroFotoViewModel.setIsEditMode(isEditMode());
        cadastroFotoViewModel.setIsEditAllowed(getConfigSetupObj().isPermite_alterar_cadastro_pelo_app());
        cadastroFotoViewModel.setIsCapturingProfile(isCapturandoRosto());

        // As instruções só aparecem enquanto não há foto
        comInstrucoes = !temFoto(0);
        // If page 0 already has a photo, the step opens straight on page 0, and going back from
        // there leaves the step.
        exibindoInstrucoes = comInstrucoes;

        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        carregarSubEtapa(false, true);
    }

    /**
     * Builds the page for the current state and sets the action button. The button is always
     * enabled on instructions, and on a capture page only when that page has a local or uploaded
     * photo. The chosen photo is cleared first so that one from the previous page is not carried
     * over. Back moves use the back animation, the first load uses none, and other moves use the
     * forward animation.
     */
    private void carregarSubEtapa(boolean useBackAnimation, boolean isFirstLoad) {
        Fragment fragment;
        if (exibindoInstrucoes) {
            fragment = CadastroFotoInstrucoesFragment.newInstance(getDescricaoInstrucoes(), getInstrucoes());
            setBtnActionEnabled(true);
        } else {
            cadastroFotoViewModel.setFotoEscolhida(null);
            fragment = CadastroFotoCapturaFragment.newInstance(paginaAtual);
            setBtnActionEnabled(temFoto(paginaAtual));
        }

        if (useBackAnimation) {
            carregarCenterFragmentWithBackAnimation(fragment);
        } else if (isFirstLoad) {
            carregarCenterFragment(fragment);
        } else {
            carregarCenterFragmentWithForwardAnimation(fragment);
        }
    }

    /**
     * With instructions and two pages, the first click leaves the instructions for page 0 and the
     * second goes to page 1. The third click, on the last page, falls through to the base class.
     */
    @Override
    public void onClick(View view) {
        if (exibindoInstrucoes) {
            exibindoInstrucoes = false;
            carregarSubEtapa(false, false);
        } else if (paginaAtual < getQuantidadePaginas() - 1) {
            paginaAtual++;
            carregarSubEtapa(false, false);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Mirrors onClick: page 1 goes to page 0, and page 0 goes to the instructions when there are
     * any. From page 0 without instructions, or from the instructions page, the base class handles
     * it.
     */
    @Override
    public void voltar() {
        if (!exibindoInstrucoes && paginaAtual > 0) {
            paginaAtual--;
            carregarSubEtapa(true, false);
        } else if (!exibindoInstrucoes && comInstrucoes) {
            exibindoInstrucoes = true;
            carregarSubEtapa(true, false);
        } else {
            super.voltar();
        }
    }

    @Override
    protected void carregarDados() {
        // As fotos são lidas pelas páginas (getFotoComprimida/getFotoAnexo)
    }

    @Override
    protected void salvarDados() {
        // Cada foto é gravada ao ser confirmada (onConfirmarFoto)
    }

    private boolean temFoto(int pagina) {
        return hasFoto(pagina) || getFotoAnexo(pagina) != null;
    }

    public boolean hasFoto(int pagina) {
        return !Util.ehVazio(getPathFoto(pagina));
    }

    /**
     * Attachments that fail isValid are treated as absent.
     */
    public BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoAnexo(int pagina) {
        BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo anexo = getFotoAnexoEnviada(pagina);
        return anexo != null && anexo.isValid() ? anexo : null;
    }

    /**
     * @return a foto da página recortada em quadrado de lado tamanho; null se ela ainda precisa ser baixada
     * (chega depois pelo RequestLoadImageListener) ou se não há foto
     */
    public Drawable getFotoComprimida(int pagina, int tamanho) {
        // A readable local file wins over an uploaded attachment; if the file is missing or cannot
        // be read, the attachment is tried.
        if (hasFoto(pagina)) {
            BitmapDrawable foto = ManagerUtil.readBitmapDrawableFromFile(getPathFoto(pagina), this);
            if (foto != null) {
                return new BitmapDrawable(getResources(), ImageUtil.squareAndResize(foto.getBitmap(), tamanho));
            }
        }
        if (getFotoAnexo(pagina) != null) {
            // Starts an asynchronous load; the caller gets null now and the image later through
            // the listener, tagged with the page index.
            carregarFotoAnexo(pagina);
        }
        return null;
    }

    public void setRequestLoadImageListener(CadastroFotoCapturaFragment.RequestLoadImageListener listener) {
        this.requestLoadImageListener = listener;
    }

    /**
     * Grava a foto escolhida para a página atual (substituindo a anterior).
     */
    public void onConfirmarFoto(BitmapDrawable foto) {
        File pasta = new File(getCacheDir(), PASTA_FOTOS);
        pasta.mkdirs();
        // The millisecond timestamp gives each save a new name, so the new file never overwrites
        // the one the page still points to.
        File arquivo = new File(pasta, getTipoFoto(paginaAtual) + "_" + System.currentTimeMillis() + ".jpg");

        // If writing fails, the error is shown and the method returns before the old file is
        // deleted or the path changes, so the previous photo stays in place.
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            out.write(Util.getJpegBytes(foto.getBitmap()));
        } catch (IOException e) {
            CrashUtil.logException(e);
            Util.showMessage(this, R.string.erroEscolherFotoTitulo, 0, R.string.erroEscolherFotoMensagem);
            return;
        }

        // Only after the new file is written is the old one removed and the path switched.
        ManagerUtil.deleteFile(getPathFoto(paginaAtual), this);
        setPathFoto(paginaAtual, arquivo.getAbsolutePath());
        setBtnActionEnabled(true);
    }

    private void carregarFotoAnexo(int pagina) {
        BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo anexo = getFotoAnexo(pagina);

        // An attachment with a URL is loaded by Glide; one without a URL is fetched as bytes by
        // its id.
        if (!Util.ehVazio(anexo.getUrl())) {
            Glide.with(this).asBitmap().load(anexo.getUrl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    entregarFotoAnexo(resource, pagina);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            ObterFotoService obterFotoService = new ObterFotoService(this, (msgErro, resposta) -> {
                // If the reply carries no image bytes, nothing is delivered to the page.
                if (resposta instanceof ObterFotoObj && ((ObterFotoObj) resposta).getImageBytes() != null) {
                    entregarFotoAnexo(ImageUtil.getBitmapFromBlob(((ObterFotoObj) resposta).getImageBytes(), null, null), pagina);
                }
            });
            obterFotoService.setShowErrorMessage(false);

            ObterFotoObj obj = new ObterFotoObj();
            // The request's user_id is the FCM token stored in FcmConfigObj.
            obj.setUser_id(FcmConfigObj.carregar(this).getToken());
            obj.setId(anexo.getId());
            obterFotoService.enviar(obj);
        }
    }

    private void entregarFotoAnexo(Bitmap bitmap, int pagina) {
        // Glide and service callbacks can return after the activity is destroyed or before a page
        // has registered, so the image is dropped in those cases and also when decoding gave null.
        if (bitmap != null && requestLoadImageListener != null && !isDestroyed()) {
            requestLoadImageListener.onRequestLoadImage(new BitmapDrawable(getResources(), bitmap), pagina);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Galeria e PDF são abertos pela activity (não pelo fragment): o resultado vai para a página atual
        if ((requestCode >> 16) == 0) {
            // Only a capture page currently in frameCenterContent gets the result; an instructions
            // page or an empty container ignores it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameCenterContent);
            if (fragment instanceof CadastroFotoCapturaFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A permissão da câmera é pedida em nome da activity: o resultado vai para a página atual
        if ((requestCode >> 16) == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameCenterContent);
            if (fragment instanceof CadastroFotoCapturaFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
