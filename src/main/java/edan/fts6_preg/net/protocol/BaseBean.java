/*
 * Holds a start index into a byte array; subclasses can override setBean to parse data,
 * updatePosition moves the index and initStartIndex puts it back to 0.
 */
package edan.fts6_preg.net.protocol;

import edan.common.utility.PositionListener;

import java.io.Serializable;

public class BaseBean implements PositionListener, Serializable {

    protected int mStartIndex = 0;
    private static final long serialVersionUID = -1859298001066237239L;

    public void setBean(byte[] arrData) {
    }

    public void initStartIndex() {
        mStartIndex = 0;
    }

    @Override
    public void updatePosition(int iPosition) {
        mStartIndex = iPosition;
    }
}
