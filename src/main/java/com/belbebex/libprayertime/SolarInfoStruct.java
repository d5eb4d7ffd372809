/*
 * Sun-position result from calculateSun. The constructor takes nine values in a different order
 * from the field declarations, and it assigns each value to the field of the same name, so callers
 * must follow the parameter order.
 */
package com.belbebex.libprayertime;

public class SolarInfoStruct {
    public SolarInfoStruct(double _x, double _y, double _jd, double _eqT, double _sun_decl, double _hour_angle, double _solar_azm, double _solar_alt, boolean _isBelowHorizon)
    {
        this.x = _x;
        this.y = _y;
        this.jd = _jd;
        this.eqT = _eqT;
        this.isBelowHorizon = _isBelowHorizon;
        this.hour_angle = _hour_angle;
        this.sun_decl = _sun_decl;
        this.solar_azm = _solar_azm;
        this.solar_alt = _solar_alt;
    }

    public double x, y, jd,eqT,sun_decl,hour_angle,solar_azm,solar_alt;
    public boolean isBelowHorizon;
}
