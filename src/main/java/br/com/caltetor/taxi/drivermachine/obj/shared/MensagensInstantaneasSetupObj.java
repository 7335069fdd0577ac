/*
 * Holds two arrays of quick messages, one for the passenger and one for the central, in one
 * process-wide instance persisted as JSON arrays in the shared SHARED_PREFS file. carregar decodes
 * each array only on its first call and leaves a field null when its key is absent; later calls
 * return the cached object. Setters change memory only, so salvar must run to persist them.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

public class MensagensInstantaneasSetupObj implements Serializable {

    private static MensagensInstantaneasSetupObj instance;

    private String[] mensagensPassageiro;
    private String[] mensagensCentral;

    /**
     * Synchronized on the instance; apply returns before the write reaches disk, and only these
     * two keys are put, so other entries in SHARED_PREFS remain.
     */
    synchronized public void salvar(Context ctx){
        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

        Gson gson = new Gson();

        String mensagensPassageiroJson = gson.toJson(this.mensagensPassageiro, String[].class);
        editor.putString("MensagensInstantaneasSetupObj_mensagensPassageiro_json",mensagensPassageiroJson);

        String mensagensCentralJson = gson.toJson(this.mensagensCentral, String[].class);
        editor.putString("MensagensInstantaneasSetupObj_mensagensCentral_json", mensagensCentralJson);

        editor.apply();
    }



    synchronized public static MensagensInstantaneasSetupObj carregar(Context ctx){
        if(instance == null){

            Gson gson = new Gson();

            instance = new MensagensInstantaneasSetupObj();

            SharedPreferences appPrefs = ctx.getSharedPreferences("SHARED_PREFS",Context.MODE_PRIVATE);

            // A null default, not an empty string, marks a missing key, so parsing is skipped and
            // the field stays null.
            String mensagensPassageiroJson = appPrefs.getString("MensagensInstantaneasSetupObj_mensagensPassageiro_json", null);
            if (mensagensPassageiroJson != null){
                instance.mensagensPassageiro = gson.fromJson(mensagensPassageiroJson,String[].class);
            }

            String mensagensCentralJson = appPrefs.getString("MensagensInstantaneasSetupObj_mensagensCentral_json", null);
            if (mensagensCentralJson != null){
                instance.mensagensCentral = gson.fromJson(mensagensCentralJson,String[].class);
            }

        }

        return instance;
    }

    public void setMensagensPassageiro(String[] mensagens){
        this.mensagensPassageiro = mensagens;
    }

    public String[] getMensagensPassageiro(){
        return mensagensPassageiro;
    }

    public void setMensagensCentral(String[] mensagens){
        this.mensagensCentral = mensagens;
    }
    
    public String[] getMensagensCentral(){
        return this.mensagensCentral;
    }
}
