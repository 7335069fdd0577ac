/*
 * Submits a driver registration or a change to an existing one. The constructor turns off the
 * session token and shows progress. prepareToSend sends the user id, the terms-sent flag, the
 * driver data as a Gson JSON string and, when present, the terms and privacy-policy ids. When the
 * saved registration screen state says an existing record is being altered without a bank-data
 * update, the "dados_bancarios" object is removed from that JSON first. getProgressMessage chooses
 * the label by app variant.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TratarCadastrarTaxistaService extends CoreCommOkHttp {
    private static final String URL = "taxista/cadastrar";

    private static final String USER_ID = "user_id";
    private static final String POLITICA_PRIVACIDADE_ID = "politica_privacidade_id";
    private static final String TERMOS_USO_ENVIADO = "termos_uso_enviado";
    private static final String TAXISTA = "taxista";
    private static final String TERMOS_USO_ID = "termos_uso_id";


    private TratarCadastrarTaxistaObj objeto;

    public TratarCadastrarTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        super.setSendSessionToken(false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        objeto = new Gson().fromJson(saida, TratarCadastrarTaxistaObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Para converter o objeto para json
        Gson gson = new Gson();
        // Carregar o objeto
        CadTaxiObj cadTaxiObj = CadTaxiObj.carregar(ctx);

        // Parameters are built from the object stored by enviar, so enviar must have run first.
        Map<String, Object> params = new HashMap<>();

        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, TERMOS_USO_ENVIADO, objeto.getTermo_enviado());
        // taxista === json
        String taxistaString = gson.toJson(objeto.getTaxista());

        // Validar se é alteração e não atualizou os dados bancários
        if (cadTaxiObj.isAlterandoCadastro() && !cadTaxiObj.isAtualizarDadosBancarios()) {
            // Remover o dados bancários do objeto exibido na api
            taxistaString = Util.removeObjectFromJson(taxistaString, "dados_bancarios");
            // Voltar a informar que não será obrigatório atualizar dados bancários
            cadTaxiObj.setAtualizarDadosBancarios(ctx, false);
        }
        // taxistaString is a JSON string, possibly without "dados_bancarios" after the branch
        // above, so the driver data goes out as text rather than as a map.
        addParam(params, TAXISTA, taxistaString);
        // The key is added only when the id is non-null, so a missing id means the key is absent,
        // not sent empty.
        if (objeto.getTermos_uso_id() != null) {
            addParam(params, TERMOS_USO_ID, objeto.getTermos_uso_id());
        }
        if (objeto.getPolitica_privacidade_id() != null) {
            addParam(params, POLITICA_PRIVACIDADE_ID, objeto.getPolitica_privacidade_id());
        }
        return params;
    }

    @Override
    protected String getProgressMessage() {
        int strResurse = R.string.cadastrandoTaxista;
        // Moto taxi is checked first and wins if both variant checks are true; when neither is
        // true, cadastrandoTaxista is used.
        if(Util.isMotoTaxi(ctx)){
            strResurse = R.string.cadastrandoMotoTaxista;
        }else if(Util.isTaxiExecutivo(ctx)){
            strResurse = R.string.cadastrandoMotorista;
        }
        return ctx.getString(strResurse);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        objeto = (TratarCadastrarTaxistaObj) obj;

        return super.enviar();
    }
}
