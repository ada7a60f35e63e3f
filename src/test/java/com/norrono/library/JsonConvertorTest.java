/*
 * Tests JsonConvertor the way callers use it: a nested object or array comes back as a value whose
 * String.valueOf is JSON that getMap or jsonArray2List can parse again. Also covered are bad
 * input, getTreeMap's key-sorted view with string values, getList on a missing key, and a map2json
 * round trip. Malformed input gives null from getMap and an empty list from the list methods.
 */
package com.norrono.library;

import com.norrono.library.util.JsonConvertor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Callers read nested values with String.valueOf/Tools.getString and parse them again.
 */
public class JsonConvertorTest {

    /**
     * Holds a nested object, an array of objects, a string whose content is itself JSON, and a
     * null, with keys out of alphabetical order.
     */
    private static final String JSON = "{\"b\":2,\"a\":{\"x\":\"1\",\"y\":[1,2]},"
            + "\"list\":[{\"id\":\"7\"},{\"id\":\"8\"}],"
            + "\"event\":\"{\\\"action_type\\\":\\\"proxy\\\"}\",\"n\":null}";

    @Test
    public void nestedValuesSurviveReparse() {
        Map<String, Object> map = JsonConvertor.getMap(JSON);
        Map<String, Object> nested = JsonConvertor.getMap(String.valueOf(map.get("a")));
        assertEquals("1", nested.get("x"));
        // Nested arrays print as compact JSON with no spaces.
        assertEquals("[1,2]", String.valueOf(nested.get("y")));

        List<Map<String, Object>> list = JsonConvertor.jsonArray2List(String.valueOf(map.get("list")));
        assertEquals(2, list.size());
        assertEquals("8", list.get(1).get("id"));

        // a JSON-encoded string is kept as the string and parses the same way
        Map<String, Object> event = JsonConvertor.getMap(String.valueOf(map.get("event")));
        assertEquals("proxy", event.get("action_type"));
        // A JSON null prints as the text null, not as a Java null.
        assertEquals("null", String.valueOf(map.get("n")));
    }

    @Test
    public void badOrEmptyInput() {
        assertNull(JsonConvertor.getMap("{not json"));
        // Malformed text gives null, but an empty string gives an empty map, so a caller of getMap
        // has both cases to handle.
        assertTrue(JsonConvertor.getMap("").isEmpty());
        assertTrue(JsonConvertor.jsonArray2List("oops").isEmpty());
    }

    @Test
    public void treeMapIsSortedStrings() {
        Map<String, String> map = JsonConvertor.getTreeMap(JSON);
        // Keys come out sorted. Number and object values are kept as their JSON text, so the
        // object parses again below.
        assertEquals("[a, b, event, list, n]", new ArrayList<>(map.keySet()).toString());
        assertEquals("2", map.get("b"));
        assertEquals("1", JsonConvertor.getMap(map.get("a")).get("x"));
    }

    @Test
    public void getListMissingKeyIsEmpty() {
        List<Map<String, Object>> list = JsonConvertor.getList(JSON, "missing");
        assertNotNull(list);
        assertTrue(list.isEmpty());
        assertTrue(JsonConvertor.getList("{bad", "list").isEmpty());
        assertEquals("7", JsonConvertor.getList(JSON, "list").get(0).get("id"));
    }

    @Test
    public void map2jsonRoundTrip() {
        Map<String, Object> map = JsonConvertor.getMap(JSON);
        // Serialising and parsing again keeps nested objects reachable the same way.
        Map<String, Object> again = JsonConvertor.getMap(JsonConvertor.map2json(map));
        assertEquals("1", JsonConvertor.getMap(String.valueOf(again.get("a"))).get("x"));
    }
}
