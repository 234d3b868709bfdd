/*
 * Holds one row of the statistics list: a label (a month number or a district or commune name),
 * the share of the total as a whole percent, and the point count.
 */
package evranex.com.vn.phscr_lca;

// STT, phần trăm, số điểm
public class ThongKe {

    private String STT;
    private int phanTram;
    private int soDiem;

    public ThongKe(String STT, int phanTram, int soDiem) {
        this.STT = STT;
        this.phanTram = phanTram;
        this.soDiem = soDiem;
    }
    public int getPhanTram() {
        return phanTram;
    }

    public String getSTT() {
        return STT;
    }

    public int getSoDiem() {
        return soDiem;
    }

    public void setPhanTram(int phanTram) {
        this.phanTram = phanTram;
    }

    public void setSTT(String STT) {
        this.STT = STT;
    }

    public void setSoDiem(int soDiem) {
        this.soDiem = soDiem;
    }
}
