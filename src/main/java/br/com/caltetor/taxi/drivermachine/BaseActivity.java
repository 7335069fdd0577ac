/*
 * Applies the user's stored theme before any pre-login screen builds its views, both to the
 * context the screen runs in and to the global AppCompat night mode.
 */
package br.com.caltetor.taxi.drivermachine;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj;

/**
 * Base das telas anteriores ao login (splash, login, recuperação de senha, erro).
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Aplica o tema escolhido pelo usuário, como nas demais telas (BaseFragmentActivity)
        Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
        // The stored value is used directly as the new uiMode, so a stored UI_MODE_NIGHT_YES
        // yields a context whose uiMode is exactly that value.
        int userSelectedTheme = PreferencesObj.getInstance(newBase).getTema();
        overrideConfiguration.uiMode = userSelectedTheme;
        Context mContext = newBase.createConfigurationContext(overrideConfiguration);

        // Undefined falls back to following the system, and any value other than undefined or yes
        // forces day mode.
        if (userSelectedTheme == Configuration.UI_MODE_NIGHT_UNDEFINED) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (userSelectedTheme == Configuration.UI_MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.attachBaseContext(mContext);
    }
}
