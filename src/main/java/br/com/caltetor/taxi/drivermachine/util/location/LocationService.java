package br.com.caltetor.taxi.drivermachine.util.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.gps.GPXDataObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.TimeUnit;

public class LocationService extends IntentService {

    boolean debug = false;
    static int idx;
    static GPXDataObj gpxList[];
    static Long diff_time;

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public LocationService() { super("TXM Location"); }

    /**
     * The given name is ignored; the worker thread is always named "TXM Location".
     */
    public LocationService(String name) { super("TXM Location"); }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        SolicitacaoSetupObj.carregar(this);

        // extract the location from the intent
        Location loc = null;
        String fluxo = "[";
        if(LocationResult.hasResult(intent)) {
            LocationResult locResult = LocationResult.extractResult(intent);
            if(locResult != null){
                loc = locResult.getLastLocation();
                fluxo+="A";
            }
        }

        if(LocationAvailability.hasLocationAvailability(intent)) {
            // Check for the location availability (e.g. GPS is disabled)
            // via LocationAvailability

            return;
        }

        //redundância pra tentar capturar qualquer evento de localização, processar a po
        if( loc == null && LocationGooglePlayRetriever.getInstance(this).hasFusedLocation() ){
            fluxo += "B";
            loc = LocationGooglePlayRetriever.getInstance(this).getLastFusedLocation();
        }

        LocationGooglePlayRetriever gpsp = LocationGooglePlayRetriever.getInstance(this);
        if(loc!=null){
            fluxo+="C";
            boolean gpsOn = gpsp.isGPSEnabled(this);
            Bundle extras = loc.getExtras();

            boolean fakegps = loc.isFromMockProvider();
            GPSDataObj gpsdata = new GPSDataObj(loc.getLongitude(),loc.getLatitude());
            gpsdata.setMock(fakegps);
            gpsdata.setAcuracia(loc.getAccuracy());
            long ms = loc.getTime();
            gpsdata.setQuando(ms);
            try {
                long ns = loc.getElapsedRealtimeNanos();
                gpsdata.setNanoquando(ns);
            } catch (NoSuchMethodError nsme){
                long ns = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
                gpsdata.setNanoquando(ns);
            } catch (Throwable ex){
                CrashUtil.logException(ex);
            }
            gpsdata.setVelocidade(loc.hasSpeed() ? Float.valueOf(loc.getSpeed()) : null);
            fluxo += "]";
            gpsdata.addFluxo(fluxo);
            gpsp.didReceiveNewLocationFix(gpsdata);

            Util.dlog((loc==null)?"GEO LOC NULL!":(loc.getTime()+" "+loc.getLatitude()+"/"+loc.getLongitude()+"/"+loc.getAccuracy()));
            TaxiSetupObj taxisetup = TaxiSetupObj.carregar(this);
            if(taxisetup.getLogado()==false) gpsp.stopRetrieval();
        } else {
            LocationGooglePlayRetriever.getInstance(this).setupLocationUpdates();
            CrashUtil.logException(new Exception("Erro ao tratar posição recebida."));
        }
        stopSelf();
    }
}
