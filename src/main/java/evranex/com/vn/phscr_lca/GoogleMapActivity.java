/*
 * Shows a map centred on one row of a table passed in the launching intent, and lets the options
 * menu add layers and tools around that row. onCreate warns when there is no network or GPS, wires
 * the transparency SeekBar and asks the map fragment for the map. onMapReady then stores the
 * GoogleMap, reads the "bundle" extra, places the row at rowIndex as a marker whose position is
 * kept in viTriLua, and installs the info-window adapter and the polyline-click listener. Every
 * menu action and the file-picker callback use that stored map, so they rely on onMapReady having
 * run. GPS fixes reach onLocationChanged, which fills viTriHienTai and the single vitri marker
 * that the line and distance features read; onDestroy stops those updates.
 */
package evranex.com.vn.phscr_lca;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonLineStringStyle;
import com.google.maps.android.ui.IconGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * The activity is both the map-ready callback and the GPS listener, so it passes itself to
 * getMapAsync and to requestLocationUpdates.
 */
public class GoogleMapActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener {
    ThuVien thuVien = new ThuVien(GoogleMapActivity.this);
    SQLite sqLite = new SQLite(GoogleMapActivity.this);
    ChuyenHe chuyenHe = new ChuyenHe();
    /**
     * Null until onMapReady runs; the menu actions, the picker callback and the SeekBar listener
     * all go through this field.
     */
    GoogleMap googleMap;
    /**
     * viTriLua is set in onMapReady and is the target of the fire item and of the white line;
     * viTriTam only holds the latest row position while all rows are drawn; viTriHienTai stays
     * null until onLocationChanged first runs.
     */
    LatLng viTriLua, viTriTam, viTriHienTai;
    LocationManager locationManager;
    /**
     * The one device-position marker: it is created on the first fix and only moved after that.
     */
    Marker vitri = null;
    /**
     * Holds one marker per row of the caphc table, in the order the query returns those rows, so
     * that closing can remove them index by index.
     */
    Marker[] diemHanhChinh = null;
    /**
     * Non-null exactly while the white line to the row is on the map; the line menu item toggles
     * on this.
     */
    Polyline duongThang = null;
    /**
     * ranhGioiQG also serves as the on/off flag for all four boundary layers and the name markers;
     * the other three layers are only created or removed together with it.
     */
    GeoJsonLayer ranhGioiXa = null;
    GeoJsonLayer ranhGioiHuyen;
    GeoJsonLayer ranhGioiTinh;
    GeoJsonLayer ranhGioiQG;
    /**
     * Camera zoom used whenever the view is centred on viTriLua.
     */
    final int zoomLevel = 15;
    SeekBar seekBarDoMo;
    /**
     * Non-null while an MBTiles overlay is shown; the menu item toggles on it, and the SeekBar
     * writes its transparency.
     */
    TileOverlay mbtilesOverlay = null;
    /**
     * Last item passed to onOptionsItemSelected; the picker callback renames it, which works
     * because the MBTiles item is the one that launched the picker.
     */
    MenuItem itemSelected;

