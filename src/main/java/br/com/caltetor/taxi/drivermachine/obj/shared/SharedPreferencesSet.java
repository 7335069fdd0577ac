package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Set;

/**
 * Classe com o intuito de facilitar a persistencia de colecoes no {@link SharedPreferences}
 */
public class SharedPreferencesSet {
    private static final String SEPARADOR = "#";

    public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor editor,
                                                        String preferenceKey,
                                                        Set<String> set) {

        // Editor nao pode ser nulo
        if (editor == null)
            return null;

        // Caso um item seja nulo e retornando o editor para poder dar sequencia
        // na adicao de outras preferencias
        if (set == null || set.size() == 0 || preferenceKey == null || "".equals(preferenceKey))
            return editor;

        Gson gson = new Gson();
        String json = gson.toJson(set);

        // Persiste
        editor.putString(preferenceKey + SEPARADOR + "type", set.getClass().getCanonicalName());
        editor.putString(preferenceKey, json);
        return editor;
    }

    public static SharedPreferences.Editor removeStringSet(
            SharedPreferences.Editor editor,
            String preferenceKey) {

        // Editor nao pode ser nulo
        if (editor == null)
            return null;

        // Caso um item seja nulo e retornando o editor para poder dar sequencia
        // na adicao de outras preferencias
        if (preferenceKey == null || "".equals(preferenceKey))
            return editor;

        // Persiste
        return editor.remove(preferenceKey).remove(preferenceKey + SEPARADOR + "type");
    }

    public static Set<String> getStringSet(SharedPreferences pref,
                                           String key,
                                           Set<String> defaultReturn) {
        if (pref == null)
            return null;

        if (key == null || "".equals(key))
            return defaultReturn;

        // Obtendo a classe original
        String className = pref.getString(key + SEPARADOR + "type", null);
        // Por padrao usa TreeSet; tem que implementar a Collection
        if (className == null)
            className = "java.util.TreeSet";

        // Classe de referencia
        Class originalSetClass = null;
        try {
            // Criando a instancia do object set da referencia salva
            originalSetClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Em caso de erro, retornamos o valor default
            return defaultReturn;
        }

        // Obtendo a string serializada no formato json
        String json = pref.getString(key, null);
        if (json == null)
            return defaultReturn;

        // de-serializando a string para a classe de referencia
        Gson gson = new Gson();
        Set possibleSet = (Set) gson.fromJson(json, originalSetClass);

        return possibleSet;
    }
}
