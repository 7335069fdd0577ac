/*
 * Sends a panic alert with the driver id and position. The nested AcionarPanicoObj is both the
 * request the caller fills and the type the reply is parsed into. enviar stores it, prepareToSend
 * reads it, and prepareToReceive replaces it.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AcionarPanicoService extends CoreCommOkHttp
{
	/**
	 * lat and lng are primitives, so a caller that never sets them sends 0.0. Fields missing from
	 * a parsed reply keep their Java defaults.
	 */
	public static class AcionarPanicoObj extends DefaultObj
	{
		private static final long serialVersionUID = -7093177209072731540L;

		private String taxista_id;
		private double lat;
		private double lng;

		public String getTaxista_id()	{   return taxista_id;	}
		public void setTaxista_id(String taxista_id)	{   this.taxista_id = taxista_id;	}

		public double getLng()	{   return lng;	}
		public void setLng(double lng)	{   this.lng = lng;	}

		public double getLat()	{   return lat;	}
		public void setLat(double lat)	{   this.lat = lat;	}
	}

	private static final String URL = "taxista/panico";
	private static final String TAXISTA_ID = "taxista_id";
	private static final String LAT = "lat";
	private static final String LNG = "lng";

	private AcionarPanicoObj objeto;
	
	public AcionarPanicoService(Context ctx, ICallback callback) { 
		super(ctx, callback, URL, false);
		setForceRetry(true);
		setShowProgress(false);
	}

	@Override protected Serializable prepareToReceive(String retornoServidor)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(retornoServidor, AcionarPanicoObj.class);		
		return objeto;
	}
	
	@Override protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> param = new HashMap<String, Object>();
		// Unlike the accept request, this one does not read the position from GPS. Whatever the
		// caller put on the object is sent.
		addParam(param, TAXISTA_ID, objeto.getTaxista_id());
		addParam(param, LAT, objeto.getLat());
		addParam(param, LNG, objeto.getLng());
		return param;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{	
		objeto = (AcionarPanicoObj) obj;
		return super.enviar();
	}

}
