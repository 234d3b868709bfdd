/*
 * Robolectric tests of the map screen, which is reached by tapping the first row of a session
 * table or a search table. They check where the fire marker and camera sit, the map-type and
 * location menu items, the distance line and the boundary layer. They also check the MBTiles
 * overlay loaded through a stub document provider and the show-all view. The tests work on the
 * activity's googleMap and mbtilesOverlay fields. After any tap that posts work, the main looper
 * must be idled before the map is inspected.
 */
package evranex.com.vn.phscr_lca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.codecrafters.tableview.TableView;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {
    /** Taps row 0 of the table and opens the map the way the table starts it. */
    private static GoogleMapActivity mapOfFirstRow(DiemChayActivity table) {
        // Child 1 of the TableView is the row list, and row 0 is the one whose fire the map must
        // show.
        ListView rows = (ListView) ((TableView<?>) table.findViewById(R.id.tableView)).getChildAt(1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        GoogleMapActivity map = Host.nextActivity(table, GoogleMapActivity.class);
        // Drains the main looper, so work the activity posted is finished before its map is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private static DiemChayActivity sessionTable(MainActivity main) {
        ListView list = main.findViewById(R.id.listViewDS);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return Host.nextActivity(main, DiemChayActivity.class);
    }

    private static DiemChayActivity searchTable(MainActivity main) {
        // Uses the search dialog with 01/10/2026 to 31/12/2026, so the table comes from search
        // rather than from a session.
        Host.tap(main, Host.optionsMenu(main), R.id.menuTraCuu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextTuNgay)).setText("01/10/2026");
        ((EditText) dialog.findViewById(R.id.editTextDenNgay)).setText("31/12/2026");
        dialog.findViewById(R.id.textViewTraCuu).performClick();
        return Host.nextActivity(main, DiemChayActivity.class);
    }

    /** The fire marker stands at the row's coordinates, its last two cells, with the camera on it. */
    private static void assertFireOfFirstRow(DiemChayActivity table, String snippetStart) {
        String[] row = (String[]) ((ListView) ((TableView<?>) table.findViewById(R.id.tableView)).getChildAt(1)).getItemAtPosition(0);
        // The fire marker is taken as markers[0], and later tests rely on it staying first.
        GoogleMap googleMap = mapOfFirstRow(table).googleMap;
        Marker fire = googleMap.getMarkers().get(0);
        // The row's last cell is the latitude and the cell before it the longitude, so the LatLng
        // is built in that order.
        LatLng expected = new LatLng(Double.parseDouble(row[row.length - 1]), Double.parseDouble(row[row.length - 2]));
        assertEquals(expected, fire.getPosition());
        assertTrue(fire.getTitle().startsWith("Điểm cháy\n"));
        assertTrue(fire.getSnippet(), fire.getSnippet().startsWith(snippetStart));
        assertEquals(expected, googleMap.getCameraPosition().target);
        // The camera centres on the fire at zoom 15, with the hybrid map type.
        assertEquals(15, googleMap.getCameraPosition().zoom, 0);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());
        // The custom info window must show the marker's title and snippet unchanged.
        View window = googleMap.showInfoWindow(fire);
        assertEquals(fire.getTitle(), ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals(fire.getSnippet(), ((TextView) window.findViewById(R.id.snippet)).getText().toString());
    }

    private static void gpsFix(Context context, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // An accuracy and a current time are set on the fix, because the shadow location manager
        // delivers it as a GPS fix.
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Builds a minimal MBTiles database holding one tile: zoom 2, column 1, TMS row 1, data {1, 2,
     * 3}.
     */
    private static File mbtiles(Context context, String name) {
        File file = new File(context.getCacheDir(), name);
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.execSQL("CREATE TABLE tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)");
        ContentValues tile = new ContentValues();
        tile.put("zoom_level", 2);
        tile.put("tile_column", 1);
        tile.put("tile_row", 1);
        tile.put("tile_data", new byte[]{1, 2, 3});
        database.insert("tiles", null, tile);
        database.close();
        return file;
    }

    /** A document provider that serves one file under an opaque document id with no extension. */
    public static class Documents extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. pickFile sets the file
         * before each pick.
         */
        static File file;
        /**
         * The document id has no file extension, so the only way to learn the file name is the
         * DISPLAY_NAME column returned by query.
         */
        static final Uri DOCUMENT = Uri.parse("content://example.documents/document/msf%3A42");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns the display name of the current file whatever projection or selection is
            // asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Serves the current file read-only, which is all the map activity needs to read it.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods are stubs, since the tests only query and open the document.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void pickFile(GoogleMapActivity map, Menu menu, File file) {
        // The file must be set before the tap, because the pick result is handled while this
        // method runs.
        Documents.file = file;
        Host.tap(map, menu, R.id.menuMbtiles);
        // Takes the picker intent the activity started for a result, then answers it with
        // RESULT_OK and the document URI.
        Intent picker = shadowOf(map).getNextStartedActivityForResult().intent;
        shadowOf(map).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Documents.DOCUMENT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fireMarkerOfProvinceTables() {
        MainActivity province = Host.firstRun("Tỉnh");
        // Province tables, from a session or from search, label the fire with its district.
        assertFireOfFirstRow(sessionTable(province), "Huyện: ");
        assertFireOfFirstRow(searchTable(province), "Huyện: ");
    }

    @Test
    public void fireMarkerOfDistrictTables() {
        MainActivity district = Host.firstRun("Văn Bàn");
        // District tables label it with its commune instead.
        assertFireOfFirstRow(sessionTable(district), "Xã: ");
        assertFireOfFirstRow(searchTable(district), "Xã: ");
    }

    @Test
    public void mapTypesLocationAndDistanceLine() {
        GoogleMapActivity map = mapOfFirstRow(sessionTable(Host.firstRun("Tỉnh")));
        GoogleMap googleMap = map.googleMap;
        Menu menu = Host.optionsMenu(map);
        Host.tap(map, menu, R.id.menuBanDoDiaHinh);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, googleMap.getMapType());
        Host.tap(map, menu, R.id.menuBanDoGiaoThong);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());
        Host.tap(map, menu, R.id.menuBanDoVeTinh);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());

        Host.tap(map, menu, R.id.menuLocation);
        // Before any GPS fix, the location item only shows a toast, and the line item draws
        // nothing.
        assertEquals("Chưa bắt được vị trí hiện tại", ShadowToast.getTextOfLatestToast());
        Host.tap(map, menu, R.id.menuLine);
        assertTrue(googleMap.getPolylines().isEmpty());

        gpsFix(map, 22.3381, 104.1487);
        Host.tap(map, menu, R.id.menuLocation);
        LatLng here = new LatLng(22.3381, 104.1487);
        // The position marker is markers[1], after the fire marker. Its snippet gives the VN-2000
        // X and Y computed by ChuyenHe on the 104.75 meridian.
        Marker position = googleMap.getMarkers().get(1);
        assertEquals(here, position.getPosition());
        ChuyenHe vn2000 = new ChuyenHe();
        assertEquals("X = " + vn2000.Xvn2000(104.75, 104.1487, 22.3381) + "\nY = " + vn2000.Yvn2000(104.75, 104.1487, 22.3381),
                position.getSnippet());
        assertEquals(here, googleMap.getCameraPosition().target);

        // The fire item moves the camera back to the fire at zoom 15.
        Host.tap(map, menu, R.id.menuFire);
        LatLng fire = googleMap.getMarkers().get(0).getPosition();
        assertEquals(fire, googleMap.getCameraPosition().target);
        assertEquals(15, googleMap.getCameraPosition().zoom, 0);

        Host.tap(map, menu, R.id.menuLine);
        Polyline line = googleMap.getPolylines().get(0);
        // The line runs from the current position to the fire. Clicking it shows the spherical
        // distance rounded to whole metres.
        assertEquals(List.of(here, fire), line.getPoints());
        assertEquals(Color.WHITE, line.getColor());
        assertTrue(line.isGeodesic());
        googleMap.clickPolyline(line);
        assertEquals("Khoảng cách: " + Math.round(SphericalUtil.computeDistanceBetween(fire, here)) + " m",
                ShadowToast.getTextOfLatestToast());
        // A second tap on the line item removes the line.
        Host.tap(map, menu, R.id.menuLine);
        assertTrue(googleMap.getPolylines().isEmpty());
    }

    @Test
    public void administrativeBoundariesOpenAndClose() {
        GoogleMapActivity map = mapOfFirstRow(sessionTable(Host.firstRun("Tỉnh")));
        GoogleMap googleMap = map.googleMap;
        Menu menu = Host.optionsMenu(map);
        Host.tap(map, menu, R.id.menuRghc);
        assertEquals("Đóng ranh giới hành chính", menu.findItem(R.id.menuRghc).getTitle().toString());
        Set<Integer> colors = new HashSet<>();
        Polyline province = null;
        for (Polyline line : googleMap.getPolylines()) {
            colors.add(line.getColor());
            // Remembers the blue line, which is the province boundary, so it can be clicked below.
            province = line.getColor() == Color.BLUE ? line : province;
        }
        assertEquals(Set.of(0xFF800000, Color.BLUE, Color.YELLOW, Color.MAGENTA), colors);
        // Besides the fire marker, the boundary layer adds one marker per row of caphc.tsv.
        // Closing it brings the count back to one.
        assertEquals(1 + Host.dataRows("caphc.tsv").size(), googleMap.getMarkers().size());
        googleMap.clickPolyline(province);
        assertEquals("Ranh giới tỉnh", ShadowToast.getTextOfLatestToast());

        Host.tap(map, menu, R.id.menuRghc);
        assertTrue(googleMap.getPolylines().isEmpty());
        assertEquals(1, googleMap.getMarkers().size());
        assertEquals("Mở ranh giới hành chính", menu.findItem(R.id.menuRghc).getTitle().toString());
    }

    @Test
    public void mbtilesOverlayFromAPickedFileWithItsTransparencyBar() {
        GoogleMapActivity map = mapOfFirstRow(sessionTable(Host.firstRun("Tỉnh")));
        // Registers the stub under the authority used by Documents.DOCUMENT, so resolving that URI
        // reaches it.
        Robolectric.setupContentProvider(Documents.class, "example.documents");
        GoogleMap googleMap = map.googleMap;
        Menu menu = Host.optionsMenu(map);
        File picture = new File(map.getCacheDir(), "anh.png");
        // This file is a valid MBTiles database but is named anh.png, so the rejection below shows
        // that the check is on the display name, not the content.
        assertTrue(mbtiles(map, "anh.png").exists());
        pickFile(map, menu, picture);
        assertEquals("Hãy chọn tệp .mbtiles !", ShadowToast.getTextOfLatestToast());
        assertTrue(googleMap.getTileOverlays().isEmpty());

        pickFile(map, menu, mbtiles(map, "lao_cai.mbtiles"));
        TileOverlay overlay = googleMap.getTileOverlays().get(0);
        // getTile(1, 2, 2) flips the row to (1 << 2) - 1 - 2 = 1 and finds the stored tile.
        // getTile(1, 1, 2) flips to row 2, which is empty, and gives NO_TILE.
        assertArrayEquals(new byte[]{1, 2, 3}, overlay.getTileProvider().getTile(1, 2, 2).data);
        assertEquals(256, overlay.getTileProvider().getTile(1, 2, 2).width);
        assertEquals(TileProvider.NO_TILE, overlay.getTileProvider().getTile(1, 1, 2));
        assertEquals("Đóng ảnh bản đồ MBTiles", menu.findItem(R.id.menuMbtiles).getTitle().toString());
        SeekBar transparency = map.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, transparency.getVisibility());
        transparency.setProgress(40);
        // A bar progress of 40 becomes an overlay transparency of 0.4.
        assertEquals(0.4f, overlay.getTransparency(), 1e-6);

        // Tapping the item again removes the overlay, hides the bar and clears mbtilesOverlay.
        Host.tap(map, menu, R.id.menuMbtiles);
        assertTrue(googleMap.getTileOverlays().isEmpty());
        assertEquals(View.INVISIBLE, transparency.getVisibility());
        assertNull(map.mbtilesOverlay);
    }

    @Test
    public void showAllPutsEveryRowOnTheMapAndFitsTheCamera() {
        MainActivity main = Host.firstRun("Tỉnh");
        DiemChayActivity table = searchTable(main);
        String[][] body = table.tableBody;
        GoogleMapActivity map = mapOfFirstRow(table);
        Host.tap(map, Host.optionsMenu(map), R.id.menuXemToanBo);
        GoogleMap googleMap = map.googleMap;
        // Show-all adds one marker per table row, on top of the fire marker.
        assertEquals(1 + body.length, googleMap.getMarkers().size());
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (String[] row : body) {
            // In the search table body, cell 10 is the latitude and cell 9 the longitude. The
            // starting bounds are inverted, so the first row replaces them.
            minLat = Math.min(minLat, Double.parseDouble(row[10]));
            maxLat = Math.max(maxLat, Double.parseDouble(row[10]));
            minLng = Math.min(minLng, Double.parseDouble(row[9]));
            maxLng = Math.max(maxLng, Double.parseDouble(row[9]));
        }
        // The camera is centred on the middle of the rows' bounding box and zoomed out below the
        // single-fire zoom of 15.
        assertEquals(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), googleMap.getCameraPosition().target);
        assertTrue(googleMap.getCameraPosition().zoom < 15);
    }
}
