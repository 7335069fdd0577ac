/*
 * Stores one on/off flag in a process-wide instance kept in the shared SHARED_PREFS file; carregar
 * reads it once with false as default, and salvar writes it with a synchronous commit.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageVoiceSetupObj {

    private static MessageVoiceSetupObj instance;

    private MessageVoiceSetupObj(){}

    private Boolean ativo;

    public void salvar(Context ctx){
        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

        // ativo is unboxed here, so setAtivo(null) followed by salvar throws.
        editor.putBoolean("MessageVoiceSetupObj_ativo",ativo);
        editor.commit();
    }


    synchronized public static MessageVoiceSetupObj carregar(Context ctx){
        if(instance == null){
            instance = new MessageVoiceSetupObj();

            SharedPreferences appPrefs = ctx.getSharedPreferences("SHARED_PREFS",Context.MODE_PRIVATE);

            instance.ativo = appPrefs.getBoolean("MessageVoiceSetupObj_ativo",false);
        }

        return instance;
    }

    public Boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

}
