package br.com.caltetor.taxi.drivermachine;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Entrada do app (também aberta pelo alarme após o reinício feito pela SplashActivity):
 * segue para a SplashActivity, que decide a próxima tela.
 */
public class ChooseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
