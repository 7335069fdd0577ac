/*
 * Drives the document-photo step of sign-up. Each page of the inherited photo flow maps to one
 * entry of the array that getObterDadosCadastroJson().getDocumentosPorVeiculo(this) returns. The
 * page index picks the document, and that document's tipo is the key for reading and storing the
 * photo path in CadTaxiObj.carregar(this) and for finding an attachment that was already sent. The
 * page count is the length of that same array, so every index the flow passes must fall inside it.
 * PDFs are accepted and no face capture is done.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;

/**
 * Uma página por documento pedido para o tipo de veículo escolhido.
 */
public class CadastroEtapaFotoDocumentosActivity extends CadastroEtapaFotoActivity {

    /**
     * Three fixed hints for the instructions screen, each a title string, a description string and
     * an icon. getInstrucoes hands out this one shared array on every call.
     */
    private static final CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[] INSTRUCOES = {
            new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao(
                    R.string.cadastro_foto_documentos_instrucao_inteiro_titulo,
                    R.string.cadastro_foto_documentos_instrucao_inteiro_descricao,
                    R.drawable.ic_captura_preview),
            new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao(
                    R.string.cadastro_foto_documentos_instrucao_legivel_titulo,
                    R.string.cadastro_foto_documentos_instrucao_legivel_descricao,
                    R.drawable.ic_eye_visible),
            new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao(
                    R.string.cadastro_foto_documentos_instrucao_valido_titulo,
                    R.string.cadastro_foto_documentos_instrucao_valido_descricao,
                    R.drawable.ic_checkmark_rounded)
    };

    /**
     * Calls getDocumentosPorVeiculo again on every use rather than keeping the array. pagina must
     * lie in 0..length-1, or the array access throws ArrayIndexOutOfBoundsException.
     */
    private ObterDadosCadastroObj.ObterDadosCadastroJson.Documento getDocumento(int pagina) {
        return getObterDadosCadastroJson().getDocumentosPorVeiculo(this)[pagina];
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS;
    }

    @Override
    protected int getQuantidadePaginas() {
        // Uses the same call as getDocumento, so page indexes 0..count-1 always match documents in
        // that array.
        return getObterDadosCadastroJson().getDocumentosPorVeiculo(this).length;
    }

    @Override
    protected String getTipoFoto(int pagina) {
        return getDocumento(pagina).getTipo();
    }

    /**
     * The path is looked up by the document's tipo, not by page number. Two pages whose documents
     * had the same tipo would read and write the same stored path.
     */
    @Override
    protected String getPathFoto(int pagina) {
        return CadTaxiObj.carregar(this).getPathFoto(getTipoFoto(pagina));
    }

    @Override
    protected void setPathFoto(int pagina, String path) {
        // Writes through putFoto keyed by tipo. getPathFoto reads back through that same key.
        CadTaxiObj.carregar(this).putFoto(this, getTipoFoto(pagina), path);
    }

    @Override
    protected BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoAnexoEnviada(int pagina) {
        return CadTaxiObj.carregar(this).getFotoAnexoDocumento(getTipoFoto(pagina));
    }

    @Override
    public String getSubtitulo(int pagina) {
        return getDocumento(pagina).getNome();
    }

    @Override
    public String getDescricaoDocumento(int pagina) {
        return getDocumento(pagina).getDescricaoDocumento();
    }

    @Override
    public boolean isPermitirFotoPdf() {
        return true;
    }

    @Override
    protected boolean isCapturandoRosto() {
        return false;
    }

    @Override
    protected int getDescricaoInstrucoes() {
        return R.string.cadastro_foto_documentos_instrucoes_descricao;
    }

    @Override
    protected CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[] getInstrucoes() {
        return INSTRUCOES;
    }
}
