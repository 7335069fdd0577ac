/*
 * Keeps the latest successful driver configuration response and its wait-time string in static
 * fields. setTempoEspera sends an empty ConfiguracaoObj through ConfiguracaoTaxistaService without
 * a progress indicator. The callback stores both values only when the response exists and reports
 * success. Until then getData and getTempos return null, and the values change only when the
 * callback runs.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.util.Log;

import br.com.caltetor.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.caltetor.taxi.drivermachine.servico.ConfiguracaoTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import java.io.Serializable;

public class TempoEsperaUtil
{
    private static TempoEsperaUtil instance;
    /**
     * This field is static, so the value written through the singleton's setData is shared by
     * every caller of getData.
     */
    private static ConfiguracaoObj configObj;

    private static String tempoEspera;

    public void setData(ConfiguracaoObj obj)
    {
        TempoEsperaUtil.configObj = obj;
    }

    public static ConfiguracaoObj getData()
    {
        return configObj;
    }

    public static synchronized TempoEsperaUtil getInstance()
    {
        if(null == instance)
        {
            instance = new TempoEsperaUtil();
        }

        return instance;
    }

    public static void setTempoEspera(final Context ctx)
    {
        final ConfiguracaoTaxistaService service = new ConfiguracaoTaxistaService(ctx, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta)
            {
                // A null response is only logged. A non-null but unsuccessful response is ignored
                // without logging, and the previously stored values are kept.
                if (resposta != null)
                {
                    ConfiguracaoObj retorno = (ConfiguracaoObj) resposta;
                    if(retorno.isSuccess())
                    {
                        TempoEsperaUtil.getInstance().setData(retorno);
                        TempoEsperaUtil.setTempo(retorno.getTempoEspera());
                    }
                }
                else
                {
                    Log.e("ERRO - CONFIGURACAO", msgErro+" ");
                }
            }
        });
        final ConfiguracaoObj obj = new ConfiguracaoObj();
        service.setShowProgress(false);
        service.enviar(obj);
    }

    public static String getTempos()
    {
        return tempoEspera;
    }

    public static void setTempo(String tempoEspera)
    {
        TempoEsperaUtil.tempoEspera = tempoEspera;
    }
}
