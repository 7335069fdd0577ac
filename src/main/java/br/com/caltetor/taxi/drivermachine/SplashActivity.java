/*
 * Runs the launch screen and holds the user there until five conditions are all true: the activity
 * is in the foreground, a three-second timer has run, Play Services is available, the SSL check
 * passed, and the driver configuration has been fetched. Each condition is a boolean field, and
 * go() is called from every place one of them turns true, so only the call that finds all of them
 * set moves on. It then loads an installation id and routes either to the main driver screen or to
 * login. A ten-second watchdog logs whichever conditions were still missing, and an SSL fix that
 * needs a restart relaunches the process.
 */
package br.com.caltetor.taxi.drivermachine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.BugFixerSSLPriorAndroid6;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.servico.core.ISuccessCallback;
import br.com.caltetor.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.caltetor.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.DadosCondutorUtil;
import br.com.caltetor.taxi.drivermachine.util.EnderecoUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.Serializable;

public class SplashActivity extends BaseActivity {

    private TaxiSetupObj taxiObj;
    private FcmConfigObj fcmConfigObj;

    private ImageView splashImage;
    private Handler handler;

    /**
     * Readiness flags read together by go() and by the ten-second watchdog. The timer and the
     * configuration callback each set theirs once, while onResume recomputes the Play Services and
     * SSL flags on every resume.
     */
    boolean splashTimerFinished = false;
    boolean gotConfigBandeira = false;
    boolean playServicesOk = false;
    boolean sslBugOk = false;

    /**
     * True only between onResume and onPause, so go() never navigates while the screen is in the
     * background; the next onResume calls go() again.
     */
    boolean isRunning = false;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int RESTART_INTENT_NUMBER = 20191209;



    /**
     * ***********************************************************************************************
     * Construtor e on create
     * ***********************************************************************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        splashImage = (ImageView) findViewById(R.id.imgSplash);
        splashImage.setImageResource(R.drawable.splash);

        /**
         *  Se após 10 segundos algum desses pontos ainda não foi alcançado,
         *  registra em log quais deles faltaram
         */
        handler = new Handler();
        // Posted on the field handler so that a successful go() can cancel it with
        // removeCallbacksAndMessages; it only logs and does not end the activity. For example, if
        // only the configuration never arrived, the logged message lists just the Got Config
        // Bandeira reason.
        handler.postDelayed(() -> {
            if(!splashTimerFinished || !playServicesOk || !sslBugOk || !gotConfigBandeira) {
                String motivos = "";
                if(!splashTimerFinished) motivos += "- Splash Timer Finished is false ";
                if(!playServicesOk) motivos += "- Play Services Ok is false ";
                if(!sslBugOk) motivos += "- SSl Bug Ok is false ";
                if(!gotConfigBandeira) motivos += "- Got Config Bandeira is false ";
                CrashUtil.logException(new Exception("Não foi possível carregar tela de login: " + motivos));
            }
        },10000);




