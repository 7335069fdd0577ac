/*
 * Hosts the registration step menu: it sets the confirmation-step layout and description, loads
 * the menu fragment into the center area, supplies the incomplete steps computed from the stored
 * registration data, and opens whichever step the fragment reports as selected.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.os.Bundle;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;

import java.util.List;

public class CadastroEtapaMenuActivity extends CadastroBaseActivity implements CadastroEtapaMenuFragment.CadastroEtapaMenuInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);
        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        setDescricao(getString(R.string.conferirDadosCadastro));
        carregarCenterFragment(new CadastroEtapaMenuFragment());
    }

    @Override
    protected void carregarDados() {
        // nao faz nada
    }

    @Override
    protected void salvarDados() {
        // nao faz nada
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_CONFIRMACAO;
    }

    @Override
    public List<CadastroEtapaEnum> getEtapasIncompletas() {
        // Recomputed from the stored registration JSON on every call, so the fragment gets current
        // results each time it resumes.
        return CadastroEtapaEnum.getEtapasIncompletas(this, this.getObterDadosCadastroJson());
    }

    @Override
    public void onEtapaSelecionada(CadastroEtapaEnum etapaSelecionada) {
        // The second argument is the negation of edit mode; the slide-left animation then replaces
        // the default transition.
        irParaEtapa(etapaSelecionada, !this.isEditMode());
        overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
    }

}
