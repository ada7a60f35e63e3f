// Stand-in for the me.leefeng citypicker library (not served by any registry): receives the picked place.
package me.leefeng.citypicker;

public interface CityPickerListener {

    /** Called with "province city area", separated by single spaces. */
    void getCity(String city);
}
