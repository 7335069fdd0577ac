/*
 * Keeps two pending lists in one process-wide instance backed by the SHARED_PREFS_DADOS_PENDENTES
 * file: FinalizarCorridaObj.Solicitacao entries and a queue of string ids. carregar decodes both
 * from JSON on its first call only; a key that was never saved leaves its list null. The
 * Solicitacao list changes only in memory until salvarDadosPendentesOS runs, while each id added
 * or taken saves the id list at once. Both saves use apply, so the write finishes in the
 * background.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.caltetor.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;

public class DadosPendentesOSSetupObj {

    private static DadosPendentesOSSetupObj instance;

    private ArrayList<FinalizarCorridaObj.Solicitacao> listDadosPendentesOS;
    private ArrayList<String> listaLogCorrida;

    private DadosPendentesOSSetupObj(){
    }

    synchronized public static DadosPendentesOSSetupObj carregar(Context ctx){
        if(instance == null){
            instance = new DadosPendentesOSSetupObj();

            String solicitacoesJson;
            String logCorridaJson;
            Gson gson = new Gson();

            SharedPreferences appPrefs = ctx.getSharedPreferences("SHARED_PREFS_DADOS_PENDENTES",Context.MODE_PRIVATE);

            if(appPrefs.contains("DadosPendentesOSSetupObj_solicitacoes_json")){
                solicitacoesJson = appPrefs.getString("DadosPendentesOSSetupObj_solicitacoes_json","");
                // The TypeToken carries the generic element type so Gson builds Solicitacao
                // objects rather than untyped maps.
                instance.listDadosPendentesOS = gson.fromJson(solicitacoesJson, new TypeToken<ArrayList<FinalizarCorridaObj.Solicitacao>>(){}.getType());
            }

            if(appPrefs.contains("DadosPendentesOSSetupObj_log_corrida")){
                logCorridaJson = appPrefs.getString("DadosPendentesOSSetupObj_log_corrida","");
                instance.listaLogCorrida = gson.fromJson(logCorridaJson, new TypeToken<ArrayList<String>>(){}.getType());
            }
        }

        return instance;
    }

    public void salvarDadosPendentesOS(Context ctx){
        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_DADOS_PENDENTES", Context.MODE_PRIVATE).edit();

        // When Util.ehVazio holds for the list, the key is removed instead of writing an empty
        // array, so a fresh carregar then leaves the field null.
        if(!Util.ehVazio(this.listDadosPendentesOS)){
            Gson gson = new Gson();
            String solicitacoesJson = gson.toJson(this.listDadosPendentesOS, new TypeToken<ArrayList<FinalizarCorridaObj.Solicitacao>>(){}.getType());

            editor.putString("DadosPendentesOSSetupObj_solicitacoes_json",solicitacoesJson);
        }else{
            editor.remove("DadosPendentesOSSetupObj_solicitacoes_json");
        }

        editor.apply();
    }

    public void salvarListaLogCorrida(Context ctx){
        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_DADOS_PENDENTES", Context.MODE_PRIVATE).edit();

        if(!Util.ehVazio(this.listaLogCorrida)){
            Gson gson = new Gson();
            String logCorridaJson = gson.toJson(this.listaLogCorrida, new TypeToken<ArrayList<String>>(){}.getType());

            editor.putString("DadosPendentesOSSetupObj_log_corrida",logCorridaJson);
        }else{
            editor.remove("DadosPendentesOSSetupObj_log_corrida");
        }

        editor.apply();
    }

    public ArrayList<FinalizarCorridaObj.Solicitacao> getListDadosPendentesOS() {
        return listDadosPendentesOS;
    }

    /**
     * Ignores a request whose id already appears, compared with equals, so repeated adds keep one
     * entry; when Util.ehVazio holds, the list is replaced by a new one holding only this request.
     * Nothing is saved here.
     */
    public void addDadosPendentesOS(FinalizarCorridaObj.Solicitacao solicitacao){
        if(!Util.ehVazio(this.listDadosPendentesOS)){
            for(FinalizarCorridaObj.Solicitacao solicitacaoItem : this.listDadosPendentesOS){
                if(solicitacaoItem.getId().equals(solicitacao.getId())){
                    return;
                }
            }
            this.listDadosPendentesOS.add(solicitacao);
        }else{
            this.listDadosPendentesOS = new ArrayList<FinalizarCorridaObj.Solicitacao>(Arrays.asList(solicitacao));
        }
    }

    /**
     * Removes only the first entry with a matching id and stops; no save follows.
     */
    public void removerDadosPendentesOS(String solicitacaoId){
        if(Util.ehVazio(this.listDadosPendentesOS)){
            return;
        }

        for(int i = 0; i < this.listDadosPendentesOS.size(); i++){
            if(this.listDadosPendentesOS.get(i).getId().equals(solicitacaoId)){
                this.listDadosPendentesOS.remove(i);
                return;
            }
        }
    }

    public boolean temLogCorrida(){
        return !Util.ehVazio(this.listaLogCorrida);

    }

    /**
     * Creates the list on first use, appends to the tail and saves at once.
     */
    public void addLogCorridaId(Context ctx, String idCorrida){
        if(listaLogCorrida == null)
            listaLogCorrida = new ArrayList<String>();

        listaLogCorrida.add(idCorrida);
        salvarListaLogCorrida(ctx);
    }

    /**
     * Takes from the head, so ids come out in the order added: with [a, b] this returns a and
     * leaves [b] saved. Call only when temLogCorrida is true, since a null or empty list makes
     * this throw.
     */
    public String getProximoLogCorridaId(Context ctx){
        String id = listaLogCorrida.remove(0);
        salvarListaLogCorrida(ctx);
        return id;
    }
}
