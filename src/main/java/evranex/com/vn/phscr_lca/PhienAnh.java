/*
 * Holds one row of data for the list that PhienAnhAdapter draws: a source name, an image resource,
 * a date, a time and a flag marking the entry as new.
 */
package evranex.com.vn.phscr_lca;

public class PhienAnh {
    /**
     * PhienAnhAdapter passes this to ImageView.setImageResource, so it holds a drawable resource
     * id.
     */
    private int anh;
    /**
     * PhienAnhAdapter compares nguondc with "Trạm mặt đất" to choose the row title.
     */
    private String nguondc, ngay, gio;
    private boolean moi;

    public PhienAnh(String nguondc, int anh, String ngay, String gio, boolean moi) {
        this.nguondc = nguondc;
        this.anh = anh;
        this.ngay = ngay;
        this.gio = gio;
        this.moi = moi;
    }

    public int getAnh() {
        return anh;
    }

    public String getGio() {
        return gio;
    }

    public String getNgay() {
        return ngay;
    }

    public String getNguondc() {
        return nguondc;
    }

    public boolean isMoi() {
        return moi;
    }

    public void setAnh(int anh) {
        this.anh = anh;
    }

    public void setGio(String gio) {
        this.gio = gio;
    }

    public void setMoi(boolean moi) {
        this.moi = moi;
    }

    public void setNgay(String ngay) {
        this.ngay = ngay;
    }

    public void setNguondc(String nguondc) {
        this.nguondc = nguondc;
    }
}
