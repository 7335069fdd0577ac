/*
 * Caches a messaging token and an integer version in one process-wide instance stored in the
 * SHARED_PREFS file, which MensagensInstantaneasSetupObj and MessageVoiceSetupObj also write under
 * their own keys. carregar reads both values only on its first call, defaulting to an empty token
 * and version 0; salvar persists them with a synchronous commit.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class FcmConfigObj {

    private static FcmConfigObj instance;

    private int version;
    private String token;

    public void salvar(Context ctx){
        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

        editor.putString("Configuracao_token",token);
        editor.putInt("Configuracao_version",getVersion());
        editor.commit();
    }


    synchronized public static FcmConfigObj carregar(Context ctx){
        if(instance == null){
            instance = new FcmConfigObj();

            SharedPreferences appPrefs = ctx.getSharedPreferences("SHARED_PREFS",Context.MODE_PRIVATE);

            instance.setToken(appPrefs.getString("Configuracao_token",""));
            instance.setVersion(appPrefs.getInt("Configuracao_version",0));
        }

        return instance;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
