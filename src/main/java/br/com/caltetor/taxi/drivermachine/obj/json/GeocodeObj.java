/*
 * Turns a geocoding JSON response (status, results, address_components, geometry) into one flat
 * set of string fields plus a nested Geometry holding location, bounds and viewport. getAddress is
 * the entry point: it calls clear() to reset every field, then getExtratorAddress reads at most
 * the requested number of results in order. A field is filled the first time a matching component
 * type is seen while Util.ehVazio holds for its current value. Formatted address and place id come
 * only from the first result, while address parts and geometry can be filled from later ones. The
 * object is mutable and reused, so each getAddress call replaces the previous parse, and log()
 * dumps a subset of fields for debugging.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import android.text.TextUtils;

import br.com.caltetor.taxi.drivermachine.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeocodeObj {
	
	//principal
	private String formatted_address;
	/**
	 * Raw status string from the response, stored before the "OK" check, so it also holds non-OK
	 * values; stays "" from clear() when the key is missing.
	 */
	private String status;
	/**
	 * Taken only from the first result; "" when that result has no place_id key.
	 */
	private String place_id;
	/**
	 * null until clear() first runs; clear() replaces it with a new Geometry whose Location,
	 * Bounds and Viewport exist but hold null strings.
	 */
	private Geometry geometry;
	
	//address components
	private String street_address;
	private String route;
	private String street_number;
	private String sublocality;
	private String locality;
	private String neighborhood;
	private String administrative_area_level_3;
	private String administrative_area_level_2;
	/**
	 * The level-1 administrative area is stored twice, the short_name here and the long_name
	 * below, each filled independently from the same component.
	 */
	private String administrative_area_level_1_ShortName;
	private String administrative_area_level_1_LongName;
	private String country;
	/**
	 * Every component listing "political" among its types competes for this field; because
	 * components are walked last to first, the last such component in a result is considered
	 * first.
	 */
	private String political;
	private String intersection;
	private String colloquial_area;
	private String premise;
	private String subpremise;
	private String postal_code;
	private String natural_feature;
	private String airport;
	private String point_of_interest;
	private String establishment;
	private String park;
	private String post_box;
	private String floor;
	private String room;
	private String sublocality_level_5;
	
	/**
	 * Resets every field to "" and installs a fresh Geometry. Each setter in getExtratorAddress
	 * fires only while Util.ehVazio holds for the current value, so without this reset values from
	 * a previous parse would remain and could block the new ones.
	 */
	public void clear(){
		setStatus("");
		setSublocality_level_5("");
		setEstablishment("");
		setAdministrative_area_level_1_LongName("");
		setAdministrative_area_level_1_ShortName("");
		setAdministrative_area_level_2("");
		setAdministrative_area_level_3("");
		setAirport("");
		setColloquial_area("");
		setCountry("");
		setIntersection("");
		setLocality("");
		setNatural_feature("");
		setNeighborhood("");
		setPark("");
		setPoint_of_interest("");
		setPolitical("");
		setPostal_code("");
		setPremise("");
		setRoute("");
		setStreet_address("");
		setSublocality("");
		setSubpremise("");
		setStreet_number("");
		setPost_box("");
		setFloor("");
		setRoom("");
		setGeometry(new Geometry());
		setPlaceId("");
		setFormatted_address("");
		
	}
	
	/**
	 * Writes only a subset of fields to Util.dlog (floor, room, airport and others are left out).
	 * Needs clear() or getAddress to have run and a result to have supplied geometry.location:
	 * getGeometry() is null before clear(), and lat/lng stay null until set, so the toString()
	 * calls below would throw NullPointerException.
	 */
	public void log(){
		
		Util.dlog("FORMATTED ADDRESS --->" +getFormatted_address());	
		Util.dlog("place_id--->" +getPlaceId());	
		Util.dlog("location lat--->" +getGeometry().getLocation().getLat().toString());	
		Util.dlog("location lng--->" +getGeometry().getLocation().getLng().toString());	
		Util.dlog("street number --->" +getStreet_number());	
		Util.dlog("route --->" +getRoute());	
		Util.dlog("street address --->" +getStreet_address());	
		Util.dlog("sublocality --->" +getSublocality());
		Util.dlog("locality --->" +getLocality());	
		Util.dlog("administrative_area_level_1_LongName --->" +getAdministrative_area_level_1_LongName());	
		Util.dlog("administrative_area_level_1_ShortName --->" +getAdministrative_area_level_1_ShortName());	
		Util.dlog("administrative_area_level_2 --->" +getAdministrative_area_level_2());	
		Util.dlog("administrative_area_level_3 --->" +getAdministrative_area_level_3());	
		Util.dlog("country --->" +getCountry());	
		Util.dlog("postal_code --->" +getPostal_code());	
		Util.dlog("neighborhood --->" +getNeighborhood());	
		
		Util.dlog("political --->" +getPolitical());	
		Util.dlog("intersection --->" +getIntersection());	
		Util.dlog("colloquial_area --->" +getColloquial_area());	
		Util.dlog("premise --->" +getPremise());	
		Util.dlog("subpremise --->" +getSubpremise());
	}
	

	/**
	 * quantidadeAddressCompnents caps how many entries of "results" are read. The reset has to run
	 * before extraction so the fill-once checks start from cleared fields.
	 */
	public void getAddress(JSONObject json,int quantidadeAddressCompnents){

			clear();
			getExtratorAddress(json,quantidadeAddressCompnents);
	
	}
	/**
	 * All exceptions, such as missing keys, wrong types or nulls, are caught and printed, so
	 * parsing stops at the first failure and whatever was already set remains. Callers get no
	 * error signal beyond the fields themselves and status.
	 */
	private void getExtratorAddress(JSONObject json,int quantidadeAddressCompnents){

		try {
			// getString throws when "status" is absent; the catch then leaves every field as
			// clear() set it.
			String status = json.getString("status");
			setStatus(status);
			// Only an "OK" status, in any letter case, leads to reading results; any other status
			// leaves just the status field set.
			if(status.equalsIgnoreCase("OK")){
			JSONArray resultsObject = json.getJSONArray("results");
			
			// Example: a cap of 3 with 5 results reads results 0 to 2; a cap of 3 with 1 result
			// reads only result 0; a cap of 0 or less reads none.
			int resultsCount = Math.min(quantidadeAddressCompnents,resultsObject.length());

				for(int c = 0; c<resultsCount;c++){
					
					//RESULTS
					JSONObject results = resultsObject.getJSONObject(c);
					
					// If the first result lacks formatted_address or has it as JSON null, the
					// field keeps its cleared value.
					if(c == 0){
						if(results.isNull("formatted_address")==false){
							setFormatted_address(results.getString("formatted_address"));
						}
					}
					//ADDRESS_COMPONENTS, walked from last to first
					JSONArray address_components = results.getJSONArray("address_components");
					// Combined with the fill-once checks, walking last to first means the later
					// component in a result wins a shared type. Example: with components
					// [{locality "X", political}, {country "Y", political}], country is visited
					// first, so political becomes "Y" if Util.ehVazio held for it. Across results,
					// earlier results are processed first and so take precedence.
					for(int i = address_components.length()-1; i>-1 ;i--){
						 JSONObject address_component = address_components.getJSONObject(i);
						 String longname = address_component.getString("long_name");
						 String shortname = address_component.getString("short_name");
						 
						 JSONArray types = address_component.getJSONArray("types");
						 // A component can carry several types and each is matched on its own, so
						 // {long_name "X", types [locality, political]} can set both locality and
						 // political to "X". Matching is by exact name ignoring case, so
						 // sublocality_level_1 does not match "sublocality", and any type not
						 // listed below is ignored.
						 for(int k = 0; k<types.length();k++){
							 String type = types.getString(k);

								 if((TextUtils.isEmpty(longname) == false) || (longname.equals(null) == false) || (longname.length() > 0) || (longname != "")){
							
										// Every branch follows the same rule: write long_name only
										// if Util.ehVazio holds for the field's current value, so
										// the first component reached in walking order fills it
										// and later ones are ignored.
										if(type.equalsIgnoreCase("street_number")){
											if(Util.ehVazio(getStreet_number())){
													setStreet_number(longname);
											}
											
										}else if(type.equalsIgnoreCase("establishment")){
											if(Util.ehVazio(getEstablishment())){
												setEstablishment(longname);
											}
										}else if(type.equalsIgnoreCase("route")){
											if(Util.ehVazio(getRoute())){
												setRoute(longname);
											}
											
										}else if(type.equalsIgnoreCase("sublocality_level_5")){
											if(Util.ehVazio(getSublocality_level_5())){
												setSublocality_level_5(longname);
											}
											
										}else if(type.equalsIgnoreCase("street_address")){
											if(Util.ehVazio(getStreet_address())){
												setStreet_address(longname);
											}
											
										}else if(type.equalsIgnoreCase("sublocality")){
											if(Util.ehVazio(getSublocality())){
												setSublocality(longname);
											}
											
										}else if(type.equalsIgnoreCase("locality")){
											if(Util.ehVazio(getLocality())){
												setLocality(longname);
											}
											
										}else if(type.equalsIgnoreCase("administrative_area_level_2")){
											if(Util.ehVazio(getAdministrative_area_level_2())){
												setAdministrative_area_level_2(longname);
											}
											
										}else if(type.equalsIgnoreCase("administrative_area_level_1")){
											
											// Long and short names are checked separately, so one
											// can stay filled while the other is still written by
											// a later component.
											if(Util.ehVazio(getAdministrative_area_level_1_LongName())){
											
												setAdministrative_area_level_1_LongName(longname);
											}
											if(Util.ehVazio(getAdministrative_area_level_1_ShortName())){
											
												setAdministrative_area_level_1_ShortName(shortname);
											}
											
										}else if(type.equalsIgnoreCase("administrative_area_level_3")){
											if(Util.ehVazio(getAdministrative_area_level_3())){
												setAdministrative_area_level_3(longname);
											}
											
										}else if(type.equalsIgnoreCase("country")){
											if(Util.ehVazio(getCountry())){
												setCountry(longname);
											}
											
										}else if(type.equalsIgnoreCase("postal_code")){
											if(Util.ehVazio(getPostal_code())){
												setPostal_code(longname);
											}
											
										}else if(type.equalsIgnoreCase("neighborhood")){
											if(Util.ehVazio(getNeighborhood())){
												setNeighborhood(longname);
											}
											
										}else if(type.equalsIgnoreCase("political")){
											if(Util.ehVazio(getPolitical())){
												setPolitical(longname);
											}
											
										}else if(type.equalsIgnoreCase("intersection")){
											if(Util.ehVazio(getIntersection())){
												setIntersection(longname);
											}
											
										}else if(type.equalsIgnoreCase("colloquial_area")){
											if(Util.ehVazio(getColloquial_area())){
												setColloquial_area(longname);
											}
											
										}else if(type.equalsIgnoreCase("premise")){
											if(Util.ehVazio(getPremise())){
												setPremise(longname);
											}
											
										}else if(type.equalsIgnoreCase("subpremise")){
											if(Util.ehVazio(getSubpremise())){
												setSubpremise(longname);
											}
											
										}else if(type.equalsIgnoreCase("natural_feature")){
											if(Util.ehVazio(getNatural_feature())){
												setNatural_feature(longname);
											}
											
										}else if(type.equalsIgnoreCase("airport")){
											if(Util.ehVazio(getAirport())){
												setAirport(longname);
											}
											
										}else if(type.equalsIgnoreCase("park")){
											if(Util.ehVazio(getPark())){
												setPark(longname);
											}
											
										}else if(type.equalsIgnoreCase("point_of_interest")){
											if(Util.ehVazio(getPoint_of_interest())){
												setPoint_of_interest(longname);
											}
											
										}else if(type.equalsIgnoreCase("post_box")){
											if(Util.ehVazio(getPost_box())){
												setPost_box(longname);
											}
											
										}else if(type.equalsIgnoreCase("floor")){
											if(Util.ehVazio(getFloor())){
												setFloor(longname);
											}
											
										}else if(type.equalsIgnoreCase("room")){
											if(Util.ehVazio(getRoom())){
												setRoom(longname);
											}
										
									}
									 
						 }
						 }
					}
					
					 // Only the first result sets the place id, to its value when present and
					 // otherwise ""; later results never touch it.
					 if(c == 0 && results.has("place_id")){
						 setPlaceId(results.getString("place_id"));
					 }else if(c == 0){
						 setPlaceId("");
					 }
					
					 
					// getJSONObject throws if a result has no "geometry", which ends parsing
					// through the catch below, after this result's address parts are already
					// stored.
					JSONObject geometry = results.getJSONObject("geometry");
					// Only lat is checked, but lat and lng are written together from the same
					// location object, so in this method both coordinates come from the same
					// result. They are stored as the strings getString returns.
					if(Util.ehVazio(getGeometry().getLocation().getLat())){
						JSONObject location = geometry.getJSONObject("location");
						getGeometry().getLocation().setLat(location.getString("lat"));
						getGeometry().getLocation().setLng(location.getString("lng"));
					}
					
					
					 // Bounds are optional in a result: if the first result has none, the next
					 // result that has them fills them, so bounds and location may come from
					 // different results.
					 if(Util.ehVazio(getGeometry().getBounds().getNortheast_lat())){
						 if(geometry.has("bounds")){
							 JSONObject bounds = geometry.getJSONObject("bounds");
							 
							 JSONObject northeast = bounds.getJSONObject("northeast");
							 getGeometry().getBounds().setNortheast_lat(northeast.getString("lat"));
							 getGeometry().getBounds().setNortheast_lng(northeast.getString("lng"));
							 
							 JSONObject southwest = bounds.getJSONObject("southwest");
							 getGeometry().getBounds().setSouthwest_lat(southwest.getString("lat"));
							 getGeometry().getBounds().setSouthwest_lng(southwest.getString("lng"));
							
							
						 }
						 
					 }
					 // Viewport uses the same fill rule as bounds but is checked independently, so
					 // it may come from a different result than location or bounds.
					 if(Util.ehVazio(getGeometry().getViewport().getNortheast_lat())){
						 if(geometry.has("viewport")){
							 JSONObject viewport = geometry.getJSONObject("viewport");
							 
							 JSONObject northeast = viewport.getJSONObject("northeast");
							 getGeometry().getViewport().setNortheast_lat(northeast.getString("lat"));
							 getGeometry().getViewport().setNortheast_lng(northeast.getString("lng"));
							 
							 JSONObject southwest = viewport.getJSONObject("southwest");
							 getGeometry().getViewport().setSouthwest_lat(southwest.getString("lat"));
							 getGeometry().getViewport().setSouthwest_lng(southwest.getString("lng"));
							
							
						 }
						 
					 }
				}
			}
			
			}catch (Exception e) {
				// The exception is printed and swallowed; nothing is rethrown to the caller of
				// getAddress.
				e.printStackTrace();
			}
	}
	
	public String getNeighborhood() {
		return neighborhood;
	}
	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}
	public String getStreet_address() {
		return street_address;
	}
	public void setStreet_address(String street_address) {
		this.street_address = street_address;
	}
	public String getRoute() {
		return route;
	}
	public void setRoute(String route) {
		this.route = route;
	}
	public String getIntersection() {
		return intersection;
	}
	public void setIntersection(String intersection) {
		this.intersection = intersection;
	}
	public String getPolitical() {
		return political;
	}
	public void setPolitical(String political) {
		this.political = political;
	}
	public String getAdministrative_area_level_2() {
		return administrative_area_level_2;
	}
	public void setAdministrative_area_level_2(String administrative_area_level_2) {
		this.administrative_area_level_2 = administrative_area_level_2;
	}
	public String getAdministrative_area_level_3() {
		return administrative_area_level_3;
	}
	public void setAdministrative_area_level_3(String administrative_area_level_3) {
		this.administrative_area_level_3 = administrative_area_level_3;
	}
	public String getLocality() {
		return locality;
	}
	public void setLocality(String locality) {
		this.locality = locality;
	}
	public String getSublocality() {
		return sublocality;
	}
	public void setSublocality(String sublocality) {
		this.sublocality = sublocality;
	}
	public String getColloquial_area() {
		return colloquial_area;
	}
	public void setColloquial_area(String colloquial_area) {
		this.colloquial_area = colloquial_area;
	}
	public String getPremise() {
		return premise;
	}
	public void setPremise(String premise) {
		this.premise = premise;
	}
	public String getSubpremise() {
		return subpremise;
	}
	public void setSubpremise(String subpremise) {
		this.subpremise = subpremise;
	}
	public String getPostal_code() {
		return postal_code;
	}
	public void setPostal_code(String postal_code) {
		this.postal_code = postal_code;
	}
	public String getNatural_feature() {
		return natural_feature;
	}
	public void setNatural_feature(String natural_feature) {
		this.natural_feature = natural_feature;
	}
	public String getAirport() {
		return airport;
	}
	public void setAirport(String airport) {
		this.airport = airport;
	}
	public String getPoint_of_interest() {
		return point_of_interest;
	}
	public void setPoint_of_interest(String point_of_interest) {
		this.point_of_interest = point_of_interest;
	}
	public String getPark() {
		return park;
	}
	public void setPark(String park) {
		this.park = park;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getStreet_number() {
		return street_number;
	}
	public void setStreet_number(String street_number) {
		this.street_number = street_number;
	}
	public Geometry getGeometry() {
		return geometry;
	}
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}
	public String getPlaceId() {
		return place_id;
	}
	public void setPlaceId(String placeId) {
		this.place_id = placeId;
	}
	public String getPost_box() {
		return post_box;
	}
	public void setPost_box(String post_box) {
		this.post_box = post_box;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}

	/**
	 * A non-static inner class, so each instance belongs to a GeocodeObj; its three parts are
	 * created eagerly so chained calls like getGeometry().getLocation() work right after clear().
	 */
	public class Geometry{
		private Bounds bounds = new Bounds();
		private Location location = new Location();
		private Viewport viewport = new Viewport();
		public Bounds getBounds() {
			return bounds;
		}
		public void setBounds(Bounds bounds) {
			this.bounds = bounds;
		}
		public Location getLocation() {
			return location;
		}
		public void setLocation(Location location) {
			this.location = location;
		}
		public Viewport getViewport() {
			return viewport;
		}
		public void setViewport(Viewport viewport) {
			this.viewport = viewport;
		}
		
		
	}
	
	/**
	 * One point as lat/lng strings; both stay null until getExtratorAddress copies them from a
	 * result's geometry.location.
	 */
	public class Location{
		private String lat;
		private String lng;
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getLng() {
			return lng;
		}
		public void setLng(String lng) {
			this.lng = lng;
		}
		
	}
	/**
	 * A rectangle given by its northeast and southwest corners; northeast_lat doubles as the
	 * marker getExtratorAddress checks before filling it.
	 */
	public class Bounds{
		private String northeast_lat;
		private String northeast_lng;
		private String southwest_lat;
		private String southwest_lng;
		public String getNortheast_lat() {
			return northeast_lat;
		}
		public void setNortheast_lat(String northeast_lat) {
			this.northeast_lat = northeast_lat;
		}
		public String getNortheast_lng() {
			return northeast_lng;
		}
		public void setNortheast_lng(String northeast_lng) {
			this.northeast_lng = northeast_lng;
		}
		public String getSouthwest_lat() {
			return southwest_lat;
		}
		public void setSouthwest_lat(String southwest_lat) {
			this.southwest_lat = southwest_lat;
		}
		public String getSouthwest_lng() {
			return southwest_lng;
		}
		public void setSouthwest_lng(String southwest_lng) {
			this.southwest_lng = southwest_lng;
		}
		
	}
	/**
	 * Same four corner coordinates as Bounds but filled from the "viewport" key; it is a separate
	 * type, so the two are not interchangeable.
	 */
	public class Viewport{
		private String northeast_lat;
		private String northeast_lng;
		private String southwest_lat;
		private String southwest_lng;
		public String getNortheast_lat() {
			return northeast_lat;
		}
		public void setNortheast_lat(String northeast_lat) {
			this.northeast_lat = northeast_lat;
		}
		public String getNortheast_lng() {
			return northeast_lng;
		}
		public void setNortheast_lng(String northeast_lng) {
			this.northeast_lng = northeast_lng;
		}
		public String getSouthwest_lat() {
			return southwest_lat;
		}
		public void setSouthwest_lat(String southwest_lat) {
			this.southwest_lat = southwest_lat;
		}
		public String getSouthwest_lng() {
			return southwest_lng;
		}
		public void setSouthwest_lng(String southwest_lng) {
			this.southwest_lng = southwest_lng;
		}
		
	}
	public String getFormatted_address() {
		return formatted_address;
	}
	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}
	/**
	 * Check this before reading other fields: any value other than OK, in any case, means only
	 * status was parsed.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAdministrative_area_level_1_ShortName() {
		return administrative_area_level_1_ShortName;
	}
	public void setAdministrative_area_level_1_ShortName(
			String administrative_area_level_1_ShortName) {
		this.administrative_area_level_1_ShortName = administrative_area_level_1_ShortName;
	}
	public String getAdministrative_area_level_1_LongName() {
		return administrative_area_level_1_LongName;
	}
	public void setAdministrative_area_level_1_LongName(
			String administrative_area_level_1_LongName) {
		this.administrative_area_level_1_LongName = administrative_area_level_1_LongName;
	}


	/**
	 * Filled only from an exact sublocality_level_5 type, separate from the plain sublocality
	 * field.
	 */
	public String getSublocality_level_5() {
		return sublocality_level_5;
	}


	public void setSublocality_level_5(String sublocality_level_5) {
		this.sublocality_level_5 = sublocality_level_5;
	}
	
	/**
	 * A component listing both establishment and point_of_interest fills both fields with the same
	 * long_name.
	 */
	public String getEstablishment() {
		return establishment;
	}
	public void setEstablishment(String establishment) {
		this.establishment = establishment;
	}


}
