/*
 * Converts WGS84 longitude and latitude to VN2000 grid coordinates in whole metres. Each public
 * method turns the point into geocentric Cartesian form and applies fixed translations and a scale
 * factor; the rotations are zero. It then recovers longitude and latitude on the shifted frame and
 * projects them with a Transverse Mercator series about the caller's central meridian kt, using
 * scale 0.9999. Xvn2000 gives the easting and Yvn2000 the northing, and each one recomputes the
 * full transform on its own.
 */
package evranex.com.vn.phscr_lca;

public class ChuyenHe {
    //Class ChuyenHe chuyển hệ tọa độ từ WGS84 sang UTM VN2000

    private double Xdegrees_degrees(int Tx, int Ty, double lon, double lat) {
        double a = 6378137.0;
        // e2 equals 2f − f², with f = 0.003352810664781205, because the first term is exactly
        // twice f; this is the squared eccentricity of the ellipsoid.
        double e2 = 0.00670562132956241 - Math.pow(0.003352810664781205,2);
        double baykinh = a/Math.pow(1-Math.sin(Math.toRadians(lat))*e2*Math.sin(Math.toRadians(lat)),0.5);
        double x = 0 + baykinh*Math.cos(Math.toRadians(lat))*Math.cos(Math.toRadians(lon));
        double y = 0 + baykinh*Math.cos(Math.toRadians(lat))*Math.sin(Math.toRadians(lon));
        double z = 0 + (baykinh*(1-e2))*Math.sin(Math.toRadians(lat));
        double box = 0.0;
        double boy = 0.0;
        double boz = 0.0;
        double tyle = 1.000001; // scale factor
        // box, boy and boz are all zero, so the rotation terms vanish and X and Y are just the
        // scaled x and y minus Tx and Ty.
        double X = -Tx + ((Math.toRadians(boz)*y + x - Math.toRadians(boy)*z)*tyle);
        double Y = -Ty + ((-(Math.toRadians(boz)*x)+y+z*Math.toRadians(box))*tyle);

        double baxta = Math.toDegrees(Math.atan(Y/X));

        // atan only returns values from −90 to 90, so negative results are moved up by 180: −75
        // becomes 105.
        if (baxta<0)
            baxta= 180+baxta;
        return baxta;
    }//Lon degrees

    private int Xdegrees_metters(double Kinhtuyentrucuoi, double Kt0, double ka, double vb) {
        double a = 6378137.0;
        double e2 = 0.00670562132956241 - Math.pow(0.003352810664781205,2);
        // e21 divides e2 by (1 − f)², giving the second eccentricity squared used in the
        // fifth-order term.
        double e21 = e2/Math.pow(0.9966471893352188,2);
        // w is the longitude offset from the central meridian in radians, scaled by cos(latitude).
        // On that meridian w is 0, so the easting is exactly 500000.
        double w = (Math.toRadians(ka)-Math.toRadians(Kinhtuyentrucuoi))*Math.cos(Math.toRadians(vb));
        double t = Math.pow(Math.tan(Math.toRadians(vb)),2);
        double baykinh = a/Math.pow(1-e2*Math.pow(Math.sin(Math.toRadians(vb)),2),0.5);
        double nn = e2*Math.pow(Math.cos(Math.toRadians(vb)),2)/(1-e2);
        double xx = baykinh*Kt0*(w+(1-t+nn)*Math.pow(w,3)/6+(5-18*t+Math.pow(t,2)+72*nn-58*e21)*Math.pow(w,5)/120);
        return (int)Math.round(xx+500000.0);
    }//x metters

