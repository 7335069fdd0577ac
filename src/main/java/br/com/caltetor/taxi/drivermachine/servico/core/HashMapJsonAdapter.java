package br.com.caltetor.taxi.drivermachine.servico.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Custom Adapter to deserialize objects in a generic HashMap
 * This is a generic handler that takes one extra parameter to tell the deserializer
 * the class which should instantiate the returned objects.
 */
public class HashMapJsonAdapter<T> implements JsonDeserializer<HashMap<String,T>> {

    private final Class<T> tClass;

    public HashMapJsonAdapter(Class<T> tClass) {
        this.tClass = tClass;
    }

    @Override
    public HashMap<String,T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if(json.isJsonObject()){
            HashMap<String,T> hashMap = new HashMap<>();
            Set<Map.Entry<String, JsonElement>> entrySet = json.getAsJsonObject().entrySet();
            for (Map.Entry<String,JsonElement> entry: entrySet) {
                hashMap.put(entry.getKey(), context.deserialize(entry.getValue(), tClass));
            }
            return hashMap;
        }
        return null;
    }
}
