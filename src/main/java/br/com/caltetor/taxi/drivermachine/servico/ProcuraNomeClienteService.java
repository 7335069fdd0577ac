/*
 * Looks up a customer by phone number at "solicitacao/pesquisaCliente", sending the phone and the
 * driver id and parsing the reply into a ProcurarNomeClienteObj. enviar stores the query in
 * objeto, prepareToSend reads it and normalizes the area code, and prepareToReceive replaces
 * objeto with the reply.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ProcurarNomeClienteObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProcuraNomeClienteService extends CoreCommOkHttp {

    private static final String URL_PESQUISAR_CLIENTE = "solicitacao/pesquisaCliente";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String TELEFONE = "telefone";


    private ProcurarNomeClienteObj objeto;

    public ProcuraNomeClienteService(Context ctx, ICallback callback){
        super(ctx, callback, URL_PESQUISAR_CLIENTE, true);
        super.setShowProgress(false);
    }


    @Override
    protected Serializable prepareToReceive(String saida) {
        Gson parse = new Gson();
        this.objeto = parse.fromJson(saida, ProcurarNomeClienteObj.class);
        return this.objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Gson parse = new Gson();
        Map<String, Object> param = new HashMap<>();

        String telefone = objeto.getTelefone();
        // Takes the text between the first '(' and the last ')'. The phone must contain both, in
        // that order, or substring throws. Example: "(11) 91234-5678" gives "11".
        String ddd = telefone.substring(telefone.indexOf('(')+1,telefone.lastIndexOf(')'));
        if(ddd.length() == 2){
            // A two-digit area code gets a leading zero, so "(11) 91234-5678" is sent as "(011)
            // 91234-5678". replace acts on every '(' in the string, not only the first.
            telefone = telefone.replace("(", "(0");
            addParam(param, TELEFONE, telefone);
        }else{
            addParam(param, TELEFONE, objeto.getTelefone());
        }
        addParam(param, TAXISTA_ID, objeto.getTaxistaId());

        return param;
    }

    public boolean enviar(DefaultObj objeto){
        this.objeto = (ProcurarNomeClienteObj) objeto;
        return super.enviar();
    }

}