    private double Ydegrees_degrees(int Tx, int Ty, int Tz, double lon, double lat) {
        //WGS84- to- VN2000
        double a = 6378137.0;
        double e2 = 0.00670562132956241 - Math.pow(0.003352810664781205,2);
        double baykinh = a/Math.pow(1-Math.sin(Math.toRadians(lat))*e2*Math.sin(Math.toRadians(lat)),0.5);
        double x = 0 + baykinh*Math.cos(Math.toRadians(lat))*Math.cos(Math.toRadians(lon));
        double y = 0 + baykinh*Math.cos(Math.toRadians(lat))*Math.sin(Math.toRadians(lon));
        double z = 0 + (baykinh*(1-e2))*Math.sin(Math.toRadians(lat));
        double box = 0.0;
        double boy = 0.0;
        double boz = 0.0;
        double tyle = 1.000001; // scale factor
        double X = -Tx + ((x + Math.toRadians(boz)*y - Math.toRadians(boy)*z)*tyle); // X,Y,Z: đây là giá trị tọa độ địa tâm của hệ tọa độ VN2000
        double Y = -Ty + ((-(Math.toRadians(boz)*x)+y+Math.toRadians(box)*z)*tyle);
        double Z = -Tz + ((x*Math.toRadians(boy)-y*Math.toRadians(box)+z)*tyle);

        //TINH LAT
        double r = Math.pow(Math.pow(X,2)+Math.pow(Y,2),0.5);
        double ea2 = 0.00670562132956241 - Math.pow(0.003352810664781205,2);
        double eb2 = ea2/Math.pow(0.9966471893352188,2);
        double rb = 6378137.0;
        double rc = 6356752.0;
        // Latitude comes in one step from the auxiliary angle bBeta and the semi-axes rb and rc,
        // with no iteration.
        double bBeta = Math.atan((Z*rb)/(r*rc));
        double bLat = Math.atan((Z+eb2*rc*Math.pow(Math.sin(bBeta),3))/(r-ea2*rb*Math.pow(Math.cos(bBeta),3)));
        return Math.toDegrees(bLat);
    }//Lat degrees

    private int Ydegrees_metters(double Kinhtuyentrucuoi, double Kt0, double ka, double vb) {
        double a = 6378137.0;
        double e2 = 0.00670562132956241 - Math.pow(0.003352810664781205,2);
        double e21 = e2/Math.pow(0.9966471893352188,2);
        double w = (Math.toRadians(ka)-Math.toRadians(Kinhtuyentrucuoi))*Math.cos(Math.toRadians(vb));
        double t = Math.pow(Math.tan(Math.toRadians(vb)),2);
        double baykinh = a/Math.pow(1-e2*Math.pow(Math.sin(Math.toRadians(vb)),2),0.5);
        double nn = e2*Math.pow(Math.cos(Math.toRadians(vb)),2)/(1-e2);
        double a0 = 1-(e2/4)-Math.pow(e2,2)*3/64-Math.pow(e2,3)*5/256;
        double a2 = (3.0*e2/8)+3.0*Math.pow(e2,2)/32+45*Math.pow(e2,3)/1024;
        double a4 = 15.0*Math.pow(e2,2)/256 + 45.0*Math.pow(e2,3)/1024;
        double a6 = 35.0*Math.pow(e2,3)/3072;
        double s = a0*Math.toRadians(vb)-a2*Math.sin(2*Math.toRadians(vb))+a4*Math.sin(4*Math.toRadians(vb))-a6*Math.sin(6*Math.toRadians(vb));
        // so is the meridian arc at latitude 0, where every sine is 0, so it is always 0 and
        // northings are measured from the equator.
        double so = a0*0.0-a2*Math.sin(0.0)+a4*Math.sin(0.0)-a6*Math.sin(0.0);
        double yy = Kt0*(s*a-so*a + baykinh*Math.tan(Math.toRadians(vb))*(Math.pow(w,2)/2+(5-t+9*nn+4*Math.pow(nn,2))*Math.pow(w,4)/24
                +(61-58*t+Math.pow(t,2)+600*nn-330*e21)*Math.pow(w,6)/720));
        // At the equator s and tan(vb) are both 0, so the northing rounds to 0.
        return (int)Math.round(yy);
    }//y metters

    public int Xvn2000(double kt, double lon_cu, double lat_cu){
        //Chuyển đổi hệ tọa độ WGS84 sang UTM VN2000
        int tx = -192;
        int ty = -39;
        int tz = -111;
        double k0 = 0.9999;
        return Xdegrees_metters(kt, k0, Xdegrees_degrees(tx,ty, lon_cu, lat_cu),Ydegrees_degrees(tx,ty,tz, lon_cu, lat_cu));
    }

    public int Yvn2000(double kt, double lon_cu, double lat_cu){
        //Chuyển đổi hệ tọa độ WGS84 sang UTM VN2000
        int tx = -192;
        int ty = -39;
        int tz = -111;
        double k0 = 0.9999;
        return Ydegrees_metters(kt, k0, Xdegrees_degrees(tx,ty, lon_cu, lat_cu),Ydegrees_degrees(tx,ty,tz, lon_cu, lat_cu));
    }


}
