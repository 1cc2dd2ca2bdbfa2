/*
 * Holds the four wave channel sample lists as shared references, not copies.
 */
package edan.common.trc;

import java.util.List;

public class ParaDataModel {

    private List<Integer> mFHR1;
    private List<Integer> mFHR2;
    private List<Integer> mUA;
    private List<Integer> mAFM;

    /**
     * All or nothing: if any list is null, none is stored. A new instance then keeps all four
     * lists null, and an older one keeps its previous lists.
     */
    public void setWaveDataSource(List<Integer> mFHR1, List<Integer> mFHR2, List<Integer> mUA, List<Integer> mAFM) {
        if (mFHR1 == null || mFHR2 == null || mUA == null || mAFM == null) {
            return;
        }
        this.mFHR1 = mFHR1;
        this.mFHR2 = mFHR2;
        this.mUA = mUA;
        this.mAFM = mAFM;
    }

    public List<Integer> getmFHR1() {
        return mFHR1;
    }

    public List<Integer> getmFHR2() {
        return mFHR2;
    }

    public List<Integer> getmUA() {
        return mUA;
    }

    public List<Integer> getmAFM() {
        return mAFM;
    }
}
