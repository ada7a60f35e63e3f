/*
 * Returns a new list on each call, holding two game titles in a fixed order.
 */
package com.obdetec.mrd.data;

import java.util.ArrayList;
import java.util.List;

public class Data {

    public static List<String> getGameTitleList() {
        List<String> gameTitles = new ArrayList<String>();
        gameTitles.add("聚享玩");
        gameTitles.add("闲玩");
        return gameTitles;
    }
}
