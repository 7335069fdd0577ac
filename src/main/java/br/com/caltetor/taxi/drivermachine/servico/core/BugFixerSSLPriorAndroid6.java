/*
 * Prepares TLS for the process. On the first call that succeeds, it asks Google Play services to
 * install its security provider, then picks the highest of TLS 1.2, 1.1 or 1.0 that the platform
 * offers. It initializes that context with default keys and trust, and builds an engine with every
 * enabled protocol whose name starts with SSL removed. Play services failures are logged and
 * recorded in needRestart, which getNeedRestart exposes to callers.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class BugFixerSSLPriorAndroid6  {

    private static SSLContext sslContext;
    private static SSLEngine engine;
    /**
     * Set only after init succeeds; once true, later calls skip provider install and version
     * selection but still re-run init and rebuild the engine.
     */
    private static boolean initSuccess = false;
    /**
     * True after the last doFix call hit a Play services exception, false after one that finished
     * building the engine.
     */
    private static boolean needRestart = false;

    private static final String TLS_V1 = "TLSv1";
    private static final String TLS_V11 = "TLSv1.1";
    private static final String TLS_V12 = "TLSv1.2";

    public static boolean doFix(Context context) {

        try {

            if (!initSuccess) {

                ProviderInstaller.installIfNeeded(context);

                ArrayList<String> protocols = new ArrayList<String>();

                // Tentando TLS 1.2
                try {
                    // The first getInstance that does not throw wins, trying 1.2, then 1.1, then
                    // 1.0.
                    sslContext = SSLContext.getInstance(TLS_V12);
                }
                catch (NoSuchAlgorithmException e) {
                    // Se falhou - TLS 1.1
                    try {
                        sslContext = SSLContext.getInstance(TLS_V11);
                    }
                    catch (NoSuchAlgorithmException e2) {
                        // Se falhou - TLS 1.0
                        try {
                            sslContext = SSLContext.getInstance(TLS_V1);
                        }
                        catch (NoSuchAlgorithmException e3) {
                        }
                    }
                }
            }

            // Inicializando o SSLContext
            try {
                // Null arguments make init fall back to the default key managers, trust managers
                // and secure random source.
                sslContext.init(null, null, null);
                initSuccess = true;
            }
            catch (KeyManagementException e) {
            }

            // Criando SSLEngine
            ArrayList<String> protocols = new ArrayList<String>();

            engine = sslContext.createSSLEngine();

            // At the end we want to have an array of all enabled protocols except SSL versions
            for (String p : engine.getEnabledProtocols()) {
                // For example, enabled protocols {SSLv3, TLSv1, TLSv1.2} leave {TLSv1, TLSv1.2}.
                if (!p.startsWith("SSL")) {
                    protocols.add(p);
                }
            }

            String[] enabledProt = protocols.toArray(new String[protocols.size()]);
            engine.setEnabledProtocols(enabledProt);
            needRestart = false;
        }
        catch (GooglePlayServicesRepairableException e) {
            // Play services problems are not rethrown; the call returns whatever initSuccess
            // already held.
            needRestart = true;
            CrashUtil.logException(e);
        }
        catch (GooglePlayServicesNotAvailableException e) {
            needRestart = true;
            CrashUtil.logException(e);
        }

        return initSuccess;
    }

    public static boolean getNeedRestart() {
        return needRestart;
    }

}
