/*
 * Holds the state of a photo step in a registration flow as LiveData: subtitle and description
 * text, a capturing flag, the chosen photo, and two click listeners that the owner supplies. The
 * chosen photo drives two derived values, addIcon and stringEnviarFoto. They are recomputed on
 * each change: an edit icon and "Editar foto" when a photo is set, and an add icon and "Adicionar
 * foto" when it is null. Views read the public LiveData fields and the listener getters.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastrofotoviewmodel;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.viewmodels.CadastroBaseViewModel;

public class CadastroFotoViewModel extends CadastroBaseViewModel {

    private final MutableLiveData<String> mutableStringSubtitulo = new MutableLiveData<>();
    private final MutableLiveData<String> mutableStringDescricao = new MutableLiveData<>();
    public LiveData<String> stringSubtitulo = mutableStringSubtitulo;
    public LiveData<String> stringDescricao = mutableStringDescricao;

    /**
     * Starts as false, so observers see a value before any setter runs.
     */
    private final MutableLiveData<Boolean> isCapturingProfile = new MutableLiveData<>(false);

    public MutableLiveData<Drawable> mutableDrawableFotoEscolhida;
    public LiveData<Drawable> drawableFotoEscolhida;
    public LiveData<Drawable> addIcon;
    public LiveData<String> stringEnviarFoto;

    private View.OnClickListener onClickEnviarFoto;
    private View.OnClickListener onClickFoto;
    public MutableLiveData<Boolean> getExibirFotoUsuario = new MutableLiveData<>();

    public CadastroFotoViewModel(Application application) {
        super(application);

        mutableDrawableFotoEscolhida = new MutableLiveData<>();
        drawableFotoEscolhida = mutableDrawableFotoEscolhida;

        // The lambda reads the source's current value, not its argument, and both are the value
        // just emitted. A null photo picks R.drawable.ic_add and any photo picks
        // R.drawable.ic_edit.
        addIcon = Transformations.map(mutableDrawableFotoEscolhida, drawable -> {
            int drawableId = mutableDrawableFotoEscolhida.getValue() != null ? R.drawable.ic_edit : R.drawable.ic_add;
            return AppCompatResources.getDrawable(getApplication().getApplicationContext(), drawableId);
        });

        // Yields no text until the photo LiveData holds its first value, even a null one, because
        // map only emits after its source does.
        stringEnviarFoto = Transformations.map(mutableDrawableFotoEscolhida, drawable -> {
            if (mutableDrawableFotoEscolhida.getValue() != null) {
                return "Editar foto";
            } else {
                return "Adicionar foto";
            }
        });
    }

    public void setSubtitulo(String subtitulo) {
        mutableStringSubtitulo.setValue(subtitulo);
    }

    public void setDescricao(String descricao) {
        mutableStringDescricao.setValue(descricao);
    }

    public void setTextoEnviarFoto(String texto) {
        // O texto do botão vem de stringEnviarFoto
    }

    /**
     * Passing null clears the photo, which switches addIcon and stringEnviarFoto back to their add
     * forms. LiveData requires setValue to run on the main thread.
     */
    public void setFotoEscolhida(Drawable fotoEscolhida) {
        mutableDrawableFotoEscolhida.setValue(fotoEscolhida);
    }

    public LiveData<Boolean> getIsCapturingProfile() {
        return isCapturingProfile;
    }

    public void setIsCapturingProfile(Boolean isCapturingProfile) {
        this.isCapturingProfile.setValue(isCapturingProfile);
    }

    public View.OnClickListener getOnClickEnviarFoto() {
        return onClickEnviarFoto;
    }

    public void setOnClickEnviarFoto(View.OnClickListener onClickEnviarFoto) {
        this.onClickEnviarFoto = onClickEnviarFoto;
    }

    public View.OnClickListener getOnClickFoto() {
        return onClickFoto;
    }

    public void setOnClickFoto(View.OnClickListener onClickFoto) {
        this.onClickFoto = onClickFoto;
    }

    /**
     * Reads the photo only at the moment of the call and is not observed, so callers must call it
     * again after setFotoEscolhida. It returns GONE with no photo and VISIBLE otherwise.
     */
    public int exibirFotoUsuario() {
        if (mutableDrawableFotoEscolhida.getValue() == null) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    public MutableLiveData<Boolean> getGetExibirFotoUsuario() {
        return getExibirFotoUsuario;
    }
}