    /**
     * Copies the picked document into one fixed file under getFilesDir, overwriting any earlier
     * copy, so only one copy is ever kept. The path is returned in every case, because an
     * exception from opening or copying is only logged.
     */
    private String copyFileToInternalStorage(Uri filePath) {
        // Tạo file tạm
        File file = new File(getFilesDir() + "/tam.mbtiles");
        try {
            InputStream inputStream = getContentResolver().openInputStream(filePath);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream; on a short read only the first length bytes of the
            // 1 KB buffer are written.
            while ((length = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return file.getPath();
    }

    private String getExtName(String path) {
        // Returns the text after the last dot, e.g. "a.b.MBTiles" gives "MBTiles"; with no dot,
        // lastIndexOf gives -1, so the whole string comes back unchanged.
        return path.substring(path.lastIndexOf(".") + 1);
    }

    /**
     * Only the GPS provider is checked, so network-based location being on does not count here.
     */
    private boolean isGpsOn() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Registered as a field initialiser because the Activity Result API needs launchers registered
     * before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> filePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled picker returns a result other than RESULT_OK, and nothing is
                    // changed.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Uri uri = result.getData().getData();
                        // A document provider's path may end in an id with no extension, so the
                        // file's display name is used where the provider gives one.
                        String name = uri.getPath();
                        // Asks only for DISPLAY_NAME; if the cursor is null or has no row, the URI
                        // path stays as the name.
                        Cursor nameCursor = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
                        if (nameCursor != null) {
                            if (nameCursor.moveToFirst())
                                name = nameCursor.getString(0);
                            nameCursor.close();
                        }
                        // The extension test ignores case, so "Map.MBTILES" is accepted as well as
                        // "map.mbtiles".
                        if (getExtName(name).equalsIgnoreCase("mbtiles")) {
                            String filePath = copyFileToInternalStorage(uri);
                            seekBarDoMo.setVisibility(View.VISIBLE);
                            TileOverlayOptions mbOptions = new TileOverlayOptions();
                            // zIndex -1 puts the tiles below polylines and other overlays that
                            // keep the default zIndex 0, so the boundaries and the white line stay
                            // drawn on top.
                            mbOptions.zIndex(-1);
                            mbOptions.tileProvider(new ExpandedMBTilesTileProvider(new File(filePath)));
                            mbtilesOverlay = googleMap.addTileOverlay(mbOptions);
                            // itemSelected is the item that opened the picker, so its title
                            // switches to the close wording while the overlay is shown.
                            itemSelected.setTitle("Đóng ảnh bản đồ MBTiles");
                        } else
                            Toast.makeText(GoogleMapActivity.this, "Hãy chọn tệp .mbtiles !", Toast.LENGTH_LONG).show();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlemap);
        setTitle("");
        // Both checks only show a warning; the map still loads without a network connection or
        // GPS.
        if (!thuVien.isNetwork())
            thuVien.AlertDialog(GoogleMapActivity.this, "Máy chưa kết nối mạng Internet (Wifi hoặc 3G, 4G)");
        if (!isGpsOn())
            thuVien.AlertDialog(GoogleMapActivity.this, "Máy chưa bật vị trí (Location)");

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        seekBarDoMo = findViewById(R.id.seekBar);
        seekBarDoMo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress becomes transparency as progress / 100, e.g. 40 gives 0.4, where 0 is
                // opaque and 1 is fully transparent.
                mbtilesOverlay.setTransparency((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.myMap);
        // The map is delivered later through onMapReady, and googleMap stays null until then.
        mapFragment.getMapAsync(GoogleMapActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_googlemap, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity as a GPS listener so it receives no fixes after it is
        // destroyed.
        locationManager.removeUpdates(GoogleMapActivity.this);
    }

    /**
     * Called by the LocationManager once the location item has started updates, and called
     * directly by the location and line items with the last known fix. Title and snippet, which
     * hold the accuracy and the X/Y from chuyenHe, are set only when the marker is first created;
     * later fixes just move it, so those texts keep the values from the first fix.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Nhận được vị trí mới thì gán lại vào biến viTriHienTai
        viTriHienTai = new LatLng(location.getLatitude(), location.getLongitude());
        // UI
        if (vitri == null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(viTriHienTai)
                    .title("Vị trí hiện tại\n" + "Sai số: " + Math.round(location.getAccuracy()) + " m")
                    .snippet("X = " + chuyenHe.Xvn2000(104.75, viTriHienTai.longitude, viTriHienTai.latitude) + "\nY = " + chuyenHe.Yvn2000(104.75, viTriHienTai.longitude, viTriHienTai.latitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.curpos));
            vitri = googleMap.addMarker(markerOptions);
        } else {
            vitri.setPosition(viTriHienTai);
            vitri.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.curpos));
        }
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Stored first, so that the menu actions and the picker callback can use the map.
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Nhận data
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // body is the table sent by the caller, and rowIndex selects the single row that this
        // method shows.
        String[][] body = (String[][]) bundle.getSerializable("body");
        String danhSach = bundle.getString("danhsach", "");
        // capHC defaults to "Tỉnh" here but to an empty string in the show-all branch, so a
        // missing extra selects different column layouts in the two places.
        String capHC = bundle.getString("capHC", "Tỉnh");
        int rowIndex = bundle.getInt("rowIndex");
        String huyen, xa, tieuKhu, khoanh, toaDoX, toaDoY, ngay, gio, vetinh;
        double lon = 0, lat = 0;
        // There are four column layouts. When danhsach is "Gần nhất", the date, time and third
        // title line come from the bundle and are shared by every row; otherwise they are columns
        // of each row. The "Tỉnh" and "Toàn tỉnh" layouts add one leading column, which shifts
        // every later column by one: longitude is column 6 versus 5 in the first case, and 9
        // versus 8 in the second.
        if (danhSach.equals("Gần nhất")) {
            if (capHC.equals("Tỉnh")) {
                huyen = body[rowIndex][0];
                xa = body[rowIndex][1];
                tieuKhu = body[rowIndex][2];
                khoanh = body[rowIndex][3];
                toaDoX = body[rowIndex][4];
                toaDoY = body[rowIndex][5];
                // The columns store longitude before latitude, but LatLng takes latitude first,
                // hence the swap when building viTriLua.
                lon = Double.parseDouble(body[rowIndex][6]);
                lat = Double.parseDouble(body[rowIndex][7]);
                ngay = bundle.getString("ngay");
                gio = bundle.getString("gio");
                vetinh = bundle.getString("vetinh");
                viTriLua = new LatLng(lat, lon);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(viTriLua)
                        .title("Điểm cháy\n" + ngay + " - " + gio + "\n" + vetinh)
                        .snippet("Huyện: " + huyen + "\nXã: " + xa + "\nTiểu khu: " + tieuKhu + "\nKhoảnh: " + khoanh + "\nX = " + toaDoX + "\nY = " + toaDoY)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                this.googleMap.addMarker(markerOptions);
            } else {
                xa = body[rowIndex][0];
                tieuKhu = body[rowIndex][1];
                khoanh = body[rowIndex][2];
                toaDoX = body[rowIndex][3];
                toaDoY = body[rowIndex][4];
                lon = Double.parseDouble(body[rowIndex][5]);
                lat = Double.parseDouble(body[rowIndex][6]);
                ngay = bundle.getString("ngay");
                gio = bundle.getString("gio");
                vetinh = bundle.getString("vetinh");
                viTriLua = new LatLng(lat, lon);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(viTriLua)
                        .title("Điểm cháy\n" + ngay + " - " + gio + "\n" + vetinh)
                        .snippet("Xã: " + xa + "\nTiểu khu: " + tieuKhu + "\nKhoảnh: " + khoanh + "\nX = " + toaDoX + "\nY = " + toaDoY)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                this.googleMap.addMarker(markerOptions);
            }
        } else {
            // Here date, time and the third title line are read from each row instead of from the
            // bundle, which moves the coordinates out to columns 9 and 10.
            if (capHC.equals("Toàn tỉnh")) {
                huyen = body[rowIndex][0];
                xa = body[rowIndex][1];
                tieuKhu = body[rowIndex][2];
                khoanh = body[rowIndex][3];
                ngay = body[rowIndex][4];
                gio = body[rowIndex][5];
                toaDoX = body[rowIndex][6];
                toaDoY = body[rowIndex][7];
                vetinh = body[rowIndex][8];
                lon = Double.parseDouble(body[rowIndex][9]);
                lat = Double.parseDouble(body[rowIndex][10]);
                viTriLua = new LatLng(lat, lon);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(viTriLua)
                        .title("Điểm cháy\n" + ngay + " - " + gio + "\n" + vetinh)
                        .snippet("Huyện: " + huyen + "\nXã: " + xa + "\nTiểu khu: " + tieuKhu + "\nKhoảnh: " + khoanh + "\nX = " + toaDoX + "\nY = " + toaDoY)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                this.googleMap.addMarker(markerOptions);
            } else {
                xa = body[rowIndex][0];
                tieuKhu = body[rowIndex][1];
                khoanh = body[rowIndex][2];
                ngay = body[rowIndex][3];
                gio = body[rowIndex][4];
                toaDoX = body[rowIndex][5];
                toaDoY = body[rowIndex][6];
                vetinh = body[rowIndex][7];
                lon = Double.parseDouble(body[rowIndex][8]);
                lat = Double.parseDouble(body[rowIndex][9]);
                viTriLua = new LatLng(lat, lon);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(viTriLua)
                        .title("Điểm cháy\n" + ngay + " - " + gio + "\n" + vetinh)
                        .snippet("Xã: " + xa + "\nTiểu khu: " + tieuKhu + "\nKhoảnh: " + khoanh + "\nX = " + toaDoX + "\nY = " + toaDoY)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                this.googleMap.addMarker(markerOptions);
            }
        }
        // All four branches set viTriLua, so the camera always has a target here, at zoom 15.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(viTriLua, zoomLevel));
        // Ánh xạ custom layout thông tin trên marker
        this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Để xuống dòng trong TextView từ String, dùng: '\n'
                View view = getLayoutInflater().inflate(R.layout.marker_content, null);
                TextView title = view.findViewById(R.id.title);
                title.setText(marker.getTitle());
                TextView snippet = view.findViewById(R.id.snippet);
                snippet.setText(marker.getSnippet());

                return view;
            }
        });
        // Nghe giám tín hiệu khi click vào polyline thì xuất ra tên và thông tin của đường đó
        googleMap.setOnPolylineClickListener(polyline -> {
            String loaiDuong = "";
            switch (polyline.getColor()) {
                case 0xFF800000: // màu nâu đỏ
                    loaiDuong = "Ranh giới quốc gia";
                    break;
                case Color.BLUE:
                    loaiDuong = "Ranh giới tỉnh";
                    break;
                case Color.YELLOW:
                    loaiDuong = "Ranh giới huyện";
                    break;
                case Color.MAGENTA:
                    loaiDuong = "Ranh giới xã";
                    break;
                case Color.GREEN:
                    loaiDuong = "Ranh giới tiểu khu";
                    break;
                case Color.CYAN:
                    loaiDuong = "Đường bờ biển";
                    break;
                // White is the colour the line menu item gives its line, so this case reports that
                // line's length.
                case Color.WHITE:
                    // Great-circle distance in metres between the row and the device. viTriHienTai
                    // is set whenever the white line exists, because the line is only added after
                    // onLocationChanged has run; e.g. 1234.6 m is shown as 1235 m.
                    double distance = SphericalUtil.computeDistanceBetween(viTriLua, viTriHienTai); // Tính khoảng cách bàn cầu (m) giữa điểm cháy và vị trí hiện tại
                    loaiDuong = "Khoảng cách: " + Math.round(distance) + " m";
                    break;
                default:
                    return;
            }
            Toast.makeText(GoogleMapActivity.this, loaiDuong, Toast.LENGTH_LONG).show();
        });
    }

    @SuppressLint({"Range", "NonConstantResourceId"})
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Saved so that the picker callback can rename this same item later.
        itemSelected = item;
        switch (item.getItemId()) {
            // The three map-type items only change the base map; the MBTiles overlay, boundaries
            // and markers stay as they are.
            case R.id.menuBanDoVeTinh:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.menuBanDoDiaHinh:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case R.id.menuBanDoGiaoThong:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.menuFire:
                // Returns the camera to the row at zoom 15, whatever the current zoom is.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(viTriLua, zoomLevel));
                break;
            case R.id.menuLocation:
                // Each tap registers this listener again; the LocationManager treats the same
                // listener as one registration with the new settings, and 0 ms / 0 m asks for
                // every fix.
                try {
                    // Chạy Listener lắng nghe và lấy vị trí hiện tại (node: locationChanged sẽ gán lại)
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

                    // Lấy thêm vị trí hiện tại một lần nữa
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // getLastKnownLocation is null before any GPS fix; then only a toast is shown,
                    // and the updates started above will place the marker once a fix arrives.
                    if (location != null) {
                        this.onLocationChanged(location);
                        // Keeps the user's current zoom rather than resetting it to zoomLevel.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(viTriHienTai, googleMap.getCameraPosition().zoom)); // Di chuyển bản đồ Google tới vị trí hiện tại
                    } else {
                        Toast.makeText(GoogleMapActivity.this, "Chưa bắt được vị trí hiện tại", Toast.LENGTH_LONG).show();
                    }
                } catch (SecurityException e) {
                    Toast.makeText(GoogleMapActivity.this, "Chưa có quyền định vị (Location)", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuLine:
                // The first tap draws the line and the next tap removes it.
                if (duongThang == null) {
                    // Lấy vị trí lần cuối
                    try {
                        // Uses only the last known fix and does not start updates, so with no
                        // earlier fix the line cannot be drawn.
                        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            this.onLocationChanged(location);
                            // The ends are fixed when the line is made: later fixes move the vitri
                            // marker but not this line. It is clickable so that the polyline
                            // listener can report its length.
                            duongThang = googleMap.addPolyline(new PolylineOptions()
                                    .add(viTriHienTai)
                                    .add(viTriLua)
                                    .width(1)
                                    .color(Color.WHITE)
                                    .geodesic(true)
                                    .clickable(true));
                        } else {
                            Toast.makeText(GoogleMapActivity.this, "Chưa bắt được vị trí hiện tại", Toast.LENGTH_LONG).show();
                        }
                    } catch (SecurityException e) {
                        Toast.makeText(GoogleMapActivity.this, "Chưa có quyền định vị (Location)", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Nulling the field after removal lets the next tap draw a new line from the
                    // current last fix.
                    duongThang.remove();
                    duongThang = null;
                }
                break;
            case R.id.menuRghc:
                // A null ranhGioiQG means the boundaries are off, so this branch loads them and
                // the other branch removes them.
                if (ranhGioiQG == null) {
                    try {
                        // Tải ranh giới quốc gia
                        ranhGioiQG = new GeoJsonLayer(googleMap, R.raw.lca_rgqg, GoogleMapActivity.this);
                        GeoJsonLineStringStyle lineStringStyle = ranhGioiQG.getDefaultLineStringStyle();
                        lineStringStyle.setColor(ContextCompat.getColor(GoogleMapActivity.this,R.color.rgQG));
                        // Widths step down from 3.5 to 2 across the four layers, from the first
                        // layer to the last.
                        lineStringStyle.setWidth(3.5f);
                        ranhGioiQG.addLayerToMap();
                        // Tải ranh giới tỉnh
                        ranhGioiTinh = new GeoJsonLayer(googleMap, R.raw.lca_rgt, GoogleMapActivity.this);
                        GeoJsonLineStringStyle lineStringStyle1 = ranhGioiTinh.getDefaultLineStringStyle();
                        lineStringStyle1.setColor(ContextCompat.getColor(GoogleMapActivity.this,R.color.rgTinh));
                        lineStringStyle1.setWidth(3);
                        ranhGioiTinh.addLayerToMap();
                        // Tải ranh giới huyện
                        ranhGioiHuyen = new GeoJsonLayer(googleMap, R.raw.lca_rgh, GoogleMapActivity.this);
                        GeoJsonLineStringStyle lineStringStyle2 = ranhGioiHuyen.getDefaultLineStringStyle();
                        lineStringStyle2.setColor(ContextCompat.getColor(GoogleMapActivity.this,R.color.rgHuyen));
                        lineStringStyle2.setWidth(2.5f);
                        ranhGioiHuyen.addLayerToMap();
                        // Tải ranh giới xã
                        ranhGioiXa = new GeoJsonLayer(googleMap, R.raw.lca_rgx, GoogleMapActivity.this);
                        GeoJsonLineStringStyle lineStringStyle3 = ranhGioiXa.getDefaultLineStringStyle();
                        lineStringStyle3.setColor(ContextCompat.getColor(GoogleMapActivity.this,R.color.rgXa));
                        lineStringStyle3.setWidth(2);
                        ranhGioiXa.addLayerToMap();
                        // Hiện tên xã
                        IconGenerator iconGenerator = new IconGenerator(GoogleMapActivity.this);
                        iconGenerator.setStyle(IconGenerator.STYLE_RED);
                        iconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));

                        // The array is sized from a separate COUNT(*) query, and the loop below
                        // fills one slot per row of the SELECT, so the two queries have to agree
                        // on the row count.
                        diemHanhChinh = new Marker[sqLite.getNumRow("SELECT COUNT(*) FROM caphc")];
                        Cursor caphc = sqLite.getSQLiteData("SELECT * FROM caphc");
                        int i = 0;
                        while (caphc.moveToNext()) {
                            // getColumnIndex is looked up on every row; the Range lint warning for
                            // it is suppressed on this method.
                            String tenxa = caphc.getString(caphc.getColumnIndex("xa"));
                            double lon = caphc.getDouble(caphc.getColumnIndex("longitude"));
                            double lat = caphc.getDouble(caphc.getColumnIndex("latitude"));
                            diemHanhChinh[i] = googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(lat, lon))
                                    .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(tenxa))));
                            i++;
                        }
                        caphc.close();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch, so the title changes even if a layer failed to load.
                    item.setTitle("Đóng ranh giới hành chính");
                } else {
                    // All four layers are removed, but only ranhGioiQG is nulled, because the
                    // toggle tests only that field; the next open creates all four again.
                    ranhGioiQG.removeLayerFromMap();
                    ranhGioiTinh.removeLayerFromMap();
                    ranhGioiHuyen.removeLayerFromMap();
                    ranhGioiXa.removeLayerFromMap();
                    ranhGioiQG = null;

                    // The table is read again only to step through the same number of rows,
                    // removing marker i alongside row i.
                    Cursor caphc = sqLite.getSQLiteData("SELECT * FROM caphc");
                    int i = 0;
                    while (caphc.moveToNext()) {
                        diemHanhChinh[i].remove();
                        i++;
                    }
                    caphc.close();
                    item.setTitle("Mở ranh giới hành chính");
                }
                break;
            case R.id.menuMbtiles:
                if (mbtilesOverlay == null) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*");
                    intent = Intent.createChooser(intent, "Chọn tệp .mbtiles");
                    filePickerLauncher.launch(intent);
                } else {
                    mbtilesOverlay.remove();
                    // The SeekBar is hidden together with the overlay, because it only controls
                    // the overlay's transparency.
                    seekBarDoMo.setVisibility(View.INVISIBLE);
                    mbtilesOverlay = null;
                    item.setTitle("Mở ảnh bản đồ MBTiles");
                }
                break;
            // Reads the same bundle again and draws sodong rows of body. Each row gets a new
            // marker, so the row from onMapReady ends up with a second marker, and every tap adds
            // another full set.
            case R.id.menuXemToanBo:
                Bundle bundle1 = getIntent().getBundleExtra("bundle");
                String[][] body1 = (String[][]) bundle1.getSerializable("body");
                String danhSach1 = bundle1.getString("danhsach", "");
                String capHC1 = bundle1.getString("capHC", "");
                int sodong1 = bundle1.getInt("sodong");
                if (danhSach1.equals("Gần nhất")) {
                    String ngay1 = bundle1.getString("ngay");
                    String gio1 = bundle1.getString("gio");
                    String vetinh1 = bundle1.getString("vetinh");
                    // Same four column layouts as in onMapReady, selected by the same two strings.
                    if (capHC1.equals("Tỉnh")) {
                        for (int i = 0; i < sodong1; i++) {
                            String huyen = body1[i][0];
                            String xa = body1[i][1];
                            String tieuKhu = body1[i][2];
                            String khoanh = body1[i][3];
                            String toaDoX = body1[i][4];
                            String toaDoY = body1[i][5];
                            double lon = Double.parseDouble(body1[i][6]);
                            double lat = Double.parseDouble(body1[i][7]);
                            viTriTam = new LatLng(lat, lon);
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(viTriTam)
                                    .title("Điểm cháy\n" + ngay1 + " - " + gio1 + "\n" + vetinh1)
                                    .snippet("Huyện: " + huyen + "\nXã: " + xa + "\nTiểu khu: " + tieuKhu + "\nKhoảnh: " + khoanh + "\nX = " + toaDoX + "\nY = " + toaDoY)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                            googleMap.addMarker(markerOptions);
                        }
                        // The bounding box starts from row 0 and widens row by row, so it needs at
                        // least one row. E.g. rows at (lat 22.3, lon 103.9) and (22.5, 104.1) give
                        // southwest (22.3, 103.9) and northeast (22.5, 104.1).
                        double minLat = Double.parseDouble(body1[0][7]);
                        double minLng = Double.parseDouble(body1[0][6]);
                        double maxLat = Double.parseDouble(body1[0][7]);
                        double maxLng = Double.parseDouble(body1[0][6]);
                        for (int i = 1; i < sodong1; i++) { // tìm giá trị nhỏ nhất và lớn nhất
                            if (Double.parseDouble(body1[i][7]) < minLat)
                                minLat = Double.parseDouble(body1[i][7]);
                            if (Double.parseDouble(body1[i][6]) < minLng)
                                minLng = Double.parseDouble(body1[i][6]);
                            if (Double.parseDouble(body1[i][7]) > maxLat)
                                maxLat = Double.parseDouble(body1[i][7]);
                            if (Double.parseDouble(body1[i][6]) > maxLng)
                                maxLng = Double.parseDouble(body1[i][6]);
                        }
                        LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
                        // 20 is the padding in pixels kept between the markers and the map edge.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20)); // Căn giữa tát cả marker
                    } else {
                        for (int i = 0; i < sodong1; i++) {
                            String xa = body1[i][0];
                            String tieuKhu = body1[i][1];
                            String khoanh = body1[i][2];
                            String toaDoX = body1[i][3];
                            String toaDoY = body1[i][4];
                            double lon = Double.parseDouble(body1[i][5]);
                            double lat = Double.parseDouble(body1[i][6]);
                            viTriTam = new LatLng(lat, lon);
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(viTriTam)
                                    .title("Điểm cháy\n" + ngay1 + " - " + gio1 + "\n" + vetinh1)
                                    .snippet("Xã: " + xa + "\nTiểu khu: " + tieuKhu + "\nKhoảnh: " + khoanh + "\nX = " + toaDoX + "\nY = " + toaDoY)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                            googleMap.addMarker(markerOptions);
                        }
                        // Latitude is column 6 and longitude column 5 in this layout, so the box
                        // is built from those columns.
                        double minLat = Double.parseDouble(body1[0][6]);
                        double minLng = Double.parseDouble(body1[0][5]);
                        double maxLat = Double.parseDouble(body1[0][6]);
                        double maxLng = Double.parseDouble(body1[0][5]);
                        for (int i = 1; i < sodong1; i++) { // tìm giá trị nhỏ nhất và lớn nhất
                            if (Double.parseDouble(body1[i][6]) < minLat)
                                minLat = Double.parseDouble(body1[i][6]);
                            if (Double.parseDouble(body1[i][5]) < minLng)
                                minLng = Double.parseDouble(body1[i][5]);
                            if (Double.parseDouble(body1[i][6]) > maxLat)
                                maxLat = Double.parseDouble(body1[i][6]);
                            if (Double.parseDouble(body1[i][5]) > maxLng)
                                maxLng = Double.parseDouble(body1[i][5]);
                        }
                        LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20)); // Căn giữa tát cả marker
                    }
                } else {
                    // Date, time and the third title line are columns of each row here, as in the
                    // matching branch of onMapReady.
                    if (capHC1.equals("Toàn tỉnh")) {
                        for (int i = 0; i < sodong1; i++) {
                            String huyen = body1[i][0];
                            String xa = body1[i][1];
                            String tieuKhu = body1[i][2];
                            String khoanh = body1[i][3];
                            String ngay = body1[i][4];
                            String gio = body1[i][5];
                            String toaDoX = body1[i][6];
                            String toaDoY = body1[i][7];
                            String vetinh = body1[i][8];
                            double lon = Double.parseDouble(body1[i][9]);
                            double lat = Double.parseDouble(body1[i][10]);
                            viTriTam = new LatLng(lat, lon);
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(viTriTam)
                                    .title("Điểm cháy\n" + ngay + " - " + gio + "\n" + vetinh)
                                    .snippet("Huyện: " + huyen + "\nXã: " + xa + "\nTiểu khu: " + tieuKhu + "\nKhoảnh: " + khoanh + "\nX = " + toaDoX + "\nY = " + toaDoY)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                            googleMap.addMarker(markerOptions);
                        }
                        // Coordinates are columns 10 and 9 in this layout, so the box is seeded
                        // and widened from those columns.
                        double minLat = Double.parseDouble(body1[0][10]);
                        double minLng = Double.parseDouble(body1[0][9]);
                        double maxLat = Double.parseDouble(body1[0][10]);
                        double maxLng = Double.parseDouble(body1[0][9]);
                        for (int i = 1; i < sodong1; i++) { // tìm giá trị nhỏ nhất và lớn nhất
                            if (Double.parseDouble(body1[i][10]) < minLat)
                                minLat = Double.parseDouble(body1[i][10]);
                            if (Double.parseDouble(body1[i][9]) < minLng)
                                minLng = Double.parseDouble(body1[i][9]);
                            if (Double.parseDouble(body1[i][10]) > maxLat)
                                maxLat = Double.parseDouble(body1[i][10]);
                            if (Double.parseDouble(body1[i][9]) > maxLng)
                                maxLng = Double.parseDouble(body1[i][9]);
                        }
                        LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20)); // Căn giữa tát cả marker
                    } else {
                        for (int i = 0; i < sodong1; i++) {
                            String xa = body1[i][0];
                            String tieuKhu = body1[i][1];
                            String khoanh = body1[i][2];
                            String ngay = body1[i][3];
                            String gio = body1[i][4];
                            String toaDoX = body1[i][5];
                            String toaDoY = body1[i][6];
                            String vetinh = body1[i][7];
                            double lon = Double.parseDouble(body1[i][8]);
                            double lat = Double.parseDouble(body1[i][9]);
                            viTriTam = new LatLng(lat, lon);
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(viTriTam)
                                    .title("Điểm cháy\n" + ngay + " - " + gio + "\n" + vetinh)
                                    .snippet("Xã: " + xa + "\nTiểu khu: " + tieuKhu + "\nKhoảnh: " + khoanh + "\nX = " + toaDoX + "\nY = " + toaDoY)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                            googleMap.addMarker(markerOptions);
                        }
                        // Same min/max search over the last layout's columns; with a single row
                        // the box collapses to one point.
                        double minLat = Double.parseDouble(body1[0][9]);
                        double minLng = Double.parseDouble(body1[0][8]);
                        double maxLat = Double.parseDouble(body1[0][9]);
                        double maxLng = Double.parseDouble(body1[0][8]);
                        for (int i = 1; i < sodong1; i++) { // tìm giá trị nhỏ nhất và lớn nhất
                            if (Double.parseDouble(body1[i][9]) < minLat)
                                minLat = Double.parseDouble(body1[i][9]);
                            if (Double.parseDouble(body1[i][8]) < minLng)
                                minLng = Double.parseDouble(body1[i][8]);
                            if (Double.parseDouble(body1[i][9]) > maxLat)
                                maxLat = Double.parseDouble(body1[i][9]);
                            if (Double.parseDouble(body1[i][8]) > maxLng)
                                maxLng = Double.parseDouble(body1[i][8]);
                        }
                        LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20)); // Căn giữa tát cả marker
                    }
                }
                break;
        }
        // Passing every item on to the superclass keeps default handling, such as the home/up
        // button.
        return super.onOptionsItemSelected(item);
    }
}
