/*
 * Holds one websocket message decoded by Gson: type and name choose the handler, and content stays
 * raw JSON until getResponseAsObject converts it into the class mapped by the given
 * ClassMessageTypeEnum, returning null when the content does not fit.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

public class WSIncomingMessage {
	private String type;
	private String name;
	private JsonElement content;

	public Object getResponseAsObject(ClassMessageTypeEnum jsonType) {
		try {
			return new Gson().fromJson(content, jsonType.getTypeClass());
		} catch (JsonSyntaxException e) {
			CrashUtil.logException(e);
			return null;
		}
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setContent(JsonElement content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

}
