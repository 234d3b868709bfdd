package evranex.com.vn.phscr_lca;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.File;

/**
 * Lớp ảnh bản đồ từ tệp MBTiles (SQLite, bảng tiles: zoom_level, tile_column, tile_row, tile_data).
 * Hàng của MBTiles đánh số theo TMS (từ dưới lên), còn Google Maps đánh số từ trên xuống.
 */
public class ExpandedMBTilesTileProvider implements TileProvider {
    private static final int TILE_SIZE = 256;
    private final SQLiteDatabase database;

    public ExpandedMBTilesTileProvider(File file) {
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Đổi hàng từ Google Maps sang TMS
        int tmsRow = (1 << zoom) - 1 - y;
        Cursor cursor = database.rawQuery("SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?",
                new String[]{String.valueOf(zoom), String.valueOf(x), String.valueOf(tmsRow)});
        try {
            if (cursor.moveToFirst()) {
                return new Tile(TILE_SIZE, TILE_SIZE, cursor.getBlob(0));
            }
            return NO_TILE;
        } finally {
            cursor.close();
        }
    }
}
