/*
 * Sends a driver's password change to the taxista/trocaSenha endpoint: enviar stores the
 * TrocarSenhaObj, prepareToSend turns its fields into a form map, and prepareToReceive parses the
 * reply with Gson into the same class.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TrocarSenhaObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TrocarSenhaService extends CoreCommOkHttp
{
    private final static String USER_ID = "user_id";
    private final static String LOGIN = "login";
    private final static String SENHA = "senha_atual";
    private final static String NOVA_SENHA = "nova_senha";
    private final static String CONFIRMACAO_NOVA_SENHA = "confirmacao";

    private static final String URL = "taxista/trocaSenha";

    /**
     * Holds the request object set by enviar until prepareToReceive overwrites it with the parsed
     * reply, so it carries request data before the call and response data after it.
     */
    private TrocarSenhaObj objeto;

    public TrocarSenhaService(Context context, ICallback iCallback)
    {
        super(context, iCallback, URL, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String response)
    {
        this.objeto = new Gson().fromJson(response, TrocarSenhaObj.class);
        return this.objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        Map<String, Object> mapParam = new HashMap<String, Object>();
        // Reads this.objeto without a null check, so enviar must have stored the request first;
        // the current password, the new password and its confirmation go out as three separate
        // fields.
        addParam(mapParam, USER_ID, this.objeto.getUser_id());
        addParam(mapParam, LOGIN, this.objeto.getLogin());
        addParam(mapParam, SENHA, this.objeto.getSenha());
        addParam(mapParam, NOVA_SENHA, this.objeto.getNova_senha());
        addParam(mapParam, CONFIRMACAO_NOVA_SENHA, this.objeto.getConfirmacao());

        return mapParam;
    }

    @Override
    public boolean enviar(DefaultObj objeto)
    {
        this.objeto = (TrocarSenhaObj) objeto;
        return super.enviar();
    }
}
