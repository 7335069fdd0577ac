/*
 * Maps the one-letter code of who cancelled a request to a string resource id for display. Each
 * constant pairs a code with a label resource. The static lookup scans the constants, but the
 * taxista code is sent to Util.getDynamicConductor for a label chosen at runtime instead of its
 * own resource.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

public enum ResponsavelCancelamentoEnum {
	RESPONSAVEL_CLIENTE_ESTABELECIMENTO("E", R.string.estabelecimento),
	RESPONSAVEL_CLIENTE_APP("C", R.string.passageiro),
	RESPONSAVEL_CLIENTE_CALL_CENTER("H", R.string.passageiro),
	RESPONSAVEL_TAXISTA("T", R.string.taxista),
	RESPONSAVEL_EMPRESA("M", R.string.empresa),
	RESPONSAVEL_GESTOR("G", R.string.central),
	RESPONSAVEL_SISTEMA("S", R.string.sistema);

	private String responsavelCancelamento;
	private int descricao;

	private ResponsavelCancelamentoEnum(String responsavelCancelamento, int descricao) {
		this.responsavelCancelamento = responsavelCancelamento;
	    this.descricao = descricao;
	}

	public static int getDescricao(Context ctx, String responsavelCancelamento) {
		ResponsavelCancelamentoEnum[] responsaveis = ResponsavelCancelamentoEnum.values();
        try {
            for (ResponsavelCancelamentoEnum responsavel : responsaveis) {
                // This tests the input, not the loop element, so a "T" input returns on the first
                // pass; a null input throws here and lands in the catch.
                if (responsavelCancelamento.equals(RESPONSAVEL_TAXISTA.responsavelCancelamento))
                    return Util.getDynamicConductor(ctx);

                if (responsavel.responsavelCancelamento.equals(responsavelCancelamento))
                    return responsavel.descricao;
            }
        }catch (NullPointerException e){
            CrashUtil.logException(e);
        }

        // Unknown codes and null input both end here, so "X" or null shows the passenger label.
        return R.string.passageiro;
    }
}