        // The three-second timer uses its own Handler, which removeCallbacksAndMessages in go()
        // does not touch; by the time go() gets that far, this timer has already fired.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                splashTimerFinished = true;
                go();
            }
        }, 3000);

        inicializarDados();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isRunning = true;

        // Because this check runs on every resume, the flag can become true after the user fixes
        // Play Services through the error dialog and returns.
        playServicesOk = checkPlayServices();
        sslBugOk = checkSSLBug();
        inicializaConfigTaxista();

        SoundManager.configurarPacoteSomEscolhido(getApplicationContext());

        // When the SSL fix reports that a restart is needed, the process is restarted instead of
        // navigating.
        if(playServicesOk && BugFixerSSLPriorAndroid6.getNeedRestart()){
            restartApp();
        }else{
            go();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        isRunning = false;
    }

    /**
     * ***********************************************************************************************
     * Inicializações
     * ***********************************************************************************************
     */
    private void inicializarDados() {
        EnderecoUtil.setListaUFs(SplashActivity.this);
    }

    private void inicializaConfigTaxista(){
        // The guard stops a second fetch on later resumes once the configuration has been
        // received; a fetch error ends the splash through finishWithError instead of waiting.
        if(!gotConfigBandeira){
            ConfiguracaoTaxistaUtil.forceUpdate(SplashActivity.this, false, new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    if(msgErro!=null){
                        finishWithError(getString(R.string.erroAtualizarConfiguracoes));
                        return;
                    }

                    // Setting the flag and calling go() inside a posted Runnable runs them later
                    // on the Handler's looper rather than directly inside the callback.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            gotConfigBandeira = true;
                            go();
                        }
                    });
                }
            });
        }
    }

    public void go() {
        if(!isRunning || !splashTimerFinished || !playServicesOk || !sslBugOk || !gotConfigBandeira){
            return;
        }

        ManagerUtil.carregarUniqueInstallationId(this,new ISuccessCallback(){
            @Override
            public void onSuccess() {
                carregarProximaTela();
                // Removes the pending watchdog so the missing-condition log is not written after a
                // successful start.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onFailure() {
                // A failure to obtain the id is treated as fatal: it is logged, and the user sees
                // an abort message that closes the splash.
                CrashUtil.logException(new Exception("Erro ao se registrar para notificações push."));
                finishWithError("Erro ao se registrar para notificações push.");
            }
        });
    }

    private boolean checkSSLBug() {
        return BugFixerSSLPriorAndroid6.doFix(getApplicationContext());
    }

    private void restartApp(){
        Intent i = new Intent(getApplicationContext(),ChooseActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending restart with the same request code. The
        // alarm fires ChooseActivity one second later, after System.exit has ended the process.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),RESTART_INTENT_NUMBER,i, PendingIntent.FLAG_CANCEL_CURRENT | ManagerUtil.getSafeImmutableFlag());
        AlarmManager am = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        System.exit(0);
    }

    public void finishWithError(String errorMessage) {
        // The activity closes only once the abort message's callback runs.
        Util.showAbortMessage(SplashActivity.this, errorMessage, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                finish();
            }
        });
    }

    public void carregarProximaTela(){
        taxiObj = TaxiSetupObj.carregar(this);
        fcmConfigObj = FcmConfigObj.carregar(this);

        // Login is skipped only when all four conditions hold: logged in, vehicle confirmed, app
        // permissions granted and a non-empty driver name. The main screen opens only after the
        // driver data has loaded.
        if(taxiObj.getLogado() && taxiObj.getVeiculoConfirmado() &&
                ManagerUtil.checkAppPermissions(this) &&
                !Util.ehVazio(taxiObj.getNome())){
            taxiObj.setExibirAvisoCredito(true);
            DadosCondutorUtil.carregarDados(SplashActivity.this,true,false,()->{
                CrashUtil.log("Abrindo a MainTaxistaActivity pela classe SplashActivity::carregarProximaTela()");
                Intent it = new Intent(this, MainTaxistaActivity.class);
                it.putExtra("br.com.caltetor.drivermachine.MainTaxistaActivity",true);
                startActivity(it);
                finish();
            });

        }
        else{
            // When any condition fails, the session goes through doLogout and sairApp(false)
            // before login opens.
            taxiObj.doLogout(this);
            MessageController.getInstance(SplashActivity.this).sairApp(false);
            Intent it;
            //se não estiver logado ou faltarem dados/permissões
            it = new Intent(this, LoginTaxistaActivity.class);
            startActivity(it);
            finish();
        }
    }

    /**
     * ***********************************************************************************************
     * Checagens
     * ***********************************************************************************************
     */

    //Retorna se tem o play services (true) ou não
    private boolean checkPlayServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(this);
        // On any code other than SUCCESS, the method asks the API to make the services available,
        // shows the resolution dialog when the error is user-resolvable, logs the code, and
        // returns false so go() keeps waiting.
        if (resultCode != ConnectionResult.SUCCESS) {
            api.makeGooglePlayServicesAvailable(this);

            if (api.isUserResolvableError(resultCode)) {
                api.getErrorDialog(SplashActivity.this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                CrashUtil.log("GooglePlayServices: Este dispositivo não é suportado.");
            }
            CrashUtil.logException(new Exception("GooglePlayServices is not available, code " + resultCode));
            return false;
        }
        return true;
    }
}
