/*
 * Keeps a rating draft (a score, a checked flag and a note) in one process-wide instance backed by
 * the SHARED_PREFS_AVAL preferences file. carregar builds the instance on its first call from
 * stored values, defaulting to 0, false and an empty note; later calls return the same object
 * without rereading the file. Setters change only memory, so salvar must be called to persist, and
 * apagar resets both memory and file.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class AvaliacaoSetupObj {

    private static AvaliacaoSetupObj instance;

    private AvaliacaoSetupObj(){}

    private Integer nota;
    private Boolean checked;
    private String anotacao;

    /**
     * nota and checked are unboxed by putInt and putBoolean, so both must be non-null here or the
     * call throws; commit writes synchronously.
     */
    public void salvar(Context ctx){
        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_AVAL", Context.MODE_PRIVATE).edit();

        editor.putInt("AvaliacaoSetupObj_nota",nota);
        editor.putBoolean("AvaliacaoSetupObj_checked",checked);
        editor.putString("AvaliacaoSetupObj_anotacao",anotacao);

        editor.commit();
    }



    synchronized public static AvaliacaoSetupObj carregar(Context ctx){
        if(instance == null){
            instance = new AvaliacaoSetupObj();

            SharedPreferences appPrefs = ctx.getSharedPreferences("SHARED_PREFS_AVAL",Context.MODE_PRIVATE);

            instance.nota = appPrefs.getInt("AvaliacaoSetupObj_nota",0);
            instance.checked = appPrefs.getBoolean("AvaliacaoSetupObj_checked",false);
            instance.anotacao = appPrefs.getString("AvaliacaoSetupObj_anotacao","");
        }

        return instance;
    }

    public Integer getNota() {
        return nota;
    }

    public void setNota(Integer nota) {
        this.nota = nota;
    }

    public void apagar(Context ctx) {
        nota = 0;
        checked = false;
        anotacao = "";

        SharedPreferences.Editor editor = ctx.getSharedPreferences("SHARED_PREFS_AVAL", Context.MODE_PRIVATE).edit();
        // clear wipes every key in SHARED_PREFS_AVAL, not just the three written by salvar.
        editor.clear();
        editor.commit();
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getAnotacao() {
        return anotacao;
    }

    public void setAnotacao(String anotacao) {
        this.anotacao = anotacao;
    }
}
