/*
 * Gives each CadastroVeiculoViewModel it creates the application and plate masks, which the view
 * model's two-argument constructor needs.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class CadastroVeiculoViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final String[] placaMasks;

    public CadastroVeiculoViewModelFactory(Application application, String[] placaMasks) {
        this.application = application;
        this.placaMasks = placaMasks;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked: any requested class gets a CadastroVeiculoViewModel cast to
        // T.
        return (T) new CadastroVeiculoViewModel(application, placaMasks);
    }
}
