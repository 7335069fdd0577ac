/*
 * Keeps the set of emails stored under one key of the SHARED_PREFS file. The constructor loads it
 * once, addEmail adds and persists new entries, and loadArray returns the in-memory set as an
 * array.
 */
package br.com.caltetor.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

/**
 * Lista dos e-mails já usados para entrar no app (sugestões do campo de login).
 */
public class EmailListSetupObj {

    private static final String SHARED_PREFS = "SHARED_PREFS";
    private static final String KEY_EMAILS = "EmailListSetupObj_emails";

    private final Context context;
    private Set<String> emails;

    public EmailListSetupObj(Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // An empty TreeSet is passed as the default for a missing key.
        this.emails = SharedPreferencesSet.getStringSet(prefs, KEY_EMAILS, new TreeSet<String>());
    }

    public void addEmail(String email) {
        // Null or blank input is ignored, so nothing is stored or written.
        if (email == null || email.trim().isEmpty())
            return;

        if (emails == null)
            emails = new TreeSet<>();

        if (emails.add(email.trim())) {
            SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
            SharedPreferencesSet.putStringSet(editor, KEY_EMAILS, emails);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
    }

    /**
     * Reflects the in-memory set, including emails added through this instance.
     */
    public String[] loadArray() {
        if (emails == null)
            return new String[0];

        return emails.toArray(new String[0]);
    }
}
