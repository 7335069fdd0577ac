/*
 * Face-photo step of sign-up, built on the same photo flow as the document step but with exactly
 * one page. Every per-page method ignores pagina and uses the face-specific getter, setter or
 * attachment lookup of CadTaxiObj.carregar(this). It turns face capture on, refuses PDF files,
 * shows no subtitle, and takes its description, instructions text and three hints from fixed
 * resources.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;

public class CadastroEtapaFotoRostoActivity extends CadastroEtapaFotoActivity {

    private static final CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[] INSTRUCOES = {
            new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao(
                    R.string.cadastro_foto_rosto_instrucao_enquadramento_titulo,
                    R.string.cadastro_foto_rosto_instrucao_enquadramento_descricao,
                    R.drawable.ic_profile),
            new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao(
                    R.string.cadastro_foto_rosto_instrucao_iluminacao_titulo,
                    R.string.cadastro_foto_rosto_instrucao_iluminacao_descricao,
                    R.drawable.ic_captura_preview),
            new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao(
                    R.string.cadastro_foto_rosto_instrucao_acessorios_titulo,
                    R.string.cadastro_foto_rosto_instrucao_acessorios_descricao,
                    R.drawable.ic_eye_visible)
    };

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_FOTO_ROSTO;
    }

    /**
     * A single page, so the flow only ever asks for pagina 0. The methods below never read pagina
     * anyway.
     */
    @Override
    protected int getQuantidadePaginas() {
        return 1;
    }

    @Override
    protected String getTipoFoto(int pagina) {
        // The tipo comes from a static CadTaxiObj accessor rather than from registration data, so
        // it is the same whatever vehicle type was chosen.
        return CadTaxiObj.getTipoFotoRosto();
    }

    @Override
    protected String getPathFoto(int pagina) {
        return CadTaxiObj.carregar(this).getPathFotoRosto();
    }

    @Override
    protected void setPathFoto(int pagina, String path) {
        // Unlike the document step, no tipo is passed. The path goes through the face-specific
        // setter, and getPathFoto reads it back through getPathFotoRosto.
        CadTaxiObj.carregar(this).setFotoRosto(this, path);
    }

    @Override
    protected BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoAnexoEnviada(int pagina) {
        return CadTaxiObj.carregar(this).getFotoRostoAnexo();
    }

    @Override
    public String getSubtitulo(int pagina) {
        // Null means the page has no subtitle. The document step returns the document name here
        // instead.
        return null;
    }

    @Override
    public String getDescricaoDocumento(int pagina) {
        return getString(R.string.cadastro_foto_rosto_descricao);
    }

    @Override
    public boolean isPermitirFotoPdf() {
        // False keeps the flow to camera or image files for the face. The document step returns
        // true.
        return false;
    }

    @Override
    protected boolean isCapturandoRosto() {
        return true;
    }

    @Override
    protected int getDescricaoInstrucoes() {
        return R.string.cadastro_foto_rosto_instrucoes_descricao;
    }

    @Override
    protected CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[] getInstrucoes() {
        return INSTRUCOES;
    }
}
