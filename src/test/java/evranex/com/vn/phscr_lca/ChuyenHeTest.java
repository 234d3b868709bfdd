package evranex.com.vn.phscr_lca;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChuyenHeTest {
    // References from PROJ's cs2cs: WGS84 to a transverse Mercator on 104°45' (k = 0.9999,
    // false easting 500 km) with the same three-parameter shift and 1 ppm scale.
    @Test
    public void wgs84ToVn2000MatchesTheReferenceTransform() {
        ChuyenHe chuyenHe = new ChuyenHe();
        assertEquals(437867, chuyenHe.Xvn2000(104.75, 104.1487, 22.3381), 1);
        assertEquals(2471222, chuyenHe.Yvn2000(104.75, 104.1487, 22.3381), 1);
        // on the central meridian only the datum shift moves the easting off 500 000 m
        assertEquals(499804, chuyenHe.Xvn2000(104.75, 104.75, 22.0), 1);
        assertEquals(2433664, chuyenHe.Yvn2000(104.75, 104.75, 22.0), 1);
    }
}
