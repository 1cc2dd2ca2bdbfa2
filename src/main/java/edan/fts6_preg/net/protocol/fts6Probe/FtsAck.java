/*
 * Parses an acknowledgement record by reading _iDataCount key/length/value fields in sequence from
 * the position set by initStartIndex. Key 0x81 supplies the acknowledged command id and key 0x82 a
 * status byte. The result is read back through getAskCmdID and getAskSuccessStatus.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

import edan.common.utility.ConvertUtils;

public class FtsAck extends FtsData {

	private static final int KEY_CMD_ID = 0x81;

	private static final int KEY_STATUS = 0x82;

	private short CmdID = 0;
	

	private boolean bSuccessful = false;

	@Override
	public void Init(byte[] _marrData, byte _iDataCount) {

		initStartIndex();

		for (byte i = 0; i < _iDataCount; ++i) {

			short iKey = ConvertUtils.byteToShort(_marrData, mStartIndex, this);

			// field length, not needed here
			short iLen = ConvertUtils.byteToShort(_marrData, mStartIndex, this);

			switch (iKey) {

				case KEY_CMD_ID:

					CmdID = ConvertUtils.byteToShort(_marrData, mStartIndex, this);


					break;

				case KEY_STATUS:
					// Only a status byte of exactly 0x01 counts as success, so 0x00 or 0x02 both
					// leave bSuccessful false.
					if (ConvertUtils.getByte(_marrData, mStartIndex, this) == 0x01)
						bSuccessful = true;
					else
						bSuccessful = false;

					break;

			}

		}

	}


	public  short getAskCmdID()
	{
		return CmdID;
	}

	public boolean getAskSuccessStatus()
	{

	   return	bSuccessful;
	}

}
